/*
 * Drives the soil screens under Robolectric with the helpers of AppTest: clicking, typing,
 * choosing and handing results between activities. It then checks what the test server records.
 * The first test walks the Soil screen from grower to farm to field to samples, then checks the
 * ids that link those records and each field of the sent submission. The other tests cover an
 * offline draft kept per grower, farm and field, the add form's input checks, editing one row and
 * deleting another, and reading a bag id from a camera frame.
 */
package com.cylelia.smartsubmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.cylelia.smartsubmit.db.SubmissionDao;
import com.cylelia.smartsubmit.ui.activity.soil.SampleSoilActivity;
import com.cylelia.smartsubmit.ui.activity.soil.SampleSoilAddActivity;
import com.cylelia.smartsubmit.ui.activity.soil.SoilActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.garvatra.smartsubmit.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SoilTest extends AppTest {

	/** Opens the list that the Soil screen's step starts, creates an entry there and picks it. */
	private static void createAndPick(Activity soil, int step, Object... boxes) {
		click(soil, step);
		Activity list = opened(soil);
		answered();
		// boxes alternates a view id and the text typed into it, as the callers show:
		// R.id.code_edittext, "G7", R.id.farm_edittext, "Green Acres".
		create(list, boxes);
		// The entry just created is expected at row 0 of the list.
		pick(list, 0);
		giveBack(soil, list);
	}

	/** Adds a sample with the picked test and crops, and the depth typed from-to, or else the 6-12 preset. */
	private static void addSample(Activity samples, String bagId, String sampleId, int test, int crop, String... depth) {
		Activity add = newSample(samples, bagId, sampleId);
		choose(add, R.id.test1_icon, test);
		// Previous-crop choice 2 is what the edit test reads back as Alfalfa and what is sent as
		// pcrop 03.
		choose(add, R.id.prev_crop_icon, 2);
		// Crop choice 0 is sent as crop 01 and choice 1 as 02 in the sample's first rec.
		choose(add, R.id.crop1_icon, crop);
		// Crop2 choice 2 and the yield typed next make the second rec: crop 03, yield 5.
		choose(add, R.id.crop2_icon, 2);
		type(add, R.id.yield2_edittext, "5");
		if (depth.length == 0) {
			// Preset 1 is sent as sublevel 6 and depthinc 12.
			choose(add, R.id.level_depth_icon, 1);
		} else {
			click(add, R.id.level_depth_icon);
			Activity picker = opened(add);
			// The from value is sent as sublevel and the to value as depthinc, so a typed 12 and
			// 36 arrive as 12 and 36.
			type(picker, R.id.value1_edittext, depth[0]);
			type(picker, R.id.value2_edittext, depth[1]);
			click(picker, R.id.ok_button);
			giveBack(add, picker);
		}
		save(samples, add);
	}

	@Test
	public void submitsSamplesForANewGrowerFarmAndField() throws Exception {
		signIn();
		// The location is set before the Soil screen opens; the new field's fieldgps later reads
		// 43.5/-80.25, latitude and longitude joined by a slash.
		gpsAt(43.5, -80.25);
		SoilActivity soil = open(SoilActivity.class, new Intent());

		// On the grower form, farm_edittext holds the name that the Soil screen then shows for the
		// grower.
		createAndPick(soil, R.id.grower_layout, R.id.code_edittext, "G7", R.id.farm_edittext, "Green Acres");
		assertEquals("Green Acres", text(soil, R.id.grower_textview));
		createAndPick(soil, R.id.add_farm_layout, R.id.farmname_edittext, "North farm", R.id.location_edittext, "RR 2");
		assertEquals("North farm", text(soil, R.id.select_farm_textview));
		// The field form uses the same farmname_edittext id as the farm form; only location parts
		// 1 and 3 are filled.
		createAndPick(soil, R.id.add_field_layout, R.id.farmname_edittext, "Back 40", R.id.location_edittext1, "12",
				R.id.location_edittext3, "7");
		assertEquals("Back 40", text(soil, R.id.select_field_textview));

		click(soil, R.id.add_sample_layout);
		Activity samples = opened(soil);
		// Sample S100 takes test choice 1, crop 0 and the preset depth; S101 takes test 2, crop 1
		// and a typed 12-36 depth.
		addSample(samples, "S100", "1", 1, 0);
		addSample(samples, "S101", "2", 2, 1, "12", "36");
		type(samples, R.id.ccmail_edittext, "office@example.com");
		finalizeSubmission(samples);
		// Online, the screen is polled until it finishes; in the offline test it has finished as
		// soon as finalize returns.
		waitUntil(samples::isFinishing);

		JSONObject grower = server.growers().get(0);
		JSONObject farm = server.farms().get(0);
		JSONObject field = server.fields().get(0);
		assertEquals("G7", grower.getString("growercode"));
		// Each record's parent id must equal the id the server gave its parent: grower to farm,
		// farm to field.
		assertEquals(grower.getString("id"), farm.getString("growerId"));
		assertEquals(farm.getString("id"), field.getString("farmId"));
		// The typed 12 and 7 sit in the first and third dash-separated parts, and the empty parts
		// still keep their dashes.
		assertEquals("12--7--", field.getString("landDesc"));
		assertEquals("43.5/-80.25", field.getString("fieldgps"));

		JSONObject sent = server.submissions("soil").get(0);
		assertEquals(grower.getString("id"), sent.getString("growerid"));
		assertEquals(farm.getString("id"), sent.getString("farmid"));
		assertEquals(field.getString("id"), sent.getString("fieldid"));
		assertEquals("office@example.com", sent.getString("ccmail"));
		// C1001 is typed on none of these screens.
		assertEquals("C1001", sent.getString("repcustno"));
		JSONArray sentSamples = sent.getJSONArray("samples");
		assertEquals(2, sentSamples.length());
		// Samples arrive newest first: S101, added second, is at index 0.
		JSONObject second = sentSamples.getJSONObject(0), first = sentSamples.getJSONObject(1);
		assertEquals("S100", first.getString("bagid"));
		// Test choice 1 is sent as S2 and choice 2 as S3.
		assertEquals("S2", first.getString("test1"));
		assertEquals("6", first.getString("sublevel"));
		assertEquals("12", first.getString("depthinc"));
		assertEquals("S101", second.getString("bagid"));
		assertEquals("S3", second.getString("test1"));
		assertEquals("12", second.getString("sublevel"));
		assertEquals("36", second.getString("depthinc"));
		// S101 carries three recs: the previous crop with crop 1, then crop 2 with the typed yield
		// 5, then a rec with yield 0.
		JSONArray recs = second.getJSONArray("recs");
		assertEquals(3, recs.length());
		assertEquals("03", recs.getJSONObject(0).getString("pcrop"));
		assertEquals("02", recs.getJSONObject(0).getString("crop"));
		// Yield 45 is typed nowhere in this test.
		assertEquals("45", recs.getJSONObject(0).getString("yield"));
		assertEquals("03", recs.getJSONObject(1).getString("crop"));
		assertEquals("5", recs.getJSONObject(1).getString("yield"));
		assertEquals("0", recs.getJSONObject(2).getString("yield"));
		// Crop choice 0 on the first sample is sent as 01.
		assertEquals("01", first.getJSONArray("recs").getJSONObject(0).getString("crop"));
	}

	/**
	 * Extras for one field of grower 4 and farm 5; the offline test finds that field's draft under
	 * soil_4_5_6.
	 */
	private static Intent field(String id) {
		return new Intent().putExtra("growerid", "4").putExtra("farmid", "5").putExtra("fieldid", id);
	}

	@Test
	public void offlineFinalizeKeepsADraftThatReopensForTheSameField() {
		signIn();
		SampleSoilActivity samples = open(SampleSoilActivity.class, field("6"));
		addSample(samples, "S100", "1", 0, 0);
		type(samples, R.id.ccmail_edittext, "office@example.com");
		// Offline, finalize stores the draft on the device and finishes the screen at once, with
		// no wait.
		offline();
		finalizeSubmission(samples);
		assertTrue(samples.isFinishing());
		assertEquals("Submission has been successfully save in local", ShadowToast.getTextOfLatestToast());
		assertTrue(SubmissionDao.getSubmissionJSON("soil_4_5_6", app()).contains("S100"));

		// Reopening with the same grower, farm and field restores the row and the cc address.
		SampleSoilActivity again = open(SampleSoilActivity.class, field("6"));
		assertEquals(1, count(again));
		assertEquals("S100", rowText(again, 0, R.id.bag_id));
		assertEquals("office@example.com", text(again, R.id.ccmail_edittext));
		// Field 7 has no draft, so its list is empty.
		assertEquals(0, count(open(SampleSoilActivity.class, field("7"))));
		// A cut-off JSON draft for field 8 opens as an empty list and does not fail the test.
		SubmissionDao.saveSubmission("soil_4_5_8", "{\"bagid\":", app());
		assertEquals(0, count(open(SampleSoilActivity.class, field("8"))));
	}

	@Test
	public void addFormRefusesAMissingOrWrongBagIdAndABadDepth() {
		signIn();
		SampleSoilAddActivity add = open(SampleSoilAddActivity.class, new Intent());
		type(add, R.id.sample_id_edittext, "1");
		// Saving with a sample id but no bag id is refused before any other check.
		click(add, R.id.save_btn);
		assertEquals("please input Bag ID", ShadowToast.getTextOfLatestToast());
		// The bag id is checked as it is typed, not on save: X100 brings the toast and empties the
		// box.
		type(add, R.id.bagid_edittext, "X100");
		assertEquals("BagId should start with S", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(add, R.id.bagid_edittext));
		type(add, R.id.bagid_edittext, "S100");
		click(add, R.id.save_btn);
		assertEquals("please input test1", ShadowToast.getTextOfLatestToast());
		choose(add, R.id.test1_icon, 0);
		// Free text 24, not in from-to form, fails on save, and the form stays open.
		type(add, R.id.level_depth_edittext, "24");
		click(add, R.id.save_btn);
		assertEquals("please input level depth as from-to", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		click(add, R.id.level_depth_icon);
		Activity depth = opened(add);
		// Equal ends 12 and 12 are refused: from must be strictly less than to.
		type(depth, R.id.value1_edittext, "12");
		type(depth, R.id.value2_edittext, "12");
		click(depth, R.id.ok_button);
		assertEquals("left input value muss less right input value", ShadowToast.getTextOfLatestToast());
		// Twenty digits, more than a long can hold, bring the whole-numbers toast, and the picker
		// stays open.
		type(depth, R.id.value2_edittext, "99999999999999999999");
		click(depth, R.id.ok_button);
		assertEquals("please input whole numbers", ShadowToast.getTextOfLatestToast());
		assertFalse(depth.isFinishing());
	}

	@Test
	public void editsASampleInPlaceAndDeletesAnother() throws Exception {
		signIn();
		SampleSoilActivity samples = open(SampleSoilActivity.class, field("6"));
		addSample(samples, "S100", "1", 0, 0);
		addSample(samples, "S101", "2", 1, 1, "12", "36");
		// Row 1 holds S100, the first sample added, because rows are newest first; its edit form
		// is opened and sample id 9 is set there.
		Activity edit = fill(samples, row(samples, 1, R.id.scan_button), R.id.sample_id_edittext, "9");
		assertEquals("S100", text(edit, R.id.bagid_edittext));
		// The edit form reloads the saved choices: previous crop 2 reads Alfalfa.
		assertEquals("Alfalfa", text(edit, R.id.prev_crop_edittext));
		// Still two rows: the edit replaced row 1 in place and kept its position.
		assertEquals(2, count(samples));
		assertEquals("9", rowText(samples, 1, R.id.sample_id));
		assertEquals("S100", rowText(samples, 1, R.id.bag_id));
		assertEquals("2", rowText(samples, 0, R.id.sample_id));

		// Deleting row 0 removes S101 and leaves only the edited S100.
		row(samples, 0, R.id.delete_button).performClick();
		assertEquals(1, count(samples));
		finalizeSubmission(samples);
		waitUntil(samples::isFinishing);
		JSONObject sample = server.submissions("soil").get(0).getJSONArray("samples").getJSONObject(0);
		assertEquals("9", sample.getString("sampleid"));
		assertEquals("S100", sample.getString("bagid"));
		assertEquals("S1", sample.getString("test1"));
		assertEquals("6", sample.getString("sublevel"));
		assertEquals("12", sample.getString("depthinc"));
		assertEquals("01", sample.getJSONArray("recs").getJSONObject(0).getString("crop"));
		// The rec carries the new sample id 9 as well, so the edit reached the recs.
		assertEquals("9", sample.getJSONArray("recs").getJSONObject(0).getString("sampleid"));
	}

	@Test
	public void aBarcodeInTheCameraFrameBecomesTheBagId() throws Exception {
		// No sign-in is needed to open the add form and scan.
		SampleSoilAddActivity add = open(SampleSoilAddActivity.class, new Intent());
		click(add, R.id.scan_button);
		Activity capture = opened(add);
		// The capture screen's private camera field is read to learn the preview size that the
		// shadow camera reports.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		// The bar code is encoded at the full preview width so that it spans the whole frame.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// a frame of the preview size, white, with a Code 128 bar code 100 rows high near the top
		BitMatrix code = new MultiFormatWriter().encode("S20417", BarcodeFormat.CODE_128, size.width, 100);
		// Width times height luminance bytes, then half as many chroma bytes, the 4:2:0 layout of
		// a preview frame.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 255 is white in the luminance plane; the decoder reads only that plane, so the chroma
		// bytes play no part.
		Arrays.fill(frame, (byte) 255);
		// Dark modules go to luminance rows 150 to 249, so the preview must be at least 250 rows
		// high.
		for (int y = 0; y < code.getHeight(); y++)
			for (int x = 0; x < code.getWidth(); x++)
				if (code.get(x, y))
					frame[(y + 150) * size.width + x] = 0;
		// Hands the frame to the preview callback that the capture screen registered, as a live
		// frame would arrive.
		shadowOf(camera).invokePreviewCallback(frame);
		// One decodable frame is enough to end the capture screen.
		assertTrue(capture.isFinishing());
		giveBack(add, capture);
		assertEquals("S20417", text(add, R.id.bagid_edittext));
	}
}
