/*
 * One sample within a Submission, parsed from a JSONObject with optString, with six tests and a
 * list of recommendations. Unlike SoilSample, it reads longitude from the key "longitude". Its
 * recs are filled through RecsData.readJSON, so each one keeps its id and takes its sample id from
 * "sampid".
 */
package com.cylelia.smartsubmit.model.soil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmissionSample implements Serializable {

    public String id;
    public String submissionid;
    public String test1;
    public String test2;
    public String test3;
    public String test4;
    public String test5;
    public String test6;
    public String latitude;
    public String longitude;
    public String bagid;
    public String sampleid;
    public String sublevel;
    public String depthinc;
    public String lld;
    public List<RecsData> recs;

    public SubmissionSample(JSONObject obj) {
        id = obj.optString("id");
        submissionid = obj.optString("submissionid");
        test1 = obj.optString("test1");
        test2 = obj.optString("test2");
        test3 = obj.optString("test3");
        test4 = obj.optString("test4");
        test5 = obj.optString("test5");
        test6 = obj.optString("test6");
        latitude = obj.optString("latitude");
        longitude = obj.optString("longitude");
        bagid = obj.optString("bagid");
        sampleid = obj.optString("sampleid");
        sublevel = obj.optString("sublevel");
        depthinc = obj.optString("depthinc");
        lld = obj.optString("lld");

        // Created up front, so recs is an empty list rather than null when the array is missing or
        // empty.
        recs = new ArrayList<RecsData>();
        JSONArray array = obj.optJSONArray("recs");
        if (array == null || array.length() <= 0) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            // Built with readJSON rather than the JSONObject constructor; only readJSON reads id,
            // so each recommendation here carries one.
            RecsData data = new RecsData();
            data.readJSON(array.optJSONObject(i));
            recs.add(data);
        }
    }

}
