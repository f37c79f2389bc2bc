/*
 * Shows each NameValue in the two-field row, with code in one text view and getName in the other.
 * Row reuse, data and backgrounds work as in the other SelectOptionBaseAdapter subclasses.
 */
package com.cylelia.smartsubmit.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.NameValue;

/**
 * Rows that show the option's code and name.
 */
public class SelectOption2Adapter extends SelectOptionBaseAdapter<NameValue> {

	public SelectOption2Adapter(Context context) {
		super(context, R.layout.adapter_select_option2);
	}

	@Override
	protected void show(View row, NameValue value) {
		((TextView) row.findViewById(R.id.code_textview)).setText(value.code);
		((TextView) row.findViewById(R.id.name_textview)).setText(value.getName());
	}
}
