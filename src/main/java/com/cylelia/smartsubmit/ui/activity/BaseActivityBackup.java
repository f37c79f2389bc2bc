/*
 * Abstract base screen that wires the back button on every resume and lets subclasses set the
 * title and hide or restyle the right-hand button. It also shows a plain loading dialog. A
 * subclass can name a broadcast action; the receiver registered for it calls refreshData, and
 * onDestroy unregisters it. Network work goes through postRequest, which checks connectivity and
 * then runs a RequestRunnable on its own thread.
 */
package com.cylelia.smartsubmit.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.net.HttpTools;
import com.cylelia.smartsubmit.net.RequestRunnable;
import com.cylelia.smartsubmit.ui.view.LoadingDialog;

public abstract class BaseActivityBackup extends FragmentActivity {

	private String TAG = "BaseActivity";
	protected Activity mContext; // 上下文对象
	private View backBtn, aboutBtn;
	private LoadingDialog loadingDialog; // 对话框

	/**
	 * Set only through setBroadcastAction; while null, no receiver is registered and onDestroy has
	 * nothing to unregister.
	 */
	private String broadCastAction; // 刷新界面的广播
	private BroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	/**
	 * 接收到广播到时候刷新
	 * 
	 * @param action
	 *            广播的action
	 */
	protected void setBroadcastAction(String action) {
		if (action != null) {
			this.broadCastAction = action;
			initBroadCast();
		}
	}

	/**
	 * 初始化公共布局
	 */
	private void initBaseView() {
		// Called from onResume, so the back listener is set again each time the screen comes back.
		backBtn = findViewById(R.id.back_button);
		aboutBtn = findViewById(R.id.about_button);
		if (backBtn != null) {
			backBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BaseActivityBackup.this.finish();
				}
			});
		}

	}

	/**
	 * 刷新数据广播
	 */
	private void initBroadCast() {
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Compares the incoming action with the stored one before refreshing.
				if (broadCastAction != null
						&& broadCastAction.equals(action)) {
					refreshData();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(broadCastAction);
		registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * 隐藏返回按钮
	 */
	protected void hideBackBtn() {
		backBtn = findViewById(R.id.back_button);
		if (backBtn != null) {
			backBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏 右边关于按钮
	 */
	protected void hideOKBtn() {
		aboutBtn = findViewById(R.id.about_button);
		if (aboutBtn != null) {
			aboutBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置按钮上的显示文字
	 */
	protected void setOKBtnText(String text) {
		// The right-hand view must be a Button, or the cast throws.
		aboutBtn = findViewById(R.id.about_button);
		if (aboutBtn != null) {
			((Button) aboutBtn).setText(text);
		}
	}

	/**
	 * 设置按钮背景
	 */
	protected void setOKBtnBackground(int id) {
		aboutBtn = findViewById(R.id.about_button);
		if (aboutBtn != null) {
			((Button) aboutBtn).setBackgroundResource(id);
		}
	}

	/**
	 * 设置头部文字
	 * 
	 * @param res
	 *            id值
	 */
	public void setTitleText(int res) {
		// Resolves the string resource and passes it to the String overload, which ignores null
		// text.
		String text = getString(res);
		setTitleText(text);
	}

	/**
	 * 设置头部文字
	 * 
	 * @param text
	 *            将要显示的文字
	 */
	public void setTitleText(String text) {
		TextView titleTv = (TextView) findViewById(R.id.title_textview);
		if (titleTv != null && text != null) {
			titleTv.setText(text);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initBaseView();
	}

	@Override
	protected void onDestroy() {
		if (broadCastAction != null && broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver); // 注销广播
		}

		super.onDestroy();
	}

	protected void showToast(String msg) {
		Toast.makeText(BaseActivityBackup.this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示对话框
	 */
	public void showLoadingDialog() {
		// No count is kept: a second call while the dialog is up does nothing, and one
		// dismissLoadingDialog closes it.
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = new LoadingDialog(BaseActivityBackup.this,
					R.style.LoadingDialog);
			loadingDialog.show();
		}
	}

	/**
	 * 隐藏对话框
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
				// Cleared so the next showLoadingDialog builds a fresh dialog.
				loadingDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取TextView上的文字,为空则返回 ""
	 * 
	 * @param tv
	 *            TextView
	 * @return
	 */
	protected String getText(TextView tv) {
		return tv == null ? "" : tv.getText().toString().trim();
	}

	/**
	 * 判断TextView有没有数据
	 * 
	 * @param text
	 *            TextView
	 * @return true，没数据
	 */
	protected boolean isNull(TextView text) {
		return text == null ? true : isNull(getText(text));
	}

	/**
	 * 判断字符串有没有数据
	 * 
	 * @param text
	 *            将要判断的字符串
	 * @return true，没数据
	 */
	protected boolean isNull(String text) {
		return TextUtils.isEmpty(text);
	}

	/**
	 * 刷新本界面的数据 需要具体实现类去实现
	 */
	protected void refreshData() {
		Log.i(TAG, "收到了刷新数据的通知");
		Log.i(TAG, broadCastAction);
	}

	/**
	 * 发起Post请求
	 * 
	 * @param runable
	 */
	protected void postRequest(RequestRunnable runable) {
		// The runnable runs on a new plain thread, not the UI thread. Without a network nothing
		// starts and a toast is shown instead.
		boolean isActive = HttpTools.isNetworkActive(mContext);
		if (isActive) {
			new Thread(runable).start();
		} else {
			showToast("当前网络不给力");
		}
	}
}
