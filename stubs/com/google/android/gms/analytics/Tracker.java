// Stand-in for Google Play services' Tracker (com.google.android.gms.analytics), which no registry
// serves. A hit goes to the debug log only; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private static final String TAG = "Analytics";

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	// The screen name stays set and goes with every later hit.
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> params = new HashMap<String, String>(hit);
		if (screenName != null)
			params.put("screen", screenName);
		Log.d(TAG, trackingId + " " + params);
	}
}
