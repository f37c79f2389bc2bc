/*
 * Walks the plant module end to end, then tests the add form on its own. The first test signs in,
 * fixes a GPS position and adds a grower. It then saves two samples, deletes one, edits the other
 * and finalizes, and reads back what the server kept. The second test checks the form's validation
 * toasts, barcode scan and location fill. It also checks that only one form at a time holds
 * location updates. addSample fills the two choices the form requires, test and crop, so callers
 * add only the rest.
 */
package com.cylelia.smartsubmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.cylelia.smartsubmit.ui.activity.plant.SamplePlantAddActivity;
import com.garvatra.smartsubmit.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PlantTest extends AppTest {

	/**
	 * Chooses the second test and the first crop. The second test shows the form refuses to save
	 * until both are chosen.
	 */
	private static Activity addSample(Activity samples, String bagId, String sampleId) {
		Activity form = newSample(samples, bagId, sampleId);
		choose(form, R.id.test1_icon, 1);
		choose(form, R.id.crop_icon, 0);
		return form;
	}

	@Test
	public void plantSamplesAreAddedEditedDeletedAndSubmitted() throws Exception {
		signIn();
		// The position is set before the form opens, so the saved sample carries this latitude and
		// longitude.
		gpsAt(43.5, -80.25);
		Activity plant = moduleWithNewGrower(R.id.plantImg, R.id.grower_layout, "Orchard Hill");
		assertEquals("Orchard Hill", text(plant, R.id.grower_textview));
		// The grower added through the form is read back from the server. This gives the id the
		// submission must reference and the module type it was saved with.
		String growerId = server.growers().get(0).getString("id");
		assertEquals("PLNT", server.growers().get(0).getString("smpltype"));

		click(plant, R.id.add_sample_layout);
		Activity samples = opened(plant);
		Activity form = addSample(samples, "PT100", "A1");
		choose(form, R.id.appearance_icon, 1);
		chooseDate(form, 2024, 4, 7);
		save(samples, form);
		save(samples, addSample(samples, "PT200", "B2"));

		// Deleting row 0 removes PT200, so this list shows the newest sample first, and row 0 is
		// then PT100.
		row(samples, 0, R.id.delete_button).performClick();
		row(samples, 0, R.id.scan_button).performClick();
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
		// Expected values, in the order of the keys below. Test choice 1 and crop choice 0 come
		// out as P20, crop number 101 and Corn, and appearance choice 1 comes out as code 2 and
		// Abnormal. chooseDate takes a zero-based month, as the saved date shows.
		assertEquals("PT100 A1 P20 101 Corn 2 Abnormal 2024-05-07 Gala 43.5 -80.25",
				values(held.getJSONArray("samples").getJSONObject(0), "bagid", "sampleid", "test1", "cropno",
						"cropname", "appearance", "appearanceName", "sampledate", "variety", "latitude", "longtitude"));
	}

	@Test
	public void addFormRefusesMissingFieldsAndTakesScanAndGps() throws Exception {
		signIn();
		// Reset before the form opens, so its location state starts fresh for this test.
		resetLocationHelper();
		Activity form = open(SamplePlantAddActivity.class, new Intent());

		// A bag id that does not start with PT is refused as it is typed: a toast is shown and the
		// field is emptied.
		type(form, R.id.bagid_edittext, "S100");
		assertEquals("BagId should start with PT", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(form, R.id.bagid_edittext));
		// A scanned code with the PT prefix fills the field.
		scan(form, "PT300");
		assertEquals("PT300", text(form, R.id.bagid_edittext));
		type(form, R.id.sample_id_edittext, "C3");
		// Save checks the test before the crop, so each click reports the first missing choice and
		// the form stays open.
		click(form, R.id.save_btn);
		assertEquals("please input test", ShadowToast.getTextOfLatestToast());
		choose(form, R.id.test1_icon, 0);
		click(form, R.id.save_btn);
		assertEquals("please input crop", ShadowToast.getTextOfLatestToast());
		assertTrue(!form.isFinishing());

		shadowOf((LocationManager) form.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 43.5, -80.25));
		// The simulated fix is delivered through the main looper, so the looper must be idled
		// before the field shows it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("43.5", text(form, R.id.latitude_edittext));
		// The GPS button overwrites a hand-typed value with the last known fix.
		type(form, R.id.latitude_edittext, "1");
		click(form, R.id.gps_imageview);
		assertEquals("43.5 -80.25", text(form, R.id.latitude_edittext) + " " + text(form, R.id.longitude_edittext));

		// The next form's updates replace the first form's and end with it.
		LocationManager manager = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
		ActivityController<SamplePlantAddActivity> next = Robolectric.buildActivity(SamplePlantAddActivity.class).setup();
		// Only one listener is registered while both forms are alive. Destroying the second form
		// leaves none, even though the first form is still open.
		assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
		next.destroy();
		assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
	}
}
