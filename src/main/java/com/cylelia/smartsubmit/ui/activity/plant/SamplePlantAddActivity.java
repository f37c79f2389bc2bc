/*
 * Form for one plant sample, opened empty to add a sample or with a PlantSample in the DATA extra
 * to edit one. Saving validates the required fields, builds a PlantSample from the form and
 * returns it to the caller under DATA with RESULT_OK. Test, crop and appearance are picked in
 * SelectOptionActivity: the chosen id is stored as the field's tag and the name as its text, and
 * getInputData reads both back. Location fixes from LocationHelper fill the latitude and longitude
 * fields and are remembered so the GPS icon can restore them; updates stop in onDestroy.
 */
package com.cylelia.smartsubmit.ui.activity.plant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.plant.PlantSample;
import com.cylelia.smartsubmit.ui.activity.base.BaseCameraActivity;
import com.cylelia.smartsubmit.ui.activity.common.SelectOptionActivity;
import com.cylelia.smartsubmit.ui.uilistener.BagIdTextWatcher;
import com.cylelia.smartsubmit.utils.DialogUtil;
import com.cylelia.smartsubmit.utils.LocationHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import google.zxing.camera.CaptureActivity;

public class SamplePlantAddActivity extends BaseCameraActivity 
{
	// 添加样本
	public static final String BAGID = "bagId";
	
	/**
	 * Extra key both for the PlantSample passed in for editing and for the one returned on save;
	 * SamplePlantActivity reads the result under the same key.
	 */
	public static final String DATA = "data";
	
	public static final int REQUEST_CODE_TEST = 1;
	
	public static final int REQUEST_CODE_CROP = 2;
	
	public static final int REQUEST_CODE_APPEARANCE = 3;
	
	public static final int REQUEST_CODE_2CODE = 100;
	
	//bag id 条形码扫描
	@ViewInject(R.id.bagid_edittext)
	private EditText bagId = null;

	@ViewInject(R.id.sample_id_edittext)
	private EditText sampleId;
	
	@ViewInject(R.id.farm_edittext)
	private EditText farm;

	@ViewInject(R.id.field_edittext)
	private EditText field;
	
	@ViewInject(R.id.test1_edittext)
	private EditText test1;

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
	
	@ViewInject(R.id.latitude_edittext)
	private EditText latitudeId;
	
	@ViewInject(R.id.longitude_edittext)
	private EditText longitudeId;

	/**
	 * Last location fix as text, kept so the GPS icon can put it back after the user edits the
	 * coordinate fields.
	 */
	private String curLatitude;
	
	private String curLongitude;
	
	/**
	 * Field that the pending option screen will fill; it is set just before startOptionActivity is
	 * called.
	 */
	private EditText currentEditText;
	/**
	 * Request code of the last option screen started; onActivityResult compares against it to tell
	 * that a result came from the option picker. The start value 10 is not one of the request
	 * codes used in this class.
	 */
	private int curRequestCode = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_sample_plant);
		ViewUtils.inject(this);
		setTitle("Plant tissue");
		getLocation();
		initData();
		bagId.addTextChangedListener(new BagIdTextWatcher(mContext, "PT", bagId));
	}
	
	private void initData()
	{
		Intent intent = getIntent();
		if (intent.hasExtra(SamplePlantAddActivity.DATA))
		{
			PlantSample sample = (PlantSample) intent .getSerializableExtra(SamplePlantAddActivity.DATA);
			showData(sample);
		}
	}
	
	/**
	 * 修改的情况下，数据初始化
	 * @param sample
	 */
	private void showData(PlantSample sample)
	{
		//根据id设置值
		bagId.setText(sample.bagid);
		sampleId.setText(sample.sampleid);
		farm.setText(sample.farm);
		field.setText(sample.field);
		// The text shows the chosen name and the tag keeps its code, which matches how
		// getInputData reads them back; crop and appearance below follow the same pattern.
		test1.setText(sample.test1Name);
		test1.setTag(sample.test1);
		dateSample.setText(sample.sampledate);
		
		crop.setTag(sample.cropno);
		crop.setText(sample.cropname);
		
		growthStage.setText(sample.growstage);
		plantPart.setText(sample.plantpart);
		variety.setText(sample.variety);
		appearance.setTag(sample.appearance);
		appearance.setText(sample.appearanceName);
		
		latitudeId.setText(sample.latitude);
		longitudeId.setText(sample.longtitude);
		
	}
	

	private void getLocation()
	{
		LocationHelper locationHelp = LocationHelper.getInstance(this);
		//设置locationHelp中的“IOnLocation”接口监听器，用于定位回调
		locationHelp.setOnLocationListener(new LocationHelper.IOnLocation() {
		 
		 @Override
		 public void location(double latitude,double longitude) {
		//此处定位成功
		 latitudeId.setText(latitude+"");
		 longitudeId.setText(longitude+"");
		 curLatitude = latitude+"";
		 curLongitude = longitude+"";
		 }
		 });
		//调用定位
		locationHelp.lauchLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops updates so the listener set in getLocation no longer writes into this finished
		// screen's fields.
		LocationHelper.getInstance(this).stopLocation();
	}

	/**
	 * 跳转
	 * @param type
	 * @param requestCode
	 */
	private void startOptionActivity(String title, int type, int requestCode)
	{
		Intent intent = new Intent(mContext, SelectOptionActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		startActivityForResult(intent, requestCode);
		// The result arrives only later, so the value is already in place when onActivityResult
		// checks it.
		curRequestCode =  requestCode; 
	}
	
	@OnClick({ R.id.test1_icon, R.id.test2_icon, R.id.test3_icon, R.id.date_sample_icon, R.id.crop_icon,
				R.id.appearance_icon, R.id.gps_imageview, R.id.save_btn, R.id.cancel_btn, R.id.scan_button
		})
	private void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.gps_imageview:
			// Does nothing until the first location fix has arrived.
			if (curLatitude!= null && curLongitude!= null)
			{
				latitudeId.setText(curLatitude);
				longitudeId.setText(curLongitude);
			}
			break;
			
		case R.id.save_btn:
			//保存数据
			if (validataInput()) 
			{
				PlantSample plantSample = getInputData();
				Intent data = new Intent();
				data.putExtra(SamplePlantAddActivity.DATA, plantSample);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		case R.id.cancel_btn:
			//返回
			finish();
			break;
		case R.id.scan_button:
			//条形码扫描
			Intent i = new Intent(mContext, CaptureActivity.class);
			startActivityForResult(i, REQUEST_CODE_2CODE);
			break;
		case R.id.date_sample_icon:
			// Opens a date picker that writes into dateSample.
			DialogUtil.showBirthdayDialog(dateSample, mContext);
			break;
		case R.id.test1_icon:
			currentEditText = test1;
			// Each picker case sets currentEditText first, because the result handler writes into
			// whichever field it points to.
			startOptionActivity("Choose Code Value", SelectOptionActivity.TYPE_Plant_Test, REQUEST_CODE_TEST);
			break;
		case R.id.crop_icon:
			currentEditText = crop;
			startOptionActivity("Choose Crop Value", SelectOptionActivity.TYPE_Plant_Crop, REQUEST_CODE_CROP);
			break;
		case R.id.appearance_icon:
			currentEditText = appearance;
			startOptionActivity("Choose Appearance Value", SelectOptionActivity.TYPE_Appearance,
					REQUEST_CODE_APPEARANCE);
			break;
		default:
			break;
		}
	}

	
	public PlantSample getInputData()
	{
		PlantSample plantData = new PlantSample();
		plantData.farm  = getText(farm);
		plantData.field  = getText(field);
		plantData.cropno  = getTag(crop);
		plantData.variety  = getText(variety);
		plantData.bagid = getText(bagId);
		plantData.cropname = getText(crop);
		plantData.latitude = getText(latitudeId);
		plantData.longtitude = getText(longitudeId);
        plantData.test1 = getTag( test1);
        // Only the first test is entered on this form; the second and third tests and their names
        // are sent as empty strings.
        plantData.test2 = "";
		plantData.test3 = "";
        plantData.test1Name = getText(test1);
        plantData.test2Name = "";
		plantData.test3Name = "";
		plantData.growstage = getText(growthStage);
		// Every sample built here has rec set to true.
		plantData.rec = true;
		plantData.plantpart = getText(plantPart);
		plantData.sampleid = getText(sampleId);
		plantData.sampledate = getText(dateSample);
		plantData.pmid = "";

		plantData.appearance = getTag(appearance);
		plantData.appearanceName = getText(appearance);
		
		return plantData;
	}

	private boolean validataInput() 
	{
		boolean valid = true;
		//检验输入
		if (isNull(bagId))
		{
			showToast("please input Bag ID");
			valid = false;
		}
		else if (isNull(sampleId))
		{
			showToast("please input sample id");
			valid = false;
		}
		else if (isNull(test1))
		{
			showToast("please input test");
			valid = false;
		}
		else if (isNull(crop))
		{
			showToast("please input crop");
			valid = false;
		}
		return valid;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK, such as a cancelled picker, are ignored and the form is
		// left unchanged.
		if (RESULT_OK == resultCode)
		{
			switch (requestCode) {
			case REQUEST_CODE_2CODE:
				if (resultCode == RESULT_OK)
				{
					String result = data.getStringExtra("SCAN_RESULT");
					// An empty scan result keeps whatever bag id was already typed.
					if (!TextUtils.isEmpty(result))
					{
						bagId.setText(result);
					}
				}
				break;

			default:
				break;
			}
			// Matches the request code of the last option screen. For example, after the crop
			// picker (code 2) returns, its id goes to crop's tag and its name to crop's text.
			if (curRequestCode == requestCode)
			{
				String code = data.getStringExtra("id");
				String name = data.getStringExtra("name");
				currentEditText.setTag(code);
				currentEditText.setText(name);
			}
		}
	}
}
