/*
 * Covers the photo popup of the soil sample screen: cancelling it, picking from the gallery, and
 * taking a photo with or without a crop step. Each path ends in an upload whose stored bytes are
 * decoded and measured. popup() must run first because it signs in and sets screen and image,
 * which answer() and uploaded() then use. answer() plays each started camera, gallery or crop
 * activity by writing a green PNG to the file its intent names and returning RESULT_OK. Native
 * graphics mode lets the bitmaps really encode and decode, so their sizes can be checked.
 */
package com.cylelia.smartsubmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylelia.smartsubmit.ui.activity.soil.SampleSoilDetailActivity;
import com.garvatra.smartsubmit.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest extends AppTest {
	private SampleSoilDetailActivity screen;
	private ImageView image;

	/** Opens a sample screen and shows its photo popup, with an upload listener as a subclass sets. */
	private PopupWindow popup() {
		signIn();
		screen = open(SampleSoilDetailActivity.class, new Intent());
		image = new ImageView(screen);
		// The listener is an inner class of the screen, hence screen.new. It gets a fresh image
		// and caption so the test can read the tag the upload sets.
		screen.uploadListener = screen.new MyUploadImageListener(image, new TextView(screen));
		// Both flags are true here. The last test passes false for the first flag and then gets no
		// crop step.
		screen.showCameraPopwindow(screen.findViewById(R.id.bag_id_edittext), true, true);
		PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	/** Plays the camera or gallery: writes a photo where the started intent asks, then hands it back. */
	private Intent answer(int width, int height) throws Exception {
		Intent started = shadowOf(screen).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The photo goes to the path named by EXTRA_OUTPUT, as a camera app would write it. A
		// started intent without that extra would fail here with a null Uri.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result is delivered for the intent that was actually started, so the screen's result
		// handler sees its own request.
		shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent());
		return started;
	}

	private Bitmap uploaded() {
		// The tag is set only after the upload succeeds, and it holds the id under which the
		// server keeps the bytes.
		waitUntil(() -> image.getTag() != null);
		byte[] stored = server.image((String) image.getTag());
		assertNotNull(image.getDrawable());
		return BitmapFactory.decodeByteArray(stored, 0, stored.length);
	}

	@Test
	public void pickedPhotoIsScaledDownUploadedAndShownWithItsId() throws Exception {
		PopupWindow popup = popup();
		popup.getContentView().findViewById(R.id.btn_cancel).performClick();
		assertFalse(popup.isShowing());
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen.showCameraPopwindow(screen.findViewById(R.id.bag_id_edittext), true, true);
		popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		assertFalse(popup.isShowing());
		// A 1000 by 800 pick is uploaded as 500 by 400, so both sides are halved and the aspect
		// ratio is kept.
		assertEquals(Intent.ACTION_GET_CONTENT, answer(1000, 800).getAction());
		Bitmap sent = uploaded();
		assertEquals(500, sent.getWidth());
		assertEquals(400, sent.getHeight());
	}

	@Test
	public void takenPhotoIsCroppedThenUploaded() throws Exception {
		popup().getContentView().findViewById(R.id.btn_take_photo).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, answer(300, 200).getAction());
		// The capture is followed by a crop intent. The 100 by 100 crop result is what gets
		// uploaded, not the 300 by 200 capture.
		assertEquals("com.android.camera.action.CROP", answer(100, 100).getAction());
		assertEquals(100, uploaded().getWidth());

		// Clearing the tag makes uploaded() wait for the second upload instead of returning the
		// first one.
		image.setTag(null);
		// With the first flag false the capture is uploaded without a crop, so its width stays
		// 300.
		screen.showCameraPopwindow(screen.findViewById(R.id.bag_id_edittext), false, true);
		shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		answer(300, 200);
		assertEquals(300, uploaded().getWidth());
	}
}
