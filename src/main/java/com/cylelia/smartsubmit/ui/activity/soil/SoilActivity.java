/*
 * Drives a step-by-step choice of grower, farm and field before soil samples can be added, with a
 * separate search entry. Each step opens a list screen for a result. onActivityResult stores the
 * chosen id as the tag of that step's TextView and the name as its text, then enables the next
 * step. Click handlers check the previous step's tag before they open the next list, and the
 * sample step passes all three ids on. Choosing again at an earlier step resets the later labels
 * and disables the steps after the next one.
 */
package com.cylelia.smartsubmit.ui.activity.soil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.Farm;
import com.cylelia.smartsubmit.model.Field;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.soil.Grower;
import com.cylelia.smartsubmit.ui.activity.BaseActivity;
import com.cylelia.smartsubmit.ui.activity.common.GrowerListActivity;
import com.cylelia.smartsubmit.ui.activity.common.SearchActivity;
import com.cylelia.smartsubmit.ui.view.SelectView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SoilActivity extends BaseActivity {

	/**
	 * Request codes matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_GROWER = 1;
	private static final int REQUEST_CODE_FARM = 2;
	private static final int REQUEST_CODE_FIELD = 3;
	private static final int REQUEST_CODE_SEARCH = 4;

	@ViewInject(R.id.grower_textview)
	private TextView growerTv;
	@ViewInject(R.id.grower_layout)
	private View grower_layout;
	@ViewInject(R.id.grower_icon)
	private View grower_icon;

	@ViewInject(R.id.select_farm_textview)
	private TextView selectFarmTv;
	@ViewInject(R.id.add_farm_layout)
	private View add_farm_layout;
	@ViewInject(R.id.farm_icon)
	private View farm_icon;

	@ViewInject(R.id.select_field_textview)
	private TextView selectFiledTv;
	@ViewInject(R.id.add_field_layout)
	private View add_field_layout;
	@ViewInject(R.id.field_icon)
	private View field_icon;

	@ViewInject(R.id.add_samples_textview)
	private TextView addSampleTv;
	@ViewInject(R.id.add_sample_layout)
	private View add_sample_layout;
	@ViewInject(R.id.sample_icon)
	private View sample_icon;

	@ViewInject(R.id.user_name_textview)
	private TextView userNameTv;

	/**
	 * Each wraps one step's layout, icon and label; initView gives each its three icon drawables.
	 */
	SelectView selectGrower;
	SelectView selectFarm;
	SelectView selectField;
	SelectView selectSample;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_model_soil);
		ViewUtils.inject(this);
		setTitle("Soil");

		initView();
		initData();
	}

	/**
	 * Only the grower step is enabled at start. Each later step is enabled by the result of the
	 * step before it.
	 */
	private void initView() {
		selectGrower = new SelectView(grower_layout, grower_icon, growerTv);
		selectGrower.setIconBg(mContext, R.drawable.create_grower_on,
				R.drawable.create_grower_in, R.drawable.create_grower_nor);
		selectGrower.setOnTouch();
		selectGrower.enable(true);

		selectFarm = new SelectView(add_farm_layout, farm_icon, selectFarmTv);
		selectFarm.setIconBg(mContext, R.drawable.add_farm_on,
				R.drawable.add_farm_in, R.drawable.add_farm_nor);
		selectFarm.setOnTouch();
		selectFarm.enable(false);

		selectField = new SelectView(add_field_layout, field_icon,
				selectFiledTv);
		selectField.setIconBg(mContext, R.drawable.add_field_on,
				R.drawable.add_field_in, R.drawable.add_field_nor);
		selectField.setOnTouch();
		selectField.enable(false);

		selectSample = new SelectView(add_sample_layout, sample_icon,
				addSampleTv);
		selectSample.setIconBg(mContext, R.drawable.add_sample_on,
				R.drawable.add_sample_in, R.drawable.add_sample_nor);
		selectSample.setOnTouch();
		selectSample.enable(false);
	}

	private void initData() {
		// Assumes a user is already stored in SmartData.
		String userName = SmartData.getInstance().getUser().userName;
		userNameTv.setText(userName);
	}

	@OnClick({ R.id.grower_layout, R.id.add_sample_layout, R.id.search_layout,
			R.id.add_field_layout, R.id.add_farm_layout })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.grower_layout: {
			Intent intent = new Intent(mContext, GrowerListActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, REQUEST_CODE_GROWER);
		}
			break;
		case R.id.add_sample_layout:
			// Opens only once a field has been chosen, and then reads the grower, farm and field
			// ids from the labels' tags.
			if (selectFiledTv.getTag() != null) {
				Intent intentSample = new Intent(mContext,
						SampleSoilActivity.class);
				intentSample.putExtra("growerid", growerTv
						.getTag().toString());
				intentSample.putExtra("farmid", selectFarmTv
						.getTag().toString());
				intentSample.putExtra("fieldid", selectFiledTv
						.getTag().toString());
				startActivityForResult(intentSample, REQUEST_CODE_FARM);
			}
			break;
		case R.id.search_layout:
			Intent intentSearch = new Intent(mContext, SearchActivity.class);
			intentSearch.putExtra("type", 1); // soil
			intentSearch.putExtra("title", "Soil");
			startActivityForResult(intentSearch, REQUEST_CODE_SEARCH);
			break;
		case R.id.add_farm_layout:
			// A farm list needs a chosen grower, whose id is passed as id with the REQ_FARM_FIND
			// request.
			if (growerTv.getTag() != null) {
				Intent farmIntent = new Intent(mContext, FarmListActivity.class);
				farmIntent.putExtra("request", "REQ_FARM_FIND");
				farmIntent.putExtra("id", growerTv.getTag().toString().trim());
				startActivityForResult(farmIntent, REQUEST_CODE_FARM);
			}
			break;
		case R.id.add_field_layout:
			// Likewise, a field list needs a chosen farm, whose id goes with REQ_FIELD_FIND.
			if (selectFarmTv.getTag() != null) {
				Intent fieldIntent = new Intent(mContext, FieldListActivity.class);
				fieldIntent.putExtra("request", "REQ_FIELD_FIND");
				fieldIntent.putExtra("id", selectFarmTv.getTag().toString().trim());
				startActivityForResult(fieldIntent, REQUEST_CODE_FIELD);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQUEST_CODE_GROWER:
			String oldGrower = getTag(growerTv);
			if (resultCode == RESULT_OK) {
				Grower grower = (Grower) data.getSerializableExtra("grower");
				// A new grower puts the farm and field labels back to their prompts and enables
				// farm selection. Field and sample selection stay disabled until they are chosen
				// again.
				growerTv.setTag(grower.id);
				growerTv.setText(grower.getGrowername());

				selectFarmTv.setText("Select/Add Farm");
				selectFiledTv.setText("Select/Add Field");
				selectFarm.enable(true);
				selectField.enable(false);
				selectSample.enable(false);
			}
			break;
		case REQUEST_CODE_FARM:
			if (resultCode == RESULT_OK) {
				Farm farm = (Farm) data.getSerializableExtra("farm");
				// A new farm resets the field label, and a field must be chosen again before
				// samples can be added.
				selectFarmTv.setTag(farm.id);
				selectFarmTv.setText(farm.getFarmname());
				selectFiledTv.setText("Select/Add Field");

				selectField.enable(true);
				selectSample.enable(false);
			}
			break;
		case REQUEST_CODE_FIELD:
			if (resultCode == RESULT_OK) {
				Field field = (Field) data.getSerializableExtra("field");
				// Choosing a field is the last step and enables adding samples.
				selectFiledTv.setTag(field.id);
				selectFiledTv.setText(field.getFieldname());

				selectSample.enable(true);
			}
			break;

		}

	}

}
