/*
 * Shows a day-by-day booking planner in a ViewPager with a title indicator, styled from the
 * app_settings map. onCreate builds the header (navbar image, logo, tinted refresh button) and
 * colours the tab strip and background. It then starts a StaffRestAsyncTask and shows a progress
 * dialog. When the staff task finishes it starts a BookingRestAsyncTask, whose onPostExecute
 * dismisses the dialog and either attaches a BookingViewPagerAdapter on the first load or
 * refreshes the existing one. The refresh button reruns the same staff-then-booking chain, and the
 * dialog field is shared across both tasks.
 */
package com.veldevan;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.veldevan.db.DatabaseHelper;
import com.veldevan.json.ActivitiesJsonContainer;
import com.veldevan.json.StaffJsonContainer;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;

public class BookingViewPagerActivity extends FragmentActivity 
{
	BookingViewPagerAdapter mAdapter;
	ViewPager mPager;
	PageIndicator mIndicator;
	String default_location;
	/**
	 * Day titles from the launching intent, passed unchanged to the adapter, which uses them for
	 * both the page titles and the page count.
	 */
	ArrayList<String> days;
	TitlePageIndicator indicator;
    private DatabaseHelper mDatabaseHelper;
    /**
     * Reassigned each time a staff-then-booking chain starts, and dismissed by
     * BookingRestAsyncTask when the booking request completes.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Index of the page shown first once the adapter is attached; it is 0 when the intent has no
     * such extra.
     */
    int selectedDay;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.pageviewer_pagetitles);
		mDatabaseHelper = DatabaseHelper.getInstance(this);

		default_location = getIntent().getStringExtra("default_location");
		days = getIntent().getStringArrayListExtra("days");
		selectedDay = getIntent().getIntExtra("selectedDay",0);
		
		final LinearLayout mHeaderContainer = (LinearLayout)findViewById(R.id.generic_header_container);
		final float scale = getResources().getDisplayMetrics().density;
		
		// The header is enlarged only for nav bar heights above 44, and the setting must parse as
		// an integer or parseInt throws.
		if(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height"))>44)
		{
			RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) mHeaderContainer.getLayoutParams();
			// The setting is multiplied by 1.5 times the screen density; for example, a height of
			// 60 on a density of 2.0 gives 60 * 3 = 180 px.
			lps.height = Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height"))*(scale/2 + scale));
			mHeaderContainer.setLayoutParams(lps);
		}
		
		View mNavbarView =  this.getLayoutInflater().inflate(R.layout.navbar_booking_day_selection, null);
		BitmapDrawable navbarDrawable = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"), this);
		mNavbarView.setBackgroundDrawable(navbarDrawable);
		mHeaderContainer.addView(mNavbarView);
		
		ImageView mLogoView = (ImageView)mNavbarView.findViewById(R.id.logo_container);
		Drawable logo = Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"),this);
		mLogoView.setImageDrawable(logo);
		
		// On screens with a density below 1, the logo is fixed at 119 px wide and its height wraps
		// its content.
		if (scale < 1f)
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLogoView.getLayoutParams();
	    	params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
	    	params.width = 119;
	    	mLogoView.setLayoutParams(params);
		}
		
		// Colour settings are stored without the leading '#', so it is prepended before
		// Color.parseColor, which throws on a value it cannot parse.
		int tintColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color"));
		
		ImageButton mRefreshButton = (ImageButton)mNavbarView.findViewById(R.id.btn_refresh);
		mRefreshButton.setVisibility(View.VISIBLE);
		mRefreshButton.setColorFilter(tintColor);
		
		// Captured so the anonymous click listener can pass the activity as the dialog's context.
		final BookingViewPagerActivity activity = this;
		
		mRefreshButton.setOnClickListener(new View.OnClickListener() 
			{
			@Override
			public void onClick(View v) 
				{
				// Restarts the staff-then-booking chain, and the dialog shown next is dismissed
				// when the booking task completes.
				new StaffRestAsyncTask(AppMain.mUserId).execute();
				mProgressDialog = ProgressDialog.show(activity, "", getResources().getString(R.string.std_loading_text), true);				
				}
			});
		
		indicator = (TitlePageIndicator)findViewById(R.id.indicator);
	    // The tab strip prefers a background image setting and falls back to a solid colour
	    // setting.
	    if(IPreferenceConstants.app_settings.containsKey("app_std_booking_tabs_image_bg"))
	    {
	    	indicator.setBackgroundDrawable(Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_booking_tabs_image_bg"),this));
	    }
	    else indicator.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_booking_tabs_color"))));
	    
	    if(IPreferenceConstants.app_settings.containsKey("app_std_title_booking_tabs_color"))
	    {
	    	indicator.setTextColor(Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_title_booking_tabs_color")));
	    }
	    
	    indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
	  
	    indicator.setFooterIndicatorHeight(10);
	    indicator.setFooterLineHeight(5);
	    // The footer reuses the title colour key, but unlike the text colour above it is read
	    // without a containsKey check.
	    indicator.setFooterColor(Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_title_booking_tabs_color")));
	    
	    ImageView mBackground = (ImageView)findViewById(R.id.background_container);
		
		BitmapDrawable bgDrawable;
		// A booking-specific background image is preferred, with the main background image as the
		// fallback.
		if(IPreferenceConstants.app_settings.containsKey("app_custom_booking_activities_bg"))
		{
			bgDrawable = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_custom_booking_activities_bg"),this);
		}
		else bgDrawable = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"),this);
			
		mBackground.setImageDrawable(bgDrawable);
		mBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
	  	
		mPager = (ViewPager)findViewById(R.id.pager);
		// The initial load runs the same chain as the refresh button, and the pager has no adapter
		// until the booking task completes.
		new StaffRestAsyncTask(AppMain.mUserId).execute();
		mProgressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.std_loading_text), true);
    }
    
    @Override
    protected void onStart()
    {
		super.onStart();
		// The analytics session is opened in onStart and closed in onStop, so it spans the time
		// the activity is visible.
		FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
    }

    @Override
    protected void onStop()
    {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
    
    /**
	 * Calls the server to retrieve the Booking JSON object
	 * It is an async task in order to not stop the UI thread
	 **/  
	private class BookingRestAsyncTask extends RestAsyncTask
    {
		BookingRestAsyncTask(String userId)
    	{
    		super(BookingViewPagerActivity.this, userId);
    	}

    	@Override
		protected void onPostExecute(Boolean result) 
    	{
    		mProgressDialog.dismiss();
    		// A null adapter means this is the first completed load, so the adapter is created
    		// once and the indicator starts on selectedDay. Later loads only notify the adapter,
    		// and because its getItemPosition returns POSITION_NONE, every page fragment is
    		// recreated.
    		if(mPager.getAdapter()==null)
    		{    			
    			mAdapter = new BookingViewPagerAdapter(getSupportFragmentManager(),default_location,days);		
    			mPager.setAdapter(mAdapter);
    	    	indicator.setViewPager(mPager,selectedDay);
    		}    		
    		else mPager.getAdapter().notifyDataSetChanged();
		}
    	
		@Override
		String setupRequest() 
    	{
    		Log.v("", "LINK ACTIVITY "+mBaseUri + "/getsimpleplanner.php?userid=" + AppMain.mUserId + "&v=1.1&lastupdate=" + mDatabaseHelper.getLastUpdate("app_activities_planning")+"&location_id="+default_location);
    		// The request carries the user id, the last update time of app_activities_planning for
    		// this location, and the location id.
    		return mBaseUri + "/getsimpleplanner.php?userid=" + AppMain.mUserId + "&v=1.1&lastupdate=" + mDatabaseHelper.getLastUpdateForLocation("app_activities_planning",default_location)+"&location_id="+default_location;
    	}

    	@Override
		boolean parseJson(String jsonText)
    	{
    		try
    			{
    	        Gson gson = new Gson();
    	        ActivitiesJsonContainer jsonResponse = gson.fromJson(jsonText, ActivitiesJsonContainer.class);
    	        // Inserts, updates and deletes are applied in that order, and any exception thrown
    	        // while parsing or writing is logged and reported as false.
    	        mDatabaseHelper.addActivities(jsonResponse.insert);
    	        mDatabaseHelper.updateActivities(jsonResponse.update);
    	        mDatabaseHelper.deleteActivities(jsonResponse.delete);
    	        return true;
    			}
    		catch (Exception e)
    			{
    			Log.e("MakeItApp", "ActivitiesRestAsyncTask parseJson : " + e.toString());
    			return false;
    			}
    	}
    }
	
	/**
	 * Calls the server to retrieve the Staff JSON object, then starts the booking request
	 * It is an async task in order to not stop the UI thread
	 **/  
	public class StaffRestAsyncTask extends RestAsyncTask
	{
		StaffRestAsyncTask(String userId)
    	{
    		super(BookingViewPagerActivity.this, userId);
    	}

    	@Override
		protected void onPostExecute(Boolean result) 
    	{
    		// Chains the booking request whether or not the staff request succeeded, so the
    		// booking request runs only after staff data has been handled.
    		new BookingRestAsyncTask(AppMain.mUserId).execute();
		}
    	
		@Override
		String setupRequest() 
    	{
    		Log.v("", "LINK STAFF "+mBaseUri + "/getstaff.php?userid=" + AppMain.mUserId + "&v=1.0&lastupdate=" +
    				mDatabaseHelper.getLastUpdate("app_staff"));
    		// Unlike the booking request, this one has no location id and uses the last update
    		// time of app_staff across all locations.
    		return mBaseUri + "/getstaff.php?userid=" + AppMain.mUserId + "&v=1.0&lastupdate=" +
    				mDatabaseHelper.getLastUpdate("app_staff");
    	}

    	@Override
		boolean parseJson(String jsonText)
    	{
    		try
    			{
    	        Gson gson = new Gson();
    	        StaffJsonContainer jsonResponse = gson.fromJson(jsonText, StaffJsonContainer.class);
    	        // Same insert, update and delete order as the activities parse, with any exception
    	        // turned into a false result.
    	        mDatabaseHelper.addStaff(jsonResponse.insert);
    	        mDatabaseHelper.updateStaff(jsonResponse.update);
    	        mDatabaseHelper.deleteStaff(jsonResponse.delete);
    	        return true;
    			}
    		catch (Exception e)
    			{
    			Log.e("MakeItApp", "StaffRestAsyncTask parseJson : " + e.toString());
    			return false;
    			}
    	}
	}
}
