/*
 * Shows, read-only, the samples of one submission passed in by the caller, with the submission's
 * ids in header fields. The caller must supply the SUBMISSION extra as a Submission and the
 * REQUEST extra as a string. The adapter receives both the sample list and the request type. The
 * request type also picks which header rows are visible.
 */
package com.cylelia.smartsubmit.ui.activity.common;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.soil.Submission;
import com.cylelia.smartsubmit.ui.activity.BaseActivity;
import com.cylelia.smartsubmit.ui.adapter.SampleAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SampleListActivity extends BaseActivity {
	/**
	 * Intent extra keys read in onCreate and initData.
	 */
	public static final String TITLE = "title";
	public static final String SUBMISSION = "submission";
	public static final String REQUEST = "request";
	@ViewInject(R.id.submission_id_edittext)
	private EditText submissitonId = null;
	@ViewInject(R.id.grower_name_edittext)
	private EditText growerName = null;

	@ViewInject(R.id.farm_name_edittext)
	private EditText farmName = null;
	@ViewInject(R.id.field_name_edittext)
	private EditText fieldName = null;
	@ViewInject(R.id.data_listview)
	private ListView dataListView = null;
	@ViewInject(R.id.submission_id_layout)
	private View submissionLayout;
	@ViewInject(R.id.growerid_layout)
	private View groweridLayout;
	@ViewInject(R.id.farmid_layout)
	private View farmidLayout;
	@ViewInject(R.id.fieldid_layout)
	private View fieldidLayout;
	private SampleAdapter adapter = null;
	private Submission submission = null;
	private String request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_submission_sample);
		ViewUtils.inject(this);
		// The TITLE extra becomes the screen title; it is set before initData fills the views.
		String title = getIntent().getStringExtra(TITLE);
		setTitle(title);
		initData();
	}

	private void initData() {
		// Both extras are required, because request.equals and the submission fields are read
		// without null checks.
		request = getIntent().getStringExtra(REQUEST);
		submission = (Submission) getIntent().getSerializableExtra(SUBMISSION);
		submissitonId.setText(submission.submissionid);
		// The grower, farm and field boxes receive ids from the submission, not names.
		growerName.setText(submission.growerid);
		farmName.setText(submission.farmid);
		fieldName.setText(submission.fieldid);
		adapter = new SampleAdapter(mContext);
		dataListView.setAdapter(adapter);
		// The sample list comes from the submission itself; no request is sent from this screen.
		adapter.refreshData(submission.samples);
		adapter.setRequestType(request);
		// Each of the three branches shows the submission id row and hides the grower, farm and
		// field rows. The visible header is therefore the same for feed, soil and any other
		// request.
		if (request.equals("REQ_GET_FEED_SAMPLE_BY_ID")) {
			submissionLayout.setVisibility(View.VISIBLE);
			groweridLayout.setVisibility(View.GONE);
			farmidLayout.setVisibility(View.GONE);
			fieldidLayout.setVisibility(View.GONE);
		} else if (request.equals("REQ_GET_SOIL_SAMPLE_BY_ID")) {
			submissionLayout.setVisibility(View.VISIBLE);
			groweridLayout.setVisibility(View.GONE);
			farmidLayout.setVisibility(View.GONE);
			fieldidLayout.setVisibility(View.GONE);
		} else {
			submissionLayout.setVisibility(View.VISIBLE);
			groweridLayout.setVisibility(View.GONE);
			farmidLayout.setVisibility(View.GONE);
			fieldidLayout.setVisibility(View.GONE);
		}

	}

}
