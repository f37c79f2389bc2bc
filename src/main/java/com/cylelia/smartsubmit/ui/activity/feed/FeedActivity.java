/*
 * Entry screen for a feed submission, where the user picks a farm and then opens that farm's
 * sample list. Choosing a farm opens GrowerListActivity under request code 2. The returned
 * grower's id is stored as the farm TextView's tag, its name is shown, and the sample row is
 * enabled. That tag is the only state joining the two steps: tapping the sample row passes it to
 * SampleFeedActivity and does nothing while it is unset.
 */
package com.cylelia.smartsubmit.ui.activity.feed;

import android.app.Activity;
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
import com.cylelia.smartsubmit.ui.view.SelectView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 饲料提交入口界面：选择农场后添加样本
 */
public class FeedActivity extends BaseActivity {

	@ViewInject(R.id.farm_textview) private TextView farmTv;
	@ViewInject(R.id.add_sample_textview) private TextView addSampleTv;
	@ViewInject(R.id.user_name_textview) private TextView userNameTv;
	@ViewInject(R.id.search_textview) private TextView searchTv;
	
	@ViewInject(R.id.famer_layout) private View famer_layout;
	
	@ViewInject(R.id.farm_icon) private View farm_icon;
	@ViewInject(R.id.sample_icon) private View sample_icon;
	
	@ViewInject(R.id.sample_layout) private View sample_layout;
	
	SelectView selectFarm;
	SelectView selectSample;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // requestWindowFeature has to be called before setContentView, because Android rejects
		 // window features once content has been added.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_model_feed);
		// Injection must follow setContentView so that the @ViewInject fields and @OnClick
		// handlers can find their views, and initView dereferences those fields.
		ViewUtils.inject(this);
		setTitle("Feed");
		initView();
		initData();
	}
	
	private void initView(){
		selectFarm = new SelectView(famer_layout,farm_icon,farmTv);
		selectFarm.setIconBg(mContext, R.drawable.create_grower_on, R.drawable.create_grower_in, R.drawable.create_grower_nor);
		selectFarm.setOnTouch();
		selectFarm.enable(true);
		selectSample = new SelectView(sample_layout,sample_icon,addSampleTv);
		selectSample.setIconBg(mContext, R.drawable.add_sample_on, R.drawable.add_sample_in, R.drawable.add_sample_nor);
		selectSample.setOnTouch();
		// The sample row starts disabled and is enabled only in onActivityResult, after a grower
		// has been chosen.
		selectSample.enable(false);
	}
	private void initData() {
		// This assumes SmartData already holds a logged-in user, because userName is read without
		// a null check.
		String userName = SmartData.getInstance().getUser().userName;
		userNameTv.setText(userName);
	}

	@OnClick({R.id.famer_layout,R.id.sample_layout,R.id.search_textview})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.famer_layout:
			// 跳转到農場選擇界面
			Intent intent = new Intent(mContext,GrowerListActivity.class);
			intent.putExtra("type", 0);
			startActivityForResult(intent, 2);
			break;
		case R.id.sample_layout:
			// The tag is null until a grower result arrives, so taps on the sample row before a
			// farm is chosen are ignored.
			if(farmTv.getTag() != null){
				Intent intent2 = new Intent(mContext, SampleFeedActivity.class);
				// For example, a grower with id 42 is passed as the string "42" under the growerId
				// extra, which SampleFeedActivity uses to build its draft key.
				intent2.putExtra(SampleFeedActivity.GROWERID, farmTv.getTag().toString().trim());
				startActivity(intent2);
			}
			break;
		
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2: // 来自农场选择界面,选择完了农场
			// A cancelled picker leaves the previous farm, its tag and the sample row's state
			// unchanged.
			if (resultCode == Activity.RESULT_OK) { 
				Grower g = (Grower) data.getSerializableExtra("grower");
				farmTv.setTag(g.id);
				farmTv.setText(g.getGrowername());
				selectSample.enable(true);
			}
			break;
		}
	}
}
