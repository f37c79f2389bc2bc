/*
 * Creates or edits a farm that belongs to a grower and returns it to the caller. onCreate reads
 * the mode and grower id from the intent and, when editing, fills the boxes from the passed Farm.
 * Save builds a Farm with getFarm and posts it as REQ_FARM_ADD or REQ_FARM_UPDATE.
 * onHandleHttpResult then finishes with RESULT_OK, putting the farm under FARM and the mode under
 * ISADD once the reply shows success.
 */
package com.cylelia.smartsubmit.ui.activity.soil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.Farm;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.User;
import com.cylelia.smartsubmit.ui.activity.BaseActivity;
import com.cylelia.smartsubmit.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateFarmLActivity extends BaseActivity {
	@ViewInject(R.id.farmname_edittext)
	private EditText farmName = null;
	@ViewInject(R.id.location_edittext)
	private EditText location = null;
	@ViewInject(R.id.save_btn)
	private Button saveBtn = null;
	@ViewInject(R.id.tip_farm_textview)
	private TextView tipTextView;
	private boolean isAdd = true;
	/**
	 * Grower the farm belongs to: it comes from the ID extra when adding and from the passed Farm
	 * when editing, and is handed to toJSONObject when sending.
	 */
	private String growerId;
	private int type;
	public static final String ISADD = "isAdd";
	public static final String ID = "id";
	public static final String TYPE = "type";
	public static final String FARM = "farm";
	/**
	 * Farm last sent for update, kept so that the update reply, which is only checked for a
	 * response string, can still return the edited farm.
	 */
	private Farm updateFarm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_create_farm);

		ViewUtils.inject(CreateFarmLActivity.this);
		Intent intent = getIntent();
		this.isAdd = intent.getBooleanExtra(ISADD, true);
		this.growerId = intent.getStringExtra(ID);
		this.type = intent.getIntExtra(TYPE, 1);
		setTitle("Soil");
		if (this.isAdd) {
			saveBtn.setText("Save");
			tipTextView.setText("Create Farm");
		} else {
			saveBtn.setText("Save");
			tipTextView.setText("Edit Farm");
			Farm farm = (Farm) intent.getSerializableExtra(FARM);
			// The farm id is kept as the name box's tag so getFarm can copy it into the Farm it
			// builds; in add mode there is no tag and the id stays unset.
			growerId = farm.growerId;
			farmName.setTag(farm.id);
			farmName.setText(farm.farmname);
			location.setText(farm.address911);
		}
	}

	private void createOrUpdateFarm(Farm data, String request) {
		User mUser = SmartData.getInstance().getUser();
		JSONObject params = new JSONObject();
		JSONUtils.put(params, "username", mUser.userName);
		JSONUtils.put(params, "request", request);
		JSONUtils.put(params, "requestdata", data.toJSONObject(growerId));

		// Request code 3 is passed to post; the reply is read by onHandleHttpResult, which
		// branches on isAdd rather than on this code.
		post(params.toString(), 3, true, true);
	}

	@OnClick({ R.id.save_btn, R.id.cancel_btn })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			if (isNull(farmName)) {
				showToast("Should input farm name");

			} else {
				Farm data = getFarm();
				// updateFarm is set before posting so it is ready when the update reply arrives.
				if (isAdd) {
					createOrUpdateFarm(data, "REQ_FARM_ADD");
				} else {
					updateFarm = data;
					createOrUpdateFarm(data, "REQ_FARM_UPDATE");
				}
			}
			break;
		case R.id.cancel_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private Farm getFarm() {
		Farm data = new Farm();
		if (farmName.getTag() != null) {
			data.id = farmName.getTag().toString().trim();
		}
		data.farmname = getText(farmName);
		data.address911 = getText(location);
		data.growerId = growerId;
		return data;
	}

	@Override
	protected void onHandleHttpResult(String result, int requestCode)
			throws JSONException {
		if (isAdd) {
			Farm data = JSONUtils.parseFarm(result);
			if (data != null) {
				CreateFarmLActivity.this.showToast("Success");
				Intent intent = new Intent();
				intent.putExtra(CreateFarmLActivity.ISADD, isAdd);
				intent.putExtra(CreateFarmLActivity.FARM, data);
				CreateFarmLActivity.this.setResult(RESULT_OK, intent);
				finish();
			} else {
				CreateFarmLActivity.this.showToast("Failed");
			}
		} else {
			// An update counts as done only when response equals REQ_FARM_UPDATE; any other or
			// missing value shows Failed and the screen stays open.
			String str = JSONUtils.getString(result, "response");
			if (str != null && str.equals("REQ_FARM_UPDATE")) {
				CreateFarmLActivity.this.showToast("Success");
				Intent intent = new Intent();
				intent.putExtra(CreateFarmLActivity.ISADD, isAdd);
				intent.putExtra(CreateFarmLActivity.FARM, updateFarm);
				CreateFarmLActivity.this.setResult(RESULT_OK, intent);
				finish();
			} else {
				CreateFarmLActivity.this.showToast("Failed");
			}

		}
	}
}
