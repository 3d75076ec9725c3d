/*
 * Shows the detail screen for one location record, whose numeric id arrives as the "Id" long
 * extra. onCreate reads that row from DatabaseHelper and styles each box from string settings in
 * IPreferenceConstants.app_settings. It then fills in the title, text, thumbnail, gallery
 * thumbnails, map pin and a set of link rows for courses, schedule, phone, email, website,
 * favorites and route. A GPS listener, registered in onCreate and removed in onDestroy, keeps
 * currentLat/currentLng updated so the route link can send a start point. A left-to-right fling on
 * the content container acts like the back key. The cursor is closed at the end of onCreate, so
 * every click handler uses final strings copied from it first.
 */
package com.veldevan;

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
import android.view.MotionEvent;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Extends MapActivity so the MapView in the layout can run, which is also why isRouteDisplayed
 * must be implemented below.
 */
public class LocationDetailViewActivity extends MapActivity {
	/**
	 * Attached to the content container in onCreate; it forwards every touch to gestureDetector.
	 */
	View.OnTouchListener gestureListener;
	private GestureDetector gestureDetector;
	/**
	 * Swipe limits in raw pixels and pixels per second, as MotionEvent and onFling report them, so
	 * the same swipe covers less physical distance on denser screens.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * The loader is the library-wide singleton, so its memory and disk caches are shared with
	 * other screens that use getInstance().
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DatabaseHelper mDatabaseHelper;
	
	/**
	 * Both stay 0 until the first GPS fix, and the route link treats 0,0 as "no position known".
	 */
	private double currentLat = 0;
	private double currentLng = 0;
	/**
	 * Kept as fields so onDestroy can unregister the same listener that onCreate registered.
	 */
	private LocationManager mlocManager;
	private LocationListener mlocListener;

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.location_detail_view_controller);
		// reference to our database
		mDatabaseHelper = DatabaseHelper.getInstance(this);
		// Gesture detection
		gestureDetector = new GestureDetector(new MyGestureDetector());
		// Returns whatever the detector returns; because MyGestureDetector.onDown returns true,
		// the initial down event is consumed and the later move and up events reach the detector,
		// which lets it see flings.
		gestureListener = new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		        return gestureDetector.onTouchEvent(event);
		    }
		};
	    LinearLayout scrollView = (LinearLayout)findViewById(R.id.content_container);
	    scrollView.setOnTouchListener(gestureListener);
	    
	    // gps
        mlocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        mlocListener = new mLocationListener();
        // A minimum time and distance of 0 asks for every GPS update; updates continue until
        // removeUpdates in onDestroy, including while the activity is stopped.
        mlocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
        
		// navbar bg
		LinearLayout header = (LinearLayout)findViewById(R.id.generic_header_container);
        // Screen density factor (1.0 for mdpi, 2.0 for xhdpi), used below for the navbar height,
        // the logo branch and the thumbnail size.
        float density = this.getResources().getDisplayMetrics().density;
		// Only heights above 44 resize the header; 44 or less keeps the layout's own height. The
		// new height is the setting times 1.5 × density, so 60 at density 2.0 gives round(60 ×
		// 3.0) = 180 px.
		if(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) > 44) {
			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) header.getLayoutParams();
			layout.height = Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) * (density + (density / 2)));
		    header.setLayoutParams(layout);
		 }
		 
		// The navbar is inflated with no parent and added to the header below; this screen hides
		// its separator, refresh button and spinner.
		View v = getLayoutInflater().inflate(R.layout.navbar, null);
		BitmapDrawable navbarBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"), getApplicationContext());
		v.setBackgroundDrawable(navbarBg);
		// The tint setting is stored without '#', which is added here before parsing.
		int tintColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color"));
		
        LinearLayout mSep3 = (LinearLayout) v.findViewById(R.id.sep_3);
        mSep3.setVisibility(View.GONE);
		ImageButton mRefreshButton = (ImageButton) v.findViewById(R.id.btn_refresh);
        // The refresh button is tinted here but hidden further down, so the tint only matters if
        // that hiding is removed.
        mRefreshButton.setColorFilter(tintColor);
		header.addView(v);
	
		ImageView logoContainer = (ImageView) v.findViewById(R.id.logo_container);
		Drawable logoImg = Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"), getApplicationContext());
		// On screens below density 1.0 the logo gets a fixed width of 119 px with wrapped height;
		// other screens keep the layout's size.
		if(density < 1) {
			RelativeLayout.LayoutParams logoViewLayout = (RelativeLayout.LayoutParams) logoContainer
					.getLayoutParams();
			logoViewLayout.height = LayoutParams.WRAP_CONTENT;
			logoViewLayout.width = 119;
			logoContainer.setLayoutParams(logoViewLayout);
		}
		logoContainer.setImageDrawable(logoImg);
		
		// main background container
		ImageView backgroundContainer = (ImageView) findViewById(R.id.background_container);
		BitmapDrawable containerBg; 
		// A custom locations background replaces main_bg only when that key exists; either way the
		// image is center-cropped to fill the container.
		if(IPreferenceConstants.app_settings.containsKey("app_custom_locations_bg")) {
			containerBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_custom_locations_bg"), getApplicationContext());
		}
		else {
			containerBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"), getApplicationContext());
		}
		backgroundContainer.setImageDrawable(containerBg);
		backgroundContainer.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// nav bar spinner
		Spinner mCategoryFilter = (Spinner) v.findViewById(R.id.spinner_filter);
		mCategoryFilter.setVisibility(View.GONE);
		mRefreshButton.setVisibility(View.GONE);
		
		// row
		final Cursor c = mDatabaseHelper.getLocationDetail(getIntent().getLongExtra("Id", -1));
		c.moveToFirst();
		
        // layout settings
        int distaceX = 10;
        int boxBorderWidth = 2;
        int corner = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_border_radius"));
        // Comparing after toUpperCase makes "yes", "Yes" and "YES" all enable full-width mode.
        if(IPreferenceConstants.app_settings.get("app_std_box_full_width").toUpperCase().equals("YES")) {
        	distaceX = 0;
        	boxBorderWidth = 0;
        	corner = 0;
        }
        int titleColor, subTitleColor, textColor, boxBorderColor, alpha, boxBorderColorAlpha, imageBorderColor, linkColor, boxBgColor, labelColor, separatorColor, linkBoxBgColor, linkAlpha;
        // Each colour setting follows one rule: the word "clear" (in any case) gives a transparent
        // colour, and any other value is taken as hex digits and prefixed with '#'.
        // Color.parseColor accepts RRGGBB or AARRGGBB and throws IllegalArgumentException for
        // anything else.
        if(IPreferenceConstants.app_settings.get("app_std_title_color").toLowerCase().equals("clear")) {
        	titleColor = Color.TRANSPARENT;
        }
        else {
        	titleColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_color"));
        }
        if(IPreferenceConstants.app_settings.get("app_std_subtitle_color").toLowerCase().equals("clear")) {
        	subTitleColor = Color.TRANSPARENT;
        }
        else {
        	subTitleColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_subtitle_color"));
        }
        if(IPreferenceConstants.app_settings.get("app_std_text_color").toLowerCase().equals("clear")) {
        	textColor = Color.TRANSPARENT;
        }
        else {
        	textColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_text_color"));
        }
        if(IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")) {
        	boxBorderColor = Color.TRANSPARENT;
        }
        else {
        	boxBorderColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_border_color"));
        }
        // The border opacity follows the same setting as the border colour: 0 when it is "clear",
        // otherwise fully opaque 255.
        if(IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")) {
        	boxBorderColorAlpha = 0; 
        }
        else {
        	boxBorderColorAlpha = 255;
        }
        if(IPreferenceConstants.app_settings.get("app_std_img_border_color").toLowerCase().equals("clear")) {
        	imageBorderColor = Color.TRANSPARENT;
        }
        else {
        	imageBorderColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_img_border_color"));
        }
        if(IPreferenceConstants.app_settings.get("app_std_box_link_color").toLowerCase().equals("clear")) {
        	linkColor = Color.TRANSPARENT;
        }
        else {
        	linkColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_link_color"));
        }
        if(IPreferenceConstants.app_settings.get("app_std_box_bg_color").toLowerCase().equals("clear")) {
        	boxBgColor = Color.TRANSPARENT;
        }
        else {
        	boxBgColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_bg_color"));
        }
        if(IPreferenceConstants.app_settings.get("app_std_label_color").toLowerCase().equals("clear")) {
        	labelColor = Color.TRANSPARENT;
        }
        else {
        	labelColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_label_color"));
        }
        if(IPreferenceConstants.app_settings.get("app_std_separator_border_color").toLowerCase().equals("clear")) {
        	separatorColor = Color.TRANSPARENT;
        }
        else {
        	separatorColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_separator_border_color"));
        }
        // The box opacity setting is a fraction from 0 to 1 scaled to 0–255, so "0.8" gives
        // round(204.0) = 204. The link boxes use their own fraction, applied the same way below.
        alpha = Math.round(Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_alpha")) * 255);
        if(IPreferenceConstants.app_settings.get("app_std_box_bg_link_color").toLowerCase().equals("clear")) {
        	linkBoxBgColor = Color.TRANSPARENT;
        }
        else {
        	linkBoxBgColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_bg_link_color"));
        }
        linkAlpha = Math.round(Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_link_alpha")) * 255);
        
        // services icons
        BitmapDrawable arrowIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_arrow_svc_ico"), this);
        BitmapDrawable phoneIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_phone_svc_ico"), this);
        BitmapDrawable markerIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_marker_svc_ico"), this);
        BitmapDrawable worldIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_web_svc_ico"), this);
        BitmapDrawable mailIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_email_svc_ico"), this);
        BitmapDrawable favoriteIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_favorites_svc_ico"), this);
        
        // setting sources
        final String mLat = c.getString(c.getColumnIndex("lat"));
        final String mLng = c.getString(c.getColumnIndex("lng"));
        final String mPhone = c.getString(c.getColumnIndex("phone1"));
        final String mEmail = c.getString(c.getColumnIndex("email1"));
        
		// The detail and text boxes get 5 px top margin and 10 px padding on each side, plus the
		// shared horizontal margin.
		RelativeLayout detailContainer = (RelativeLayout) findViewById(R.id.detail_container);
		LinearLayout.LayoutParams detailViewLayout = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		detailViewLayout.setMargins(distaceX, 5, distaceX, 5);
		detailContainer.setLayoutParams(detailViewLayout);
		detailContainer.setPadding( 10, 10, 10, 10);
		
		LinearLayout textContainer = (LinearLayout) findViewById(R.id.text_container);
		LinearLayout.LayoutParams textViewLayout = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		textViewLayout.setMargins(distaceX, 0, distaceX, 5);
		textContainer.setLayoutParams(textViewLayout);
		textContainer.setPadding( 10, 10, 10, 10);

		// RoundRectShape takes eight radii as x,y pairs for the top-left, top-right, bottom-right
		// and bottom-left corners; all eight equal gives uniform rounding.
		RoundRectShape lvRect = new RoundRectShape(new float[] { corner, corner, corner, corner, corner, corner, corner, corner }, null, null);
        ShapeDrawable lvBg = new CustomShapeDrawable(lvRect, boxBgColor, boxBorderColor, alpha, boxBorderColorAlpha, boxBorderWidth);
        detailContainer.setBackgroundDrawable(lvBg);
        
        // text container
        RoundRectShape tcRect = new RoundRectShape(new float[] { corner, corner, corner, corner, corner, corner, corner, corner }, null, null);
        ShapeDrawable tcBg = new CustomShapeDrawable(tcRect, boxBgColor, boxBorderColor, alpha, boxBorderColorAlpha, boxBorderWidth);
        textContainer.setBackgroundDrawable(tcBg);
        
		// pics container
		LinearLayout galleryContainer = (LinearLayout) findViewById(R.id.gallery_container);
		// Bottom padding only, so the thumbnails row does not touch the lower edge of the rounded
		// box.
		galleryContainer.setPadding( 0, 0, 0, 10);
		
        RoundRectShape galleryRect = new RoundRectShape(new float[] { corner, corner, corner, corner, corner, corner, corner, corner }, null, null);
        ShapeDrawable galleryBg = new CustomShapeDrawable(galleryRect, boxBgColor, boxBorderColor, alpha, boxBorderColorAlpha, boxBorderWidth);
        galleryContainer.setBackgroundDrawable(galleryBg);
        
		// pics header
        RoundRectShape galleryHeaderRect = new RoundRectShape(new float[] { corner, corner, corner, corner, 0, 0, 0, 0 }, null, null);
        ShapeDrawable galleryHeaderBg = new CustomShapeDrawable(galleryHeaderRect, boxBgColor, boxBorderColor, boxBorderColorAlpha, boxBorderColorAlpha, boxBorderWidth);
        LinearLayout galleryHeader = (LinearLayout) galleryContainer.findViewById(R.id.gallery_header);
        galleryHeader.setBackgroundDrawable(galleryHeaderBg);
    	TextView galleryTextView = (TextView) galleryHeader.findViewById(R.id.gallery_header_title);
    	// The gallery header title keeps its layout colour unless this key is present.
    	if(IPreferenceConstants.app_settings.containsKey("app_std_gallery_header_title_color")) {
    		galleryTextView.setTextColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_gallery_header_title_color")));
    	}
        LinearLayout.LayoutParams galleryViewLayout = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        galleryViewLayout.setMargins(distaceX, 0, distaceX, 5);
        galleryContainer.setLayoutParams(galleryViewLayout);
        
		// uniqueid is the string key passed to the course, schedule and favorites actions and to
		// getRelatedImages; the numeric "Id" extra is used only for the initial lookup.
		final String locationId = c.getString(c.getColumnIndex("uniqueid"));
		// The internal links box is styled and made visible only when has_internal_links is
		// exactly "1"; otherwise it keeps whatever visibility the layout sets.
		if(c.getString(c.getColumnIndex("has_internal_links")).equals("1")) {
			
			LinearLayout internalLinksContainer = (LinearLayout) findViewById(R.id.internal_links_button);
			LinearLayout.LayoutParams internalLinksParams = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			internalLinksParams.setMargins(distaceX, 0, distaceX, 5);
			internalLinksContainer.setLayoutParams(internalLinksParams);
			internalLinksContainer.setPadding( 1, 0, 1, 0);
			RoundRectShape internalLinksRect = new RoundRectShape(new float[] { corner, corner, corner, corner, corner, corner, corner, corner }, null, null);
			ShapeDrawable internalLinksBg = new CustomShapeDrawable(internalLinksRect, linkBoxBgColor, boxBorderColor, linkAlpha, boxBorderColorAlpha, boxBorderWidth);
			internalLinksContainer.setBackgroundDrawable(internalLinksBg);
			internalLinksContainer.setVisibility(View.VISIBLE);

			Boolean courseSelectionExist = false;
			Boolean courseGroupedExist = false;
			
			Boolean scheduleExist = false;
			
			// Checks each configured tab controller. A flag becomes true only for a row with the
			// matching class name and active set to "YES", and each row can set at most one flag.
			Cursor cursor = mDatabaseHelper.getTabControllers();
	        cursor.moveToFirst();
	        while (cursor.isAfterLast() == false) {
	        	if(cursor.getString(cursor.getColumnIndex("android_controller")).equals("CourseSelectionViewActivity") && cursor.getString(cursor.getColumnIndex("active")).equals("YES")) {
	        		courseSelectionExist = true;
	        	}
	        	else if(cursor.getString(cursor.getColumnIndex("android_controller")).equals("CourseSelectionGroupedViewActivity") && cursor.getString(cursor.getColumnIndex("active")).equals("YES")) {
	        		courseGroupedExist = true;
	        	}
	        	else if(cursor.getString(cursor.getColumnIndex("android_controller")).equals("BookingDaySelectionViewActivity") && cursor.getString(cursor.getColumnIndex("active")).equals("YES")) {
	        		scheduleExist = true;
	        	}
	        	cursor.moveToNext();
	        }
	        cursor.close();
	        
			// The courses row appears when the location has a uniqueid and either course
			// controller is active. In both cases it opens CourseSelectionViewActivity.
			if(locationId.length() > 0 && (courseSelectionExist || courseGroupedExist)) {
			    BitmapDrawable coursesIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_link_courses_svc_ico"), this);

				View coursesButton = getLayoutInflater().inflate(R.layout.cc_link_button, null);
				((TextView) coursesButton.findViewById(R.id.link)).setText(getResources().getString(R.string.courses));
				((TextView) coursesButton.findViewById(R.id.link)).setTextColor(linkColor);
				((LinearLayout) coursesButton.findViewById(R.id.separator)).setBackgroundColor(separatorColor);
				((ImageView) coursesButton.findViewById(R.id.icon)).setImageDrawable(coursesIco);
			    ((TextView) coursesButton.findViewById(R.id.link)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) { 
					    Intent intent = new Intent(LocationDetailViewActivity.this, CourseSelectionViewActivity.class);
						// The target receives the string uniqueid under "Id", plus isInternalLink
						// set to true.
						intent.putExtra("Id", locationId);
						intent.putExtra("isInternalLink", true);
					    startActivity(intent);
					}
				});
			    if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android")) {
			    	// Fonts are loaded from the assets fonts folder using the file name stored in
			    	// the setting.
			    	Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
					((TextView) coursesButton.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
				}
			    if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size")) {
					((TextView) coursesButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")));
				}
				internalLinksContainer.addView(coursesButton);
			}
			
			// The schedule row is added after the courses row, and its separator is hidden because
			// it is the last row in this box.
			if(locationId.length() > 0 && scheduleExist) {
			    BitmapDrawable scheduleIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_link_schedule_svc_ico"), this);
				
				View scheduleButton = getLayoutInflater().inflate(R.layout.cc_link_button, null);
				((TextView) scheduleButton.findViewById(R.id.link)).setText(getResources().getString(R.string.schedule));
				((TextView) scheduleButton.findViewById(R.id.link)).setTextColor(linkColor);
				((ImageView) scheduleButton.findViewById(R.id.icon)).setImageDrawable(scheduleIco);
				((LinearLayout) scheduleButton.findViewById(R.id.separator)).setVisibility(View.GONE);
				((TextView) scheduleButton.findViewById(R.id.link)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) { 
					    Intent intent = new Intent(LocationDetailViewActivity.this, BookingDaySelectionViewActivity.class);
						intent.putExtra("Id", locationId);
						intent.putExtra("isInternalLink", true);
					    startActivity(intent);
					}
				});
				if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android")) {
			    	Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
					((TextView) scheduleButton.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
				}
			    if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size")) {
					((TextView) scheduleButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")));
				}
				internalLinksContainer.addView(scheduleButton);
			}
		}
		
		// contacts container
		LinearLayout contactsContainer = (LinearLayout) findViewById(R.id.contacts_button);
		LinearLayout.LayoutParams contactsViewLayout = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contactsViewLayout.setMargins(distaceX, 0, distaceX, 5);
		contactsContainer.setLayoutParams(contactsViewLayout);
		contactsContainer.setPadding( 1, 0, 1, 0);
		RoundRectShape contactsRect = new RoundRectShape(new float[] { corner, corner, corner, corner, corner, corner, corner, corner }, null, null);
        ShapeDrawable contactsBg = new CustomShapeDrawable(contactsRect, linkBoxBgColor, boxBorderColor, linkAlpha, boxBorderColorAlpha, boxBorderWidth);
        contactsContainer.setBackgroundDrawable(contactsBg);
        
		// phone
		if(mPhone.length() > 0) {
			View phoneButton = getLayoutInflater().inflate(R.layout.cc_link_button, null);
			((TextView) phoneButton.findViewById(R.id.link)).setText(mPhone);
			((TextView) phoneButton.findViewById(R.id.link)).setTextColor(linkColor);
			((LinearLayout) phoneButton.findViewById(R.id.separator)).setBackgroundColor(separatorColor);
			((ImageView) phoneButton.findViewById(R.id.icon)).setImageDrawable(phoneIco);
		    ((TextView) phoneButton.findViewById(R.id.link)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				    // ACTION_CALL places the call directly instead of opening the dialer, which
				    // requires the CALL_PHONE permission.
				    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mPhone));
				    startActivity(intent);
				}
			});
		    if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android")) {
		    	Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
				((TextView) phoneButton.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
			}
		    if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size")) {
				((TextView) phoneButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")));
			}
			contactsContainer.addView(phoneButton);
		}
		
		// email
		if(mEmail.length() > 0) {
			// Email and website rows hide their separator and show the arrow icon in the
			// disclosure slot.
			View emailButton = getLayoutInflater().inflate(R.layout.cc_link_button, null);
			((TextView) emailButton.findViewById(R.id.link)).setText(R.string.std_link_sendmail);
			((TextView) emailButton.findViewById(R.id.link)).setTextColor(linkColor);
			((LinearLayout) emailButton.findViewById(R.id.separator)).setVisibility(View.GONE);
			((ImageView) emailButton.findViewById(R.id.icon)).setImageDrawable(mailIco);
			((ImageView) emailButton.findViewById(R.id.disclosure)).setImageDrawable(arrowIco);
		    ((TextView) emailButton.findViewById(R.id.link)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { 
				    // ACTION_SENDTO with a mailto: URI is handled only by email apps, with the
				    // stored address filled in as the recipient.
				    Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,Uri.parse("mailto:"+mEmail)); 
				    startActivity(intent);
				}
			});
		    if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android")) {
		    	Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
				((TextView) emailButton.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
			}
		    if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size")) {
				((TextView) emailButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")));
			}
			contactsContainer.addView(emailButton);
		}
		
		// website
		final String mUrl = c.getString(c.getColumnIndex("website"));
		// The website row is added only when the website column is not empty.
		if(!c.getString(c.getColumnIndex("website")).equals("")) {
			View webButton = getLayoutInflater().inflate(R.layout.cc_link_button, null);
			((TextView) webButton.findViewById(R.id.link)).setText(R.string.std_link_website);
			((TextView) webButton.findViewById(R.id.link)).setTextColor(linkColor);
			((LinearLayout) webButton.findViewById(R.id.separator)).setVisibility(View.GONE);
			((ImageView) webButton.findViewById(R.id.icon)).setImageDrawable(worldIco);
			((ImageView) webButton.findViewById(R.id.disclosure)).setImageDrawable(arrowIco);
		    ((TextView) webButton.findViewById(R.id.link)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
			    	// The stored URL is parsed exactly as saved, with no scheme added, so the apps
			    	// that can open it depend on the stored value.
			    	Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
			    	startActivity(viewIntent);
				}
			});
		    if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android")) {
		    	Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
				((TextView) webButton.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
			}
		    if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size")) {
				((TextView) webButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")));
			}
			contactsContainer.addView(webButton);
		}
		
		// favorites
		LinearLayout addToFavoritesContainer = (LinearLayout) findViewById(R.id.add_to_favorites_button);
		LinearLayout.LayoutParams addToFavoritesParams = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addToFavoritesParams.setMargins(distaceX, 0, distaceX, 5);
		addToFavoritesContainer.setLayoutParams(addToFavoritesParams);
		addToFavoritesContainer.setPadding( 1, 0, 1, 0);
		RoundRectShape addToFavoritesRect = new RoundRectShape(new float[] { corner, corner, corner, corner, corner, corner, corner, corner }, null, null);
		ShapeDrawable addToFavoritesBg = new CustomShapeDrawable(addToFavoritesRect, linkBoxBgColor, boxBorderColor, linkAlpha, boxBorderColorAlpha, boxBorderWidth);
		addToFavoritesContainer.setBackgroundDrawable(addToFavoritesBg);
		// Unlike the other optional boxes, the favorites box is always shown.
		addToFavoritesContainer.setVisibility(View.VISIBLE);
		
		View addToFavoritesButton = getLayoutInflater().inflate(R.layout.cc_link_button, null);
		((TextView) addToFavoritesButton.findViewById(R.id.link)).setText(getResources().getString(R.string.std_link_add_favorites));
		((TextView) addToFavoritesButton.findViewById(R.id.link)).setTextColor(linkColor);
		((LinearLayout) addToFavoritesButton.findViewById(R.id.separator)).setVisibility(View.GONE);
		((ImageView) addToFavoritesButton.findViewById(R.id.icon)).setImageDrawable(favoriteIco);
		((TextView) addToFavoritesButton.findViewById(R.id.link)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				// addFavorites returns false when the location is already a favorite, and the
				// click then shows the "already exists" message instead of the success message.
				if(mDatabaseHelper.addFavorites(locationId, "location")){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.std_add_favorites_location_success_message), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.std_error_add_favorites_location_error_exists_message), Toast.LENGTH_SHORT).show();
				}
			}
		});
	    if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android")) {
	    	Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
			((TextView) addToFavoritesButton.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
		}
	    if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size")) {
			((TextView) addToFavoritesButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")));
		}
		addToFavoritesContainer.addView(addToFavoritesButton);
	    
		// route
		if(mLat.length() > 0 && mLng.length() > 0) {
			View routeButton = getLayoutInflater().inflate(R.layout.cc_link_button, null);
			((TextView) routeButton.findViewById(R.id.link)).setText(getResources().getString(R.string.std_link_route));
			((TextView) routeButton.findViewById(R.id.link)).setTextColor(linkColor);
			((LinearLayout) routeButton.findViewById(R.id.separator)).setVisibility(View.GONE);
			((ImageView) routeButton.findViewById(R.id.icon)).setImageDrawable(markerIco);
			((ImageView) routeButton.findViewById(R.id.disclosure)).setImageDrawable(arrowIco);
			
			LinearLayout routeContainer = (LinearLayout) findViewById(R.id.route_button);
			LinearLayout.LayoutParams routeViewLayout = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			routeViewLayout.setMargins(distaceX, 0, distaceX, 5);
			routeContainer.setLayoutParams(routeViewLayout);
			routeContainer.setPadding( 1, 0, 1, 0);
			                    
			RoundRectShape routeRect = new RoundRectShape(new float[] { corner, corner, corner, corner, corner, corner, corner, corner }, null, null);
			ShapeDrawable routeBg = new CustomShapeDrawable(routeRect, linkBoxBgColor, boxBorderColor, linkAlpha, boxBorderColorAlpha, boxBorderWidth);
			routeContainer.setBackgroundDrawable(routeBg);
			
			// add click action
	        ((TextView) routeButton.findViewById(R.id.link)).setOnClickListener(new View.OnClickListener() {
		        	public void onClick(View v) {
			            // The start address is sent only after a GPS fix has arrived; before that
			            // only daddr is passed and the maps app picks the start. For example, a
			            // fix at 48.1,11.5 produces "saddr=48.1,11.5&daddr=" followed by the
			            // stored lat,lng.
			            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
			                    Uri.parse("http://maps.google.com/maps?" + (currentLat == 0 && currentLng == 0 ? "" : "saddr=" + String.valueOf(currentLat) + "," + String.valueOf(currentLng) + "&") + "daddr=" + mLat + "," + mLng));
			            startActivity(intent); 
		            }
		    });
	        if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android")) {
		    	Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
				((TextView) routeButton.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
			}
		    if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size")) {
				((TextView) routeButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")));
			}
			
			routeContainer.addView(routeButton);
		}
		
		// map container
		LinearLayout mapContainer = (LinearLayout) findViewById(R.id.map_container);
		LinearLayout.LayoutParams mapViewLayout = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mapViewLayout.setMargins(distaceX, 0, distaceX, 5);
		mapContainer.setLayoutParams(mapViewLayout);
		mapContainer.setPadding( 0, 0, 0, 10);
		RoundRectShape mapRect = new RoundRectShape(new float[] { corner, corner, corner, corner, corner, corner, corner, corner }, null, null);
		ShapeDrawable mapBg = new CustomShapeDrawable(mapRect, boxBgColor, boxBorderColor, alpha, boxBorderColorAlpha, boxBorderWidth);
		mapContainer.setBackgroundDrawable(mapBg);
		
		// map
		if(c.getString(c.getColumnIndex("lat")).length() > 0 && c.getString(c.getColumnIndex("lng")).length() > 0) {
			MapView mapView = (MapView)findViewById(R.id.mapview);
			mapView.setBuiltInZoomControls(true);
			MapController mMapController = mapView.getController();
			String coordinates[] = new String[2];
			coordinates[0] = c.getString(c.getColumnIndex("lat"));
			coordinates[1] = c.getString(c.getColumnIndex("lng"));
			double lat = Double.parseDouble(coordinates[0]);
			double lng = Double.parseDouble(coordinates[1]);
			// GeoPoint takes integer microdegrees, so 48.137154 becomes (int) 48137154.0 =
			// 48137154; the cast truncates any digits past the sixth decimal.
			GeoPoint p = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
			Drawable marker = getResources().getDrawable(R.drawable.marker);
			// The marker needs bounds before the overlay can draw it; these first bounds place its
			// top-left corner at the point.
			marker.setBounds(0,0,marker.getIntrinsicWidth(),marker.getIntrinsicHeight());
			// The overlay's single item carries the location's name and address as title and
			// snippet.
			mapView.getOverlays().add(new mapMarker(marker, (int) (lat * 1E6), (int) (lng * 1E6),
					c.getString(c.getColumnIndex("name")),
					c.getString(c.getColumnIndex("address"))));		
			mMapController.animateTo(p);
			// Zoom level 17 is close to street level, centred on the pin by animateTo.
			mMapController.setZoom(17);
			mapView.invalidate();
		}
		else {
			mapContainer.setVisibility(View.GONE);
		}
		
		// Title and address text use titleColor, the city label uses labelColor, and the body text
		// uses textColor.
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setTextColor(titleColor);
		TextView tvSubTitle = (TextView) findViewById(R.id.subtitle);
		tvSubTitle.setTextColor(subTitleColor);
		TextView tvCityLabel = (TextView) findViewById(R.id.city);
		tvCityLabel.setTextColor(labelColor);
		
		ImageView marker = (ImageView) findViewById(R.id.detail_icon_1);
		marker.setImageDrawable(markerIco);
		
		TextView tvText = (TextView) findViewById(R.id.text);
		tvText.setTextColor(textColor);
		// Sets a default body size of 12 dp; if app_std_text_box_size is present further down, it
		// replaces this value in sp.
		tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		
		TextView tvAddressText = (TextView) findViewById(R.id.address);
		tvAddressText.setTextColor(titleColor);

		tvTitle.setText(c.getString(c.getColumnIndex("name")));
		tvSubTitle.setText(c.getString(c.getColumnIndex("address")));
		tvCityLabel.setText(c.getString(c.getColumnIndex("city")));
		tvText.setText(c.getString(c.getColumnIndex("text")));
		tvAddressText.setText(c.getString(c.getColumnIndex("address")));
		
        // Runs after the plain setText, so the uppercase name replaces it only when the key exists
        // and equals "YES" in any case.
        if(IPreferenceConstants.app_settings.containsKey("app_std_title_table_uppercase") && IPreferenceConstants.app_settings.get("app_std_title_table_uppercase").equalsIgnoreCase("YES")) {
        	tvTitle.setText(c.getString(c.getColumnIndex("name")).toUpperCase());
        }
		
		// title font
		if(IPreferenceConstants.app_settings.containsKey("app_std_title_box_font_android")) {
	    	Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_title_box_font_android"));
			tvTitle.setTypeface(tvTitleTypeface);
			tvAddressText.setTypeface(tvTitleTypeface);
		}
		if(IPreferenceConstants.app_settings.containsKey("app_std_title_box_size")) {
			tvTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_box_size")));
		}
		// subtitle font 
		if(IPreferenceConstants.app_settings.containsKey("app_std_subtitle_box_font_android")) {
			Typeface tvSubtitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_subtitle_box_font_android"));
			tvSubTitle.setTypeface(tvSubtitleTypeface);
		}
		if(IPreferenceConstants.app_settings.containsKey("app_std_subtitle_box_size")) {
			tvSubTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_subtitle_box_size")));
		}
		// label font
		if(IPreferenceConstants.app_settings.containsKey("app_std_label_box_font_android")) {
			Typeface tvHeaderTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_label_box_font_android"));
			tvCityLabel.setTypeface(tvHeaderTypeface);
		}
		// text font 
		if(IPreferenceConstants.app_settings.containsKey("app_std_text_box_font_android")) {
			Typeface tvHeaderTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_text_box_font_android"));
			tvText.setTypeface(tvHeaderTypeface);
		}
		if(IPreferenceConstants.app_settings.containsKey("app_std_text_box_size")) {
			tvText.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_text_box_size")));
			tvAddressText.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_text_box_size")));
		}
		
		// empty text
		if(c.getString(c.getColumnIndex("text")).length() == 0){
			// hide
			textContainer.setVisibility(View.GONE);
		}
		
		// thumb
		ImageView pic = (ImageView) findViewById(R.id.pic);
		// The thumbnail's background is painted in the image border colour.
		pic.setBackgroundColor(imageBorderColor);
		if(c.getString(c.getColumnIndex("image")).length() > 0) {
			// The thumbnail URL is built from the host path, AppMain.mUserId, a fixed 70x70c size
			// segment and the stored image file name.
			String imageUrl = "http://cdn.imagehost.example/"+AppMain.mUserId+"/70x70c/" + c.getString(c.getColumnIndex("image"));
			// default_icon is shown for an empty URI. The image is cached in memory and on disk
			// and decoded with power-of-two subsampling to save memory.
			DisplayImageOptions detailOptions = new DisplayImageOptions.Builder()
	        .showImageForEmptyUri(R.drawable.default_icon)
	        .cacheInMemory()
	        .cacheOnDisc()
	        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	        .build();
			
			// All four loading callbacks are empty; the loader still places the image into pic on
			// its own.
			imageLoader.displayImage(imageUrl, pic, detailOptions, new ImageLoadingListener() {
				public void onLoadingCancelled(String imageUri, View view) {
					// do nothing
				}

				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// do nothing
				}

				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// do nothing
				}

				public void onLoadingStarted(String imageUri, View view) {
					// do nothing
				}
			});
			 
		}
		else {
			pic.setVisibility(View.GONE);
		}
		
		// gallery
		Cursor r = mDatabaseHelper.getRelatedImages(c.getString(c.getColumnIndex("uniqueid")));
		r.moveToFirst();
		int idx = 0;
		if(r.getCount() > 0) {
			LinearLayout gallery_thumbs = (LinearLayout) findViewById(R.id.gallery_thumbs);
		    while(r.isAfterLast() == false) {
		    	ImageView imageView = new ImageView(this);
                // Thumbnails are 50 dp squares converted to pixels, so density 2.0 gives 100 × 100
                // px; the 5 px right margin is not scaled.
                LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams( (int) (50 * density), (int) (50 * density));
                imageViewLayoutParams.rightMargin = 5;
                imageView.setLayoutParams(imageViewLayoutParams);
                // Ids run 0, 1, 2 … in cursor order, one for each thumbnail.
                imageView.setId(idx);
                gallery_thumbs.addView(imageView);
                // Captured as finals for the click handler, which opens the gallery at this
                // gallery id and image name.
                final String imageName = r.getString(r.getColumnIndex("image"));
                final String galleryId = r.getString(r.getColumnIndex("gid"));
                // Previews request the 60x60c size, which the ImageView then scales into its 50 dp
                // square.
                String previewImageUrl = "http://cdn.imagehost.example/"+AppMain.mUserId+"/60x60c/"+imageName;
    			DisplayImageOptions previewOptions = new DisplayImageOptions.Builder()
    	        .showImageForEmptyUri(R.drawable.default_icon)
    	        .cacheInMemory()
    	        .cacheOnDisc()
    	        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
    	        .build();
    			
    			imageLoader.displayImage(previewImageUrl, imageView, previewOptions, new ImageLoadingListener() {
    				public void onLoadingCancelled(String imageUri, View view) {
    					// do nothing
    				}

    				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    					// do nothing
    				}

    				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    					// do nothing
    				}

    				public void onLoadingStarted(String imageUri, View view) {
    					// do nothing
    				}
    			});
                
                // Each thumbnail opens ImagesGalleryActivity with its own gallery id and image
                // name, so thumbnails from different galleries open different galleries.
                imageView.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View v) {
        		        Intent intent = new Intent(LocationDetailViewActivity.this, ImagesGalleryActivity.class);
        		        intent.putExtra("Gid", galleryId);
        		        intent.putExtra("image", imageName);
        		        startActivity(intent);		       
        			}
        		});
                
                idx += 1;
		    	r.moveToNext();
		    }
		    r.close();
		} else {
			galleryContainer.setVisibility(View.GONE);
			r.close();
		}
	    
	    // Closed only after the last read from the row; the click handlers work from the final
	    // copies made earlier.
	    c.close();
	}
	
	/**
	 * MapActivity requires this method; false reports that no route is drawn on the map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // The analytics session is started in onStart and ended in onStop, so each visible period
	    // of the activity is one paired session.
	    FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Stops the GPS updates requested in onCreate; without this call the listener would keep
	    // receiving fixes after the activity is gone.
	    mlocManager.removeUpdates(mlocListener);
	}
	
	// handle swipe back
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;

                // left to right swipe
                if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	onBackPressed();
                }
            } catch (Exception e) {
                // nothing
            }
            return false;
        }

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
    }
	
    /**
     * Runs on the main thread and writes the same fields that the route click handler reads.
     */
    public class mLocationListener implements LocationListener
    {
        public void onLocationChanged(Location loc)
        {
        	// Each fix overwrites the previous one, so the route uses the most recent position
        	// received.
        	currentLat = loc.getLatitude();
        	currentLng = loc.getLongitude();
        }
        public void onProviderDisabled(String provider)
        {
            // Shows a short notice when the GPS provider is switched off; the last stored position
            // is kept and still used by the route link.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.std_gps_status_disabled), 
            		Toast.LENGTH_SHORT ).show();
        }
        public void onProviderEnabled(String provider)
        {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.std_gps_status_enabled), 
            		Toast.LENGTH_SHORT ).show();
        }
        
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// do nothing
		}
    }	

	/**
	 * A map overlay that always holds exactly one item, the pin for this location.
	 */
	class mapMarker extends ItemizedOverlay<OverlayItem> {
		private final List<OverlayItem> locations = new ArrayList<OverlayItem>();
		private final Drawable marker; 

		public mapMarker(Drawable defaultMarker, int latitude, int longitude, String title, String snippet) {
			super(defaultMarker);
			marker = defaultMarker;
			GeoPoint myPlace = new GeoPoint(latitude, longitude);
			locations.add(new OverlayItem(myPlace, title, snippet));
			// populate() must run after the item is added; it calls size() and createItem() to
			// build the overlay's internal item list.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return locations.get(i);
		}

		@Override
		public int size() {
			return locations.size();
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			// The bounds are changed after super.draw, so later draws anchor the marker's bottom
			// centre on the point, replacing the top-left bounds set in onCreate.
			boundCenterBottom(marker);
		}
	}
}
