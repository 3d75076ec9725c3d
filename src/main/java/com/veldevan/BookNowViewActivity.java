/*
 * Fills the staff details layout with one booking slot, chosen by the intent's "Id" extra and
 * styled from app_settings. It adds a tappable contact row for each non-empty address of the slot.
 * A Flurry session spans the time between onStart and onStop.
 */
package com.veldevan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.veldevan.db.DatabaseHelper;

/**
 * Booking of a course slot: shows the slot and contacts its organiser by the means it has, a call
 * to its phone, an SMS to its sms number or an e-mail to its address.
 */
public class BookNowViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_details_view_controller);

		// The navbar's background and logo come from app_settings image keys through
		// Utilities.getImage, and its third separator, refresh button and filter spinner are
		// hidden on this screen.
		View header = getLayoutInflater().inflate(R.layout.navbar, null);
		header.setBackgroundDrawable(Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"), getApplicationContext()));
		((ImageView) header.findViewById(R.id.logo_container)).setImageDrawable(Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"), getApplicationContext()));
		header.findViewById(R.id.sep_3).setVisibility(View.GONE);
		header.findViewById(R.id.btn_refresh).setVisibility(View.GONE);
		header.findViewById(R.id.spinner_filter).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.generic_header_container)).addView(header);
		((ImageView) findViewById(R.id.background_container)).setImageDrawable(Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"), getApplicationContext()));

		// The reads below need getBookingDetail to return a row for this id; a missing "Id" extra
		// is passed on as -1.
		Cursor c = DatabaseHelper.getInstance(this).getBookingDetail(getIntent().getIntExtra("Id", -1));
		// The title, subtitle and text come from this row: with dayOfWeek "Monday", hour "18:00"
		// and hour_stop "19:30" the subtitle reads "Monday 18:00 - 19:30".
		c.moveToFirst();
		((TextView) findViewById(R.id.title)).setText(c.getString(c.getColumnIndex("name")));
		((TextView) findViewById(R.id.subtitle)).setText(getIntent().getStringExtra("dayOfWeek") + " " + c.getString(c.getColumnIndex("hour")) + " - " + c.getString(c.getColumnIndex("hour_stop")));
		((TextView) findViewById(R.id.text)).setText(c.getString(c.getColumnIndex("area")));
		findViewById(R.id.pic).setVisibility(View.GONE);
		findViewById(R.id.gallery_container).setVisibility(View.GONE);

		LinearLayout contactsContainer = (LinearLayout) findViewById(R.id.contacts_button);
		// Rows are added in call, SMS, e-mail order, each only when its column is non-empty; the
		// SMS row reuses the phone icon.
		addLink(contactsContainer, c.getString(c.getColumnIndex("phone")), "app_phone_svc_ico", Intent.ACTION_CALL, "tel:");
		addLink(contactsContainer, c.getString(c.getColumnIndex("sms")), "app_phone_svc_ico", Intent.ACTION_SENDTO, "smsto:");
		addLink(contactsContainer, c.getString(c.getColumnIndex("email")), "app_email_svc_ico", Intent.ACTION_SENDTO, "mailto:");
		// The cursor stays open until the last addLink call, whose arguments are still read from
		// it.
		c.close();
	}

	/** A link row that starts the action on the address, when the slot has one. */
	private void addLink(LinearLayout container, final String address, String iconKey, final String action, final String scheme) {
		// Precondition: address is non-null; an empty one leaves the container without that row.
		if (address.length() == 0) {
			return;
		}
		View button = getLayoutInflater().inflate(R.layout.cc_link_button, null);
		TextView link = (TextView) button.findViewById(R.id.link);
		link.setText(address);
		// The link colour is stored as hex without '#', so "1A6FB0" becomes "#1A6FB0" for
		// Color.parseColor.
		link.setTextColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_link_color")));
		((ImageView) button.findViewById(R.id.icon)).setImageDrawable(Utilities.getImage(IPreferenceConstants.app_settings.get(iconKey), getApplicationContext()));
		((ImageView) button.findViewById(R.id.disclosure)).setImageDrawable(Utilities.getImage(IPreferenceConstants.app_settings.get("app_arrow_svc_ico"), getApplicationContext()));
		// Only the link text is clickable, not the whole row; the intent's data is the scheme plus
		// the address, so "tel:" and "+39 011 111111" give tel:+39 011 111111.
		link.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(action, Uri.parse(scheme + address)));
			}
		});
		container.addView(button);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starting in onStart and ending in onStop keeps each Flurry session start paired with its
		// end.
		FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
