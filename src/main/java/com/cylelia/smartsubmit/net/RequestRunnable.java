/*
 * Runs one POST through HttpTools.postRequest with a blocking loading dialog around it, then
 * reports the outcome to the caller's Handler. Message 17 carries the body in obj and the
 * requestId in a Bundle. Message 20 carries "Network Error" for "2" or "Network Timeout" for "1",
 * and message 19 means a null result. The dialog is shown and hidden through dialogHandler, with
 * message 1 before the request and 0 after it.
 */
package com.cylelia.smartsubmit.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.ui.view.LoadingDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

public class RequestRunnable implements Runnable {
	private Handler myHandler;
	private String url;
	private Context mContext;
	private HashMap<String, String> params;
	private int requestId;
	// show loading dialog or not
	private boolean showLoadDialog = true;
	private LoadingDialog mLoadingDialog;
	// 1: show the loading dialog, 0: dismiss it
	private Handler dialogHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (showLoadDialog) {
					dismisDialog();
				}
				break;
			case 1:
				if (showLoadDialog) {
					showDialog();
				}
				break;
			}
		}

	};
	private int dialogCount = 0;

	/**
	 * requestId stays 0 and params stays null here; run() replaces the null with an empty map.
	 */
	public RequestRunnable(Handler myHandler, String url, Context mContext) {
		this.myHandler = myHandler;
		this.url = url;
		this.mContext = mContext;
	}

	public RequestRunnable(Handler myHandler, String url,
			HashMap<String, String> params, int requestId, Context mContext) {
		this.myHandler = myHandler;
		this.url = url;
		this.params = params;
		this.requestId = requestId;
		this.mContext = mContext;
	}

	/**
	 * The only constructor that can turn the loading dialog off.
	 */
	public RequestRunnable(Handler myHandler, String url,
			HashMap<String, String> params, int requestId,
			boolean showLoadDialog, Context mContext) {
		this.myHandler = myHandler;
		this.url = url;
		this.params = params;
		this.requestId = requestId;
		this.mContext = mContext;
		this.showLoadDialog = showLoadDialog;
	}

	public RequestRunnable(Handler myHandler, String url,
			HashMap<String, String> params, Context mContext) {
		this.myHandler = myHandler;
		this.url = url;
		this.params = params;
		this.mContext = mContext;
	}

	@Override
	public void run() {
		// A null map becomes an empty one, which gives an empty form body.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		dialogHandler.sendEmptyMessage(1);
		String result = HttpTools.postRequest(url, params, myHandler);
		Log.d("url", url);
		dialogHandler.sendEmptyMessage(0);
		if (myHandler != null) {
			if (result != null) {
				// A server body can't collide with these codes, because streamToString appends
				// "\n", so a body "2" arrives as "2\n"; an empty body arrives as "" and goes to
				// message 17.
				if ("2".equals(result)) {
					Message httpErrer = myHandler.obtainMessage(20);
					httpErrer.obj = "Network Error";
					myHandler.sendMessage(httpErrer);
				} else if ("1".equals(result)) {
					Message httpErrer = myHandler.obtainMessage(20);
					httpErrer.obj = "Network Timeout";
					myHandler.sendMessage(httpErrer);
				} else {
					Message message = myHandler
							.obtainMessage(17);
					message.obj = result;
					Bundle bundle = new Bundle();
					bundle.putInt("requestId", requestId);
					message.setData(bundle);
					myHandler.sendMessage(message);
				}
			} else {
				// Message 19 has no payload; it covers every failure other than the two connection
				// codes.
				myHandler.sendEmptyMessage(19);
			}
		}

	}

	private InputStream convertStreamToBIS(String sbString) {
		// Blank or null text gives null; otherwise the bytes use the platform default charset.
		if (sbString == null || sbString.trim().equals("")) {
			return null;
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(sbString.getBytes());
		return bis;
	}

	private void showDialog() {
		dialogCount++;
		// A new dialog is made only when none is showing, so overlapping show messages don't stack
		// dialogs; making it non-cancelable keeps it up until message 0.
		if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
			mLoadingDialog = new LoadingDialog(mContext, R.style.dialog_white);
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.show();
		}
	}

	public void dismisDialog() {
		dialogCount--;
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

}
