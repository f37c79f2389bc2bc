/*
 * Lets the user pick a grower for one of three sample modules (feed, soil, plant tissue) and
 * returns the chosen grower to the calling screen with RESULT_OK under the extra "grower". On
 * start it takes the module from the launching intent's integer extra. It shows any cached list
 * for that module at once, then asks the server for a fresh list, whose reply replaces both the
 * cache and the display. The search helper is given the search field, the adapter and the full
 * list through setAllData and append. A new grower can be made in a child screen and merged in on
 * return, and the skip button asks the server for a default grower instead.
 */
package com.cylelia.smartsubmit.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.db.TempDataDao;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.User;
import com.cylelia.smartsubmit.model.soil.Grower;
import com.cylelia.smartsubmit.ui.activity.BaseActivity;
import com.cylelia.smartsubmit.ui.activity.soil.AddUpdateGrowerActivity;
import com.cylelia.smartsubmit.ui.adapter.GrowerListAdapter;
import com.cylelia.smartsubmit.utils.JSONUtils;
import com.cylelia.smartsubmit.utils.ProtocolUtil;
import com.cylelia.smartsubmit.utils.search.SearchGrower;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowerListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Same key string as SearchActivity.TYPE, which is the constant onCreate actually reads, so
	 * callers may use either one.
	 */
	public static final String TYPE = "type";
	@ViewInject(R.id.search_edittext)
	private EditText searchText;
	@ViewInject(R.id.data_listview)
	private ListView dataListView = null;
	@ViewInject(R.id.create_famer_btn)
	private Button createBtn;
	private GrowerListAdapter adapter = null;
	/**
	 * Module code sent to the server: FEED, SOIL or PLNT. It is fixed in onCreate and reused by
	 * the skip button.
	 */
	private String module = "";
	/**
	 * Cache key for the grower list. onCreate appends the module, giving for example grower_SOIL
	 * for type 1, so each module keeps its own cached list.
	 */
	private String grower_key = "grower_";
	/**
	 * 0 is feed, 1 is soil and any other value is plant tissue. It is passed on as smpltype when a
	 * grower is created.
	 */
	private int type;
	private SearchGrower search;
	/**
	 * Request code for the create-grower screen; onActivityResult acts only on this code.
	 */
	public static final int REQUEST_CODE_GROWER = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_famer_list);
		ViewUtils.inject(this);
		// initData must run after injection, since it uses dataListView and searchText. It must
		// also run before the branches below, which call adapter.setType.
		initData();
		// A missing extra gives 0, so the screen falls back to the feed module.
		type = getIntent().getIntExtra(SearchActivity.TYPE, 0);
		String request;
		if (type == 0) {
			setTitle("Feed");
			createBtn.setText("Create Grower");
			module = "FEED";
			request = "REQ_GROWER_FIND";
			adapter.setType(0);
			grower_key += module;
		} else if (1 == type) {
			setTitle("Soil");
			createBtn.setText("Create Grower");
			module = "SOIL";
			request = "REQ_GROWER_FIND";
			adapter.setType(1);
			grower_key += module;
		} else {
			setTitle("Plant tissue");
			createBtn.setText("Create Grower");
			module = "PLNT";
			request = "REQ_GROWER_FIND";
			adapter.setType(2);
			grower_key += module;
		}
		loadGrowerList(module, request);
	}

	private void initData() {
		adapter = new GrowerListAdapter(mContext);
		dataListView.setAdapter(adapter);
		dataListView.setOnItemClickListener(this);
		search = new SearchGrower(mContext, searchText, adapter);
	}

	private void loadGrowerList(String module, String request) {
		// Cached JSON from an earlier reply is shown straight away, so the list appears before the
		// network returns. The request is still sent to refresh it.
		String tempData = TempDataDao.getJSON(grower_key, mContext);
		boolean showLoadDialog = true;
		if (!TextUtils.isEmpty(tempData)) {
			showGrowerList(tempData);
			// With cached data already on screen, the post is made with showLoadDialog false.
			showLoadDialog = false;
		}
		User user = SmartData.getInstance().getUser();
		// Request body is {username, request, requestdata:{custno, module}}, built from the
		// logged-in user held by SmartData. getDefaultGrower uses the same shape.
		JSONObject obj = new JSONObject();
		JSONUtils.put(obj, "custno", user.custNo);
		JSONUtils.put(obj, "module", module);

		JSONObject params = new JSONObject();
		JSONUtils.put(params, "username", user.userName);
		JSONUtils.put(params, "request", request);
		JSONUtils.put(params, "requestdata", obj);
		// The tag routes the reply to the grower-list case in onHandleHttpResult.
		post(params.toString(), ProtocolUtil.POST_FIND_GROWER, showLoadDialog, true);
	}

	/**
	 * Asks the server for a default grower of the given module. onHandleHttpResult closes this
	 * screen only if a grower with an id comes back.
	 */
	private void getDefaultGrower(String module) {
		User user = SmartData.getInstance().getUser();
		JSONObject obj = new JSONObject();
		JSONUtils.put(obj, "custno", user.custNo);
		JSONUtils.put(obj, "module", module);

		JSONObject params = new JSONObject();
		JSONUtils.put(params, "username", user.userName);
		JSONUtils.put(params, "request", "REQ_GROWER_DEFAULT");
		JSONUtils.put(params, "requestdata", obj);
		// The tag routes the reply to the default-grower case in onHandleHttpResult.
		post(params.toString(), ProtocolUtil.REQ_GROWER_DEFAULT, true, true);
	}

	@OnClick({ R.id.create_famer_btn, R.id.theam_back_imageview, R.id.create_famer_btn, R.id.skip_btn })
	private void onClick(View v) {
		// Create opens the grower editor in add mode for this module's type, and skip requests the
		// default grower. The back image closes the screen without setting a result.
		switch (v.getId()) {
		case R.id.create_famer_btn:
			Intent farmIntent = new Intent(mContext, AddUpdateGrowerActivity.class);
			farmIntent.putExtra("smpltype", type);
			farmIntent.putExtra("isAdd", true);
			startActivityForResult(farmIntent, REQUEST_CODE_GROWER);
			break;
		case R.id.skip_btn:
			getDefaultGrower(module);
			break;
		case R.id.theam_back_imageview:
			finish();
			break;
		}
	}

	/**
	 * Parses a grower-list reply, sorts it by Grower's own ordering, and gives the full list to
	 * the search helper. Both cached and fresh replies go through here.
	 */
	private void showGrowerList(String json) {
		List<Grower> list = JSONUtils.parseGrowerList(json);
		Collections.sort(list);
		search.setAllData(list);
	}

	@Override
	protected void onHandleHttpResult(String json, int arg) throws JSONException {

		switch (arg) {
		// grower list response
		case ProtocolUtil.POST_FIND_GROWER:
			// The raw reply is cached before it is displayed, so the next open of this module
			// starts from it.
			TempDataDao.saveJSON(grower_key, json, mContext);
			showGrowerList(json);
			break;
		// default grower response
		case ProtocolUtil.REQ_GROWER_DEFAULT:
			Grower grower = JSONUtils.parseAddGrower(json);
			// A null parse or an empty id leaves the screen open with no result.
			if (grower != null) {
				if (!TextUtils.isEmpty(grower.id)) {
					Intent farmIntent = new Intent();
					farmIntent.putExtra("grower", grower);
					setResult(RESULT_OK, farmIntent);
					finish();
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_GROWER:
			if (resultCode == RESULT_OK) {
				try {
					// A missing isAdd flag counts as an add. Added growers go through the search
					// helper so its full list grows, and edited ones are swapped in the adapter by
					// replace. Any exception, for example from a null data intent, is swallowed
					// and the list stays as it was.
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Marks the row selected, then returns that grower to the caller under the extra grower
		// and closes.
		adapter.selectIndex(position);
		Grower grower = (Grower) adapter.getItem(position);
		Intent farmIntent = new Intent();
		farmIntent.putExtra("grower", grower);
		setResult(RESULT_OK, farmIntent);
		finish();
	}
}
