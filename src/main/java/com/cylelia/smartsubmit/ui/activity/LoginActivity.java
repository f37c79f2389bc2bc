/*
 * Login screen that first checks both fields are filled. Online, it logs in against the server;
 * offline, it checks against the last remembered credentials. On a server reply it builds a User
 * from the raw JSON and stores it in SmartData. It then saves or clears the remembered credentials
 * according to the checkbox and opens SmartSubmitActivity. An image mirrors the checkbox state,
 * and selectImage keeps them in step.
 */
package com.cylelia.smartsubmit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.Preferences;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.User;
import com.cylelia.smartsubmit.utils.HttpUtils;
import com.cylelia.smartsubmit.utils.JSONUtils;
import com.cylelia.smartsubmit.utils.ProtocolUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.username_edittext)
	private EditText userNameEt;
	@ViewInject(R.id.password_edittext)
	private EditText passwordEt;
	@ViewInject(R.id.remeber_logininfo_checkbox)
	private CheckBox rememberLoginInfo;
	@ViewInject(R.id.remeber_logininfo_imageview)
	private ImageView rememberImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		// The fields are filled only when remembering was on and a username was saved; the
		// checkbox and its image follow the saved flag either way.
		String user = Preferences.getString("username");
		String pwd = Preferences.getString("password");
		boolean remember = Preferences.getBoolean("remember_info");

		if (!isNull(user) && remember) {
			userNameEt.setText(user);
			passwordEt.setText(pwd);
		}

		rememberLoginInfo.setChecked(remember);
		selectImage(remember);
	}

	@OnClick({ R.id.remeber_logininfo_layout, R.id.remeber_logininfo_checkbox,
			R.id.login_button })
	public void onClick(View view) {
		switch (view.getId()) {
		// A tap on the surrounding layout toggles the checkbox by hand.
		case R.id.remeber_logininfo_layout: {
			boolean checked = !rememberLoginInfo.isChecked();
			rememberLoginInfo.setChecked(checked);
			selectImage(checked);
		}
			break;
		case R.id.remeber_logininfo_checkbox: {
			// The checkbox has already toggled itself.
			boolean checked = rememberLoginInfo.isChecked();
			selectImage(checked);
		}
			break;
		case R.id.login_button: {
			postLogin();
		}
			break;
		}
	}

	private void selectImage(boolean isChecked) {
		rememberImg.setBackgroundResource(isChecked ? R.drawable.check
				: R.drawable.nocheck);
	}

	private boolean validate() {
		boolean flag = false;
		if (isNull(userNameEt)) {
			showToast("Please Input UserName");
		} else if (isNull(passwordEt)) {
			showToast("Please Input Password");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Offline path: the typed name and password must equal the saved ones, and a saved user reply
	 * must exist. If remembering is off, the saved data is cleared but the login still goes ahead.
	 * When the values differ but saved credentials exist, the user is told to reuse them. With
	 * nothing saved, it returns false silently.
	 */
	private boolean localLogin() {
		boolean flag = false;

		String username = Preferences.getString("username");
		String password = Preferences.getString("password");
		String user = Preferences.getString("user");

		String name = getText(userNameEt);
		String pwd = getText(passwordEt);

		if (username.equals(name) && password.equals(pwd)
				&& !TextUtils.isEmpty(user)) {

			boolean remember = rememberLoginInfo.isChecked();

			if (!remember) {
				Preferences.removeKey("username");
				Preferences.removeKey("password");
				Preferences.putBoolean("remember_info", false);
				Preferences.putString("user", "");
			}

			Intent intent = new Intent(mContext, SmartSubmitActivity.class);
			startActivity(intent);
			finish();
			return true;
		} else if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			showToast("please use last account info");
		}

		return flag;
	}

	private void postLogin() {
		if (!validate())
			return;
		
		// 本地登录验证
		if (!HttpUtils.isNetworkActive(mContext)) {
			localLogin();
			return;
		}

		String u = getText(userNameEt);
		String p = getText(passwordEt);

		// Request envelope: username, request REQ_LOGIN, and requestdata holding username and
		// password; the loading dialog and result flag are both on.
		JSONObject args = new JSONObject();
		JSONUtils.put(args, "username", u);
		JSONUtils.put(args, "password", p);

		JSONObject json = new JSONObject();
		JSONUtils.put(json, "username", u);
		JSONUtils.put(json, "request", "REQ_LOGIN");
		JSONUtils.put(json, "requestdata", args);

		post(json.toString(), ProtocolUtil.POST_LOGIN, true, true);
	}

	@Override
	protected void onHandleHttpResult(String result, int arg)
			throws JSONException {
		String success = "login success";
		String failed = "login failed";
		try {
			// Every reply is treated as a login reply, whatever arg is. A parse error, or a User
			// without userName, counts as failure.
			User user = new User(result);
			if (!isNull(user.userName)) {
				SmartData.getInstance().setUser(user);
				showToast(success);
				if (rememberLoginInfo.isChecked()) {
					Preferences.putString("username", getText(userNameEt));
					Preferences.putString("password", getText(passwordEt));
					Preferences.putBoolean("remember_info", true);
					// The raw reply is kept so localLogin can later require it.
					Preferences.putString("user", result);
				} else {
					Preferences.removeKey("username");
					Preferences.removeKey("password");
					Preferences.putBoolean("remember_info", false);
					Preferences.putString("user", "");
				}
				Intent intent = new Intent(mContext, SmartSubmitActivity.class);
				startActivity(intent);
				finish();
			} else {
				showToast(failed);
			}

		} catch (Exception e) {
			showToast(failed);
		}
	}
}
