/*
 * Tests the About Us screen that MenuNew opens first, both after an online settings load and
 * offline from what preferences already hold, and the not-active path where MenuNew hands over to
 * NotActive.
 */
package com.lanvivo.DSSouthWest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J2 About Us, J20 Not active.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aboutShowsTheSettingsMenuNewStored() {
		// An online start lets MenuNew store the backend's settings before About Us is shown, so
		// the texts come from that load.
		AppRun app = new AppRun();
		assertEquals("About Us", AppRun.header());
		assertEquals("Driving School South West", app.text(R.id.abouttextheading));
		assertEquals("Friendly, patient instructors across the South West.", app.text(R.id.abouttext));
		assertEquals("Call us on 01392 000111 or use Contact Us.", app.text(R.id.contact_text));
		assertEquals("Powered by the school's booking portal", app.text(R.id.App_infor_text));
	}

	@Test
	public void offlineAboutShowsWhatWasStoredBeforeWithTheToast() {
		// Seeded before the offline start, because MenuNew then skips the settings load and About
		// Us can only show stored values; the about text was never stored, so it reads empty.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("s_heading", "Stored heading").putString("s_powered", "Stored powered").commit();
		AppRun app = new AppRun(false);
		assertEquals("Stored heading", app.text(R.id.abouttextheading));
		assertEquals("", app.text(R.id.abouttext));
		assertEquals("Stored powered", app.text(R.id.App_infor_text));
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginOfANotActiveLearnerOpensNotActiveWithBothLines() {
		AppRun app = new AppRun();
		// Login starts a new MenuNew, which reopened runs; its settings answer has active 0, so it
		// finishes and starts NotActive with the two messages as extras.
		AccountTest.login(app, "inactive@example.com", "drive123");
		MenuNew menu = app.reopened().menu;
		assertTrue(menu.isFinishing());
		Intent next = shadowOf(menu).getNextStartedActivity();
		NotActive activity = Robolectric.buildActivity(NotActive.class, next).setup().get();
		assertEquals("Your account is not active yet", ((TextView) activity.findViewById(R.id.topText)).getText().toString());
		assertEquals("Please call the office on 01392 000111", ((TextView) activity.findViewById(R.id.bottomText)).getText().toString());
	}
}
