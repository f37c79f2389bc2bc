package com.cylelia.smartsubmit.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.soil.LeveDepth;

import java.util.List;

/**
 * Lists the preset level depths.
 */
public class SelectLevelDetphAdapter extends MyBaseAdapter {
	private Context context;
	private List<LeveDepth> dataList;

	public SelectLevelDetphAdapter(Context context) {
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

	public void refreshData(List<LeveDepth> data) {
		this.dataList = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_select_option1, parent, false);
		((TextView) convertView.findViewById(R.id.name_textview)).setText(dataList.get(position).value);
		changeViewBackground(position, convertView);
		return convertView;
	}
}
