// Stand-in for xUtils 2.x (no registry serves it): sends a request with Apache HttpClient off the
// main thread and reports to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final int timeout;

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * The method argument is ignored, so every request is a POST, and nothing is returned; xUtils
	 * sends with the method given and returns an HttpHandler.
	 */
	@SuppressWarnings("unchecked")
	public <T> void send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				BasicHttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
				HttpConnectionParams.setSoTimeout(httpParams, timeout);
				DefaultHttpClient client = new DefaultHttpClient(httpParams);
				try {
					HttpPost post = new HttpPost(url);
					HttpEntity entity = params == null ? null : params.getEntity();
					post.setEntity(entity);
					HttpResponse response = client.execute(post);
					final int status = response.getStatusLine().getStatusCode();
					final String body = EntityUtils.toString(response.getEntity(), "UTF-8");
					final long sent = entity == null ? 0 : entity.getContentLength();
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							if (status >= 300) {
								callBack.onFailure(new HttpException("HTTP " + status), body);
								return;
							}
							callBack.onLoading(sent, sent, true);
							callBack.onSuccess(new ResponseInfo<T>((T) body));
						}
					});
				} catch (final Exception e) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.getMessage());
						}
					});
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
}
