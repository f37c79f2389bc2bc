/*
 * Refreshes locally stored reference data by sending twelve POST requests in one batch and saving
 * each reply as a JSON string under its own key through TempDataDao. startUpdate shows a loading
 * dialog the user cannot cancel, bumps requestCount once per request, then starts each loader.
 * Each loader builds a JSON envelope of the current user's name, a request code and optional
 * request data, and hands it to post. post counts every reply, success or failure, and posts a
 * message to handler. Once the count matches requestCount, handler hides the dialog and reports
 * the result, calling the IOnUpdateSuccess callback only if the whole batch succeeded.
 */
package com.cylelia.smartsubmit.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.db.TempDataDao;
import com.cylelia.smartsubmit.model.Farm;
import com.cylelia.smartsubmit.model.Field;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.User;
import com.cylelia.smartsubmit.ui.view.LoadingDialog;
import com.cylelia.smartsubmit.utils.JSONUtils;
import com.cylelia.smartsubmit.utils.ProtocolUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class UpdateManager {
	public static final String Tag = "UpdateManager";
	private Context context;
	private int requestCount = 0; // 请求数量
	private int responseCount = 0; // 收到的响应数量（含失败）
	/**
	 * Once set to true, nothing in this class sets it back to false.
	 */
	private boolean failed = false; // 有响应失败或为空

	/**
	 * Receives the raw body of a successful reply; post calls it before sending the completion
	 * message, so the data is saved before the batch can be judged finished.
	 */
	public interface ISuccessCallback {
		public abstract void onsuccess(String result);
	}

	public UpdateManager(Context context) {
		this.context = context;
	}

	private IOnUpdateSuccess callback;

	/**
	 * Each increment comes just before its loader call, so requestCount ends at 12, the arg1 value
	 * the last reply's message must carry. A loader added without its increment would let the
	 * batch finish one reply early, and the twelfth reply would then be ignored by handler.
	 */
	public void startUpdate() {
		showDialog();

		requestCount++;
		loadGrowerFeed();

		requestCount++;
		loadGrowerSoil();

		requestCount++;
		loadGrowerPlant();

		requestCount++;
		loadFarmList();

		requestCount++;
		loadFieldList();

		// type 基础信息
		requestCount++;
		type_feed_type();
		requestCount++;
		type_package();
		requestCount++;
		type_option();
		requestCount++;
		type_plant_test();
		requestCount++;
		type_plant_crop();
		requestCount++;
		type_soil_test();
		requestCount++;
		type_soil_crop();
	}

	// 请求grower Feed 信息，并保存到数据库
	private void loadGrowerFeed() {
		// Reads the current user from the SmartData singleton. The nested requestdata object
		// carries the customer number and module code FEED, and the whole reply is stored under
		// grower_FEED.
		User user = SmartData.getInstance().getUser();
		JSONObject json = new JSONObject();
		JSONUtils.put(json, "custno", user.custNo);
		JSONUtils.put(json, "module", "FEED");

		JSONObject mList = new JSONObject();
		JSONUtils.put(mList, "username", user.userName);
		JSONUtils.put(mList, "request", "REQ_GROWER_FIND");
		JSONUtils.put(mList, "requestdata", json);
		post(mList.toString(), "加载grower feed", new ISuccessCallback() {
			@Override
			public void onsuccess(String result) {
				Log.d(Tag, "grower feed save to db start");
				TempDataDao.saveJSON("grower_FEED", result, context);
				Log.d(Tag, "grower feed save to db end");
			}
		});
	}

	// 请求grower Soil 信息，并保存到数据库
	private void loadGrowerSoil() {
		// Same envelope as loadGrowerFeed but with module SOIL; the reply is stored under
		// grower_SOIL.
		User user = SmartData.getInstance().getUser();
		JSONObject json = new JSONObject();
		JSONUtils.put(json, "custno", user.custNo);
		JSONUtils.put(json, "module", "SOIL");

		JSONObject mList = new JSONObject();
		JSONUtils.put(mList, "username", user.userName);
		JSONUtils.put(mList, "request", "REQ_GROWER_FIND");
		JSONUtils.put(mList, "requestdata", json);
		post(mList.toString(), "加载grower soil", new ISuccessCallback() {
			@Override
			public void onsuccess(String result) {
				Log.d(Tag, "grower soil save to db start");
				TempDataDao.saveJSON("grower_SOIL", result, context);
				Log.d(Tag, "grower soil save to db end");
			}
		});
	}

	// 请求grower Plant信息，并保存到数据库
	private void loadGrowerPlant() {
		// Same envelope as loadGrowerFeed but with module PLNT; the reply is stored under
		// grower_PLNT.
		User user = SmartData.getInstance().getUser();
		JSONObject json = new JSONObject();
		JSONUtils.put(json, "custno", user.custNo);
		JSONUtils.put(json, "module", "PLNT");

		JSONObject mList = new JSONObject();
		JSONUtils.put(mList, "username", user.userName);
		JSONUtils.put(mList, "request", "REQ_GROWER_FIND");
		JSONUtils.put(mList, "requestdata", json);
		post(mList.toString(), "加载grower plant", new ISuccessCallback() {
			@Override
			public void onsuccess(String result) {
				Log.d(Tag, "grower plant save to db start");
				TempDataDao.saveJSON("grower_PLNT", result, context);
				Log.d(Tag, "grower plant save to db end");
			}
		});
	}

	// 请求所有的farm List， 并保存到数据库
	private void loadFarmList() {
		User user = SmartData.getInstance().getUser();
		JSONObject mList = new JSONObject();
		JSONUtils.put(mList, "username", user.userName);
		JSONUtils.put(mList, "request", "REQ_FARM_FIND_BATCH");
		// Here requestdata is the bare user name string, not a nested object.
		JSONUtils.put(mList, "requestdata", user.userName);
		post(mList.toString(), "加载farm list", new ISuccessCallback() {
			@Override
			public void onsuccess(String result) {
				Log.d(Tag, "farm list save to db start");
				List<Farm> mList = JSONUtils.parseFarmList(result);
				// Sorting before grouping means each grower's list keeps the sorted order. For
				// example, sorted farms A(g1), B(g2), C(g1) and D with no grower id give g1 = [A,
				// C] and g2 = [B], while D is dropped.
				Collections.sort(mList); // 排序
				Map<String, List<Farm>> tempMap = new HashMap<String, List<Farm>>();
				for (Farm f : mList) {
					// Farms with a null or empty grower id cannot be keyed, so they are not saved
					// anywhere.
					if (!TextUtils.isEmpty(f.growerId)) {
						if (!tempMap.containsKey(f.growerId)) {
							tempMap.put(f.growerId, new ArrayList<Farm>());
						}
						tempMap.get(f.growerId).add(f);
					}
				}
				// Each grower's list becomes one JSON string, stored under farmlist_ followed by
				// the grower id, so later reads can load one grower's farms at a time.
				Map<String, String> jsonMap = JSONUtils.parseFarmMap(tempMap);
				for (String growerID : jsonMap.keySet()) {
					TempDataDao.saveJSON("farmlist_" + growerID,
							jsonMap.get(growerID), context);
				}
				Log.d(Tag, "farm list save to db end");
			}
		});
	}

	// 请求所有的field list 并保存到数据库
	private void loadFieldList() {
		User user = SmartData.getInstance().getUser();
		JSONObject mList = new JSONObject();
		JSONUtils.put(mList, "username", user.userName);
		JSONUtils.put(mList, "request", "REQ_FIELD_FIND_BATCH");
		JSONUtils.put(mList, "requestdata", user.userName);
		post(mList.toString(), "加载field list", new ISuccessCallback() {
			@Override
			public void onsuccess(String result) {
				Log.d(Tag, "field list save to db start");
				// Follows the same sort-then-group steps as loadFarmList, grouping fields by
				// farmId and skipping fields without one.
				List<Field> mList = JSONUtils.parseFieldList(result);
				Collections.sort(mList);// 排序
				Map<String, List<Field>> tempMap = new HashMap<String, List<Field>>();
				for (Field f : mList) {
					if (!TextUtils.isEmpty(f.farmId)) {
						if (!tempMap.containsKey(f.farmId)) {
							tempMap.put(f.farmId, new ArrayList<Field>());
						}
						tempMap.get(f.farmId).add(f);
					}
				}
				// One JSON string per farm, stored under fieldlist_ followed by the farm id.
				Map<String, String> jsonMap = JSONUtils.parseFieldMap(tempMap);
				for (String farmId : jsonMap.keySet()) {
					TempDataDao.saveJSON("fieldlist_" + farmId,
							jsonMap.get(farmId), context);
				}
				Log.d(Tag, "field list save to db end");
			}
		});
	}

	/**
	 * The type loaders send only the user name and a request code, except the two soil ones. Each
	 * stores the reply unparsed under a key equal to the method name.
	 */
	private void type_feed_type() {
		User user = SmartData.getInstance().getUser();
		JSONObject mList = new JSONObject();
		JSONUtils.put(mList, "username", user.userName);
		JSONUtils.put(mList, "request", "REQ_GET_FEED_FEEDTYPE");
		post(mList.toString(), "加载type_feed_type", new ISuccessCallback() {
			@Override
			public void onsuccess(String result) {
				Log.d(Tag, "type_feed_type save to db start");
				TempDataDao.saveJSON("type_feed_type", result,
						context);
				Log.d(Tag, "type_feed_type save to db end");
			}
		});
	}

	private void type_package() {
		User user = SmartData.getInstance().getUser();
		JSONObject mList = new JSONObject();
		JSONUtils.put(mList, "username", user.userName);
		JSONUtils.put(mList, "request", "REQ_GET_FEED_PACKAGE");
		post(mList.toString(), "加载type_package", new ISuccessCallback() {
			@Override
			public void onsuccess(String result) {
				Log.d(Tag, "type_package save to db start");
				TempDataDao.saveJSON("type_package", result,
						context);
				Log.d(Tag, "type_package save to db end");
			}
		});
	}

	private void type_option() { // 只有feed才有option
		User user = SmartData.getInstance().getUser();
		JSONObject mList = new JSONObject();
		JSONUtils.put(mList, "username", user.userName);
		JSONUtils.put(mList, "request", "REQ_GET_FEED_FEECODE");
		post(mList.toString(), "加载type_option", new ISuccessCallback() {
			@Override
			public void onsuccess(String result) {
				Log.d(Tag, "type_option save to db start");
				TempDataDao.saveJSON("type_option", result,
						context);
				Log.d(Tag, "type_option save to db end");
			}
		});
	}

	private void type_plant_test() {
		User user = SmartData.getInstance().getUser();
		JSONObject mList = new JSONObject();
		JSONUtils.put(mList, "username", user.userName);
		JSONUtils.put(mList, "request", "REQ_GET_PLANT_FEECODE");
		post(mList.toString(), "加载type_plant_test", new ISuccessCallback() {
			@Override
			public void onsuccess(String result) {
				Log.d(Tag, "type_plant_test save to db start");
				TempDataDao.saveJSON("type_plant_test", result,
						context);
				Log.d(Tag, "type_plant_test save to db end");
			}
		});
	}

	private void type_plant_crop() {
		User user = SmartData.getInstance().getUser();
		JSONObject mList = new JSONObject();
		JSONUtils.put(mList, "username", user.userName);
		JSONUtils.put(mList, "request", "REQ_GET_PLANT_CROP");
		post(mList.toString(), "加载type_plant_crop", new ISuccessCallback() {
			@Override
			public void onsuccess(String result) {
				Log.d(Tag, "type_plant_crop save to db start");
				TempDataDao.saveJSON("type_plant_crop",
						result, context);
				Log.d(Tag, "type_plant_crop save to db end");
			}
		});
	}

	private void type_soil_test() {
		User user = SmartData.getInstance().getUser();
		JSONObject mList = new JSONObject();
		JSONUtils.put(mList, "username", user.userName);
		JSONUtils.put(mList, "request", "REQ_GET_SOIL_FEECODE");
		// The soil lookups add the fixed string East as requestdata, unlike the other type
		// loaders.
		JSONUtils.put(mList, "requestdata", "East");
		post(mList.toString(), "加载type_soil_test", new ISuccessCallback() {
			@Override
			public void onsuccess(String result) {
				Log.d(Tag, "type_soil_test save to db start");
				TempDataDao.saveJSON("type_soil_test",
						result, context);
				Log.d(Tag, "type_soil_test save to db end");
			}
		});
	}

	private void type_soil_crop() {
		User user = SmartData.getInstance().getUser();
		JSONObject mList = new JSONObject();
		JSONUtils.put(mList, "username", user.userName);
		JSONUtils.put(mList, "request", "REQ_GET_SOIL_CROP");
		JSONUtils.put(mList, "requestdata", "East");
		post(mList.toString(), "加载type_soil_crop", new ISuccessCallback() {
			@Override
			public void onsuccess(String result) {
				Log.d(Tag, "type_soil_crop save to db start");
				TempDataDao.saveJSON("type_soil_crop",
						result, context);
				Log.d(Tag, "type_soil_crop save to db end");
			}
		});
	}

	// 加载框
	private LoadingDialog mLoadingDialog;

	private void showDialog() {
		// A new dialog is built only when none exists or the old one is hidden, so repeated calls
		// reuse a dialog that is already on screen.
		if (null == mLoadingDialog || !mLoadingDialog.isShowing()) {
			mLoadingDialog = new LoadingDialog(context, R.style.dialog_white);
			// Not cancelable, so the user cannot dismiss it before handler finishes the batch.
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.show();
	}

	private void dissDialog() {
		if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
			try {
				// Any exception from dismiss is swallowed, so the result toast and callback in
				// handler still run.
				mLoadingDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * handles http request
	 * 
	 * @param mList
	 * @param tag
	 * @param htmlListener
	 */
	protected void post(final String mList, final String tag,
			final ISuccessCallback htmlListener) {
		Log.d("BaseActivity", "mList>>" + mList);
		Log.d("BaseActivity", "url>>" + ProtocolUtil.getServerUrl());

		RequestParams params = new RequestParams();
		HttpEntity bodyEntity = null;
		try {
			// The JSON text is sent as the raw UTF-8 request body. UTF-8 is a charset every Java
			// platform supports, so the catch below does not run in practice.
			bodyEntity = new StringEntity(mList, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(bodyEntity);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ProtocolUtil.getServerUrl(), params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						Log.d(Tag, tag + "start-------------");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// An empty body still reaches htmlListener and is saved; only afterwards
						// does it mark the batch failed through msg.what.
						String result = responseInfo.result;
						Log.d(Tag, tag + "  onSuccess-------------");
						Log.d(Tag, result);
						responseCount++;// 响应数量增加
						if (null != htmlListener) {
							htmlListener.onsuccess(result);
						}
						Message msg = new Message();
						// 1 marks a non-empty body and 0 marks an empty body or a failure.
						msg.what = TextUtils.isEmpty(result) ? 0 : 1;
						// The count this response reached, so only the last one completes the batch.
						msg.arg1 = responseCount;
						handler.sendMessage(msg);
					}

					// htmlListener is not called here, so nothing is saved for this request, but
					// the reply still counts toward completion.
					@Override
					public void onFailure(HttpException error, String msg) {
						// 失败
						responseCount++;// 响应数量增加，但是这个响应是失败的
						Log.d(Tag, tag + "onFailure-------------");
						Message m = new Message();
						m.what = 0;
						m.arg1 = responseCount;
						handler.sendMessage(m);
					}
				});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on every message. An empty body or a failure marks the batch failed. Completion
			// comes with the message of the last response, whenever the earlier ones are handled.
			// The requestCount > 0 check keeps it from firing before startUpdate has run.
			if (msg.what == 0) {
				failed = true;
			}
			// Example: the 7th reply fails and the other 11 succeed. The message with arg1 7 sets
			// failed, and the message with arg1 12 dismisses the dialog and shows the failure
			// toast without calling callback.
			if (requestCount == msg.arg1 && requestCount > 0) {
				Log.d(Tag, "-----------------------数据加载完毕-----------------------");
				dissDialog();
				if (failed) {
					Toast.makeText(context,"data update failed",Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(context,"data update success",Toast.LENGTH_SHORT).show();
				if (callback != null) {
					callback.onUpdateSuccess();
				}
			}
		};
	};

	/**
	 * Must be set before the last response is handled. It is invoked once per completed batch in
	 * which every request answered with a body.
	 */
	public void setCallback(IOnUpdateSuccess callback) {
		this.callback = callback;
	}

	/**
	 * Implemented by the caller to learn that all twelve replies arrived with non-empty bodies.
	 */
	public interface IOnUpdateSuccess {
		public void onUpdateSuccess();
	}
}
