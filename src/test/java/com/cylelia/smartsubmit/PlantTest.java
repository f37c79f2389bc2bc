package com.cylelia.smartsubmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelia.smartsubmit.ui.activity.SmartSubmitActivity;
import com.cylelia.smartsubmit.ui.activity.plant.SamplePlantAddActivity;
import com.cylelia.smartsubmit.utils.LocationHelper;
import com.garvatra.smartsubmit.R;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlantTest extends AppTest {

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the icon, picks the row of the picker it opens and hands the choice back. */
	static void pick(Activity form, int icon, int row) {
		form.findViewById(icon).performClick();
		Activity picker = opened(form);
		ListView list = picker.findViewById(R.id.data_listview);
		waitUntil(() -> list.getCount() > row);
		shadowOf(list).performItemClick(row);
		giveBack(form, picker);
	}

	static void chooseDate(Activity form, int year, int month, int day) {
		form.findViewById(R.id.date_sample_icon).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the module from its menu tile and creates a grower in the list, then picks it. */
	static Activity moduleWithNewGrower(int tile, int growerLayout, String growerName) {
		SmartSubmitActivity menu = open(SmartSubmitActivity.class, new Intent());
		menu.findViewById(tile).performClick();
		Activity module = opened(menu);
		module.findViewById(growerLayout).performClick();
		Activity growers = opened(module);
		growers.findViewById(R.id.create_famer_btn).performClick();
		Activity create = opened(growers);
		type(create, R.id.farm_edittext, growerName);
		create.findViewById(R.id.save_btn).performClick();
		waitUntil(() -> create.isFinishing());
		giveBack(growers, create);
		ListView list = growers.findViewById(R.id.data_listview);
		waitUntil(() -> list.getCount() == 1);
		shadowOf(list).performItemClick(0);
		giveBack(module, growers);
		return module;
	}

	/** Taps a button in the row of a sample list. */
	static void tapInRow(Activity samples, int row, int button) {
		ListView list = samples.findViewById(R.id.data_listview);
		shadowOf(list).populateItems();
		list.getChildAt(row).findViewById(button).performClick();
	}

	static void finalizeSubmission(Activity samples) {
		samples.findViewById(R.id.confirm_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The sample's values under the keys, joined by spaces. */
	static String values(JSONObject sample, String... keys) {
		StringBuilder all = new StringBuilder();
		for (String key : keys)
			all.append(all.length() == 0 ? "" : " ").append(sample.optString(key));
		return all.toString();
	}

	private static Activity addSample(Activity samples, String bagId, String sampleId) {
		samples.findViewById(R.id.add_sample_btn).performClick();
		Activity form = opened(samples);
		type(form, R.id.bagid_edittext, bagId);
		type(form, R.id.sample_id_edittext, sampleId);
		pick(form, R.id.test1_icon, 1);
		pick(form, R.id.crop_icon, 0);
		return form;
	}

	private static void save(Activity samples, Activity form) {
		form.findViewById(R.id.save_btn).performClick();
		assertTrue(form.isFinishing());
		giveBack(samples, form);
	}

	@Test
	public void plantSamplesAreAddedEditedDeletedAndSubmitted() throws Exception {
		signIn();
		Activity plant = moduleWithNewGrower(R.id.plantImg, R.id.grower_layout, "Orchard Hill");
		assertEquals("Orchard Hill", text(plant, R.id.grower_textview));
		String growerId = server.growers().get(0).getString("id");
		assertEquals("PLNT", server.growers().get(0).getString("smpltype"));

		plant.findViewById(R.id.add_sample_layout).performClick();
		Activity samples = opened(plant);
		Activity form = addSample(samples, "PT100", "A1");
		pick(form, R.id.appearance_icon, 1);
		chooseDate(form, 2024, 4, 7);
		save(samples, form);
		save(samples, addSample(samples, "PT200", "B2"));

		tapInRow(samples, 0, R.id.delete_button);
		tapInRow(samples, 0, R.id.scan_button);
		Activity edit = opened(samples);
		assertEquals("PT100", text(edit, R.id.bagid_edittext));
		type(edit, R.id.variety_edittext, "Gala");
		save(samples, edit);

		type(samples, R.id.ccmail_edittext, "boss@farm.example");
		finalizeSubmission(samples);
		waitUntil(() -> samples.isFinishing());
		JSONObject held = server.submissions("plant").get(0);
		assertEquals(growerId, held.getString("growerid"));
		assertEquals("boss@farm.example", held.getString("ccmail"));
		assertEquals(1, held.getJSONArray("samples").length());
		assertEquals("PT100 A1 P20 101 Corn 2 Abnormal 2024-05-07 Gala",
				values(held.getJSONArray("samples").getJSONObject(0), "bagid", "sampleid", "test1", "cropno",
						"cropname", "appearance", "appearanceName", "sampledate", "variety"));
	}

	@Test
	public void addFormRefusesMissingFieldsAndTakesScanAndGps() throws Exception {
		signIn();
		// LocationHelper keeps the first Context it is given: start it afresh with this form's.
		Field helper = LocationHelper.class.getDeclaredField("locationHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		Activity form = open(SamplePlantAddActivity.class, new Intent());

		type(form, R.id.bagid_edittext, "S100");
		assertEquals("BagId should start with PT", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(form, R.id.bagid_edittext));
		form.findViewById(R.id.scan_button).performClick();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "PT300"));
		assertEquals("PT300", text(form, R.id.bagid_edittext));
		type(form, R.id.sample_id_edittext, "C3");
		form.findViewById(R.id.save_btn).performClick();
		assertEquals("please input test", ShadowToast.getTextOfLatestToast());
		pick(form, R.id.test1_icon, 0);
		form.findViewById(R.id.save_btn).performClick();
		assertEquals("please input crop", ShadowToast.getTextOfLatestToast());
		assertTrue(!form.isFinishing());

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(43.5);
		fix.setLongitude(-80.25);
		shadowOf((LocationManager) form.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("43.5", text(form, R.id.latitude_edittext));
		type(form, R.id.latitude_edittext, "1");
		form.findViewById(R.id.gps_imageview).performClick();
		assertEquals("43.5 -80.25", text(form, R.id.latitude_edittext) + " " + text(form, R.id.longitude_edittext));
	}
}
