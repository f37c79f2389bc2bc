/*
 * Shows each NameValue in the one-line row by getName alone, without its code. The list, row reuse
 * and background come from SelectOptionBaseAdapter.
 */
package com.cylelia.smartsubmit.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.NameValue;

/**
 * Rows that show the option's name.
 */
public class SelectOption1Adapter extends SelectOptionBaseAdapter<NameValue> {

	public SelectOption1Adapter(Context context) {
		super(context, R.layout.adapter_select_option1);
	}

	@Override
	protected void show(View row, NameValue value) {
		((TextView) row.findViewById(R.id.name_textview)).setText(value.getName());
	}
}
