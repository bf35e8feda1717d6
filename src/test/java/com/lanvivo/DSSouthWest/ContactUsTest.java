/*
 * Tests the Contact Us screen: a logged-in user's name and email come prefilled and the message
 * reaches the test backend, while a blank or malformed field raises an alert and sends nothing.
 */
package com.lanvivo.DSSouthWest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J11 Contact Us, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

	@Test
	public void aGoodMessageFromALoggedInUserReachesTheBackend() throws Exception {
		AppRun app = new AppRun();
		AccountTest.login(app, AccountTest.SEEDED, "drive123");
		app.open("Contact Us");
		assertEquals("Sam Learner", app.text(R.id.editTextName));
		assertEquals(AccountTest.SEEDED, app.text(R.id.editTextEmail));
		app.type(R.id.editTextPhone, "07700 900001");
		app.type(R.id.editTextMessage, "Can I move my lesson?");
		// Clicked directly rather than through tap, so the background task stays queued and the
		// progress dialog can be seen while the request is pending.
		app.menu.findViewById(R.id.imageViewSend).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Running the task lets its answer dismiss the dialog and show the toast.
		app.settle();
		assertFalse(progress.isShowing());
		assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
		assertTrue(AppRun.kept().contains("contact {user=, name=Sam Learner, email=learner@example.com, phone_number=07700 900001, message=Can I move my lesson?}"));
	}

	@Test
	public void aBlankFieldSendsNothing() throws Exception {
		AppRun app = new AppRun();
		app.open("Contact Us");
		app.type(R.id.editTextName, "Kim Blank");
		app.type(R.id.editTextEmail, "kim@example.com");
		app.type(R.id.editTextPhone, "07700 900009");
		app.tap(R.id.imageViewSend);
		assertEquals("Field is blank", AppRun.alert());
		// The message is filled only now, so this tap gets past the blank check and fails on the
		// email's missing at sign.
		app.type(R.id.editTextEmail, "kim.example.com");
		app.type(R.id.editTextMessage, "Hello");
		app.tap(R.id.imageViewSend);
		assertEquals("Invalid email.", AppRun.alert());
		assertFalse(AppRun.kept().contains("Kim Blank"));
	}
}
