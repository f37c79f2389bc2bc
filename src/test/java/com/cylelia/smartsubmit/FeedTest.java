/*
 * End-to-end tests of the feed sample flow. The first builds a submission through the picker and
 * form screens and finalizes it to the server. The second checks the add form's bag id and package
 * rules. The third follows the offline path, which keeps a draft in SubmissionDao and reloads it.
 * Picker positions index the option lists the server returns, and the expected strings record what
 * those positions hold.
 */
package com.cylelia.smartsubmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cylelia.smartsubmit.db.SubmissionDao;
import com.cylelia.smartsubmit.model.feed.FeedSample;
import com.cylelia.smartsubmit.ui.activity.feed.SampleFeedActivity;
import com.cylelia.smartsubmit.ui.activity.feed.SampleFeedAddActivity;
import com.garvatra.smartsubmit.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedTest extends AppTest {

	/**
	 * A sample cannot be saved without a package, so this helper always picks package row 1 before
	 * returning the form.
	 */
	private static Activity addSample(Activity samples, String bagId, String sampleId) {
		Activity form = newSample(samples, bagId, sampleId);
		choose(form, R.id.package_icon, 1);
		return form;
	}

	@Test
	public void feedSamplesAreAddedEditedDeletedAndSubmitted() throws Exception {
		signIn();
		Activity feed = moduleWithNewGrower(R.id.feedImg, R.id.famer_layout, "Hill Dairy");
		assertEquals("Hill Dairy", text(feed, R.id.farm_textview));
		// The grower created from the feed tile reaches the server with smpltype FEED.
		assertEquals("FEED", server.growers().get(0).getString("smpltype"));

		click(feed, R.id.sample_layout);
		Activity samples = opened(feed);
		Activity form = addSample(samples, "F100", "H1");
		choose(form, R.id.cut_icon, 1);
		choose(form, R.id.feed_type_icon, 1);
		choose(form, R.id.option1_icon, 0);
		choose(form, R.id.option2_icon, 2);
		// The zero-based month 5 means June. The expected values show both cutdate and sampledate
		// as 2024-06-30.
		chooseDate(form, 2024, 5, 30);
		save(samples, form);
		save(samples, addSample(samples, "F200", "H2"));

		// The newest sample is row 0, so this deletes F200. That leaves F100 at row 0, which the
		// scan button then opens for editing.
		row(samples, 0, R.id.delete_button).performClick();
		row(samples, 0, R.id.scan_button).performClick();
		Activity edit = opened(samples);
		assertEquals("Silage", text(edit, R.id.feed_type_edittext));
		type(edit, R.id.farm_edittext, "North barn");
		save(samples, edit);

		// With the network up, finalizing sends the submission, and the screen finishes once the
		// server has answered.
		finalizeSubmission(samples);
		waitUntil(() -> samples.isFinishing());
		JSONObject held = server.submissions("feed").get(0);
		assertEquals(server.growers().get(0).getString("id"), held.getString("growerid"));
		assertEquals(1, held.getJSONArray("samples").length());
		assertEquals("F100 H1 North barn 2 2ND SIL Silage FP2 F10 F30 2024-06-30 2024-06-30",
				values(held.getJSONArray("samples").getJSONObject(0), "bagid", "sampleid", "farm", "cut",
						"cutName", "sampletype", "feedtypeName", "test1", "test2", "test3", "cutdate",
						"sampledate"));
	}

	@Test
	public void addFormRefusesOtherBagsAndAMissingPackage() {
		signIn();
		Activity form = open(SampleFeedAddActivity.class, new Intent());
		type(form, R.id.bagid_edittext, "PT1");
		// The bag id is checked as it is typed, and a value not starting with F is refused with a
		// toast at once.
		assertEquals("BagId should start with F", ShadowToast.getTextOfLatestToast());
		// The scanned code fills the bag id, as the F300 read from the result below shows.
		scan(form, "F300");
		type(form, R.id.sample_id_edittext, "H3");
		click(form, R.id.save_btn);
		assertEquals("please input package", ShadowToast.getTextOfLatestToast());
		// Without a package the form stays open.
		assertTrue(!form.isFinishing());
		choose(form, R.id.package_icon, 0);
		click(form, R.id.save_btn);
		// The saved sample comes back in the result intent as a Serializable FeedSample under
		// DATA.
		assertEquals("F300", ((FeedSample) shadowOf(form).getResultIntent()
				.getSerializableExtra(SampleFeedAddActivity.DATA)).bagid);
	}

	@Test
	public void offlineFinalizeKeepsADraftThatReopens() {
		signIn();
		// The grower id becomes part of the draft key, so this grower's draft is stored under
		// feed_42.
		Intent intent = new Intent().putExtra(SampleFeedActivity.GROWERID, "42");
		Activity samples = open(SampleFeedActivity.class, intent);
		save(samples, addSample(samples, "F500", "H5"));
		type(samples, R.id.ccmail_edittext, "vet@farm.example");
		// The network is cut only now, so the list and the form work normally and only the
		// finalize step finds no network.
		offline();
		finalizeSubmission(samples);
		assertEquals("Submission has been successfully save in local", ShadowToast.getTextOfLatestToast());
		assertTrue(samples.isFinishing());
		assertTrue(server.submissions("feed").isEmpty());
		// The draft is kept locally as JSON under feed_ plus the grower id, and nothing reaches
		// the server.
		assertTrue(SubmissionDao.getSubmissionJSON("feed_42", app()).contains("F500"));

		// Opening again with the same grower id reloads the draft: the cc mail text, the single
		// sample and its package all come back.
		Activity again = open(SampleFeedActivity.class, intent);
		assertEquals("vet@farm.example", text(again, R.id.ccmail_edittext));
		assertEquals(1, list(again).getCount());
		row(again, 0, R.id.scan_button).performClick();
		Activity kept = opened(again);
		assertEquals("F500 FP2", text(kept, R.id.bagid_edittext) + " " + text(kept, R.id.package_edittext));
	}
}
