/*
 * Creates or edits a field that belongs to a farm, with a name, a land description split over five
 * short boxes and a GPS position, and returns the saved field to the caller. onCreate sets the
 * mode from the intent and fills the boxes when editing. It starts a location lookup only when
 * adding, and chains the five boxes so that typing moves focus along. Save joins the boxes into
 * one landdesc string with getLocationText and posts REQ_FIELD_ADD or REQ_FIELD_UPDATE.
 * onHandleHttpResult finishes with RESULT_OK on success, and onDestroy stops the location lookup.
 */
package com.cylelia.smartsubmit.ui.activity.soil;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.Field;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.User;
import com.cylelia.smartsubmit.ui.activity.BaseActivity;
import com.cylelia.smartsubmit.utils.JSONUtils;
import com.cylelia.smartsubmit.utils.LocationHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateFieldActivity extends BaseActivity {
	@ViewInject(R.id.farmname_edittext)
	private EditText fieldName = null;
	@ViewInject(R.id.location_edittext1)
	private EditText location1 = null;
	@ViewInject(R.id.location_edittext2)
	private EditText location2 = null;
	@ViewInject(R.id.location_edittext3)
	private EditText location3 = null;
	@ViewInject(R.id.location_edittext4)
	private EditText location4 = null;
	@ViewInject(R.id.location_edittext5)
	private EditText location5 = null;
	@ViewInject(R.id.gpsposition_edittext)
	private EditText gpsPosition = null;
	/**
	 * The five location boxes in screen order; getLocationText and the edit-mode split both depend
	 * on this order.
	 */
	private List<EditText> locationList;
	@ViewInject(R.id.save_btn)
	private Button saveBtn;
	@ViewInject(R.id.top_tip_textview)
	private TextView topTipTextView;

	private boolean isAdd = true;
	/**
	 * Farm the field belongs to: from the ID extra when adding, from the passed Field when
	 * editing, and passed to toJSONObject when sending.
	 */
	private String farmId;
	private int type;
	public static final String ISADD = "isAdd";
	public static final String ID = "id";
	public static final String TYPE = "type";
	public static final String FIELD = "field";
	/**
	 * Field last sent for update, returned to the caller when the update reply reports success.
	 */
	private Field updateField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_create_field);
		ViewUtils.inject(CreateFieldActivity.this);
		Intent intent = getIntent();
		this.isAdd = intent.getBooleanExtra(ISADD, true);
		this.farmId = intent.getStringExtra(ID);
		this.type = intent.getIntExtra(TYPE, 1);
		setTitle("Soil");
		locationList = new ArrayList<EditText>();
		locationList.add(location1);
		locationList.add(location2);
		locationList.add(location3);
		locationList.add(location4);
		locationList.add(location5);
		if (!isAdd) {
			saveBtn.setText("Save");
			topTipTextView.setText("Edit Field");
			Field field = (Field) intent.getSerializableExtra(FIELD);
			farmId = field.farmId;
			fieldName.setTag(field.id);
			fieldName.setText(field.fieldname);
			// the land description is stored as the location parts joined by "-"
			String[] locationArray = field.landdesc.split("-");
			for (int i = 0; i < locationArray.length && i < locationList.size(); i++) {
				locationList.get(i).setText(locationArray[i]);
			}

			gpsPosition.setText(field.fieldgps);
		} else {
			saveBtn.setText("Save");
			topTipTextView.setText("Save Field");
		}
		// Only a new field has its GPS box filled from the device; an edited field keeps its
		// stored fieldgps.
		if (isAdd)
			getLocation();

		// The watchers are added after the edit-mode setText calls, so filling the boxes does not
		// cause focus jumps; the fifth box wraps focus back to the first.
		location1.addTextChangedListener(new MyTextWatcher(location1, location2));
		location2.addTextChangedListener(new MyTextWatcher(location2, location3));
		location3.addTextChangedListener(new MyTextWatcher(location3, location4));
		location4.addTextChangedListener(new MyTextWatcher(location4, location5));
		location5.addTextChangedListener(new MyTextWatcher(location5, location1));
	}

	private void getLocation() {
		LocationHelper locationHelp = LocationHelper.getInstance(this);
		locationHelp.setOnLocationListener(new LocationHelper.IOnLocation() {

			@Override
			public void location(double latitude, double longitude) {
				// Written as latitude/longitude, for example 12.5/-3.25, and later sent unchanged
				// as fieldgps.
				gpsPosition.setText(latitude + "/" + longitude);
			}
		});
		locationHelp.lauchLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the lookup through the same LocationHelper.getInstance call that getLocation uses
		// to start it.
		LocationHelper.getInstance(this).stopLocation();
	}

	private void createOrUpdateField(Field data, String request) {
		User mUser = SmartData.getInstance().getUser();
		JSONObject params = new JSONObject();
		JSONUtils.put(params, "username", mUser.userName);
		JSONUtils.put(params, "request", request);
		JSONUtils.put(params, "requestdata", data.toJSONObject(farmId));

		// Request code 3 is passed to post; the reply is read by onHandleHttpResult, which
		// branches on isAdd.
		post(params.toString(), 3, true, true);
	}

	@OnClick({ R.id.save_btn, R.id.cancel_btn })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			if (isNull(fieldName)) {
				showToast("Should input field name");

			} else {
				Field data = getField();
				if (isAdd) {
					createOrUpdateField(data, "REQ_FIELD_ADD");
				} else {
					updateField = data;
					createOrUpdateField(data, "REQ_FIELD_UPDATE");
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

	private Field getField() {
		Field data = new Field();
		data.farmId = farmId;
		data.fieldname = getText(fieldName);
		data.landdesc = getLocationText();
		data.fieldgps = getText(gpsPosition);
		// The tag holds the id only in edit mode, set in onCreate, so a new field is sent without
		// an id.
		if (fieldName.getTag() != null) {
			data.id = fieldName.getTag().toString().trim();
		}

		return data;
	}

	/**
	 * Joins the trimmed text of all five boxes with a dash even when boxes are empty, so there are
	 * always four separators: boxes 12, 34 and three empty ones give 12-34---.
	 */
	private String getLocationText() {
		String str = "";

		for (int i = 0; i < locationList.size(); i++) {
			if (i == 0) {
				str += locationList.get(i).getText().toString().trim();
			} else {
				str += "-";
				str += locationList.get(i).getText().toString().trim();
			}
		}
		return str;
	}

	@Override
	protected void onHandleHttpResult(String result, int requestCode)
			throws JSONException {
		if (isAdd) {
			Field data = JSONUtils.parseField(result);
			if (data != null) {
				CreateFieldActivity.this.showToast("Success");
				Intent intent = new Intent();
				intent.putExtra(CreateFieldActivity.ISADD, isAdd);
				intent.putExtra(CreateFieldActivity.FIELD, data);
				CreateFieldActivity.this.setResult(RESULT_OK, intent);
				finish();
			} else {
				CreateFieldActivity.this.showToast("Failed");
			}
		} else {
			String str = JSONUtils.getString(result, "response");
			// An update counts as done only when response equals REQ_FIELD_UPDATE; otherwise
			// Failed is shown and the screen stays open.
			if (str != null && str.equals("REQ_FIELD_UPDATE")) {
				CreateFieldActivity.this.showToast("Success");
				Intent intent = new Intent();
				intent.putExtra(CreateFieldActivity.ISADD, isAdd);
				intent.putExtra(CreateFieldActivity.FIELD, updateField);
				CreateFieldActivity.this.setResult(RESULT_OK, intent);
				finish();
			} else {
				CreateFieldActivity.this.showToast("Failed");
			}

		}
	}

	// moves the focus to the next location box once two characters are entered
	class MyTextWatcher implements TextWatcher {
		EditText nextEt;
		EditText curEt;

		public MyTextWatcher(EditText curEt, EditText nextEt) {
			this.nextEt = nextEt;
			this.curEt = curEt;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String curEt_str = curEt.getText().toString();
			// The check reads the whole box text, not the change, so any edit to a box that
			// already holds two or more characters also moves focus on.
			if (curEt_str.length() >= 2) {
				nextEt.requestFocus();
			}

		}
	}
}
