/*
 * Base class for Robolectric tests that drive real screens against a LabServer started fresh for
 * each test. Helpers open screens from intents and replay startActivityForResult round trips with
 * giveBack. They also tap and type into views, and waitUntil idles the main looper while server
 * replies arrive on other threads. Composite helpers such as choose, fill, moduleWithNewGrower and
 * newSample chain these into the steps a user takes through picker and form screens.
 */
package com.cylelia.smartsubmit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.User;
import com.cylelia.smartsubmit.ui.activity.SmartSubmitActivity;
import com.cylelia.smartsubmit.utils.LocationHelper;
import com.garvatra.smartsubmit.R;

import java.util.function.BooleanSupplier;

import labserver.LabServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app under Robolectric against the lab server stand-in, started on a free port of this
 * machine for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected LabServer server;

	@Before
	public void startServer() {
		// Port 0 lets the operating system pick a free port, so repeated runs do not collide;
		// url() and uploadUrl() then report the actual address.
		server = LabServer.start(0);
		System.setProperty("smartsubmit.server", server.url());
		System.setProperty("smartsubmit.upload", server.uploadUrl());
		// SmartData is one instance per process, so the user a previous test signed in is cleared
		// here. Tests that need a user call signIn.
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
		// With a null active network the shadow ConnectivityManager reports no connection. This
		// lasts until a test sets the info back, as GrowerFarmFieldTest does.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the condition holds: the server answers on other threads. */
	protected static void waitUntil(BooleanSupplier condition) {
		// Each pass idles the main looper so posted callbacks run, then checks the condition, then
		// sleeps 10 ms. The 10-second limit makes a reply that never arrives fail as a timeout
		// instead of hanging the test.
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
		// setup runs create, start and resume and makes the activity visible, so its views are
		// ready to find and click.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen that the given one started last. */
	@SuppressWarnings("unchecked")
	protected static <A extends Activity> A opened(Activity from) {
		// getNextStartedActivity takes the intent off the shadow's queue, so successive calls
		// return successive launches. The class is loaded from the intent's component, so the
		// returned screen is the one the app asked for.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return open((Class<A>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands a finished screen's result back to the screen that opened it. */
	protected static void giveBack(Activity to, Activity finished) {
		// receiveResult calls onActivityResult on the opener, with the finished screen's intent
		// standing for the launch. Call it only after the form has set its result.
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** Taps the view with the id. */
	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Types the text into the box with the id. */
	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The text that the view with the id shows. */
	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The screen's list. */
	protected static ListView list(Activity screen) {
		return screen.findViewById(R.id.data_listview);
	}

	/** The number of rows in the screen's list. */
	protected static int count(Activity screen) {
		return list(screen).getAdapter().getCount();
	}

	/** The list row at the position, as the list's adapter makes it. */
	protected static View row(Activity screen, int position) {
		ListView list = list(screen);
		// With a null convertView the adapter builds a new row rather than reusing one from the
		// screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** The view with the id in the list row at the position. */
	protected static View row(Activity screen, int position, int id) {
		return row(screen, position).findViewById(id);
	}

	/** The text that the view with the id shows in the list row at the position. */
	protected static String rowText(Activity screen, int position, int id) {
		return ((TextView) row(screen, position, id)).getText().toString();
	}

	/** Waits until the loading dialog of the screen's request is gone. */
	protected static void answered() {
		// Takes the most recent dialog to be the screen's loading dialog. The wait ends as soon as
		// that dialog is no longer showing.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Waits for the screen's list to fill, then taps the row at the position. */
	protected static void pick(Activity screen, int position) {
		// The list fills only after the server replies, hence the wait. performItemClick then runs
		// the list's item click listener for that position with id 0.
		waitUntil(() -> count(screen) > position);
		list(screen).performItemClick(row(screen, position), position, 0);
	}

	/** Taps the icon, picks the row of the picker it opens and hands the choice back. */
	protected static void choose(Activity form, int icon, int position) {
		click(form, icon);
		Activity picker = opened(form);
		pick(picker, position);
		giveBack(form, picker);
	}

	/** Opens the form that the button starts, types into its boxes (id, text, ...), saves, hands it back. */
	protected static Activity fill(Activity screen, View button, Object... boxes) {
		button.performClick();
		Activity form = opened(screen);
		// boxes alternate an Integer view id and its String text. For example,
		// (R.id.farm_edittext, "North") types one box.
		for (int i = 0; i < boxes.length; i += 2)
			type(form, (Integer) boxes[i], (String) boxes[i + 1]);
		click(form, R.id.save_btn);
		// Saving may send a request, so the form is polled until it finishes before its result is
		// handed back.
		waitUntil(form::isFinishing);
		giveBack(screen, form);
		return form;
	}

	/** Creates an entry from the list's create button with the boxes typed (id, text, ...). */
	protected static Activity create(Activity list, Object... boxes) {
		return fill(list, list.findViewById(R.id.create_famer_btn), boxes);
	}

	/** Opens the module from its menu tile and creates a grower in the list, then picks it. */
	protected static Activity moduleWithNewGrower(int tile, int growerLayout, String growerName) {
		SmartSubmitActivity menu = open(SmartSubmitActivity.class, new Intent());
		click(menu, tile);
		Activity module = opened(menu);
		click(module, growerLayout);
		Activity growers = opened(module);
		create(growers, R.id.farm_edittext, growerName);
		// Each test's server starts empty, so one row means the newly created grower has come back
		// from the server.
		waitUntil(() -> count(growers) == 1);
		pick(growers, 0);
		giveBack(module, growers);
		return module;
	}

	/** Opens the add form of the sample list and types the bag and sample ids. */
	protected static Activity newSample(Activity samples, String bagId, String sampleId) {
		click(samples, R.id.add_sample_btn);
		Activity form = opened(samples);
		type(form, R.id.bagid_edittext, bagId);
		type(form, R.id.sample_id_edittext, sampleId);
		return form;
	}

	/** Saves the sample form, which must close, and hands it back to the sample list. */
	protected static void save(Activity samples, Activity form) {
		click(form, R.id.save_btn);
		// Unlike fill, this expects the sample form to finish at once on save, with no server
		// round trip in between.
		assertTrue(form.isFinishing());
		giveBack(samples, form);
	}

	/** Taps the scan button and hands the scanned bar code back to the form. */
	protected static void scan(Activity form, String code) {
		click(form, R.id.scan_button);
		// The scanner is never run. Its intent is taken from the queue and answered directly with
		// RESULT_OK and the code under SCAN_RESULT.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", code));
	}

	/** Sets the sample date in the form's date picker. */
	protected static void chooseDate(Activity form, int year, int month, int day) {
		click(form, R.id.date_sample_icon);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// month is zero-based, as in Calendar, so 5 is June. The positive button runs the date
		// listener, and idling the looper lets posted work finish.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the sample list's finalize button and answers its question with OK. */
	protected static void finalizeSubmission(Activity samples) {
		click(samples, R.id.confirm_btn);
		// Idling after OK runs what the listener posted to the main thread before the test checks
		// its results.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The sample's values under the keys, joined by spaces. */
	protected static String values(JSONObject sample, String... keys) {
		StringBuilder all = new StringBuilder();
		// optString gives "" for a missing key, so an absent value leaves an extra space instead
		// of failing. For example, keys a and b, with b absent and a = x, give "x ".
		for (String key : keys)
			all.append(all.length() == 0 ? "" : " ").append(sample.optString(key));
		return all.toString();
	}

	/** Drops the LocationHelper singleton, which keeps the first Context it is given, so the next screen makes its own. */
	protected static void resetLocationHelper() {
		ReflectionHelpers.setStaticField(LocationHelper.class, "locationHelper", null);
	}

	/** A location fix of the provider at the latitude and longitude. */
	protected static Location fix(String provider, double latitude, double longitude) {
		Location fix = new Location(provider);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		return fix;
	}

	/** The GPS fix the next screen's LocationHelper finds. */
	protected static void gpsAt(double latitude, double longitude) {
		resetLocationHelper();
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled and given a last known fix on the shadow LocationManager. The
		// LocationHelper singleton is dropped first, so the next screen builds a new one that sees
		// these values.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
				fix(LocationManager.GPS_PROVIDER, latitude, longitude));
	}
}
