/*
 * Read-only detail screen for one feed sample. It first shows the basic values from the
 * SubmissionSample passed in the "sample" extra. It then asks the server for the full record by
 * that sample's id with REQ_GET_FEED_SAMPLE_BY_ID. When the reply parses, the second showData
 * overload overwrites the fields with the detailed values.
 */
package com.cylelia.smartsubmit.ui.activity.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.User;
import com.cylelia.smartsubmit.model.feed.FeedSampleDetail;
import com.cylelia.smartsubmit.model.soil.SubmissionSample;
import com.cylelia.smartsubmit.ui.activity.base.BaseCameraActivity;
import com.cylelia.smartsubmit.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 饲料样本详情页面
 */
public class SampleFeedDetailActivity extends BaseCameraActivity {
	public static final String DATA_SAMPLE = "sample";
	public static final String REQUEST = "request";
	public static final String BAGID = "bagId";
	
	@ViewInject(R.id.bag_id_edittext)
	private EditText bagId;

	@ViewInject(R.id.sample_id_edittext)
	private EditText sampleId;

	@ViewInject(R.id.cut_edittext)
	private EditText cutId;

	@ViewInject(R.id.date_sample_edittext)
	private EditText dateSample;

	@ViewInject(R.id.feed_type_edittext)
	private EditText feedtypeId;

	@ViewInject(R.id.package_edittext)
	private EditText packageEdittext;

	@ViewInject(R.id.option1_edittext)
	private EditText option1;
	
	@ViewInject(R.id.option2_edittext)
	private EditText option2;
	
	@ViewInject(R.id.option3_edittext)
	private EditText option3;
	
	@ViewInject(R.id.option4_edittext)
	private EditText option4;
	
	@ViewInject(R.id.option5_edittext)
	private EditText option5;

	private SubmissionSample submissionSample;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail_sample_feed);
		ViewUtils.inject(this);
		setTitle("Feed");
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent.hasExtra(DATA_SAMPLE)) {
			submissionSample = (SubmissionSample) intent.getSerializableExtra(DATA_SAMPLE);
			// The passed-in values are shown before the request so that the screen is not blank
			// while the reply is pending. Without the "sample" extra, nothing is shown or
			// requested.
			showData(submissionSample);
			// 再请求数据
			loadFeedSampleDetail(submissionSample.id);
		}
	}
	
	private void loadFeedSampleDetail(String id) {
		User user = SmartData.getInstance().getUser();
		String request = "REQ_GET_FEED_SAMPLE_BY_ID";
		JSONObject obj = new JSONObject();
		// requestdata carries only the sample id string, not a JSON object.
		JSONUtils.put(obj, "username", user.userName);
		JSONUtils.put(obj, "request", request);
		JSONUtils.put(obj, "requestdata", id);
		post(obj.toString(), 3, true, true);
	}

	private void showData(SubmissionSample sample) {
		// Only the bag id, sample id and option fields are filled from the summary, so the cut,
		// date, type and package fields stay empty until the detail reply arrives.
		bagId.setText(sample.bagid);
		sampleId.setText(sample.sampleid);
		// The summary's test2 to test6 fill option1 to option5, the same mapping used for the
		// detailed record.
		option1.setText(sample.test2);
		option2.setText(sample.test3);
		option3.setText(sample.test4);
		option4.setText(sample.test5);
		option5.setText(sample.test6);
	}

	private void showData(FeedSampleDetail feedSample) {
		bagId.setText(feedSample.bagid);
		sampleId.setText(feedSample.sampleid);
		cutId.setText(feedSample.cut);
		dateSample.setText(feedSample.sampledate);
		feedtypeId.setText(feedSample.sampletype);
		// test1 is shown in the package field, and test2 to test6 shift into option1 to option5.
		packageEdittext.setText(feedSample.test1);
		option1.setText(feedSample.test2);
		option2.setText(feedSample.test3);
		option3.setText(feedSample.test4);
		option4.setText(feedSample.test5);
		option5.setText(feedSample.test6);
	}

	@Override
	protected void onHandleHttpResult(String totalResult, int requestCode) throws JSONException {
		FeedSampleDetail feedSample = JSONUtils.parseFeedSampleDetail(totalResult);
		// When the reply cannot be parsed into a detail, the values from the passed-in sample stay
		// on screen.
		if(feedSample != null){
			showData(feedSample);
		}
	}
}
