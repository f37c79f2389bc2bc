/*
 * Filters a list of growers as the user types and shows the result in a GrowerListAdapter. It
 * registers itself as the EditText's TextWatcher in the constructor, and setAllData must provide
 * the master list first. Empty text shows a copy of every grower. Other text is matched with
 * containsKey on a snapshot inside a MyAsyncTask. append puts a new grower at the front of the
 * list.
 */
package com.cylelia.smartsubmit.utils.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.cylelia.smartsubmit.model.soil.Grower;
import com.cylelia.smartsubmit.task.ILoadCallback;
import com.cylelia.smartsubmit.task.MyAsyncTask;
import com.cylelia.smartsubmit.ui.adapter.GrowerListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchGrower implements TextWatcher {
	private Context context;
	private EditText searchText;// 编辑框
	private GrowerListAdapter adapter;
	/**
	 * The caller's list is kept by reference, so append's insertion changes that list too.
	 */
	private List<Grower> dataList;

	public SearchGrower(Context context, EditText searchText, GrowerListAdapter adapter) {
		this.context = context;
		this.searchText = searchText;
		this.searchText.addTextChangedListener(this);
		this.adapter = adapter;
	}

	public void setAllData(List<Grower> dataList) {
		this.dataList = dataList;
		List<Grower> tempList = new ArrayList<Grower>();
		tempList.addAll(dataList);
		this.adapter.refreshData(tempList);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }

	@Override
	public void afterTextChanged(Editable s) {
		// Edits before setAllData are ignored, which avoids filtering a null list.
		if (dataList == null) return;
		final String searchKey = s.toString();
		if (TextUtils.isEmpty(searchKey)) {
			List<Grower> tempList = new ArrayList<Grower>();
			tempList.addAll(dataList);
			this.adapter.refreshData(tempList);

			return;
		}

		// For a non-empty key, matches are collected in run() in master order from a copy taken
		// here, so append cannot change the list mid-search, and handed to the adapter in
		// loadedCallback unless the text has changed since.
		final List<Grower> allList = new ArrayList<Grower>(dataList);
		new MyAsyncTask(context, new ILoadCallback(){
			@Override
			public Object run() {
				List<Grower> tempList = new ArrayList<Grower>();
				for(int i=0; i<allList.size(); i++) {
					if (allList.get(i).containsKey(searchKey)) {
						tempList.add(allList.get(i));
					}
				}
				return tempList;
			}
			@Override
			public void loadedCallback(Object data) {
				// Only a result for the text still in the box is shown. Typing "a" then "ab" means
				// a late result for "a" is thrown away.
				if (!searchKey.equals(searchText.getText().toString())) return;
				List<Grower> tempList = (ArrayList<Grower>)data;
				adapter.refreshData(tempList);
			}
		}).execute(0);

	}

	/**
	 * Inserting at index 0 puts the new grower first. Clearing the text then fires
	 * afterTextChanged, which redisplays a copy of the whole list, new grower at the top.
	 */
	public void append(Grower grower) {
		dataList.add(0, grower);
		adapter.refreshData(dataList);

		searchText.setText("");
	}
}
