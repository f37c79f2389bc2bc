/*
 * Holds one soil sample: location, depth fields, up to five tests with display names, and a list
 * of RecsData recommendations. The JSONObject constructor reads each field with optString and
 * builds recs from the "recs" array. toJSONObject writes the same keys and nests the JSON of each
 * recommendation, and copyData overwrites this sample from another. Parsing always leaves recs as
 * a list, possibly empty, while the no-argument constructor leaves it null, which toJSONObject
 * treats as empty.
 */
package com.cylelia.smartsubmit.model.soil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoilSample implements Serializable {

    public String bagid;
    public String longtitude;
    public String latitude;
    public String sublevel;
    public String depthinc;
    public String lld;
    public String test1;
    public String test2;
    public String test3;
    public String test4;
    public String test5;
    public String sampleid;

    public String test1Name;
    public String test2Name;
    public String test3Name;
    public String test4Name;
    public String test5Name;
    /**
     * id is not read by the JSON constructor or written by toJSONObject, and copyData leaves it as
     * it is.
     */
    public String id;
    // recs
    public List<RecsData> recs;

    public SoilSample() {
    }

    public SoilSample(JSONObject obj) {
        sublevel = obj.optString("sublevel");
        depthinc = obj.optString("depthinc");
        bagid = obj.optString("bagid");
        latitude = obj.optString("latitude");
        longtitude = obj.optString("longtitude");
        lld = obj.optString("lld");
        test1 = obj.optString("test1");
        test2 = obj.optString("test2");
        test3 = obj.optString("test3");
        test4 = obj.optString("test4");
        test5 = obj.optString("test5");
        sampleid = obj.optString("sampleid");

        test1Name = obj.optString("test1Name");
        test2Name = obj.optString("test2Name");
        test3Name = obj.optString("test3Name");
        test4Name = obj.optString("test4Name");
        test5Name = obj.optString("test5Name");

        JSONArray array = obj.optJSONArray("recs");
        // Created before the empty check, so parsed samples never have a null list; for example, a
        // missing "recs" key gives an empty list.
        recs = new ArrayList<RecsData>();
        if (array == null || array.length() <= 0) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            // Each entry is parsed with the RecsData constructor, so its sampleid comes from
            // "sampleid" and not from the "sampid" key that readJSON uses.
            RecsData data = new RecsData(array.optJSONObject(i));
            recs.add(data);
        }
    }

    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("sublevel", sublevel);
            obj.put("depthinc", depthinc);
            obj.put("bagid", bagid);
            obj.put("latitude", latitude);
            obj.put("longtitude", longtitude);
            obj.put("lld", lld);
            obj.put("test1", test1);
            obj.put("test2", test2);
            obj.put("test3", test3);
            obj.put("test4", test4);
            obj.put("test5", test5);
            obj.put("sampleid", sampleid);

            obj.put("test1Name", test1Name);
            obj.put("test2Name", test2Name);
            obj.put("test3Name", test3Name);
            obj.put("test4Name", test4Name);
            obj.put("test5Name", test5Name);

            JSONArray array = new JSONArray();
            // Null and empty lists both write "recs": [], so the key is always present in the
            // output.
            if (recs != null && recs.size() > 0) {
                for (int i = 0; i < recs.size(); i++) {
                    RecsData data = recs.get(i);
                    // Indices run from 0 in step with the list, so each recommendation keeps its
                    // position.
                    array.put(i, data.toJSONObject());
                }
            }
            obj.put("recs", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    private String getImageIds(JSONArray array) {
        if (array != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length(); i++) {
                if (i == 0) {
                    sb.append(array.optString(i));
                } else {
                    sb.append("," + array.optString(i));
                }

            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Overwrites every field except id from the given sample.
     */
    public void copyData(SoilSample data) {
        sublevel = data.sublevel;
        depthinc = data.depthinc;
        bagid = data.bagid;
        latitude = data.latitude;
        longtitude = data.longtitude;
        lld = data.lld;
        test1 = data.test1;
        test2 = data.test2;
        test3 = data.test3;
        test4 = data.test4;
        test5 = data.test5;
        sampleid = data.sampleid;
        // The list is shared, not copied, so adding or removing a recommendation on either sample
        // changes both.
        recs = data.recs;

        test1Name = data.test1Name;
        test2Name = data.test2Name;
        test3Name = data.test3Name;
        test4Name = data.test4Name;
        test5Name = data.test5Name;
    }

}
