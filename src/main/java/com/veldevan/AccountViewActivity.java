/*
 * Runs the Facebook sign-in as soon as the activity is created, asking for the two publishing
 * permissions. Whatever the dialog's outcome, the activity then closes itself, and only a
 * completed sign-in stores the session of the shared AppMain.mFacebook client through
 * SessionStore.
 */
package com.veldevan;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionStore;

/** Facebook login: signs in with the permissions sharing needs, keeps the session and closes. */
public class AccountViewActivity extends Activity {

	String[] permissions = { "publish_stream", "publish_checkins" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All four listener callbacks end with finish(), so the activity never stays on screen
		// after the dialog closes.
		AppMain.mFacebook.authorize(this, permissions, new LoginDialogListener());
	}

	class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			SessionStore.save(AppMain.mFacebook, AccountViewActivity.this);
			finish();
		}

		public void onFacebookError(FacebookError e) {
			Log.v("Facebook INTERNAL", e.toString());
			finish();
		}

		public void onError(DialogError e) {
			Log.v("Facebook ", e.toString());
			finish();
		}

		public void onCancel() {
			finish();
		}
	}
}
