/*
 * Shows the detail screen for one service record. onCreate builds the themed navbar, the
 * background and the content box from string settings in IPreferenceConstants.app_settings. It
 * then reads the row whose id arrived in the "Id" intent extra through
 * DatabaseHelper.getServiceInfo, fills the title and text views, and loads an optional picture
 * from a remote URL with ImageLoader. A GestureDetector attached to the content container turns a
 * left-to-right fling into onBackPressed. onStart and onStop open and close a Flurry analytics
 * session.
 */
package com.veldevan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.veldevan.db.DatabaseHelper;

public class ServiceDetailsViewActivity extends Activity {
	
	/**
	 * Shared ImageLoader singleton, used below to fetch and cache the detail picture.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_details_view_controller);
		
		// Gesture detection
		gestureDetector = new GestureDetector(new MyGestureDetector());
		// Forwards every touch on the container to gestureDetector, which is assigned just above
		// so the field is set before any event arrives.
		gestureListener = new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	            return gestureDetector.onTouchEvent(event);
	        }
	    };
	    
	    LinearLayout scrollView = (LinearLayout)this.findViewById(R.id.content_container);
	    // Only the content container gets swipe handling, so a fling that starts on the navbar
	    // does not go back.
	    scrollView.setOnTouchListener(gestureListener);

		  //navbar
			LinearLayout headerContainer = (LinearLayout)findViewById(R.id.generic_header_container);
			
			//getting the display density
			final float scale = getResources().getDisplayMetrics().density;
			
			//resize the navbar if it is too big
			if(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height"))>44)
			{
				RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();
				// Height is the setting times 1.5 × density, and it applies only when the setting
				// is above 44. For example, 50 at density 2 gives round(50 × 3) = 150 px.
				params.height = Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height"))*(scale+scale/2));
				headerContainer.setLayoutParams(params);
			}
			
			
			// Inflated without a parent and attached to headerContainer only after its children
			// are configured.
			View header = getLayoutInflater().inflate(R.layout.navbar, null);
			//set navbar image
			BitmapDrawable bg = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"),this.getApplicationContext());
			header.setBackgroundDrawable(bg);
			
			// Settings store bare hex digits, so "#" is prefixed for Color.parseColor, which
			// throws on a malformed value.
			int action_bar_tint_color = android.graphics.Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color"));
			
			//hiding the separator before the refresh button
			LinearLayout mSep3 = (LinearLayout)header.findViewById(R.id.sep_3);
			// Hides the separator so that no divider is left next to the refresh button, which is
			// hidden further down.
			mSep3.setVisibility(View.GONE);
			ImageButton mRefreshButton = (ImageButton) header.findViewById(R.id.btn_refresh);
			mRefreshButton.setColorFilter(action_bar_tint_color);
			
			headerContainer.addView(header);
			
			
			//navbar logo
			ImageView logoContainer = (ImageView)header.findViewById(R.id.logo_container);
			BitmapDrawable img = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"),this.getApplicationContext());
			
			//resizing the logo image if using the low density device
			if (scale < 1) {
				RelativeLayout.LayoutParams logoViewLayout = (RelativeLayout.LayoutParams) logoContainer.getLayoutParams();
				logoViewLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				// On screens with density below 1, the logo is pinned to 119 px wide and its
				// height wraps its content.
				logoViewLayout.width = 119;
				logoContainer.setLayoutParams(logoViewLayout);
		     }
			logoContainer.setImageDrawable(img);

		//Background container
		ImageView backgroundContainer = (ImageView)findViewById(R.id.background_container);
		
		//Set the main background
		BitmapDrawable bmd = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"),this.getApplicationContext());
		backgroundContainer.setImageDrawable(bmd);
		// CENTER_CROP fills the whole view and crops the excess instead of letterboxing.
		backgroundContainer.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		//hiding category filter
		Spinner mCategoryFilter = (Spinner) header.findViewById(R.id.spinner_filter);
		mCategoryFilter.setVisibility(View.GONE);
		//hiding the refresh button
		mRefreshButton.setVisibility(View.GONE);
		  
			//Opening DB	
			DatabaseHelper dbHelper;
			dbHelper = DatabaseHelper.getInstance(this);
			
			//Retrieve the Id from intent.
			Intent i = getIntent();
			// Defaults to -1 when the intent carries no "Id" extra.
			long rowId = i.getLongExtra("Id", -1);
			
			// Get the cursor, positioned to the corresponding row in the result set
			Cursor c = dbHelper.getServiceInfo(rowId);
			// The getString calls below read the first row, so they rely on the query returning at
			// least one row.
			c.moveToFirst();
			int container_margin = 10;
			int rounded_corner_size = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_border_radius"));
			int border_width = 2;
			// Full-width mode, matched case-insensitively through toUpperCase, removes the side
			// margins, the corner rounding and the border.
			if(IPreferenceConstants.app_settings.get("app_std_box_full_width").toUpperCase().equals("YES"))
			{
				container_margin = 0;
				rounded_corner_size = 0;
				border_width = 0;
			}
			float scale2 = Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_alpha"));
			// Converts the 0–1 fraction in the settings to a 0–255 alpha. For example, 0.8 gives
			// 204 after rounding at background_alpha.
			float apha_scale_px = scale2*255f;
			
			
			int title_color;
			// The keyword "clear", in any letter case, means transparent; any other value is
			// parsed as hex.
			if(IPreferenceConstants.app_settings.get("app_std_title_color").toLowerCase().equals("clear")) 
	    	{
	    		title_color = Color.TRANSPARENT;
	    	}
	    	else
	    	{
	    		title_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_color"));
	    	}
			
			int text_color;
			if(IPreferenceConstants.app_settings.get("app_std_text_color").toLowerCase().equals("clear")) 
	    	{
	    		text_color = Color.TRANSPARENT;
	    	}
	    	else
	    	{
	    		text_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_text_color"));
	    	}
			
			//Set border color
			int border_color;
			if(IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")) 
	    	{
	    		border_color = Color.TRANSPARENT;
	    	}
	    	else
	    	{
	    		border_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_border_color"));
	    	}
			
			//Set border alpha
			int border_alpha;
			// The border is fully opaque unless its colour is "clear", in which case the alpha is
			// 0.
			if(IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")) 
	    	{
	    		border_alpha = 0;
	    	}
	    	else
	    	{
	    		border_alpha = 255;
	    	}			
			
			//set background color
			int background_color;
			if(IPreferenceConstants.app_settings.get("app_std_box_bg_color").toLowerCase().equals("clear")) 
	    	{
				background_color = Color.TRANSPARENT;
	    	}
	    	else
	    	{
	    		background_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_bg_color"));
	    	}
			
			//set background alpha
			int background_alpha = Math.round(apha_scale_px);
			
			LinearLayout container = (LinearLayout)findViewById(R.id.detail_container);
			container.setPadding(10, 10, 10, 10);
			// RoundRectShape takes eight values, an x/y radius pair for each of the four corners,
			// and all of them are set to the same size here.
			float[] radii = {rounded_corner_size, rounded_corner_size, rounded_corner_size, rounded_corner_size, rounded_corner_size, rounded_corner_size, rounded_corner_size, rounded_corner_size};
			RoundRectShape rr = new RoundRectShape(radii, null, null);            
			// CustomShapeDrawable receives the fill and border colours, their alphas and the
			// border width computed above.
			ShapeDrawable lvBg = new CustomShapeDrawable(rr,background_color,border_color, background_alpha, border_alpha, border_width);
			container.setBackgroundDrawable(lvBg);
			
			//Title : custom font setup
			TextView tvTitle = (TextView) findViewById(R.id.title);
			tvTitle.setTextColor(title_color);
			tvTitle.setText(c.getString(c.getColumnIndex("title")));
			TextView tvText = (TextView) findViewById(R.id.text);
			tvText.setTextColor(text_color);
			tvText.setText(c.getString(c.getColumnIndex("text")));
			// Sets a 12 dip default that the app_std_text_box_size setting below overrides when
			// present.
			tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			if(IPreferenceConstants.app_settings.containsKey("app_std_title_table_uppercase")&&IPreferenceConstants.app_settings.get("app_std_title_table_uppercase").equalsIgnoreCase("YES")){
				// Replaces the text set a few lines up with its uppercase form when the setting is
				// "YES".
				tvTitle.setText(c.getString(c.getColumnIndex("title")).toUpperCase());
				}
			if(IPreferenceConstants.app_settings.containsKey("app_std_title_box_font_android")){
				// Loads the font file from assets/fonts/ under the configured name.
				Typeface tvTitleTypeface = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_title_box_font_android"));
				tvTitle.setTypeface(tvTitleTypeface);
			}
			if(IPreferenceConstants.app_settings.containsKey("app_std_title_box_size")){
				// The one-argument setTextSize interprets the value in sp.
				tvTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_box_size")));
			}

			
			if(IPreferenceConstants.app_settings.containsKey("app_std_text_box_font_android")){
				Typeface tvHeaderTypeface = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_text_box_font_android"));
				tvText.setTypeface(tvHeaderTypeface);
			}
			if(IPreferenceConstants.app_settings.containsKey("app_std_text_box_size")){
				tvText.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_text_box_size")));
			}
			
			//set container margins
			LinearLayout.LayoutParams container_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
			// Vertical margins stay at 5. Horizontal margins are 10, or 0 in full-width mode.
			container_params.setMargins(container_margin,5,container_margin,5);
			container.setLayoutParams(container_params);

			//pic
			ImageView pic = (ImageView)findViewById(R.id.pic);
			
			// An empty image column hides the picture view entirely, so no request is made.
			if(c.getString(c.getColumnIndex("image")).length()>0)
			{

				 
				int image_height = 120;
				// Falls back to 120 unless the setting exists and is positive.
				if(IPreferenceConstants.app_settings.containsKey("app_std_detail_image_height") && Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_detail_image_height"))>0)
				{
					 image_height = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_detail_image_height"));
				}
				 LinearLayout.LayoutParams inLayout = (LinearLayout.LayoutParams) pic.getLayoutParams();
				 
				 //set image height
				if (scale < 1) 
				{
					// Low-density screens halve the height, so 120 becomes 60 px.
					inLayout.height = (int) (image_height*0.5f);
				}
				else
				{
					inLayout.height = image_height;
				}
				pic.setLayoutParams(inLayout);
				// Requests a 300-wide image at twice the view height with a "c" suffix. For
				// example, a height of 120 yields the path segment "300x240c".
				String url =  "http://cdn.builder-platform.example/" + AppMain.mUserId + "/300x" + (image_height*2) + "c/" + c.getString(c.getColumnIndex("image"));

				// Shows the default icon for an empty URI, caches in memory and on disk, and
				// decodes with power-of-two subsampling.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
		        .showImageForEmptyUri(R.drawable.default_icon)
		        .cacheInMemory()
		        .cacheOnDisc()
		        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		        .build();
				
				// Every callback is empty; displayImage itself puts the bitmap into pic.
				imageLoader.displayImage(url, pic, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			
			
			}
			else
			{
				pic.setVisibility(View.GONE);
				
			}

			// Closed only after every column read above, because reading a closed cursor throws.
			c.close();
			
		}
	
	@Override   
	protected void onStart() {  
	    super.onStart();  
	    // Starts the session here and ends it in onStop, so the two calls always come in pairs
	    // over the activity's visible lifetime.
	    FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);  
	}  

	@Override   
	protected void onStop() {  
	    super.onStop();  
	    FlurryAgent.onEndSession(this);  
	}
	/**
	 * Assigned in onCreate before it is used by gestureListener.
	 */
	private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    /**
     * Distances are in pixels, as MotionEvent coordinates are, and velocity is in pixels per
     * second.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * Kept as an inner (non-static) class so onFling can call the activity's onBackPressed.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Any exception raised while comparing the two events is swallowed, and the fling is
            // then reported as unhandled.
            try {
                // A fling that drifts more than 250 px vertically is ignored as a non-horizontal
                // gesture.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                {
                	
                }
                // left to right swipe goes back
                else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                    // For example, a fling from x=100 to x=300 travels 200 > 120 px, and at a
                    // speed above 200 px/s it goes back.
                    onBackPressed();
                }
            } catch (Exception e) {
                // nothing
            }
            // Returns false even after going back, so the fling is never reported as consumed.
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down makes the touch listener claim the gesture, so the later move
            // and up events needed to detect a fling reach the detector.
            return true;
        }

}
	}
