/*
 * Holds one plant sample as public fields and moves it to and from org.json. The JSONObject
 * constructor reads each field with optString, or with optBoolean for rec. toJSONObject writes the
 * same keys back, and copyData overwrites this object with another sample's values. A missing key
 * reads as an empty string, or as false for rec, so a parsed sample holds no null strings, while
 * the no-argument constructor leaves every string null. Key names, including "longtitude", match
 * in both directions, so each value survives a round trip.
 */
package com.cylelia.smartsubmit.model.plant;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PlantSample implements Serializable {

	public String bagid;
	public String farm;
	public String field;
	public String cropno;
	public String plantpart;
	public String variety;
	public String growstage;
	public String sampledate;
	public String sampleid;
	public String longtitude;
	public String latitude;
	public String cropname;
	public String test1;
	public String test2;
	public String test3;
	/**
	 * Read with optBoolean, so a missing key or a value that is not a boolean gives false.
	 */
	public boolean rec;
	public String pmid;
	public String appearance;

	/**
	 * Carried through parsing, serializing and copying alongside test1 to test3 and appearance,
	 * under keys of the same names.
	 */
	public String test1Name;
	public String test2Name;
	public String test3Name;
	public String appearanceName;

	public PlantSample() {
	}

	public PlantSample(JSONObject obj) {
		super();
		farm = obj.optString("farm");
		cropno = obj.optString("cropno");
		cropname = obj.optString("cropname");
		variety = obj.optString("variety");
		bagid = obj.optString("bagid");
		latitude = obj.optString("latitude");
		field = obj.optString("field");
		test1 = obj.optString("test1");
		longtitude = obj.optString("longtitude");
		test3 = obj.optString("test3");
		growstage = obj.optString("growstage");
		rec = obj.optBoolean("rec");
		plantpart = obj.optString("plantpart");
		sampleid = obj.optString("sampleid");
		sampledate = obj.optString("sampledate");
		pmid = obj.optString("pmid");
		appearance = obj.optString("appearance");
		test2 = obj.optString("test2");

		test1Name = obj.optString("test1Name");
		test2Name = obj.optString("test2Name");
		test3Name = obj.optString("test3Name");
		appearanceName = obj.optString("appearanceName");

	}

	public JSONObject toJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			// A field that is still null, as after the no-argument constructor, makes put drop its
			// key, and reading the object back then gives an empty string for it.
			obj.put("farm", farm);
			obj.put("cropno", cropno);
			obj.put("variety", variety);
			obj.put("bagid", bagid);
			obj.put("cropname", cropname);
			obj.put("latitude", latitude);
			obj.put("field", field);
			obj.put("test1", test1);
			obj.put("longtitude", longtitude);
			obj.put("test3", test3);
			obj.put("growstage", growstage);
			// rec is written as the string "true" or "false"; optBoolean in the constructor
			// accepts either string, so the flag survives a round trip.
			obj.put("rec", String.valueOf(rec));
			obj.put("plantpart", plantpart);
			obj.put("sampleid", sampleid);
			obj.put("sampledate", sampledate);
			obj.put("pmid", pmid);
			obj.put("appearance", appearance);
			obj.put("test2", test2);

			obj.put("test1Name", test1Name);
			obj.put("test2Name", test2Name);
			obj.put("test3Name", test3Name);
			obj.put("appearanceName", appearanceName);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Copies all fields, including the four name fields; the fields are immutable Strings and a
	 * boolean, so later changes to either sample do not reach the other.
	 */
	public void copyData(PlantSample data) {
		farm = data.farm;
		cropno = data.cropno;
		variety = data.variety;
		bagid = data.bagid;
		cropname = data.cropname;
		latitude = data.latitude;
		field = data.field;
		test1 = data.test1;
		longtitude = data.longtitude;
		test3 = data.test3;
		growstage = data.growstage;
		rec = data.rec;
		plantpart = data.plantpart;
		sampleid = data.sampleid;
		sampledate = data.sampledate;
		pmid = data.pmid;
		appearance = data.appearance;
		test2 = data.test2;

		test1Name = data.test1Name;
		test2Name = data.test2Name;
		test3Name = data.test3Name;
		appearanceName = data.appearanceName;
	}

}
