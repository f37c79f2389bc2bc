/*
 * Main menu screen that routes taps on the feed, soil and plant sampling images and on record
 * search to their screens, and shows an offline-upload button that opens SycnCacheDataActivity.
 * The update check runs once in onCreate and only when the network is active. The upload button's
 * visibility is recomputed in every onResume, so after a sync deletes the stored submissions,
 * returning here hides it again. Pressing back opens LoginActivity and finishes this screen.
 */
package com.cylelia.smartsubmit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.db.SubmissionDao;
import com.cylelia.smartsubmit.net.UpdateManager;
import com.cylelia.smartsubmit.ui.activity.common.SearchSwitchActivity;
import com.cylelia.smartsubmit.ui.activity.feed.FeedActivity;
import com.cylelia.smartsubmit.ui.activity.plant.PlantActivity;
import com.cylelia.smartsubmit.ui.activity.soil.SoilActivity;
import com.cylelia.smartsubmit.utils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SmartSubmitActivity extends BaseMainActivity{
	
	/**
	 * Filled by ViewUtils.inject in onCreate and null before that; onResume always follows
	 * onCreate, so initData never sees it unset.
	 */
	@ViewInject(R.id.offlineDataUpload)private Button uploadBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_smart_submit);
		
		// Must come after setContentView so the injected views and the @OnClick handler are found
		// in the inflated layout.
		ViewUtils.inject(this);
		
		initView();
		
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		initData();
	}

	/**
	 * 加载版本更新
	 */
	private void loadData() {
		if(HttpUtils.isNetworkActive(mContext)){
			UpdateManager um = new UpdateManager(mContext);
			um.startUpdate();
		}
	}

	/**
	 * 有网络且存在离线数据时显示上传按钮
	 */
	private void initData() {
		// The button shows only when both checks pass; with no network the database is not queried
		// at all.
		if(!HttpUtils.isNetworkActive(mContext)){
			uploadBtn.setVisibility(View.INVISIBLE);
			return;
		}
		if(!SubmissionDao.hasData(mContext)){
			uploadBtn.setVisibility(View.INVISIBLE);
		}else{
			uploadBtn.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		setBackOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext,LoginActivity.class));
				finish();
			}
		});
	}

	@OnClick({R.id.feedImg,R.id.soilImg,R.id.plantImg,R.id.searchImg,R.id.offlineDataUpload})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.feedImg://主菜单 - 饲料采样按钮
			startToActivity(FeedActivity.class);
			break;
		case R.id.soilImg://主菜单 - 土壤采样按钮
			startToActivity(SoilActivity.class);
			break;
		case R.id.plantImg://主菜单 - 植物样本采样按钮
			startToActivity(PlantActivity.class);
			break;
		case R.id.searchImg:	//主菜单 - 采样记录查询
			// Search is the only menu entry that needs the network; the sampling screens open
			// offline.
			if(HttpUtils.isNetworkActive(mContext)){
				startToActivity(SearchSwitchActivity.class);
			}else{
				showToast("lost network connect...");
			}
			break;
		case R.id.offlineDataUpload:
			startToActivity(SycnCacheDataActivity.class);	//主菜单 - 离线采样数据同步
			break;
			
		default:
			break;
		}
	}
	
}
