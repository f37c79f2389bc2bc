/*
 * Holds one farm record, read from a JSON object and written back as one under a grower number the
 * caller supplies, with value copying, a name filter and a display name. Farms sort by numeric id,
 * highest first.
 */
package com.cylelia.smartsubmit.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:农场model
 */
public class Farm implements Serializable ,Comparable<Farm> {

    public String id;
    public String farmname;
    public String address911;
    public String farmgps;
    public String growerId;

    public Farm() {

    }

    /**
     * Missing keys become empty strings through optString, so fields set here are never null; a
     * Farm made with the no-argument constructor keeps null fields.
     */
    public Farm(JSONObject farm) {
        this.id = farm.optString("id");
        this.farmname = farm.optString("farmname");
        this.address911 = farm.optString("address911");
        this.farmgps = farm.optString("farmgps");
        this.growerId = farm.optString("growerId");
    }

    /**
     * The growerId field is not written; the custNo argument goes under "growerId" instead, so the
     * caller decides the owner that is sent.
     */
    public JSONObject toJSONObject(String custNo) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("growerId", custNo);
            json.put("farmname", farmname);
            json.put("address911", address911);
            json.put("farmgps", farmgps);
            json.put("growerId", custNo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public int compareTo(Farm another) {
        // Both ids must parse as int, or NumberFormatException is thrown for an empty or
        // non-numeric id. For ids 3 and 7, comparing 3 with 7 gives 7 - 3 = 4, so 7 sorts first
        // and the order is descending.
        int current = Integer.parseInt(id);
        int rfid = Integer.parseInt(another.id);
        return rfid - current;
    }

    public void copyValue(Farm field) {
        id = field.id;
        farmname = field.farmname;
        address911 = field.address911;
        farmgps = field.farmgps;
        growerId=field.growerId;
    }

    /**
     * 过滤条件
     * @param key
     * @return
     */
    public boolean containsKey(String key) {
        // Case-sensitive substring test that needs farmname non-null; an empty key matches every
        // farm.
        return this.farmname.contains(key);
    }

    public String getFarmname(){
        String stringname = farmname.trim();
        // A name of only spaces trims to empty and shows as the placeholder.
        if (TextUtils.isEmpty(stringname)) {
            stringname = "none entered";
        }
        return stringname;
    }

}
