/*
 * Filters submissions as the user types in an EditText and shows them through a
 * SubmissionListAdapter. The constructor attaches this object as a TextWatcher, and setAllData
 * supplies the master list that every search reads. Empty text redisplays a copy of the whole
 * list. Non-empty text is matched with containsKey on a snapshot in a MyAsyncTask. append adds an
 * item and clears the text without starting a search.
 */
package com.cylelia.smartsubmit.utils.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.cylelia.smartsubmit.model.soil.Submission;
import com.cylelia.smartsubmit.task.ILoadCallback;
import com.cylelia.smartsubmit.task.MyAsyncTask;
import com.cylelia.smartsubmit.ui.adapter.SubmissionListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchSubmission implements TextWatcher {
	private Context context;
	private EditText searchText;// 编辑框
	private SubmissionListAdapter adapter;
	/**
	 * The caller's own list, kept by reference; append adds to it directly.
	 */
	private List<Submission> dataList;

	public SearchSubmission(Context context, EditText searchText, SubmissionListAdapter adapter) {
		this.context = context;
		this.searchText = searchText;
		this.searchText.addTextChangedListener(this);
		this.adapter = adapter;
	}

	/**
	 * Displays a copy, so the adapter and the master list hold separate list objects.
	 */
	public void setAllData(List<Submission> dataList) {
		this.dataList = dataList;
		List<Submission> tempList = new ArrayList<Submission>();
		tempList.addAll(dataList);
		this.adapter.refreshData(tempList);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }

	@Override
	public void afterTextChanged(Editable s) {
		// Before setAllData there is nothing to search, so text changes do nothing.
		if (dataList == null) return;
		final String searchKey = s.toString();
		if (TextUtils.isEmpty(searchKey)) {
			List<Submission> tempList = new ArrayList<Submission>();
			tempList.addAll(dataList);
			this.adapter.refreshData(tempList);

			return;
		}

		// For a non-empty key, matches are collected in run() in master order from a copy taken
		// here, so append cannot change the list mid-search, and handed to the adapter in
		// loadedCallback unless the text has changed since.
		final List<Submission> allList = new ArrayList<Submission>(dataList);
		new MyAsyncTask(context, new ILoadCallback(){
			@Override
			public Object run() {
				List<Submission> tempList = new ArrayList<Submission>();
				for(int i=0; i<allList.size(); i++) {
					if (allList.get(i).containsKey(searchKey)) {
						tempList.add(allList.get(i));
					}
				}
				return tempList;
			}
			@Override
			public void loadedCallback(Object data) {
				// A result whose key no longer matches the box is dropped. After typing "x" then
				// "xy", a late "x" result leaves the "xy" matches shown.
				if (!searchKey.equals(searchText.getText().toString())) return;
				List<Submission> tempList = (ArrayList<Submission>)data;
				adapter.refreshData(tempList);
			}
		}).execute(0);

	}

	/**
	 * Needs setAllData first, since it adds to dataList.
	 */
	public void append(Submission submission) {
		// detach the watcher so clearing the text does not trigger a search
		searchText.removeTextChangedListener(this);

		// With the watcher detached, clearing the text starts no search and fires no empty-key
		// refresh.
		searchText.setText("");
		
		dataList.add(submission);
		// Unlike setAllData, this passes the master list itself, so the adapter and dataList share
		// one list until the next search or setAllData.
		adapter.refreshData(dataList);
		
		// Re-attaching is required, or later typing would stop filtering.
		searchText.addTextChangedListener(this);
	}
}
