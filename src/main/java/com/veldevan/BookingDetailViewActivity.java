/*
 * Builds a read-only detail screen for one booking activity. onCreate reads the row for the "Id"
 * extra through DatabaseHelper, styles each section from the string map
 * IPreferenceConstants.app_settings, and then fills the title, description, schedule, staff,
 * book-now, availability, calendar, favorites, gallery and main picture sections in that order.
 * One cursor, c, stays open across all of these steps and is closed only at the end of onCreate.
 * The "full_detail" extra decides whether the schedule, book-now, calendar and favorites sections
 * appear. Calendar inserts go through prepareDateToCalendar, dateToMilliSeconds, acitivityExists
 * and getDate. A left-to-right fling acts as the back button, and onStart/onStop pair an analytics
 * session.
 */
package com.veldevan;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.veldevan.db.DatabaseHelper;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * As an ExpandableListView.OnChildClickListener, this activity answers child taps with a toast in
 * onChildClick; all other behaviour is set up inside onCreate.
 */
public class BookingDetailViewActivity extends Activity implements
		ExpandableListView.OnChildClickListener {

	/**
	 * Shared helper obtained in onCreate. The favorites click handler also reads it later, so it
	 * must be assigned before any click can reach that handler.
	 */
	private DatabaseHelper mDatabaseHelper;

	private GestureDetector gestureDetector;
	/**
	 * Forwards every touch on the content container to gestureDetector. Because
	 * MyGestureDetector.onDown returns true, the detector keeps receiving the move events it needs
	 * to recognise a fling.
	 */
	View.OnTouchListener gestureListener;
	/**
	 * Swipe thresholds are in pixels and pixels per second. A fling closes the screen only if it
	 * moves more than 120 px to the right, drifts no more than 250 px vertically, and has a
	 * horizontal speed above 200 px/s.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * Shared image loader, used for the gallery thumbnails and the main picture. It loads
	 * asynchronously, so onCreate returns before those images appear.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById below; otherwise every lookup returns
		// null.
		setContentView(R.layout.booking_detail_view_controller);

		// Gesture detection
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// Returns the detector's result, which is true for the down event because onDown
				// returns true, so the container consumes the gestures it receives.
				return gestureDetector.onTouchEvent(event);
			}
		};
		LinearLayout mContentContainer = (LinearLayout) findViewById(R.id.content_container);
		mContentContainer.setOnTouchListener(gestureListener);

		LinearLayout mHead = (LinearLayout) findViewById(R.id.generic_header_container);

		// Calculate density
		float density = getResources().getDisplayMetrics().density;

		// Adjust navbar height
		if (Integer
				.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) > 44) {
			// Heights above 44 are scaled by 1.5 times the density: 50 at density 2 gives round(50
			// * 3) = 150 px. A value of 44 or less keeps the layout's own height. The setting must
			// be an integer string, or parseInt throws.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHead
					.getLayoutParams();
			lp.height = Math
					.round(Integer
							.parseInt(IPreferenceConstants.app_settings
									.get("app_navbar_height"))
							* (density / 2 + density));
			mHead.setLayoutParams(lp);
		}

		// Create navbar
		View nav = getLayoutInflater().inflate(R.layout.navbar, null);
		// The cast requires Utilities.getImage to hand back a BitmapDrawable for this setting; any
		// other Drawable type would throw ClassCastException here.
		BitmapDrawable navDrawable = (BitmapDrawable) Utilities.getImage(
				IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"),
				this.getApplicationContext());
		nav.setBackgroundDrawable(navDrawable);
		mHead.addView(nav);

		// Get logo from navbar layout
		ImageView logo = (ImageView) nav.findViewById(R.id.logo_container);
		Drawable draw_logo = Utilities.getImage(
				IPreferenceConstants.app_settings.get("app_logo"),
				this.getApplicationContext());
		// On screens with density below 1, the logo is fixed at 119 px wide with its height
		// wrapping the content. At other densities the navbar layout's size is kept.
		if (density < 1) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logo
					.getLayoutParams();
			lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			lp.width = 119;
			logo.setLayoutParams(lp);
		}
		logo.setImageDrawable(draw_logo);

		// Background
		ImageView bg_container = (ImageView) findViewById(R.id.background_container);
		BitmapDrawable bg_drawable;
		// When the booking-specific background key is present, it replaces the main background
		// whatever its value.
		if (IPreferenceConstants.app_settings
				.containsKey("app_custom_booking_activities_bg")) {
			bg_drawable = (BitmapDrawable) Utilities.getImage(
					IPreferenceConstants.app_settings
							.get("app_custom_booking_activities_bg"),
					this.getApplicationContext());
		} else {
			bg_drawable = (BitmapDrawable) Utilities.getImage(
					IPreferenceConstants.app_settings.get("main_bg"),
					this.getApplicationContext());
		}

		bg_container.setImageDrawable(bg_drawable);
		bg_container.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Hide unneeded navbar elements
		Spinner mCategoryFilter = (Spinner) nav.findViewById(R.id.spinner_filter);
		// This screen reuses the shared navbar layout but offers no filter or refresh, so those
		// controls and the third separator are hidden.
		mCategoryFilter.setVisibility(View.GONE);

		ImageButton mRefreshButton = (ImageButton) nav
				.findViewById(R.id.btn_refresh);
		mRefreshButton.setVisibility(View.GONE);

		LinearLayout mSep3 = (LinearLayout) nav.findViewById(R.id.sep_3);
		mSep3.setVisibility(View.GONE);

		// Read data passed from the table view
		Intent i = getIntent();
		// The Id falls back to -1 when the extra is absent. dayOfWeek is shown unchanged in the
		// schedule section and forwarded unchanged to the book-now screen.
		final int bookId = i.getIntExtra("Id", -1);
		final String dayOfWeek = i.getStringExtra("dayOfWeek");

		mDatabaseHelper = DatabaseHelper.getInstance(this);
		Cursor c = mDatabaseHelper.getBookingDetail(bookId);
		// Only the first row is used. Every later read from c assumes the query returned at least
		// one row with the name, text, hour, hour_stop, area, itemid, phone, sms, email, uniqueid
		// and image columns.
		c.moveToFirst();

		// Section background color
		float strokeCourseRadius = 2;
		// A radius of 10 rounds the section corners. The value 2 is cast to int and passed as the
		// last argument of each CustomShapeDrawable below.
		float insideCourseRadius = 10;
		int stroke_course_color;
		int inner_course_color;
		int alpha_stroke_course;
		int alpha_inner_course_color = Integer
				.parseInt(IPreferenceConstants.app_settings
						.get("app_std_booking_border_radius"));

		// Each colour setting is either the word "clear" in any case, meaning transparent, or a
		// hex value without the leading #; for example "FF0000" becomes #FF0000. Any other text
		// makes parseColor throw.
		if (IPreferenceConstants.app_settings
				.get("app_std_booking_header_bg_color").toLowerCase()
				.equals("clear")) {
			// This colour becomes the background of the title and of every section header strip.
			stroke_course_color = Color.TRANSPARENT;
		} else {
			stroke_course_color = Color
					.parseColor("#"
							+ IPreferenceConstants.app_settings
									.get("app_std_booking_header_bg_color"));
		}

		// This colour is used as the text colour of the title, the section headers and the
		// book-now label.
		if (IPreferenceConstants.app_settings
				.get("app_std_booking_section_header_text_color").toLowerCase()
				.equals("clear")) {
			inner_course_color = Color.TRANSPARENT;
		} else {
			inner_course_color = Color
					.parseColor("#"
							+ IPreferenceConstants.app_settings
									.get("app_std_booking_section_header_text_color"));
		}

		int text_color;
		if (IPreferenceConstants.app_settings
				.get("app_std_text_color").toLowerCase()
				.equals("clear")) {
			text_color = Color.TRANSPARENT;
		} else {
			text_color = Color
					.parseColor("#"
							+ IPreferenceConstants.app_settings
									.get("app_std_text_color"));
		}

		// BOX BG
		int border_color = Color.GRAY;
		// Every framed section uses a gray border at full opacity (alpha 255).
		alpha_stroke_course = 255;
		int bg_color;
		if (IPreferenceConstants.app_settings.get("app_std_box_bg_color")
				.toLowerCase().equals("clear")) {
			bg_color = Color.TRANSPARENT;
		} else {
			bg_color = Color
					.parseColor("#"
							+ IPreferenceConstants.app_settings
									.get("app_std_box_bg_color"));
		}

		// The box alpha setting is a fraction from 0 to 1, scaled to 0-255: 0.8 gives round(204.0)
		// = 204. This value overwrites the one read from the border-radius setting before either
		// is used.
		alpha_inner_course_color = Math.round(255 * Float
				.parseFloat(IPreferenceConstants.app_settings
						.get("app_std_box_bg_alpha")));

		// STD main LAYOUT

		ScrollView mScrollContaner = (ScrollView) findViewById(R.id.main_scroll_container);

		// All eight radii are zero, so the outer scroll frame has square corners, unlike the
		// rounded sections inside it.
		RoundRectShape rrs = new RoundRectShape(new float[] { 0, 0, 0, 0, 0, 0,
				0, 0 }, null, null);
		ShapeDrawable mMainContainerFrame = new CustomShapeDrawable(rrs,
				bg_color, border_color, alpha_inner_course_color,
				alpha_stroke_course, (int) strokeCourseRadius);

		mScrollContaner.setBackgroundDrawable(mMainContainerFrame);

		// Fills the parent and sits below the header container, so the scroll area starts under
		// the navbar.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.BELOW, R.id.generic_header_container);
		mScrollContaner.setLayoutParams(lp);

		// Title for activity
		TextView textview_title = (TextView) findViewById(R.id.title);
		textview_title.setBackgroundColor(stroke_course_color);
		// When a header background image is configured, it replaces the solid colour set on the
		// line above, because setting the background drawable overrides the background colour.
		if (IPreferenceConstants.app_settings
				.containsKey("app_std_booking_header_bg_image")) {
			textview_title
					.setBackgroundDrawable(Utilities
							.getImage(
									IPreferenceConstants.app_settings
											.get("app_std_booking_header_bg_image"),
									this));
		}
		textview_title.setTextColor(inner_course_color);

		textview_title.setText(c.getString(c.getColumnIndex("name")));

		// Activity description text
		TextView textview_text = (TextView) findViewById(R.id.text);
		textview_text.setTextColor(text_color);

		textview_text.setText(c.getString(c.getColumnIndex("text")));


		// COURSE DETAIL
		LinearLayout mCourseDetailContainer = (LinearLayout) findViewById(R.id.course_detail);
		LinearLayout mButtonBookNowContainer = (LinearLayout) findViewById(R.id.button_book_now);

		// full_detail defaults to true, so a caller must explicitly pass false to get the reduced
		// view without the schedule, staff and book-now sections.
		if (getIntent().getBooleanExtra("full_detail", true)) {

			// Background
			RoundRectShape rrsc = new RoundRectShape(new float[] {
					insideCourseRadius, insideCourseRadius, insideCourseRadius,
					insideCourseRadius, insideCourseRadius, insideCourseRadius,
					insideCourseRadius, insideCourseRadius }, null, null);
			ShapeDrawable mCourseDetailFrame = new CustomShapeDrawable(rrsc, bg_color,
					border_color, alpha_inner_course_color,
					alpha_stroke_course, (int) strokeCourseRadius);

			mCourseDetailContainer.setBackgroundDrawable(mCourseDetailFrame);

			// Header
			TableRow mHeader = (TableRow) findViewById(R.id.course_detail_title_tablerow_layout);
			// Only the first four values, the top-left and top-right corners, are rounded, so the
			// header strip sits flush on the section body below it.
			RoundRectShape rrscdh = new RoundRectShape(new float[] {
					insideCourseRadius, insideCourseRadius, insideCourseRadius,
					insideCourseRadius, 0, 0, 0, 0 }, null, null);
			ShapeDrawable mCourseHeaderDetailFrame = new CustomShapeDrawable(rrscdh,
					stroke_course_color, 0, (int) strokeCourseRadius);
			mHeader.setBackgroundDrawable(mCourseHeaderDetailFrame);

			ImageView mCourseHeaderIcon = (ImageView) findViewById(R.id.course_detail_header_icon);
			mCourseHeaderIcon.setImageDrawable(Utilities.getImage(IPreferenceConstants.app_settings
							.get("app_std_booking_internal_header_ico"),
							getApplicationContext()));

			TextView mCourseHeaderText = (TextView) findViewById(R.id.course_detail_header_text);
			mCourseHeaderText.setTextColor(inner_course_color);

			// Data

			ImageView mCourseDataIcon = (ImageView) findViewById(R.id.course_detail_data_icon);
			mCourseDataIcon.setImageDrawable(Utilities
					.getImage(IPreferenceConstants.app_settings
							.get("app_std_booking_internal_date_ico"),
							getApplicationContext()));

			TextView mCourseDataText = (TextView) findViewById(R.id.course_detail_data_text);
			mCourseDataText.setTextColor(text_color);

			// The date line shows the day label passed in by the caller, not a value from the
			// database.
			mCourseDataText.setText(dayOfWeek);

			// hour
			ImageView mCourseHourIcon = (ImageView) findViewById(R.id.course_detail_hour_icon);
			mCourseHourIcon.setImageDrawable(Utilities
					.getImage(IPreferenceConstants.app_settings
							.get("app_std_booking_internal_hour_ico"),
							getApplicationContext()));

			TextView mCourseHourText = (TextView) findViewById(R.id.course_detail_hour_text);
			mCourseHourText.setTextColor(text_color);

			// Shown as start-stop, for example "09:00-10:30". A null column appears as the text
			// "null", because string concatenation turns null into that word.
			String mHourInterval = c.getString(c.getColumnIndex("hour")) + "-"
					+ c.getString(c.getColumnIndex("hour_stop"));

			mCourseHourText.setText(mHourInterval);

			// Loc
			ImageView mCourseLocIcon = (ImageView) findViewById(R.id.course_detail_area_icon);

			TextView mCourseLocText = (TextView) findViewById(R.id.course_detail_area_text);
			// An empty area string hides both the icon and its label, so no blank location line is
			// shown.
			if (c.getString(c.getColumnIndex("area")).equals("")) {
				mCourseLocIcon.setVisibility(View.GONE);
				mCourseLocText.setVisibility(View.GONE);
			} else {
				mCourseLocIcon.setImageDrawable(Utilities
						.getImage(
								IPreferenceConstants.app_settings
										.get("app_std_booking_internal_sala_ico"),
								getApplicationContext()));
				mCourseLocText.setTextColor(text_color);
				mCourseLocText.setText(c.getString(c.getColumnIndex("area")));
			}

			// Staff
			ImageView mCourseStaffIcon = (ImageView) findViewById(R.id.course_detail_staff_icon);
			// Staff are looked up by the activity's itemid. When there are no rows, only the staff
			// icon is hidden.
			Cursor cstaff = mDatabaseHelper.getStaffForActivity(c
					.getString(c.getColumnIndex("itemid")));
			if (cstaff.getCount() > 0) {
				BitmapDrawable mStaffDrawable = (BitmapDrawable) Utilities.getImage(
						IPreferenceConstants.app_settings
								.get("app_std_booking_internal_staff_ico"),
						getApplicationContext());
				mCourseStaffIcon.setImageDrawable(mStaffDrawable);

				// Dinamically add labels for each staff member
				LinearLayout course_detail_staff_names = (LinearLayout) findViewById(R.id.course_detail_staff_names);

				// create horizontal linear layout
				LinearLayout staffLayout = new LinearLayout(this);
				staffLayout.setOrientation(LinearLayout.HORIZONTAL);

				ArrayList<LinearLayout> arrayLayouts = new ArrayList<LinearLayout>();
				arrayLayouts.add(staffLayout);

				// add it to the staff names container
				course_detail_staff_names.addView(staffLayout);

				int poz = 0; // pointer over arrays of staffLayouts

				cstaff.moveToFirst();
				Display display = getWindowManager().getDefaultDisplay();
				// Starting room for labels on a row is the screen width minus the staff icon's
				// intrinsic width minus 20 px. Each label then uses up its measured text width
				// plus another 20 px.
				int remainingWidth = display.getWidth()
						- mStaffDrawable.getIntrinsicWidth() - 20;

				// Labels are placed greedily. A label joins the current row while room remains;
				// otherwise a new row is created and the label starts it. Example: a 480 px screen
				// with a 40 px icon starts at 420, and a 100 px label leaves 300. Once a label
				// would leave 0 or less, it opens a new row.
				while (!cstaff.isAfterLast()) {
					final TextView staffLabel = new TextView(this);
					// The label colour reuses the tomorrow-button background setting. It must be a
					// hex value without #, since this call does not handle "clear".
					staffLabel.setTextColor(Color
							.parseColor("#"
									+ IPreferenceConstants.app_settings
											.get("app_std_booking_tomorrow_button_bg_color")));
					staffLabel.setText("• " + cstaff.getString(cstaff.getColumnIndex("name")));

					// Staff id used by the click handler
					staffLabel.setTag(cstaff.getString(cstaff.getColumnIndex("staff_id")));

					// measure how much space the label takes
					TextPaint textPaint = staffLabel.getPaint();
					int textWidth = (int) textPaint.measureText(staffLabel
							.getText().toString());

					LinearLayout.LayoutParams lp_staff = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp_staff.rightMargin = 15;
					lp_staff.bottomMargin = 10;

					if (remainingWidth - textWidth - 20 > 0) {
						remainingWidth = remainingWidth - textWidth - 20;

					} else {
						// make a new layout and add the staffLabel instance
						// there
						LinearLayout staffLayoutNextLevel = new LinearLayout(
								this);
						staffLayout.setOrientation(LinearLayout.HORIZONTAL);
						arrayLayouts.add(staffLayoutNextLevel);

						course_detail_staff_names
								.addView(staffLayoutNextLevel);

						// The new row already holds this label, so its room starts reduced by this
						// label's width and the 20 px allowance: 420 - 100 - 20 = 300 in the
						// example above.
						remainingWidth = display.getWidth()
								- mStaffDrawable.getIntrinsicWidth() - 20
								- textWidth - 20;
						// poz always points at the last row in arrayLayouts, which is where each
						// label is added.
						poz++;
					}

					staffLabel.setLayoutParams(lp_staff);
					arrayLayouts.get(poz).addView(staffLabel);

					// Advancing the cursor before attaching the listener is fine, because the
					// listener reads the id from the view tag, not from the cursor.
					cstaff.moveToNext();

					staffLabel.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Intent i = new Intent(
									BookingDetailViewActivity.this,
									StaffDetailViewActivity.class);
							// The tag holds the staff_id string, which must parse as a long. The
							// staff screen receives it as a long "Id" extra.
							i.putExtra("Id", Long.parseLong(v.getTag()
									.toString()));

							// Show window
							startActivity(i);
						}
					});
				}

			} else {
				mCourseStaffIcon.setVisibility(View.GONE);
			}
			// Closed on both branches, after the loop has read every staff row.
			cstaff.close();

			// Book now
			TextView mTextviewButtonBookNow = (TextView) findViewById(R.id.textview_book_now);

			// The book-now button appears only when at least one contact field (phone, sms or
			// email) is non-empty.
			if (c.getString(c.getColumnIndex("phone")).equals("")
					&& c.getString(c.getColumnIndex("sms")).equals("")
					&& c.getString(c.getColumnIndex("email")).equals("")) {
				mButtonBookNowContainer.setVisibility(View.GONE);
			} else {

				// A configured button image takes precedence over the solid colour. The colour
				// must be hex, with no "clear" option here.
				if (IPreferenceConstants.app_settings
						.containsKey("app_std_booking_confirm_button_bg_image")) {
					mButtonBookNowContainer
							.setBackgroundDrawable(Utilities
									.getImage(
											IPreferenceConstants.app_settings
													.get("app_std_booking_confirm_button_bg_image"),
											getApplicationContext()));
				} else {
					// Background button
					int bg_color_bookbutton = Color
							.parseColor("#"
									+ IPreferenceConstants.app_settings
											.get("app_std_booking_confirm_button_bg_color"));

					RoundRectShape rrsbook = new RoundRectShape(new float[] {
							insideCourseRadius, insideCourseRadius,
							insideCourseRadius, insideCourseRadius,
							insideCourseRadius, insideCourseRadius,
							insideCourseRadius, insideCourseRadius }, null,
							null);

					// The colour path draws a fully rounded frame whose fill and border are the
					// same button colour, using the box alpha for the fill.
					ShapeDrawable mCourseBook = new CustomShapeDrawable(rrsbook,
							bg_color_bookbutton, bg_color_bookbutton,
							alpha_inner_course_color, alpha_stroke_course,
							(int) strokeCourseRadius);

					mButtonBookNowContainer.setBackgroundDrawable(mCourseBook);
				}
				mTextviewButtonBookNow.setTextColor(inner_course_color);

				mButtonBookNowContainer.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Forwards the same Id and dayOfWeek this screen was opened with, so the
						// booking screen reads the same row.
						Intent i = new Intent(BookingDetailViewActivity.this,
								BookNowViewActivity.class);
						i.putExtra("Id", bookId);
						i.putExtra("dayOfWeek", dayOfWeek);
						startActivity(i);
					}
				});
			}
		} else {
			// In the reduced view, the schedule details and the book-now button are both hidden.
			mCourseDetailContainer.setVisibility(View.GONE);
			mButtonBookNowContainer.setVisibility(View.GONE);
		}

		// LIST VIEW

		LinearLayout mListContainerContainer = (LinearLayout) findViewById(R.id.course_availability);

		// Background
		RoundRectShape rrs2 = new RoundRectShape(new float[] { insideCourseRadius,
				insideCourseRadius, insideCourseRadius, insideCourseRadius,
				insideCourseRadius, insideCourseRadius, insideCourseRadius,
				insideCourseRadius }, null, null);

		// The availability section gets the same rounded, gray-bordered box as the other sections.
		ShapeDrawable mLDetailFrame = new CustomShapeDrawable(rrs2, bg_color,
				border_color, alpha_inner_course_color,
				alpha_stroke_course, (int) strokeCourseRadius);

		mListContainerContainer.setBackgroundDrawable(mLDetailFrame);

		TableRow mHeader2 = (TableRow) findViewById(R.id.course_availability_title_tablerow_layout);

		RoundRectShape rrscdh2 = new RoundRectShape(new float[] {
				insideCourseRadius, insideCourseRadius, insideCourseRadius,
				insideCourseRadius, 0, 0, 0, 0 }, null, null);

		ShapeDrawable mCourseHeaderDetailFrame2 = new CustomShapeDrawable(rrscdh2,
				stroke_course_color, 0, (int) strokeCourseRadius);

		mHeader2.setBackgroundDrawable(mCourseHeaderDetailFrame2);

		ImageView mListDetailIcon = (ImageView) findViewById(R.id.course_availability_title_icon);
		mListDetailIcon.setImageDrawable(Utilities
				.getImage(IPreferenceConstants.app_settings
						.get("app_std_booking_internal_header_ico"),
						getApplicationContext()));

		TextView mListDetailText = (TextView) findViewById(R.id.course_availability_title_text);
		mListDetailText.setTextColor(inner_course_color);

		ExpandableListView expandbleList = (ExpandableListView) findViewById(R.id.daysExpandableListView);

		// Removes the default expand arrow and makes dividers transparent.
		expandbleList.setGroupIndicator(null);
		expandbleList.setClickable(true);

		// ListView divider
		expandbleList.setDivider(new ColorDrawable(Color.TRANSPARENT));

		RoundRectShape rrs3 = new RoundRectShape(new float[] { insideCourseRadius,
				insideCourseRadius, insideCourseRadius, insideCourseRadius,
				insideCourseRadius, insideCourseRadius, insideCourseRadius,
				insideCourseRadius }, null, null);

		ShapeDrawable mLDetailFrame2 = new CustomShapeDrawable(rrs3, bg_color,
				border_color, alpha_inner_course_color,
				alpha_stroke_course, 1);

		// This is the same frame as the section around it, except that the last argument is 1
		// instead of 2.
		expandbleList.setBackgroundDrawable(mLDetailFrame2);

		// INSERT EXPANDABLE LIST
		Cursor cAvGroup = mDatabaseHelper.getDaysAvailabilityActivity(c.getString(c
				.getColumnIndex("itemid")));

		// Each group is one weekday on which this activity (by itemid) has availability. Each
		// group's children come from a second query for that weekday.
		cAvGroup.moveToFirst();

		// The two lists run in parallel: index n of childItem holds the list of time slots for the
		// day name at index n of groupItem.
		ArrayList<String> groupItem = new ArrayList<String>();
		ArrayList<Object> childItem = new ArrayList<Object>();

		DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
		String weekDays[] = dfs.getWeekdays();

		while (!cAvGroup.isAfterLast()) {

			// The stored weekday is a number mapped through getWeekdays(). That array is indexed
			// by Calendar constants (SUNDAY = 1 through SATURDAY = 7, with index 0 empty), hence
			// nw + 1: 0 maps to Sunday and 6 to Saturday. Values outside 0-6 throw
			// ArrayIndexOutOfBoundsException. The first letter is upper-cased, so "lunedì" becomes
			// "Lunedì".
			int nw = Integer.parseInt(cAvGroup.getString(cAvGroup
					.getColumnIndex("weekday")));

			groupItem
					.add(weekDays[nw + 1].substring(0, 1).toUpperCase(Locale.getDefault())
							+ weekDays[nw + 1].substring(1));
			Cursor cAvChild = mDatabaseHelper.getHourAvailabilityForActivity(c
					.getString(c.getColumnIndex("itemid")), nw);

			cAvChild.moveToFirst();

			ArrayList<HashMap<String, String>> child = new ArrayList<HashMap<String, String>>();
			while (!cAvChild.isAfterLast()) {
				HashMap<String, String> childM = new HashMap<String, String>();
				// Each child is a map with key title, holding "start - stop", and key subtitle,
				// holding the area.
				childM.put(
						"title",
						cAvChild.getString(cAvChild.getColumnIndex("hour"))
								+ " - "
								+ cAvChild.getString(cAvChild
										.getColumnIndex("hour_stop")));
				childM.put("subtitle", cAvChild.getString(cAvChild.getColumnIndex("area")));

				child.add(childM);

				cAvChild.moveToNext();
			}
			// Each per-day cursor is closed before moving on to the next group.
			cAvChild.close();

			childItem.add(child);

			cAvGroup.moveToNext();
		}
		cAvGroup.close();

		BookingDetailEspandableListViewAdapter settingsEspandableListViewAdapter = new BookingDetailEspandableListViewAdapter(
				groupItem, childItem);
		// The adapter is given the system inflater and this activity before it is attached to the
		// list.
		settingsEspandableListViewAdapter.setInflater(
				(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE),
				this);
		expandbleList.setAdapter(settingsEspandableListViewAdapter);

		// Resize the expandablelist dinamically
		ViewGroup.LayoutParams params = expandbleList.getLayoutParams();

		// The height is the top padding, plus 48 dp for each collapsed group row, plus the bottom
		// padding. The multiplication happens before the additions: 3 groups at density 2 with no
		// padding give 48 * 2 * 3 = 288 px.
		params.height = (int) (expandbleList.getPaddingTop()
				+ 48 // Height for each row group
				* density * expandbleList.getExpandableListAdapter().getGroupCount() + expandbleList
				.getPaddingBottom());
		expandbleList.setLayoutParams(params);

		// Add a listener to resize listview
		final ExpandableListView expandbleListFinal = expandbleList;
		final ExpandableListAdapter expListAdapter = expandbleList
				.getExpandableListAdapter();

		expandbleList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			public void onGroupExpand(int groupPosition) {
				// On expand, the current measured height grows by 44 dp for each child of that
				// group: 3 children at density 1.5 add (int)(44 * 1.5 * 3) = 198 px.
				int iHeight = expandbleListFinal.getHeight();
				iHeight += (int) (44 * // Height for each child row
						density * expListAdapter.getChildrenCount(groupPosition));

				ViewGroup.LayoutParams params = expandbleListFinal
						.getLayoutParams();
				params.height = iHeight;
				expandbleListFinal.setLayoutParams(params);
				expandbleListFinal.requestLayout();
			}

		});

		expandbleList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			public void onGroupCollapse(int groupPosition) {

				// Mirrors the expand handler by subtracting the same amount, so expanding and then
				// collapsing one group returns the list to its earlier height.
				int iHeight = expandbleListFinal.getHeight();
				iHeight -= (int) (44 * // Height for each child row
						density * expListAdapter.getChildrenCount(groupPosition));

				ViewGroup.LayoutParams params = expandbleListFinal
						.getLayoutParams();
				params.height = iHeight;
				expandbleListFinal.setLayoutParams(params);
				expandbleListFinal.requestLayout();
			}
		});

		// ADD TO CALENDAR

		LinearLayout mAddToCalendar = (LinearLayout) findViewById(R.id.add_to_calendar_button);
		LinearLayout mAddToFavorites = (LinearLayout) findViewById(R.id.add_to_favorites_button);

		// The same full_detail check decides whether the calendar and favorites buttons are set up
		// or hidden.
		if (getIntent().getBooleanExtra("full_detail", true)) {

			// Background
			RoundRectShape rrsc2 = new RoundRectShape(new float[] { insideCourseRadius,
					insideCourseRadius, insideCourseRadius, insideCourseRadius,
					insideCourseRadius, insideCourseRadius, insideCourseRadius,
					insideCourseRadius }, null, null);

			ShapeDrawable mAddToCalendarFrame = new CustomShapeDrawable(rrsc2,
					bg_color, border_color, alpha_inner_course_color,
					alpha_stroke_course, (int) strokeCourseRadius);

			mAddToCalendar.setBackgroundDrawable(mAddToCalendarFrame);

			// Icon
			ImageView mAddToCalendarIcon = (ImageView) findViewById(R.id.add_to_calendar_icon);

			mAddToCalendarIcon.setImageDrawable(Utilities.getImage(
					IPreferenceConstants.app_settings.get("app_add_calendar_svc_ico"),
					getApplicationContext()));

			// Title
			TextView mAddToCalendarTitle = (TextView) findViewById(R.id.add_to_calendar_text);
			mAddToCalendarTitle.setTextColor(text_color);

			// Calendat vars
			final String id = c.getString(c.getColumnIndex("uniqueid"));
			final String name = c.getString(c.getColumnIndex("name"));
			final String description = c.getString(c.getColumnIndex("text"));
			final String area = c.getString(c.getColumnIndex("area"));
			final String hourStart = c.getString(c.getColumnIndex("hour"));
			final String hourStop = c.getString(c.getColumnIndex("hour_stop"));

			// The event date is today plus the dayPosition extra in days (0 when absent),
			// formatted as yyyy-MM-dd; dayPosition 2 on a Monday gives Wednesday's date. The date
			// is fixed when the screen is created, not when the button is pressed.
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			cal.add(Calendar.DAY_OF_YEAR,
					getIntent().getIntExtra("dayPosition", 0));
			SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
			final String date = parser.format(cal.getTime());

			mAddToCalendar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Start and end share the same date and use the stored start and stop hours.
					// prepareDateToCalendar turns an empty hour into 10:00.
					long dtstart = prepareDateToCalendar(date, hourStart);
					long dtend = prepareDateToCalendar(date, hourStop);

					// Equal times, such as two empty hours that both become 10:00, get a two-hour
					// event: 2 * 60 * 60 * 1000 = 7,200,000 ms.
					if (dtstart == dtend) {
						dtend = dtstart + (2 * 60 * 60 * 1000);
					}

					// Check if the event exists
					if (acitivityExists(dtstart, dtend, name)) {
						// A duplicate is detected by title and start minute only (see
						// acitivityExists); in that case nothing is inserted.
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.std_error_add_calendar_error_exists_message),
								Toast.LENGTH_SHORT).show();
					} else {
						ContentValues eventValues = new ContentValues();

						// Writes to calendar id 1 in the device's default time zone. dtstart and
						// dtend are epoch milliseconds, allDay 0 makes it a timed event, and
						// hasAlarm is set to 1.
						eventValues.put("calendar_id", 1);
						eventValues.put("title", name);
						eventValues.put("description", description);
						eventValues.put("eventLocation", area);
						eventValues.put("dtstart", dtstart);
						eventValues.put("dtend", dtend);
						eventValues.put("eventTimezone", TimeZone.getDefault().getID());
						eventValues.put("allDay", 0); // 0 for false, 1 for true
						eventValues.put("hasAlarm", 1); // 0 for false, 1 for true

						// The insert goes through the calendar provider and needs calendar write
						// permission. Any exception it raises is caught and reported with the
						// failure toast.
						Uri acitivitiesUri = Uri
								.parse("content://com.android.calendar/events");
						try {
							ContentResolver cr = getContentResolver();
							cr.insert(acitivitiesUri, eventValues);
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(
													R.string.std_add_calendar_success_message),
									Toast.LENGTH_SHORT).show();
						} catch (Exception ex) {
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(
													R.string.std_error_add_calendar_error_message),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});

			// ADD TO FAVORITES

			// Background
			RoundRectShape rrsc3 = new RoundRectShape(new float[] { insideCourseRadius,
					insideCourseRadius, insideCourseRadius, insideCourseRadius,
					insideCourseRadius, insideCourseRadius, insideCourseRadius,
					insideCourseRadius }, null, null);

			ShapeDrawable mAddToFavoritesFrame = new CustomShapeDrawable(rrsc3,
					bg_color, border_color, alpha_inner_course_color,
					alpha_stroke_course, (int) strokeCourseRadius);

			mAddToFavorites.setBackgroundDrawable(mAddToFavoritesFrame);

			// Icon
			ImageView mAddToFavoritesIcon = (ImageView) findViewById(R.id.add_to_favorites_icon);

			mAddToFavoritesIcon.setImageDrawable(Utilities.getImage(
					IPreferenceConstants.app_settings.get("app_favorites_svc_ico"),
					this));

			// Title
			TextView mAddToFavoritesTitle = (TextView) findViewById(R.id.add_to_favorites_text);
			mAddToFavoritesTitle.setTextColor(text_color);

			mAddToFavorites.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Stores the activity's uniqueid under the "courses" type. A false result is
					// reported with the already-exists message.
					if (mDatabaseHelper.addFavorites(id, "courses")) {
						Toast.makeText(
								getApplicationContext(),
								getResources()
										.getString(R.string.std_add_favorites_courses_success_message),
								Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources()
										.getString(R.string.std_error_add_favorites_courses_error_exists_message),
								Toast.LENGTH_SHORT).show();
					}

				}
			});
		} else {
			// The reduced view hides both action buttons.
			mAddToCalendar.setVisibility(View.GONE);
			mAddToFavorites.setVisibility(View.GONE);
		}

		// GALLERY THUMBS
		LinearLayout mGalleryContainer = (LinearLayout) findViewById(R.id.gallery_container);

		// Background
		RoundRectShape rrsg = new RoundRectShape(new float[] { insideCourseRadius,
				insideCourseRadius, insideCourseRadius, insideCourseRadius,
				insideCourseRadius, insideCourseRadius, insideCourseRadius,
				insideCourseRadius }, null, null);

		ShapeDrawable mGalleryFrame = new CustomShapeDrawable(rrsg, bg_color,
				border_color, alpha_inner_course_color,
				alpha_stroke_course, (int) strokeCourseRadius);

		mGalleryContainer.setBackgroundDrawable(mGalleryFrame);

		LinearLayout mHeader4 = (LinearLayout) findViewById(R.id.gallery_header);

		RoundRectShape rrscgh = new RoundRectShape(new float[] {
				insideCourseRadius, insideCourseRadius, insideCourseRadius,
				insideCourseRadius, 0, 0, 0, 0 }, null, null);

		ShapeDrawable mGalleryHeaderFrame = new CustomShapeDrawable(rrscgh,
				stroke_course_color, 0, (int) strokeCourseRadius);

		mHeader4.setBackgroundDrawable(mGalleryHeaderFrame);

		TextView mCourseHeaderText4 = (TextView) findViewById(R.id.gallery_header_title);
		mCourseHeaderText4.setTextColor(inner_course_color);

		// Related images are keyed by the activity's uniqueid. An empty result hides the whole
		// gallery section.
		Cursor r = mDatabaseHelper.getRelatedImages(c.getString(c.getColumnIndex("uniqueid")));

		r.moveToFirst();

		int idx = 0;
		if (r.getCount() > 0) {

			LinearLayout mGalleryContainerThumbs = (LinearLayout) findViewById(R.id.gallery_thumbs);

			while (!r.isAfterLast()) {

				// add a new image view to the thumbnail gallery
				final ImageView imageView = new ImageView(this);
				LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(
						(int) (50 * density), (int) (50 * density));
				imageViewLayoutParams.rightMargin = 5;
				imageView.setLayoutParams(imageViewLayoutParams);

				// Each thumbnail receives its position in cursor order (0, 1, 2, ...) as its view
				// id, and is 50 dp square with a 5 px gap.
				imageView.setId(idx);
				mGalleryContainerThumbs.addView(imageView);

				// Load thumb image

				final String imgName = r.getString(r.getColumnIndex("image"));

				final String galleryId = r.getString(r.getColumnIndex("gid"));

				// The thumbnail URL joins the host, the user id, the standard size segment and the
				// image file name with slashes.
				final String imageUrl = "http://cdn.appbuilder.example/" + AppMain.mUserId + "/" + IPreferenceConstants.STDIMAGESIZE + "/"
						+ imgName;

				// An empty URI shows the default icon. Images are cached in memory and on disk,
				// and decoded at a power-of-two sample size to limit memory.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.default_icon)
						.cacheInMemory()
						.cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.build();

				// The listener callbacks are empty, so nothing extra happens on start, failure,
				// completion or cancel beyond the loader's own display into the view.
				imageLoader.displayImage(imageUrl, imageView, options,
						new ImageLoadingListener() {
							public void onLoadingStarted(String imageUri, View view) {

							}

							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}

							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							}

							public void onLoadingCancelled(String imageUri, View view) {
							}
						});

				// A click opens the gallery at this image, passing the gallery id and file name
				// captured in finals for this loop iteration.
				imageView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Intent i = new Intent(BookingDetailViewActivity.this,
								ImagesGalleryActivity.class);
						i.putExtra("Gid", galleryId);
						i.putExtra("image", imgName);

						startActivity(i);
					}
				});

				idx++;
				r.moveToNext();
			}
			// The related-images cursor is closed on both branches once the loop has read every
			// row.
			r.close();
		} else {
			mGalleryContainer.setVisibility(View.GONE);
			r.close();
		}

		ImageView mPic = (ImageView) findViewById(R.id.pic);

		// A non-empty image column shows the header picture; an empty one hides the view.
		if (c.getString(c.getColumnIndex("image")).length() > 0) {

			int defaultImageHeight = 120;

			// A positive app_std_detail_image_height replaces the default of 120; zero or a
			// negative value keeps 120.
			if (IPreferenceConstants.app_settings
					.containsKey("app_std_detail_image_height")
					&& Integer
							.parseInt(IPreferenceConstants.app_settings
									.get("app_std_detail_image_height")) > 0) {
				defaultImageHeight = Integer
						.parseInt(IPreferenceConstants.app_settings
								.get("app_std_detail_image_height"));
			}

			LinearLayout.LayoutParams lprl = (LinearLayout.LayoutParams) mPic
					.getLayoutParams();

			// Below density 1 the view is half the height, so 120 becomes 60. The height is in raw
			// pixels and is not multiplied by density.
			if (density < 1) {
				lprl.height = (int) (defaultImageHeight * 0.5f);
			} else {
				lprl.height = defaultImageHeight;
			}
			mPic.setLayoutParams(lprl);

			// Requests a size segment 300 wide and twice the height, for example "300x240c" for
			// height 120. This does not depend on the halved view height used on low-density
			// screens.
			String imageUrl = "http://cdn.appbuilder.example/" + AppMain.mUserId + "/" + "300x"
					+ (defaultImageHeight * 2) + "c" + "/"
					+ c.getString(c.getColumnIndex("image"));

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_icon).cacheInMemory()
					.cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.build();

			imageLoader.displayImage(imageUrl, mPic, options,
					new ImageLoadingListener() {

						public void onLoadingStarted(String imageUri, View view) {

						}

						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}

						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		} else {
			mPic.setVisibility(View.GONE);
		}

		// Closed last because every section above reads from it; the click handlers use the copied
		// finals instead.
		c.close();
	}

	/**
	 * Converts a yyyy-MM-dd date and an H:mm hour into local epoch milliseconds. An empty hour
	 * means 10:00. A missing or non-numeric part becomes 0, so "9" gives 09:00 and "x:30" gives
	 * 00:30. If the date does not parse, 0 is returned.
	 */
	public long prepareDateToCalendar(String date, String hour) {
		long mReturn = 0;

		SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");

		if (hour.equals("")) {
			hour = "10:00";
		}

		String[] mHours = hour.split(":");

		int mHour = 0;
		int mMinutes = 0;

		try {
			mHour = Integer.parseInt(mHours[0]);
		} catch (Exception e) {
		}

		try {
			mMinutes = Integer.parseInt(mHours[1]);
		} catch (Exception e) {
		}

		try {
			Date mDate = parser.parse(date);

			// getYear counts years since 1900, so 1900 is added back. getMonth is 0-based, which
			// matches the month argument of Calendar.set.
			mReturn = dateToMilliSeconds(mDate.getDate(), mDate.getMonth(),
					mDate.getYear() + 1900, mHour, mMinutes);
		} catch (ParseException e) {

		}

		return mReturn;
	}

	/**
	 * Scans every event the calendar provider returns and reports true for the first one with the
	 * same title whose start formats to the same minute as dtstart. dtend is passed in but not
	 * compared.
	 */
	private boolean acitivityExists(long dtstart, long dtend, String title) {
		boolean value = false;

		Cursor cursorCal = getApplicationContext().getContentResolver().query(
				Uri.parse("content://com.android.calendar/events"),
				new String[] { "calendar_id", "title", "description",
						"dtstart", "dtend", "eventLocation" }, null, null,
				null);
		cursorCal.moveToFirst();
		// The array's length is the row count, which bounds the loop. Columns 1 and 3 are title
		// and dtstart, following the projection order above.
		String CNames[] = new String[cursorCal.getCount()];

		for (int i = 0; i < CNames.length; i++) {
			// Same title and same start time (to the minute)
			if (title.equals(cursorCal.getString(1))
					&& getDate(Long.parseLong(cursorCal.getString(3)))
							.equals(getDate(dtstart))) {
				value = true;
				break;
			}
			cursorCal.moveToNext();
		}
		cursorCal.close();

		return value;
	}

	/**
	 * Builds a local-time instant from the day, the 0-based month, the full year, the hour and the
	 * minute, with seconds set to 0.
	 */
	private long dateToMilliSeconds(int date, int month, int year, int hour,
			int minute) {
		long milliSeconds = 0;
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, date, hour, minute, 0);
		milliSeconds = cal.getTimeInMillis();

		return milliSeconds;
	}

	/**
	 * Formats milliseconds as day, full month name, year and 24-hour HH:mm in the default locale.
	 * Two instants in the same minute therefore give equal strings, which is how acitivityExists
	 * compares start times.
	 */
	public String getDate(long milliSeconds) {
		DateFormat formatter = new SimpleDateFormat(
				"dd MMMMM yyyy HH:mm");

		// Convert the milliseconds to a date
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	/**
	 * Shows a fixed toast and returns true to mark the child click as handled.
	 */
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Toast.makeText(this, "Clicked On Child", Toast.LENGTH_SHORT).show();
		return true;
	}

	/**
	 * Recognises a right swipe and treats it as the back button; all other gestures fall through
	 * to the defaults.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// A fling that drifts more than 250 px vertically is ignored. Moving from x=100 to
				// x=300 (200 > 120) at 500 px/s goes back. Exceptions during the check are
				// swallowed.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// left to right swipe
				if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onBackPressed();
				}
			} catch (Exception e) {
			}
			// Returns false even after going back, so the fling is not reported as consumed.
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on the down event lets the detector go on to deliver onFling for the
			// same gesture.
			return true;
		}
	}

	/**
	 * Starts an analytics session, keyed by FLURRY_KEY, each time the screen becomes visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		/*
		 * Logging
		 */
		FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Ends the session begun in onStart, so the start and end calls stay paired across
		// visibility changes.
		FlurryAgent.onEndSession(this);
	}

}
