package com.lanvivo.DSSouthWest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app as a user does, from its launcher, against the backend stand-in that the build
 * starts, and waits for the background work that each tap starts.
 */
class AppRun {
	static final Path KEPT = Path.of("target/kept.log");
	static final Path ACCESS = Path.of("target/access.log");
	/** The hosts file of the tests' JVM, which points the backend's host names at the stand-in. */
	static final Path HOSTS = Path.of("target/hosts");
	final PausedExecutorService executor = new PausedExecutorService();
	final MenuNew menu;

	AppRun() {
		this(true);
	}

	AppRun(boolean online) {
		this(online, null);
	}

	/** Opens MenuNew by this intent, or by the one the launcher starts when it is null. */
	private AppRun(boolean online, Intent next) {
		waitForBackend();
		reachable(true);
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
		ShadowPausedAsyncTask.overrideExecutor(executor);
		if (!online) offline();
		if (next == null) {
			SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
			next = shadowOf(splash).getNextStartedActivity();
		}
		menu = Robolectric.buildActivity(MenuNew.class, next).setup().get();
		settle();
	}

	/** The MenuNew that this one's screen started last, as login does. */
	AppRun reopened() {
		return new AppRun(true, shadowOf(menu).getNextStartedActivity());
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Points the backend's host names at the stand-in, or, still connected, at a closed port. */
	static void reachable(boolean reachable) {
		try {
			String hosts = Files.readString(Path.of("stubs/hosts"));
			Files.writeString(HOSTS, reachable ? hosts : hosts.replace("127.0.0.1", "127.0.0.2"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Runs the background tasks and the main looper until neither has work left. */
	void settle() {
		do {
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		} while (executor.hasQueuedTasks());
	}

	/** Taps the entry of MenuNew's menu with this text. */
	void open(String entry) {
		ListView list = (ListView) menu.findViewById(R.id.menu);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (entry.equals(list.getAdapter().getItem(i))) {
				shadowOf(list).performItemClick(i);
				settle();
				return;
			}
		}
		throw new AssertionError("no menu entry " + entry);
	}

	void tap(int id) {
		menu.findViewById(id).performClick();
		settle();
	}

	void type(int id, String text) {
		((TextView) menu.findViewById(id)).setText(text);
	}

	/** A text of row i of the list with this id, as its adapter binds it. */
	String row(int listId, int i, int textId) {
		ListView list = (ListView) menu.findViewById(listId);
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(textId)).getText().toString();
	}

	int rows(int listId) {
		return ((ListView) menu.findViewById(listId)).getAdapter().getCount();
	}

	void tapRow(int listId, int i) {
		shadowOf((ListView) menu.findViewById(listId)).performItemClick(i);
		settle();
	}

	String text(int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	static String header() {
		return MenuNew.textViewHeader.getText().toString();
	}

	/** The text of the check alert shown last (custom_dialog_checkpassword). */
	static String alert() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.text)).getText().toString();
	}

	static String kept() throws IOException {
		return Files.exists(KEPT) ? Files.readString(KEPT) : "";
	}

	/** The request lines that the stand-in logged, as a web server does. */
	static String access() throws IOException {
		return Files.readString(ACCESS);
	}

	static void waitForBackend() {
		for (int i = 0; i < 600; i++) {
			try (Socket socket = new Socket("127.0.0.1", 443)) {
				return;
			} catch (IOException e) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException stop) {
					return;
				}
			}
		}
		throw new AssertionError("the backend stand-in is not listening on 127.0.0.1:443");
	}
}
