/*
 * Drives the main menu after sign-in. It covers the cache download that runs when the menu opens,
 * and the tiles that start the soil, search and about screens. It also covers the back-key confirm
 * dialog, the sign-out button, and the upload button whose visibility follows saved drafts and
 * connectivity. started() takes the next intent the menu fired, so each click must be followed by
 * exactly one such read, in the same order.
 */
package com.cylelia.smartsubmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cylelia.smartsubmit.db.SubmissionDao;
import com.cylelia.smartsubmit.db.TempDataDao;
import com.cylelia.smartsubmit.ui.activity.AboutActivity;
import com.cylelia.smartsubmit.ui.activity.LoginActivity;
import com.cylelia.smartsubmit.ui.activity.SmartSubmitActivity;
import com.cylelia.smartsubmit.ui.activity.common.SearchSwitchActivity;
import com.cylelia.smartsubmit.ui.activity.soil.SoilActivity;
import com.garvatra.smartsubmit.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTest {

	/**
	 * Pops the next recorded start, so one call consumes that intent and the next call sees the
	 * one after it.
	 */
	private String started(android.app.Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void opensWithTheListsDownloadedIntoTheCache() throws Exception {
		signIn();
		SmartSubmitActivity menu = open(SmartSubmitActivity.class, new Intent());
		// The answers queue up on the main looper before it runs them; the batch still ends once.
		Thread.sleep(1000);
		waitUntil(() -> "data update success".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one toast proves the several list downloads report once as a batch, not once per
		// answer.
		assertEquals(1, ShadowToast.shownToastCount());
		// Each list lands in the temp-data cache under its own key. The grower entry is checked
		// only for the request name that appears in its stored text.
		assertTrue(TempDataDao.getJSON("type_soil_crop", app()).contains("Corn grain"));
		assertTrue(TempDataDao.getJSON("type_plant_crop", app()).contains("Soybean"));
		assertTrue(TempDataDao.getJSON("grower_SOIL", app()).contains("REQ_GROWER_FIND"));

		click(menu, R.id.soilImg);
		assertEquals(SoilActivity.class.getName(), started(menu));
		click(menu, R.id.searchImg);
		assertEquals(SearchSwitchActivity.class.getName(), started(menu));
		click(menu, R.id.about_button);
		assertEquals(AboutActivity.class.getName(), started(menu));
		// A full down-and-up back press opens a confirm dialog instead of closing the menu, so the
		// activity is not finishing yet.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(!menu.isFinishing());
		// This button signs out: it starts the login screen and finishes the menu.
		click(menu, R.id.back_button);
		assertEquals(LoginActivity.class.getName(), started(menu));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void aDownloadWithTheServerDownSaysItFailed() {
		signIn();
		// The server is stopped before the menu opens, so every download fails. The failure toast
		// is read only after the replies have been handled.
		server.stop();
		open(SmartSubmitActivity.class, new Intent());
		answered();
		assertEquals("data update failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uploadButtonShowsOnlyWithDraftsAndANetwork() {
		signIn();
		// The menu is built through a controller instead of open() so the test can pause and
		// resume it. Visibility is worked out again on each resume.
		ActivityController<SmartSubmitActivity> menu = Robolectric.buildActivity(SmartSubmitActivity.class).setup();
		View upload = menu.get().findViewById(R.id.offlineDataUpload);
		assertEquals(View.INVISIBLE, upload.getVisibility());

		// One saved draft is enough for the button to appear on the next resume.
		SubmissionDao.saveSubmission("soil_1_2_3", "{}", app());
		menu.pause().resume();
		assertEquals(View.VISIBLE, upload.getVisibility());

		// Losing the network hides the button even with a draft saved. The search tile then
		// refuses to open and shows a toast instead.
		offline();
		menu.pause().resume();
		assertEquals(View.INVISIBLE, upload.getVisibility());
		click(menu.get(), R.id.searchImg);
		assertEquals("lost network connect...", ShadowToast.getTextOfLatestToast());
	}
}
