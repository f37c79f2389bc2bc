/*
 * Holds a replaceable list for a ListView and inflates every row from one layout id. The
 * subclass's show decides what each row displays. Callers pass items through refreshData, which
 * redraws the list.
 */
package com.cylelia.smartsubmit.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Lists the options of a picker screen; each subclass gives the row layout and what a row shows.
 */
public abstract class SelectOptionBaseAdapter<T> extends MyBaseAdapter {
	protected Context context;
	private int layoutId;
	private List<T> dataList;

	public SelectOptionBaseAdapter(Context context, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// Before refreshData is first called, the list counts as empty and no rows are drawn.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with items when refreshData replaces the
		// list.
		return position;
	}

	public void refreshData(List<T> data) {
		this.dataList = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is handed back for reuse. A reused row is rebound by
		// show and changeViewBackground, so show must set every view it fills, or the earlier
		// item's text stays behind.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		show(convertView, dataList.get(position));
		changeViewBackground(position, convertView);
		return convertView;
	}

	protected abstract void show(View row, T value);
}
