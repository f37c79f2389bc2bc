/*
 * Shows one grower together with a farm and a field fetched for it from the server. onCreate
 * builds the screen and calls initData, which fills the grower boxes from the launching Intent and
 * sends a farm lookup. onHandleHttpResult shows the farm and, only when one came back, sends a
 * field lookup keyed by that farm's id. The two requests therefore run strictly one after the
 * other, and growerId and farmId carry the ids between the asynchronous steps.
 */
package com.cylelia.smartsubmit.ui.activity.soil;

import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.Farm;
import com.cylelia.smartsubmit.model.Field;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.User;
import com.cylelia.smartsubmit.model.soil.Grower;
import com.cylelia.smartsubmit.ui.activity.base.BaseCameraActivity;
import com.cylelia.smartsubmit.utils.JSONUtils;
import com.cylelia.smartsubmit.utils.ProtocolUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class SoilDetailActivity extends BaseCameraActivity {

    /**
     * Intent extra key under which the launching screen must put a serializable Grower.
     */
    public static final String GROWER = "grower";

    @ViewInject(R.id.code_edittext)
    private EditText code;
    @ViewInject(R.id.farm_supplier_edittext)
    private EditText farmsupplier;
    @ViewInject(R.id.farm_name_edittext)
    private EditText farmname;
    @ViewInject(R.id.location_detail_edittext)
    private EditText locationdetail;
    @ViewInject(R.id.field_field_edittext)
    private EditText fieldname;
    @ViewInject(R.id.field_location_detail_edittext)
    private EditText fieldlocationdetail;

    /**
     * Ids of the current lookup chain, kept so each reply can be parsed against the record that
     * asked for it.
     */
    private String growerId;
    private String farmId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android rejects the feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_soil_detail);
        // Injection binds the @ViewInject fields by id, so it must follow setContentView; before
        // it, the EditTexts are not yet in the view hierarchy.
        ViewUtils.inject(this);
        setTitle("Soil");
        initData();
    }

    /**
     * Grower 从 Intent 中取得，之后依次查找 Farm 和 Field 并显示
     */
    private void initData(){
        // The extra is required: it is read without a null check, and showGrower uses its fields
        // right away.
        Grower grower = (Grower) getIntent().getSerializableExtra(GROWER);
        showGrower(grower);
        // growerId is stored before the farm request is sent because the farm reply is parsed
        // against it.
        this.growerId = grower.id;
        loadFarm(growerId);
    }

    private void loadFarm(String growerid){
        // Both lookups send the same JSON shape, e.g. {"username": user.userName, "request":
        // "REQ_FARM_FIND", "requestdata": growerid}; only the request name, the id and the reply
        // tag differ.
        User user = SmartData.getInstance().getUser();
        JSONObject jsonObject = new JSONObject();
        JSONUtils.put(jsonObject, "username", user.userName);
        JSONUtils.put(jsonObject, "request", "REQ_FARM_FIND");
        JSONUtils.put(jsonObject, "requestdata", growerid);
        // The tag routes the reply to the farm branch of onHandleHttpResult.
        post(jsonObject.toString(), ProtocolUtil.POST_FIND_FARM, true, true);
    }

    private void loadField(String farmId){
        User user = SmartData.getInstance().getUser();
        JSONObject jsonObject = new JSONObject();
        JSONUtils.put(jsonObject, "username", user.userName);
        JSONUtils.put(jsonObject, "request", "REQ_FIELD_FIND");
        JSONUtils.put(jsonObject, "requestdata", farmId);
        // The tag routes the reply to the field branch.
        post(jsonObject.toString(), ProtocolUtil.POST_FIND_FIELD, true, true);
    }

    private void showGrower(Grower grower){
        code.setText(grower.growercode);
        farmsupplier.setText(grower.growername);
    }

    private void showFarm(Farm farm) {
        farmname.setText(farm.farmname);
        locationdetail.setText(farm.address911);
    }

    private void showField(Field field) {
        fieldname.setText(field.fieldname);
        fieldlocationdetail.setText(field.landdesc);
    }

    @Override
    protected void onHandleHttpResult(String data, int tag) throws JSONException {
        switch (tag) {
            case ProtocolUtil.POST_FIND_FARM: {
                Farm farm = JSONUtils.parseFarm(data, growerId);
                // A null farm ends the chain here, so no field request is sent and the farm and
                // field boxes keep their layout text.
                if (farm != null) {
                    showFarm(farm);
                    // farmId must be set before loadField, since the field reply is parsed against
                    // it.
                    this.farmId = farm.id;
                    //然后就加载field的信息
                    loadField(farmId);
                }
            }
                break;
            case ProtocolUtil.POST_FIND_FIELD: {
                // farmId was set in the farm branch just before this request went out, so the
                // field is matched to the farm shown above.
                Field field = JSONUtils.parseField(data, farmId);
                if (field != null) {
                    showField(field);
                }
            }
                break;
        }
    }
}
