/*
 * Entry screen for search: it shows three tiles, each opening SearchActivity for one module, plus
 * the logged-in user's name. Each tile is wrapped in a SelectView built from its layout, icon and
 * label, then given three icon drawables and its touch handling, and enabled. The tiles whose
 * views are named grower, farm and field open the feed, soil and plant tissue modules, types 0, 1
 * and 2.
 */
package com.cylelia.smartsubmit.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.ui.activity.BaseActivity;
import com.cylelia.smartsubmit.ui.view.SelectView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SearchSwitchActivity extends BaseActivity {
	@ViewInject(R.id.grower_layout)
	private View grower_layout;
	@ViewInject(R.id.add_farm_layout)
	private View add_farm_layout;
	@ViewInject(R.id.add_field_layout)
	private View add_field_layout;
	@ViewInject(R.id.grower_icon)
	private View grower_icon;
	@ViewInject(R.id.farm_icon)
	private View farm_icon;
	@ViewInject(R.id.field_icon)
	private View field_icon;
	@ViewInject(R.id.grower_textview)
	private TextView growerTv;
	@ViewInject(R.id.select_farm_textview)
	private TextView selectFarmTv;
	@ViewInject(R.id.select_field_textview)
	private TextView selectFiledTv;
	@ViewInject(R.id.user_name_textview)
	private TextView userName;
	/**
	 * Tile wrappers, set up once in initView and not touched again in this class.
	 */
	SelectView selectGrower;
	SelectView selectFarm;
	SelectView selectField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_search_switch);
		ViewUtils.inject(this);
		setTitle("Search");
		initView();
	}

	private void initView() {
		// Each SelectView gets three drawables from its matching search icon set, then setOnTouch
		// and enable(true). All three tiles go through these same steps.
		selectGrower = new SelectView(grower_layout, grower_icon, growerTv);
		selectGrower.setIconBg(mContext, R.drawable.search_feed_in, R.drawable.search_feed_on,
				R.drawable.search_feed_nor);
		selectGrower.setOnTouch();
		selectGrower.enable(true);
		selectFarm = new SelectView(add_farm_layout, farm_icon, selectFarmTv);
		selectFarm.setIconBg(mContext, R.drawable.search_soil_in, R.drawable.search_soil_on, R.drawable.search_soil_nor);
		selectFarm.setOnTouch();
		selectFarm.enable(true);
		selectField = new SelectView(add_field_layout, field_icon, selectFiledTv);
		selectField.setIconBg(mContext, R.drawable.search_plant_in, R.drawable.search_plant_on,
				R.drawable.search_plant_nor);
		selectField.setOnTouch();
		selectField.enable(true);

		// The name label is filled only when appIsLogin returns true; otherwise it keeps its
		// layout text.
		if (appIsLogin()) {
			userName.setText(SmartData.getInstance().getUserName());
		}
	}

	@OnClick({ R.id.grower_layout, R.id.add_farm_layout, R.id.add_field_layout })
	private void onClick(View v) {
		// Each tile starts SearchActivity with its module type and title. startActivity is used,
		// so nothing comes back to this screen.
		switch (v.getId()) {
		case R.id.grower_layout:
			Intent intentSearch = new Intent(mContext, SearchActivity.class);
			intentSearch.putExtra(SearchActivity.TYPE, 0);
			intentSearch.putExtra(SearchActivity.TITLE, "Feed");
			startActivity(intentSearch);
			break;
		case R.id.add_farm_layout:
			Intent intentSoil = new Intent(mContext, SearchActivity.class);
			intentSoil.putExtra(SearchActivity.TYPE, 1);
			intentSoil.putExtra(SearchActivity.TITLE, "Soil");
			startActivity(intentSoil);
			break;
		case R.id.add_field_layout:
			Intent intentPlant = new Intent(mContext, SearchActivity.class);
			intentPlant.putExtra(SearchActivity.TYPE, 2);
			intentPlant.putExtra(SearchActivity.TITLE, "Plant tissue");
			startActivity(intentPlant);
			break;
		}
	}
}
