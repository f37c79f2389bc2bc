/*
 * Shows CropData in the three-text row: crop number, crop name, then normal yield and units joined
 * by one space. For example, a normYield of 120 with units t shows "120 t". Data and row reuse
 * come from SelectOptionBaseAdapter.
 */
package com.cylelia.smartsubmit.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.soil.CropData;

/**
 * Lists soil crops with their number, name and normal yield.
 */
public class SelectOptionCropAdapter extends SelectOptionBaseAdapter<CropData> {

	public SelectOptionCropAdapter(Context context) {
		super(context, R.layout.adapter_select_option3);
	}

	@Override
	protected void show(View row, CropData crop) {
		((TextView) row.findViewById(R.id.code_textview)).setText(crop.cropno);
		((TextView) row.findViewById(R.id.name_textview)).setText(crop.cropname);
		((TextView) row.findViewById(R.id.desc_textview)).setText(crop.normYield + " " + crop.units);
	}
}
