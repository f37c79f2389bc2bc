/*
 * Wraps one plant submission: header fields such as grower, farm and field ids, plus a list of
 * PlantSample entries. It is parsed from a JSON string and written back with toJSONObject. The
 * constructor falls back to an empty object when the text does not parse. It leaves samples null
 * when the "samples" array is absent or empty, so addPlantSample creates the list on first use.
 */
package com.cylelia.smartsubmit.model.plant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlantSampleData implements Serializable {

	public String bagid;
	public String smpltype;
	public String growerid;
	public String ccfax;
	public String farmid;
	public String fieldid;
	public String ccmail;
	public String comments;
	public String repcustno;
	public List<PlantSample> samples;

	public PlantSampleData() {
	}

	public PlantSampleData(String json) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			// Text that is not a JSON object, such as a truncated draft, gives empty fields.
			obj = new JSONObject();
		}

		bagid = obj.optString("bagid");
		smpltype = obj.optString("smpltype");
		growerid = obj.optString("growerid");
		farmid = obj.optString("farmid");
		fieldid = obj.optString("fieldid");
		ccfax = obj.optString("ccfax");
		ccmail = obj.optString("ccmail");
		comments = obj.optString("comments");
		repcustno = obj.optString("repcustno");

		JSONArray array = obj.optJSONArray("samples");
		// Returning here keeps samples null, and callers must allow for that; for example,
		// "samples": [] reads back with samples == null.
		if(array == null || array.length()<= 0){
			return;
		}
		samples = new ArrayList<PlantSample>();
		for (int i = 0; i < array.length(); i++) {
			PlantSample data = new PlantSample(array.optJSONObject(i));
			samples.add(data);
		}
	}

	public JSONObject toJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("bagid", bagid);
			// smpltype is always written as "plant", whatever the field holds; for example, a
			// parsed "soil" is written out as "plant".
			obj.put("smpltype", "plant");
			obj.put("growerid", growerid);
			obj.put("farmid", farmid);
			obj.put("fieldid", fieldid);
			obj.put("ccfax", ccfax);
			obj.put("ccmail", ccmail);
			obj.put("comments", comments);
			obj.put("repcustno", repcustno);

			JSONArray array = new JSONArray();
			// A null or empty list still writes an empty "samples" array, so the key is always
			// present in the output.
			if (samples != null && samples.size() > 0) {
				for (int i = 0; i < samples.size(); i++) {
					PlantSample data = samples.get(i);
					array.put(i, data.toJSONObject());
				}
			}
			obj.put("samples", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public void addPlantSample(PlantSample feedData) {
		if (samples == null) {
			samples = new ArrayList<PlantSample>();
		}
		samples.add(feedData);
	}
}
