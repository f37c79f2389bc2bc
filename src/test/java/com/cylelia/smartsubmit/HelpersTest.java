/*
 * Exercises three helpers apart from the screens that usually drive them: the request runnable
 * that posts a server answer to a handler, the long-click handler that resets a picked image, and
 * the touch-driven select button and select view. Each test builds its own views or handler on top
 * of AppTest's server and activity helpers. The running server is the only shared state, and the
 * first test stops it halfway through.
 */
package com.cylelia.smartsubmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelia.smartsubmit.net.RequestRunnable;
import com.cylelia.smartsubmit.ui.activity.AboutActivity;
import com.cylelia.smartsubmit.ui.event.ImageLongClick;
import com.cylelia.smartsubmit.ui.view.SelectButton;
import com.cylelia.smartsubmit.ui.view.SelectView;
import com.garvatra.smartsubmit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class HelpersTest extends AppTest {

	@Test
	public void requestRunnableReportsTheBodyOrANetworkError() {
		Activity screen = open(AboutActivity.class, new Intent());
		List<Message> got = new ArrayList<>();
		// The handler is bound to the main looper, so messages are handled only while waitUntil
		// lets that looper run. Each message is copied with Message.obtain because the looper
		// recycles the original once handleMessage returns.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		};
		HashMap<String, String> params = new HashMap<>();
		params.put("username", "tech1");
		params.put("request", "REQ_LOGIN");
		params.put("requestdata", "{\"username\":\"tech1\",\"password\":\"soil123\"}");
		// The request runs on its own thread and reports back through the handler. The 4 is a
		// request id that comes back in the message's data bundle, as the assertions below check.
		new Thread(new RequestRunnable(handler, server.url(), params, 4, screen)).start();
		waitUntil(() -> got.size() == 1);
		// An answered request arrives with what 17 and the raw reply body as obj. This body
		// carries the signed-in user's customer number.
		assertEquals(17, got.get(0).what);
		assertEquals(4, got.get(0).getData().getInt("requestId"));
		assertTrue(got.get(0).obj.toString().contains("\"custno\":\"C1001\""));

		// With the server stopped the connection fails, so the runnable reports what 20 and the
		// text Network Error instead of a body. The empty params show this path needs no request
		// data.
		server.stop();
		new Thread(new RequestRunnable(handler, server.url(), new HashMap<>(), 5, screen)).start();
		waitUntil(() -> got.size() == 2);
		assertEquals(20, got.get(1).what);
		assertEquals("Network Error", got.get(1).obj);
	}

	@Test
	public void longClickResetsTheImage() {
		Activity screen = open(AboutActivity.class, new Intent());
		ImageView image = new ImageView(screen);
		((ViewGroup) screen.findViewById(android.R.id.content)).addView(image);
		// A non-null tag marks an image that holds a photo. The long click must clear the tag and
		// put back the add-picture drawable.
		image.setTag("12");
		List<ImageView> images = new ArrayList<>();
		images.add(image);
		new ImageLongClick(images).setLongClick();
		image.performLongClick();
		assertNull(image.getTag());
		assertEquals(R.drawable.add_pic, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aPressThatTheParentTakesOverEndsInTheIdleLook() {
		// Both widgets change their look on touch. A DOWN followed by CANCEL is what they get when
		// a parent takes over the gesture, and each must go back to its idle text colour instead
		// of staying pressed.
		Button button = new Button(app());
		SelectButton selectButton = new SelectButton(button);
		selectButton.setIconBg(app(), 0, 0);
		TextView name = new TextView(app());
		SelectView selectView = new SelectView(new LinearLayout(app()), new ImageView(app()), name);
		selectView.setIconBg(app(), R.drawable.add_farm_on, R.drawable.add_farm_in, R.drawable.add_farm_nor);
		for (View.OnTouchListener view : new View.OnTouchListener[] { selectButton, selectView }) {
			// The view argument is null, so this passes only when onTouch acts on the widgets each
			// object wraps and ignores the view it is handed.
			view.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			view.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		}
		assertEquals(app().getColor(R.color.text_green_deep), button.getCurrentTextColor());
		assertEquals(app().getColor(R.color.text_green_deep), name.getCurrentTextColor());
	}
}
