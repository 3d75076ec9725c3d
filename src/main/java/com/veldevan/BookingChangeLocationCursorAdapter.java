/*
 * Binds each location's name, address and city to the popup row template. A tap stores that row's
 * uniqueid as DEFAULT_LOCATION in the app's private shared preferences, then dismisses the popup
 * the adapter was given.
 */
package com.veldevan;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SimpleCursorAdapter;

/** The locations of the change-location popup: the tapped one becomes the default location. */
public class BookingChangeLocationCursorAdapter extends SimpleCursorAdapter {

	private final PopupWindow mPopup;

	public BookingChangeLocationCursorAdapter(Context context, Cursor c, PopupWindow popup) {
		super(context, R.layout.locations_row_template, c, new String[] { "name", "address", "city" }, new int[] { R.id.title, R.id.subtitle, R.id.location });
		mPopup = popup;
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		// uniqueid is read while binding, because the cursor will have moved on by the time the
		// row is tapped; the final local holds the value for the listener.
		final String uniqueid = cursor.getString(cursor.getColumnIndex("uniqueid"));
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// commit() writes the preference synchronously before the popup closes.
				context.getSharedPreferences(IPreferenceConstants.SHAREDPREFERENCES, Context.MODE_PRIVATE).edit().putString("DEFAULT_LOCATION", uniqueid).commit();
				mPopup.dismiss();
			}
		});
	}
}
