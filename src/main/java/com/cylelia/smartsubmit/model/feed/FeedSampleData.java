/*
 * A whole feed submission: header values for grower, farm, field, report copies and comments, plus
 * a list of FeedSample entries. The string constructor parses saved or received JSON, toJSONObject
 * builds the body with each sample nested under "samples", and addFeedSample appends samples,
 * creating the list on first use.
 */
package com.cylelia.smartsubmit.model.feed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:饲料 model
 */
public class FeedSampleData implements Serializable{

    public String bagId;//编号
    public String smpltype;//检测类型
    public String growerid;//客户号码
    public String farmid;//农场编号；
    public String fieldid;//种植区编号
    public String ccfax; // CCFax
    public String ccmail; // CCEmail
    public String comments; // 备注
    public String repcustno; // 报告发送客户号码
    public List<FeedSample> samples;//饲料 信息

    public FeedSampleData() {
       
    }

    public FeedSampleData(String json) {
        JSONObject jsonFeedSample = null;
        try {
            jsonFeedSample = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            // Text that is not a JSON object, such as a truncated draft, gives empty fields.
            jsonFeedSample = new JSONObject();
        }
             // Missing keys give empty strings, so after this constructor every header field is
             // non-null.
             this.bagId = jsonFeedSample.optString("bagId");
             this.smpltype = jsonFeedSample.optString("smpltype");
             this.growerid = jsonFeedSample.optString("growerid");
             this.farmid = jsonFeedSample.optString("farmid");
             this.fieldid = jsonFeedSample.optString("fieldid");
             this.ccfax = jsonFeedSample.optString("ccfax");
             this.ccmail = jsonFeedSample.optString("ccmail");
             this.comments = jsonFeedSample.optString("comments");
             this.repcustno = jsonFeedSample.optString("repcustno");

            JSONArray jsonArray = jsonFeedSample.optJSONArray("samples");
        // An absent or empty "samples" array leaves samples null rather than an empty list.
        if (jsonArray != null && jsonArray.length() > 0) {
            samples = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject returns null for an entry that is not an object, and the
                // FeedSample constructor then throws NullPointerException.
                samples.add(new FeedSample(jsonArray.optJSONObject(i)));
            }
        }
    }
    
    

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("bagId", bagId);
            // smpltype is always written as "feed", whatever the field holds.
            json.put("smpltype", "feed");
            json.put("growerid", growerid);
            json.put("farmid", farmid);
            json.put("fieldid", fieldid);
            json.put("ccfax", ccfax);
            json.put("ccmail", ccmail);
            json.put("comments", comments);
            json.put("repcustno", repcustno);

            JSONArray jsonSamplesArray = new JSONArray();
            // A null or empty list still yields an empty "samples" array, so the key is always
            // present.
            if (samples != null && samples.size() > 0) {
                for (int i = 0; i < samples.size(); i++) {
                    jsonSamplesArray.put(i, samples.get(i).toJSONObject());
                }
            }
            json.put("samples", jsonSamplesArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;

    }

    public void addFeedSample(FeedSample fsample) {
        // Lazy creation is needed because the constructors may leave samples null.
        if (samples == null) {
            samples = new ArrayList<>();
        }
        samples.add(fsample);
    }
}
