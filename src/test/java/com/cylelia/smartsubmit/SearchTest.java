/*
 * Seeds the server by posting grower, farm, field and submission requests directly, then checks
 * that the search screens find and show them. call() sends the same JSON envelope the app sends
 * and returns the responsedata, from which the seeding helpers read ids. soilSubmission chains the
 * grower, farm and field adds so each new id feeds the next request. submissionsOf and sampleOf
 * walk the search tile, grower list, submission list and sample list in order, each step opening
 * the next screen. Each test seeds a second grower so the list must narrow when the code is typed.
 */
package com.cylelia.smartsubmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cylelia.smartsubmit.model.Farm;
import com.cylelia.smartsubmit.model.Field;
import com.cylelia.smartsubmit.model.plant.PlantSample;
import com.cylelia.smartsubmit.model.plant.PlantSampleData;
import com.cylelia.smartsubmit.model.soil.RecsData;
import com.cylelia.smartsubmit.model.soil.SoilSample;
import com.cylelia.smartsubmit.model.soil.SoilSampleData;
import com.cylelia.smartsubmit.ui.activity.common.SearchSwitchActivity;
import com.cylelia.smartsubmit.ui.activity.soil.SampleSoilActivity;
import com.garvatra.smartsubmit.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

	/** Sends one request to the stand-in as the app's screens send it; returns its responsedata. */
	private Object call(String request, Object data) throws Exception {
		// setDoOutput makes the connection send a POST. Its body is the envelope of username,
		// request name and requestdata.
		HttpURLConnection http = (HttpURLConnection) new URL(server.url()).openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = http.getOutputStream()) {
			out.write(new JSONObject().put("username", "tech1").put("request", request)
					.put("requestdata", data).toString().getBytes(StandardCharsets.UTF_8));
		}
		// Reading the input stream completes the request and throws on an error status, so a
		// failed seed fails the test.
		String body = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// opt returns null when responsedata is absent, so callers that cast it and read an id
		// would then fail.
		return new JSONObject(body).opt("responsedata");
	}

	/** Adds a grower as the grower form does and returns its id. */
	private String grower(String module, String code, String name) throws Exception {
		// Both customer numbers are C1001, the one the signed-in user carries.
		return ((JSONObject) call("REQ_GROWER_ADD", new JSONObject().put("growercode", code)
				.put("growername", name).put("smpltype", module).put("custno", "C1001")
				.put("repcustno", "C1001"))).getString("id");
	}

	/** A soil submission of one sample with three crops, for a new grower, farm and field. */
	private String[] soilSubmission(String code) throws Exception {
		String growerId = grower("SOIL", code, "Hill Farms");
		Farm farm = new Farm();
		farm.farmname = "North";
		farm.address911 = "12 Mill Road";
		// The farm is tied to the grower through the id passed to toJSONObject, and the field is
		// tied to the farm the same way.
		String farmId = ((JSONObject) call("REQ_FARM_ADD", farm.toJSONObject(growerId))).getString("id");
		Field field = new Field();
		field.fieldname = "Back 40";
		field.landdesc = "Lot 3";
		String fieldId = ((JSONObject) call("REQ_FIELD_ADD", field.toJSONObject(farmId))).getString("id");

		SoilSample sample = new SoilSample();
		sample.bagid = "B7";
		sample.sampleid = "S7";
		sample.test1 = "S2";
		sample.sublevel = "1";
		sample.depthinc = "12";
		sample.recs = new ArrayList<>();
		// Each yield is 4 followed by the number of recs already added, so the crops get 40, 41
		// and 42. The second crop, Soybeans, therefore carries 41, which the soil test expects.
		for (String crop : new String[] { "Corn grain", "Soybeans", "Alfalfa" }) {
			RecsData rec = new RecsData();
			rec.cropname = crop;
			rec.yield = "4" + sample.recs.size();
			rec.pcropname = "Alfalfa";
			sample.recs.add(rec);
		}
		SoilSampleData data = new SoilSampleData();
		data.smpltype = "soil";
		data.growerid = growerId;
		data.farmid = farmId;
		data.fieldid = fieldId;
		data.samples = new ArrayList<>();
		data.samples.add(sample);
		// The soil submit reply is not read. Only the three ids are returned, in grower, farm,
		// field order.
		call("REQ_SOIL_SUBMIT", data.toJSONObject());
		return new String[] { growerId, farmId, fieldId };
	}

	private String plantSubmission(String growerId) throws Exception {
		PlantSample sample = new PlantSample();
		sample.bagid = "P9";
		sample.sampleid = "T9";
		sample.cropname = "Soybean";
		sample.growstage = "R2";
		sample.plantpart = "Top trifoliate";
		sample.variety = "AG2433";
		PlantSampleData data = new PlantSampleData();
		data.growerid = growerId;
		data.addPlantSample(sample);
		// The plant submit reply carries the submission id, which the tests compare with the id
		// shown in the list.
		return ((JSONObject) call("REQ_PLANT_SUBMIT", data.toJSONObject())).getString("submissionid");
	}

	/** Opens a tile's search, types the grower code and opens that grower's submissions. */
	private static Activity submissionsOf(int tile, String code) {
		SearchSwitchActivity tiles = open(SearchSwitchActivity.class, new Intent());
		click(tiles, tile);
		Activity search = opened(tiles);
		// Waits for more than one row first, so typing the code is seen to filter a loaded list
		// and not a list still being filled.
		waitUntil(() -> count(search) > 1);
		type(search, R.id.search_edittext, code);
		waitUntil(() -> count(search) == 1);
		assertEquals(code, rowText(search, 0, R.id.code_textview));
		// Row 0 is the only row left: the grower with the typed code.
		row(search, 0, R.id.submission_button).performClick();
		return opened(search);
	}

	private static Activity sampleOf(Activity submissions) {
		row(submissions, 0, R.id.sample_button).performClick();
		Activity samples = opened(submissions);
		// Opens the first submission's samples, then the first sample's detail.
		row(samples, 0, R.id.scan_button).performClick();
		return opened(samples);
	}

	@Test
	public void findsTheSoilAndPlantSamplesSubmittedEarlier() throws Exception {
		signIn();
		soilSubmission("G100");
		soilSubmission("G200");
		String plantGrower = grower("PLNT", "P100", "Lake Orchards");
		grower("PLNT", "P200", "Other");
		String plantSubmission = plantSubmission(plantGrower);

		Activity soilList = submissionsOf(R.id.add_farm_layout, "G100");
		waitUntil(() -> count(soilList) == 1);
		Activity soil = sampleOf(soilList);
		answered();
		assertEquals("B7", text(soil, R.id.bag_id_edittext));
		// Level and depth are shown joined by a dash, from sublevel 1 and depthinc 12.
		assertEquals("1-12", text(soil, R.id.level_depth_edittext));
		assertEquals("Soybeans", text(soil, R.id.crop2_edittext));
		assertEquals("41", text(soil, R.id.yield2_edittext));

		Activity plantList = submissionsOf(R.id.add_field_layout, "P100");
		waitUntil(() -> count(plantList) == 1);
		assertEquals(plantSubmission, rowText(plantList, 0, R.id.submission_id_textview));
		Activity plant = sampleOf(plantList);
		assertEquals("P9", text(plant, R.id.bag_id_edittext));
		// The variety shows up later than the bag id, so it is waited on, and the remaining fields
		// are read after it.
		waitUntil(() -> "AG2433".equals(text(plant, R.id.variety_edittext)));
		assertEquals("Soybean", text(plant, R.id.crop_edittext));
		assertEquals("R2", text(plant, R.id.growth_stage_edittext));
	}

	@Test
	public void soilSubmissionShowsItsGrowerFarmAndFieldAndResamplesThem() throws Exception {
		signIn();
		String[] ids = soilSubmission("G100");
		soilSubmission("G200");
		Activity submissions = submissionsOf(R.id.add_farm_layout, "G100");
		waitUntil(() -> count(submissions) == 1);
		assertEquals("North", rowText(submissions, 0, R.id.farm_name_textview));
		assertEquals("Back 40", rowText(submissions, 0, R.id.field_name_textview));

		row(submissions, 0, R.id.detail_button).performClick();
		Activity detail = opened(submissions);
		assertEquals("G100", text(detail, R.id.code_edittext));
		assertEquals("Hill Farms", text(detail, R.id.farm_supplier_edittext));
		// Field data fills in after the grower fields, so it is awaited before the farm and
		// location checks.
		waitUntil(() -> "Back 40".equals(text(detail, R.id.field_field_edittext)));
		assertEquals("North", text(detail, R.id.farm_name_edittext));
		assertEquals("12 Mill Road", text(detail, R.id.location_detail_edittext));
		assertEquals("Lot 3", text(detail, R.id.field_location_detail_edittext));

		// Resample opens a new soil sample screen already set to the submission's grower, farm and
		// field ids.
		row(submissions, 0, R.id.resample_button).performClick();
		SampleSoilActivity resample = opened(submissions);
		assertEquals(ids[0], resample.growerid);
		assertEquals(ids[1], resample.farmid);
		assertEquals(ids[2], resample.fieldid);
	}

	@Test
	public void submissionsFilterBySubmissionIdAndTellWhenThereAreNone() throws Exception {
		signIn();
		String grower = grower("PLNT", "P100", "Lake Orchards");
		grower("PLNT", "P200", "Other");
		String first = plantSubmission(grower);
		String second = plantSubmission(grower);

		Activity submissions = submissionsOf(R.id.add_field_layout, "P100");
		waitUntil(() -> count(submissions) == 2);
		// Typing the second submission's id narrows the list to it. Clearing the key brings back
		// both rows with the first submission on top, so this list keeps submission order.
		type(submissions, R.id.search_key_edittext, second);
		waitUntil(() -> count(submissions) == 1);
		assertEquals(second, rowText(submissions, 0, R.id.submission_id_textview));
		type(submissions, R.id.search_key_edittext, "");
		waitUntil(() -> count(submissions) == 2);
		assertEquals(first, rowText(submissions, 0, R.id.submission_id_textview));

		// P200 has no submissions, so its list stays empty and a no data toast is shown.
		Activity none = submissionsOf(R.id.add_field_layout, "P200");
		waitUntil(() -> "no data".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count(none));
	}

	@Test
	public void growerDetailOpensReadOnly() throws Exception {
		signIn();
		grower("FEED", "F100", "Dairy Co");
		grower("FEED", "F200", "Other");
		SearchSwitchActivity tiles = open(SearchSwitchActivity.class, new Intent());
		click(tiles, R.id.grower_layout);
		Activity search = opened(tiles);
		waitUntil(() -> count(search) == 2);
		// Row 1 holds F100, which was added first, so the grower list does not keep the order in
		// which growers were added.
		row(search, 1, R.id.detail_button).performClick();
		Activity grower = opened(search);
		assertEquals("F100", text(grower, R.id.code_edittext));
		// Opened from search, the grower form hides its save area and stops its fields from taking
		// focus.
		assertEquals(View.GONE, grower.findViewById(R.id.save_layout).getVisibility());
		assertFalse(grower.findViewById(R.id.code_edittext).isFocusable());
	}
}
