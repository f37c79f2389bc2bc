/*
 * Form for one feed sample, used both to create a new sample and, when launched with a "data"
 * extra, to edit an existing one. Fields filled from a picker keep two values: the EditText's tag
 * holds the code and its text holds the display name. getInputData reads both back into a
 * FeedSample. currentEditText records which field the next picker result (request code 1) writes
 * to, and the barcode scanner (request code 100) fills the bag id. Save validates the form and
 * then returns the sample to the caller as the "data" extra with RESULT_OK.
 */
package com.cylelia.smartsubmit.ui.activity.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.feed.FeedSample;
import com.cylelia.smartsubmit.ui.activity.base.BaseCameraActivity;
import com.cylelia.smartsubmit.ui.activity.common.SelectOptionActivity;
import com.cylelia.smartsubmit.ui.uilistener.BagIdTextWatcher;
import com.cylelia.smartsubmit.utils.DialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import google.zxing.camera.CaptureActivity;

/**
 * 添加饲料样本页面
 */
public class SampleFeedAddActivity extends BaseCameraActivity {
	public static final String DATA = "data";
	public static final String BAGID = "bagId";
	public static final int REQUEST_CODE_2CODE = 100;

	@ViewInject(R.id.bagid_edittext)
	private EditText bagId = null;

	@ViewInject(R.id.sample_id_edittext)
	private EditText sampleId;

	@ViewInject(R.id.farm_edittext)
	private EditText farm;

	@ViewInject(R.id.field_edittext)
	private EditText field;

	@ViewInject(R.id.cut_edittext)
	private EditText cutId;

	@ViewInject(R.id.date_sample_edittext)
	private EditText dateSample;

	@ViewInject(R.id.feed_type_edittext)
	private EditText feedtypeId;

	@ViewInject(R.id.package_edittext)
	private EditText packageEdittext;

	@ViewInject(R.id.option1_edittext)
	private EditText option1;

	@ViewInject(R.id.option2_edittext)
	private EditText option2;

	@ViewInject(R.id.option3_edittext)
	private EditText option3;

	@ViewInject(R.id.option4_edittext)
	private EditText option4;

	@ViewInject(R.id.option5_edittext)
	private EditText option5;

	private String curLatitude;
	private String curLongitude;

	/**
	 * This is set just before each picker is launched and read when the result comes back. Only
	 * one picker can be outstanding at a time.
	 */
	private EditText currentEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_sample_feed);
		ViewUtils.inject(this);
		setTitle("Feed");
		initData();
		// The watcher is attached after initData, so the bag id that showData prefills is set
		// without triggering it, while later typing or scanning does trigger it.
		bagId.addTextChangedListener(new BagIdTextWatcher(mContext, "F",bagId));
	}

	private void initData() {
		Intent intent = getIntent();
		// 如果意图里面带有数据就是二次操作的修改样本
		if (intent.hasExtra(DATA)) {
			FeedSample feedSample = (FeedSample) intent.getSerializableExtra(DATA);
			showData(feedSample);
		}
	}

	private void showData(FeedSample feedSample) {
		bagId.setText(feedSample.bagid);
		sampleId.setText(feedSample.sampleid);
		farm.setText(feedSample.farm);
		field.setText(feedSample.field);
		// The picker-backed fields store their code in the tag and their visible label in the
		// text. For example, a cut with code "2" shows its name but keeps "2" for submission.
		cutId.setTag(feedSample.cut);
		cutId.setText(feedSample.cutName);

		dateSample.setText(feedSample.sampledate);

		feedtypeId.setTag(feedSample.sampletype);
		feedtypeId.setText(feedSample.feedtypeName);

		packageEdittext.setTag(feedSample.packageValue);
		packageEdittext.setText(feedSample.packageName);

		option1.setTag(feedSample.test1);
		option2.setTag(feedSample.test2);
		option3.setTag(feedSample.test3);

		option4.setTag(feedSample.test4);
		option5.setTag(feedSample.test5);

		option1.setText(feedSample.test1Name);
		option2.setText(feedSample.test2Name);
		option3.setText(feedSample.test3Name);

		option4.setText(feedSample.test4Name);
		option5.setText(feedSample.test5Name);
	}

	@OnClick({ R.id.scan_button, R.id.cut_icon, R.id.date_sample_icon, R.id.feed_type_icon, R.id.package_icon,
			R.id.option1_icon, R.id.option2_icon, R.id.option3_icon, R.id.option4_icon, R.id.option5_icon,R.id.save_btn,R.id.cancel_btn,R.id.confirm_btn })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			if (validataInput()) {
				// The returned sample is a new object built from the form, so an edited sample
				// comes back as a fresh FeedSample.
				FeedSample feed = getInputData();
				Intent data = new Intent();
				data.putExtra(DATA, feed);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		case R.id.cancel_btn:
			finish();
			break;
		case R.id.scan_button:
			Intent i = new Intent(mContext, CaptureActivity.class);
			// The scanned value comes back through onActivityResult under REQUEST_CODE_2CODE.
			startActivityForResult(i, REQUEST_CODE_2CODE);
			break;
		case R.id.cut_icon:
			currentEditText = cutId;
			Intent intent = new Intent(mContext, SelectOptionActivity.class);
			intent.putExtra("title", "Choose Cut Value");
			intent.putExtra("type", SelectOptionActivity.TYPE_CUT);
			startActivityForResult(intent, 1);
			break;
		case R.id.date_sample_icon:
			// The date dialog writes straight into dateSample, so no result handling is needed for
			// it.
			DialogUtil.showBirthdayDialog(dateSample, mContext);
			break;
		case R.id.feed_type_icon:
			currentEditText = feedtypeId;
			intent = new Intent(mContext, SelectOptionActivity.class);
			intent.putExtra("title", "Choose Type Value");
			intent.putExtra("type", SelectOptionActivity.TYPE_FEED_TYPE);
			startActivityForResult(intent, 1);
			break;
		case R.id.package_icon:
			currentEditText = packageEdittext;
			intent = new Intent(mContext, SelectOptionActivity.class);
			intent.putExtra("title", "Choose Feed Package");
			intent.putExtra("type", SelectOptionActivity.TYPE_PACKAGE);
			startActivityForResult(intent, 1);
			break;
		case R.id.option1_icon:
			currentEditText = option1;
			intent = new Intent(mContext, SelectOptionActivity.class);
			// All five option fields use the same picker type, TYPE_OPTION.
			intent.putExtra("title", "Choose Feed Code");
			intent.putExtra("type", SelectOptionActivity.TYPE_OPTION);
			startActivityForResult(intent, 1);
			break;
		case R.id.option2_icon:
			currentEditText = option2;
			intent = new Intent(mContext, SelectOptionActivity.class);
			intent.putExtra("title", "Choose Feed Code");
			intent.putExtra("type", SelectOptionActivity.TYPE_OPTION);
			startActivityForResult(intent, 1);
			break;
		case R.id.option3_icon:
			currentEditText = option3;
			intent = new Intent(mContext, SelectOptionActivity.class);
			intent.putExtra("title", "Choose Feed Code");
			intent.putExtra("type", SelectOptionActivity.TYPE_OPTION);
			startActivityForResult(intent, 1);
			break;
		case R.id.option4_icon:
			currentEditText = option4;
			intent = new Intent(mContext, SelectOptionActivity.class);
			intent.putExtra("title", "Choose Feed Code");
			intent.putExtra("type", SelectOptionActivity.TYPE_OPTION);
			startActivityForResult(intent, 1);
			break;
		case R.id.option5_icon:
			currentEditText = option5;
			intent = new Intent(mContext, SelectOptionActivity.class);
			intent.putExtra("title", "Choose Feed Code");
			intent.putExtra("type", SelectOptionActivity.TYPE_OPTION);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	// 验证输入数据取
	private boolean validataInput() {
		// Checks run in order and stop at the first missing field, so only one message is shown.
		// Bag id, sample id and package are the only required fields.
		if (isNull(bagId)) {
			showToast("please input Bag ID");
			return false;
		}
		if (isNull(sampleId)) {
			showToast("please input sample id");
			return false;
		}
		if (isNull(packageEdittext)) {
			showToast("please input package");
			return false;
		}
		return true;
	}

	// 获取输入数据里面的数据
	public FeedSample getInputData() {
		FeedSample feedData = new FeedSample();

		feedData.sampleid = getText(sampleId);
		feedData.farm = getText(farm);
		feedData.field = getText(field);
		feedData.bagid = getText(bagId);
		// The same date text is written to both cutdate and sampledate.
		feedData.cutdate = getText(dateSample);

		// The code comes from the tag set by a picker or by showData, and the name comes from the
		// visible text.
		feedData.cut = getTag(cutId);// 究竟是值还是id
		feedData.cutName = getText(cutId);

		feedData.sampledate = getText(dateSample);
		feedData.sampletype = getTag(feedtypeId);
		feedData.feedtypeName = getText(feedtypeId);

		feedData.packageValue = getTag(packageEdittext);
		feedData.packageName = getText(packageEdittext);

		feedData.test1 = getTag(option1);
		feedData.test2 = getTag(option2);
		feedData.test3 = getTag(option3);
		feedData.test4 = getTag(option4);
		feedData.test5 = getTag(option5);

		feedData.test1Name = getText(option1);
		feedData.test2Name = getText(option2);
		feedData.test3Name = getText(option3);
		feedData.test4Name = getText(option4);
		feedData.test5Name = getText(option5);

		// The location fields are always sent blank from this form.
		feedData.longtitude = "";
		feedData.latitude = "";

		return feedData;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The call is passed to the base class first, and then the codes this form uses are
		// handled.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_2CODE: // 来自二维码或者条形码的解析界面
			if (resultCode == Activity.RESULT_OK) { // resultCode为回传的标记
				String rt = data.getStringExtra("SCAN_RESULT");
				// An empty scan result leaves the current bag id unchanged.
				if (!TextUtils.isEmpty(rt)) {
					bagId.setText(rt);
				}
			}
			break;
		}
		// Request code 1 is shared by all the pickers, so the field that gets updated depends only
		// on currentEditText.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) { // 返回码必须是RESULT_OK才把数据码赋值给code
				// The picker's "id" becomes the field's tag and its "name" becomes the text, which
				// keeps the code and label pairing that getInputData relies on.
				String code = data.getStringExtra("id");
				String name = data.getStringExtra("name");
				currentEditText.setTag(code);
				currentEditText.setText(name);
			}
		}
	}
}
