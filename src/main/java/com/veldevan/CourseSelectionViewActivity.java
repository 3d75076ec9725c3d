/*
 * Shows the courses offered at one booking location in a list, and styles every part of the screen
 * from the app_settings map. Data loads in two chained network steps. LocationsRestAsyncTask syncs
 * the locations table first, and its onPostExecute always starts BookingRestAsyncTask. That second
 * task syncs the activities for default_location and binds a cursor over the local database to the
 * list. default_location is the shared state read by both tasks. It comes from preferences or the
 * launching intent, and a refresh or a dismissal of the location popup re-reads it and restarts
 * the chain.
 */
package com.veldevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.veldevan.db.DatabaseHelper;
import com.veldevan.json.ActivitiesJsonContainer;
import com.veldevan.json.LocationsJsonContainer;

public class CourseSelectionViewActivity extends Activity {
	
	private DatabaseHelper mDatabaseHelper;
	/**
	 * Holds the dialog from the most recent show call; only BookingRestAsyncTask.onPostExecute
	 * dismisses it, at the end of the chain.
	 */
	private ProgressDialog mProgressDialog;
	private ListView mListView;
	private SharedPreferences prefs;
	/**
	 * Holds the uniqueid of the location whose courses are listed. It may still be empty until
	 * LocationsRestAsyncTask.onPostExecute picks the location flagged as default.
	 */
	private String default_location;
	/**
	 * When true, the location is fixed by the intent's "Id" extra and the change-location controls
	 * stay hidden.
	 */
	boolean isInternalLink;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_view_controller);
		
		mDatabaseHelper = DatabaseHelper.getInstance(this);
		
		prefs = getSharedPreferences(IPreferenceConstants.SHAREDPREFERENCES, Context.MODE_PRIVATE);
		default_location = prefs.getString("DEFAULT_LOCATION", "");
		
		LinearLayout headerContainer = (LinearLayout)findViewById(R.id.events_header_container);
		
		// An internal link overrides the stored preference with the location id passed in the
		// intent, for this screen only; the preference itself is left unchanged.
		isInternalLink = getIntent().getBooleanExtra("isInternalLink", false);
		if (isInternalLink) {
			default_location = getIntent().getStringExtra("Id"); 
		}
		
		float density = getResources().getDisplayMetrics().density;
		// Heights above 44 are scaled by one and a half times the density; for example, 50 at
		// density 2 gives round(50 * 3) = 150 px. At 44 or below, the layout's own height is kept.
		if (Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) > 44) {	
			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();
			layout.height = Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) * (density + (density/2)));
			headerContainer.setLayoutParams(layout);
		}
		
		//creo la navbar e inserisco il logo
		View header = getLayoutInflater().inflate(R.layout.navbar_booking_day_selection, null);
		//setto l'immagine di sfondo per la nav bar		
		BitmapDrawable navbarBg = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"), this);
		header.setBackgroundDrawable(navbarBg);
		headerContainer.addView(header);		
		ImageView logoContainer = (ImageView)header.findViewById(R.id.logo_container);
		Drawable logoImg = Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"), getApplicationContext());
		// On low-density screens the logo gets a fixed width of 119 px with wrapping height,
		// instead of the layout's size.
		if (density < 1) {			
			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) logoContainer.getLayoutParams();
			layout.height = RelativeLayout.LayoutParams.WRAP_CONTENT; 
			layout.width = 119;			
			logoContainer.setLayoutParams(layout);
		}		
		logoContainer.setImageDrawable(logoImg);
		
		//setto l'immagina per il tasto di aggiornamento
		int tintColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color"));		
		ImageButton mRefreshButton = (ImageButton) header.findViewById(R.id.btn_refresh);
		mRefreshButton.setVisibility(View.VISIBLE);	
		mRefreshButton.setColorFilter(tintColor);
		// A refresh restarts the whole chain from the location sync, not just the course sync, so
		// any change to the locations is picked up first.
		mRefreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				mProgressDialog = ProgressDialog.show(CourseSelectionViewActivity.this, "",
						getResources().getString(R.string.std_loading_text), true);
				new LocationsRestAsyncTask(AppMain.mUserId).execute();
			}
		});	

		//setto l'immagina per il tasto di cambio sede
		if (! isInternalLink) {
			ImageButton btnChangeLocation = (ImageButton)header.findViewById(R.id.btn_change_location);
			btnChangeLocation.setVisibility(View.VISIBLE);
			Drawable locationImg = Utilities.getImage(IPreferenceConstants.app_settings.get("app_booking_change_location_ico"), this);
			btnChangeLocation.setImageDrawable(locationImg);
			btnChangeLocation.setColorFilter(tintColor);
						
			View.OnClickListener onClickBtnChangeLocation = new View.OnClickListener() {
				public void onClick(View v) {
					showPopup(CourseSelectionViewActivity.this);
				}			
			};
			btnChangeLocation.setOnClickListener(onClickBtnChangeLocation);
			View changeLocationLabel = header.findViewById(R.id.change_location_label);
			changeLocationLabel.setVisibility(View.VISIBLE);
			changeLocationLabel.setOnClickListener(onClickBtnChangeLocation);
		}
		
		LinearLayout mainContainer = (LinearLayout)findViewById(R.id.events_body_container);
		ImageView backgroundContainer = (ImageView)findViewById(R.id.background_container);
		//setto l'immagine di sfono		
		BitmapDrawable containerBg;
		// A booking-specific background, when configured, takes precedence over the app-wide
		// main_bg image.
		if (IPreferenceConstants.app_settings.containsKey("app_custom_booking_activities_bg"))
			containerBg = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_custom_booking_activities_bg"), this);
		else
			containerBg = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"), getApplicationContext());
		backgroundContainer.setImageDrawable(containerBg);
		backgroundContainer.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		//setto l'header per la lista
		int leftMargin = 0;
		// The optional left margin becomes left padding on the header title; without the setting
		// it is 0.
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_header_left_margin"))
			leftMargin = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_header_left_margin"));
		
		LinearLayout tableHeader = (LinearLayout)this.getLayoutInflater().inflate(R.layout.cc_table_header, null);		
		tableHeader.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView tvHeaderTitle = (TextView)tableHeader.findViewById(R.id.table_title_header);
		tvHeaderTitle.setPadding(leftMargin, 0, 0, 0);

		//titolo centrato
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_aling_center") && IPreferenceConstants.app_settings.get("app_std_title_header_aling_center").equalsIgnoreCase("YES")) {
			tvHeaderTitle.setGravity(Gravity.CENTER);
		} else {
			tvHeaderTitle.setGravity(Gravity.LEFT);
		}
		tvHeaderTitle.setTextColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_header_color")));
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_uppercase") && IPreferenceConstants.app_settings.get("app_std_title_header_uppercase").equalsIgnoreCase("YES")) {
			tvHeaderTitle.setText(IPreferenceConstants.app_settings.get("app_std_courses_view_title").toUpperCase());
		} else
			tvHeaderTitle.setText(IPreferenceConstants.app_settings.get("app_std_courses_view_title"));		
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_font_android")) {
			Typeface tvHeaderTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_title_header_font_android"));			
			tvHeaderTitle.setTypeface(tvHeaderTypeface);
		}
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_size")) {
			tvHeaderTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_header_size")).floatValue());
		}		
		
        // The value "clear", in any case, means transparent; any other value is parsed as hex.
        int header_color = Color.TRANSPARENT;
        if (! IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear"))
        	header_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_header_color"));
        BitmapDrawable tblHeaderBg;
        //setto il box per la lista
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_header_image_bg") 
				&& IPreferenceConstants.app_settings.get("app_std_table_header_image_bg").length() > 1) {
			tblHeaderBg = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"), getApplicationContext()); 
			tableHeader.setBackgroundDrawable(tblHeaderBg);
		}
		// In boxed (not full-width) mode the background set above is replaced. A "clear" header
		// colour resets the header to transparent and then to the table-header image again. Any
		// other colour gives a shape whose top-left and top-right corners have radius 10 and whose
		// bottom corners are square; the radii come in x/y pairs, listed clockwise from top-left.
		if (! IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")) {
			if (IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear")) {
				tableHeader.setBackgroundColor(Color.TRANSPARENT);
				tblHeaderBg = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"), getApplicationContext());
				tableHeader.setBackgroundDrawable(tblHeaderBg);
			} else {
				float[] outerRadii = new float[] { 10, 10, 10, 10,
						0,0,0,0 };
				RoundRectShape thRect = new RoundRectShape(outerRadii, null, null);
				// The header colour is passed for both colour arguments, with 2 as the last
				// argument.
				ShapeDrawable thBg = new CustomShapeDrawable(thRect, header_color, header_color, 2);
				tableHeader.setBackgroundDrawable(thBg);
			}
		}
		
		mListView = new ListView(this);
				
		//setto la lista
		mListView.setId(R.id.events_list_view);
		mListView.setHeaderDividersEnabled(false);
		mListView.setScrollingCacheEnabled(false);
		// The header is added as non-selectable, so it takes list position 0 but does not fire the
		// item-click listener below.
		mListView.addHeaderView(tableHeader, null, false);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setFadingEdgeLength(0);
		
		// The divider defaults to 1 px high. It is transparent unless a separator colour is
		// configured that is not "clear".
		int rowSpace = 1;
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_space"))
			rowSpace = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_space"));
		ColorDrawable dividerColor;
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_separator_color")) {
			if (IPreferenceConstants.app_settings.get("app_std_table_row_separator_color").toLowerCase().equals("clear")) {
	    		dividerColor = new ColorDrawable(Color.TRANSPARENT);
	    		mListView.setDivider(dividerColor);
		    } else {
		    	dividerColor = new ColorDrawable(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_table_row_separator_color")));
		    	mListView.setDivider(dividerColor);
		    }		   
		} else {
			dividerColor = new ColorDrawable(Color.TRANSPARENT);
			mListView.setDivider(dividerColor);
		}
		mListView.setDividerHeight(rowSpace);
		
		// Boxed mode leaves a 10 px margin all round, with a small inner padding so the rounded
		// border is not drawn over. Full width keeps only the top and bottom margins.
		LinearLayout.LayoutParams eventsListViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")) {
			eventsListViewLayout.setMargins(10, 10, 10, 10);
			mListView.setPadding(1,1,1,3);
		} else {
			eventsListViewLayout.setMargins(0, 10, 0, 10);
			mListView.setPadding(0,0,0,0);
		}
        // The boxed list gets the same top-rounded shape as the header, filled with the table
        // colour and outlined in the border colour; either colour may be "clear".
        if (! IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")) {
        	int box_border_color = Color.TRANSPARENT;
        	if (! IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear"))
        		box_border_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_border_color"));
			int bg_table_color = Color.TRANSPARENT;
        	if (! IPreferenceConstants.app_settings.get("app_std_bg_table_color").toLowerCase().equals("clear"))
        		bg_table_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_bg_table_color"));        	
            float[] outerRadii = new float[] { 10, 10, 10, 10,
            		0,0,0,0 };
            RoundRectShape lvRect = new RoundRectShape(outerRadii, null, null);
            ShapeDrawable lvBg = new CustomShapeDrawable(lvRect, bg_table_color, box_border_color, 2);
        	mListView.setBackgroundDrawable(lvBg);
        } else 
        	mListView.setBackgroundColor(Color.TRANSPARENT);
		
		// Each row's tag is the ViewHolder set by CourseSelectionAdapter, and its id is passed to
		// the detail screen with full_detail set to false.
		mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	CourseSelectionAdapter.ViewHolder holder = (CourseSelectionAdapter.ViewHolder) v.getTag();
            	Intent i = new Intent(CourseSelectionViewActivity.this, BookingDetailViewActivity.class);
            	i.putExtra("Id", holder.id);
            	i.putExtra("full_detail", false);
            	startActivity(i);
            	
                }
            });
		// The height set at creation is overridden here, so the list wraps its content while
		// keeping the margins chosen above.
		eventsListViewLayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		mListView.setLayoutParams(eventsListViewLayout);
		mainContainer.addView(mListView);
		// The dialog shown here is the one BookingRestAsyncTask.onPostExecute dismisses at the end
		// of the location-then-booking chain.
		new LocationsRestAsyncTask(AppMain.mUserId).execute();
		mProgressDialog = ProgressDialog.show(CourseSelectionViewActivity.this, "",
				getResources().getString(R.string.std_loading_text), true);
	}
	
	/**
	 * Opens a full-screen, focusable popup that lists the locations held in the database. Its
	 * cursor adapter is also given the popup. Every dismissal, whether or not a location was
	 * chosen, waits 600 ms and then reloads with whatever DEFAULT_LOCATION now holds in
	 * preferences.
	 */
	private void showPopup(Activity context) {
		//We need to get the instance of the LayoutInflater, use the context of this activity
		LinearLayout viewGroup = (LinearLayout) findViewById(R.id.popup);
	    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
	    View layout = layoutInflater.inflate(R.layout.change_location_controller, viewGroup);
	    final PopupWindow popup = new PopupWindow(context);
	    popup.setContentView(layout);
	    popup.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
	    popup.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
	    popup.setFocusable(true);
	    popup.setAnimationStyle(R.style.AnimationPopup);
	    ListView list = (ListView)layout.findViewById(R.id.listViewLocations);
	    list.setScrollingCacheEnabled(false);
	    list.setCacheColorHint(Color.TRANSPARENT);
	    Cursor c = mDatabaseHelper.getLocations();
		// Managing the cursor ties its lifecycle to this activity, so it is not closed by hand
		// here.
		startManagingCursor(c);
		
		list.setAdapter(new BookingChangeLocationCursorAdapter(this, c, popup));
	    popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
	    popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				// reload with the location chosen in the popup
				Handler handler = new Handler(); 
			    handler.postDelayed(new Runnable() { 
			         public void run() {
			        	// The field is refreshed from preferences rather than from the popup, so
			        	// the reload uses the value stored in DEFAULT_LOCATION when it runs.
			        	default_location = prefs.getString("DEFAULT_LOCATION", "");
			        	
			        	mProgressDialog = ProgressDialog.show(CourseSelectionViewActivity.this, "",
								getResources().getString(R.string.std_loading_text), true);
						new LocationsRestAsyncTask(AppMain.mUserId).execute();
			         } 
			    }, 600); 
			}
	    });
	}
	
	/**
	 * Starts the analytics session; onStop ends it, so the two calls stay paired with the
	 * activity's visible lifetime.
	 */
	@Override
	protected void onStart() {
	  super.onStart();
	  FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	}

	@Override
	protected void onStop() {
	  super.onStop();
	  FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Second step of the chain. It syncs activities for default_location, then lists whatever the
	 * database holds for that location.
	 */
	private class BookingRestAsyncTask extends RestAsyncTask {
		
		BookingRestAsyncTask(String userId) {
			super(CourseSelectionViewActivity.this, userId);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// The list is always filled from the local database, whatever the sync result. The
			// connection-error alert appears only when the sync failed and no cached rows exist
			// for the location. With cached rows, a failure shows the old data without a message.
			mProgressDialog.dismiss();
			Cursor c = mDatabaseHelper.getActivitiesForCourseSelection(default_location);
			if (!result && c.getCount() == 0) {
				AlertDialog.Builder bld = new AlertDialog.Builder(CourseSelectionViewActivity.this);
				bld.setIcon(android.R.drawable.ic_dialog_alert);
				bld.setTitle(getResources().getString(R.string.std_error_title));
				bld.setMessage(getResources().getString(R.string.std_error_connection_message));
				bld.setPositiveButton("OK", null);
				// The alert is skipped while the activity is finishing, because the task can
				// complete after the user has left the screen.
				if (!isFinishing()) bld.create().show();
			}
			// A new adapter and managed cursor replace the previous ones on each reload.
			startManagingCursor(c);
			mListView.setAdapter(new CourseSelectionAdapter(CourseSelectionViewActivity.this, c));
		}
		
		@Override
		String setupRequest() {
			// The logged URL uses the table-wide last-update value, while the returned request
			// uses the per-location value.
			Log.v("", "LINK ACTIVITY " + mBaseUri 
					+ "/getsimpleplanner.php?userid=" + AppMain.mUserId 
					+ "&v=1.1" 
					+ "&lastupdate=" + mDatabaseHelper.getLastUpdate("app_activities_planning")
					+ "&location_id=" + default_location);
			// The request asks only for changes to this location's planning since its last
			// recorded update. If default_location is empty, location_id is sent empty.
			return mBaseUri + "/getsimpleplanner.php?userid=" + AppMain.mUserId 
					+ "&v=1.1" 
					+ "&lastupdate=" + mDatabaseHelper
					.getLastUpdateForLocation("app_activities_planning", default_location)
					+ "&location_id=" + default_location;
		}
		
		@Override
		boolean parseJson(String json) {
			// The reply is mapped onto insert, update and delete lists, which are applied in that
			// order. Any exception during parsing or database work is logged and reported as
			// false.
			try {
				Gson gson = new Gson();
				ActivitiesJsonContainer activities = gson.fromJson(json, ActivitiesJsonContainer.class);
				mDatabaseHelper.addActivities(activities.insert);
				mDatabaseHelper.updateActivities(activities.update);
				mDatabaseHelper.deleteActivities(activities.delete);
			} catch (Exception ex) {
				Log.e("MakeItApp", "ActivitiesRestAsyncTask parseJson : " + ex.toString());
				return false;				
			}
			return true;
		}
	}
	
	/**
	 * First step of the chain. It syncs the locations table, makes sure a location is chosen, and
	 * then always starts the course sync, whatever its own result.
	 */
	public class LocationsRestAsyncTask extends RestAsyncTask {
		
		LocationsRestAsyncTask(String userId) {
			super(CourseSelectionViewActivity.this, userId);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Only when no location is set yet, every location row is scanned. Each row whose
			// default_location column is "1" is written to preferences and to the field, so if
			// several are flagged the last one wins. If none is flagged, the value stays empty and
			// the course query uses an empty id.
			if (default_location == null || default_location.equals("")) {
				Cursor c = mDatabaseHelper.getLocations();
				c.moveToFirst();			
				while (! c.isAfterLast()) {
					if (c.getString(c.getColumnIndex("default_location")).equals("1")) {	
			            SharedPreferences.Editor editor = prefs.edit();
			            editor.putString("DEFAULT_LOCATION", c.getString(c.getColumnIndex("uniqueid")));
			            editor.commit();
			            
			            default_location = c.getString(c.getColumnIndex("uniqueid"));
					}
					c.moveToNext();
				}
				c.close();
			}
			new BookingRestAsyncTask(AppMain.mUserId).execute();
		}
		
		@Override
		String setupRequest() {
			// Location changes are requested since the last update recorded for app_locations,
			// using protocol version 1.4.
			return mBaseUri + "/getlocations.php?userid=" + AppMain.mUserId 
				+ "&v=1.4" 
				+ "&lastupdate=" + mDatabaseHelper.getLastUpdate("app_locations");
		}
		
		@Override
		boolean parseJson(String json) {
			// Uses the same insert, update and delete sequence as the activities parser. A failure
			// returns false, but onPostExecute still continues the chain.
			try {
				Gson gson = new Gson();
				LocationsJsonContainer locations = gson.fromJson(json, LocationsJsonContainer.class);
				mDatabaseHelper.addLocations(locations.insert);
				mDatabaseHelper.updateLocations(locations.update);
				mDatabaseHelper.deleteLocations(locations.delete);
			} catch (Exception ex) {
				Log.e("MakeItApp", "LocationsRestAsyncTask parseJson : " + ex.toString());
				return false;				
			}
			return true;
		}
	}
	
}
