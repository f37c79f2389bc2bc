/*
 * Read-only view of one stored plant sample, parsed from a JSONObject with optString, so absent
 * keys become empty strings. Several fields are renamed on the way in: longitude comes from
 * "longtitude", cropNo from "cropno", crop from "cropname" and growthstage from "growstage". These
 * match the keys that PlantSample writes.
 */
package com.cylelia.smartsubmit.model.plant;

import org.json.JSONObject;

public class PlantSampleDetail {

	public String id;
	public String submissionid;
	public String test1;
	public String test2;
	public String test3;
	public String test4;
	public String test5;
	public String sampleid;
	public String sampledate;
	public String longitude;
	public String latitude;
	public String farm;
	public String field;
	public String cropNo;
	public String crop;
	public String growthstage;
	public String variety;
	public String appearance;
	public String bagid;
	public String plantpart;
	public String pmid;

	public PlantSampleDetail(JSONObject obj) {
		id = obj.optString("id");
		submissionid = obj.optString("submissionid");
		test1 = obj.optString("test1");
		test2 = obj.optString("test2");
		test3 = obj.optString("test3");
		// test4 and test5 have no counterpart in PlantSample, so they are filled only when the
		// JSON carries them.
		test4 = obj.optString("test4");
		test5 = obj.optString("test5");

		sampleid = obj.optString("sampleid");
		sampledate = obj.optString("sampledate");
		latitude = obj.optString("latitude");
		longitude = obj.optString("longtitude");
		
		bagid = obj.optString("bagid");
		pmid = obj.optString("pmid");
		farm = obj.optString("farm");
		field = obj.optString("field");
		cropNo = obj.optString("cropno");
		crop = obj.optString("cropname");
		
		growthstage = obj.optString("growstage");
		plantpart = obj.optString("plantpart");
		variety = obj.optString("variety");
		appearance = obj.optString("appearance");
	}
}
