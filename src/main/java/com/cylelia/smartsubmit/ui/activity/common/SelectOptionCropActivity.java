/*
 * Loads either the soil crop list or the soil test code list from the server and returns the
 * tapped CropData to the caller. initData attaches the adapter, reads the type and posts one
 * request; onHandleHttpResult parses the reply into the adapter; onItemClick sends the chosen
 * record back and finishes. Nothing is cached, so every open waits for the server.
 */
package com.cylelia.smartsubmit.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.User;
import com.cylelia.smartsubmit.model.soil.CropData;
import com.cylelia.smartsubmit.ui.activity.BaseActivity;
import com.cylelia.smartsubmit.ui.adapter.SelectOptionCropAdapter;
import com.cylelia.smartsubmit.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectOptionCropActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    /**
     * Values callers pass under TYPE; 15 selects the crop request.
     */
    public static final int TYPE_Soil_Crop = 15;

    //土：10~14
    public static final int TYPE_Soil_Test1 = 10;
    public static final int TYPE_Soil_Test2 = 11;
    public static final int TYPE_Soil_Test3 = 12;
    public static final int TYPE_Soil_Test4 = 13;
    public static final int TYPE_Soil_Test5 = 14;


    @ViewInject(R.id.data_listview)
    private ListView dataListView;


    private SelectOptionCropAdapter adapter;

    public static final String TITLE = "title";
    public static final String TYPE = "type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_select_option);
        ViewUtils.inject(this);
        // Replaced at once by setTitle in initData with the TITLE extra.
        setTitle("Soil");
        initData();
    }

    private void initData() {

        adapter =new SelectOptionCropAdapter(mContext);
        dataListView.setAdapter(adapter);

        dataListView.setOnItemClickListener(this);
        Intent intent = getIntent();
        String title = intent.getStringExtra(TITLE);
        setTitle(title);

        // The default 1 matches no case, so without a TYPE extra no request is sent and the list
        // stays empty.
        int type = intent.getIntExtra(TYPE, 1);
        switch (type) {
            case TYPE_Soil_Crop:
                loadDataList("REQ_GET_SOIL_CROP","East");
                break;
            // All five soil test types share one request.
            case TYPE_Soil_Test1:
            case TYPE_Soil_Test2:
            case TYPE_Soil_Test3:
            case TYPE_Soil_Test4:
            case TYPE_Soil_Test5:
                loadDataList("REQ_GET_SOIL_FEECODE","East");
                break;

            default:
                break;

        }

    }

    private void loadDataList(String request,String requestData)
    {
        User mUser= SmartData.getInstance().getUser();
        final JSONObject data = new JSONObject();
        JSONUtils.put(data, "username", mUser.userName);
        JSONUtils.put(data, "request", request);
        JSONUtils.put(data, "requestdata", requestData);

        // The network message flag is always true, since no cached rows are shown first.
        post(data.toString(), 3,true,true);
    }

    @Override
    protected void onHandleHttpResult(String result, int opCode) throws JSONException {
        // Each reply replaces the adapter contents through refreshData.
        List<CropData> list =  JSONUtils.parseCropDataList(result);
        adapter.refreshData(list);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        CropData nv = (CropData) adapter.getItem(position);

        Intent data = new Intent();
        // The whole CropData is returned under "data", so callers read one record instead of
        // separate id and name extras.
        data.putExtra("data", nv);
        setResult(RESULT_OK, data);
        finish();
    }



}
