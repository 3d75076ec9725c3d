/*
 * Shows the details of one video on a screen styled entirely from the string settings map
 * IPreferenceConstants.app_settings. onCreate builds the header from an inflated navbar, reads the
 * video row from DatabaseHelper using the long "Id" extra, and fills the title, text, thumbnail
 * and two link rows (share and add to favorites) using colors, radii, alphas and fonts parsed from
 * the settings. The fields mId, mUrl, mTitle and mImage are filled from that row and read later by
 * the click handlers: the thumbnail opens the URL, the share link starts ShareViewActivity, and
 * the favorites link stores the id. A left-to-right fling on the content container goes back, and
 * onStart/onStop open and close an analytics session.
 */
package com.veldevan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.veldevan.db.DatabaseHelper;

public class VideoDetailsViewActivity extends Activity {
    /**
     * Shared image loader instance that fetches the thumbnail asynchronously in onCreate and calls
     * back when the bitmap is ready.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    // Gesture detection
    private GestureDetector gestureDetector;
    /**
     * Forwards every touch on the content container to gestureDetector, so swipes are recognised
     * over the whole detail area.
     */
    View.OnTouchListener gestureListener;

    /**
     * The four values below are set once from the database cursor in onCreate and kept as fields
     * because the cursor is closed before any click listener runs.
     */
    private String mId;
    private String mUrl;
    private String mTitle;

    /**
     * Swipe thresholds compared against raw MotionEvent coordinates (pixels) and onFling velocity
     * (pixels per second): the minimum horizontal travel, the largest vertical drift still counted
     * as horizontal, and the minimum horizontal speed.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private String mImage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must provide every id looked up below (content_container,
        // generic_header_container, detail_container, title, text, pic, video_thumb, share_button,
        // add_favorites_button, background_container).
        setContentView(R.layout.video_details_view_controller);

        // Gesture detection
        gestureDetector = new GestureDetector(new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
	            public boolean onTouch(View v, MotionEvent event) {
                // The detector only reaches onFling if it sees the whole touch sequence, which
                // depends on MyGestureDetector.onDown returning true.
                return gestureDetector.onTouchEvent(event);
			}
		};
        
        LinearLayout contentView = (LinearLayout) findViewById(R.id.content_container);
        contentView.setOnTouchListener(gestureListener);

        LinearLayout headerContainer = (LinearLayout)findViewById(R.id.generic_header_container);
        
        final float scale = getResources().getDisplayMetrics().density;        
        // The header height is only overridden when the configured navbar height exceeds 44; it is
        // scaled by 1.5 times the screen density, e.g. 50 at density 2 gives round(50 * 3) = 150
        // px. A non-numeric value makes parseInt throw.
        if(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) > 44) {
			RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();
			headerParams.height = Math.round( Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) * (scale + (scale / 2)) );
			headerContainer.setLayoutParams(headerParams);
		}
		
        View header = getLayoutInflater().inflate(R.layout.navbar, null);
        // The cast requires the settings image to load as a BitmapDrawable; any other Drawable
        // type would throw ClassCastException here.
        BitmapDrawable navbarBg = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"), getApplicationContext());
		header.setBackgroundDrawable(navbarBg);
		// Color settings are stored as hex without the leading '#', so it is prepended;
		// Color.parseColor accepts RRGGBB or AARRGGBB and throws IllegalArgumentException on
		// anything else.
		int tintColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color"));
		
		// This screen shows no separator, filter spinner or refresh button in the navbar; the
		// refresh button is tinted here and hidden further down together with the spinner.
		LinearLayout mSep3 = (LinearLayout) header.findViewById(R.id.sep_3);
		mSep3.setVisibility(View.GONE);
		ImageButton mRefreshButton = (ImageButton) header.findViewById(R.id.btn_refresh);		
		mRefreshButton.setColorFilter(tintColor);
		headerContainer.addView(header); 
        
		ImageView logoContainer = (ImageView) header.findViewById(R.id.logo_container);
		Drawable logoImg = Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"),getApplicationContext());
                	
		// On screens with density below 1 the logo is pinned to 119 px wide with wrapped height
		// instead of the layout's own size.
		if(scale < 1) {
			RelativeLayout.LayoutParams logoViewLayout = (RelativeLayout.LayoutParams) logoContainer.getLayoutParams();
			logoViewLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			logoViewLayout.width = 119;
			logoContainer.setLayoutParams(logoViewLayout);
		}
		logoContainer.setImageDrawable(logoImg);

		ImageView backgroundContainer = (ImageView) findViewById(R.id.background_container);
		BitmapDrawable containerBg = null;
		// A video-gallery-specific background, when configured, takes precedence over the generic
		// main_bg image.
		if(IPreferenceConstants.app_settings.containsKey("app_custom_videogalleries_bg")) {
			 containerBg = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_custom_videogalleries_bg"),getApplicationContext());
		} else {			
			containerBg = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"),getApplicationContext());	
		}
		
		backgroundContainer.setImageDrawable(containerBg);
		backgroundContainer.setScaleType(ImageView.ScaleType.CENTER_CROP);

		Spinner mCategoryFilter = (Spinner) header.findViewById(R.id.spinner_filter);
		mCategoryFilter.setVisibility(View.GONE);
		mRefreshButton.setVisibility(View.GONE);
		
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        // If the intent carries no "Id" extra, -1 is passed as the key. The cursor stays open
        // until the end of onCreate because the text and image columns are read again further
        // down.
        Cursor c = dbHelper.getVideoInfo(getIntent().getLongExtra("Id", -1));
        c.moveToFirst();
        
        mId = c.getString(c.getColumnIndex("uniqueid"));
        mUrl = c.getString(c.getColumnIndex("videourl"));
        mTitle = c.getString(c.getColumnIndex("name"));
        mImage = c.getString(c.getColumnIndex("image"));
                
        // Defaults are 10 px side margins and a 2 px border; when box full width is "YES" in any
        // letter case, margins, corner radius and stroke all drop to 0, so the boxes run edge to
        // edge with square corners and no border.
        int horizontalMargins = 10;
        int stroke = 2;        
        // Custom background with border
        int radius = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_border_radius"));    	
        if(IPreferenceConstants.app_settings.get("app_std_box_full_width").toUpperCase().equals("YES")) {
        	horizontalMargins = 0;
        	radius = 0;
        	stroke = 0;
        }
        
	    // Each color setting below follows the same rule: the word "clear" (any case) means fully
	    // transparent, otherwise the value is parsed as hex.
	    int titleFontColor = Color.TRANSPARENT;
	    if ( IPreferenceConstants.app_settings.get("app_std_title_color").toLowerCase().equals("clear")) {
	    	titleFontColor = Color.TRANSPARENT;
	    } else {
	    	titleFontColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_title_color"));
	    }
	    
	    int textFontColor = Color.TRANSPARENT;
	    if ( IPreferenceConstants.app_settings.get("app_std_text_color").toLowerCase().equals("clear")) {
	    	textFontColor = Color.TRANSPARENT;
	    } else {
	    	textFontColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_text_color"));
	    }
	    
	    
	    int boxBorderColor = Color.TRANSPARENT;
	    if ( IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")) {
			boxBorderColor = Color.TRANSPARENT;
	 	} else {
	 		boxBorderColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_box_border_color"));
	 	}
	    // The border alpha is 0 for a "clear" border color and 255 otherwise, and is passed to
	    // every CustomShapeDrawable built below along with the border color.
	    int alphaBorder = 255;
	    if ( IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")) {
		 	alphaBorder = 0;
		} else {
		 	alphaBorder  = 255; 	
		}
	    
		int boxLinkColor = Color.TRANSPARENT;
	    if ( IPreferenceConstants.app_settings.get("app_std_box_link_color").toLowerCase().equals("clear")) {
	    	boxLinkColor = Color.TRANSPARENT;
	    } else {
	    	boxLinkColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_box_link_color"));
	    }
	    	    
	    int boxColorBg = Color.TRANSPARENT;
	    if ( IPreferenceConstants.app_settings.get("app_std_box_bg_color").toLowerCase().equals("clear")) {
	 		boxColorBg = Color.TRANSPARENT;
	 	} else {
	 		boxColorBg = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_box_bg_color"));
	 	}
	    // Alpha settings are fractions scaled to 0–255 and rounded, e.g. "0.8" gives 204 and "0.5"
	    // gives round(127.5) = 128.
	    int boxColorAlpha = Math.round(Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_alpha")) * 255);
	    
	    int linkColorBg = Color.TRANSPARENT;
	    if ( IPreferenceConstants.app_settings.get("app_std_box_bg_link_color").toLowerCase().equals("clear")) {
	 		linkColorBg = Color.TRANSPARENT;
	 	} else {
	 		linkColorBg = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_box_bg_link_color"));
	 	}
	    int linkColorAlpha = Math.round(Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_link_alpha")) * 255);
	    	    
		BitmapDrawable shareIco = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_share_svc_ico"),getApplicationContext());		
		BitmapDrawable arrowIco = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_arrow_svc_ico"),getApplicationContext());
		BitmapDrawable favoriteIco = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_favorites_svc_ico"),getApplicationContext());
				
		//***************************************
		// Video details box
		//***************************************
        LinearLayout detailContainer = (LinearLayout) findViewById(R.id.detail_container);
        detailContainer.setPadding(10, 10, 10, 10);
        
        // RoundRectShape takes eight values, an x/y radius pair for each corner; all are set to
        // the same radius, and the null inset and inner radii give a solid rounded rectangle.
        float[] outerRadiiDetail = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
        RoundRectShape rrectDetail = new RoundRectShape(outerRadiiDetail, null, null);
        ShapeDrawable lvBg = new CustomShapeDrawable(rrectDetail, boxColorBg, boxBorderColor, boxColorAlpha, alphaBorder, stroke);

        detailContainer.setBackgroundDrawable(lvBg);                
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setTextColor(titleFontColor);
        
        TextView tvText = (TextView) findViewById(R.id.text);

        tvText.setTextColor(textFontColor);
        // Body text size is fixed at 12 dip regardless of settings.
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvTitle.setText(c.getString(c.getColumnIndex("name")));
        tvText.setText(c.getString(c.getColumnIndex("text")));
        // When the text column is empty the view is removed from layout so no blank gap is left
        // under the title.
        if(!(c.getString(c.getColumnIndex("text")).length() > 0)) {
        	tvText.setVisibility(View.GONE);
        }
        
        // Uppercase title
        if(IPreferenceConstants.app_settings.containsKey("app_std_title_table_uppercase")) {
			if(IPreferenceConstants.app_settings.get("app_std_title_table_uppercase").equalsIgnoreCase("YES")) {
				// mTitle holds the same "name" column set just above, so only the case changes.
				tvTitle.setText(mTitle.toUpperCase());				
			}
		}
		if(IPreferenceConstants.app_settings.containsKey("app_std_title_box_font_android")) {
			// Font files are loaded from the app's assets under fonts/ using the configured file
			// name.
			Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_title_box_font_android")); 
			tvTitle.setTypeface(tvTitleTypeface);
		}
		if(IPreferenceConstants.app_settings.containsKey("app_std_title_box_size")) {
			// The single-argument setTextSize interprets the configured number as scaled pixels
			// (sp).
			tvTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_box_size")).floatValue());
		}
		
	    // The detail box gets 5 px above and below and the side margin chosen by the full-width
	    // rule.
	    LinearLayout.LayoutParams detailViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		detailViewLayout.setMargins(horizontalMargins, 5, horizontalMargins, 5);
		detailContainer.setLayoutParams(detailViewLayout);
                
		//***************************************
		// Thumb picture
		//***************************************		
        ImageView pic = (ImageView) findViewById(R.id.pic);
        
        final RelativeLayout video_thumb = (RelativeLayout)findViewById(R.id.video_thumb);

		// A thumbnail is requested only when the image column is non-empty; the URL is built from
		// a fixed image host, AppMain.mUserId, a fixed 600x240c size segment and the stored image
		// name.
		if(c.getString(c.getColumnIndex("image")).length() > 0) {
            String url = "http://cdn.images.example/"+AppMain.mUserId+"/600x240c/"+c.getString(c.getColumnIndex("image"));
            // Images fall back to default_icon for an empty URI, are cached in memory and on disk,
            // and are downsampled by powers of two to reduce memory.
            DisplayImageOptions detailOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_icon)
            .cacheInMemory()
            .cacheOnDisc()
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build();       
            imageLoader.displayImage(url, pic, detailOptions, new ImageLoadingListener() {  					
					public void onLoadingStarted(String imageUri, View view) {}
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
					public void onLoadingCancelled(String imageUri, View view) {}
					// displayImage already puts the bitmap into pic; on success the same bitmap is
					// also set as the background of the surrounding video_thumb container.
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						Drawable drawable = new BitmapDrawable(loadedImage);
						video_thumb.setBackgroundDrawable(drawable);
					}				
            	});
		}
        
		// The thumbnail area is clickable even when no image was loaded; ACTION_VIEW with the
		// stored URL lets the system choose an app to play or open it.
		video_thumb.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
				}
        	});

		// Inflated with a null parent, so the row's own root layout params are not applied; it is
		// attached to shareContainer further down.
		View shareButton = getLayoutInflater().inflate(R.layout.cc_link_button, null);
		((TextView) shareButton.findViewById(R.id.link)).setText(getResources().getString(R.string.std_link_share));				
		((TextView) shareButton.findViewById(R.id.link)).setTextColor(boxLinkColor);
		((LinearLayout) shareButton.findViewById(R.id.separator)).setVisibility(View.GONE);
		((ImageView) shareButton.findViewById(R.id.icon)).setImageDrawable(shareIco);
		((ImageView) shareButton.findViewById(R.id.disclosure)).setImageDrawable(arrowIco);
		
		LinearLayout shareContainer = (LinearLayout)findViewById(R.id.share_button);		
		shareContainer.setPadding(1, 0, 1, 0);

	
		float[] outerRadiiShare = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		RoundRectShape rrectShare = new RoundRectShape(outerRadiiShare, null, null);
		// Link rows use the link background color and alpha instead of the box ones, but share the
		// same border color, border alpha, radius and stroke as the detail box.
		ShapeDrawable shareBg = new CustomShapeDrawable(rrectShare, linkColorBg, boxBorderColor, linkColorAlpha, alphaBorder, stroke);
		
		shareContainer.setBackgroundDrawable(shareBg);
 	                        
		LinearLayout.LayoutParams shareViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);		
		shareViewLayout.setMargins(horizontalMargins, 0, horizontalMargins, 5);

		shareContainer.setLayoutParams(shareViewLayout);
		shareContainer.addView(shareButton);

		View favoritesButton = getLayoutInflater().inflate(R.layout.cc_link_button, null);
		((TextView) favoritesButton.findViewById(R.id.link)).setText(getResources().getString(R.string.std_link_add_favorites));				
		((TextView) favoritesButton.findViewById(R.id.link)).setTextColor(boxLinkColor);
		((LinearLayout) favoritesButton.findViewById(R.id.separator)).setVisibility(View.GONE);
		((ImageView) favoritesButton.findViewById(R.id.icon)).setImageDrawable(favoriteIco);
		((ImageView) favoritesButton.findViewById(R.id.disclosure)).setImageDrawable(arrowIco);

		((TextView) shareButton.findViewById(R.id.link)).setOnClickListener(new View.OnClickListener() {					
						// The listener is on the link TextView only, so taps elsewhere in the row,
						// such as on the icon or arrow, do nothing.
						public void onClick(View v) {
							Intent intent = new Intent(VideoDetailsViewActivity.this, ShareViewActivity.class);
							intent.putExtra("Id",mId);
                                                        intent.putExtra("Url",mUrl);
                                                        intent.putExtra("Title",mTitle);
							// No description is passed to the share screen; it always receives an
							// empty string.
							intent.putExtra("Description","");
							intent.putExtra("Image",mImage);
							startActivity(intent);
						}
		});
		
		LinearLayout favoritesContainer = (LinearLayout)findViewById(R.id.add_favorites_button);
                favoritesContainer.setPadding(1, 0, 1, 0);

		float[] outerRadiiFavotites = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		RoundRectShape rrectFavorites = new RoundRectShape(outerRadiiFavotites, null, null);
		ShapeDrawable favoritesBg = new CustomShapeDrawable(rrectFavorites, linkColorBg, boxBorderColor, linkColorAlpha, alphaBorder, stroke);
		
		favoritesContainer.setBackgroundDrawable(favoritesBg);
		
		((TextView) favoritesButton.findViewById(R.id.link)).setOnClickListener(new View.OnClickListener() {					
				public void onClick(View v) {
					// Salva nei favoriti												    			
			    	DatabaseHelper mDbHelper = DatabaseHelper.getInstance(getApplicationContext());
			    	// Stores the video's unique id with type "video"; a false result is reported
			    	// to the user with the "already exists" message, true with the success
			    	// message.
			    	boolean status = mDbHelper.addFavorites(mId, "video");		
			    	if(status) {
			    		Toast.makeText(getApplicationContext(), getResources().getString(R.string.std_add_favorites_videos_success_message), Toast.LENGTH_SHORT).show();			    	    		
			    	} else {
			    		Toast.makeText(getApplicationContext(), getResources().getString(R.string.std_error_add_favorites_videos_error_exists_message), Toast.LENGTH_SHORT).show();			    	    							    		
			    	}
				}
		});
		
		LinearLayout.LayoutParams favoritesViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		favoritesViewLayout.setMargins(horizontalMargins, 0, horizontalMargins, 5);

		favoritesContainer.setLayoutParams(favoritesViewLayout);
		favoritesContainer.addView(favoritesButton);

		                
		// The same link font is applied to both the share and favorites labels.
		if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android")) {
			Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_box_link_font_android")); 
			((TextView) shareButton.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
			((TextView) favoritesButton.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
		}
		
		if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size")) {
			((TextView) shareButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")).floatValue());
			((TextView) favoritesButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")).floatValue());
		}

        // Closed only after the last column read, the image check on the thumbnail; closing it
        // earlier would break those reads.
        c.close();
	}

    @Override
    protected void onStart() 
    {
        super.onStart();
        // Starts an analytics session each time the screen becomes visible, using the key from
        // IPreferenceConstants; onStop ends it, so the two calls must stay paired.
        FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
    }
 
    @Override
    protected void onStop() 
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

	/**
	 * An inner class, so it can call the activity's onBackPressed and read the swipe constants.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
            	// A fling that drifts more than 250 px vertically is not treated as a horizontal
            	// swipe. Example: from (100,300) to (300,320) at 800 px/s has 20 px drift, 200 px
            	// travel (over 120) and speed over 200, so it goes back. Right-to-left flings are
            	// ignored.
            	if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                return false;
            // left to right swipe goes back
            if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            	onBackPressed();
            }  
            } catch (Exception e) {
            }
            // Returns false even after going back, and any exception thrown while reading the
            // events is swallowed, also ending in false.
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here claims the gesture at the down event, which lets the detector
            // receive the rest of the sequence and report the fling.
            return true;
        }
    }
}
