/*
 * Lists the growers of one module (feed, soil or plant tissue) for browsing and searching; it
 * never returns a selection to its caller. The module comes from the integer TYPE extra and the
 * screen title from the TITLE extra. The grower list is fetched once from the server on start,
 * with the load dialog flag set. Every server reply is parsed as a grower list and handed to the
 * search helper, which also holds the search field and the adapter.
 */
package com.cylelia.smartsubmit.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.User;
import com.cylelia.smartsubmit.model.soil.Grower;
import com.cylelia.smartsubmit.ui.activity.BaseActivity;
import com.cylelia.smartsubmit.ui.adapter.SearchAdapter;
import com.cylelia.smartsubmit.utils.JSONUtils;
import com.cylelia.smartsubmit.utils.ProtocolUtil;
import com.cylelia.smartsubmit.utils.search.SearchGrowerSearch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
	/**
	 * Integer extra: 0 is feed, 1 is soil and any other value is plant tissue. GrowerListActivity
	 * also reads its module type under this key.
	 */
	public static final String TYPE = "type";

	@ViewInject(R.id.top_title_textview)
	private TextView topTipTextView;
	@ViewInject(R.id.search_edittext)
	private EditText searchText;
	@ViewInject(R.id.data_listview)
	private ListView dataListView = null;
	private SearchAdapter adapter = null;
	private SearchGrowerSearch search;
	/**
	 * Request code checked in onActivityResult; it has the same value as in GrowerListActivity.
	 */
	public static final int REQUEST_CODE_GROWER = 1;
	public static final String TITLE = "title";
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		ViewUtils.inject(this);
		// initData runs first because adapter.setModuleType below needs the adapter.
		initData();
		String title = getIntent().getStringExtra(TITLE);
		setTitle(title);
		String module = "";
		String request;
		// A missing extra gives 0, the feed module.
		type = getIntent().getIntExtra(TYPE, 0);
		if (type == 0) {
			module = "FEED";
			request = "REQ_GROWER_FIND";
			topTipTextView.setText("Grower");
		} else if (1 == type) {
			module = "SOIL";
			request = "REQ_GROWER_FIND";
			topTipTextView.setText("Grower");
		} else {
			module = "PLNT";
			request = "REQ_GROWER_FIND";
			topTipTextView.setText("Grower");
		}
		// The adapter is told the module code before any data arrives.
		adapter.setModuleType(module);
		loadGrowerList(module, request);
	}

	private void initData() {
		adapter = new SearchAdapter(mContext);
		dataListView.setAdapter(adapter);
		search = new SearchGrowerSearch(mContext, searchText, adapter);
	}

	/**
	 * Uses the same request body as GrowerListActivity, but no cache is read or written. The list
	 * therefore stays empty until the reply arrives.
	 */
	private void loadGrowerList(String module, String request) {
		User user = SmartData.getInstance().getUser();
		JSONObject obj = new JSONObject();
		JSONUtils.put(obj, "custno", user.custNo);
		JSONUtils.put(obj, "module", module);

		JSONObject params = new JSONObject();
		JSONUtils.put(params, "username", user.userName);
		JSONUtils.put(params, "request", request);
		JSONUtils.put(params, "requestdata", obj);
		// The tag is sent, but onHandleHttpResult ignores it.
		post(params.toString(), ProtocolUtil.POST_FIND_GROWER, true, true);
	}

	@OnClick({ R.id.theam_back_imageview })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.theam_back_imageview:
			finish();
			break;
		}
	}

	@Override
	protected void onHandleHttpResult(String json, int arg) throws JSONException {
		// Unlike GrowerListActivity, this class does not sort the parsed list.
		List<Grower> list = JSONUtils.parseGrowerList(json);
		search.setAllData(list);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_GROWER:
			if (resultCode == RESULT_OK) {
				try {
					// As in GrowerListActivity, a missing isAdd flag means an add through the
					// search helper, and false means a replace in the adapter. Any exception
					// leaves the list unchanged.
					Grower grower = (Grower) data.getSerializableExtra("grower");
					boolean isAdd = data.getBooleanExtra("isAdd", true);
					if (isAdd) {
						search.append(grower);
					} else {
						adapter.replace(grower);
					}
				} catch (Exception e) {
				}
			}
			break;
		}
	}
}
