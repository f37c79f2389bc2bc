/*
 * Shows a form to create or edit a grower's code and name for one sample type, sends it to the
 * server as a JSON request, and hands the saved grower back to the caller. onCreate reads the mode
 * from the intent extras and labels the screen; when editing, it fills the boxes from the passed
 * Grower. The save button runs validate and then doSaveOrUpdate. The reply, read in
 * onHandleHttpResult, decides whether the activity finishes with RESULT_OK. The isAdd flag set in
 * onCreate picks both the request name and how the reply is read, so it has to stay the same
 * between sending and receiving.
 */
package com.cylelia.smartsubmit.ui.activity.soil;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.User;
import com.cylelia.smartsubmit.model.soil.Grower;
import com.cylelia.smartsubmit.ui.activity.BaseActivity;
import com.cylelia.smartsubmit.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUpdateGrowerActivity extends BaseActivity {
	@ViewInject(R.id.code_edittext)
	private EditText codeTv;
	@ViewInject(R.id.farm_edittext)
	private EditText farmTv;
	@ViewInject(R.id.save_btn)
	private Button addBtn;
	@ViewInject(R.id.top_title_textview)
	private TextView topTitle;
	@ViewInject(R.id.code_name_textview)
	private TextView codeNameTip;
	@ViewInject(R.id.save_layout)
	private LinearLayout saveLayout;
	@ViewInject(R.id.code_tip_textview)
	private TextView codetip;
	/**
	 * Sample type from the SMPLTYPE extra: 0 is feed, 1 is soil and any other value is plant
	 * tissue; a missing extra counts as 0.
	 */
	private int smpltype;
	private boolean isAdd;
	private String request;
	private Grower updateGrower;
	/**
	 * Server code for the sample type, set in onCreate to FEED, SOIL or PLNT and sent as smpltype
	 * in the request data.
	 */
	private String smpltypeStr;
	private boolean isFromSubmission;
	public static final String ISADD = "isAdd";
	public static final String ISFROMSUBMISSION = "isfromsubmission";
	public static final String SMPLTYPE = "smpltype";
	public static final String GROWER = "grower";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_farm);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		smpltype = intent.getIntExtra(SMPLTYPE, 0);
		isAdd = intent.getBooleanExtra(ISADD, true);
		// The default is add mode, so only an ISADD extra of false selects the update request.
		request = isAdd ? "REQ_GROWER_ADD" : "REQ_GROWER_UPDATE";
		isFromSubmission = intent.getBooleanExtra(ISFROMSUBMISSION, false);
		if (smpltype == 0) {// feed
			setTitle("Feed");
			String text = "";
			if (isAdd) {
				text = "Create Grower";
			} else {
				text = "Edit Grower";

			}
			topTitle.setText(text);
			codetip.setText("Grower Code:");
			codeNameTip.setText("Grower Name:");
			smpltypeStr = "FEED";
			// When opened from a submission the form is read-only: the save row is hidden and both
			// boxes lose focus, background and edit colour.
			if (isFromSubmission) {
				saveLayout.setVisibility(View.GONE);
				topTitle.setText("Grower");
				setFocouseAble(false);
			}
		} else if (1 == smpltype) {// soil
			setTitle("Soil");
			String text = "";
			if (isAdd) {
				text = "Create Grower";
			} else {
				text = "Edit Grower";
			}
			topTitle.setText(text);
			codetip.setText("Grower Code:");
			codeNameTip.setText("Grower Name:");
			smpltypeStr = "SOIL";
			if (isFromSubmission) {
				saveLayout.setVisibility(View.GONE);
				topTitle.setText("Grower");
				setFocouseAble(false);
			}
		} else {// plant
			setTitle("Plant tissue");
			String text = "";
			text = isAdd ? "Create Grower" : "Edit Grower";
			topTitle.setText(text);
			codetip.setText("Grower Code:");
			codeNameTip.setText("Grower Name:");
			smpltypeStr = "PLNT";
			if (isFromSubmission) {
				saveLayout.setVisibility(View.GONE);
				topTitle.setText("Grower");
				setFocouseAble(false);
			}
		}
		// Edit mode needs a Grower under GROWER; without it the cast yields null and the next line
		// throws.
		if (!isAdd) {
			updateGrower = (Grower) intent.getSerializableExtra(GROWER);
			codeTv.setText(updateGrower.growercode);
			farmTv.setText(updateGrower.growername);
		}

	}

	/**
	 * Switches the code and name boxes between editable and read-only. True gives them the
	 * frame_white background and gray_deep text; false gives no background and text_green_deep
	 * text.
	 */
	private void setFocouseAble(boolean flag) {
		codeTv.setFocusable(flag);
		farmTv.setFocusable(flag);
		int resId = flag ? R.drawable.frame_white : 0;
		Resources res = getResources();
		int color = flag ? res.getColor(R.color.gray_deep) : res
				.getColor(R.color.text_green_deep);
		codeTv.setBackgroundResource(resId);
		farmTv.setBackgroundResource(resId);
		codeTv.setTextColor(color);
		farmTv.setTextColor(color);
	}

	@OnClick({ R.id.save_btn, R.id.cancel_btn })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			this.finish();
			break;
		case R.id.save_btn:
			if (validate()) {
				doSaveOrUpdate(request);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds {username, request, requestdata} with the grower fields nested in requestdata, and
	 * puts the user's number in both custno and repcustno before posting with request code 5.
	 */
	private void doSaveOrUpdate(String request) {
		User mUser = SmartData.getInstance().getUser();
		JSONObject obj = new JSONObject();
		JSONUtils.put(obj, "growercode", getText(codeTv));
		JSONUtils.put(obj, "growername", getText(farmTv));
		JSONUtils.put(obj, "smpltype", smpltypeStr);
		JSONUtils.put(obj, "custno", mUser.custNo);
		JSONUtils.put(obj, "repcustno", mUser.custNo);

		JSONObject params = new JSONObject();

		JSONUtils.put(params, "username", mUser.userName);
		JSONUtils.put(params, "request", request);
		JSONUtils.put(params, "requestdata", obj);

		post(params.toString(), 5, true, true);
	}

	/**
	 * Rejects a code longer than 20 characters, checked only when isNull reports the box filled,
	 * and an empty name. For example, a 21-character code shows the first toast and nothing is
	 * sent.
	 */
	private boolean validate() {
		if (!isNull(codeTv) && codeTv.getText().toString().length() > 20) {
			showToast("Grower Code only support 20 letters");
			return false;
		} else if (isNull(farmTv)) {
			showToast("input value can not be null");
			return false;
		}
		return true;
	}

	@Override
	protected void onHandleHttpResult(String result, int requestCode)
			throws JSONException {
		// Add mode expects a grower parsed from the reply; the result intent uses the keys grower
		// and isAdd, which match GROWER and ISADD.
		if (isAdd) {
			Grower grower = JSONUtils.parseAddGrower(result);
			if (grower != null) {
				showToast("add success");
				Intent data = new Intent();
				data.putExtra("grower", grower);
				data.putExtra("isAdd", isAdd);
				setResult(RESULT_OK, data);
				finish();
			} else {
				showToast("add failed");
			}
		} else {
			// Any non-empty response value counts as a successful update. The passed-in Grower is
			// then changed in place to the current box texts and returned to the caller.
			String response = JSONUtils.getString(result, "response");
			if (!TextUtils.isEmpty(response)) {
				showToast("update success");
				updateGrower.growercode = this.getText(this.codeTv);
				updateGrower.growername = this.getText(this.farmTv);
				Intent data = new Intent();
				data.putExtra("grower", updateGrower);
				data.putExtra("isAdd", isAdd);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
}
