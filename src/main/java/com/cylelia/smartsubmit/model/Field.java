/*
 * Holds one field record belonging to a farm, read from and written to JSON, with copying, a name
 * filter and a display name. Fields sort by numeric id in descending order, as farms do.
 */
package com.cylelia.smartsubmit.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:种植区model
 */
public class Field  implements Serializable, Comparable<Field>{
    public String id;
    public String fieldname;
    public String landdesc;
    public String fieldgps;
    public String farmId;

    public Field(JSONObject field) {
        this.id = field.optString("id");
        this.fieldname = field.optString("fieldname");
        // The JSON key is "landDesc" with a capital D while the field is landdesc; toJSONObject
        // writes the same key, so a round trip keeps the value.
        this.landdesc = field.optString("landDesc");
        this.fieldgps = field.optString("fieldgps");
        this.farmId = field.optString("farmId");
    }

    public Field() {
    }

    /**
     * The argument, named growerId, is what gets written under "farmId"; the farmId field itself
     * is not written.
     */
    public JSONObject toJSONObject(String growerId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("farmId", growerId);
            jsonObject.put("fieldname", fieldname);
            jsonObject.put("fieldgps", fieldgps);
            jsonObject.put("landDesc", landdesc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public int compareTo(Field another) {
        // Throws NumberFormatException if either id is empty or not an integer. Ids 10 and 4 give
        // 4 - 10 = -6, so 10 comes before 4.
        int current = Integer.parseInt(id);
        int rfid = Integer.parseInt(another.id);
        return rfid - current;
    }

    public void copyValue(Field field) {
        id = field.id;
        fieldname = field.fieldname;
        landdesc = field.landdesc;
        fieldgps = field.fieldgps;
        farmId = field.farmId;
    }

    /**
     * 过滤条件
     * @param key
     * @return
     */
    public boolean containsKey(String key) {
        // Case-sensitive and needs fieldname non-null, which the JSON constructor ensures through
        // optString; an empty key matches everything.
        return this.fieldname.contains(key);
    }

    public String getFieldname(){
        String stringname = fieldname.trim();
        if (TextUtils.isEmpty(stringname)) {
            stringname = "none entered";
        }
        return stringname;
    }
}
