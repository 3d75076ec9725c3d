/*
 * Stand-in for the device's calendar (the com.android.calendar content provider), which the host
 * (Robolectric) does not have: it stores the events apps write to content://com.android.calendar/events
 * and answers queries on them. Like the device's own, it takes no event without its time zone
 * (eventTimezone). The host registers it where the app runs.
 */
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

public class CalendarProvider extends ContentProvider {

	private SQLiteOpenHelper calendar;

	@Override
	public boolean onCreate() {
		calendar = new SQLiteOpenHelper(getContext(), "calendar.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
						+ " description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, allDay INTEGER, hasAlarm INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return calendar.getReadableDatabase().query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (TextUtils.isEmpty(values.getAsString("eventTimezone"))) {
			throw new IllegalArgumentException("Event values must include an eventTimezone");
		}
		return ContentUris.withAppendedId(uri, calendar.getWritableDatabase().insertOrThrow(uri.getLastPathSegment(), null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return calendar.getWritableDatabase().delete(uri.getLastPathSegment(), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return calendar.getWritableDatabase().update(uri.getLastPathSegment(), values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/event";
	}
}
