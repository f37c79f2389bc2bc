/*
 * Lists a grower's farms and lets the user search, pick, create one, or skip to a default farm;
 * the chosen farm goes back to the caller under CreateFarmLActivity.FARM. onCreate reads the
 * request name and grower id, shows any cached list at once and always asks the server as well.
 * The list reply is cached under a per-grower key and shown sorted through SearchFarm. Creating
 * opens CreateFarmLActivity and adds its result to the list, while skipping asks the server for
 * the grower's default farm. onHandleHttpResult tells the two replies apart by request code.
 */
package com.cylelia.smartsubmit.ui.activity.soil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.db.TempDataDao;
import com.cylelia.smartsubmit.model.Farm;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.User;
import com.cylelia.smartsubmit.ui.activity.BaseActivity;
import com.cylelia.smartsubmit.ui.adapter.FarmListAdapter;
import com.cylelia.smartsubmit.utils.JSONUtils;
import com.cylelia.smartsubmit.utils.ProtocolUtil;
import com.cylelia.smartsubmit.utils.search.SearchFarm;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FarmListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	public static final String REQUEST = "request";
	public static final int REQUEST_CODE_FARM = 1;
	public static final String ID = "id";
	public static final String TYPE = "type";
	@ViewInject(R.id.username_edittext)
	private EditText searchKeyEdittext = null;

	@ViewInject(R.id.data_listview)
	private ListView dataListView = null;
	private FarmListAdapter adapter = null;
	/**
	 * Cache key, the text farmlist_ plus the grower id, for example farmlist_42; set in
	 * loadFarmList and reused when the list reply is saved.
	 */
	private String farmlist_key = null;
	private String request;
	private String growerId;
	@ViewInject(R.id.search_edittext)
	private EditText searchText;
	private int type;
	private SearchFarm search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_farm_list);
		ViewUtils.inject(this);
		setTitle("Soil");
		// initData has to run first: it reads request and growerId from the intent and creates
		// search, which showData needs.
		initData();
		loadFarmList(request, growerId);
	}

	private void initData() {

		adapter = new FarmListAdapter(mContext);
		dataListView.setAdapter(adapter);
		dataListView.setOnItemClickListener(this);
		search = new SearchFarm(mContext, searchText, adapter);
		Intent intent = getIntent();
		this.request = intent.getStringExtra(REQUEST);
		this.growerId = intent.getStringExtra(ID);
	}

	private void loadFarmList(String request, String growerId) {
		farmlist_key = "farmlist_";
		farmlist_key += growerId;
		// 先查本地临时缓存
		String jsonString = TempDataDao.getJSON(farmlist_key, mContext);

		// 再查询服务器
		boolean showLoadDialog = true;
		if (!TextUtils.isEmpty(jsonString)) {
			// When a cached list is already on screen, the refresh runs without the loading
			// dialog.
			showLoadDialog = false;
			showData(jsonString);
		}

		User mUser = SmartData.getInstance().getUser();
		JSONObject params = new JSONObject();
		JSONUtils.put(params, "username", mUser.userName);
		JSONUtils.put(params, "request", request);
		// The grower id string on its own is the request data, both here and for the default-farm
		// request.
		JSONUtils.put(params, "requestdata", growerId);
		post(params.toString(), ProtocolUtil.POST_FIND_FARM, showLoadDialog, true);
	}

	private void getDefaultFarm(String growerId) {
		User mUser = SmartData.getInstance().getUser();
		JSONObject params = new JSONObject();
		JSONUtils.put(params, "username", mUser.userName);
		JSONUtils.put(params, "request", "REQ_FARM_DEFAULT");
		JSONUtils.put(params, "requestdata", growerId);
		// Its own request code keeps the default-farm reply apart from the list reply.
		post(params.toString(), ProtocolUtil.REQ_FARM_DEFAULT, true, true);
	}

	@OnClick({ R.id.create_famer_btn, R.id.skip_btn })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_famer_btn:
			Intent intent = new Intent(mContext, CreateFarmLActivity.class);
			intent.putExtra(CreateFarmLActivity.ID, this.growerId);
			intent.putExtra(CreateFarmLActivity.TYPE, 1);
			intent.putExtra(CreateFarmLActivity.ISADD, true);
			startActivityForResult(intent, REQUEST_CODE_FARM);
			break;
		case R.id.skip_btn:
			getDefaultFarm(this.growerId);
			break;
		default:
			break;
		}
	}

	private void showData(String result) {
		List<Farm> farmList = JSONUtils.parseFarmList(result);
		// Uses Farm's natural ordering, so Farm has to be Comparable; the sorted list becomes the
		// full data set that SearchFarm filters.
		Collections.sort(farmList);// 排序一下
		search.setAllData(farmList);
	}

	@Override
	protected void onHandleHttpResult(String result, int requestCode)
			throws JSONException {
		switch (requestCode) {
		case ProtocolUtil.POST_FIND_FARM: {
			// Each list reply replaces the cached copy, so the next visit shows this list first.
			TempDataDao.saveJSON(farmlist_key, result, mContext);// 缓存

			showData(result);
		}

			break;
		case ProtocolUtil.REQ_FARM_DEFAULT:
			Farm data = JSONUtils.parseFarm(result);
			// A reply without a farm id leaves the screen open and shows no message.
			if (data != null && !TextUtils.isEmpty(data.id)) {
				Intent intent = new Intent();
				intent.putExtra(CreateFarmLActivity.FARM, data);
				setResult(RESULT_OK, intent);
				finish();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_FARM:
			if (resultCode == RESULT_OK) {
				// A missing ISADD counts as an add, so only an explicit false replaces an existing
				// row instead of appending a new one.
				boolean isAdd = data.getBooleanExtra(CreateFarmLActivity.ISADD,
						true);
				Farm farm = (Farm) data.getSerializableExtra(CreateFarmLActivity.FARM);
				if (isAdd) {
					search.append(farm);
				} else {
					adapter.replace(farm);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped farm is returned under CreateFarmLActivity.FARM, the same key the
		// default-farm path uses, so the caller reads both the same way.
		adapter.selectIndex(position);
		Farm farm = (Farm) adapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra(CreateFarmLActivity.FARM, farm);
		setResult(RESULT_OK, intent);
		finish();
	}

}
