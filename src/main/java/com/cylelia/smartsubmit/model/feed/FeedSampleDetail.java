/*
 * One sample row of a hay or feed submission, linked to its parent through submissionid and filled
 * once from a JSON object.
 */
package com.cylelia.smartsubmit.model.feed;

import org.json.JSONObject;

/**
 * Description:干草和饲料 提交时 sub_sample
 */
public class FeedSampleDetail {
    public String id;
    public String submissionid;//主表ID 主表和子表进行关联的ID
    public String sampleid;//样本编号
    public String bagid;
    public String cut;//割草次数
    public String cutdate;//割草日期
    public String sampledate;//收获日期
    public String sampletype;//饲料 类型

    public String test1;

    public  String  test2;
    public  String  test3;
    public  String  test4;
    public  String  test5;

    public String latitude;
    public String longitude; // 技术人员所在地区经纬度

    /**
     * Every field is read with optString, so absent keys give empty strings; the class has no
     * method to write itself back to JSON.
     */
    public FeedSampleDetail(JSONObject feedSampleD){
        this.id=feedSampleD.optString("id");
        this.submissionid=feedSampleD.optString("submissionid");
        this.test1=feedSampleD.optString("test1");
        this. test2=feedSampleD.optString("test2");
        this. test3=feedSampleD.optString("test3");
        this.latitude=feedSampleD.optString("latitude");
        // Read from "longitude", spelled differently from FeedSample's "longtitude" key.
        this.longitude=feedSampleD.optString("longitude");
        this.bagid=feedSampleD.optString("bagid");
        this.sampleid=feedSampleD.optString("sampleid");
        this.sampletype=feedSampleD.optString("sampletype");
        this.cut=feedSampleD.optString("cut");
        this.cutdate=feedSampleD.optString("cutdate");
        this.test4 =feedSampleD.optString("test4");
        this.test5 =feedSampleD.optString("test5");
        this.test6 =feedSampleD.optString("test6");
        this.sampledate=feedSampleD.optString("sampledate");

    }
    /**
     * Declared after the constructor but still set by it, since declaration order only matters for
     * initializers and this field has none.
     */
    public  String  test6;

}
