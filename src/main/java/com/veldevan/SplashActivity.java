/*
 * Shows a splash background taken from app_settings for one second, then opens TabBarActivity from
 * a Timer task and finishes itself. onDestroy cancels the timer, so closing the splash before the
 * second ends means the tab screen never starts. onStart/onStop bracket an analytics session.
 */
package com.veldevan;

import static com.veldevan.IPreferenceConstants.app_settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

	Timer mTimer;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_view_controller);
		BitmapDrawable bg = (BitmapDrawable) Utilities.getImage(app_settings.get("app_std_splash_bg"), getApplicationContext());
		LinearLayout splashContainer = (LinearLayout) findViewById(R.id.splash);
		splashContainer.setBackgroundDrawable(bg);

		// Launch delay for main activity
		mTimer = new Timer();
		// The task runs on the Timer's own background thread after a delay of 1000 ms.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this, TabBarActivity.class);
				startActivity(intent);
				finish();
			}
		}, 1000);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling here drops a task that has not yet run.
		mTimer.cancel();
		super.onDestroy();
	}

}
