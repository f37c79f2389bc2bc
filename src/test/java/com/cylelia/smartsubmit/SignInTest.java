/*
 * Covers the login screen: online sign-in with remember on, a refused password, an unreachable
 * server, and offline sign-in, which is allowed only for the last remembered account. The local
 * signIn helper types both fields, optionally ticks the remember row and presses login. It returns
 * the screen so each test can check whether it finished. Tests share the SmartData singleton and
 * Preferences, so the offline test clears the in-memory user to force the remembered path.
 */
package com.cylelia.smartsubmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.ui.activity.LoginActivity;
import com.cylelia.smartsubmit.ui.activity.SmartSubmitActivity;
import com.garvatra.smartsubmit.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

	private LoginActivity signIn(String name, String password, boolean remember) {
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.username_edittext, name);
		type(login, R.id.password_edittext, password);
		if (remember)
			click(login, R.id.remeber_logininfo_layout);
		click(login, R.id.login_button);
		return login;
	}

	@Test
	public void signsInOnlineAndOpensTheMenu() {
		LoginActivity login = signIn("tech1", "soil123", true);
		waitUntil(() -> login.isFinishing());
		assertEquals("login success", ShadowToast.getTextOfLatestToast());
		assertEquals(SmartSubmitActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("C1001", SmartData.getInstance().getUser().custNo);
		// A remembered login keeps the user name in preferences, and the password is filled in
		// again when the screen next opens.
		assertEquals("tech1", Preferences.getString("username"));

		LoginActivity again = open(LoginActivity.class, new Intent());
		assertEquals("soil123", text(again, R.id.password_edittext));
	}

	@Test
	public void refusedLoginIsToldAndStays() {
		LoginActivity login = signIn("tech1", "wrong", true);
		waitUntil(() -> "login failed".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!login.isFinishing());
		assertNull(SmartData.getInstance().getUser());
		// After a refusal no user is held in memory, and the saved user entry reads back as an
		// empty string.
		assertEquals("", Preferences.getString("user"));

		server.stop();
		LoginActivity unanswered = signIn("tech1", "soil123", false);
		answered();
		assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
		assertTrue(!unanswered.isFinishing());
	}

	@Test
	public void offlineSignInTakesOnlyTheRememberedLogin() {
		LoginActivity online = signIn("tech1", "soil123", true);
		waitUntil(() -> online.isFinishing());
		// Clearing the in-memory user makes the next sign-in depend only on what was remembered.
		SmartData.getInstance().setUser(null);
		offline();

		// Offline, an account other than the remembered one is refused at once with a toast, and
		// the screen stays open.
		LoginActivity other = signIn("tech2", "feed456", false);
		assertEquals("please use last account info", ShadowToast.getTextOfLatestToast());
		assertTrue(!other.isFinishing());

		LoginActivity remembered = signIn("tech1", "soil123", false);
		// The remembered account finishes the screen at once while offline, opens the menu and
		// restores the customer number.
		assertTrue(remembered.isFinishing());
		assertEquals(SmartSubmitActivity.class.getName(),
				shadowOf(remembered).getNextStartedActivity().getComponent().getClassName());
		assertEquals("C1001", SmartData.getInstance().getUser().custNo);
	}
}
