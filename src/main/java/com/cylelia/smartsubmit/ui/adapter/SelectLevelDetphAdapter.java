/*
 * Fills the one-line option row with each LeveDepth's value. The list, row reuse and background
 * come from SelectOptionBaseAdapter, and callers supply the depths through refreshData.
 */
package com.cylelia.smartsubmit.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.soil.LeveDepth;

/**
 * Lists the preset level depths.
 */
public class SelectLevelDetphAdapter extends SelectOptionBaseAdapter<LeveDepth> {

	public SelectLevelDetphAdapter(Context context) {
		super(context, R.layout.adapter_select_option1);
	}

	@Override
	protected void show(View row, LeveDepth depth) {
		((TextView) row.findViewById(R.id.name_textview)).setText(depth.value);
	}
}
