package com.cylelia.smartsubmit.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.soil.CropData;

import java.util.List;

/**
 * Lists soil crops with their number, name and normal yield.
 */
public class SelectOptionCropAdapter extends MyBaseAdapter {
	private Context context;
	private List<CropData> dataList;

	public SelectOptionCropAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refreshData(List<CropData> data) {
		this.dataList = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_select_option3, parent, false);
		CropData crop = dataList.get(position);
		((TextView) convertView.findViewById(R.id.code_textview)).setText(crop.cropno);
		((TextView) convertView.findViewById(R.id.name_textview)).setText(crop.cropname);
		((TextView) convertView.findViewById(R.id.desc_textview)).setText(crop.normYield + " " + crop.units);
		changeViewBackground(position, convertView);
		return convertView;
	}
}
