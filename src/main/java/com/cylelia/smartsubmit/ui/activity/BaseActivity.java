/*
 * Base screen that the other activities extend. It removes the title bar and wires the shared back
 * and about buttons each time a layout is set. Every started activity slides in from the left. It
 * also provides toasts, a loading dialog, text helpers and a login check. Its post method sends a
 * JSON body to the server URL from ProtocolUtil. A non-empty reply, tagged with the caller's
 * request id, goes through a Handler to onHandleHttpResult, which subclasses override. The loading
 * dialog is reference-counted, so overlapping requests keep it up until the last one ends.
 */
package com.cylelia.smartsubmit.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.User;
import com.cylelia.smartsubmit.ui.view.LoadingDialog;
import com.cylelia.smartsubmit.utils.BitmapUtil;
import com.cylelia.smartsubmit.utils.HttpUtils;
import com.cylelia.smartsubmit.utils.ProtocolUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class BaseActivity extends FragmentActivity {
	private static final String Tag = "BaseActivity";
	protected Context mContext;

	private LoadingDialog mLoadingDialog;

	protected BitmapUtils mBitmapUtils;
	protected BitmapLoadCallBack<ImageView> mBitmapCallBack;

	private View backBtn;
	private View.OnClickListener backOnClick = null;
	
	/**
	 * Number of showDialog calls not yet matched by dissDialog; the dialog is dismissed only when
	 * this returns to zero.
	 */
	private int showCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view is set, so this runs in
		// onCreate ahead of the subclasses' setContentView calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;

		// Uses mContext, so it has to follow the assignment above.
		initFields();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Both setContentView overloads rerun initView, so the back and about buttons of each new
		// layout get their listeners.
		initView();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every launch through this class, including startToActivity, uses the push-left slide
		// animation.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Works in either order. If called before setContentView, the listener is kept and initView
	 * applies it. If called after, it is set on the back button already found. A null listener is
	 * stored but leaves the current one in place.
	 */
	public void setBackOnClick(View.OnClickListener backOnClick) {
		this.backOnClick = backOnClick;

		if (backBtn != null && backOnClick != null)
			backBtn.setOnClickListener(backOnClick);
	}

	private void initView() {
		backBtn = findViewById(R.id.back_button);

		if (backBtn != null) {
			if (backOnClick != null) {
				backBtn.setOnClickListener(backOnClick);
			} else {
				// Default back action when no listener was given: close the screen and drop the
				// soft keyboard.
				backBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BaseActivity.this.finish();
						BaseActivity.this.hideInput();
					}
				});
			}
		}

		View about = findViewById(R.id.about_button);
		if (about != null) {
			about.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, AboutActivity.class));
				}
			});
		}
	}

	public void hidAbout() {
		View about = findViewById(R.id.about_button);
		if (about != null)
			about.setVisibility(View.GONE);
	}

	public void showAbout() {
		View about = findViewById(R.id.about_button);
		if (about != null)
			about.setVisibility(View.VISIBLE);
	}

	public void hidTitle() {
		View titleView = findViewById(R.id.title_textview);
		if (titleView != null) {
			titleView.setVisibility(View.GONE);
		}
	}

	/**
	 * Finds the back button again and sets its text. If the layout has no back button, or it is
	 * not a TextView, the exception is caught and only printed.
	 */
	public void setLeftText(String text) {
		try {
			backBtn = findViewById(R.id.back_button);
			((TextView) backBtn).setText(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTitle(String title) {
		TextView titleTv = (TextView) findViewById(R.id.title_textview);
		if (titleTv != null) {
			titleTv.setText(title);
		}
	}

	/**
	 * Sets up mMsg and the shared image loader, keeping the loader if a subclass already set it.
	 * Then builds a callback that puts a loaded bitmap into its ImageView; a failed load leaves
	 * the view unchanged.
	 */
	private void initFields() {
		mMsg = new Message();

		if (mBitmapUtils == null) {
			mBitmapUtils = BitmapUtil.getBitmapUtils(mContext);
		}

		mBitmapCallBack = new BitmapLoadCallBack<ImageView>() {

			@Override
			public void onLoadStarted(ImageView container, String uri,
					BitmapDisplayConfig config) {
				super.onLoadStarted(container, uri, config);
			}

			@Override
			public void onLoadFailed(ImageView arg0, String arg1,
					Drawable arg2) {
			}

			@Override
			public void onLoadCompleted(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				container.setImageBitmap(bitmap);
			}
		};
	}

	protected void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView()
				.getWindowToken(), 0);
	}

	public void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Example: two overlapping requests call this twice, so showCount is 2. The first dissDialog
	 * brings it to 1 and the dialog stays; the second brings it to 0 and dismisses it. A new,
	 * non-cancelable dialog is built only when none is showing.
	 */
	public void showDialog() {
		showCount++;
		if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
			mLoadingDialog = new LoadingDialog(this, R.style.dialog_white);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.show();
	}

	public void dissDialog() {
		showCount--;
		if (mLoadingDialog != null && mLoadingDialog.isShowing()
				&& showCount == 0) {
			// Dismiss errors are swallowed; showCount has already been lowered either way.
			try {
				mLoadingDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	// Http

	protected Message mMsg;
	/**
	 * Created along with the activity, so it is bound to that thread's looper and delivers replies
	 * there; arg1 carries the request id given to post.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// what 0 marks an answer with no body, which has nothing to hand on.
			if (msg.what == 0)
				return;
			try {
				onHandleHttpResult(msg.obj.toString(), msg.arg1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	public List<NameValuePair> mList1;

	/**
	 * Sends paramsJson as the UTF-8 body of a POST to the server URL. requestId comes back as arg
	 * in onHandleHttpResult, so one screen can tell its requests apart. With no active network it
	 * returns at once, and no callback or dialog follows.
	 */
	protected void post(final String paramsJson, final int requestId,
			final boolean showDialog, final boolean showResultMsg) {
		
		Log.d(Tag, "url>>" + ProtocolUtil.getServerUrl());
		Log.d(Tag, "arg>>" + requestId);
		hideInput();

		if (!HttpUtils.isNetworkActive(mContext, true))
			return;

		RequestParams params = new RequestParams();
		HttpEntity bodyEntity = null;
		try {
			// If the encoding throws, the body stays null and the request is still sent.
			bodyEntity = new StringEntity(paramsJson, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		params.setBodyEntity(bodyEntity);
		
		com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ProtocolUtil.getServerUrl(), params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						if (showDialog)
							showDialog();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Each success or failure lowers the dialog count once, matching the
						// single increment in onStart.
						if (showDialog)
							dissDialog();

						String result = responseInfo.result;
						Log.d(Tag, "==>  post Success:" + result);

						Message msg = new Message();
						msg.arg1 = requestId;
						// A null or empty reply gets what 0 and is dropped by the handler.
						if (result != null && !"".equals(result)) {
							msg.what = 1;
							msg.obj = result;
						} else {
							msg.what = 0;
						}
						Bundle data = new Bundle();
						data.putBoolean("showResultData", showResultMsg);
						msg.setData(data);
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d(Tag, "error>>" + error + "msg>>" + msg);
						// The error toast appears only while the network still reports active.
						if (HttpUtils.isNetworkActive(mContext, true)) {
							showToast("Network Error");
						}
						if (showDialog) {
							dissDialog();
						}
					}
				});
	}

	protected void onHandleHttpResult(JSONObject json, int arg)
			throws JSONException {
	}
	
	/**
	 * Default does nothing; subclasses override it to handle the raw reply string for the given
	 * request id.
	 */
	protected void onHandleHttpResult(String json, int arg)
			throws JSONException {
	}

	/**
	 * Unlike isNull, a null view counts as not empty here; only a view whose trimmed text is empty
	 * returns true.
	 */
	protected boolean isEmpty(TextView textview) {
		boolean result = false;
		if (null != textview) {
			String edit = textview.getText().toString().trim();
			if (edit == null || "".equals(edit)) {
				result = true;
			}
		}
		return result;
	}

	private void showResultMsg(String msg, boolean showResultMsg) {
		if (showResultMsg)
			showToast(msg);
	}

	protected String getText(TextView tv) {
		return tv == null ? "" : tv.getText().toString().trim();
	}

	/**
	 * Returns the view's tag as trimmed text, or an empty string when the view or its tag is null.
	 */
	protected String getTag(TextView tv) {
		return tv == null ? "" : ((tv.getTag() == null) ? "" : tv.getTag()
				.toString().trim());
	}

	protected boolean isNull(TextView text) {
		return text == null ? true : isNull(getText(text));
	}

	protected boolean isNull(String text) {
		return TextUtils.isEmpty(text);
	}

	protected void startToActivity(Class clz) {
		Intent intent = new Intent(mContext, clz);
		startActivity(intent);
	}

	/**
	 * Logged in means SmartData holds a User whose userName is non-null; an empty name still
	 * counts.
	 */
	public boolean appIsLogin() {
		User user = SmartData.getInstance().getUser();
		return user != null && user.userName != null;
	}
}
