/*
 * Shows one submitted soil sample read-only in two passes. showData first fills the fields from
 * the SubmissionSample passed under DATA_SAMPLE. loadSampleData then asks the server for the full
 * record by its id, and onHandleHttpResult fills the same fields again from the reply. Without
 * that extra nothing is shown and no request is sent.
 */
package com.cylelia.smartsubmit.ui.activity.soil;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.User;
import com.cylelia.smartsubmit.model.soil.SubmissionSample;
import com.cylelia.smartsubmit.ui.activity.base.BaseCameraActivity;
import com.cylelia.smartsubmit.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * soil Detail Activity
 */
public class SampleSoilDetailActivity extends BaseCameraActivity {

	/**
	 * Intent extra key of the sample to show.
	 */
	public static final String DATA_SAMPLE = "sample";
	public static final String REQUEST = "request";

	@ViewInject(R.id.bag_id_edittext)
	private EditText bagId;
	@ViewInject(R.id.test1_edittext)
	private EditText test1;
	@ViewInject(R.id.test2_edittext)
	private EditText test2;
	@ViewInject(R.id.test3_edittext)
	private EditText test3;
	@ViewInject(R.id.test4_edittext)
	private EditText test4;
	@ViewInject(R.id.test5_edittext)
	private EditText test5;
	@ViewInject(R.id.sample_id_edittext)
	private EditText sampleId;
	@ViewInject(R.id.crop1_edittext)
	private EditText crop1;
	@ViewInject(R.id.crop2_edittext)
	private EditText crop2;
	@ViewInject(R.id.crop3_edittext)
	private EditText crop3;
	@ViewInject(R.id.precrop_edittext)
	private EditText prevCrop;
	@ViewInject(R.id.level_depth_edittext)
	private EditText level_depth;
	@ViewInject(R.id.yield1_edittext)
	private EditText yield1;
	@ViewInject(R.id.yield2_edittext)
	private EditText yield2;
	@ViewInject(R.id.yield3_edittext)
	private EditText yield3;

	/**
	 * The sample received at start; its id is the key of the server request.
	 */
	private SubmissionSample dataSample;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail_sample_soil);
		ViewUtils.inject(this);
		setTitle("Soil");
		initData();
	}

	private void initData() {

		Intent intent = getIntent();
		if (intent.hasExtra(DATA_SAMPLE)) {
			dataSample = (SubmissionSample) intent
					.getSerializableExtra(DATA_SAMPLE);
			showData(dataSample);
			loadSampleData(dataSample.id);
		}
	}

	/**
	 * Builds a JSON request holding the current user name, the request name and the sample id as
	 * requestdata, then sends it through post. The reply arrives in onHandleHttpResult.
	 */
	private void loadSampleData(String sampleId) {
		User user = SmartData.getInstance().getUser();
		JSONObject param = new JSONObject();
		JSONUtils.put(param, "username", user.userName);
		JSONUtils.put(param, "request", "REQ_GET_SOIL_SAMPLE_BY_ID");
		JSONUtils.put(param, "requestdata", sampleId);
		post(param.toString(), 2, true, true);

	}

	/**
	 * Test fields show the test values as received. A null sample leaves the screen unchanged.
	 */
	private void showData(SubmissionSample sample) {
		if (sample != null) {
			bagId.setText(sample.bagid);
			sampleId.setText(sample.sampleid);
			test1.setText(sample.test1);
			test2.setText(sample.test2);
			test3.setText(sample.test3);
			test4.setText(sample.test4);
			test5.setText(sample.test5);

			// Each crop row is filled when its rec exists. Rows without a rec keep whatever text
			// they already had.
			if (sample.recs != null && sample.recs.size() >= 1) {
				prevCrop.setText(sample.recs.get(0).pcropname);
				crop1.setText(sample.recs.get(0).cropname);
				yield1.setText(sample.recs.get(0).yield);
			}
			if (sample.recs != null && sample.recs.size() >= 2) {
				crop2.setText(sample.recs.get(1).cropname);
				yield2.setText(sample.recs.get(1).yield);
			}
			if (sample.recs != null && sample.recs.size() >= 3) {
				crop3.setText(sample.recs.get(2).cropname);
				yield3.setText(sample.recs.get(2).yield);
			}

			// Shows the two level parts joined by a dash, for example "1-12".
			level_depth.setText(sample.sublevel + "-" + sample.depthinc);

		}
	}

	@Override
	protected void onHandleHttpResult(String responseStr, int requestType)
			throws JSONException {
		// A reply that does not parse into a sample keeps the values shown from the intent;
		// requestType is not checked.
		SubmissionSample sample = JSONUtils.parseSubmissionSample(responseStr);
		if (sample != null) {
			showData(sample);
		}
	}

}
