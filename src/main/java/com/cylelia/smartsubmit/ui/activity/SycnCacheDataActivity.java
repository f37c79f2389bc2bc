/*
 * Loads locally stored offline submissions, groups them by key prefix into feed, soil and plant
 * lists, shows the three counts, and uploads them as up to three chained batch requests. The sync
 * button starts the chain with the first non-empty list. Each response reaches onHandleHttpResult
 * under the request code given to post (100, 200 or 300) and starts the next non-empty list, so
 * the order is always feed, soil, plant. Stored submissions are deleted and the screen closed only
 * when the last request in the chain returns.
 */
package com.cylelia.smartsubmit.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.db.SubmissionDao;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.User;
import com.cylelia.smartsubmit.model.feed.FeedSampleData;
import com.cylelia.smartsubmit.model.plant.PlantSampleData;
import com.cylelia.smartsubmit.model.soil.SoilSampleData;
import com.cylelia.smartsubmit.ui.view.SelectButton;
import com.cylelia.smartsubmit.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SycnCacheDataActivity extends BaseActivity{
	
	@ViewInject(R.id.feed_count_tv) private TextView feed_count_tv;
	@ViewInject(R.id.soil_count_tv) private TextView soil_count_tv;
	@ViewInject(R.id.plant_count_tv) private TextView plant_count_tv;
	
	/**
	 * Filled by loadData; all three stay null when nothing is stored, which the click and response
	 * handlers check for.
	 */
	private List<FeedSampleData> feedSampleList;
	private List<SoilSampleData> soilSampleList;
	private List<PlantSampleData> plantSampleList;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sync_cachedata);
		ViewUtils.inject(this);

		setTitle("Offline data upload");
		
		initView();
		
		loadData();
	}


	private void initView() {
		Button syncBtn = (Button) findViewById(R.id.sync_button);
		SelectButton syncSb = new SelectButton(syncBtn);
		syncSb.setIconBg(mContext, R.drawable.create_grower_in, R.drawable.create_grower_on);
		syncSb.setOnTouch();
		syncSb.enable(false);
	}


	private void loadData() {
		Map<String, String> maps = SubmissionDao.getSubmissionMap(mContext);//获取离线数据
		// A null or empty map leaves the lists null and the count texts as the layout set them.
		if(maps != null && maps.size() > 0){
			feedSampleList = new ArrayList<FeedSampleData>();
			soilSampleList = new ArrayList<SoilSampleData>();
			plantSampleList = new ArrayList<PlantSampleData>();
			for(String key:maps.keySet()){
				String jsonStr = maps.get(key);
				// Keys are matched by prefix only, checked in this order; a key with none of the
				// three prefixes is skipped and counted nowhere.
				if(key.startsWith("feed")){
					feedSampleList.add(new FeedSampleData(jsonStr));
				}else if(key.startsWith("soil")){
					soilSampleList.add(new SoilSampleData(jsonStr));
				}else if(key.startsWith("plant")){
					plantSampleList.add(new PlantSampleData(jsonStr));
				}
			}
			feed_count_tv.setText("Feed submission count:"+feedSampleList.size());
			soil_count_tv.setText("Soil submission count:"+soilSampleList.size());
			plant_count_tv.setText("Plant tissue submission count:"+plantSampleList.size());
		}
	}
	
	/**
	 * Builds one request holding every feed sample in a JSONArray under "requestdata", together
	 * with the current user's name, and posts it with code 100 so the reply lands in case 100. A
	 * sample whose conversion throws is logged and skipped, and because later samples are put at
	 * their own index, its slot in the array is left null.
	 */
	private void synFeedData(){
		User user = SmartData.getInstance().getUser();
		JSONArray dataArray = new JSONArray();
		for(int i=0;i<feedSampleList.size();i++){
			try {
				dataArray.put(i, feedSampleList.get(i).toJSONObject());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONObject jsonObject = new JSONObject();
		JSONUtils.put(jsonObject,"username", user.userName);
		JSONUtils.put(jsonObject,"request", "REQ_FEED_SUBMIT_BATCH");
		JSONUtils.put(jsonObject,"requestdata", dataArray);
		
		post(jsonObject.toString(),100,true,true);
	}

	/**
	 * Same shape as synFeedData, but sends REQ_SOIL_SUBMIT_BATCH with code 200.
	 */
	private void synSoilData(){
		User user = SmartData.getInstance().getUser();
		JSONArray dataArray = new JSONArray();
		for(int i=0;i<soilSampleList.size();i++){
			try {
				dataArray.put(i, soilSampleList.get(i).toJSONObject());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONObject jsonObject = new JSONObject();
		JSONUtils.put(jsonObject,"username", user.userName);
		JSONUtils.put(jsonObject,"request", "REQ_SOIL_SUBMIT_BATCH");
		JSONUtils.put(jsonObject,"requestdata", dataArray);
		
		post(jsonObject.toString(),200,true,true);
	}
	
	/**
	 * Same shape again with REQ_PLANT_SUBMIT_BATCH and code 300; plant is always the last link in
	 * the chain.
	 */
	private void synPlantData(){
		User user = SmartData.getInstance().getUser();
		JSONArray dataArray = new JSONArray();
		for(int i=0;i<plantSampleList.size();i++){
			try {
				dataArray.put(i, plantSampleList.get(i).toJSONObject());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONObject jsonObject = new JSONObject();
		JSONUtils.put(jsonObject,"username", user.userName);
		JSONUtils.put(jsonObject,"request", "REQ_PLANT_SUBMIT_BATCH");
		JSONUtils.put(jsonObject,"requestdata", dataArray);
		
		post(jsonObject.toString(),300,true,true);
	}
	
	@OnClick(R.id.sync_button)
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.sync_button:
			// Example: with 0 feed, 3 soil and 2 plant samples, this sends soil (200) first, and
			// case 200 then sends plant.
			if(feedSampleList != null && feedSampleList.size() > 0){
				synFeedData();//同步的饲料样本
			}else if(soilSampleList != null && soilSampleList.size() > 0){
				synSoilData();//同步的土壤样本
			}else if(plantSampleList != null && plantSampleList.size() > 0){
				synPlantData();//同步的植物样本
			}else{
				showToast("No cache data to sync");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onHandleHttpResult(String result, int request) throws JSONException {
		switch (request) {
		case 100:
			if(soilSampleList != null && soilSampleList.size() > 0){
				synSoilData();//同步的土壤样本
			}else if(plantSampleList != null && plantSampleList.size() > 0){
				synPlantData();//同步的植物样本
			}else{
				showToast("data sync success");
				// Deletion happens only when no later list remains; if a response never arrives,
				// the stored data is kept for another attempt.
				SubmissionDao.deleteSubmission(mContext);
				finish();
			}
			break;
		case 200:
			if(plantSampleList != null && plantSampleList.size() > 0){
				synPlantData();//同步的植物样本
			}else{
				showToast("data sync success");
				SubmissionDao.deleteSubmission(mContext);
				finish();
			}
			break;
		case 300:
			// Nothing follows plant, so this case always finishes the chain.
			showToast("data sync success");
			SubmissionDao.deleteSubmission(mContext);
			finish();
			break;
		default:
			break;
		}
	}

}
