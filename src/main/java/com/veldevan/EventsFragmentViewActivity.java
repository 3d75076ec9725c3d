/*
 * Shows one tab of events as a styled list. It reads every style from string values in
 * app_settings, then picks a database query by the page index given to newInstance and binds the
 * resulting cursor to an EventsCursorAdapter. What each index means depends on whether a "today"
 * tab name is configured: with it, 0 to 3 are today, present range, past and future; without it, 0
 * to 2 are present range, past and future. When the chosen query returns no rows, a no-data box
 * replaces the list. Tapping a row opens EventDetailViewActivity with that row's id.
 */
package com.veldevan;

import static com.veldevan.IPreferenceConstants.app_settings;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldevan.db.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EventsFragmentViewActivity extends Fragment {

	private ListView listView;
	private Spinner mCategoryFilter;

	private Context context;
	private DatabaseHelper mDatabaseHelper;
	private LayoutInflater inflater;
	protected int position;

	/**
	 * Stores the tab index in the arguments bundle, where onCreateView reads it back. A fragment
	 * built with the bare constructor has no arguments, so the getInt call there would fail.
	 */
	public static EventsFragmentViewActivity newInstance(int position) {
		EventsFragmentViewActivity pageFragment = new EventsFragmentViewActivity();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		pageFragment.setArguments(bundle);
		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Kept in a field because the click listener and the adapters built later need a Context.
		context = inflater.getContext();
		this.inflater = inflater;

		View layout = inflater.inflate(R.layout.events_view_controller,
				container, false);

		LinearLayout mainContainer = (LinearLayout) layout
				.findViewById(R.id.events_body_container);

		LinearLayout headerContainer = (LinearLayout) layout
				.findViewById(R.id.events_header_container);
		// The layout's own header slot is hidden; the header is added to the ListView as a header
		// view instead, so it scrolls with the rows.
		headerContainer.setVisibility(View.GONE);

		mDatabaseHelper = DatabaseHelper.getInstance(context);

		position = getArguments().getInt("position");

		// Defaults to 0 when the key is absent. A non-numeric value throws here, before the try
		// block further down.
		int headerLeftMargin = 0;

		if (app_settings.containsKey("app_std_table_header_left_margin")) {
			headerLeftMargin = Integer.parseInt(app_settings
					.get("app_std_table_header_left_margin"));
		}

		// header table
		LinearLayout tableHeader = (LinearLayout) inflater.inflate(
				R.layout.cc_table_header, null);
		tableHeader.setGravity(Gravity.CENTER_VERTICAL);

		TextView tvHeaderTitle = (TextView) tableHeader
				.findViewById(R.id.table_title_header);
		tvHeaderTitle.setPadding(headerLeftMargin, 0, 0, 0);

		// Only "YES", in any case, centers the title; a missing key or any other value aligns it
		// left.
		if (app_settings.containsKey("app_std_title_header_aling_center")
				&& app_settings.get("app_std_title_header_aling_center")
						.equalsIgnoreCase("YES")) {
			tvHeaderTitle.setGravity(Gravity.CENTER);
		} else {
			tvHeaderTitle.setGravity(Gravity.LEFT);
		}

		// Colour settings are stored as hex digits without the '#', so it is prepended: "FF0000"
		// becomes "#FF0000".
		tvHeaderTitle.setTextColor(Color.parseColor("#"
				+ app_settings.get("app_std_title_header_color")));

		if (app_settings.containsKey("app_std_title_header_uppercase")
				&& app_settings.get("app_std_title_header_uppercase")
						.equalsIgnoreCase("YES")) {
			tvHeaderTitle.setText(app_settings
					.get("app_std_events_view_title").toUpperCase());
		} else {
			tvHeaderTitle.setText(app_settings
					.get("app_std_events_view_title"));
		}

		// The value is a file name resolved under the assets "fonts/" folder.
		if (app_settings.containsKey("app_std_title_header_font_android")) {
			Typeface tvHeaderTypeface = Typeface
					.createFromAsset(
							context.getAssets(),
							"fonts/"
									+ app_settings
											.get("app_std_title_header_font_android"));
			tvHeaderTitle.setTypeface(tvHeaderTypeface);
		}

		if (app_settings.containsKey("app_std_title_header_size")) {
			tvHeaderTitle.setTextSize(Float.valueOf(app_settings
					.get("app_std_title_header_size")));
		}

		// The keyword "clear", in any case, means transparent; anything else is parsed as hex. The
		// same rule is repeated for every colour below.
		int header_color;
		if (app_settings.get("app_std_header_color").toLowerCase()
				.equals("clear"))
			header_color = Color.TRANSPARENT;
		else
			header_color = android.graphics.Color.parseColor("#"
					+ app_settings.get("app_std_header_color"));

		// A value of one character or fewer counts as no image.
		if (app_settings.containsKey("app_std_table_header_image_bg")
				&& app_settings.get("app_std_table_header_image_bg").length() > 1) {
			BitmapDrawable tblHeaderBg = (BitmapDrawable) Utilities.getImage(
					app_settings.get("app_std_table_header_image_bg"), context);
			tableHeader.setBackgroundDrawable(tblHeaderBg);
		}

		// In boxed (not full-width) mode, a "clear" header colour re-applies the image over a
		// transparent background. Any other colour replaces the image set above with a filled
		// rounded shape.
		if (!app_settings.get("app_std_table_full_width").toUpperCase()
				.equals("YES")) {
			if (app_settings.get("app_std_header_color").toLowerCase()
					.equals("clear")) {
				tableHeader.setBackgroundColor(Color.TRANSPARENT);

				BitmapDrawable tblHeaderBg = (BitmapDrawable) Utilities
						.getImage(
								app_settings
										.get("app_std_table_header_image_bg"),
								context);

				tableHeader.setBackgroundDrawable(tblHeaderBg);
			} else {
				// Radii are four x/y pairs clockwise from top-left: 10 on the two top corners and
				// 0 on the bottom ones, so the header reads as the top of the list box.
				RoundRectShape thRect = new RoundRectShape(new float[] { 10,
						10, 10, 10, 0, 0, 0, 0 }, null, null);

				ShapeDrawable thBg = new CustomShapeDrawable(thRect, header_color,
						header_color, 2);

				tableHeader.setBackgroundDrawable(thBg);
			}
		}

		listView = new ListView(context);
		listView.setId(R.id.events_list_view);
		listView.setHeaderDividersEnabled(false);
		// Passing false for isSelectable keeps header taps from reaching the item listener.
		listView.addHeaderView(tableHeader, null, false);

		// Divider height in pixels; defaults to 1 when the key is absent.
		int rowSpace = 1;

		if (app_settings.containsKey("app_std_table_row_space")) {
			rowSpace = Integer.parseInt(app_settings
					.get("app_std_table_row_space"));
		}

		// The divider is transparent when the key is missing or set to "clear".
		if (app_settings.containsKey("app_std_table_row_separator_color")) {
			if (app_settings.get("app_std_table_row_separator_color")
					.toLowerCase().equals("clear")) {
				@SuppressWarnings("deprecation")
				ColorDrawable dividerColor = new ColorDrawable(
						android.graphics.Color.TRANSPARENT);

				listView.setDivider(dividerColor);
			} else {
				@SuppressWarnings("deprecation")
				ColorDrawable dividerColor = new ColorDrawable(Color
						.parseColor("#"
								+ app_settings
										.get("app_std_table_row_separator_color")));

				listView.setDivider(dividerColor);
			}
		} else {
			@SuppressWarnings("deprecation")
			ColorDrawable dividerColor = new ColorDrawable(
					android.graphics.Color.TRANSPARENT);

			listView.setDivider(dividerColor);
		}

		listView.setDividerHeight(rowSpace);

		LinearLayout.LayoutParams eventsListViewLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// Boxed mode gets 10px margins all round and a small padding so the box outline shows
		// around the rows. Full width keeps only top and bottom margins and no padding.
		if (!app_settings.get("app_std_table_full_width").toUpperCase()
				.equals("YES")) {
			eventsListViewLayout.setMargins(10, 10, 10, 10);
			listView.setPadding(1, 1, 1, 3);
		} else {
			eventsListViewLayout.setMargins(0, 10, 0, 10);
			listView.setPadding(0, 0, 0, 0);
		}

		if (!app_settings.get("app_std_table_full_width").toUpperCase()
				.equals("YES")) {
			int box_border_color;

			if (app_settings.get("app_std_box_border_color").toLowerCase()
					.equals("clear"))
				box_border_color = Color.TRANSPARENT;
			else
				box_border_color = Color.parseColor("#"
						+ app_settings.get("app_std_box_border_color"));

			int bg_table_color;

			if (app_settings.get("app_std_bg_table_color").toLowerCase()
					.equals("clear"))
				bg_table_color = Color.TRANSPARENT;
			else
				bg_table_color = Color.parseColor("#"
						+ app_settings.get("app_std_bg_table_color"));

			// Uses the same top-rounded shape as the header, built from the table background
			// colour and the box border colour.
			RoundRectShape lvRect = new RoundRectShape(new float[] { 10, 10,
					10, 10, 0, 0, 0, 0 }, null, null);

			ShapeDrawable lvBg = new CustomShapeDrawable(lvRect, bg_table_color,
					box_border_color, 2);

			listView.setBackgroundDrawable(lvBg);
		} else {
			listView.setBackgroundColor(Color.TRANSPARENT);
		}

		listView.setLayoutParams(eventsListViewLayout);

		mainContainer.addView(listView);

		// From here on, the values style the no-data box. The border radius must be an integer
		// string.
		int borderRadius = Integer.parseInt(app_settings
				.get("app_std_border_radius"));

		int textColor;
		if (app_settings.get("app_std_text_color").toLowerCase()
				.equals("clear"))
			textColor = Color.TRANSPARENT;
		else
			textColor = Color.parseColor("#"
					+ app_settings.get("app_std_text_color"));

		int boxBorderColor;
		if (app_settings.get("app_std_box_border_color").toLowerCase()
				.equals("clear"))
			boxBorderColor = Color.TRANSPARENT;
		else
			boxBorderColor = Color.parseColor("#"
					+ app_settings.get("app_std_box_border_color"));

		// An alpha of 0 hides the border entirely when its colour is "clear"; 255 draws it fully
		// opaque.
		int borderAlpha;
		if (app_settings.get("app_std_box_border_color").toLowerCase()
				.equals("clear"))
			borderAlpha = 0;
		else
			borderAlpha = 255;

		int boxBgColor;
		if (app_settings.get("app_std_box_bg_color").toLowerCase()
				.equals("clear"))
			boxBgColor = Color.TRANSPARENT;
		else
			boxBgColor = Color.parseColor("#"
					+ app_settings.get("app_std_box_bg_color"));

		// The setting is a fraction from 0 to 1 scaled to 0–255; for example, "0.5" gives
		// round(127.5) = 128.
		int alpha = Math.round(Float.parseFloat(app_settings
				.get("app_std_box_bg_alpha")) * 255);

		// A full-width box drops its side margins to 0; the top and bottom margins stay at 5.
		int margin = 5;
		if (app_settings.get("app_std_box_full_width").toUpperCase()
				.equals("YES"))
			margin = 0;

		View noData = inflater.inflate(R.layout.cc_no_data, null);
		LinearLayout.LayoutParams noDataViewLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		noDataViewLayout.setMargins(margin, 5, margin, 5);
		noData.setLayoutParams(noDataViewLayout);
		noData.setPadding(10, 10, 10, 10);

		// Unlike the table shapes, all four corners here use the configured radius.
		RoundRectShape noDataRect = new RoundRectShape(new float[] {
				borderRadius, borderRadius, borderRadius, borderRadius,
				borderRadius, borderRadius, borderRadius, borderRadius }, null,
				null);

		ShapeDrawable noDataBg = new CustomShapeDrawable(noDataRect,
				boxBgColor, boxBorderColor, alpha, borderAlpha, 2);

		noData.setBackgroundDrawable(noDataBg);
		((TextView) noData.findViewById(R.id.text)).setText(getResources()
				.getString(R.string.std_no_data_events_grouped_text));
		((TextView) noData.findViewById(R.id.text)).setTextColor(textColor);
		// Hide retry button
		((TextView) noData.findViewById(R.id.retry_button))
				.setVisibility(View.GONE);
		// Starts hidden and is shown only when the selected query comes back empty.
		noData.setVisibility(View.GONE);
		mainContainer.addView(noData);

		// The id argument is the cursor row's _id supplied by the cursor adapter, so it stays
		// correct even though the header view shifts row positions by one. The position parameter
		// here shadows the field of the same name.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				Intent intent = new Intent(context,
						EventDetailViewActivity.class);

				intent.putExtra("Id", id);
				startActivity(intent);
			}
		});

		try {
			boolean listEmpty = true;
			// Both query bounds are formatted as yyyy-MM-dd: today, and today plus
			// app_events_day_range days. Calendar.add rolls over month and year ends, so a range
			// of 7 always gives the date one week ahead.
			SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = parser.format(new Date());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.add(
					Calendar.DAY_OF_YEAR,
					Integer.parseInt(app_settings.get("app_events_day_range")));
			Date rangeDate = calendar.getTime();

			String dateWithRange = parser.format(rangeDate);
			// A configured today tab adds one page at index 0 and pushes the other tabs up by one.
			if (app_settings.containsKey("app_events_tab_name_today")) {

				if (position == 0) {
					Cursor c = mDatabaseHelper.getTodayEvents(currentDate);
					// Hands the cursor's lifecycle to the host activity, which manages it together
					// with the activity's own lifecycle.
					getActivity().startManagingCursor(c);
					listView.setAdapter(new EventsCursorAdapter(context, c));
					if (c.getCount() > 0)
						listEmpty = false;
				} else if (position == 1) {
					// set the cursor adapter
					Cursor eventsCursor = mDatabaseHelper.getPresentEvents(
							currentDate, dateWithRange);
					getActivity().startManagingCursor(eventsCursor);

					listView.setAdapter(new EventsCursorAdapter(context,
							eventsCursor));
					if (eventsCursor.getCount() > 0)
						listEmpty = false;
				} else if (position == 2) {
					Cursor c = mDatabaseHelper.getPastEvents(currentDate);
					getActivity().startManagingCursor(c);
					listView.setAdapter(new EventsCursorAdapter(context, c));

					if (c.getCount() > 0)
						listEmpty = false;
				} else {
					Cursor c = mDatabaseHelper.getFutureEvents(currentDate);
					getActivity().startManagingCursor(c);
					listView.setAdapter(new EventsCursorAdapter(context, c));

					if (c.getCount() > 0)
						listEmpty = false;
				}
			} else {
				// With no today tab, index 0 is the present range between today and the range end.
				if (position == 0) {
					// set the cursor adapter
					Cursor eventsCursor = mDatabaseHelper.getPresentEvents(
							currentDate, dateWithRange);
					getActivity().startManagingCursor(eventsCursor);

					listView.setAdapter(new EventsCursorAdapter(context,
							eventsCursor));
					if (eventsCursor.getCount() > 0)
						listEmpty = false;
				} else if (position == 1) {
					Cursor c = mDatabaseHelper.getPastEvents(currentDate);
					getActivity().startManagingCursor(c);
					listView.setAdapter(new EventsCursorAdapter(context, c));

					if (c.getCount() > 0)
						listEmpty = false;
				} else {
					Cursor c = mDatabaseHelper.getFutureEvents(currentDate);
					getActivity().startManagingCursor(c);
					listView.setAdapter(new EventsCursorAdapter(context, c));

					if (c.getCount() > 0)
						listEmpty = false;
				}
			}
			// listEmpty stays true only when the chosen cursor reported a count of 0.
			if (listEmpty) {
				listView.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// Any failure during query setup is only logged under this tag. In that case the
			// no-data box stays hidden, and the layout is still returned.
			Log.v("EventsCursorAdapter", e.getMessage());
		}

		return layout;
	}
}
