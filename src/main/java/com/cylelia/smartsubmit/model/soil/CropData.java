/*
 * Crop entry parsed from a JSONObject and written back by toJSONObject under the same four keys.
 */
package com.cylelia.smartsubmit.model.soil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CropData implements Serializable {

    public String cropno;
    public String cropname;
    public String normYield;
    public String units;

    public CropData(JSONObject obj) {
        // optString turns an absent key into an empty string, so toJSONObject later writes "" for
        // that field instead of dropping the key.
        cropno = obj.optString("cropno");
        cropname = obj.optString("cropname");
        normYield = obj.optString("normYield");
        units = obj.optString("units");
    }

    public JSONObject toJSONObject(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("cropno", cropno);
            obj.put("cropname", cropname);
            obj.put("normYield", normYield);
            obj.put("units", units);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
