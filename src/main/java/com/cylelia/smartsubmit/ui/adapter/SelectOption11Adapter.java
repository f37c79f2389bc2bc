/*
 * Shows each NameValue in the one-line row as its code, two spaces, then its name. For example,
 * code X1 with name Alpha shows as "X1  Alpha". List handling comes from SelectOptionBaseAdapter.
 */
package com.cylelia.smartsubmit.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.NameValue;

/**
 * One-line rows that show the test's code before its name.
 */
public class SelectOption11Adapter extends SelectOptionBaseAdapter<NameValue> {

	public SelectOption11Adapter(Context context) {
		super(context, R.layout.adapter_select_option1);
	}

	@Override
	protected void show(View row, NameValue value) {
		((TextView) row.findViewById(R.id.name_textview)).setText(value.code + "  " + value.getName());
	}
}
