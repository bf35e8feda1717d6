// Stand-in for Google Cloud Messaging, which no registry serves and no server here answers:
// register() makes the device's registration token itself, from the sender id and the app's
// package, so the same app and sender always get the same token.
package com.google.android.gms.gcm;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String senderId) {
		String seed = senderId + ":" + context.getPackageName();
		return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
	}
}
