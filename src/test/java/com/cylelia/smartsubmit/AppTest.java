package com.cylelia.smartsubmit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.User;

import java.util.function.BooleanSupplier;

import labserver.LabServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric against the lab server stand-in, started on a free port of this
 * machine for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected LabServer server;

	@Before
	public void startServer() {
		server = LabServer.start(0);
		System.setProperty("smartsubmit.server", server.url());
		System.setProperty("smartsubmit.upload", server.uploadUrl());
		SmartData.getInstance().setUser(null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Signs in as the data file's soil technician, as a successful REQ_LOGIN leaves it. */
	protected static User signIn() {
		User user = new User("{\"response\":\"REQ_LOGIN\",\"responsedata\":"
				+ "{\"username\":\"tech1\",\"custno\":\"C1001\",\"region\":\"East\"}}");
		SmartData.getInstance().setUser(user);
		return user;
	}

	protected static void offline() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the condition holds: the server answers on other threads. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <A extends Activity> A open(Class<A> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen that the given one started last. */
	@SuppressWarnings("unchecked")
	protected static <A extends Activity> A opened(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return open((Class<A>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands a finished screen's result back to the screen that opened it. */
	protected static void giveBack(Activity to, Activity finished) {
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}
}
