/*
 * Receives GCM callbacks for CommonUtilities.SENDER_ID: a new registration id is sent to the
 * server along with AppMain.mUserId, and an incoming message's text is passed to
 * CommonUtilities.displayMessage.
 */
package com.veldevan;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		ServerUtilities.register(context, AppMain.mUserId, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		CommonUtilities.displayMessage(context, intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
	}
}
