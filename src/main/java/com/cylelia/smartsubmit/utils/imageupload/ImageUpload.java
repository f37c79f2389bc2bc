/*
 * Uploads an image as a multipart POST and reports progress to a listener the caller supplies.
 * uploadFile loads the picture through BitmapUtil.showimageFull with 500 and 500, saves that
 * bitmap to a temporary file from ImageFolder, and passes the temporary path to uploadFile1.
 * uploadFile1 builds a form with custno, the file's name and the file itself, then sends it
 * through xUtils HttpUtils. Each library callback is forwarded to the matching UpLoadImageListener
 * method.
 */
package com.cylelia.smartsubmit.utils.imageupload;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.cylelia.smartsubmit.utils.BitmapUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class ImageUpload {

	/**
	 * The listener hears StartUpload with the path being sent, then UpLoading with total and
	 * current counts, then either UpLoadSuccess with the response body or UpLoadFail with no
	 * detail.
	 */
	public interface UpLoadImageListener {
		public abstract void StartUpload(String filename);

		public abstract void UpLoading(long total, long current);

		public abstract void UpLoadSuccess(String xml);

		public abstract void UpLoadFail();
	}

	private Context mContext;

	public void uploadFile1(String url, String custno, final String fileName,
			final UpLoadImageListener callback) {

		File file = new File(fileName);
		RequestParams params = new RequestParams();

		MultipartEntity bodyEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, "multipart/form-data",
				Charset.defaultCharset());
		// If a text part cannot be encoded, the stack trace is printed and the request is still
		// sent with the parts added before the failure.
		try {
			bodyEntity.addPart("custno", new StringBody(custno));
			bodyEntity.addPart("uploadfilename", new StringBody(file.getName()));
			bodyEntity.addPart("upload", new FileBody(file));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		params.setBodyEntity(bodyEntity);
		HttpUtils http = new HttpUtils(30000);
		// send is asynchronous, so this method returns before any callback runs; results reach the
		// caller only through the listener.
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						Log.i("UploadImage", "start to upload....");
						// When called from uploadFile, fileName is the temporary copy's path
						// rather than the original picture's.
						callback.StartUpload(fileName);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						Log.i("UploadImage", "total" + total + "    current"
								+ current);
						callback.UpLoading(total, current);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.d("UploadImage", "upload Success:" + result);
						callback.UpLoadSuccess(result);
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						Log.d("UploadImage", "upload Failed:" + msg);
						callback.UpLoadFail();
					}
				});
	}

	public void uploadFile(String url, String custno, final String fileName,
	final UpLoadImageListener callback) {
		// The original file is left as it is; only the copy saved here is uploaded.
		File newSmallImg = ImageFolder.getTempImageName();

		// scale the image down before uploading
		Bitmap temp = BitmapUtil.showimageFull(fileName, 500, 500);
		ImageUtils.saveBitmap(newSmallImg, temp);
		// Frees the bitmap once it has been written; temp must not be used after this line.
		temp.recycle();

		Log.i("ImageUpload", "上传图片:"+newSmallImg.getAbsolutePath());


		uploadFile1(url, custno, newSmallImg.getAbsolutePath(), callback);
	}

	private String uploadFile1(String url, String userId, String fileName)
			throws Exception {
		return null;
	}


}
