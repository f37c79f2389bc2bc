/*
 * Displays one submitted plant sample. It first fills bag id, sample id and the three tests from
 * the SubmissionSample passed in the intent. It then asks the server for the full record by that
 * sample's id, using REQ_GET_PLANT_SAMPLE_BY_ID. When the reply parses into a PlantSampleDetail,
 * the second showData overload rewrites those fields and also fills date, crop, growth stage,
 * plant part, variety and appearance.
 */
package com.cylelia.smartsubmit.ui.activity.plant;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.User;
import com.cylelia.smartsubmit.model.plant.PlantSampleDetail;
import com.cylelia.smartsubmit.model.soil.SubmissionSample;
import com.cylelia.smartsubmit.ui.activity.base.BaseCameraActivity;
import com.cylelia.smartsubmit.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class SamplePlantDetailActivity extends BaseCameraActivity {

	public static final String BAGID = "bagId";
	
	public static final String DATA = "data";
	
	public static final String DATA_SAMPLE = "sample";
	
	public static final String REQUEST = "request";
	
	@ViewInject(R.id.bag_id_edittext)
	private EditText bagId;

	@ViewInject(R.id.sample_id_edittext)
	private EditText sampleId;
	
	@ViewInject(R.id.test1_edittext)
	private EditText test1;
	
	@ViewInject(R.id.test2_edittext)
	private EditText test2;
	
	@ViewInject(R.id.test3_edittext)
	private EditText test3;

	@ViewInject(R.id.date_sample_edittext)
	private EditText dateSample;
	
	@ViewInject(R.id.crop_edittext)
	private EditText crop;
	
	@ViewInject(R.id.appearance_edittext)
	private EditText appearance;
	
	@ViewInject(R.id.growth_stage_edittext)
	private EditText growthStage;
	
	@ViewInject(R.id.plant_part_edittext)
	private EditText plantPart;
	
	@ViewInject(R.id.variety_edittext)
	private EditText variety;

	private SubmissionSample submissionSample;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉Title栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail_sample_plant);
		ViewUtils.inject(this);
		setTitle("Plant tissue");
		initData();
	}
	
	private void initData() {
		Intent intent = getIntent();
		// Without this extra the fields stay empty and no request is sent.
		if (intent.hasExtra(DATA_SAMPLE))
		{ 
			submissionSample =(SubmissionSample) intent.getSerializableExtra(DATA_SAMPLE);
			// Shows the summary values at once, so the screen is not blank while the full record
			// loads.
			showData(submissionSample);
			loadPlantSampleDetail(submissionSample.id);
		}
	}
	private void showData(SubmissionSample sample)
	{
		bagId.setText(sample.bagid);
		sampleId.setText(sample.sampleid);
		test1.setText(sample.test1);
		test2.setText(sample.test2);
		test3.setText(sample.test3);
	}
	
	private void loadPlantSampleDetail(String id)
	{
		User user = SmartData.getInstance().getUser();
		String request = "REQ_GET_PLANT_SAMPLE_BY_ID";
		
		// 提交参数
		JSONObject params = new JSONObject();
		JSONUtils.put(params, "username", user.userName);
		JSONUtils.put(params, "request", request);
		JSONUtils.put(params, "requestdata", id);
		post(params.toString(), 3, true, true);
	}
	/**
	 * This overload is chosen by the argument type; it sets every field of the summary overload
	 * plus the ones only the full record has.
	 */
	private void showData(PlantSampleDetail sample){
		bagId.setText(sample.bagid);
		sampleId.setText(sample.sampleid);
		test1.setText(sample.test1);
		test2.setText(sample.test2);
		test3.setText(sample.test3);
		dateSample.setText(sample.sampledate);
		crop.setText(sample.crop);
		growthStage.setText(sample.growthstage);
		plantPart.setText(sample.plantpart);
		variety.setText(sample.variety);
		appearance.setText(sample.appearance);
	}
	
	@Override
	protected void onHandleHttpResult(String json, int type) throws JSONException 
	{
		     PlantSampleDetail detail =  JSONUtils.parsePlantSampleDetail(json);
			// When parsing gives null, the summary values from the intent stay on screen.
			if (detail!=null)
			{
				 showData(detail);
			}
	}
}
