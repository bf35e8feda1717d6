/*
 * Tests the content screens reached from MenuNew's menu: appointment card, progress planner, call,
 * guides with news, notifications, and rewards with special offers and the referral form. Lists
 * are read through their adapters with AppRun's row and rows helpers, so the checks see the bound
 * row views. Several screens need a logged-in learner, which loggedIn provides with the account
 * AccountTest seeds. The last tests also switch the backend to unreachable or the device to
 * offline, to check the cached and suspended paths.
 */
package com.lanvivo.DSSouthWest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J8 to J10 and J12 to J17: the content screens, from MenuNew's menu against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	/**
	 * Returns an app logged in as the seeded account, for the screens that need a user.
	 */
	static AppRun loggedIn() {
		AppRun app = new AppRun();
		AccountTest.login(app, AccountTest.SEEDED, "drive123");
		return app;
	}

	/**
	 * Returns the resource id that the image view's drawable was created from, so an icon can be
	 * compared with R.drawable constants.
	 */
	static int icon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void appointmentCardListsTheUsersAppointments() {
		AppRun app = loggedIn();
		app.open("Appointment Card");
		assertEquals("Appointment Card", AppRun.header());
		// The appointment screen reuses the customLinksListView id for its list.
		assertEquals(2, app.rows(R.id.customLinksListView));
		assertEquals("2027-01-05", app.row(R.id.customLinksListView, 0, R.id.appointment_date));
		assertEquals("10:00", app.row(R.id.customLinksListView, 0, R.id.appointment_time));
		assertEquals("Mock test", app.row(R.id.customLinksListView, 1, R.id.appointment_notes));
	}

	@Test
	public void appointmentCardOfAUserWithNoneSaysSo() {
		AppRun app = new AppRun();
		AccountTest.register(app, "no.appointments@example.com");
		app.open("Appointment Card");
		assertEquals("No current appointments", ShadowToast.getTextOfLatestToast());
		// A null adapter shows that the empty answer left the list unset rather than set to an
		// empty list.
		assertEquals(null, ((ListView) app.menu.findViewById(R.id.customLinksListView)).getAdapter());
	}

	/**
	 * A logged-out user gets a dialog with close, login and register buttons; login and register
	 * each switch the screen, which the header shows.
	 */
	@Test
	public void loggedOutDialogClosesOrOpensLoginAndRegister() {
		AppRun app = new AppRun();
		app.open("Appointment Card");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("To see your appointment's, please create an account or login", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.pop_cross).performClick();
		assertFalse(dialog.isShowing());

		app.open("Progress Planner");
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.pop_login).performClick();
		app.settle();
		assertFalse(dialog.isShowing());
		assertEquals("Login", AppRun.header());

		app.open("Appointment Card");
		ShadowDialog.getLatestDialog().findViewById(R.id.pop_register).performClick();
		app.settle();
		assertEquals("Register", AppRun.header());
	}

	/**
	 * Row 1 checks the mapping for each colour: a flag of one gives the full icon and anything
	 * else the ring, so white and red are full here while amber and green show rings.
	 */
	@Test
	public void progressPlannerShowsFullIconsWhereTheFlagIsOne() {
		AppRun app = loggedIn();
		app.open("Progress Planner");
		assertEquals(3, app.rows(R.id.customLinksListView));
		ListView list = (ListView) app.menu.findViewById(R.id.customLinksListView);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Roundabouts", ((TextView) row.findViewById(R.id.progressTitle)).getText().toString());
		assertEquals(R.drawable.white_full, icon(row, R.id.imageViewWhite));
		assertEquals(R.drawable.red_full, icon(row, R.id.imageViewRed));
		assertEquals(R.drawable.amber_ring, icon(row, R.id.imageViewAmber));
		assertEquals(R.drawable.green_ring, icon(row, R.id.imageViewGreen));
	}

	@Test
	public void callRowDialsItsNumber() {
		AppRun app = new AppRun();
		app.open("Call");
		// Call rows are child views of a plain LinearLayout, one per number, not rows of a
		// ListView.
		LinearLayout rows = (LinearLayout) app.menu.findViewById(R.id.ll);
		assertEquals(2, rows.getChildCount());
		TextView second = (TextView) rows.getChildAt(1).findViewById(R.id.txt);
		assertEquals("Bookings", second.getText().toString());
		second.performClick();
		Intent dial = shadowOf(app.menu).getNextStartedActivity();
		// Tapping the row's text starts the dialer with a tel: URI of that number rather than
		// placing the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01392 000222", dial.getDataString());
	}

	@Test
	public void guidesOpenTheirLinkAndTheLastRowOpensNews() {
		AppRun app = new AppRun();
		app.open("Guides");
		// The last of the three rows is News, which opens the news list instead of a guide link.
		assertEquals(3, app.rows(R.id.customLinksListView));
		assertEquals("News", app.row(R.id.customLinksListView, 2, R.id.custom_link_text));
		app.tapRow(R.id.customLinksListView, 1);
		assertEquals("Theory Test", AppRun.header());
		// The WebView is reached one level below the screen view that the container holds.
		ViewGroup screen = (ViewGroup) ((ViewGroup) app.menu.findViewById(R.id.frame_maincontainer)).getChildAt(0);
		WebView web = (WebView) screen.getChildAt(0);
		assertEquals("https://www.service-host.example/guides/theory-test", shadowOf(web).getLastLoadedUrl());

		app.open("Guides");
		app.tapRow(R.id.customLinksListView, 2);
		assertEquals("Latest News", AppRun.header());
		assertEquals(2, app.rows(R.id.listView));
		assertEquals("Christmas opening", app.row(R.id.listView, 1, R.id.title));
		assertEquals("Lessons in our new automatic car start in January.", app.row(R.id.listView, 0, R.id.details));
	}

	@Test
	public void notificationsListTheUsersMessages() {
		AppRun app = loggedIn();
		app.open("Notifications");
		assertEquals("Notifications", AppRun.header());
		assertEquals(2, app.rows(R.id.listView));
		assertEquals("Remember your provisional licence", app.row(R.id.listView, 1, R.id.titl));
		assertEquals("2026-12-15", app.row(R.id.listView, 0, R.id.belowtext));
	}

	@Test
	public void rewardsOpenSpecialOffersAndTheReferralForm() {
		AppRun app = new AppRun();
		app.open("Rewards");
		app.tapRow(R.id.customLinksListView, 0);
		assertEquals("Special Offers", AppRun.header());
		assertEquals(2, app.rows(R.id.listView));
		assertEquals("Motorway lesson", app.row(R.id.listView, 1, R.id.title));
		assertEquals("Book ten lessons and get one free.", app.row(R.id.listView, 0, R.id.details));

		app.open("Rewards");
		app.tapRow(R.id.customLinksListView, 1);
		assertEquals("Customer Referral", AppRun.header());
	}

	@Test
	public void offlineOrUnreachableListsShowWhatTheirOwnLastLoadCached() {
		// Each list is first opened online so it caches its own last load, then reopened both with
		// the backend unreachable and with the device offline.
		AppRun app = loggedIn();
		app.open("Notifications");
		app.open("Guides");
		app.tapRow(R.id.customLinksListView, 2);
		app.open("Rewards");
		app.tapRow(R.id.customLinksListView, 0);

		// Connected, but the backend can't be reached: the list falls back to its cache.
		AppRun.reachable(false);
		// Cleared so the toast checked next is the one this opening shows.
		ShadowToast.reset();
		app.open("Rewards");
		app.tapRow(R.id.customLinksListView, 0);
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		// The offers list shows the offers it cached, so each list keeps its own cache apart from
		// news and notifications.
		assertEquals("Block booking", app.row(R.id.listView, 0, R.id.title));

		AppRun.reachable(true);
		AppRun.offline();
		app.open("Rewards");
		app.tapRow(R.id.customLinksListView, 0);
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		assertEquals("Block booking", app.row(R.id.listView, 0, R.id.title));
		assertEquals("Half price motorway lessons for new drivers.", app.row(R.id.listView, 1, R.id.details));
		app.open("Notifications");
		assertEquals("Remember your provisional licence", app.row(R.id.listView, 1, R.id.titl));
		app.open("Guides");
		app.tapRow(R.id.customLinksListView, 2);
		assertEquals("Christmas opening", app.row(R.id.listView, 1, R.id.title));
	}

	@Test
	public void suspendedLearnerIsStoppedAtNewsNotificationsAndOffers() {
		// reopened runs the MenuNew that login starts, whose settings load stores this learner's
		// suspended flag; the lists then show a toast and set no adapter.
		AppRun first = new AppRun();
		AccountTest.login(first, "suspended@example.com", "drive123");
		AppRun app = first.reopened();
		app.open("Notifications");
		assertEquals("Account Suspended", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ((ListView) app.menu.findViewById(R.id.listView)).getAdapter());
		app.open("Guides");
		app.tapRow(R.id.customLinksListView, 2);
		assertEquals(null, ((ListView) app.menu.findViewById(R.id.listView)).getAdapter());
		app.open("Rewards");
		// Cleared so the asserted toast comes from opening special offers and not from an earlier
		// screen.
		ShadowToast.reset();
		app.tapRow(R.id.customLinksListView, 0);
		assertEquals("Account Suspended", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ((ListView) app.menu.findViewById(R.id.listView)).getAdapter());
	}

	@Test
	public void referralMarksTheFirstBadFieldThenPostsTheReferral() throws Exception {
		// Only the first invalid field turns red: a malformed email marks the email field, while
		// the later telephone field keeps its normal background.
		AppRun app = new AppRun();
		app.open("Rewards");
		app.tapRow(R.id.customLinksListView, 1);
		app.type(R.id.yourname, "Pat Sender");
		app.type(R.id.youremail, "pat.example.com");
		app.tap(R.id.sendbtn);
		assertEquals(R.drawable.redout, shadowOf(app.menu.findViewById(R.id.youremail).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.button_background, shadowOf(app.menu.findViewById(R.id.yourtelephone).getBackground()).getCreatedFromResId());

		app.type(R.id.youremail, "pat@example.com");
		app.type(R.id.yourtelephone, "07700 900100");
		app.type(R.id.friendsname, "Lee Friend");
		app.type(R.id.friendsemail, "lee@example.com");
		// With the sender's fields now valid, the first bad field is the friend's blank telephone,
		// and nothing is posted.
		app.tap(R.id.sendbtn);
		assertEquals(R.drawable.redout, shadowOf(app.menu.findViewById(R.id.friendstelephone).getBackground()).getCreatedFromResId());
		assertFalse(AppRun.kept().contains("Lee Friend"));

		app.type(R.id.friendstelephone, "07700 900200");
		app.tap(R.id.sendbtn);
		assertEquals("Successfully Recommend", ShadowToast.getTextOfLatestToast());
		// A successful send puts the red field back to the normal background.
		assertEquals(R.drawable.button_background, shadowOf(app.menu.findViewById(R.id.youremail).getBackground()).getCreatedFromResId());
		assertTrue(AppRun.kept().contains("recommendations {user=, name=Pat Sender, phone_number=07700 900100, email=pat@example.com, f_name=Lee Friend, f_phone_number=07700 900200, f_email=lee@example.com}"));

		// Filled again in full so that only the request itself can fail, once the backend is
		// unreachable.
		app.type(R.id.yourname, "Pat Sender");
		app.type(R.id.youremail, "pat@example.com");
		app.type(R.id.yourtelephone, "07700 900100");
		app.type(R.id.friendsname, "Kim Friend");
		app.type(R.id.friendsemail, "kim@example.com");
		app.type(R.id.friendstelephone, "07700 900300");
		AppRun.reachable(false);
		app.tap(R.id.sendbtn);
		assertEquals("Sorry, the recommendation was not sent", ShadowToast.getTextOfLatestToast());
	}
}
