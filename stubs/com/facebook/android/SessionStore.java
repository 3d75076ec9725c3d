/* Stand-in for the Facebook SDK (see Facebook): keeps the session in the app's preferences. */
package com.facebook.android;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {

	private static final String PREFERENCES = "facebook-session";

	public static boolean save(Facebook session, Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString("access_token", session.getAccessToken())
				.putLong("expires", session.getAccessExpires())
				.commit();
	}

	public static boolean restore(Facebook session, Context context) {
		SharedPreferences saved = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		session.setAccessToken(saved.getString("access_token", null));
		session.setAccessExpires(saved.getLong("expires", 0));
		return session.isSessionValid();
	}
}
