/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent), which cannot be had here.
 * Only the members the app calls; a session is logged and nothing is sent anywhere.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session started for " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session ended for " + context.getClass().getSimpleName());
	}
}
