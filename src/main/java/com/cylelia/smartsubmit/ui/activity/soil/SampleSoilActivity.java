/*
 * Gathers the soil samples for one grower, farm and field into a submission, which can be kept as
 * a local draft or posted to the server. initData builds the draft key from the three intent ids.
 * loadSampleList restores a saved draft into soilSampleData and the list. Samples arrive from
 * SampleSoilAddActivity through onActivityResult. Confirming either posts the data or, with no
 * network, saves the draft and closes. A reply whose "response" is "REQ_SOIL_SUBMIT" deletes the
 * draft and closes the screen.
 */
package com.cylelia.smartsubmit.ui.activity.soil;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.db.SubmissionDao;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.User;
import com.cylelia.smartsubmit.model.soil.SoilSample;
import com.cylelia.smartsubmit.model.soil.SoilSampleData;
import com.cylelia.smartsubmit.ui.activity.BaseActivity;
import com.cylelia.smartsubmit.ui.adapter.SampleSoilAdapter;
import com.cylelia.smartsubmit.utils.DialogUtil;
import com.cylelia.smartsubmit.utils.HttpUtils;
import com.cylelia.smartsubmit.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import google.zxing.camera.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SampleSoilActivity extends BaseActivity {

	public static final int REQUEST_CODE_SAMPLE = 1;

	/**
	 * Handled in onActivityResult, where the returned sample replaces its existing entry through
	 * updateData.
	 */
	public static final int REQUEST_CODE_SAMPLE_UPDATE = 2;
	
	/**
	 * Request code used when starting the CaptureActivity scanner.
	 */
	public static final int REQUEST_CODE_2CODE = 100;
	
	public static final String GROWERID = "growerid";
	
	public static final String FARMID = "farmid";
	
	public static final String FIELDID = "fieldid";
	
	@ViewInject(R.id.ccmail_edittext)
	private EditText ccmail = null;
	
	@ViewInject(R.id.data_listview)
	private ListView dataListView = null;
	
	private SampleSoilAdapter adapter = null;
	
	/**
	 * Ids "g1", "f2" and "f3" give "soil_g1_f2_f3". The same key loads, saves and deletes the
	 * draft, and a missing id appears in it as "null" through string concatenation.
	 */
	private String submissionKey ;
	
	public String growerid, farmid, fieldid;
	
	/**
	 * Never null after loadSampleList. getData fills this same object in place before it is sent
	 * or saved.
	 */
	private SoilSampleData soilSampleData;
	
	private boolean submitSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sample_list);
		ViewUtils.inject(this);
		setTitle("Soil");
		// initData must come before loadSampleList because it creates the adapter and the key that
		// loading uses.
		initView();
		initData();
		loadSampleList();
	}

	private void initView() {
		setBackOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no samples, back closes at once; otherwise the user must confirm dropping
				// the current submission.
				if (adapter == null || adapter.getCount() == 0) {
					finish();
					return;
				}
				DialogUtil.showDialog(mContext, "Do you wish to cancel the current submission?",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								finish();
							}
						});
			}
		});
	}

	private void initData() {
		growerid = getIntent().getStringExtra(SampleSoilActivity.GROWERID);
		farmid = getIntent().getStringExtra(SampleSoilActivity.FARMID);
		fieldid = getIntent().getStringExtra(SampleSoilActivity.FIELDID);
		submissionKey = "soil" + "_" + growerid + "_" + farmid
				+ "_" + fieldid;

		adapter = new SampleSoilAdapter(mContext);
		dataListView.setAdapter(adapter);
	}

	private void loadSampleList() {
		String sampleListTemp = SubmissionDao.getSubmissionJSON(submissionKey,
				mContext);
		// A missing or empty draft starts a blank SoilSampleData, so later getData calls have an
		// object to fill.
		if (!TextUtils.isEmpty(sampleListTemp)) {
			soilSampleData = new SoilSampleData(sampleListTemp);
			showData(soilSampleData);
		} else {
			soilSampleData = new SoilSampleData();
		}
	}

	private void showData(SoilSampleData soil) {
		ccmail.setText(soil.ccmail);
		adapter.refreshData(soil.samples);
	}


	@OnClick({ R.id.scan_button, R.id.add_sample_btn ,R.id.confirm_btn})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_button:
			Intent openCameraIntent = new Intent(mContext,
	                 CaptureActivity.class);
			startActivityForResult(openCameraIntent, REQUEST_CODE_2CODE);
			break;
		case R.id.add_sample_btn:
			Intent intent = new Intent(mContext, SampleSoilAddActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SAMPLE);
			break;
		case R.id.confirm_btn:
			// Only checks that the list holds at least one sample; the cc mail is not checked.
			if (validataInput()) {
				DialogUtil.showDialog(mContext, "Finalize Submission?",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// without a network the submission is kept locally
								if(HttpUtils.isNetworkActive(mContext)){
									submitSampleData();
								}else{
									// Saved under submissionKey, so reopening this screen for the
									// same grower, farm and field restores the draft.
									saveData();
									showToast("Submission has been successfully save in local");
									finish();
								}
							}
						});
			}
			break;
		}
	}

	private boolean validataInput() {
		boolean ret = true;
		if (adapter.getCount() <= 0) {
			showToast("Should add sample");
			ret = false;
		}
		return ret;
	}

	private void submitSampleData() {
		SoilSampleData sampleData = getData();

		User user = SmartData.getInstance().getUser();
		JSONObject root = new JSONObject();
		JSONUtils.put(root, "username", user.userName);
		JSONUtils.put(root, "request", "REQ_SOIL_SUBMIT");
		JSONUtils.put(root, "requestdata", sampleData.toJSONObject());
		// Request code 5 is not checked on reply; onHandleHttpResult looks at the "response" field
		// instead.
		post(root.toString(), 5, true, true);
	}
	
	/**
	 * Copies the ids, the cc mail, the user's customer number and the adapter's current list into
	 * soilSampleData. Fax and bag id are always sent empty.
	 */
	private SoilSampleData getData() {
		soilSampleData.smpltype = "soil";
		soilSampleData.growerid = growerid;
		soilSampleData.farmid = farmid;
		soilSampleData.fieldid = fieldid;
		soilSampleData.ccfax = "";
		soilSampleData.bagid = "";
		soilSampleData.ccmail = getText(ccmail);
		soilSampleData.repcustno = SmartData.getInstance().getUser().custNo;

		soilSampleData.samples = adapter.getDataList();
		return soilSampleData;
	}

	@Override
	protected void onHandleHttpResult(String json, int requestCode)
			throws JSONException {
		// Any other response leaves both the draft and the screen as they are.
		String response = JSONUtils.getString(json, "response");
		if ("REQ_SOIL_SUBMIT".equals(response)) {
			showToast("Submission has been successfully submitted");
			// The draft is removed only after the server confirms, so a failed post keeps any
			// saved copy.
			SubmissionDao.deleteSubmission(new String[] { submissionKey },
					mContext);
			submitSuccess = true;
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_SAMPLE:
			if (resultCode == Activity.RESULT_OK) {
				SoilSample m = (SoilSample) data.getSerializableExtra("data");
				adapter.appendData(m);
			}
			break;
		case REQUEST_CODE_SAMPLE_UPDATE:
			if (resultCode == Activity.RESULT_OK) {
				// Only an update result with a "data" extra changes the list; the add branch reads
				// the extra without this check.
				if (data.hasExtra("data")) {
					SoilSample soil = (SoilSample) data.getSerializableExtra("data");
					adapter.updateData(soil);
				}
			}
			break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void saveData() {
		// Called for its side effect of filling soilSampleData from the screen before it is
		// serialised.
		getData();
		String json = soilSampleData.toJSONObject().toString();
		SubmissionDao.saveSubmission(submissionKey, json, mContext);
	}
}
