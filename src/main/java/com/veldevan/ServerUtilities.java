/*
 * Posts the device's GCM registration id and the user id as a URL-encoded form to SERVER_URL. The
 * device is marked as registered on the server through GCMRegistrar only on an HTTP 200 answer.
 * Any other status, or an I/O error, is logged and not retried.
 */
package com.veldevan;

import static com.veldevan.CommonUtilities.SERVER_URL;
import static com.veldevan.CommonUtilities.TAG;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class ServerUtilities {

	/** Posts the device's registration id with the user id to the device-token server. */
	static void register(final Context context, String userId, final String regId) {
		HttpURLConnection conn = null;
		try {
			// Both values are URL-encoded as UTF-8, so a user id "a b&c" is sent as "a+b%26c".
			String body = "userid=" + URLEncoder.encode(userId, "UTF-8") + "&regId=" + URLEncoder.encode(regId, "UTF-8");
			conn = (HttpURLConnection) new URL(SERVER_URL).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// getResponseCode sends the request and waits for the status; until then the body has
			// only been written.
			int status = conn.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				GCMRegistrar.setRegisteredOnServer(context, true);
			} else {
				Log.e(TAG, "Device token not stored, status " + status);
			}
		} catch (IOException e) {
			Log.e(TAG, "Failed to register on server: " + e);
		} finally {
			// conn is still null when encoding or opening the URL fails, so there is nothing to
			// disconnect.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
