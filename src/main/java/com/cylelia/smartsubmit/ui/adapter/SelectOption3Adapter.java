/*
 * Shows each NameValue in the three-text row: code, then getName, then getYield in the description
 * view. The third text is therefore whatever getYield returns. Rows, data and backgrounds come
 * from SelectOptionBaseAdapter, fed through refreshData.
 */
package com.cylelia.smartsubmit.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.NameValue;

/**
 * Rows that show the option's code, name and description.
 */
public class SelectOption3Adapter extends SelectOptionBaseAdapter<NameValue> {

	public SelectOption3Adapter(Context context) {
		super(context, R.layout.adapter_select_option3);
	}

	@Override
	protected void show(View row, NameValue value) {
		((TextView) row.findViewById(R.id.code_textview)).setText(value.code);
		((TextView) row.findViewById(R.id.name_textview)).setText(value.getName());
		((TextView) row.findViewById(R.id.desc_textview)).setText(value.getYield());
	}
}
