/*
 * Shows a pick list of options chosen by the "type" intent extra and returns the tapped row to the
 * caller. Cut and appearance use fixed lists built in code. Every other handled type first shows
 * the reply cached under its jsonKey in TempDataDao and then posts a server request, whose reply
 * is cached again and shown. Parsed lists go through SearchOptionValue, which wraps the current
 * adapter, so initData must create search before loadDataList runs. onItemClick puts id, name and
 * yield into the result intent and finishes.
 */
package com.cylelia.smartsubmit.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.db.TempDataDao;
import com.cylelia.smartsubmit.model.NameValue;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.User;
import com.cylelia.smartsubmit.ui.activity.BaseActivity;
import com.cylelia.smartsubmit.ui.adapter.SelectOption11Adapter;
import com.cylelia.smartsubmit.ui.adapter.SelectOption1Adapter;
import com.cylelia.smartsubmit.ui.adapter.SelectOption2Adapter;
import com.cylelia.smartsubmit.ui.adapter.SelectOption3Adapter;
import com.cylelia.smartsubmit.ui.adapter.SelectOptionBaseAdapter;
import com.cylelia.smartsubmit.utils.JSONUtils;
import com.cylelia.smartsubmit.utils.search.SearchOptionValue;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed ->Cut,Feed Type,Package, Feed Code<br />
 *
 */
public class SelectOptionActivity extends BaseActivity  implements AdapterView.OnItemClickListener {


    /**
     * 1.Cut 。4个选项<br />
     */
    public static final int TYPE_CUT = 1;

    /**
     * 2.Feed Type。<br />
     */
    public static final int TYPE_FEED_TYPE = 2;

    /**
     * 3.Package<br />
     */
    public static final int TYPE_PACKAGE = 3;

    /**
     * 4.Option。Feed Code <br />
     */
    public static final int TYPE_OPTION = 4;

    /**
     * 5.Plant Test。Feed Code <br />
     */
    public static final int TYPE_Plant_Test = 5;

    /**
     *8.Plant Crop <br />
     */
    public static final int TYPE_Plant_Crop = 8;

    /**
     * 9.Appearance <br />
     */
    public static final int TYPE_Appearance = 9;

    /**
     * 10.Soil Test。Feed Code <br />
     */
    public static final int TYPE_Soil_Test = 10;

    /**
     * 15.Soil Crop <br />
     */
    public static final int TYPE_Soil_Crop = 15;


    /**
     * Picks the adapter, the server request and the cache key in initData. It falls back to
     * TYPE_CUT when the intent carries no "type".
     */
    private int type;

    /**
     * Filled by ViewUtils.inject in onCreate, so this and the other injected views are null until
     * setContentView and inject have run.
     */
    @ViewInject(R.id.data_listview)
    private ListView dataListView;


    @ViewInject(R.id.search_edittext)
    private EditText searchText;

    /**
     * Hidden for the cut and appearance lists, which are fixed and have nothing to search.
     */
    @ViewInject(R.id.search_layout)
    private LinearLayout search_layout;

    /**
     * Created in initData for each type that has a search; loadDataList and onHandleHttpResult
     * both call setAllData on it.
     */
    private SearchOptionValue search;
    /**
     * Replaced in initData for most types; onItemClick reads rows from whichever adapter is
     * current, so the adapter set on the list view must be this one.
     */
    private SelectOptionBaseAdapter adapter;

    public static final String TITLE = "title";
    public static final String TYPE = "type";


    /**
     * Cache key for TempDataDao, set per type before loadDataList; it stays empty for cut and
     * appearance, which never load from the server.
     */
    private String jsonKey="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_select_option);
        ViewUtils.inject(this);

        hidAbout();

        // Default adapter so the list has one before initData; the appearance case keeps using it.
        adapter =new SelectOption1Adapter(mContext);
        dataListView.setAdapter(adapter);

        initData();
    }

    private void initData() {
        // The listener is on the ListView itself, so it survives the adapter swaps below.
        dataListView.setOnItemClickListener(this);
        Intent intent = getIntent();
        String title = intent.getStringExtra(TITLE);
        setTitle(title);

        // A missing extra means TYPE_CUT; a value matched by no case leaves the list empty with
        // the default adapter.
        type = intent.getIntExtra(TYPE, TYPE_CUT);
        switch (type) {
            case TYPE_CUT:
                adapter =new SelectOption1Adapter(mContext);
                dataListView.setAdapter(adapter);

                adapter.refreshData(getCutValue());
                search_layout.setVisibility(View.GONE);
                break;
            // Each server-backed case keeps the same order: set the cache key, build and attach
            // the adapter, wrap it in search, then load.
            case TYPE_FEED_TYPE:
                jsonKey="type_feed_type";
                adapter =new SelectOption1Adapter(mContext);
                dataListView.setAdapter(adapter);

                search = new SearchOptionValue(mContext, searchText, adapter);
                loadDataList("REQ_GET_FEED_FEEDTYPE");
                break;
            case TYPE_PACKAGE:
                jsonKey="type_package";
                adapter =new SelectOption3Adapter(mContext);
                dataListView.setAdapter(adapter);

                search = new SearchOptionValue(mContext, searchText, adapter);
                loadDataList("REQ_GET_FEED_PACKAGE");
                break;
            case TYPE_OPTION:
                jsonKey="type_option";
                adapter =new SelectOption2Adapter(mContext);
                dataListView.setAdapter(adapter);

                search = new SearchOptionValue(mContext, searchText, adapter);
                loadDataList("REQ_GET_FEED_FEECODE");
                break;
            case TYPE_Plant_Test:
                jsonKey="type_plant_test";
                adapter =new SelectOption11Adapter(mContext);
                dataListView.setAdapter(adapter);

                search = new SearchOptionValue(mContext, searchText, adapter);
                loadDataList("REQ_GET_PLANT_FEECODE");
                break;
            case TYPE_Plant_Crop:
                jsonKey="type_plant_crop";
                adapter =new SelectOption3Adapter(mContext);
                dataListView.setAdapter(adapter);


                search = new SearchOptionValue(mContext, searchText, adapter);
                loadDataList("REQ_GET_PLANT_CROP");
                break;
            case TYPE_Appearance:
                // Uses the adapter created in onCreate rather than a new one.
                adapter.refreshData(getAppearanceValue());
                search_layout.setVisibility(View.GONE);

                search = new SearchOptionValue(mContext, searchText, adapter);
                break;
            case TYPE_Soil_Test:
                jsonKey="type_soil_test";
                adapter =new SelectOption11Adapter(mContext);
                dataListView.setAdapter(adapter);

                search = new SearchOptionValue(mContext, searchText, adapter);
                // Soil types use the two-argument overload, which also sends "East" as
                // requestdata.
                loadDataList("REQ_GET_SOIL_FEECODE","East");
                break;
            case TYPE_Soil_Crop:
                jsonKey="type_soil_crop";
                adapter =new SelectOption2Adapter(mContext);
                dataListView.setAdapter(adapter);

                search = new SearchOptionValue(mContext, searchText, adapter);
                loadDataList("REQ_GET_SOIL_CROP","East");
                break;
            default:
                break;

        }

    }


    /**
     * Codes "1" to "4" with ordinal labels; the code is what onItemClick returns as "id".
     */
    private List<NameValue> getCutValue() {
        List<NameValue> list=new ArrayList<NameValue>();
        list.add(new NameValue("1","1ST"));
        list.add(new NameValue("2","2ND"));
        list.add(new NameValue("3","3RD"));
        list.add(new NameValue("4","4TH"));
        return list;
    }


    private List<NameValue> getAppearanceValue() {
        List<NameValue> list=new ArrayList<NameValue>();
        list.add(new NameValue("1","Normal"));
        list.add(new NameValue("2","Abnormal"));
        return list;
    }

    /**
     * Cached rows are shown at once if any exist, and the request is posted either way, so the
     * list is refreshed when the reply reaches onHandleHttpResult.
     */
    private void loadDataList(String request)
    {
        String json = TempDataDao.getJSON(jsonKey, mContext);
        List<NameValue> list;
        boolean isShowNetMsg=true;
        // TextUtils.isEmpty treats both null and "" as no cache.
        if(!TextUtils.isEmpty(json)) //取临时数据
        {
            // Plant crop replies need their own parser; every other type shares
            // parseNameValueList.
            switch (type) {
                case TYPE_Plant_Crop:
                    list = JSONUtils.parseNameValueListPlantCrop(json);
                    search.setAllData(list);
                    break;
                default:
                    list = JSONUtils.parseNameValueList(json);
                    search.setAllData(list);
                    break;
            }
            // With cached rows already on screen, post is told not to show its network message.
            isShowNetMsg = false;
        }

        // Reads the user held by SmartData; its userName is sent as "username".
        User mUser= SmartData.getInstance().getUser();
        final JSONObject data = new JSONObject();
        JSONUtils.put(data, "username", mUser.userName);
        JSONUtils.put(data, "request", request);

        post(data.toString(), 3, isShowNetMsg,true);
    }

    /**
     * Same as the one-argument version, with requestData added to the body as "requestdata".
     */
    private void loadDataList(String request,String requestData)
    {

        String json = TempDataDao.getJSON(jsonKey, mContext);
        List<NameValue> list;
        boolean isShowNetMsg = true;
        if(!TextUtils.isEmpty(json)) //取临时数据
        {
            switch (type) {
                case TYPE_Plant_Crop:
                    list = JSONUtils.parseNameValueListPlantCrop(json);
                    search.setAllData(list);
                    break;
                default:
                    list = JSONUtils.parseNameValueList(json);
                    search.setAllData(list);
                    break;
            }
            isShowNetMsg = false;
        }
        User mUser= SmartData.getInstance().getUser();
        final JSONObject data = new JSONObject();
        JSONUtils.put(data, "username", mUser.userName);
        JSONUtils.put(data, "request", request);
        JSONUtils.put(data, "requestdata", requestData);

        post(data.toString(), 3, isShowNetMsg,true);
    }

    @Override
    protected void onHandleHttpResult(String result, int opCode) throws JSONException {
        // The raw reply is cached before parsing, replacing the previous entry, so it is stored
        // even if parsing then throws JSONException.
        TempDataDao.saveJSON(jsonKey,result,mContext);
        List<NameValue> list;
        switch (type) {
            case TYPE_Plant_Crop:
                list = JSONUtils.parseNameValueListPlantCrop(result);
                search.setAllData(list);
                break;
            default:
                list = JSONUtils.parseNameValueList(result);
                search.setAllData(list);
                break;
        }

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes the current adapter, which may hold a filtered subset set by search.
        NameValue nv = (NameValue) adapter.getItem(position);

        Intent data = new Intent();
        data.putExtra("id", nv.code);

        // For these four types the code is returned as the name too; for example a package row
        // gives equal "id" and "name", while a cut row gives "1" and "1ST".
        if(type==TYPE_OPTION||type==TYPE_Soil_Test||type==TYPE_PACKAGE||type==TYPE_Plant_Test) {
            data.putExtra("name", nv.code);
        }else{
            data.putExtra("name", nv.name);
        }
        // Yield is always added, whatever the type.
        data.putExtra("yield", nv.getYield());

        setResult(RESULT_OK, data);
        finish();
    }

}
