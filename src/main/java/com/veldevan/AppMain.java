/*
 * On process start, sets up the shared static state the activities read: the user id, the Facebook
 * client, the IPreferenceConstants.app_settings map filled from the settings table, and the image
 * loader.
 */
package com.veldevan;

import android.app.Application;
import android.database.Cursor;

import com.facebook.android.Facebook;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.veldevan.db.DatabaseHelper;

public class AppMain extends Application {

	public static String mUserId;
	public static Facebook mFacebook;

	@Override
	public void onCreate() {
		super.onCreate();
		mUserId = IPreferenceConstants.USERID;
		mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");

		// Load the look and feel settings; an image row maps to its own key, where Utilities finds its picture
		DatabaseHelper db = DatabaseHelper.getInstance(this);
		long rows = db.getNumberOfRows();
		// Reads the settings table in pages of 100 rows; with 250 rows the offsets are 0, 100 and
		// 200, and the last page holds 50 rows.
		for (long offset = 0; offset < rows; offset += 100) {
			Cursor settings = db.getSettings(offset, 100);
			for (settings.moveToFirst(); !settings.isAfterLast(); settings.moveToNext()) {
				String key = settings.getString(settings.getColumnIndex("key"));
				if ("image".equals(settings.getString(settings.getColumnIndex("type")))) {
					IPreferenceConstants.app_settings.put(key, key);
				} else {
					IPreferenceConstants.app_settings.put(key, settings.getString(settings.getColumnIndex("content")));
				}
			}
			// Each page's cursor is closed before the next page is queried.
			settings.close();
		}

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
