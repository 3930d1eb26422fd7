// Stand-in for Google Play services' GoogleCloudMessaging (com.google.android.gms.gcm), which no
// registry serves. No messaging server can be reached from here, so register issues the app a
// registration id of its own, made from the sender id, the app's package and a random part, and
// answers it again until unregister forgets it; a push intent's type is read from its
// "message_type" extra (a plain message has none).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging instance;

	private final String packageName;
	private String registrationId = null;

	private GoogleCloudMessaging(String packageName) {
		this.packageName = packageName;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null)
			instance = new GoogleCloudMessaging(context.getPackageName());
		return instance;
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}

	public synchronized String register(String... senderIds) throws IOException {
		if (registrationId == null)
			registrationId = senderIds[0] + ":" + packageName + ":" + UUID.randomUUID().toString().replace("-", "");
		return registrationId;
	}

	public synchronized void unregister() throws IOException {
		registrationId = null;
	}
}
