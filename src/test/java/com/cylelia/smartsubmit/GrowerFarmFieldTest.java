/*
 * End-to-end tests of the soil chain from grower to farm to field. They cover the grower list's
 * loading from cache and then from the server, its search and its edits. They also cover skipping
 * each step to take defaults, the forms' input checks, and editing farms and fields with a GPS fix
 * and a land description. Every test signs in first, and tests that open location forms set a GPS
 * fix before doing so.
 */
package com.cylelia.smartsubmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cylelia.smartsubmit.db.TempDataDao;
import com.cylelia.smartsubmit.ui.activity.common.GrowerListActivity;
import com.cylelia.smartsubmit.ui.activity.soil.AddUpdateGrowerActivity;
import com.cylelia.smartsubmit.ui.activity.soil.CreateFarmLActivity;
import com.cylelia.smartsubmit.ui.activity.soil.CreateFieldActivity;
import com.cylelia.smartsubmit.ui.activity.soil.FarmListActivity;
import com.cylelia.smartsubmit.ui.activity.soil.FieldListActivity;
import com.cylelia.smartsubmit.ui.activity.soil.SoilActivity;
import com.garvatra.smartsubmit.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GrowerFarmFieldTest extends AppTest {

	/**
	 * Opens the edit form from the row's detail button, retypes one box and saves. The form is
	 * returned so the test can read the values it was filled with.
	 */
	private static Activity edit(Activity list, int position, int box, String text) {
		return fill(list, row(list, position, R.id.detail_button), box, text);
	}

	@Test
	public void growerListShowsTheCacheThenTheServersListFiltersByCodeAndTakesAnEdit() throws Exception {
		signIn();
		// Two growers are first created on the server through the real add form, with smpltype 1.
		for (String[] grower : new String[][] { { "A12", "Ann" }, { "B34", "Bob" } }) {
			Activity form = open(AddUpdateGrowerActivity.class, new Intent().putExtra("smpltype", 1));
			type(form, R.id.code_edittext, grower[0]);
			type(form, R.id.farm_edittext, grower[1]);
			click(form, R.id.save_btn);
			// Each save waits for the server reply, which finishes the form.
			waitUntil(form::isFinishing);
		}
		// The cached list holds a single grower, OLD, that the server does not have, so the test
		// can tell which source a row came from.
		TempDataDao.saveJSON("grower_SOIL", "{\"responsedata\":[{\"id\":\"1\",\"growercode\":\"OLD\"}]}", app());

		ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected network info is kept so it can be restored after the offline check.
		NetworkInfo online = network.getActiveNetworkInfo();
		offline();
		// With no network, the list shows only the cached grower.
		Activity cached = open(GrowerListActivity.class, new Intent().putExtra("type", 1));
		assertEquals("OLD", rowText(cached, 0, R.id.code_textview));
		shadowOf(network).setActiveNetworkInfo(online);
		GrowerListActivity growers = open(GrowerListActivity.class, new Intent().putExtra("type", 1));
		// Online, the server's two growers replace the cache, and B34, the one created second,
		// comes first.
		waitUntil(() -> count(growers) == 2);
		assertEquals("B34", rowText(growers, 0, R.id.code_textview));
		// Searching for A1 leaves only the grower whose code matches, A12.
		type(growers, R.id.search_edittext, "A1");
		waitUntil(() -> count(growers) == 1);
		assertEquals("Ann", rowText(growers, 0, R.id.name_textview));

		// The edit form opens showing the stored code, and saving updates both the list row and
		// the server's record.
		Activity form = edit(growers, 0, R.id.farm_edittext, "Anne");
		assertEquals("A12", text(form, R.id.code_edittext));
		assertEquals("Anne", rowText(growers, 0, R.id.name_textview));
		assertEquals("Anne", server.growers().get(0).getString("growername"));

		pick(growers, 0);
		// After a pick, the adapter builds the picked position's row with the gray item
		// background.
		assertEquals(R.drawable.bg_item_gray, shadowOf(row(growers, 0, R.id.contentView).getBackground()).getCreatedFromResId());
	}

	@Test
	public void skipTakesTheDefaultGrowerFarmAndFieldOneStepAfterAnother() throws Exception {
		signIn();
		SoilActivity soil = open(SoilActivity.class, new Intent());
		// steps[i + 1] is the next step's button, which stays disabled until step i has been done.
		int[] steps = { R.id.grower_layout, R.id.add_farm_layout, R.id.add_field_layout, R.id.add_sample_layout };
		int[] names = { R.id.grower_textview, R.id.select_farm_textview, R.id.select_field_textview };
		for (int i = 0; i < 3; i++) {
			assertTrue(soil.findViewById(steps[i]).isEnabled());
			assertFalse(soil.findViewById(steps[i + 1]).isEnabled());
			click(soil, steps[i]);
			Activity list = opened(soil);
			// Skip finishes the list with a default entry. The checks below find that entry's ids
			// in the server's growers, farms and fields.
			click(list, R.id.skip_btn);
			waitUntil(list::isFinishing);
			giveBack(soil, list);
			assertEquals("none entered", text(soil, names[i]));
		}
		assertTrue(soil.findViewById(R.id.add_sample_layout).isEnabled());
		click(soil, R.id.add_sample_layout);
		// The sample screen is not opened. Its intent is read so the ids it carries can be
		// compared with the defaults the server holds.
		Intent samples = shadowOf(soil).getNextStartedActivity();
		JSONObject field = server.fields().get(0);
		assertEquals(field.getString("id"), samples.getStringExtra("fieldid"));
		assertEquals(field.getString("farmId"), samples.getStringExtra("farmid"));
		assertEquals(server.farms().get(0).getString("growerId"), samples.getStringExtra("growerid"));
		// The default farm belongs to the default grower, so the three defaults form one chain.
		assertEquals(server.growers().get(0).getString("id"), samples.getStringExtra("growerid"));
	}

	@Test
	public void formsRefuseALongGrowerCodeAndMissingNames() {
		signIn();
		gpsAt(0, 0);
		Activity grower = open(AddUpdateGrowerActivity.class, new Intent().putExtra("smpltype", 1));
		// These 21 letters are one over the limit; the 20 letters typed next pass the length
		// check.
		type(grower, R.id.code_edittext, "ABCDEFGHIJKLMNOPQRSTU");
		type(grower, R.id.farm_edittext, "Ann");
		click(grower, R.id.save_btn);
		assertEquals("Grower Code only support 20 letters", ShadowToast.getTextOfLatestToast());
		type(grower, R.id.code_edittext, "ABCDEFGHIJKLMNOPQRST");
		// A name of one space is refused as empty, just like a blank one.
		type(grower, R.id.farm_edittext, " ");
		click(grower, R.id.save_btn);
		assertEquals("input value can not be null", ShadowToast.getTextOfLatestToast());
		assertFalse(grower.isFinishing());

		Activity farm = open(CreateFarmLActivity.class, new Intent().putExtra("id", "7"));
		click(farm, R.id.save_btn);
		assertEquals("Should input farm name", ShadowToast.getTextOfLatestToast());
		Activity field = open(CreateFieldActivity.class, new Intent().putExtra("id", "8"));
		click(field, R.id.save_btn);
		assertEquals("Should input field name", ShadowToast.getTextOfLatestToast());
		// None of the refused forms reached the server.
		assertTrue(server.growers().isEmpty() && server.farms().isEmpty() && server.fields().isEmpty());
	}

	@Test
	public void farmAndFieldEditsReplaceTheirRows() throws Exception {
		signIn();
		// This fix later appears in the field form as 43.5/-80.25.
		gpsAt(43.5, -80.25);
		FarmListActivity farms = open(FarmListActivity.class,
				new Intent().putExtra("request", "REQ_FARM_FIND").putExtra("id", "7"));
		// The list requests farms as it opens, so the test waits for that request to end before
		// creating a farm.
		answered();
		create(farms, R.id.farmname_edittext, "North", R.id.location_edittext, "RR 2");
		Activity farmForm = edit(farms, 0, R.id.farmname_edittext, "South");
		assertEquals("RR 2", text(farmForm, R.id.location_edittext));
		assertEquals("South", rowText(farms, 0, R.id.farm_name));
		JSONObject farm = server.farms().get(0);
		assertEquals("South", farm.getString("farmname"));
		assertEquals("7", farm.getString("growerId"));

		FieldListActivity fields = open(FieldListActivity.class,
				new Intent().putExtra("request", "REQ_FIELD_FIND").putExtra("id", farm.getString("id")));
		answered();
		create(fields, R.id.farmname_edittext, "Back 40", R.id.location_edittext1, "12",
				R.id.location_edittext3, "7");
		Activity fieldForm = edit(fields, 0, R.id.farmname_edittext, "Front 40");
		assertEquals("12", text(fieldForm, R.id.location_edittext1));
		assertEquals("7", text(fieldForm, R.id.location_edittext3));
		assertEquals("43.5/-80.25", text(fieldForm, R.id.gpsposition_edittext));
		assertEquals("Front 40", rowText(fields, 0, R.id.farm_name));
		JSONObject field = server.fields().get(0);
		assertEquals("Front 40", field.getString("fieldname"));
		// The values 12 and 7 typed into location boxes 1 and 3 are stored as the single string
		// 12--7--.
		assertEquals("12--7--", field.getString("landDesc"));
		assertEquals(farm.getString("id"), field.getString("farmId"));

		// Waiting for the online list before going offline means the offline open below shows the
		// list cached from that reply, with the edited name.
		FieldListActivity again = open(FieldListActivity.class, fields.getIntent());
		waitUntil(() -> count(again) == 1);
		offline();
		assertEquals("Front 40", rowText(open(FieldListActivity.class, fields.getIntent()), 0, R.id.farm_name));
	}
}
