/*
 * One feed sample within a submission: identifiers, cut and sample dates, test selections with
 * their display names, and the technician's position. It converts to and from JSON and can copy
 * another sample's values. The JSON keys run one step ahead of the field names: packageValue is
 * stored as "test1", test1 as "test2", and so on up to test5 as "test6", and the same shift
 * applies to the Name fields.
 */
package com.cylelia.smartsubmit.model.feed;

import com.cylelia.smartsubmit.model.ImageData;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:饲料 提交 sub
 */
public class FeedSample implements Serializable{

    /**
     * Copied by copyData but not part of the JSON form.
     */
    public String id;
    public String sampleid;
    public String farm;
    public String field;
    public String bagid;
    public String cut;// 割草次数
    public String cutdate;//割草日期
    public String sampledate;//收集日期
    /**
     * Travels as JSON key "test1", the start of the one-step key shift.
     */
    public String packageValue;
    public String test1;
    public String test2;
    public String test3;
    public String test4;
    public String test5;
    public String longtitude; // 技术人员所在地区经纬度
    public String latitude;
    public String cutName;// 割草次数
    public String feedtypeName;// 饲料名称
    public String packageName;// 包装形式
    public String test1Name;
    public String test2Name;
    public String test3Name;
    public String test4Name;
    public String test5Name;
    public String test6;
    public String sampletype;// 饲料类型
    public  List<ImageData>  picList;//饲料图片地址

    public FeedSample() {

    }
    /**
     * Keys absent from the JSON become empty strings through optString; id and picList are not
     * read here and stay null.
     */
    public FeedSample(JSONObject jsonFeedSample) {
        this.sampleid = jsonFeedSample.optString("sampleid");
        this.farm = jsonFeedSample.optString("farm");
        this.field = jsonFeedSample.optString("field");
        this.bagid = jsonFeedSample.optString("bagid");
        this.cut = jsonFeedSample.optString("cut");
        this.cutdate = jsonFeedSample.optString("cutdate");

        this.sampledate = jsonFeedSample.optString("sampledate");
        this.sampletype = jsonFeedSample.optString("sampletype");
        // Each field takes the next-numbered key, so a JSON "test3" value lands in test2.
        this.packageValue= jsonFeedSample.optString("test1");
        this.test1 = jsonFeedSample.optString("test2");
        this.test2 = jsonFeedSample.optString("test3");
        this.test3 = jsonFeedSample.optString("test4");
        this.test4 = jsonFeedSample.optString("test5");
        this.test5 = jsonFeedSample.optString("test6");

        // The key is spelled "longtitude" here and in toJSONObject, so both sides must keep that
        // spelling.
        this.longtitude = jsonFeedSample.optString("longtitude");
        this.latitude = jsonFeedSample.optString("latitude");
        this.cutName = jsonFeedSample.optString("cutName");
        this.feedtypeName = jsonFeedSample.optString("feedtypeName");
        // packageName travels as "test1Name", matching packageValue's "test1".
        this.packageName = jsonFeedSample.optString("test1Name");
        this.test1Name = jsonFeedSample.optString("test2Name");
        this.test2Name = jsonFeedSample.optString("test3Name");
        this.test3Name = jsonFeedSample.optString("test4Name");
        this.test4Name = jsonFeedSample.optString("test5Name");
        this.test5Name = jsonFeedSample.optString("test6Name");

    }



    /**
     * Writes the same keys the constructor reads, with the same one-step shift, so a round trip
     * keeps every mapped value; id and picList are left out.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so fields still null from the
            // no-argument constructor are absent from the output.
            json.put("sampleid", sampleid);
            json.put("farm", farm);
            json.put("field", field);
            json.put("bagid", bagid);
            json.put("cut", cut);
            json.put("cutdate", cutdate);

            json.put("sampledate", sampledate);
            json.put("sampletype", sampletype);
            json.put("test1", packageValue);
            json.put("test2", test1);
            json.put("test3", test2);
            json.put("test4", test3);
            json.put("test5", test4);
            json.put("test6", test5);

            json.put("longtitude",longtitude);
            json.put("latitude",latitude);
            json.put("cutName",cutName);
            json.put("feedtypeName",feedtypeName);
            json.put("test1Name",packageName);
            json.put("test2Name",test1Name);
            json.put("test3Name",test2Name);
            json.put("test4Name",test3Name);
            json.put("test5Name",test4Name);
            json.put("test6Name",test5Name);

        } catch (JSONException e) {
            // With literal keys and String values put has nothing to reject, so this branch is not
            // reached.
            e.printStackTrace();
        }
        return json;
    }

    private String getImageIds(JSONArray ids) {
        if (ids != null) {
            StringBuffer ret = new StringBuffer();
            for (int i = 0; i < ids.length(); i++) {
                if (i == 0) ret.append(ids.optString(i));
                else ret.append("," + ids.optString(i));
            }
            return ret.toString();
        } else {
            return "";
        }
    }

    /**
     * Copies id and every text field that the JSON form carries; picList keeps this object's own
     * value.
     */
    public void copyData(FeedSample todaysell) {
        id = todaysell.id;
        sampleid = todaysell.sampleid;
        farm = todaysell.farm;
        field = todaysell.field;
        bagid = todaysell.bagid;
        cut = todaysell.cut;
        cutdate = todaysell.cutdate;
        sampledate = todaysell.sampledate;
        sampletype = todaysell.sampletype;
        packageValue = todaysell.packageValue;
        test1 = todaysell.test1;
        test2 = todaysell.test2;
        test3 = todaysell.test3;
        test4 = todaysell.test4;
        test5 = todaysell.test5;

        longtitude = todaysell.longtitude;
        latitude = todaysell.latitude;
        cutName = todaysell.cutName;
        feedtypeName = todaysell.feedtypeName;
        packageName = todaysell.packageName;
        test1Name = todaysell.test1Name;
        test2Name = todaysell.test2Name;
        test3Name = todaysell.test3Name;
        test4Name = todaysell.test4Name;
        test5Name = todaysell.test5Name;
    }
}
