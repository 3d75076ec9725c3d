package com.veldevan;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Syncs a screen's content: GETs the request the subclass sets up and hands the JSON body to its
 * parser, in the background; the result is whether both worked.
 */
abstract class RestAsyncTask extends AsyncTask<Void, Void, Boolean> {

	String mBaseUri = IPreferenceConstants.BASEURI;

	/** The subclasses build their requests from their activity's state and AppMain.mUserId. */
	RestAsyncTask(Context context, String userId) {
	}

	abstract String setupRequest();

	abstract boolean parseJson(String json);

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(setupRequest()).openConnection();
			try {
				// Any status other than 200 is a failure. The body is not read and parseJson is
				// not called.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Loops until read returns -1 at the end of the stream.
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				in.close();
				// The body is decoded as UTF-8 whatever charset the response declares.
				return parseJson(body.toString("UTF-8"));
			} finally {
				// Disconnects on every path, including the early false return.
				conn.disconnect();
			}
		} catch (IOException e) {
			Log.e("MakeItApp", "RestAsyncTask : " + e.toString());
			return false;
		}
	}
}
