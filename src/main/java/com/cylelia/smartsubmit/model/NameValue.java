/*
 * A code and name pair with an optional third value, filled from JSON objects whose key names
 * differ by source, and offering a substring filter over code and name.
 */
package com.cylelia.smartsubmit.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *
 * Description:产品 code
 */
public class NameValue implements Serializable {

    public String code;
    public String name;
    public String type;

    public NameValue() {
    }

    public NameValue(String pcode, String pname) {
        code = pcode;
        name = pname;
    }

    public NameValue(JSONObject farm) {
        // Each group takes the first key present in the listed order and leaves the field null if
        // none is present. For {"cropno":"12","cropname":"Corn","normYield":"150"} the result is
        // code 12, name Corn, type 150.
        if (farm.has("code"))
            this.code = farm.optString("code");
        else if (farm.has("cropno"))
            this.code = farm.optString("cropno");

        if (farm.has("descrip"))
            this.name = farm.optString("descrip");
        else if (farm.has("description"))
            this.name = farm.optString("description");
        else if (farm.has("name"))
            this.name = farm.optString("name");
        else if (farm.has("cropname"))
            this.name = farm.optString("cropname");

        if (farm.has("type"))
            this.type = farm.optString("type");
        else if (farm.has("normYield"))
            this.type = farm.optString("normYield");

    }

    public String getName() {
        // Null and empty names both come back as an empty string.
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public String getYield() {
        return type == null ? "" : type;
    }

    public boolean containsKey(String key) {
        // Both code and name must be non-null; JSON lacking every code key or every name key
        // leaves them null.
        return (this.code.contains(key) || this.name.contains(key));
    }

    public void readPlantCropValue(JSONObject object) {
        // Unlike the constructor, "description" here fills type, not name, and absent keys give
        // empty strings.
        code = object.optString("cropno");
        name = object.optString("cropname");
        type = object.optString("description");
    }
}
