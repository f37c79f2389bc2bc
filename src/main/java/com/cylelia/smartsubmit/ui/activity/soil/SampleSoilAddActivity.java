/*
 * Collects one soil sample through a form and returns it to the calling screen as a SoilSample
 * under the DATA extra with RESULT_OK. When started with a SoilSample under the same key, showData
 * fills the form first so the sample can be edited. Codes for tests and crops are picked in other
 * screens. onClick records the target field in currentEditText before it launches a picker, and
 * onActivityResult writes the returned code into that field's tag and the name into its text. On
 * save, validataInput gates getInputData, which reads those tags and texts back and builds three
 * RecsData rows, one per crop.
 */
package com.cylelia.smartsubmit.ui.activity.soil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.soil.CropData;
import com.cylelia.smartsubmit.model.soil.LeveDepth;
import com.cylelia.smartsubmit.model.soil.RecsData;
import com.cylelia.smartsubmit.model.soil.SoilSample;
import com.cylelia.smartsubmit.ui.activity.base.BaseCameraActivity;
import com.cylelia.smartsubmit.ui.activity.common.SelectLevelDepthActivity;
import com.cylelia.smartsubmit.ui.activity.common.SelectOptionActivity;
import com.cylelia.smartsubmit.ui.activity.common.SelectOptionCropActivity;
import com.cylelia.smartsubmit.ui.uilistener.BagIdTextWatcher;
import com.cylelia.smartsubmit.utils.LocationHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import google.zxing.camera.CaptureActivity;

import java.util.ArrayList;

/**
 * Add Sample
 */
public class SampleSoilAddActivity extends BaseCameraActivity {

	/**
	 * Intent extra key used both for the sample passed in to edit and for the sample returned on
	 * save.
	 */
	public static final String DATA = "data";
	public static final String BAGID = "bagId";

	/**
	 * Request codes that onActivityResult switches on to tell the returned pickers apart.
	 */
	public static final int REQUEST_CODE_2CODE = 100;
	public static final int REQUEST_CODE_OPTION = 101;
	public static final int REQUEST_CODE_OPTION_CROP = 102;
	public static final int REQUEST_CODE_OPTION_PRE_CROP = 103;
	public static final int REQUEST_CODE_OPTION_LEVEL_DEPTH = 104;

	@ViewInject(R.id.bagid_edittext)
	private EditText bagId = null;
	@ViewInject(R.id.test1_edittext)
	private EditText test1;
	@ViewInject(R.id.test2_edittext)
	private EditText test2;
	@ViewInject(R.id.test3_edittext)
	private EditText test3;
	@ViewInject(R.id.test4_edittext)
	private EditText test4;
	@ViewInject(R.id.test5_edittext)
	private EditText test5;
	@ViewInject(R.id.sample_id_edittext)
	private EditText sampleId;

	@ViewInject(R.id.crop1_edittext)
	private EditText crop1;
	@ViewInject(R.id.crop2_edittext)
	private EditText crop2;
	@ViewInject(R.id.crop3_edittext)
	private EditText crop3;
	@ViewInject(R.id.prev_crop_edittext)
	private EditText prevCrop;
	@ViewInject(R.id.lld_edittext)
	private EditText lld;

	@ViewInject(R.id.level_depth_edittext)
	private EditText levelDepth;

	@ViewInject(R.id.yield1_edittext)
	private EditText yield1;
	@ViewInject(R.id.yield2_edittext)
	private EditText yield2;
	@ViewInject(R.id.yield3_edittext)
	private EditText yield3;

	/**
	 * Field that the next REQUEST_CODE_OPTION or REQUEST_CODE_OPTION_CROP result writes into. It
	 * must be set before the picker is started, or the result lands in whichever field was chosen
	 * last.
	 */
	private EditText currentEditText;

	/**
	 * Filled as text by the location callback in getLocation, so 51.5 becomes "51.5".
	 */
	private String curLatitude;
	private String curLongitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_sample_soil);
		ViewUtils.inject(this);
		setTitle("Soil");
		initData();
	}

	/**
	 * Registers a callback on the LocationHelper instance and then starts it; the callback only
	 * stores the coordinates as strings.
	 */
	private void getLocation() {
		LocationHelper locationHelp = LocationHelper.getInstance(this);
		locationHelp.setOnLocationListener(new LocationHelper.IOnLocation() {

			@Override
			public void location(double latitude, double longitude) {
				curLatitude = latitude + "";
				curLongitude = longitude + "";
			}
		});
		locationHelp.lauchLocation();
	}

	private void initData() {
		Intent intent = getIntent();

		// Without this extra the form starts empty for a new sample.
		if (intent.hasExtra(DATA)) {// edit data
			SoilSample sample = (SoilSample) intent.getSerializableExtra(DATA);
			showData(sample);
		}
		// The watcher is attached after showData, so filling in an existing bag id does not pass
		// through it.
		bagId.addTextChangedListener(new BagIdTextWatcher(mContext, "S", bagId));
	}

	/**
	 * Puts test and crop codes into the tags and their names into the texts, the same split that
	 * getInputData reads back. It expects recs to hold at least three entries, for crop rows 1 to
	 * 3 in order, and takes the previous crop from the first.
	 */
	private void showData(SoilSample sample) {
		bagId.setText(sample.bagid);
		sampleId.setText(sample.sampleid);

		test1.setText(sample.test1Name);
		test1.setTag(sample.test1);
		test2.setText(sample.test2Name);
		test2.setTag(sample.test2);
		test3.setText(sample.test3Name);
		test3.setTag(sample.test3);
		test4.setText(sample.test4Name);
		test4.setTag(sample.test4);
		test5.setText(sample.test5Name);
		test5.setTag(sample.test5);

		prevCrop.setText(sample.recs.get(0).pcropname);
		prevCrop.setTag(sample.recs.get(0).pcrop);

		crop1.setText(sample.recs.get(0).cropname);
		crop1.setTag(sample.recs.get(0).crop);
		yield1.setText(sample.recs.get(0).yield);

		crop2.setText(sample.recs.get(1).cropname);
		crop2.setTag(sample.recs.get(1).crop);
		yield2.setText(sample.recs.get(1).yield);

		crop3.setText(sample.recs.get(2).cropname);
		crop3.setTag(sample.recs.get(2).crop);
		yield3.setText(sample.recs.get(2).yield);

		lld.setText(sample.lld);
		// Joins the two parts with a dash, so sublevel "1" and depthinc "12" show as "1-12", the
		// form that getInputData splits again.
		levelDepth.setText(sample.sublevel + "-" + sample.depthinc);

	}

	/**
	 * isCrop picks which picker opens and which request code its result comes back under. The
	 * title and type extras are passed the same way to either picker.
	 */
	private void startOptionActivity(String title, int type, boolean isCrop) {
		if (!isCrop) {

			Intent intent = new Intent(mContext, SelectOptionActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("type", type);
			startActivityForResult(intent, REQUEST_CODE_OPTION);
		} else {

			Intent intent = new Intent(mContext, SelectOptionCropActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("type", type);
			startActivityForResult(intent, REQUEST_CODE_OPTION_CROP);
		}
	}

	/**
	 * The result is read in onActivityResult as a LeveDepth and written straight into the level
	 * depth field, so currentEditText is not needed here.
	 */
	private void startLevelDepth() {
		Intent intent = new Intent(mContext, SelectLevelDepthActivity.class);
		startActivityForResult(intent, REQUEST_CODE_OPTION_LEVEL_DEPTH);
	}

	@OnClick({ R.id.save_btn, R.id.cancel_btn, R.id.scan_button,
			R.id.test1_icon, R.id.gps_imageview, R.id.test2_icon,
			R.id.test3_icon, R.id.test4_icon, R.id.test5_icon,
			R.id.prev_crop_icon, R.id.crop1_icon, R.id.crop2_icon,
			R.id.crop3_icon, R.id.level_depth_icon })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			// When input is invalid, validataInput shows a toast and the screen stays open.
			if (validataInput()) {
				SoilSample soilSample = getInputData();
				Intent data = new Intent();
				data.putExtra(DATA, soilSample);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		case R.id.cancel_btn:
			finish();
			break;
		case R.id.scan_button:
			// The scanned text replaces the bag id only when the scanner returns a non-empty
			// SCAN_RESULT.
			Intent scan = new Intent(mContext, CaptureActivity.class);
			startActivityForResult(scan, REQUEST_CODE_2CODE);
			break;
		// Code Value
		case R.id.test1_icon:
			// Each picker case first records which field should receive the result, then starts
			// the picker.
			currentEditText = test1;
			startOptionActivity("Choose Code Value", SelectOptionActivity.TYPE_Soil_Test, false);
			break;
		case R.id.gps_imageview:
			if (curLatitude != null) {

			}
			break;
		case R.id.test2_icon:
			currentEditText = test2;
			startOptionActivity("Choose Code Value", SelectOptionActivity.TYPE_Soil_Test, false);
			break;
		case R.id.test3_icon:
			currentEditText = test3;
			startOptionActivity("Choose Code Value", SelectOptionActivity.TYPE_Soil_Test, false);
			break;
		case R.id.test4_icon:
			currentEditText = test4;
			startOptionActivity("Choose Code Value", SelectOptionActivity.TYPE_Soil_Test, false);
			break;
		case R.id.test5_icon:
			currentEditText = test5;
			startOptionActivity("Choose Code Value", SelectOptionActivity.TYPE_Soil_Test, false);
			break;
		case R.id.prev_crop_icon:
			// Crop fields use the same code-value picker with the crop type. Their results arrive
			// under REQUEST_CODE_OPTION and may carry a yield.
			currentEditText = prevCrop;
			startOptionActivity("Choose Crop Value", SelectOptionActivity.TYPE_Soil_Crop, false);
			break;

		case R.id.crop1_icon:
			currentEditText = crop1;
			startOptionActivity("Choose Crop Value", SelectOptionActivity.TYPE_Soil_Crop, false);
			break;
		case R.id.crop2_icon:
			currentEditText = crop2;
			startOptionActivity("Choose Crop Value", SelectOptionActivity.TYPE_Soil_Crop, false);
			break;
		case R.id.crop3_icon:
			currentEditText = crop3;
			startOptionActivity("Choose Crop Value", SelectOptionActivity.TYPE_Soil_Crop, false);
			break;
		case R.id.level_depth_icon:
			startLevelDepth();
			break;
		}
	}

	/**
	 * Starts from sublevel "1" and depthinc "12" and replaces them only when a level depth was
	 * entered. "2-24" gives "2" and "24", and any parts after the second are dropped. It is called
	 * after validataInput, which has already rejected text with fewer than two parts.
	 */
	public SoilSample getInputData() {
		SoilSample soilSample = new SoilSample();
		soilSample.sublevel="1";
		soilSample.depthinc="12";
		String levelDepth = getText(this.levelDepth);
		if (!TextUtils.isEmpty(levelDepth)) {
			String[] array = levelDepth.split("-");
		soilSample.sublevel = array[0];
		soilSample.depthinc = array[1];

		}
		 
		soilSample.bagid = getText(bagId);
		soilSample.latitude = "";
		soilSample.longtitude = "";
		soilSample.lld = getText(lld);
		soilSample.sampleid = getText(sampleId);

		// Tags hold the codes chosen in the pickers; texts hold the names shown to the user.
		soilSample.test1 = getTag(test1);
		soilSample.test2 = getTag(test2);
		soilSample.test3 = getTag(test3);
		soilSample.test4 = getTag(test4);
		soilSample.test5 = getTag(test5);
		soilSample.test1Name = getText(test1);
		soilSample.test2Name = getText(test2);
		soilSample.test3Name = getText(test3);
		soilSample.test4Name = getText(test4);
		soilSample.test5Name = getText(test5);

		// There are always three rows, numbered 1 to 3, even when a crop row was left blank.
		soilSample.recs = new ArrayList<RecsData>();
		soilSample.recs.add(getCropData(crop1, yield1, 1));
		soilSample.recs.add(getCropData(crop2, yield2, 2));
		soilSample.recs.add(getCropData(crop3, yield3, 3));

		return soilSample;
	}

	/**
	 * Builds the row for one crop. The previous crop and the sample id are copied into every row,
	 * so all three carry the same values for them. index becomes recno as text, so 2 gives "2".
	 */
	private RecsData getCropData(EditText crop, EditText yield, int index) {
		String pcropName = getText(prevCrop);
		String pcropCode = getTag(prevCrop);
		RecsData reData = new RecsData();
		reData.unit = pcropCode;
		reData.recno = index + "";
		reData.pcropname = pcropName;
		reData.pcrop = pcropCode;
		reData.sampleid = getText(sampleId);
		reData.cropname = getText(crop);
		reData.crop = getTag(crop);

		// A blank or whitespace-only yield is stored as "0"; otherwise the trimmed text is kept.
		if ((yield.getText().toString().trim()).length() > 0) {

			reData.yield = yield.getText().toString().trim();

		} else {
			reData.yield = "0";
		}

		return reData;
	}

	/**
	 * Checks fields in order and reports only the first missing one. Only bag id, sample id and
	 * test1 are required; a level depth, when given, must be in the "a-b" form getInputData splits.
	 */
	private boolean validataInput() {
		boolean result = false;
		if (isNull(bagId)) {
			showToast("please input Bag ID");
		} else if (isNull(sampleId)) {
			showToast("please input sample id");
		} else if (isNull(test1)) {
			showToast("please input test1");
		} else if (!isNull(levelDepth) && getText(levelDepth).split("-").length < 2) {
			showToast("please input level depth as from-to");
		} else {
			result = true;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_2CODE:
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("SCAN_RESULT");
				if (!TextUtils.isEmpty(result)) {
					bagId.setText(result);
				}
			}
			break;
		case REQUEST_CODE_OPTION:
			if (resultCode == RESULT_OK) {
				// The id goes into the tag and the name into the text of the field chosen in
				// onClick.
				String code = data.getStringExtra("id");
				String name = data.getStringExtra("name");
				currentEditText.setTag(code);
				currentEditText.setText(name);
				// A yield is applied only when the result sends one back; setYield routes it by
				// the field's id.
				if (data.hasExtra("yield")) {
					String yield = data.getStringExtra("yield");
					setYield(currentEditText, yield);

				}

			}
			break;
		case REQUEST_CODE_OPTION_CROP:
			if (resultCode == RESULT_OK) {
				// Crop picker results come back as a CropData, whose number and name fill the
				// remembered field the same way.
				CropData cropData = (CropData) data
						.getSerializableExtra(DATA);
				currentEditText.setTag(cropData.cropno);
				currentEditText.setText(cropData.cropname);

			}
			break;
		case REQUEST_CODE_OPTION_PRE_CROP:
			if (resultCode == RESULT_OK) {
				CropData cropData = (CropData) data
						.getSerializableExtra(DATA);
				currentEditText.setTag(cropData.cropno);
				currentEditText.setText(cropData.cropname);

			}
			break;
		case REQUEST_CODE_OPTION_LEVEL_DEPTH:
			if (resultCode == RESULT_OK) {
				LeveDepth ld = (LeveDepth) data
						.getSerializableExtra(DATA);
				levelDepth.setText(ld.value);

			}
			break;

		}

	}

	/**
	 * Only the three crop fields have a matching yield field, so for a test field or the previous
	 * crop the yield is ignored. For example, a result for crop2 fills yield2.
	 */
	private void setYield(EditText editText, String yield) {
		int id = editText.getId();
		switch (id) {
		case R.id.crop1_edittext:
			yield1.setText(yield);
			break;
		case R.id.crop2_edittext:
			yield2.setText(yield);
			break;
		case R.id.crop3_edittext:
			yield3.setText(yield);
			break;

		}

	}
}
