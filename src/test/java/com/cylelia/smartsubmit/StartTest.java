/*
 * Starts the app under Robolectric from the launcher entry in its manifest and checks the sign-in
 * screen. It checks that the application class and the SmartData instance exist and that the
 * screen shows user name, password and a login button. It also checks that login asks for the user
 * name before the password.
 */
package com.cylelia.smartsubmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cylelia.smartsubmit.model.SmartData;
import com.garvatra.smartsubmit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Activity launch() throws Exception {
		// The launcher class is read from the package's launch intent, so the test follows the
		// manifest rather than naming a screen; setup brings the activity up to resumed.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.garvatra.smartsubmit");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class
				.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	@Test
	public void startsAtTheSignInScreen() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof SmartSubmitApplication);
		assertNotNull(SmartData.getInstance());
		Activity login = launch();
		assertNotNull(login.findViewById(R.id.username_edittext));
		assertNotNull(login.findViewById(R.id.password_edittext));
		assertTrue(login.findViewById(R.id.login_button).isShown());
	}

	@Test
	public void loginAsksForTheMissingField() throws Exception {
		Activity login = launch();
		login.findViewById(R.id.login_button).performClick();
		assertEquals("Please Input UserName", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.username_edittext)).setText("grace");
		// With a user name set, the same click goes on to ask for the password.
		login.findViewById(R.id.login_button).performClick();
		assertEquals("Please Input Password", ShadowToast.getTextOfLatestToast());
	}
}
