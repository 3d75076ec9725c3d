/*
 * Builds a themed screen that lists staff entries from the local database and then refreshes them
 * from a remote endpoint. onCreate styles the navbar, the table header and the list from string
 * settings in IPreferenceConstants.app_settings. It binds a StaffCursorAdapter over
 * mDatabaseHelper.getStaff(), shows a progress dialog and starts a StaffRestAsyncTask, and the
 * refresh button repeats those last two steps. The task builds a request URL carrying the last
 * update marker, applies the parsed insert, update and delete sets to the database, and on success
 * rebinds the list to a fresh cursor. mProgressDialog is shared by onCreate, the refresh handler,
 * the task and onDestroy, and tapping a row opens StaffDetailViewActivity with the row id.
 */
package com.veldevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.veldevan.json.StaffJsonContainer;

public class StaffViewActivity extends Activity {
	/**
	 * Created in code, not in the layout; the task rebinds and re-shows it after each successful
	 * fetch.
	 */
	private ListView mListView;
	/**
	 * Holds whichever loading dialog was opened last, so the task and onDestroy dismiss that one.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Read by the initial cursor, by the request builder for the last update marker, and by
	 * parseJson for writes.
	 */
	private DatabaseHelper mDatabaseHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mDatabaseHelper = DatabaseHelper.getInstance(this);

		this.setContentView(R.layout.locations_view_controller);

		// STANDARD NAVBAR INIZIO

		LinearLayout headerContainer = (LinearLayout) findViewById(R.id.locations_header_container);

		float density = this.getResources().getDisplayMetrics().density;

		// The setting must hold an integer, or parseInt throws and onCreate fails. Heights above
		// 44 are scaled by density times 1.5; for example, 60 at density 2 gives round(60 * 3) =
		// 180 px.
		if (Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) > 44) {
			RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();
			headerParams.height = Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) * (density + (density / 2)));
			headerContainer.setLayoutParams(headerParams);
		}
		View header = getLayoutInflater().inflate(R.layout.navbar, null);

		BitmapDrawable navbarBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"), getApplicationContext());
		header.setBackgroundDrawable(navbarBg);

		// Colour settings store hex digits without the leading '#', which is added here. For
		// example, "FF0000" becomes red.
		int tintColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color"));
		// Nasconde il separatore
		LinearLayout mSep3 = ((LinearLayout) header.findViewById(R.id.sep_3));
		// The separator is hidden because the filter spinner next to it is hidden further down.
		mSep3.setVisibility(View.GONE);
		ImageButton mRefreshButton = ((ImageButton) header.findViewById(R.id.btn_refresh));
		mRefreshButton.setColorFilter(tintColor);

		headerContainer.addView(header);

		ImageView logoContainer = (ImageView) header.findViewById(R.id.logo_container);
		
		Drawable logoImg = Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"), getApplicationContext());

		// On screens with density below 1, the logo is pinned to 119 px wide with its height
		// wrapping the image.
		if (density < 1) {
			RelativeLayout.LayoutParams logoViewLayout = (RelativeLayout.LayoutParams) logoContainer.getLayoutParams();

			logoViewLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			logoViewLayout.width = 119;

			logoContainer.setLayoutParams(logoViewLayout);
		}

		logoContainer.setImageDrawable(logoImg);

		// This is the same view as mRefreshButton, looked up by the same id, so it already carries
		// the tint.
		ImageButton btnRefresh = ((ImageButton) header.findViewById(R.id.btn_refresh));
		LinearLayout mainContainer = (LinearLayout) findViewById(R.id.locations_body_container);

		ImageView backgroundContainer = (ImageView) findViewById(R.id.background_container);
		BitmapDrawable containerBg;
		
		// A staff-specific background wins when its key exists; otherwise the shared main
		// background is used.
		if(IPreferenceConstants.app_settings.containsKey("app_custom_staff_bg"))
			containerBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_custom_staff_bg"), getApplicationContext());
		else
			containerBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"), getApplicationContext());
			
		backgroundContainer.setImageDrawable(containerBg);
		backgroundContainer.setScaleType(ScaleType.CENTER_CROP);

		// HEADER TABELLA APP
		// Calcola la larghezza da lasciare tra il bordo sx dello schermo e il primo carattere del titolo dell'header della tabella
		int headerLeftMargin = 0;
 
		// The margin is used as raw pixels of left padding on the title, with no density scaling.
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_header_left_margin")) {
			headerLeftMargin = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_header_left_margin"));
		}

		LinearLayout tableHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.cc_table_header, null);
		tableHeader.setGravity(Gravity.CENTER_VERTICAL);

		TextView tvHeaderTitle = (TextView) tableHeader.findViewById(R.id.table_title_header);
		tvHeaderTitle.setPadding(headerLeftMargin, 0, 0, 0);

		// The key is matched as spelled, and the value is compared case-insensitively with "YES".
		// Any other value, or a missing key, gives left alignment.
		if(IPreferenceConstants.app_settings.containsKey("app_std_title_header_aling_center") && IPreferenceConstants.app_settings.get("app_std_title_header_aling_center").equalsIgnoreCase("YES")){
			tvHeaderTitle.setGravity(Gravity.CENTER);
		}else{
			tvHeaderTitle.setGravity(Gravity.LEFT);
		}

		int header_title_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_header_color"));
		tvHeaderTitle.setTextColor(header_title_color);

		if(IPreferenceConstants.app_settings.containsKey("app_std_title_header_uppercase") && IPreferenceConstants.app_settings.get("app_std_title_header_uppercase").equalsIgnoreCase("YES") ){
			// Uppercasing uses the device's default locale.
			tvHeaderTitle.setText(IPreferenceConstants.app_settings.get("app_std_staff_view_title").toUpperCase());
		}else{
			tvHeaderTitle.setText(IPreferenceConstants.app_settings.get("app_std_staff_view_title"));
		}

		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_font_android")){
			Typeface tvHeaderTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_title_header_font_android"));
			tvHeaderTitle.setTypeface(tvHeaderTypeface);
		}

		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_size")){
			// The size is parsed as a float and applied in the default unit of setTextSize, which
			// is scaled pixels.
			tvHeaderTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_header_size")));
		}

		int header_color = Color.TRANSPARENT;

		// The value "clear" in any case means transparent; any other value must be hex digits.
		if (!IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear")) {
			header_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_header_color"));
		}

		if (IPreferenceConstants.app_settings.containsKey("app_std_table_header_image_bg")){
			// Values of one character or fewer are treated as "no image," and the inflated
			// layout's own background is kept.
			if(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg").length()>1){
				BitmapDrawable tblHeaderBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"), getApplicationContext());
				tableHeader.setBackgroundDrawable(tblHeaderBg);
			}
		}

		// Outside full-width mode the header gets a boxed look. With a clear colour it shows the
		// image background; otherwise it gets a filled shape that replaces any image set just
		// above.
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")) {

			if (IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear") ) {
				tableHeader.setBackgroundColor(Color.TRANSPARENT);
				BitmapDrawable tblHeaderBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"), getApplicationContext());
				tableHeader.setBackgroundDrawable(tblHeaderBg);
			} else {
				// Crea un rettangolo con gli angoli superiori arrotondati
				RoundRectShape thRect = new RoundRectShape(new float[] { 10, 10, 10,
						10, 0, 0, 0, 0 }, null, null);

				// The radii array lists x and y pairs for the top-left, top-right, bottom-right
				// and bottom-left corners. With the first four set to 10, only the top corners are
				// rounded by 10 px. The header colour is passed for both colour arguments.
				ShapeDrawable thBg = new CustomShapeDrawable(thRect, header_color, header_color, 2);
				tableHeader.setBackgroundDrawable(thBg);
			}
		}

		// LISTVIEW
		this.mListView = new ListView(this);
		this.mListView.setId(R.id.locations_list_view);

		this.mListView.setHeaderDividersEnabled(false);

		// Row spacing defaults to 1 px and becomes the divider height, so even a transparent
		// divider leaves a gap.
		int rowSpace = 1;
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_space")) {
			rowSpace = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_space"));
		}

		// A missing separator colour and "clear" both give a transparent divider.
		if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_separator_color")){
			if( IPreferenceConstants.app_settings.get("app_std_table_row_separator_color").toLowerCase().equals("clear")){
				ColorDrawable dividerColor = new ColorDrawable(Color.TRANSPARENT);
				this.mListView.setDivider(dividerColor);
			}else{
				ColorDrawable dividerColor = new ColorDrawable( Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_table_row_separator_color") ) );
				this.mListView.setDivider(dividerColor);
			}
		}else{
			ColorDrawable dividerColor = new ColorDrawable(Color.TRANSPARENT);
			this.mListView.setDivider(dividerColor);
		}

		this.mListView.setDividerHeight(rowSpace);
		

		LinearLayout.LayoutParams locationsListViewLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		// In boxed mode the list is inset 10 px on three sides and padded inside the shape
		// background. In full-width mode it spans the width, with 10 px top and bottom margins.
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")) {
			locationsListViewLayout.setMargins(10, 10, 10, 0);
			this.mListView.setPadding(1, 1, 1, 3);
		} else {
			locationsListViewLayout.setMargins(0, 10, 0, 10);
			this.mListView.setPadding(0, 0, 0, 0);
		}

		// A transparent cache colour hint and no scrolling cache let the custom background show
		// through while the list scrolls.
		this.mListView.setScrollingCacheEnabled(false);
		// The header is added as not selectable, so taps on it never reach the item click
		// listener.
		this.mListView.addHeaderView(tableHeader, null, false);
		this.mListView.setCacheColorHint(Color.TRANSPARENT);
		
		
	 
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")) {

			int box_border_color = Color.TRANSPARENT;

			if (!IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")) {
				box_border_color = Color.parseColor("#"	 + IPreferenceConstants.app_settings.get("app_std_box_border_color"));
			}
			int bg_table_color = Color.TRANSPARENT;

			if (!IPreferenceConstants.app_settings.get("app_std_bg_table_color").toLowerCase().equals("clear")) {
				bg_table_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_bg_table_color"));
			}

			// Crea un rettangolo con gli angoli superiori arrotondati
			RoundRectShape lvRect = new RoundRectShape(new float[] { 10, 10, 10,
					10, 0, 0, 0, 0 }, null, null);

			ShapeDrawable lvBg = new CustomShapeDrawable(lvRect, bg_table_color,
					box_border_color, 2);
			this.mListView.setBackgroundDrawable(lvBg);
		} else {
			this.mListView.setBackgroundColor(Color.TRANSPARENT);
		}

		this.mListView.setFadingEdgeLength(0);
		this.mListView
		.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(StaffViewActivity.this,
						StaffDetailViewActivity.class);

				// The id is stored as a long extra under "Id", so the receiving screen must read
				// it as a long.
				intent.putExtra("Id", id);

				startActivity(intent);
			}
		});

		// Hides the filter spinner
		Spinner spinnerFilter = (Spinner) header
				.findViewById(R.id.spinner_filter);
		spinnerFilter.setVisibility(View.GONE);

		btnRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Updates the staff.
				StaffViewActivity.this.mProgressDialog = ProgressDialog.show(StaffViewActivity.this, "", StaffViewActivity.this.getResources().getString(R.string.std_loading_text), true);
				new StaffRestAsyncTask(AppMain.mUserId).execute();

			}
		});

		// startManagingCursor ties the cursor's lifecycle to this activity.
		Cursor c = this.mDatabaseHelper.getStaff();
		startManagingCursor(c);

		this.mListView.setAdapter(new StaffCursorAdapter(this, c));
		// An empty table hides the whole list, header included, until a successful fetch makes it
		// visible again.
		if (c.getCount() == 0)
			this.mListView.setVisibility(View.GONE);
		// A fetch always starts when the screen is created, after the cached rows have been shown.
		this.mProgressDialog = ProgressDialog.show(this, "", this.getResources().getString(R.string.std_loading_text), true);
		new StaffRestAsyncTask(AppMain.mUserId).execute();

		// The height is switched from fill to wrap content, so the boxed background ends at the
		// last row.
		locationsListViewLayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		this.mListView.setLayoutParams(locationsListViewLayout);
		mainContainer.addView(this.mListView);
	}

	/**
	 * Supplies the endpoint URL and JSON handling to RestAsyncTask and reacts to its Boolean
	 * result on the UI thread.
	 */
	public class StaffRestAsyncTask extends RestAsyncTask {

		StaffRestAsyncTask(String userId) {
			super(StaffViewActivity.this, userId);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// On failure, the dialog is dismissed and an error alert is shown. The alert is
			// skipped when the activity is finishing, because a dialog cannot be attached to a
			// closing window.
			if (!result) {
				StaffViewActivity.this.mProgressDialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(StaffViewActivity.this);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(StaffViewActivity.this.getResources().getString(R.string.std_error_title));
				builder.setMessage(StaffViewActivity.this.getResources().getString(R.string.std_error_connection_message));
				builder.setPositiveButton("OK", null);
				if (!isFinishing()) builder.create().show();
			}
			else {
				// Records the success time in epoch seconds under "STAFFUPDATE"; for example,
				// 5,123 ms becomes 5 s.
				StaffViewActivity.this.getSharedPreferences(IPreferenceConstants.SHAREDPREFERENCES, MODE_PRIVATE).edit().putLong("STAFFUPDATE", System.currentTimeMillis() / 1000).commit();
				try {
					Cursor c = StaffViewActivity.this.mDatabaseHelper.getStaff();
					startManagingCursor(c);
					// Rebinds to a new cursor so rows written by parseJson appear; this adapter is
					// given the application context.
					StaffViewActivity.this.mListView.setAdapter(new StaffCursorAdapter(getApplicationContext(), c));
					StaffViewActivity.this.mListView.setVisibility(View.VISIBLE);
					StaffViewActivity.this.mProgressDialog.dismiss();
				}
				catch (Exception ex) {
					// Any error while rebinding is logged and the dialog is still dismissed, so
					// the screen never stays blocked.
					Log.v("StaffCursorAdapter", String.valueOf(ex.getMessage()));
					StaffViewActivity.this.mProgressDialog.dismiss();
				}
				StaffViewActivity.this.mListView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		String setupRequest() {

			StringBuilder sb = new StringBuilder();

			// Produces mBaseUri + "/getstaff.php?userid=<id>&v=1.0&lastupdate=<marker>". The user
			// id comes from AppMain.mUserId, and the marker comes from the database for table
			// "app_staff".
			sb.append(mBaseUri);
			sb.append("/getstaff.php");
			sb.append("?userid="); sb.append(AppMain.mUserId); 
			sb.append("&v=1.0");
			sb.append("&lastupdate="); sb.append(StaffViewActivity.this.mDatabaseHelper.getLastUpdate("app_staff"));

			return sb.toString();
		}

		@Override
		boolean parseJson(String strJson) {

			try {

				// Gson fills StaffJsonContainer from the reply. Its insert, update and delete sets
				// are then applied in that order.
				Gson gson = new Gson();

				StaffJsonContainer staff = gson.fromJson(strJson, StaffJsonContainer.class);				

				StaffViewActivity.this.mDatabaseHelper.addStaff(staff.insert);
				StaffViewActivity.this.mDatabaseHelper.updateStaff(staff.update);
				StaffViewActivity.this.mDatabaseHelper.deleteStaff(staff.delete);

			}
			catch(Exception ex) {
				// Any exception, including malformed JSON, is logged and reported as false instead
				// of being thrown.
				Log.e("MakeItApp", "StaffRestAsyncTask parseJson : "+ex.toString());
				return false;
			}

			return true;
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Starts the analytics session when the screen becomes visible; it is paired with
		// onEndSession in onStop.
		FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		// onCreate always assigns mProgressDialog, so it is set here; dismissing it keeps the
		// dialog from outliving the activity's window.
		this.mProgressDialog.dismiss();
		super.onDestroy();
	}

}
