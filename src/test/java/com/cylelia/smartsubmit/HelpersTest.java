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
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylelia.smartsubmit.net.RequestRunnable;
import com.cylelia.smartsubmit.ui.activity.AboutActivity;
import com.cylelia.smartsubmit.ui.event.ImageLongClick;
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
		new Thread(new RequestRunnable(handler, server.url(), params, 4, screen)).start();
		waitUntil(() -> got.size() == 1);
		assertEquals(17, got.get(0).what);
		assertEquals(4, got.get(0).getData().getInt("requestId"));
		assertTrue(got.get(0).obj.toString().contains("\"custno\":\"C1001\""));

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
		image.setTag("12");
		List<ImageView> images = new ArrayList<>();
		images.add(image);
		new ImageLongClick(images).setLongClick();
		image.performLongClick();
		assertNull(image.getTag());
		assertEquals(R.drawable.add_pic, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
