/*
 * Builds the favorites screen as a tab host whose tabs come from the database. Each row from
 * getTabControllersForFavorites names a content controller, and a known name adds a tab that runs
 * the matching favorites activity, titled from app_settings. Once all tabs are added, the host
 * goes to drawSelectedTab and the activity becomes the tab-change listener. The same settings map
 * supplies the background image, navbar image, logo and navbar height. The shared navbar is
 * inflated with its refresh button, separator and filter spinner hidden.
 */
package com.veldevan;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;

import com.flurry.android.FlurryAgent;
import com.veldevan.db.DatabaseHelper;

public class FavoritesViewActivity extends CustomTabActivity  {
	
	/**
	 * Screen density scale, used to size the header and to choose a fixed logo width on
	 * low-density screens.
	 */
	private float density;
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

		setContentView(R.layout.favorites_view_controller);

		
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;
        /* Set the image to the result of getImage */
        ImageView backgroundContainer =  (ImageView)findViewById(R.id.background_container);
        // The cast assumes getImage returns a BitmapDrawable for this setting; any other drawable
        // type throws ClassCastException.
        BitmapDrawable mainBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"), this.getApplicationContext());
    	backgroundContainer.setImageDrawable(mainBg);
    	// CENTER_CROP fills the view while keeping the aspect ratio, trimming whatever overflows.
    	backgroundContainer.setScaleType(ScaleType.CENTER_CROP);
    
		TabHost tabHost = getTabHost(); // The activity TabHost

		Cursor c;

		DatabaseHelper dbh = DatabaseHelper.getInstance(this);

		c = dbh.getTabControllersForFavorites();
		// On an empty cursor, moveToFirst leaves isAfterLast true, so no tabs are added.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			// Tabs appear in cursor row order, each with a fixed tag from "tab1" to "tab7". A name
			// that matches no branch adds nothing, and a repeated name adds another tab with the
			// same tag.
			if (c.getString(c.getColumnIndex("android_controller")).equals(
					"NewsViewActivity")) {
				Intent i = new Intent(this, FavoritesNewsViewActivity.class);
				tabHost.addTab(tabHost
						.newTabSpec("tab1")
						.setIndicator(
								IPreferenceConstants.app_settings
										.get("app_std_news_view_title"))
						.setContent(i));
			}
			if (c.getString(c.getColumnIndex("android_controller")).equals(
					"EventsViewActivity")) {
				Intent i = new Intent(this, FavoritesEventsViewActivity.class);
				tabHost.addTab(tabHost
						.newTabSpec("tab2")
						.setIndicator(
								IPreferenceConstants.app_settings
										.get("app_std_events_view_title"))
						.setContent(i));
			}
			if (c.getString(c.getColumnIndex("android_controller")).equals(
					"VideoGalleriesViewActivity")) {
				Intent i = new Intent(this, FavoritesVideoViewActivity.class);
				tabHost.addTab(tabHost
						.newTabSpec("tab3")
						.setIndicator(
								IPreferenceConstants.app_settings
										.get("app_std_videogallery_view_title"))
						.setContent(i));
			}
			if (c.getString(c.getColumnIndex("android_controller")).equals(
					"BookingDaySelectionViewActivity")) {
				Intent i = new Intent(this, FavoritesBookingViewActivity.class);
				tabHost.addTab(tabHost
						.newTabSpec("tab4")
						.setIndicator(
								IPreferenceConstants.app_settings
										.get("app_std_courses_view_title"))
						.setContent(i));
			}
			if (c.getString(c.getColumnIndex("android_controller")).equals(
					"LocationsViewActivity")) {
				Intent i = new Intent(this, FavoritesLocationsViewActivity.class);
				tabHost.addTab(tabHost
						.newTabSpec("tab5")
						.setIndicator(
								IPreferenceConstants.app_settings
										.get("app_std_locations_view_title"))
						.setContent(i));
			}
			if (c.getString(c.getColumnIndex("android_controller")).equals(
					"LibraryViewActivity")) {
				Intent i = new Intent(this, FavoritesLibraryViewActivity.class);
				tabHost.addTab(tabHost
						.newTabSpec("tab6")
						.setIndicator(
								IPreferenceConstants.app_settings
										.get("app_std_library_view_title"))
						.setContent(i));
			}
			if (c.getString(c.getColumnIndex("android_controller")).equals(
					"ProductViewActivity")) {
				Intent i = new Intent(this, FavoritesProductViewActivity.class);

				tabHost.addTab(tabHost
						.newTabSpec("tab7")
						.setIndicator(
								IPreferenceConstants.app_settings
										.get("app_std_product_view_title"))
						.setContent(i));
			}

			c.moveToNext();
		}

		// This cursor is not managed, so it is closed here; the tabs keep only their intents.
		c.close();

		// Runs after every tab is added, so the selected tab is drawn against the full set.
		drawSelectedTab(tabHost);
		tabHost.setOnTabChangedListener(this);
		
		
		
		LinearLayout headerContainer = (LinearLayout) findViewById(R.id.favorites_header_container);
      
        // Heights above 44 enlarge the header to height × 1.5 × density, rounded; for example, 50
        // at density 2.0 gives round(50 × 3.0) = 150 pixels. At 44 or below, the layout's own
        // height stays.
        if (Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) > 44) {
        	/* Get parameters for the relative header view */
        	RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();     
        	/* Sets the height of the header */
        	headerParams.height = (Math.round((Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height"))) * (density+density/2)));        
        	/* Saves the height to the header */
        	headerContainer.setLayoutParams(headerParams);
        }
		
		// Inflated without a parent, then added to the header container once its images and hidden
		// parts are set.
		View header = this.getLayoutInflater().inflate(R.layout.navbar,  null);
		
		BitmapDrawable navbarBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"), this.getApplicationContext());
    	header.setBackgroundDrawable(navbarBg);

		LinearLayout mSep3 = (LinearLayout) header.findViewById(R.id.sep_3);
		mSep3.setVisibility(View.GONE);
		ImageButton mRefreshButton = (ImageButton) header.findViewById(R.id.btn_refresh);
		mRefreshButton.setVisibility(View.GONE);
		
		headerContainer.addView(header);		

		ImageView logoContainer = (ImageView) header.findViewById(R.id.logo_container);		
		Drawable logoImg = Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"), this.getApplicationContext());

		// On screens below density 1.0, the logo gets a fixed 119-pixel width and a wrapped
		// height.
		if (density < 1.0f) {
			RelativeLayout.LayoutParams logoViewLayout = (RelativeLayout.LayoutParams)logoContainer.getLayoutParams();
			logoViewLayout.height  = RelativeLayout.LayoutParams.WRAP_CONTENT;
			logoViewLayout.width  = 119;
			logoContainer.setLayoutParams(logoViewLayout);
		}
				
		logoContainer.setImageDrawable(logoImg);
		
		Spinner spinner = (Spinner) header.findViewById(R.id.spinner_filter);
		spinner.setVisibility(View.GONE);

	}
	

	@Override
	protected void onStart() {
		super.onStart();
		// Opens an analytics session that is closed in onStop.
		FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
}
