/*
 * Submission summary parsed from a JSONObject: header ids and names are read with optString, plus
 * a SubmissionSample for each element of the "samples" array. samples is created before the array
 * is checked, so it is empty rather than null when the key is missing.
 */
package com.cylelia.smartsubmit.model.soil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Submission implements Serializable {

    public String submissionid;
    public String growerid;
    public String growername;
    public String farmid;
    public String farmname;
    public String fieldid;
    public String fieldname;
    public String ccmail;
    public List<SubmissionSample> samples;

    public Submission(JSONObject obj) {
        submissionid = obj.optString("submissionid");
        growerid = obj.optString("growerid");
        growername = obj.optString("growername");
        farmid = obj.optString("farmid");
        farmname = obj.optString("farmname");
        fieldid = obj.optString("fieldid");
        fieldname = obj.optString("fieldname");
        ccmail = obj.optString("ccmail");

        samples = new ArrayList<SubmissionSample>();
        JSONArray array = obj.optJSONArray("samples");
        if (array == null || array.length() <= 0) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            SubmissionSample data = new SubmissionSample(array.optJSONObject(i));
            samples.add(data);
        }
    }

    public boolean containsKey(String key) {
        // Case-sensitive substring match; for example, key "42" matches submissionid "1042".
        return submissionid.contains(key);
    }
}
