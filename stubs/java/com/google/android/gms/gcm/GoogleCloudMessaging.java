/*
 * Stand-in for Google Play Services' GoogleCloudMessaging (the push service, not served by any
 * registry): register hands out a registration id for the sender, unregister drops it, and
 * getMessageType types a delivered message the way GCM does, from its message_type extra.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private final Context mContext;
	private String mRegistrationId;

	private GoogleCloudMessaging(Context context) {
		mContext = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds.length == 0)
			throw new IOException("MISSING_SENDER");

		if (mRegistrationId == null)
			mRegistrationId = mContext.getPackageName() + ":" + senderIds[0] + ":" + UUID.randomUUID();

		return mRegistrationId;
	}

	public synchronized void unregister() throws IOException {
		mRegistrationId = null;
	}

	public String getMessageType(Intent intent) {
		String messageType = intent.getStringExtra("message_type");
		return messageType == null ? MESSAGE_TYPE_MESSAGE : messageType;
	}
}
