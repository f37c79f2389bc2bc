/*
 * Lets the user pick one field of a farm and hands it back to the caller as a "field" extra with
 * RESULT_OK. onCreate reads the request name and farm id from the intent. loadFieldList then shows
 * any cached list and posts a request whose reply, under code 3, refreshes the cache and feeds the
 * shared SearchField through showData. The skip button asks the server for a default field
 * instead. Creating a field opens CreateFieldActivity, and its result is merged back into the
 * list.
 */
package com.cylelia.smartsubmit.ui.activity.soil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.db.TempDataDao;
import com.cylelia.smartsubmit.model.Field;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.User;
import com.cylelia.smartsubmit.ui.activity.BaseActivity;
import com.cylelia.smartsubmit.ui.adapter.FieldListAdapter;
import com.cylelia.smartsubmit.utils.JSONUtils;
import com.cylelia.smartsubmit.utils.ProtocolUtil;
import com.cylelia.smartsubmit.utils.search.SearchField;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FieldListActivity extends BaseActivity implements OnItemClickListener {

	/**
	 * Request code for CreateFieldActivity, matched again in onActivityResult.
	 */
	public static final int REQUEST_CODE_FIELD = 1;

	public static final String TYPE = "type";

	public static final String ID = "id";

	/**
	 * Used both as the intent extra key and as the "request" key in the JSON payloads.
	 */
	public static final String REQUEST = "request";
	@ViewInject(R.id.search_edittext)
	private EditText searchText;
	@ViewInject(R.id.farm_textview)
	private TextView topTextView;

	@ViewInject(R.id.create_famer_btn)
	private Button createBtn;

	@ViewInject(R.id.username_edittext)
	private EditText searchKeyEdittext = null;

	@ViewInject(R.id.data_listview)
	private ListView dataListView = null;

	private FieldListAdapter adapter = null;

	/**
	 * Set by loadFieldList and reused when the code-3 reply arrives, so the reply is cached under
	 * the key of the farm that was requested.
	 */
	private String fieldlist_key = null;

	private int type;

	private String farmId;

	private String request;
	
	private SearchField search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_farm_list);
		ViewUtils.inject(this);
		setTitle("Soil");
		topTextView.setText("Field");
		createBtn.setText("Create Field");
		// initData has to run first, since it sets request and farmId and creates the SearchField
		// that showData writes into.
		initData();
		loadFieldList(request,farmId);
		
	}

	private void initData() {
		adapter = new FieldListAdapter(mContext);
		dataListView.setAdapter(adapter);
		this.dataListView.setOnItemClickListener(this);
		
		search = new SearchField(mContext, this.searchText, adapter);

		Intent intent = getIntent();
		request = intent.getStringExtra(REQUEST);
		farmId = intent.getStringExtra(ID);
	}

	/**
	 * For id "12" the cache key is "fieldlist_12". A cached list is shown at once and the refresh
	 * runs without a load dialog; only with no cache does the user see the dialog.
	 */
	private void loadFieldList(String request,String id) {
		fieldlist_key = "fieldlist_";
		fieldlist_key = fieldlist_key + id;
		String fieldlist_temp = TempDataDao.getJSON(fieldlist_key, mContext);
		// show the cached list first and load quietly in that case
		boolean showLoadDialog = true;
		if (!TextUtils.isEmpty(fieldlist_temp)) {
			showLoadDialog = false;
			showData(fieldlist_temp);
		}

		User user = SmartData.getInstance().getUser();
		JSONObject root = new JSONObject();
		JSONUtils.put(root, "username", user.userName);
		JSONUtils.put(root, REQUEST, request);
		JSONUtils.put(root, "requestdata", id);
		// Request code 3 is what routes the reply to the list branch of onHandleHttpResult.
		post(root.toString(), 3, showLoadDialog, true);
	}

	private void getDefaultField(String farmId) {
		User user = SmartData.getInstance().getUser();
		JSONObject root = new JSONObject();
		JSONUtils.put(root, "username", user.userName);
		JSONUtils.put(root, REQUEST, "REQ_FIELD_DEFAULT");
		JSONUtils.put(root, "requestdata", farmId);
		// The reply comes back under this request code, which returns the default field and
		// closes this screen.
		post(root.toString(), ProtocolUtil.REQ_FIELD_DEFAULT, true, true);
	}



	@OnClick({ R.id.create_famer_btn, R.id.skip_btn })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_famer_btn:
			Intent createField = new Intent(mContext,
					CreateFieldActivity.class);
			createField.putExtra("type", 1);
			createField.putExtra("id", farmId);
			createField.putExtra("isAdd", true);
			startActivityForResult(createField, REQUEST_CODE_FIELD);
			break;
		case R.id.skip_btn:
			getDefaultField(farmId);
			break;
		}
	}

	@Override
	protected void onHandleHttpResult(String result, int requestCode)
			throws JSONException {
		switch (requestCode) {
		case 3:
			// The reply overwrites the cache before it is shown, so the next visit starts from
			// this list.
			TempDataDao.saveJSON(fieldlist_key, result, mContext);
			showData(result);
			break;
		case ProtocolUtil.REQ_FIELD_DEFAULT:
			Field d = JSONUtils.parseField(result);
			// A reply with no field or an empty id leaves the screen open and shows no message.
			if (d != null && !TextUtils.isEmpty(d.id)) {
				Intent field = new Intent();
				field.putExtra("field", d);
				this.setResult(Activity.RESULT_OK, field);
				this.finish();
			}
			break;
		}
	}

	/**
	 * Collections.sort uses Field's natural ordering. setAllData replaces the full list that
	 * search filtering works from.
	 */
	private void showData(String fieldlistTemp) {
		List<Field> data = JSONUtils.parseFieldList(fieldlistTemp);
		Collections.sort(data);
		search.setAllData(data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_FIELD:
			if (resultCode == Activity.RESULT_OK) {
				// The flag defaults to true, so a result without "isAdd" is appended as a new
				// field rather than replacing an existing one.
				boolean isAdd = data.getBooleanExtra(
						"isAdd", true);
				Field model = (Field) data
						.getSerializableExtra("field");
				if (isAdd) {
					search.append(model);
				} else {
					adapter.replace(model);
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The field at the clicked position is returned at once, and the screen closes.
		adapter.selectIndex(position);
		Field field = (Field) adapter.getItem(position);

		Intent fieldResult = new Intent();
		fieldResult.putExtra("field", field);

		this.setResult(Activity.RESULT_OK, fieldResult);
		this.finish();
	}
}
