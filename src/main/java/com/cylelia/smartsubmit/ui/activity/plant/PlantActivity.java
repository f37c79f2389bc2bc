/*
 * Shows the signed-in user's name and lets the user pick a grower, run a search, or open the plant
 * sample list for the chosen grower. A grower picked in GrowerListActivity comes back through
 * onActivityResult. That method stores the grower's id as the tag of growerTv and enables the
 * add-sample option. The add-sample click reads that tag, so the sample list only opens after a
 * grower has been returned. Views are bound by ViewUtils.inject in onCreate, which must run before
 * initView and initData touch them.
 */
package com.cylelia.smartsubmit.ui.activity.plant;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.soil.Grower;
import com.cylelia.smartsubmit.ui.activity.BaseActivity;
import com.cylelia.smartsubmit.ui.activity.common.GrowerListActivity;
import com.cylelia.smartsubmit.ui.activity.common.SearchActivity;
import com.cylelia.smartsubmit.ui.view.SelectView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PlantActivity extends BaseActivity 
{
	
	@ViewInject(R.id.user_name_textview)
	private TextView userNameTv;
	
	@ViewInject(R.id.grower_textview)
	private TextView growerTv;
	
	@ViewInject(R.id.search_textview)
	private TextView searchTv;
	
	@ViewInject(R.id.add_samples_textview)
	private TextView addSampleTv;
	
	@ViewInject(R.id.grower_icon)
	private View grower_icon;

	@ViewInject(R.id.sample_icon)
	private View sample_icon;
	
	@ViewInject(R.id.grower_layout)
	private View grower_layout;
	@ViewInject(R.id.add_sample_layout)
	private View add_sample_layout;
	
	/**
	 * These wrap the grower row and the add-sample row so each row's icon, text and enabled state
	 * are handled together; both are created in initView.
	 */
	SelectView selectGrower;
	SelectView selectSample;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because the platform rejects
		// window features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_model_plant);
		// Fills every @ViewInject field and wires the @OnClick handler; the fields stay null until
		// this runs.
		ViewUtils.inject(this);
		setTitle("Plant tissue");
		initView();
		initData();
	}
	
	private void initView()
	{
		selectGrower=new SelectView(grower_layout, grower_icon, growerTv);
		selectGrower.setIconBg(mContext, R.drawable.create_grower_on,R.drawable.create_grower_in,R.drawable.create_grower_nor);
		selectGrower.setOnTouch();
		selectGrower.enable(true);
		
		selectSample=new SelectView(add_sample_layout, sample_icon, addSampleTv);
		selectSample.setIconBg(mContext, R.drawable.add_sample_on,R.drawable.add_sample_in,R.drawable.add_sample_nor);
		selectSample.setOnTouch();
		// Starts disabled because no grower is chosen yet; onActivityResult enables it once a
		// grower comes back.
		selectSample.enable(false);
	}
	
	@SuppressLint("NewApi")
	private void initData() 
	{
		String userName = SmartData.getInstance().getUser().userName;
		userNameTv.setText(userName);
	}
	
	
	@OnClick({ R.id.grower_layout, R.id.search_layout , R.id.add_sample_layout })
	private void onClick(View v) 
	{
		Intent intent = null;
		switch (v.getId())
		{
			case R.id.grower_layout:
				// The result returns with request code 2, which is the case handled in
				// onActivityResult.
				intent = new Intent(mContext, GrowerListActivity.class);
				
				//类型
				intent.putExtra("type", 2);
				startActivityForResult(intent, 2);
				break;
			case R.id.add_sample_layout:
				// The tag is set only after a grower is returned, so before that this click does
				// nothing.
				if (growerTv.getTag() != null)
				{
					intent = new Intent(mContext, SamplePlantActivity.class);
					intent.putExtra(SamplePlantActivity.GROWERID, growerTv.getTag().toString().trim());
					startActivityForResult(intent, SamplePlantActivity.REQUEST_CODE_SAMPLE_UPDATE);
				}
				break;
			case R.id.search_layout:
				intent = new Intent(mContext, SearchActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("title", "Plant tissue");
				startActivityForResult(intent, 1);
				break;
			default:
				break;
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch (requestCode) 
		{
			case 2:
				if (resultCode == RESULT_OK) 
				{
					Grower grower = (Grower) data.getSerializableExtra("grower");
					// The id kept as the tag is what the add-sample click later passes on under
					// SamplePlantActivity.GROWERID.
					growerTv.setTag(grower.id);
					growerTv.setText(grower.getGrowername());
					selectSample.enable(true);
				}
				break;
			default:
				break;
		}
	}
	
	
}
