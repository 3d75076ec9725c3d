/*
 * Builds a detail screen for one event row, read from the local database by the "Id" long extra,
 * and styles every box, colour, font and icon from the string map
 * IPreferenceConstants.app_settings. onCreate does all the work in one pass: it sets up the
 * header, reads the cursor, fills the text views, shows a map marker when lat and lng are present,
 * and wires link rows for share, calendar, favorites, email, website and route. A GPS listener
 * registered in onCreate keeps currentLat and currentLng current for the route link and is removed
 * in onDestroy. A rightward fling over the content area acts as the back button, and onStart and
 * onStop bracket an analytics session.
 */
package com.veldevan;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.veldevan.db.DatabaseHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Extends MapActivity so the MapView in the layout can run; that base class requires
 * isRouteDisplayed to be implemented.
 */
public class EventDetailViewActivity extends MapActivity {
	/**
	 * The loader is the library's process-wide singleton and is used here only for the event
	 * picture.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Both stay 0 until the first GPS fix arrives, and the route link treats 0,0 as "no current
	 * position".
	 */
	private double currentLat = 0;
	private double currentLng = 0;
	/**
	 * Kept as fields so onDestroy can unregister exactly the listener that onCreate registered.
	 */
	private LocationManager mlocManager;
	private LocationListener mlocListener;
	
	/**
	 * Touches on the content area go through gestureListener into gestureDetector, which calls
	 * MyGestureDetector.
	 */
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	
	/**
	 * Pixel and pixel-per-second limits read by onFling: a swipe must travel more than 120 px
	 * sideways, drift no more than 250 px vertically and move faster than 200 px/s horizontally.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_detail_view_controller);
		
		// The detector needs MyGestureDetector.onDown to return true, or it never sees the fling
		// that ends the gesture.
		gestureDetector = new GestureDetector(new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
            	return gestureDetector.onTouchEvent(event);
            }
        };
        
        LinearLayout scrollView =  (LinearLayout) findViewById(R.id.content_container);
        
        // Only touches on content_container reach the detector, so swipe-back works over that area
        // and not over the header.
        scrollView.setOnTouchListener(gestureListener);
        
		mlocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		mlocListener = new mLocationListener();
		// A minimum time of 0 and a minimum distance of 0 ask for every GPS update; callbacks
		// arrive on this thread's looper and only overwrite currentLat and currentLng.
		mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
		
		LinearLayout headerContainer =  (LinearLayout) findViewById(R.id.generic_header_container);
		float density = getResources().getDisplayMetrics().density;
		// Only navbar heights above 44 resize the header, scaled by 1.5 times the screen density;
		// for a setting of 60 on a density of 2, the height becomes round(60 * 3) = 180 px.
		if (Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height"))>44) {
			RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();
			mParams.height = Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) * (density+((density/2))));
	        headerContainer.setLayoutParams(mParams);
		}
		
		// Inflated with no parent, so it takes its layout params from headerContainer when it is
		// added a few lines below.
		View header = getLayoutInflater().inflate(R.layout.navbar, null);
		BitmapDrawable bitmap =  (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"), getApplicationContext());
		header.setBackgroundDrawable(bitmap);
		// Colour settings are stored without the leading '#', so it is prepended before
		// Color.parseColor.
		int tintColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color"));
		
		// This screen hides the third separator, the refresh button and, further down, the
		// category spinner, leaving only logo and background in the shared navbar.
		LinearLayout mSep3 = (LinearLayout) header.findViewById(R.id.sep_3);
		mSep3.setVisibility(View.GONE);
		ImageButton mRefreshButton = (ImageButton) header.findViewById(R.id.btn_refresh);
		mRefreshButton.setColorFilter(tintColor);
		
        headerContainer.addView(header);
        
        
		ImageView logoContainer =  (ImageView) header.findViewById(R.id.logo_container);
		Drawable logoImg = Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"), getApplicationContext());
		// On low-density screens the logo gets a fixed width of 119 px and a wrapped height
		// instead of its layout size.
		if (density < 1) {
			RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) logoContainer.getLayoutParams();
	        mParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
	        mParams.width = 119;  
	        logoContainer.setLayoutParams(mParams);
		}
		logoContainer.setImageDrawable(logoImg);
		
		ImageView backgroundContainer =  (ImageView) findViewById(R.id.background_container);
		BitmapDrawable mContainerBG = null;
		// A screen-specific events background wins when the key exists; otherwise the general main
		// background is used.
		if (IPreferenceConstants.app_settings.containsKey("app_custom_events_bg")) {
			mContainerBG =  (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_custom_events_bg"), getApplicationContext());
		} else {
			mContainerBG =  (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"), getApplicationContext());
		}
		backgroundContainer.setImageDrawable(mContainerBG);
		backgroundContainer.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		Spinner mCategoryFilter = (Spinner) header.findViewById(R.id.spinner_filter);
		mCategoryFilter.setVisibility(View.GONE);	
		mRefreshButton.setVisibility(View.GONE);
		
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
		
		// The event id comes from the "Id" long extra, with -1 when absent; every later read of c
		// uses the first row that moveToFirst selects.
		Cursor c = dbHelper.getEventDetail(getIntent().getLongExtra("Id", -1));
		c.moveToFirst();
		// Defaults give a 10 px side margin and a 2 px border; when app_std_box_full_width is
		// "YES" (any case) the boxes lose margin, border and rounding and span the full width.
		int margin = 10;
		int borderWidth = 2;
		int borderRadius = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_border_radius"));
		if (IPreferenceConstants.app_settings.get("app_std_box_full_width").toUpperCase().equals("YES")) {
			margin = 0;
			borderWidth = 0;
			borderRadius = 0;
		}
		
		// Each colour setting follows the same rule: the word "clear" in any case gives a
		// transparent colour, otherwise "#" plus the value goes to Color.parseColor, which accepts
		// RRGGBB or AARRGGBB and throws IllegalArgumentException on anything else.
		int titleColor = Color.TRANSPARENT;
		if (IPreferenceConstants.app_settings.get("app_std_title_color").toLowerCase().equals("clear")) {
			titleColor = Color.TRANSPARENT;
		} else {
			titleColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_color"));
		}
		
		int subTitleColor = Color.TRANSPARENT;
		if (IPreferenceConstants.app_settings.get("app_std_subtitle_color").toLowerCase().equals("clear")) {
			subTitleColor = Color.TRANSPARENT;
		} else {
			subTitleColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_subtitle_color")); 
		}
		
		int textColor = Color.TRANSPARENT;
		if (IPreferenceConstants.app_settings.get("app_std_text_color").toLowerCase().equals("clear")) {
			textColor = Color.TRANSPARENT;
		} else {
			textColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_text_color")); 
		}
		
		int boxBorderColor = Color.TRANSPARENT;
		if (IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")) {
			boxBorderColor = Color.TRANSPARENT;
		} else {
			boxBorderColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_border_color")); 
		}
		
		// The border alpha follows the border colour setting: 0 when it is "clear", fully opaque
		// 255 otherwise.
		int borderAlpha = 0;
		if (IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")) {
			borderAlpha = 0;
		} else {
			borderAlpha = 255; 
		}
		
		int linkColor = Color.TRANSPARENT;
		if (IPreferenceConstants.app_settings.get("app_std_box_link_color").toLowerCase().equals("clear")) {
			linkColor = Color.TRANSPARENT;
		} else {
			linkColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_link_color")); 
		}
		
		int boxBgColor = Color.TRANSPARENT;
		if (IPreferenceConstants.app_settings.get("app_std_box_bg_color").toLowerCase().equals("clear")) {
			boxBgColor = Color.TRANSPARENT;
		} else {
			boxBgColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_bg_color")); 
		}
		
		int labelColor = Color.TRANSPARENT;
		if (IPreferenceConstants.app_settings.get("app_std_label_color").toLowerCase().equals("clear")) {
			labelColor = Color.TRANSPARENT;
		} else {
			labelColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_label_color")); 
		}
		
		int separatorColor = Color.TRANSPARENT;
		if (IPreferenceConstants.app_settings.get("app_std_separator_border_color").toLowerCase().equals("clear")) {
			separatorColor = Color.TRANSPARENT;
		} else {
			separatorColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_separator_border_color")); 
		}
		
		// The setting is a fraction from 0 to 1 scaled to 0..255; for example 0.8 gives
		// round(204.0) = 204.
		int alpha = Math.round(Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_alpha")) * 255);
		
		int linkBoxBgColor = Color.TRANSPARENT;
		if (IPreferenceConstants.app_settings.get("app_std_box_bg_link_color").toLowerCase().equals("clear")) {
			linkBoxBgColor = Color.TRANSPARENT;
		} else {
			linkBoxBgColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_bg_link_color")); 
		}
		
		// Link boxes have their own background colour and alpha, so they can differ from the
		// detail and map boxes.
		int linkAlpha = Math.round(Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_link_alpha")) * 255);
		
		// Each icon is cast to BitmapDrawable, so Utilities.getImage must return that type for
		// these keys.
		BitmapDrawable calendarIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_calendar_svc_ico"), getApplicationContext());
		BitmapDrawable categoryIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_category_svc_ico"), getApplicationContext());
		BitmapDrawable arrowIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_arrow_svc_ico"), getApplicationContext());
		
		BitmapDrawable favoritesIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_favorites_svc_ico"), getApplicationContext());
		BitmapDrawable shareIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_share_svc_ico"), getApplicationContext());
		BitmapDrawable addCalendarIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_add_calendar_svc_ico"), getApplicationContext());
		BitmapDrawable markerIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_marker_svc_ico"), getApplicationContext());
		BitmapDrawable worldIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_web_svc_ico"), getApplicationContext());
		BitmapDrawable mailIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_email_svc_ico"), getApplicationContext());
		
		((ImageView) findViewById(R.id.detail_icon_1)).setImageDrawable(calendarIco);
		((ImageView) findViewById(R.id.detail_icon_2)).setImageDrawable(categoryIco);
		
		((LinearLayout) findViewById(R.id.separator_1)).setBackgroundColor(separatorColor);
		((LinearLayout) findViewById(R.id.separator_2)).setBackgroundColor(separatorColor);
		
		// The detail box, the map box and every link box get the same rounded shape and margins,
		// built from the values computed above.
		LinearLayout detailContainer = (LinearLayout) findViewById(R.id.detail_container);
		detailContainer.setPadding(10, 10, 10, 10);
		// RoundRectShape takes eight radii, an x and y pair for each corner; the null inner
		// rectangle and inner radii give a filled shape.
		RoundRectShape lvRect = new RoundRectShape(new float[] {borderRadius, borderRadius, borderRadius,borderRadius, borderRadius, borderRadius, borderRadius,borderRadius}, null, null);
        // CustomShapeDrawable receives the fill colour, border colour, fill alpha, border alpha
        // and border width computed above.
        ShapeDrawable lvBg = new CustomShapeDrawable(lvRect, boxBgColor, boxBorderColor, alpha, borderAlpha, borderWidth);
        detailContainer.setBackgroundDrawable(lvBg);
        
        // 5 px top and bottom margins separate the detail box from its neighbours; side margins
        // come from the full-width setting.
        LinearLayout.LayoutParams detailViewLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);	
        detailViewLayout.setMargins(margin, 5, margin, 5);
        detailContainer.setLayoutParams(detailViewLayout);
		
		LinearLayout mapContainer = (LinearLayout) findViewById(R.id.map_container);
		
		LinearLayout.LayoutParams mapViewLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The map box has no top margin, so it sits 5 px below the detail box because of that
		// box's bottom margin.
		mapViewLayout.setMargins(margin, 0, margin, 5);
		mapContainer.setLayoutParams(mapViewLayout);
		mapContainer.setPadding(0,0,0, 10);
		
		RoundRectShape mapRect = new RoundRectShape(new float[] {borderRadius, borderRadius, borderRadius,borderRadius, borderRadius, borderRadius, borderRadius,borderRadius}, null, null);
        ShapeDrawable mapBg = new CustomShapeDrawable(mapRect, boxBgColor, boxBorderColor, alpha, borderAlpha, borderWidth);
        mapContainer.setBackgroundDrawable(mapBg);
		
		// The map is shown only when both the lat and lng strings are non-empty; otherwise the
		// whole map box is hidden.
		if (c.getString(c.getColumnIndex("lat")).length() > 0 && c.getString(c.getColumnIndex("lng")).length() > 0) {
			MapView mapView = (MapView) findViewById(R.id.mapview);
			mapView.setBuiltInZoomControls(true);
			MapController mMapController = mapView.getController();
			
			
			String[] coordinates = {c.getString(c.getColumnIndex("lat")), c.getString(c.getColumnIndex("lng"))};
			
			double lat = Double.parseDouble(coordinates[0]);
			double lng = Double.parseDouble(coordinates[1]);
			
			// GeoPoint takes microdegrees, so each coordinate is multiplied by one million and
			// truncated; for example 45.4642 becomes 45464200.
			GeoPoint p = new GeoPoint(
					(int) (lat * 1E6), 
					(int) (lng * 1E6));
			
			Drawable marker=getResources().getDrawable(R.drawable.marker);
			// A drawable has no bounds until setBounds is called, so the marker is given its
			// intrinsic size here before the overlay uses it.
			marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
			// The overlay holds a single item whose title is the location name and whose snippet
			// is the location text.
			mapView.getOverlays().add(new mapMarker(marker, (int) (lat * 1E6), (int) (lng * 1E6), c.getString(c.getColumnIndex("location_name")), c.getString(c.getColumnIndex("location"))));
			
			mMapController.animateTo(p);
			// The map is centred on the event and set to zoom level 17.
			mMapController.setZoom(17);
			mapView.invalidate();	
		} else {
			mapContainer.setVisibility(View.GONE);
		}
		
		// Every link row is the same cc_link_button layout, holding a link text, a leading icon, a
		// disclosure arrow and a bottom separator.
		View shareButton = getLayoutInflater().inflate(R.layout.cc_link_button, null);
		((TextView) shareButton.findViewById(R.id.link)).setText(getResources().getString(R.string.std_link_share));
		((TextView) shareButton.findViewById(R.id.link)).setTextColor(linkColor);
		((LinearLayout) shareButton.findViewById(R.id.separator)).setVisibility(View.GONE);
		((ImageView) shareButton.findViewById(R.id.disclosure)).setImageDrawable(arrowIco);
		((ImageView) shareButton.findViewById(R.id.icon)).setImageDrawable(shareIco);
		
		LinearLayout shareContainer = (LinearLayout) findViewById(R.id.share_button);
		LinearLayout.LayoutParams shareViewLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);		
		shareViewLayout.setMargins(margin, 0, margin, 5);
		shareContainer.setLayoutParams(shareViewLayout);
		shareContainer.setPadding(1, 0, 1, 0);
		RoundRectShape shareRect = new RoundRectShape(new float[] {borderRadius, borderRadius, borderRadius,borderRadius, borderRadius, borderRadius, borderRadius,borderRadius}, null, null);
        ShapeDrawable shareBg = new CustomShapeDrawable(shareRect, linkBoxBgColor, boxBorderColor, linkAlpha, borderAlpha, borderWidth);
        shareContainer.setBackgroundDrawable(shareBg);
		
		shareContainer.addView(shareButton);
		
		// These values are copied into finals now because the click listeners run after onCreate
		// returns, by which time the cursor has been closed.
		final String mId = c.getString(c.getColumnIndex("uniqueid"));
		final String mUrl = c.getString(c.getColumnIndex("url"));
		final String mTitle = c.getString(c.getColumnIndex("title"));
		final String mLocation = c.getString(c.getColumnIndex("location_name")) + " - " + c.getString(c.getColumnIndex("location"));
		final String mDescription = c.getString(c.getColumnIndex("subtitle"));
		final String mImage = c.getString(c.getColumnIndex("image"));
		final String mLat = c.getString(c.getColumnIndex("lat"));
		final String mLng = c.getString(c.getColumnIndex("lng"));
		final String mDateStart = c.getString(c.getColumnIndex("date"));
		final String mDateStop = c.getString(c.getColumnIndex("date_stop"));
		final String mHourStart = c.getString(c.getColumnIndex("hour"));
		final String mHourStop = c.getString(c.getColumnIndex("hour_stop"));
		
		// The calendar row keeps its separator because the favorites row follows it in the same
		// box.
		View addCalendarButton = getLayoutInflater().inflate(R.layout.cc_link_button, null);
		((TextView) addCalendarButton.findViewById(R.id.link)).setText(getResources().getString(R.string.std_link_add_calendar));
		((TextView) addCalendarButton.findViewById(R.id.link)).setTextColor(linkColor);
		((ImageView) addCalendarButton.findViewById(R.id.disclosure)).setImageDrawable(arrowIco);
		((LinearLayout) addCalendarButton.findViewById(R.id.separator)).setBackgroundColor(separatorColor);
		((ImageView) addCalendarButton.findViewById(R.id.icon)).setImageDrawable(addCalendarIco);
		
		View favoritesButton = getLayoutInflater().inflate(R.layout.cc_link_button, null);
		((TextView) favoritesButton.findViewById(R.id.link)).setText(getResources().getString(R.string.std_link_add_favorites));
		((ImageView) favoritesButton.findViewById(R.id.disclosure)).setImageDrawable(arrowIco);
		((TextView) favoritesButton.findViewById(R.id.link)).setTextColor(linkColor);
		((LinearLayout) favoritesButton.findViewById(R.id.separator)).setVisibility(View.GONE);
		((ImageView) favoritesButton.findViewById(R.id.icon)).setImageDrawable(favoritesIco);
		
		((TextView) addCalendarButton.findViewById(R.id.link)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// prepareDateToCalendar returns 0 for a date it cannot parse, so a row with no
				// stop date falls into the two-hour rule below.
				long startTime = prepareDateToCalendar(mDateStart, mHourStart);
				long endTime = prepareDateToCalendar(mDateStop, mHourStop);
				
				// without a distinct end after the start, the event lasts two hours
				if (endTime <= startTime) {
					endTime= startTime+7200000;
				}
				
				// A duplicate is detected by matching title and a start time formatted to the
				// minute, so the same event can be added only once per start.
				if (eventExists(startTime, endTime, mTitle) == false) {
					ContentValues event = new ContentValues();
					// Events are written to calendar id 1, with alarm on and not all-day.
					event.put("calendar_id", 1);
					event.put("title", mTitle);
					event.put("description", mDescription);
					event.put("eventLocation", mLocation);
					
				    event.put("dtstart", startTime);
				    event.put("dtend", endTime);
				    // The time zone is the device default, which matches dateToMilliSeconds
				    // building times in the default Calendar.
				    event.put("eventTimezone", TimeZone.getDefault().getID());

				    event.put("allDay", 0);
				    event.put("hasAlarm", 1); // 0 for false, 1 for true
	
				    // Writes go to the system calendar provider's events table; any exception from
				    // the insert, such as a missing permission, is caught and reported with the
				    // error toast.
				    String eventUriString = "content://com.android.calendar/events"; 
				    Uri eventUri = Uri.parse(eventUriString);
				    try {
				    	EventDetailViewActivity.this.getContentResolver().insert(eventUri, event);
				    	Toast.makeText(getApplicationContext(), getResources().getString(R.string.std_add_calendar_success_message), Toast.LENGTH_SHORT).show();
				    } catch (Exception e) {
				    	Toast.makeText(getApplicationContext(), getResources().getString(R.string.std_error_add_calendar_error_message), Toast.LENGTH_SHORT).show();
				    }
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.std_error_add_calendar_error_exists_message), Toast.LENGTH_SHORT).show();
				}
        	}
		});
		
		((TextView) shareButton.findViewById(R.id.link)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                // The share screen gets the event's id, url, title, subtitle as description and
                // image name as string extras.
                Intent intent = new Intent(EventDetailViewActivity.this, ShareViewActivity.class);
                intent.putExtra("Id", mId);
                intent.putExtra("Url", mUrl);
                intent.putExtra("Title", mTitle);
                intent.putExtra("Description", mDescription);
                intent.putExtra("Image", mImage);
                startActivity(intent);
        	}
		});
		
		((TextView) favoritesButton.findViewById(R.id.link)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DatabaseHelper mDbHelper = DatabaseHelper.getInstance(getApplicationContext());
				// addFavorites stores the id under the "news" type; a true result shows the
				// success toast, and false shows the already-exists message.
				if(mDbHelper.addFavorites(mId,"news")) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.std_add_favorites_events_success_message), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.std_error_add_favorites_events_error_exists_message), Toast.LENGTH_SHORT).show();
				}
        	}
		});
		
		// This box holds the add-to-calendar row and then the favorites row.
		LinearLayout favoritesContainer = (LinearLayout) findViewById(R.id.add_favorites_button);
		LinearLayout.LayoutParams favoritesViewLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);		
		favoritesViewLayout.setMargins(margin, 0, margin, 5);
		favoritesContainer.setLayoutParams(favoritesViewLayout);
		favoritesContainer.setPadding(1, 0, 1, 0);
		RoundRectShape favoritesRect = new RoundRectShape(new float[] {borderRadius, borderRadius, borderRadius,borderRadius, borderRadius, borderRadius, borderRadius,borderRadius}, null, null);
        ShapeDrawable favoritesBg = new CustomShapeDrawable(favoritesRect, linkBoxBgColor, boxBorderColor, linkAlpha, borderAlpha, borderWidth);
        favoritesContainer.setBackgroundDrawable(favoritesBg);
		
        favoritesContainer.addView(addCalendarButton);
        favoritesContainer.addView(favoritesButton);
        
        View emailButton = getLayoutInflater().inflate(R.layout.cc_link_button, null);
		((TextView) emailButton.findViewById(R.id.link)).setText(R.string.std_link_sendmail);
		((TextView) emailButton.findViewById(R.id.link)).setTextColor(linkColor);
		((LinearLayout) emailButton.findViewById(R.id.separator)).setBackgroundColor(separatorColor);
		((ImageView) emailButton.findViewById(R.id.disclosure)).setImageDrawable(arrowIco);
		((ImageView) emailButton.findViewById(R.id.icon)).setImageDrawable(mailIco);
		
		// The web row is always inflated, so the font settings below can style it, but it gets
		// text, icons and a listener only when the url is non-empty, and is added to the screen
		// only then.
		View webButton = getLayoutInflater().inflate(R.layout.cc_link_button, null);
        if (!c.getString(c.getColumnIndex("url")).equals("")) {
        	((TextView) webButton.findViewById(R.id.link)).setText(R.string.std_link_website);
        	((TextView) webButton.findViewById(R.id.link)).setTextColor(linkColor);
        	((LinearLayout) webButton.findViewById(R.id.separator)).setVisibility(View.GONE);
        	((ImageView) webButton.findViewById(R.id.icon)).setImageDrawable(worldIco);
        	((ImageView) webButton.findViewById(R.id.disclosure)).setImageDrawable(arrowIco);
        	
        	((TextView) webButton.findViewById(R.id.link)).setOnClickListener(new OnClickListener(){
        		public void onClick(View v) {
        			// The stored url is opened with ACTION_VIEW, letting the system choose a
        			// handler for it.
        			Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
        			startActivity(viewIntent);
        		}
        	});
        }
        
        // The contacts box holds the email row, the website row, both, or neither; with neither it
        // is hidden.
        LinearLayout contactsContainer = (LinearLayout) findViewById(R.id.contacts_button);
		LinearLayout.LayoutParams contactsViewLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);		
		contactsViewLayout.setMargins(margin, 0, margin, 5);
		contactsContainer.setLayoutParams(contactsViewLayout);
		contactsContainer.setPadding(1, 0, 1, 0);
		RoundRectShape contactsRect = new RoundRectShape(new float[] {borderRadius, borderRadius, borderRadius,borderRadius, borderRadius, borderRadius, borderRadius,borderRadius}, null, null);
        ShapeDrawable contactsBg = new CustomShapeDrawable(contactsRect, linkBoxBgColor, boxBorderColor, linkAlpha, borderAlpha, borderWidth);
        contactsContainer.setBackgroundDrawable(contactsBg);
        
        // The email row is added and given a listener only when the event has an email address.
        if (!c.getString(c.getColumnIndex("email")).equals("")) {
        	final String mEmailAddress = c.getString(c.getColumnIndex("email"));
        	final String mEmailSubject = c.getString(c.getColumnIndex("title"));
			((TextView) emailButton.findViewById(R.id.link)).setOnClickListener(new OnClickListener(){
        		public void onClick(View v) {
        			Intent emailIntent =  new Intent(android.content.Intent.ACTION_SEND);
        			// The mail draft gets the address as a one-element EXTRA_EMAIL array and the
        			// event title as subject, and the user picks an app from a chooser.
        			emailIntent.setType("plain/text");
        			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, 
        			new String[] { mEmailAddress });
        			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mEmailSubject);
        			startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.std_link_sendmail)));
        		}
        	});
        	contactsContainer.addView(emailButton);
        }
        
        // The website row is added after the email row; when there is no url, the email row
        // becomes last in the box and loses its separator.
        if (!c.getString(c.getColumnIndex("url")).equals("")) {
        	contactsContainer.addView(webButton);
        } else {
        	((LinearLayout) emailButton.findViewById(R.id.separator)).setVisibility(View.GONE);
        }
        
        if (c.getString(c.getColumnIndex("email")).equals("") && c.getString(c.getColumnIndex("url")).equals("")) {
        	contactsContainer.setVisibility(View.GONE);
        } 
        
        // The route row appears only when the event has coordinates, the same condition that shows
        // the map.
        if (mLat.length() > 0 && mLng.length() > 0) {
        	View routeButton = getLayoutInflater().inflate(R.layout.cc_link_button, null);
        	((TextView) routeButton.findViewById(R.id.link)).setText(getResources().getString(R.string.std_link_route));
        	((TextView) routeButton.findViewById(R.id.link)).setTextColor(linkColor);
        	((LinearLayout) routeButton.findViewById(R.id.separator)).setVisibility(View.GONE);
        	((ImageView) routeButton.findViewById(R.id.icon)).setImageDrawable(markerIco);
        	((ImageView) routeButton.findViewById(R.id.disclosure)).setImageDrawable(arrowIco);
        	
        	// The route row gets its font and size here because the shared font block below does
        	// not include it.
        	if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android")) {
    			Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
    			((TextView) routeButton.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
    		}
    		
    		if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size")) {
    			((TextView) routeButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")).floatValue());
    		}
    		
        	// The route row has its own box with the same link-box styling as the others.
        	LinearLayout routeContainer = (LinearLayout) findViewById(R.id.route_button);
    		LinearLayout.LayoutParams routeViewLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);		
    		routeViewLayout.setMargins(margin, 0, margin, 5);
    		routeContainer.setLayoutParams(routeViewLayout);
    		routeContainer.setPadding(1, 0, 1, 0);
    		RoundRectShape routeRect = new RoundRectShape(new float[] {borderRadius, borderRadius, borderRadius,borderRadius, borderRadius, borderRadius, borderRadius,borderRadius}, null, null);
            ShapeDrawable routeBg = new CustomShapeDrawable(routeRect, linkBoxBgColor, boxBorderColor, linkAlpha, borderAlpha, borderWidth);
            routeContainer.setBackgroundDrawable(routeBg);
    		
        	
        	((TextView) routeButton.findViewById(R.id.link)).setOnClickListener(new OnClickListener(){
        		public void onClick(View v) {
        			// The maps request always carries the event as destination; a start point is
        			// added only when a GPS fix has set currentLat or currentLng, so with both
        			// still 0 only the destination is sent.
        			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
        					Uri.parse("http://maps.google.com/maps?" + (currentLat == 0 && currentLng == 0 ? "" : "saddr=" + currentLat + "," + currentLng + "&") + "daddr=" + mLat + "," + mLng));
        			startActivity(intent);
        		}
        	});
        	
        	routeContainer.addView(routeButton);
        }
        
        // One link font, loaded from the app's "fonts/" assets, and one link size are applied to
        // the five rows built above.
        if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android")) {
        	Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
        	((TextView) shareButton.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
        	((TextView) favoritesButton.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
        	((TextView) emailButton.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
        	((TextView) addCalendarButton.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
        	((TextView) webButton.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
		}
		
		if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size")) {
			((TextView) shareButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")).floatValue());
			((TextView) favoritesButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")).floatValue());
			((TextView) emailButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")).floatValue());
			((TextView) addCalendarButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")).floatValue());
			((TextView) webButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")).floatValue());
		}

        TextView tvTitle = (TextView) findViewById(R.id.title);
        // The title first takes the standard title colour; the overlay block below can replace
        // both its colour and background.
        tvTitle.setTextColor(titleColor);
        
        // When app_detail_title_overlay is "YES" (any case), the title gets a background colour
        // and its own font colour, both following the same "clear" rule as the other colours.
        if (IPreferenceConstants.app_settings.containsKey("app_detail_title_overlay") && IPreferenceConstants.app_settings.get("app_detail_title_overlay").equalsIgnoreCase("YES")) {
    		int mOverlayBg = Color.TRANSPARENT;
			if (IPreferenceConstants.app_settings.get("app_detail_title_overlay_color").toLowerCase().equals("clear")) {
				mOverlayBg = Color.TRANSPARENT;
			} else {
				mOverlayBg = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_detail_title_overlay_color")); 
			}
			
			int titleOverlayFontColor = Color.TRANSPARENT;
			if (IPreferenceConstants.app_settings.get("app_detail_title_overlay_font_color").toLowerCase().equals("clear")) {
				titleOverlayFontColor = Color.TRANSPARENT;
			} else {
				titleOverlayFontColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_detail_title_overlay_font_color")); 
			}
    		
    		tvTitle.setBackgroundColor(mOverlayBg);
    		tvTitle.setTextColor(titleOverlayFontColor);
    	}
                
        TextView tvSubTitle = (TextView) findViewById(R.id.subtitle);
        tvSubTitle.setTextColor(subTitleColor);
        
        TextView tvDateLabel = (TextView) findViewById(R.id.date);
        tvDateLabel.setTextColor(labelColor);
        
        TextView tvCategoryLabel = (TextView) findViewById(R.id.category);
        tvCategoryLabel.setTextColor(labelColor);
        
        TextView tvAddressText = (TextView) findViewById(R.id.address);
        tvAddressText.setTextColor(textColor);
        
        TextView tvText = (TextView) findViewById(R.id.text);
        tvText.setTextColor(textColor);
        // Body text defaults to 12 dip; app_std_text_box_size, when present, replaces it further
        // down.
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12); 
        
        tvTitle.setText(c.getString(c.getColumnIndex("title")));
        tvSubTitle.setText(c.getString(c.getColumnIndex("subtitle")));
        // The date label shows the start date reformatted by formatDate, or an empty string when
        // the stored date does not parse.
        tvDateLabel.setText(formatDate(c.getString(c.getColumnIndex("date"))));
        tvCategoryLabel.setText(c.getString(c.getColumnIndex("category")));
        tvText.setText(c.getString(c.getColumnIndex("text")));
        tvAddressText.setText(c.getString(c.getColumnIndex("location")));
        
        // Uppercasing replaces the title text set just above, so it must come after the plain
        // setText.
        if (IPreferenceConstants.app_settings.containsKey("app_std_title_table_uppercase") && IPreferenceConstants.app_settings.get("app_std_title_table_uppercase").equalsIgnoreCase("YES")) {
        	tvTitle.setText(c.getString(c.getColumnIndex("title")).toUpperCase());
        }
        
        // The title font also applies to the address text.
        if (IPreferenceConstants.app_settings.containsKey("app_std_title_box_font_android")) {
    		Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_title_box_font_android"));
    		tvTitle.setTypeface(tvTitleTypeface);
    		tvAddressText.setTypeface(tvTitleTypeface);
    	}
    	
    	if (IPreferenceConstants.app_settings.containsKey("app_std_title_box_size")) {
    		// setTextSize with a single float uses scaled pixels, so the size settings are read as
    		// sp.
    		tvTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_box_size")).floatValue());
    	}
    	if (IPreferenceConstants.app_settings.containsKey("app_std_subtitle_box_font_android")) {
    		Typeface tvSubtitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_subtitle_box_font_android"));
    		tvSubTitle.setTypeface(tvSubtitleTypeface);
    	}
    	
    	if (IPreferenceConstants.app_settings.containsKey("app_std_subtitle_box_size")) {
    		tvSubTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_subtitle_box_size")).floatValue());
    	}
    	
    	if (IPreferenceConstants.app_settings.containsKey("app_std_label_box_font_android")) {
    		Typeface tvHeaderTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_label_box_font_android"));
    		tvDateLabel.setTypeface(tvHeaderTypeface);
    		tvCategoryLabel.setTypeface(tvHeaderTypeface);
    	}
    	
    	if (IPreferenceConstants.app_settings.containsKey("app_std_text_box_font_android")) {
    		Typeface tvHeaderTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_text_box_font_android"));
    		tvText.setTypeface(tvHeaderTypeface);
    	}
    	
    	// The text size setting is shared by the body text and the address.
    	if (IPreferenceConstants.app_settings.containsKey("app_std_text_box_size")) {
    		tvText.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_text_box_size")).floatValue());
    		tvAddressText.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_text_box_size")).floatValue());
    	}
        
        // An empty subtitle hides its view; an empty category hides both the label and its icon.
        if (c.getString(c.getColumnIndex("subtitle")).length() == 0) {
        	tvSubTitle.setVisibility(View.GONE);
        }
        
        if (c.getString(c.getColumnIndex("category")).length() == 0) {
        	tvCategoryLabel.setVisibility(View.GONE);
        	((ImageView) findViewById(R.id.detail_icon_2)).setVisibility(View.GONE);
        }
        
        ImageView pic = (ImageView) findViewById(R.id.pic);
		// The picture is shown only when the row has an image name; otherwise its view is hidden.
		if (c.getString(c.getColumnIndex("image")).length() > 0) {
			int imageHeight = 120;
			// The height defaults to 120 and is replaced only by a positive
			// app_std_detail_image_height value.
			if (IPreferenceConstants.app_settings.containsKey("app_std_detail_image_height") && Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_detail_image_height")) > 0) {
				imageHeight = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_detail_image_height"));
			}   
			LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) pic.getLayoutParams();
			// On low-density screens the height is halved, so the default 120 becomes 60.
			if (density < 1) {
		        mParams.height = (int) (imageHeight * 0.5f);  
		    } else {
		    	mParams.height = imageHeight;
		    }
	        pic.setLayoutParams(mParams);
	        
			// The request path combines the user id, a size segment of 300 by twice the display
			// height (240 for the default 120) and the stored image name.
			String imageUrl = "http://cdn.media-host.example/" + AppMain.mUserId + "/300x" + (imageHeight * 2) + "c/" +  c.getString(c.getColumnIndex("image"));
	        // The image is cached in memory and on disk, downsampled by powers of two while
	        // decoding, and replaced by default_icon when the url is empty.
	        DisplayImageOptions detailOptions = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.default_icon)
						.cacheInMemory()
						.cacheOnDisc()
						.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.build();
						
			// All four loading callbacks do nothing; the loader places the image in pic by itself.
			imageLoader.displayImage(imageUrl, pic, detailOptions, new ImageLoadingListener() {						
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
					}
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}
				}
			);	
			
		} else {
			pic.setVisibility(View.GONE);
		}
		
		// Closed only after every column read, including those captured into finals for the
		// listeners.
		c.close();
	}
	
	/**
	 * An itemized overlay that holds a single point, built once per screen in onCreate.
	 */
	class mapMarker extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> locations = new ArrayList<OverlayItem>();
		private Drawable marker;
		public mapMarker(Drawable defaultMarker, int latitude, int longitude, String title, String snippet) {
			super(defaultMarker);
			marker = defaultMarker;
			GeoPoint myPlace = new GeoPoint(latitude, longitude);
			locations.add(new OverlayItem(myPlace, title, snippet));
			// populate must be called after the items are added; it reads size and createItem to
			// build the overlay's internal list.
			populate();
		}
		
		@Override
		protected OverlayItem createItem(int i) {
			// The index comes from populate and is always within 0..size()-1, here only 0.
			return locations.get(i);
		}
		
		@Override
		public int size() {
		return locations.size();
		}
		
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			// boundCenterBottom resets the marker bounds so the drawable's bottom centre sits on
			// the geographic point.
			boundCenterBottom(marker);
		}
	}
	
	/**
	 * Required by MapActivity; false because no route is drawn on this map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Turns a stored yyyy-MM-dd date into day, full month name and year in the default locale; a
	 * parse failure returns an empty string.
	 */
	private String formatDate(String m_date) {
		String return_data = "";
			SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat formatter = new SimpleDateFormat("dd MMMMM yyyy");
			try {
				Date m_dt = parser.parse(m_date);
			    return_data = formatter.format(m_dt);
			} catch (ParseException e) {
			}
		return return_data;
	}
	
	/**
	 * Builds epoch milliseconds in the default time zone from a yyyy-MM-dd date and an HH:mm hour;
	 * an unparsable date returns 0.
	 */
	public long prepareDateToCalendar(String date, String hour) {
		long mReturn = 0;
		SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
		// An empty hour means 10:00.
		String mHour = (hour.equals("")) ? "10:00" : hour;  
		String[] mHours = mHour.split(":");
		
		int mHourCal = 0;
		int mMin = 0;
		
		// Parse failures leave 0: "18:30" gives 18 and 30, while "9" gives hour 9 and minute 0
		// because mHours[1] throws and is caught.
		try {
			mHourCal = Integer.parseInt(mHours[0]);
		} catch (Exception e) {
		}
		try {
			mMin = Integer.parseInt(mHours[1]);
		} catch (Exception e) {
		}
		
		try {
			Date mDate = parser.parse(date);
			// Date.getMonth is zero-based like Calendar's month field, and getYear counts years
			// since 1900, hence the added 1900.
			mReturn = dateToMilliSeconds(mDate.getDate(),mDate.getMonth(),mDate.getYear()+1900,mHourCal,mMin);
		} catch (ParseException e) {
		}
		
		return mReturn;
	}
	
	/**
	 * Reports whether any calendar event has the same title and the same start formatted to the
	 * minute; only start and title are compared.
	 */
	private boolean eventExists(long start, long end, String title) {
		boolean exists = false;
		Cursor cursorCal; 
		// The query has no selection, so every event from the calendar provider is scanned in
		// memory.
		cursorCal = getApplicationContext().getContentResolver().query(Uri.parse("content://com.android.calendar/events"), 
	            new String[] { "calendar_id", "title", "description", "dtstart", "dtend", "eventLocation" }, 
	            null, 
	            null, 
	            null);
		cursorCal.moveToFirst();
        
        // The array only sets the loop count, one pass per row returned.
        String[] columnNames = new String[cursorCal.getCount()];

        for ( int i = 0; i < columnNames.length; i++ )
        {
            // Column 1 is title and column 3 is dtstart, following the projection order above;
            // both times go through getDate so they match to the minute.
            if (title.equals(cursorCal.getString(1)) && getDate(Long.parseLong(cursorCal.getString(3))).equals(getDate(start))) {
            	exists = true;
            	// The cursor is closed before the early return as well as after the loop.
            	cursorCal.close();
            	return exists;
            }
            cursorCal.moveToNext(); 
        }
		
        cursorCal.close();
		return exists;
	}
	
	/**
	 * Seconds and milliseconds are cleared so the same date and time always give the same value,
	 * which the duplicate check relies on.
	 */
	private long dateToMilliSeconds(int day, int month, int year, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
	
	/**
	 * Formats to day, month name, year, hours and minutes in the default time zone; eventExists
	 * uses it as a minute-level match key.
	 */
	public String getDate(long milliSeconds) {
		DateFormat formatter = new SimpleDateFormat("dd MMMMM yyyy HH:mm");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}
	
	/**
	 * Turns a quick rightward swipe into a back press.
	 */
	class MyGestureDetector extends SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture so the detector keeps tracking it until onFling.
            return true;
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // A swipe drifting more than 250 px vertically is not treated as horizontal.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // Only a left-to-right swipe counts: for a start at x 50 and an end at x 200 the
                // distance is 150, above 120, and with more than 200 px/s horizontal speed it goes
                // back.
                if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	onBackPressed();
                }    
            } catch (Exception e) {

            }
            return false;
        }
	}
	
	/**
	 * Receives GPS updates on the main thread and stores only the latest position for the route
	 * link.
	 */
	public class mLocationListener implements LocationListener{
		public void onLocationChanged(Location loc){
			// Overwrites the shared fields read by the route link's click listener.
			currentLat = loc.getLatitude();
			currentLng = loc.getLongitude();
		}
		@Override
		public void onProviderDisabled(String provider) {
			// Enabling or disabling GPS only shows a toast; a previous fix stays stored.
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.std_gps_status_disabled), Toast.LENGTH_SHORT ).show();
		}
		@Override
		public void onProviderEnabled(String provider) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.std_gps_status_enabled), Toast.LENGTH_SHORT ).show();
		}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Each visible period opens an analytics session with the app key and closes it in onStop.
		FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	}	
		
	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregisters the listener so GPS updates stop once the screen is gone.
		mlocManager.removeUpdates(mlocListener);
	}
}
