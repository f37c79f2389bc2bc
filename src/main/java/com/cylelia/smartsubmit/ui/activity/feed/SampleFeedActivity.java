/*
 * Edits the pending list of feed samples for one grower and either submits it to the server or
 * keeps it as a local draft. Drafts are stored as JSON under the key "feed_" plus the grower id,
 * and that key is used for loading, saving and deleting. feedSampleData is the single model
 * instance that the load, save and submit paths share. getData refreshes it from the form and the
 * adapter before it is serialised. Samples come back from SampleFeedAddActivity and are added to
 * the adapter, which holds the live list.
 */
package com.cylelia.smartsubmit.ui.activity.feed;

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
import com.cylelia.smartsubmit.model.feed.FeedSample;
import com.cylelia.smartsubmit.model.feed.FeedSampleData;
import com.cylelia.smartsubmit.ui.activity.BaseActivity;
import com.cylelia.smartsubmit.ui.adapter.SampleFeedAdapter;
import com.cylelia.smartsubmit.utils.DialogUtil;
import com.cylelia.smartsubmit.utils.HttpUtils;
import com.cylelia.smartsubmit.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 饲料样本列表界面
 */
public class SampleFeedActivity extends BaseActivity {
	public static final String GROWERID = "growerId";
	
	public static final int REQUEST_CODE_SAMPLE = 1;
	public static final int REQUEST_CODE_SAMPLE_UPDATE= 2;
	public static final int REQUEST_CODE_2CODE = 100;
	
	@ViewInject(R.id.ccmail_edittext)
	private EditText ccmail = null;
	@ViewInject(R.id.data_listview)
	private ListView dataListView = null;
	
	public String growerid; 
	private SampleFeedAdapter adapter = null;
	private FeedSampleData feedSampleData;
	
	/**
	 * For example, grower id "42" gives the key "feed_42", so each grower has at most one draft.
	 */
	private String submissionKey ;
	private boolean submitSuccess;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sample_list);
		ViewUtils.inject(this);
		hidAbout();
		setTitle("Feed");
		initView();
		initData();
		// This must run after initData, because it needs submissionKey and the adapter that it
		// fills.
		loadSampleList();
	}
	
	private void initView(){
		setBackOnClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no samples entered, back closes the screen at once, and confirmation is
				// asked only when samples would be lost.
				if(adapter == null ||adapter.getCount() == 0){
					finish();
					return;
				}
				DialogUtil.showDialog(mContext, "Do you wish to cancel the current submission?", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			}
		});
	}
	
	private void initData() {
		growerid = getIntent().getStringExtra(GROWERID);
		submissionKey = "feed_"+growerid;
		adapter = new SampleFeedAdapter(mContext);
		dataListView.setAdapter(adapter);	
	}

	private void loadSampleList() {
		String sampleListTemp = SubmissionDao.getSubmissionJSON(submissionKey, mContext);
		// A null or empty draft starts a fresh model, and showData is skipped, so the cc mail
		// field and the list stay empty.
		if(!TextUtils.isEmpty(sampleListTemp)){
			feedSampleData = new FeedSampleData(sampleListTemp);
			showData(feedSampleData);
		}else{
			feedSampleData = new FeedSampleData();
		}
	}
	
	private void showData(FeedSampleData feedSampleData) {
		ccmail.setText(feedSampleData.ccmail);
		adapter.refreshData(feedSampleData.samples);
	}

	@OnClick({R.id.add_sample_btn,R.id.confirm_btn,R.id.next_btn })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_sample_btn:
			Intent intent = new Intent(mContext,SampleFeedAddActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SAMPLE);
			break;
		case R.id.confirm_btn:
			if (validataInput()) {
				DialogUtil.showDialog(mContext, "Finalize Submission?", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Offline, the confirmed list is saved as the local draft instead of being
						// sent, so it reloads the next time this grower's list is opened.
						if(HttpUtils.isNetworkActive(mContext))
						{
							submitSampleData();
						}
						else{
							saveData();
							showToast("Submission has been successfully save in local");
							finish();
						}
					}
				});
			}
			

			break;
		
		default:
			break;
		}
	}
	
	// 验证输入数据取
	private boolean validataInput() {
		// At least one sample is required before the confirm dialog appears.
		if(adapter.getCount() <= 0){
			showToast("Should add sample");
			return false;
		}
		return true;
	}

	/**
	 * submit data to server
	 * 
	 */
	private void submitSampleData() {
		FeedSampleData submissionData = getData();
		User user = SmartData.getInstance().getUser();
		String request = "REQ_FEED_SUBMIT";
		JSONObject obj = new JSONObject();
		JSONUtils.put(obj, "username", user.userName);
		JSONUtils.put(obj, "request", request);
		JSONUtils.put(obj, "requestdata", submissionData.toJSONObject());
		// The outgoing body is a JSON object with username, request and requestdata, where
		// requestdata holds the whole serialised sample set.
		post(obj.toString(), 5, true, true);
	}

	// 获取输入数据里面的数据
	private FeedSampleData getData() {
		// Every call overwrites the submission-level fields, blanks the fax, bag id and comments,
		// and replaces samples with the adapter's current list.
		feedSampleData.smpltype = "feed";
		feedSampleData.growerid  = growerid;
		feedSampleData.ccfax = "";
		feedSampleData.bagId = "";
		feedSampleData.ccmail = getText(ccmail);
		feedSampleData.comments = "";
		feedSampleData.repcustno = SmartData.getInstance().getUser().custNo;
		feedSampleData.samples = adapter.getDataList();
		return feedSampleData;
	}

	@Override
	protected void onHandleHttpResult(String totalResult, int requestCode) throws JSONException {
		//判断是否提交成功
		String response = JSONUtils.getString(totalResult, "response");
		// Success is recognised only when the server echoes the request name in "response". Any
		// other reply keeps the draft and leaves the screen open.
		if ("REQ_FEED_SUBMIT".equals(response)) {
			showToast("Submission has been successfully submitted");
			SubmissionDao.deleteSubmission(submissionKey, mContext);
			submitSuccess = true;
			finish();
		} 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_SAMPLE: // 来自添加样本界面
			// The hasExtra check skips results that return without a sample, and both branches
			// read it from the "data" extra.
			if (resultCode == Activity.RESULT_OK && data.hasExtra("data")) {
				FeedSample submissionSample = (FeedSample) data.getSerializableExtra("data");
				adapter.appendData(submissionSample);
			}
			break;
		case REQUEST_CODE_SAMPLE_UPDATE: // 来自修改样本界面
			if (resultCode == Activity.RESULT_OK && data.hasExtra("data")) {
				FeedSample submissionSample = (FeedSample) data.getSerializableExtra("data");
				adapter.updateData(submissionSample);
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void saveData() {
		// Saving goes through getData, so the stored draft includes the current cc mail text and
		// adapter list.
		feedSampleData = getData();
		String feedSampleJSON = feedSampleData.toJSONObject().toString();
		 SubmissionDao.saveSubmission(submissionKey, feedSampleJSON, mContext);
	}
}
