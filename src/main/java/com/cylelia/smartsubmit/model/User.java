/*
 * The signed-in user, parsed from login response JSON text.
 */
package com.cylelia.smartsubmit.model;

import org.json.JSONObject;

/**
 * Description:登录用户 model
 */
public class User {

    public String userName;
    //客户id
    public String custNo;
    //区域标识id
    public String region;

    public User(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // If responsedata is absent, optJSONObject yields null, the next line throws, and the
            // catch leaves all three fields null.
            JSONObject responsedata = object.optJSONObject("responsedata");
            this.userName = responsedata.optString("username");
            this.custNo = responsedata.optString("custno");
            this.region = responsedata.optString("region");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String toJSON() {
        return "";
    }


}
