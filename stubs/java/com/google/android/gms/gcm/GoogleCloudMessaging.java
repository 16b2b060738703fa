// Stand-in for Google Play Services' GoogleCloudMessaging: hands out a local registration id and
// reads the message type of a received intent; no network.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static GoogleCloudMessaging instance;

	private final String packageName;
	/** One per instance, so every registration of this app shares it. */
	private final String installation = UUID.randomUUID().toString();

	private GoogleCloudMessaging(String packageName) {
		this.packageName = packageName;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null || !instance.packageName.equals(context.getPackageName())) {
			instance = new GoogleCloudMessaging(context.getPackageName());
		}
		return instance;
	}

	/** The id joins the package, the sender ids and this instance's installation UUID. */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("INVALID_SENDER");
		}
		return packageName + ":" + String.join(",", senderIds) + ":" + installation;
	}

	/** The intent's "message_type" extra, or MESSAGE_TYPE_MESSAGE when it has none. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
