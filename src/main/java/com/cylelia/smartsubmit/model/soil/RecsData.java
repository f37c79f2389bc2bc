/*
 * One recommendation row with two readers. The JSONObject constructor reads the layout that
 * toJSONObject writes, and readJSON reads a layout that also supplies id and stores the sample id
 * under "sampid". toJSONObject writes eight keys and never id, so an id lives only in memory.
 */
package com.cylelia.smartsubmit.model.soil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RecsData implements Serializable {

    public String id;
    public String sampleid;
    public String recno;
    public String crop;
    public String cropname;
    public String unit;
    public String yield;
    public String pcrop;
    public String pcropname;

    public RecsData() {
    }

    public RecsData(JSONObject obj) {
        // Leaves id null, unlike readJSON.
        unit = obj.optString("unit");
        recno = obj.optString("recno");
        pcropname = obj.optString("pcropname");
        yield = obj.optString("yield");
        pcrop = obj.optString("pcrop");
        sampleid = obj.optString("sampleid");
        cropname = obj.optString("cropname");
        crop = obj.optString("crop");
    }

    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("unit", unit);
            obj.put("recno", recno);
            obj.put("pcropname", pcropname);
            obj.put("yield", yield);
            obj.put("pcrop", pcrop);
            obj.put("sampleid", sampleid);
            obj.put("cropname", cropname);
            obj.put("crop", crop);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public void readJSON(JSONObject obj) {
        id = obj.optString("id");
        // Here the sample id is read from "sampid", but the constructor and toJSONObject use
        // "sampleid"; JSON that carries only "sampleid" gives an empty string here.
        sampleid = obj.optString("sampid");
        recno = obj.optString("recno");
        crop = obj.optString("crop");
        cropname = obj.optString("cropname");
        unit = obj.optString("unit");
        yield = obj.optString("yield");
        pcrop = obj.optString("pcrop");
        pcropname = obj.optString("pcropname");
    }

}
