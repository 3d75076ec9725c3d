/*
 * Shows the events screen: a themed header with a refresh button, a titled tab strip and a
 * ViewPager of event pages, all styled from keys in IPreferenceConstants.app_settings. onCreate
 * builds the views and starts an EventsRestAsyncTask behind a progress dialog, and the refresh
 * button starts another one. The task asks for events changed since the stored last-update value
 * and applies the returned insert, update and delete lists through DatabaseHelper. When it
 * finishes it dismisses the dialog, then either creates the EventsViewPagerAdapter and binds it to
 * the indicator or, on later runs, asks the existing adapter to refresh. mProgressDialog is shared
 * between onCreate, the click handler, the task and onDestroy.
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
import com.veldevan.json.EventsJsonContainer;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;

public class EventsViewPagerActivity extends FragmentActivity {

	/**
	 * Stays null until the first sync completes and onPostExecute creates it.
	 */
	EventsViewPagerAdapter mAdapter;
	ViewPager mPager;
	TitlePageIndicator indicator;
	PageIndicator mIndicator;
	private DatabaseHelper mDatabaseHelper;
	/**
	 * Each new sync replaces this reference, and the task and onDestroy dismiss whichever dialog
	 * was shown last.
	 */
	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pageviewer_pagetitles);
		this.mDatabaseHelper = DatabaseHelper.getInstance(this);
		final EventsViewPagerActivity activity = this;
		// setup header nav bar
		LinearLayout headerContainer = (LinearLayout) findViewById(R.id.generic_header_container);
		float density = this.getResources().getDisplayMetrics().density;
		// A height above 44 is scaled by 1.5 times the screen density: a setting of 50 at density
		// 2 gives round(50 * (1 + 2)) = 150 pixels. A setting of 44 or less keeps the layout's own
		// height.
		if (Integer.parseInt(IPreferenceConstants.app_settings
				.get("app_navbar_height")) > 44) {
			RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerContainer
					.getLayoutParams();
			// set increased height
			headerParams.height = Math.round((Integer.parseInt(
					IPreferenceConstants.app_settings.get("app_navbar_height"))
					* (density / 2 + density)));
			headerContainer.setLayoutParams(headerParams);
		}
		// The header is inflated without a parent, so the container's layout rules place it once
		// it is added below.
		View header = getLayoutInflater().inflate(
				R.layout.navbar_booking_day_selection, null);
		// background image
		BitmapDrawable navbarBg = (BitmapDrawable) Utilities.getImage(
				IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"),
				this);
		header.setBackgroundDrawable(navbarBg);
		headerContainer.addView(header);
		// setup logo
		ImageView logoContainer = (ImageView) header
				.findViewById(R.id.logo_container);
		Drawable logoImg = Utilities.getImage(
				IPreferenceConstants.app_settings.get("app_logo"), this);
		logoContainer.setImageDrawable(logoImg);
		// On screens below density 1 the logo gets a fixed width of 119 pixels and a height that
		// follows its content.
		if (density < 1) {
			RelativeLayout.LayoutParams logoViewLayout = (RelativeLayout.LayoutParams) logoContainer
					.getLayoutParams();
			logoViewLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			logoViewLayout.width = 119;
			logoContainer.setLayoutParams(logoViewLayout);
		}

		// Settings hold colours as hex digits without the leading '#', which is prepended before
		// parsing, here and throughout.
		int tintColor = Color
				.parseColor("#"
						+ IPreferenceConstants.app_settings
								.get("app_std_android_menu_tint_color"));
		ImageButton btnRefresh = (ImageButton) header
				.findViewById(R.id.btn_refresh);
		btnRefresh.setVisibility(View.VISIBLE);
		btnRefresh.setColorFilter(tintColor);
		// Each tap starts a fresh sync and shows a new dialog, overwriting the reference to the
		// previous one.
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new EventsRestAsyncTask(AppMain.mUserId).execute();
				mProgressDialog = ProgressDialog.show(activity,
					      "", getResources().getString(R.string.std_loading_text), true);
			}
		});
		
		this.indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		// Set a non-gradient background
		if (IPreferenceConstants.app_settings
				.containsKey("app_std_event_tabs_image_bg")) {
			this.indicator.setBackgroundDrawable(Utilities.getImage(
					IPreferenceConstants.app_settings
							.get("app_std_event_tabs_image_bg"),
					EventsViewPagerActivity.this));
		} else {
			this.indicator.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#"
							+ IPreferenceConstants.app_settings
									.get("app_event_tabs_color"))));
		}
		// Without a title colour key the indicator keeps its default text and footer colours.
		if (IPreferenceConstants.app_settings
				.containsKey("app_std_title_event_tabs_color")) {
			this.indicator
					.setTextColor(Color.parseColor("#"
							+ IPreferenceConstants.app_settings
									.get("app_std_title_event_tabs_color")));
		}
		// Set the footer indicator style and color
		this.indicator
				.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
		this.indicator.setFooterIndicatorHeight(10.0f);
		this.indicator.setFooterLineHeight(5.0f);
		if (IPreferenceConstants.app_settings
				.containsKey("app_std_title_event_tabs_color")) {
			this.indicator
					.setFooterColor(Color.parseColor("#"
							+ IPreferenceConstants.app_settings
									.get("app_std_title_event_tabs_color")));
		}
		// setup main container
		ImageView backgroundContainer = (ImageView) findViewById(R.id.background_container);

		BitmapDrawable containerBg;
		// A custom events background overrides main_bg, and either image is scaled to fill the
		// view and cropped.
		if (IPreferenceConstants.app_settings
				.containsKey("app_custom_events_bg")) {
			containerBg = (BitmapDrawable) Utilities.getImage(
					IPreferenceConstants.app_settings.get("app_custom_events_bg"),
					this);
		} else {
			containerBg = (BitmapDrawable) Utilities.getImage(
					IPreferenceConstants.app_settings.get("main_bg"), this);
		}
		backgroundContainer.setImageDrawable(containerBg);
		backgroundContainer.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.mPager = (ViewPager) findViewById(R.id.pager);
		
		// The first sync runs on every creation, and the pager stays empty until onPostExecute
		// gives it an adapter.
		new EventsRestAsyncTask(AppMain.mUserId).execute();
		mProgressDialog = ProgressDialog.show(this,
			      "", getResources().getString(R.string.std_loading_text), true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop so each visible period forms one analytics session.
		FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the last dialog shown so it is not left attached to a destroyed window.
		mProgressDialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Supplies the events request URL and the JSON handling to RestAsyncTask, and sets up or
	 * refreshes the pager when the task finishes.
	 */
	public class EventsRestAsyncTask extends RestAsyncTask {

		EventsRestAsyncTask(String userid) {
			super(EventsViewPagerActivity.this, userid);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The result is not checked, so the pager is built or refreshed whether or not
			// parseJson succeeded.
			mProgressDialog.dismiss();
			// The first completion builds the tabs from an optional 'today' title followed by
			// present, past and future, giving three or four pages.
			if (mPager.getAdapter() == null) {
				ArrayList<String> events_tabs_title = new ArrayList<String>();
				if (IPreferenceConstants.app_settings
						.containsKey("app_events_tab_name_today")) {
					events_tabs_title
							.add(IPreferenceConstants.app_settings
									.get("app_events_tab_name_today"));
				}
				events_tabs_title
						.add(IPreferenceConstants.app_settings
								.get("app_events_tab_name_present"));
				events_tabs_title
						.add(IPreferenceConstants.app_settings
								.get("app_events_tab_name_past"));
				events_tabs_title
						.add(IPreferenceConstants.app_settings
								.get("app_events_tab_name_future"));
				mAdapter = new EventsViewPagerAdapter(getSupportFragmentManager(), events_tabs_title);
				mPager.setAdapter(mAdapter);
				// Starts the indicator on the first tab.
				indicator.setViewPager(mPager, 0);
			} else {
				// Later completions only notify the adapter. EventsViewPagerAdapter answers
				// POSITION_NONE for every item, so the pager rebuilds all its pages.
				mPager.getAdapter().notifyDataSetChanged();
			}
		}

		@Override
		String setupRequest() {
			StringBuilder request = new StringBuilder();
			// Asks only for changes since the last update time stored under 'app_events', which
			// makes each sync incremental.
			request.append(this.mBaseUri).append("/getevents.php?userid=")
					.append(AppMain.mUserId).append("&v=1.2")
					.append("&lastupdate=")
					.append(mDatabaseHelper.getLastUpdate("app_events"));
			return request.toString();
		}

		@Override
		boolean parseJson(String jsonContent) {
			try {
				Gson gson = new Gson();
				// Applies the insert, update and delete lists in that order. Any exception from
				// parsing or from the database calls is logged and reported as false.
				EventsJsonContainer eventsContainer = gson.fromJson(jsonContent,
						EventsJsonContainer.class);			
				mDatabaseHelper.addEvents(eventsContainer.insert);
				mDatabaseHelper.updateEvents(eventsContainer.update);
				mDatabaseHelper.deleteEvents(eventsContainer.delete);
				return true;
			} catch (Exception e) {
				Log.e("EventsSync",
						"EventsRestAsyncTask parseJson : " + e.toString());
				return false;
			}
		}
	}
}
