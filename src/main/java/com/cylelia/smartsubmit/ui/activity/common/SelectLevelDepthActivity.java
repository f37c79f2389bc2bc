/*
 * Lets the user choose a level depth range and returns it to the caller as a LeveDepth under the
 * extra data with RESULT_OK. Tapping one of three preset ranges returns it at once. Otherwise the
 * user types two bounds and presses OK, and validate must pass before the range is returned.
 */
package com.cylelia.smartsubmit.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.soil.LeveDepth;
import com.cylelia.smartsubmit.ui.activity.BaseActivity;
import com.cylelia.smartsubmit.ui.adapter.SelectLevelDetphAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class SelectLevelDepthActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.value1_edittext)
	private EditText value1Et;
	@ViewInject(R.id.value2_edittext)
	private EditText value2Et;
	@ViewInject(R.id.data_listview)
	private ListView dataListView;

	private SelectLevelDetphAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_level_depth);
		ViewUtils.inject(this);
		setTitle("Choose Level Depth");
		initData();
	}

	private void initData() {
		adapter = new SelectLevelDetphAdapter(mContext);
		dataListView.setAdapter(adapter);
		dataListView.setOnItemClickListener(this);
		// Preset ranges, shown in this order.
		List<LeveDepth> dataList = new ArrayList<LeveDepth>();
		dataList.add(new LeveDepth("0-6"));
		dataList.add(new LeveDepth("6-12"));
		dataList.add(new LeveDepth("12-24"));
		adapter.refreshData(dataList);
	}

	@OnClick({ R.id.ok_button })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_button:
			if (validate()) {
				// The value joins the raw typed text, not the parsed numbers. For example, inputs
				// 007 and 12 pass validation and give 007-12.
				String value = getText(value1Et) + "-" + getText(value2Et);
				LeveDepth data = new LeveDepth(value);
				Intent intent = new Intent();
				intent.putExtra("data", data);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

	/**
	 * Returns true only when both fields are filled, both parse as long, and the left value is
	 * strictly less than the right. For example, 6 and 12 pass, while 12 and 6, or 6 and 6, are
	 * refused with a toast.
	 */
	private boolean validate() {
		if (isNull(value1Et) || isNull(value2Et)) {
			showToast("pleaes input value");
			return false;
		}
		// Both fields must hold whole numbers that fit in a long; anything else is refused.
		long value1, value2;
		try {
			value1 = Long.parseLong(getText(value1Et));
			value2 = Long.parseLong(getText(value2Et));
		} catch (NumberFormatException e) {
			showToast("please input whole numbers");
			return false;
		}
		if (value1 >= value2) {
			showToast("left input value muss less right input value");
			return false;
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns the tapped preset as it is, without going through validate.
		LeveDepth data = (LeveDepth) adapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("data", data);
		setResult(RESULT_OK, intent);
		finish();
	}
}
