/*
 * Keeps the list of plant samples for one grower and either submits it to the server or stores it
 * on the device when there is no network. The grower id from the intent builds submissionKey. That
 * key is used to load a saved draft at start, to save a draft when offline, and to delete the
 * draft after a successful submit. Samples are added through SamplePlantAddActivity and collected
 * in SamplePlantAdapter. Before the data is posted or saved, getData copies the adapter's list and
 * the cc mail into plantSampleData. A server reply naming REQ_PLANT_SUBMIT removes the local draft
 * and closes the screen.
 */
package com.cylelia.smartsubmit.ui.activity.plant;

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
import com.cylelia.smartsubmit.model.plant.PlantSample;
import com.cylelia.smartsubmit.model.plant.PlantSampleData;
import com.cylelia.smartsubmit.ui.activity.BaseActivity;
import com.cylelia.smartsubmit.ui.adapter.SamplePlantAdapter;
import com.cylelia.smartsubmit.utils.DialogUtil;
import com.cylelia.smartsubmit.utils.HttpUtils;
import com.cylelia.smartsubmit.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import google.zxing.camera.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SamplePlantActivity extends BaseActivity 
{
	/**
	 * Intent extra key under which the caller passes the grower id.
	 */
	public static final String GROWERID = "growerId";
	
	// 编辑(请求值码)
	public static final int REQUEST_CODE_SAMPLE_UPDATE = 2;
	
	// 新建(请求值码)
	public static final int REQUEST_CODE_SAMPLE = 1;
	
	public static final int REQUEST_CODE_2CODE = 100;

	
	public String growerid;
	
	private boolean submitSuccess;
	
	private String submissionKey;
	
	@ViewInject(R.id.ccmail_edittext)
	private EditText ccmail = null;
	
	@ViewInject(R.id.data_listview)
	private ListView dataListView = null;
	
	private SamplePlantAdapter adapter = null;
	
	/**
	 * Holds either the draft loaded from storage or a new empty object; getData fills it in place,
	 * so saving and submitting use the same object.
	 */
	private PlantSampleData plantSampleData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sample_list);
		ViewUtils.inject(this);
		hidAbout();
		setTitle("Plant tissue");
		initView();
		initData();
		// Runs after initData because it needs submissionKey and the adapter to already exist.
		loadSampleList();
	}
	
	private void initView() 
	{
		// 为返回按钮重新添加事件
		setBackOnClick(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// With no samples in the list there is nothing to lose, so the screen closes
				// without asking.
				if (adapter == null || adapter.getCount() == 0)
				{
					finish();
					return;
				}
				DialogUtil.showDialog(mContext, "Do you wish to cancel the current submission?", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
							});
			}
		});
	}
	
	private void initData() {
		growerid = getIntent().getStringExtra(GROWERID);
		// For example, grower id 42 gives the key "plant_42", so each grower keeps its own draft.
		submissionKey = "plant_" + growerid;
		adapter = new SamplePlantAdapter(mContext);
		dataListView.setAdapter(adapter);
	}
	
	/**
	 * 加载离线样本数据
	 */
	private void loadSampleList()
	{
		String sampleListTemp = SubmissionDao.getSubmissionJSON(submissionKey, mContext);
		// When there is no saved draft (null or empty), the list stays empty and a fresh data
		// object is used.
		if (!TextUtils.isEmpty(sampleListTemp))
		{
			plantSampleData = new PlantSampleData(sampleListTemp);
			showData(plantSampleData);
		}
		else
		{
			plantSampleData = new PlantSampleData();
		}
	}

	// 展示加载样本列表数据
	private void showData(PlantSampleData plantSampleData){
		ccmail.setText(plantSampleData.ccmail);
		adapter.refreshData(plantSampleData.samples);
	}
	
	
	@OnClick({ R.id.add_sample_btn, R.id.confirm_btn, R.id.scan_button})
	private void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.scan_button:
			//条形码扫描
			Intent i = new Intent(mContext, CaptureActivity.class);
			startActivityForResult(i, REQUEST_CODE_2CODE);
			break;
		case R.id.add_sample_btn:
			Intent intent = new Intent(mContext, SamplePlantAddActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SAMPLE);
			break;
		case R.id.confirm_btn:
			// The confirmation dialog is shown only when at least one sample is in the list.
			if (validataInput()) 
			{
				DialogUtil.showDialog(mContext, "Finalize Submission?",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// With no active network, the data is written under submissionKey
								// and the screen closes; loadSampleList reads it back the next
								// time this grower's list opens.
								if (HttpUtils.isNetworkActive(mContext))
								{
									submitSampleData();
								}
								else
								{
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
	
	//校验输入
	private boolean validataInput()
	{
		boolean valid = true;
		// Only the number of samples is checked; the cc mail may be left empty.
		int count = adapter.getCount();
		if (count <= 0)
		{
			showToast("should add sample");
			valid = false;
		}
		return valid;
	}
	
	private void submitSampleData()
	{
		PlantSampleData plantSampleData = getData();
		
		User user = SmartData.getInstance().getUser();
		
		// The request body holds the username, the fixed request name REQ_PLANT_SUBMIT, and the
		// sample data as a nested object under requestdata.
		JSONObject params = new JSONObject();
		JSONUtils.put(params, "username", user.userName);
		JSONUtils.put(params, "request", "REQ_PLANT_SUBMIT");
		JSONUtils.put(params, "requestdata", plantSampleData.toJSONObject());
		
		post(params.toString(), 5, true, true);
	}
	
	private PlantSampleData getData()
	{
		// Fixed fields for plant submissions: ccfax and bagid are sent as empty strings at this
		// level, while each sample carries its own bag id.
		plantSampleData.smpltype = "plant";
		plantSampleData.growerid = growerid;
		plantSampleData.ccfax = "";
		plantSampleData.bagid = "";
		plantSampleData.ccmail = getText(ccmail);
		plantSampleData.repcustno = SmartData.getInstance().getUser().custNo;
		plantSampleData.samples = adapter.getDataList();
		return plantSampleData;
	}

	@Override
	protected void onHandleHttpResult(String json, int type) throws JSONException {
		String response = JSONUtils.getString(json, "response");
		// Only a reply whose response field equals the request name counts as success; any other
		// reply leaves the draft and the screen as they are.
		if ("REQ_PLANT_SUBMIT".equals(response))
		{
			showToast("Submission has been successfully submitted");
			SubmissionDao.deleteSubmission(new String[] {submissionKey}, mContext);
			submitSuccess = true;
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch (requestCode) 
		{
			case REQUEST_CODE_SAMPLE:
				// A sample returned under DATA is appended to the list; the update case below
				// passes it to adapter.updateData instead of appending.
				if (resultCode == RESULT_OK && data.hasExtra(SamplePlantAddActivity.DATA))
				{
					PlantSample plantSample = (PlantSample) data.getSerializableExtra(SamplePlantAddActivity.DATA);
					adapter.appendData(plantSample);
				}
				break;
				
			case REQUEST_CODE_SAMPLE_UPDATE:
				if (resultCode == RESULT_OK && data.hasExtra(SamplePlantAddActivity.DATA))
				{
					PlantSample plantSample = (PlantSample) data.getSerializableExtra(SamplePlantAddActivity.DATA);
					adapter.updateData(plantSample);
				}
				break;

			default:
				break;
			}
		}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void saveData()
	{   
		// getData fills the shared plantSampleData before it is serialized, so the saved draft
		// holds the current cc mail and sample list.
		getData();
		String json = plantSampleData.toJSONObject().toString();
		SubmissionDao.saveSubmission(submissionKey, json, mContext);
	}

}
