/*
 * Tests the account flows of the Your Profile screen, driving MenuNew's menu and views through
 * AppRun and checking the results in three places: the toasts and alerts shown, the default
 * preferences the app writes, and the test backend's kept and access logs. The static helpers are
 * shared with the other test classes, so login, register and pickInstructor are how those classes
 * reach a logged-in state. Each helper taps through AppRun, which settles background work, so a
 * request has been answered by the time the helper returns.
 */
package com.lanvivo.DSSouthWest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J3 Your Profile, J4 Register, J5 Login, J6 Update profile, J7 Reset password, through the app's
 * fragments inside MenuNew against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * An account the test backend already holds, with password drive123; logging in as it stores
	 * id 1.
	 */
	static final String SEEDED = "learner@example.com";

	/**
	 * The same default preferences that the app writes, reached through the running MenuNew.
	 */
	static SharedPreferences prefs(AppRun app) {
		return PreferenceManager.getDefaultSharedPreferences(app.menu);
	}

	static void login(AppRun app, String email, String password) {
		app.open("Your Profile");
		app.tap(R.id.cust_login);
		app.type(R.id.editemailaddress, email);
		app.type(R.id.editpassword, password);
		app.tap(R.id.profilelogin);
	}

	/** Picks the first instructor of the picker that the screen filled from the backend. */
	static void pickInstructor(AppRun app) {
		app.tap(R.id.stylist);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle();
	}

	static void register(AppRun app, String email) {
		fillRegister(app, email);
		app.tap(R.id.profilelogin);
	}

	/**
	 * Fills every register field but leaves the final tap to the caller, so a test can change the
	 * backend's reachability just before the request goes out.
	 */
	static void fillRegister(AppRun app, String email) {
		app.open("Your Profile");
		app.tap(R.id.create_acc);
		app.type(R.id.editfirstname, "Robin");
		app.type(R.id.editlastname, "Test");
		pickInstructor(app);
		app.type(R.id.editemailaddress, email);
		app.type(R.id.editpassword, "secret7");
		app.type(R.id.confrm_password, "secret7");
	}

	@Test
	public void yourProfileSwapsItsRowsOnLogout() {
		AppRun app = new AppRun();
		app.open("Your Profile");
		assertEquals("Your Profile", AppRun.header());
		assertEquals(View.VISIBLE, app.menu.findViewById(R.id.login_reg_linear).getVisibility());
		assertEquals(View.GONE, app.menu.findViewById(R.id.logout_reset_linear).getVisibility());

		login(app, SEEDED, "drive123");
		app.open("Your Profile");
		assertEquals(View.GONE, app.menu.findViewById(R.id.login_reg_linear).getVisibility());
		app.tap(R.id.logout);
		assertEquals("Successfully Logout", ShadowToast.getTextOfLatestToast());
		// Logout clears every stored preference, not just the login flag.
		assertTrue(prefs(app).getAll().isEmpty());
		assertEquals(View.VISIBLE, app.menu.findViewById(R.id.login_reg_linear).getVisibility());
		assertEquals(View.GONE, app.menu.findViewById(R.id.logout_reset_linear).getVisibility());
	}

	@Test
	public void registerPostsTheFormWithThePushTokenAndLogsIn() throws Exception {
		AppRun app = new AppRun();
		register(app, "robin.register@example.com");
		assertEquals("Register Successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(prefs(app).getBoolean("login", false));
		assertEquals("Robin", prefs(app).getString("pref_name", null));
		assertEquals("Ann Walker", prefs(app).getString("pref_stylist", null));
		String id = prefs(app).getString("ulogin_id", null);
		// Asked for with the project id from resources, so the check doesn't have to fix the
		// token's value.
		String token = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(app.menu).register(app.menu.getString(R.string.google_project_id));
		// The kept log holds one line per row the backend stored; the register row carries the new
		// user's id and the picked instructor's id 1.
		assertTrue(AppRun.kept().contains("users {user=" + id + ", first_name=Robin, last_name=Test, instructor_id=1, phone_number=, email=robin.register@example.com, password=secret7, device_token=" + token + "}"));
	}

	@Test
	public void registerAndUpdatePostWithoutPlayServicesOrThePhonePermission() throws Exception {
		AppRun app = new AppRun();
		// Without the Play Services package or the phone-state permission, register must still
		// post, with device_token empty, and a later update must still succeed.
		shadowOf(app.menu.getPackageManager()).removePackage("com.google.android.gms");
		shadowOf((TelephonyManager) app.menu.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		register(app, "no.services@example.com");
		assertEquals("Register Successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(AppRun.kept().contains("email=no.services@example.com, password=secret7, device_token=}"));
		app.open("Your Profile");
		app.tap(R.id.update_detail);
		app.tap(R.id.profile_updatebutton);
		assertEquals("Successfully updated ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerAndUpdateSayWhenTheBackendCannotBeReached() {
		AppRun app = new AppRun();
		fillRegister(app, "unreached@example.com");
		// The device stays connected but the host points at a closed address, so the request
		// itself fails and the failure toast shows rather than an offline message.
		AppRun.reachable(false);
		app.tap(R.id.profilelogin);
		assertEquals("Sorry, you were not registered", ShadowToast.getTextOfLatestToast());
		AppRun.reachable(true);
		login(app, SEEDED, "drive123");
		app.open("Your Profile");
		app.tap(R.id.update_detail);
		AppRun.reachable(false);
		app.tap(R.id.profile_updatebutton);
		assertEquals("Sorry, your profile was not updated", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerRefusesATakenEmail() {
		AppRun app = new AppRun();
		register(app, SEEDED);
		assertEquals("Already Register", ShadowToast.getTextOfLatestToast());
		// A refused register stores no login.
		assertFalse(prefs(app).getBoolean("login", false));
	}

	@Test
	public void loginStoresTheProfileAndOpensMenuNew() throws Exception {
		AppRun app = new AppRun();
		login(app, SEEDED, "drive123");
		assertEquals("Login Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("1", prefs(app).getString("ulogin_id", null));
		assertEquals("Sam", prefs(app).getString("pref_name", null));
		assertEquals("Learner", prefs(app).getString("pref_lastname", null));
		assertEquals(MenuNew.class.getName(), shadowOf(app.menu).getNextStartedActivity().getComponent().getClassName());
		// The login request line carries only the database name, and the password's absence from
		// the access log shows that it travelled in the POST body.
		assertTrue(AppRun.access().contains("POST /app/login.php?database_name=totaldri_drivingschoolsouthwest\n"));
		assertFalse(AppRun.access().contains("drive123"));
	}

	@Test
	public void loginWithAWrongPasswordIsRefused() {
		AppRun app = new AppRun();
		login(app, SEEDED, "wrong123");
		assertTrue(ShadowToast.showedToast("Sorry, that is incorrect"));
		assertFalse(prefs(app).getBoolean("login", false));
	}

	/**
	 * The checks run in order: blank email, then email format, then blank password. Each one stops
	 * before any request, so no toast appears at all.
	 */
	@Test
	public void loginChecksStopTheRequestInOrder() {
		AppRun app = new AppRun();
		login(app, "", "drive123");
		assertEquals("Field is blank", AppRun.alert());
		app.type(R.id.editemailaddress, "learner.example.com");
		app.tap(R.id.profilelogin);
		assertEquals("Invalid email", AppRun.alert());
		app.type(R.id.editemailaddress, SEEDED);
		app.type(R.id.editpassword, "");
		app.tap(R.id.profilelogin);
		assertEquals("Field is blank", AppRun.alert());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(prefs(app).getBoolean("login", false));
	}

	@Test
	public void updatePostsTheFormForTheUserWhoLoggedIn() throws Exception {
		AppRun app = new AppRun();
		register(app, "robin.update@example.com");
		String id = prefs(app).getString("ulogin_id", null);
		app.open("Your Profile");
		app.tap(R.id.logout);
		login(app, "robin.update@example.com", "secret7");
		app.open("Your Profile");
		app.tap(R.id.update_detail);
		assertEquals("Update Profile", AppRun.header());
		assertEquals("robin.update@example.com", app.text(R.id.editemailaddress));
		assertEquals("Ann Walker", app.text(R.id.stylist));
		// Five characters is below the six the alert asks for, so the update is refused and
		// nothing with this password reaches the backend.
		app.type(R.id.editpassword, "abc12");
		app.type(R.id.confrm_password, "abc12");
		app.tap(R.id.profile_updatebutton);
		assertEquals("Password must be 6 characters long. Password must contain at least 1 number.", AppRun.alert());
		app.type(R.id.editfirstname, "Robyn");
		app.type(R.id.editpassword, "secret7");
		app.type(R.id.confrm_password, "secret7");
		app.tap(R.id.profile_updatebutton);
		assertEquals("Successfully updated ", ShadowToast.getTextOfLatestToast());
		assertTrue(AppRun.kept().contains("update {user=" + id + ", first_name=Robyn, last_name=Test, instructor_id=1, phone_number=, email=robin.update@example.com, password=secret7,"));
		assertFalse(AppRun.kept().contains("password=abc12"));
		// Changing only the instructor and tapping update again posts a second update row for the
		// same user.
		pickInstructor(app);
		app.tap(R.id.profile_updatebutton);
		// Splitting on the prefix gives one more piece than there are matches: two update rows
		// give three pieces, and 3 - 1 = 2.
		assertEquals(2, AppRun.kept().split("update \\{user=" + id + ",").length - 1);
	}

	/**
	 * Blank and malformed addresses are stopped by alerts before any request; a well-formed
	 * address the backend doesn't know gets the refusal toast, and a known one gets the sent
	 * toast.
	 */
	@Test
	public void resetPasswordAnswersByWhetherTheEmailIsKnown() {
		AppRun app = new AppRun();
		app.open("Your Profile");
		app.tap(R.id.reset_pswd_notlogin);
		assertEquals("Reset Password", AppRun.header());
		app.tap(R.id.resetButton);
		assertEquals("Email field is blank", AppRun.alert());
		app.type(R.id.resetEmail, "nobody.example.com");
		app.tap(R.id.resetButton);
		assertEquals("Not a valid email address", AppRun.alert());
		app.type(R.id.resetEmail, "nobody@example.com");
		app.tap(R.id.resetButton);
		assertEquals("Sorry, that is incorrect", ShadowToast.getTextOfLatestToast());
		app.type(R.id.resetEmail, SEEDED);
		app.tap(R.id.resetButton);
		assertEquals("Successfully sent to mail", ShadowToast.getTextOfLatestToast());
	}
}
