/*
 * Wraps one soil submission: header ids, cc contacts and a list of SoilSample entries, parsed from
 * a JSON string and written back by toJSONObject. Text that does not parse is replaced by an empty
 * object, so every header field becomes an empty string and samples an empty list. Unlike the
 * plant counterpart, smpltype is written back as stored, and samples is never null after parsing.
 */
package com.cylelia.smartsubmit.model.soil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoilSampleData {

    public String bagid;
    public String smpltype;
    public String ccfax;
    public String ccmail;
    public String repcustno;
    public String growerid;
    public String farmid;
    public String fieldid;
    public List<SoilSample> samples;

    public SoilSampleData() {
    }

    public SoilSampleData(String json) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            // Text that is not a JSON object, such as a truncated draft, gives empty fields.
            obj = new JSONObject();
        }
        bagid = obj.optString("bagid");
        fieldid = obj.optString("fieldid");
        smpltype = obj.optString("smpltype");
        farmid = obj.optString("farmid");
        ccfax = obj.optString("ccfax");
        ccmail = obj.optString("ccmail");
        repcustno = obj.optString("repcustno");
        growerid = obj.optString("growerid");

        JSONArray array = obj.optJSONArray("samples");
        // Allocated before the check, so an absent or empty "samples" array still leaves a usable
        // empty list.
        samples = new ArrayList<SoilSample>();
        if (array == null || array.length() <= 0) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            // Each sample parses its own "recs" array in turn, so this one constructor fills the
            // whole tree.
            SoilSample data = new SoilSample(array.optJSONObject(i));
            samples.add(data);
        }
    }

    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("bagid", bagid);
            obj.put("fieldid", fieldid);
            obj.put("smpltype", smpltype);
            obj.put("farmid", farmid);
            obj.put("ccfax", ccfax);
            obj.put("ccmail", ccmail);
            obj.put("repcustno", repcustno);
            obj.put("growerid", growerid);

            JSONArray array = new JSONArray();
            if (samples != null && samples.size() > 0) {
                for (int i = 0; i < samples.size(); i++) {
                    SoilSample data = samples.get(i);
                    array.put(i, data.toJSONObject());
                }
            }
            obj.put("samples", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
