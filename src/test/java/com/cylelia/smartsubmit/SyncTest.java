/*
 * Saves one feed draft and one soil draft through SubmissionDao, built from the app's own model
 * classes. It checks that the upload screen counts them per module, sends both to the test server
 * and leaves no local data behind. Draft keys follow the module and the ids: feed_3 for grower 3,
 * and soil_4_5_6 for grower 4, farm 5 and field 6. A second test syncs with nothing saved.
 */
package com.cylelia.smartsubmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.cylelia.smartsubmit.db.SubmissionDao;
import com.cylelia.smartsubmit.model.feed.FeedSample;
import com.cylelia.smartsubmit.model.feed.FeedSampleData;
import com.cylelia.smartsubmit.model.soil.SoilSample;
import com.cylelia.smartsubmit.model.soil.SoilSampleData;
import com.cylelia.smartsubmit.ui.activity.SmartSubmitActivity;
import com.cylelia.smartsubmit.ui.activity.SycnCacheDataActivity;
import com.garvatra.smartsubmit.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SyncTest extends AppTest {

	@Test
	public void syncSendsTheFeedAndSoilDraftsAndEmptiesThem() throws Exception {
		signIn();
		FeedSample feed = new FeedSample();
		feed.sampleid = "F1";
		feed.packageValue = "FP2";
		FeedSampleData feedDraft = new FeedSampleData();
		feedDraft.growerid = "3";
		feedDraft.addFeedSample(feed);
		SubmissionDao.saveSubmission("feed_3", feedDraft.toJSONObject().toString(), app());
		SoilSample soil = new SoilSample();
		soil.sampleid = "S1";
		SoilSampleData soilDraft = new SoilSampleData();
		soilDraft.smpltype = "soil";
		soilDraft.growerid = "4";
		soilDraft.samples = new ArrayList<>();
		soilDraft.samples.add(soil);
		SubmissionDao.saveSubmission("soil_4_5_6", soilDraft.toJSONObject().toString(), app());

		SmartSubmitActivity menu = open(SmartSubmitActivity.class, new Intent());
		waitUntil(() -> "data update success".equals(ShadowToast.getTextOfLatestToast()));
		click(menu, R.id.offlineDataUpload);
		SycnCacheDataActivity sync = opened(menu);
		// Each count is the number of saved drafts for that module; plant has none.
		assertEquals("Feed submission count:1", text(sync, R.id.feed_count_tv));
		assertEquals("Soil submission count:1", text(sync, R.id.soil_count_tv));
		assertEquals("Plant tissue submission count:0", text(sync, R.id.plant_count_tv));

		click(sync, R.id.sync_button);
		waitUntil(sync::isFinishing);
		assertEquals("data sync success", ShadowToast.getTextOfLatestToast());
		// The feed sample's packageValue FP2 is sent as test1.
		assertEquals("FP2", server.submissions("feed").get(0).getJSONArray("samples").getJSONObject(0).getString("test1"));
		assertEquals("4", server.submissions("soil").get(0).getString("growerid"));
		// A successful sync removes every draft, so hasData turns false.
		assertFalse(SubmissionDao.hasData(app()));
	}

	@Test
	public void syncWithoutDraftsSaysSo() {
		signIn();
		SycnCacheDataActivity sync = open(SycnCacheDataActivity.class, new Intent());
		click(sync, R.id.sync_button);
		// With no drafts the screen only shows a toast and stays open.
		assertEquals("No cache data to sync", ShadowToast.getTextOfLatestToast());
		assertFalse(sync.isFinishing());
	}
}
