/*
 * Shows the events stored in a local database in a list whose look is set entirely by string
 * values in IPreferenceConstants.app_settings, with a spinner in the navbar that filters the list
 * by category. onCreate builds the navbar, the table header and a ListView in code. It binds the
 * list to the unfiltered local rows but keeps it hidden, then starts EventsRestAsyncTask behind a
 * progress dialog. That task builds its request URL from the stored last-update value and applies
 * the returned inserts, updates and deletes to the database in parseJson. In onPostExecute it
 * rebinds the list, rebuilds the category filter and shows the list; the refresh button runs the
 * same task again.
 */
package com.veldevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.veldevan.db.DatabaseHelper;
import com.veldevan.json.EventsJsonContainer;

import java.util.ArrayList;
import java.util.List;

public class EventsViewActivity extends Activity {

	/**
	 * Shared helper from getInstance, used by onCreate, the filter listener,
	 * populateCategoryFilter and the REST task.
	 */
	private DatabaseHelper mDatabaseHelper;
	private Spinner mCategoryFilter;
	private ListView mListView;
	/**
	 * Replaced each time a load starts, in onCreate and on refresh; dismissed by onPostExecute and
	 * onDestroy.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDatabaseHelper = DatabaseHelper.getInstance(this);

		setContentView(R.layout.events_view_controller);

		// Container
		LinearLayout headerContainer = (LinearLayout) findViewById(R.id.events_header_container);

		// Recupero la density
		float density = getResources().getDisplayMetrics().density;
		// The navbar is made taller only when the configured height exceeds 44, scaled by 1.5
		// times the density: a value of 50 on a density 2 screen gives round(50 * 3) = 150 pixels.
		// parseInt throws if the setting is missing or not a number.
		if (Integer.parseInt(IPreferenceConstants.app_settings
				.get("app_navbar_height")) > 44) {
			RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerContainer
					.getLayoutParams();
			headerParams.height = Math
					.round(Integer.parseInt(IPreferenceConstants.app_settings
							.get("app_navbar_height")) * (density + density / 2));
			headerContainer.setLayoutParams(headerParams);
		}

		View header = getLayoutInflater().inflate(R.layout.navbar, null);

		// Imposto l'immagine di background del navbar
		BitmapDrawable navbarBg = (BitmapDrawable) Utilities.getImage(
				IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"),
				getApplicationContext());
		header.setBackgroundDrawable(navbarBg);

		// Imposto il colore i colori del menu
		int sepColor = Color.parseColor("#"
				+ IPreferenceConstants.app_settings
						.get("app_std_android_menu_separator_color"));
		int tintColor = Color.parseColor("#"
				+ IPreferenceConstants.app_settings
						.get("app_std_android_menu_tint_color"));
		LinearLayout mSep3 = (LinearLayout) header.findViewById(R.id.sep_3);
		mSep3.setBackgroundColor(sepColor);
		ImageButton mRefreshButton = (ImageButton) header.findViewById(R.id.btn_refresh);
		mRefreshButton.setColorFilter(tintColor);
		
		headerContainer.addView(header);
		
		// Imposto l'immagine di logo
		ImageView logoContainer = (ImageView) header
				.findViewById(R.id.logo_container);
		Drawable logoImg = Utilities.getImage(
				IPreferenceConstants.app_settings.get("app_logo"),
				getApplicationContext());
		// On screens with density below 1 the logo is fixed at 119 pixels wide with wrapping
		// height; other densities keep the layout's size.
		if (density < 1) {
			RelativeLayout.LayoutParams logoViewLayout = (RelativeLayout.LayoutParams) logoContainer
					.getLayoutParams();
			logoViewLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			logoViewLayout.width = 119;
			logoContainer.setLayoutParams(logoViewLayout);
		}
		logoContainer.setImageDrawable(logoImg);

		// Imposto il pulsante di refresh
		ImageButton btnRefresh = (ImageButton) header
				.findViewById(R.id.btn_refresh);

		// Contenitore corpo
		LinearLayout mainContainer = (LinearLayout) findViewById(R.id.events_body_container);

		// Imposto l'immagine di background del contenitore
		ImageView backgroundContainer = (ImageView) findViewById(R.id.background_container);
		BitmapDrawable containerBg;
		// A custom events background takes priority over the generic main_bg when its key is
		// present.
		if (IPreferenceConstants.app_settings.containsKey("app_custom_events_bg")) {
			containerBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings
					.get("app_custom_events_bg"), getApplicationContext());
		} else {
			containerBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings
					.get("main_bg"), getApplicationContext());
		}
		backgroundContainer.setImageDrawable(containerBg);
		backgroundContainer.setScaleType(ScaleType.CENTER_CROP);
		
		// Margine dell'header
		int headerLeftMargin = 0;
		// Left padding of the header title in pixels; it stays 0 when not configured.
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_header_left_margin")) {
			headerLeftMargin = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_header_left_margin"));
		}
		
		// Inflate the header view
		LinearLayout tableHeader = ((LinearLayout) getLayoutInflater().inflate(
				R.layout.cc_table_header, null));
		tableHeader.setGravity(Gravity.CENTER_VERTICAL);
		TextView tvHeaderTitle = (TextView) tableHeader
				.findViewById(R.id.table_title_header);
		tvHeaderTitle.setPadding(headerLeftMargin, 0, 0, 0);
		// Centering, and uppercasing below, both need the key to exist and equal YES ignoring
		// case; any other value keeps left alignment and the title as stored.
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_aling_center") &&
				IPreferenceConstants.app_settings.get("app_std_title_header_aling_center").equalsIgnoreCase("YES")) {
			tvHeaderTitle.setGravity(Gravity.CENTER);	
		} else {
			tvHeaderTitle.setGravity(Gravity.LEFT);
		}
		tvHeaderTitle.setTextColor(Color.parseColor("#"
				+ IPreferenceConstants.app_settings.get("app_std_title_header_color")));
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_uppercase") &&
				IPreferenceConstants.app_settings.get("app_std_title_header_uppercase").equalsIgnoreCase("YES")) {
			tvHeaderTitle.setText(IPreferenceConstants.app_settings
					.get("app_std_events_view_title").toUpperCase());
		} else {
			tvHeaderTitle.setText(IPreferenceConstants.app_settings
					.get("app_std_events_view_title"));
		}
		// The setting names a file under assets/fonts; createFromAsset fails if that file is
		// absent.
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_font_android")) {
			Typeface tvHeaderTypeface = Typeface.createFromAsset(
					getAssets(),
					"fonts/"
							+ IPreferenceConstants.app_settings
									.get("app_std_title_header_font_android"));
			tvHeaderTitle.setTypeface(tvHeaderTypeface);
		}
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_size")) {
			// setTextSize with a single float is in scaled pixels (sp).
			tvHeaderTitle.setTextSize(Float.valueOf(
					IPreferenceConstants.app_settings
							.get("app_std_title_header_size")).floatValue());
		}
		// "clear", compared ignoring case, means transparent; any other value is parsed as a hex
		// color.
		int header_color = Color.TRANSPARENT;
		if (!IPreferenceConstants.app_settings.get("app_std_header_color")
				.toLowerCase().equals("clear")) {
			header_color = Color.parseColor("#"
					+ IPreferenceConstants.app_settings
							.get("app_std_header_color"));
		}

		// The image background is applied only for values longer than one character, so an empty
		// or one-character setting is skipped.
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_header_image_bg") &&
				IPreferenceConstants.app_settings.get("app_std_table_header_image_bg").length() > 1) {
			BitmapDrawable tblHeaderBg = (BitmapDrawable) Utilities
					.getImage(
							IPreferenceConstants.app_settings
									.get("app_std_table_header_image_bg"),
							getApplicationContext());
			tableHeader.setBackgroundDrawable(tblHeaderBg);
		}

		// When the table is not full width the header gets a boxed look: with a clear header color
		// the image background is set again over a transparent color, otherwise a shape built from
		// header_color replaces any image.
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width")
				.toUpperCase().equals("YES")) {
			if (IPreferenceConstants.app_settings.get("app_std_header_color")
					.toLowerCase().equals("clear")) {
				tableHeader.setBackgroundColor(Color.TRANSPARENT);
				BitmapDrawable tblHeaderBg = (BitmapDrawable) Utilities
						.getImage(
								IPreferenceConstants.app_settings
										.get("app_std_table_header_image_bg"),
								getApplicationContext());
				tableHeader.setBackgroundDrawable(tblHeaderBg);
			} else {
				// RoundRectShape takes eight radii in corner pairs starting top-left and going
				// clockwise, so only the two top corners are rounded by 10 pixels and the bottom
				// stays square where the header meets the rows.
				float[] outerR = new float[] { 10, 10, 10, 10, 0, 0, 0, 0 };
				RoundRectShape thRect = new RoundRectShape(outerR, null, null);
				ShapeDrawable thBg = new CustomShapeDrawable(thRect,
						header_color, header_color, 2);
				tableHeader.setBackgroundDrawable(thBg);
			}
		}

		mListView = new ListView(this);
		mListView.setId(R.id.events_list_view);
		mListView.setHeaderDividersEnabled(false);

		// Divider height in pixels, 1 unless configured; with no separator color or "clear" the
		// divider is transparent, so rowSpace acts only as spacing between rows.
		int rowSpace = 1;
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_space")) {
			rowSpace = Integer.parseInt(IPreferenceConstants.app_settings
					.get("app_std_table_row_space"));
		}
		if (IPreferenceConstants.app_settings
				.containsKey("app_std_table_row_separator_color")) {
			if (IPreferenceConstants.app_settings
					.get("app_std_table_row_separator_color").toLowerCase()
					.equals("clear")) {
				ColorDrawable dividerColor = new ColorDrawable(
						Color.TRANSPARENT);
				mListView.setDivider(dividerColor);
			} else {
				ColorDrawable dividerColor = new ColorDrawable(Color
						.parseColor("#"
								+ IPreferenceConstants.app_settings
										.get("app_std_table_row_separator_color")));
				mListView.setDivider(dividerColor);
			}
		} else {
			ColorDrawable dividerColor = new ColorDrawable(Color.TRANSPARENT);
			mListView.setDivider(dividerColor);
		}
		mListView.setDividerHeight(rowSpace);

		// Receive Layout
		LinearLayout.LayoutParams eventsListViewLayout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		// IMPOSTA LAYOUT
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width")
				.toUpperCase().equals("YES")) {
			// A boxed table gets 10 pixel margins on every side and a thin inner padding; full
			// width drops the side margins and the padding.
			eventsListViewLayout.setMargins(10, 10, 10, 10);
			mListView.setPadding(1, 1, 1, 3);
		} else {
			eventsListViewLayout.setMargins(0, 10, 0, 10);
			mListView.setPadding(0, 0, 0, 0);
		}
		mListView.setScrollingCacheEnabled(false);
		// The header is added as not selectable so taps on it start nothing; it is added before
		// any setAdapter call, which older platform versions require.
		mListView.addHeaderView(tableHeader, null, false);

		// The transparent cache hint, with the scrolling cache off above, keeps the background
		// image visible while scrolling instead of a solid fill.
		mListView.setCacheColorHint(Color.TRANSPARENT);

		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width")
				.toUpperCase().equals("YES")) {
			int box_border_color = Color.TRANSPARENT;
			if (!IPreferenceConstants.app_settings
					.get("app_std_box_border_color").toLowerCase()
					.equals("clear")) {
				box_border_color = Color.parseColor("#"
						+ IPreferenceConstants.app_settings
								.get("app_std_box_border_color"));
			}
			int bg_table_color = Color.TRANSPARENT;
			if (!IPreferenceConstants.app_settings.get("app_std_bg_table_color")
					.toLowerCase().equals("clear")) {
				bg_table_color = Color.parseColor("#"
						+ IPreferenceConstants.app_settings
								.get("app_std_bg_table_color"));
			}

			// Same top-rounded shape as the header, filled with bg_table_color and outlined with
			// box_border_color, so header and rows read as one box.
			float[] outerR = new float[] { 10, 10, 10, 10, 0, 0, 0, 0 };
			RoundRectShape lvRect = new RoundRectShape(outerR, null, null);
			ShapeDrawable lvBg = new CustomShapeDrawable(lvRect,
					bg_table_color, box_border_color, 2);
			mListView.setBackgroundDrawable(lvBg);
		} else {
			mListView.setBackgroundColor(Color.TRANSPARENT);
		}

		mListView.setFadingEdgeLength(0);

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				Intent intent = new Intent(EventsViewActivity.this,
						EventDetailViewActivity.class);
				// The clicked row's adapter id is passed as the long extra "Id" for the detail
				// screen.
				intent.putExtra("Id", id);
				startActivity(intent);
			}
		});

		mCategoryFilter = (Spinner) header.findViewById(R.id.spinner_filter);
		mCategoryFilter.setPrompt("Filtra");
		// The spinner gets its items and default selection before the listener is attached.
		populateCategoryFilter();
		mCategoryFilter
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(
							AdapterView<?> adapter,
							View view,
							int position,
							long id) {
						// The selected item's text, including the all-categories label, goes
						// straight to getFilteredEvents; each selection creates a new managed
						// cursor and a new adapter.
						Cursor c = mDatabaseHelper.getFilteredEvents(adapter
								.getItemAtPosition(position).toString());
						startManagingCursor(c);
						mListView.setAdapter(new EventsCursorAdapter(
								EventsViewActivity.this, c));
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapter) {

						// An empty filter string, the same query the first local read uses.
						Cursor c = mDatabaseHelper.getFilteredEvents("");
						startManagingCursor(c);
						mListView.setAdapter(new EventsCursorAdapter(
								EventsViewActivity.this, c));
					}
				});
		mCategoryFilter.setBackgroundResource(R.drawable.bg_trasparent);

		// Listener del pulsante di aggiornamento
		btnRefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Avvio il caricamento in background da REST WS
				mProgressDialog = ProgressDialog
						.show(EventsViewActivity.this, "",
								getResources().getString(
										R.string.std_loading_text), true);
				new EventsRestAsyncTask(AppMain.mUserId)
						.execute();
			}
		});

		// Eseguo una prima lettura locale su DB
		Cursor c = mDatabaseHelper.getFilteredEvents("");
		startManagingCursor(c);
		mListView.setAdapter(new EventsCursorAdapter(this, c));
		mListView.setVisibility(View.GONE);

		// Avvio il caricamento in background da REST WS
		mProgressDialog = ProgressDialog.show(EventsViewActivity.this, "",
				getResources().getString(R.string.std_loading_text), true);
		new EventsRestAsyncTask(AppMain.mUserId).execute();

		// Height switches to WRAP_CONTENT after the margins were set, so the list is only as tall
		// as its rows inside the body container.
		eventsListViewLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mListView.setLayoutParams(eventsListViewLayout);

		mainContainer.addView(mListView);
	}

	// Metodo per il riempimento del filtro categorie
	protected void populateCategoryFilter() {

		// The all-categories label comes first, then column 0 of each category row in cursor
		// order; an empty cursor leaves only that label.
		List<String> listItems = new ArrayList<String>();

		// Aggiunge "all categories" come prima voce
		listItems.add(getString(R.string.all_categories));

		Cursor c = mDatabaseHelper.getEventsCategory();

		if (c.moveToFirst()) {
			do {

				listItems.add(c.getString(0));

			} while (c.moveToNext());
		}

		// Closed here because this cursor is not handed to startManagingCursor.
		c.close();

		CharSequence[] items = listItems.toArray(new CharSequence[listItems
				.size()]);

		CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(this,
				R.layout.cc_spinner_button, items);

		mCategoryFilter.setAdapter(adapter);

		// Imposta "all categories" come scelta di defualt
		mCategoryFilter.setSelection(adapter.getPosition(getString(R.string.all_categories)), false);

	}

	@Override
	protected void onStart() {
		// Contrassegna sessione Flurry
		super.onStart();
		// The analytics session opens in onStart and ends in onStop, so each visible period is one
		// session.
		FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	}

	@Override
	protected void onStop() {
		// Contrassegna fine sessione Flurry
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the latest dialog before the window goes away.
		mProgressDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Custom adapter per il filtro
	 */
	public class CustomSpinnerAdapter extends ArrayAdapter<CharSequence> {

		/**
		 * Items are the category labels; getView also inflates cc_spinner_button itself instead of
		 * relying on the resource passed here.
		 */
		public CustomSpinnerAdapter(Context context, int textViewResourceId,
				CharSequence[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {

			// Each dropdown row is inflated fresh from cc_spinner_row, without reusing
			// convertView, and its label goes into item_name.
			View row = getLayoutInflater().inflate(R.layout.cc_spinner_row,
					parent, false);
			TextView label = (TextView) row.findViewById(R.id.item_name);
			label.setText(getItem(position));
			return row;
		}

		/**
		 * The closed spinner shows the selected label in white on a freshly inflated
		 * cc_spinner_button row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.cc_spinner_button,
					parent, false);
			TextView label = (TextView) row.findViewById(R.id.item_name);
			label.setText(getItem(position));
			label.setTextColor(Color.WHITE);
			return row;
		}

	}

	/**
	 * Task asincrono per il recupero dati da REST WS
	 */
	public class EventsRestAsyncTask extends RestAsyncTask {

		EventsRestAsyncTask(String userId) {
			// Passes this activity and the user id to RestAsyncTask; the overrides below supply
			// the request URL and parse the response.
			super(EventsViewActivity.this, userId);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				// Riaggiorno la lista
				Cursor c = mDatabaseHelper.getFilteredEvents("");
				// The error dialog appears only when the fetch failed and the database has no
				// events; with stored rows a failure just shows the cached list. isFinishing keeps
				// the dialog off an activity that is closing.
				if (!result && c.getCount() == 0) {
					AlertDialog.Builder bld = new AlertDialog.Builder(EventsViewActivity.this);
					bld.setIcon(android.R.drawable.ic_dialog_alert);
					bld.setTitle(getResources().getString(R.string.std_error_title));
					bld.setMessage(getResources().getString(R.string.std_error_connection_message));
					bld.setPositiveButton("OK", null);
					if (!isFinishing()) bld.create().show();
				}
				// The cursor is managed like the others, so the activity handles its lifecycle.
				startManagingCursor(c);
				// After rebinding to the unfiltered rows, populateCategoryFilter resets the
				// spinner to the all-categories entry, so a category chosen before a refresh is
				// not kept.
				mListView.setAdapter(new EventsCursorAdapter(getApplicationContext(), c));
				// Refresh del filtro
				populateCategoryFilter();
				mListView.setVisibility(View.VISIBLE);
				mProgressDialog.dismiss();
			} catch (Exception e) {
				// On any exception the message is logged and the dialog still dismissed; the line
				// after the catch shows the list in every case.
				Log.v("EventsCursorAdapter", String.valueOf(e.getMessage()));
				mProgressDialog.dismiss();
			}
			mListView.setVisibility(View.VISIBLE);
		}

		/**
		 * The URL is mBaseUri plus getevents.php with AppMain.mUserId, a fixed v=1.2 and the value
		 * getLastUpdate returns for app_events; the userId given to the constructor is not read
		 * here.
		 */
		@Override
		String setupRequest() {
			// Costruisco l'URL della chiamata al web service
			String uri = mBaseUri + "/getevents.php?userid=" + AppMain.mUserId
					+ "&v=1.2&lastupdate="
					+ mDatabaseHelper.getLastUpdate("app_events");
			return uri;
		}

		@Override
		boolean parseJson(String json) {

			boolean success = true;

			try {

				Gson gson = new Gson();
				// Gson maps the response into EventsJsonContainer, whose insert, update and delete
				// lists are applied in that order. Any exception is logged and makes the method
				// return false, and steps already applied are not undone here.
				EventsJsonContainer events = gson.fromJson(json,
						EventsJsonContainer.class);

				// Aggiorno la DB locale
				mDatabaseHelper.addEvents(events.insert);
				mDatabaseHelper.updateEvents(events.update);
				mDatabaseHelper.deleteEvents(events.delete);

			} catch (Exception ex) {
				success = false;
				Log.e("MakeItApp", "EventsRestAsyncTask parseJson : "
						+ ex.toString());
			}
			return success;
		}

	}

	
}
