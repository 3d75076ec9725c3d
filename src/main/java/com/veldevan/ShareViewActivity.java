/*
 * Shows one item's title, description and optional remote picture, passed in as intent extras,
 * inside a header and body styled from app_settings, and offers two ways to share it. onCreate
 * reads the extras, restores the Facebook session into AppMain.mFacebook, builds the navbar and
 * boxes, and wires the two buttons. The Facebook button posts a feed dialog when the session is
 * valid and otherwise opens AccountViewActivity; the messaging button hands a plain-text send
 * intent to the system chooser. A left-to-right fling on the content container acts as back,
 * onResume extends the token when needed, and onStart/onStop bracket an analytics session.
 */
package com.veldevan;

import static com.veldevan.IPreferenceConstants.app_settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionStore;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ShareViewActivity extends Activity{

	public SharedPreferences mPrefs;
	
	private String mTitle;
    private String mDescription;
    private String mImage;
    private String imageUrl;
    public String mId;
    public String mUrl;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	String[] permissions= { 
            "publish_stream", "publish_checkins" };
	
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Fling thresholds in touch pixels, with velocity in pixels per second: a fling moving 150 px
	 * right, drifting 90 px vertically at 300 px/s goes back, while one moving only 100 px right
	 * does not.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_view_controller);
        
        // The detector only reports onFling because MyGestureDetector.onDown returns true, which
        // keeps the rest of the gesture flowing to it.
        gestureDetector = new GestureDetector(new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Since onDown returns true, the container consumes every down event here and
                // receives the following moves and the lift.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                return false;
            }
        };
        @SuppressWarnings("deprecation")
		LinearLayout scrollView = (LinearLayout) findViewById(R.id.content_container);
		scrollView.setOnTouchListener(gestureListener);
        
        // mDescription and mImage are dereferenced below, so the launching intent must supply
        // Description and Image, using empty strings when there is nothing to show.
        mId = getIntent().getStringExtra("Id");
        mUrl = getIntent().getStringExtra("Url");
    	mTitle = getIntent().getStringExtra("Title");
    	mDescription = getIntent().getStringExtra("Description");
    	mImage = getIntent().getStringExtra("Image");
        
        // The session is restored before the Facebook button checks isSessionValid.
        SessionStore.restore(AppMain.mFacebook, this);
        
		//HEADER
		float density = getResources().getDisplayMetrics().density;
		//navigation bar container
		LinearLayout headerContainer = (LinearLayout) findViewById(R.id.generic_header_container);
		// Tall navbars are scaled by 1.5 times the density, e.g. a height of 60 at density 2 gives
		// round(60 * 3) = 180 px; heights of 44 or less keep the layout's own height.
		if(Integer.parseInt(app_settings.get("app_navbar_height")) > 44){
			//increase height
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();
			params.height = Math.round(Integer.parseInt(app_settings.get("app_navbar_height")) * (density + (density/2))); //increase 50%
			headerContainer.setLayoutParams(params);
		}
		View header = getLayoutInflater().inflate(R.layout.navbar, null);
		
		//set background
		BitmapDrawable bg = (BitmapDrawable)Utilities.getImage(app_settings.get("app_std_navbar_image_bg"), getApplicationContext());
		header.setBackgroundDrawable(bg);
		// Colour settings are stored as hex digits without the leading '#', so it is prepended
		// before parsing.
		int tintColor = Color.parseColor("#" + app_settings.get("app_std_android_menu_tint_color"));
		//hide right button
		LinearLayout mSep3 = (LinearLayout) header.findViewById(R.id.sep_3);
		// Hides the right-hand separator of the inflated navbar.
		mSep3.setVisibility(View.GONE);
		//tint refresh button
		ImageButton mRefreshButton = (ImageButton) header.findViewById(R.id.btn_refresh);
		mRefreshButton.setColorFilter(tintColor);
		//insert
		headerContainer.addView(header);
				
		ImageView logoContainer = (ImageView) header.findViewById(R.id.logo_container);
		BitmapDrawable logoImg = (BitmapDrawable)Utilities.getImage(app_settings.get("app_logo"), getApplicationContext());
		// On screens with density below 1, the logo gets a fixed width of 119 px and a height that
		// wraps its image.
		if(density < 1){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoContainer.getLayoutParams();
			params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			params.width = 119;
			logoContainer.setLayoutParams(params);
		}
		logoContainer.setImageDrawable(logoImg);
		
		//set bg
		ImageView backgroundContainer = (ImageView) findViewById(R.id.background_container);
		BitmapDrawable containerBg = (BitmapDrawable)Utilities.getImage(app_settings.get("main_bg"), getApplicationContext());
		backgroundContainer.setImageDrawable(containerBg);
		backgroundContainer.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		
		//categories spinner
		Spinner mCategoryFilter = (Spinner) header.findViewById(R.id.spinner_filter);
		mCategoryFilter.setVisibility(View.GONE);
		mRefreshButton.setVisibility(View.GONE);
		
		//BODY
        
  		int margin = 10;
  		int borderWidth = 2;
  		int currentBorderRadius = Integer.parseInt(app_settings.get("app_std_border_radius"));
  		// Full-width mode removes the side margins, the border and the corner rounding, so the
  		// detail and share boxes run edge to edge.
  		if(app_settings.get("app_std_box_full_width").toUpperCase().equals("YES")){
  			margin = 0;
  			borderWidth = 0;
  			currentBorderRadius = 0;
  		}
  		////TITLE COLOR
  		int titleColor = Color.TRANSPARENT;
  		// The value "clear" in any letter case means transparent; any other value is parsed as
  		// hex, and Color.parseColor throws on a malformed string. The same rule applies to every
  		// colour setting below.
  		if(app_settings.get("app_std_title_color").toLowerCase().equals("clear")){
  			titleColor = Color.TRANSPARENT;
  		}else{
  			titleColor = Color.parseColor("#" + app_settings.get("app_std_title_color"));
  		}
  		////SUB TITLE COLOR
  		int subTitleColor = Color.TRANSPARENT;
  		if(app_settings.get("app_std_subtitle_color").toLowerCase().equals("clear")){
  			subTitleColor = Color.TRANSPARENT;
  		}else{
  			subTitleColor = Color.parseColor("#" + app_settings.get("app_std_subtitle_color"));
  		}
  		////BORDER COLOR
  		int currentBoxBorderColor = Color.TRANSPARENT;
  		if(app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")){
  			currentBoxBorderColor = Color.TRANSPARENT;
  		}else{
  			currentBoxBorderColor = Color.parseColor("#" + app_settings.get("app_std_box_border_color"));
  		}
  		// Border alpha follows the same "clear" test: 0 hides the border, 255 draws it fully
  		// opaque.
  		int currentBoxBorderAlpha = 0;
  		if(app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")){
  			currentBoxBorderAlpha = 0;
  		}else{
  			currentBoxBorderAlpha = 255;
  		}
  		////BOX BACKGROUND COLOR
  		int currentBoxColor = Color.TRANSPARENT;
  		if(app_settings.get("app_std_box_bg_color").toLowerCase().equals("clear")){
  			currentBoxColor = Color.TRANSPARENT;
  		}else{
  			currentBoxColor = Color.parseColor("#" + app_settings.get("app_std_box_bg_color"));
  		}
  		// The background alpha is stored as a fraction from 0 to 1, e.g. 0.8 becomes round(204.0)
  		// = 204.
  		int currentBoxAlfa = Math.round(Float.parseFloat(app_settings.get("app_std_box_bg_alpha")) * 255);
  		////IMAGE BORDER COLOR
  		int imageBorderColor = Color.TRANSPARENT;
  		if(app_settings.get("app_std_img_border_color").toLowerCase().equals("clear")){
  			imageBorderColor = Color.TRANSPARENT;
  		}else{
  			imageBorderColor = Color.parseColor("#" + app_settings.get("app_std_img_border_color"));
  		}
  		
  		//main container
  		RelativeLayout detailContainer = (RelativeLayout) findViewById(R.id.detail_container);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(margin, 10, margin, 10);
		detailContainer.setLayoutParams(params);
		detailContainer.setPadding(10, 10, 10, 10);
		//rounded corners
		float[] outerR = new float[] {currentBorderRadius, currentBorderRadius, currentBorderRadius, currentBorderRadius, currentBorderRadius, currentBorderRadius, currentBorderRadius, currentBorderRadius};
        RoundRectShape lvRect = new RoundRectShape(outerR, null, null);
        CustomShapeDrawable lvBg = new CustomShapeDrawable(lvRect, currentBoxColor, currentBoxBorderColor, currentBoxAlfa, currentBoxBorderAlpha, borderWidth);
        detailContainer.setBackgroundDrawable(lvBg);
  		//share box
		LinearLayout shareContainer = (LinearLayout) findViewById(R.id.share_container);
		// The share boxes reuse the detail box's side margin so their edges line up in both width
		// modes; a zero top margin lets the detail box's 10 px bottom margin set the gap.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		param.setMargins(margin, 0, margin, 10);
		shareContainer.setLayoutParams(param);
		shareContainer.setPadding(10, 10, 10, 10);
		//share other box
		LinearLayout shareOtherContainer = (LinearLayout) findViewById(R.id.share_other_container);
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		param2.setMargins(margin, 0, margin, 10);
		shareOtherContainer.setLayoutParams(param2);
		shareOtherContainer.setPadding(10, 10, 10, 10);
		
		
    	TextView tvTitle = (TextView) findViewById(R.id.title);
    	tvTitle.setTextColor(titleColor);
    	TextView tvSubTitle = (TextView) findViewById(R.id.subtitle);
    	tvSubTitle.setTextColor(subTitleColor);
    	
    	tvTitle.setText(mTitle);
    	tvSubTitle.setText(mDescription);
    	
    	// Font and size keys are optional; the font name is a file under the assets fonts folder,
    	// and the size goes through setTextSize, which takes scaled pixels.
    	if(app_settings.containsKey("app_std_title_box_font_android")){
    		Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + app_settings.get("app_std_title_box_font_android"));
    		tvTitle.setTypeface(tvTitleTypeface);
    	}
    	if(app_settings.containsKey("app_std_title_box_size")){
    		tvTitle.setTextSize(Float.valueOf(app_settings.get("app_std_title_box_size")));
    	}
    	if(app_settings.containsKey("app_std_subtitle_box_font_android")){
    		Typeface tvSubtitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + app_settings.get("app_std_subtitle_box_font_android"));
    		tvSubTitle.setTypeface(tvSubtitleTypeface);
    	}
    	if(app_settings.containsKey("app_std_subtitle_box_size")){
    		tvSubTitle.setTextSize(Float.valueOf(app_settings.get("app_std_subtitle_box_size")));
    	}
    	// An empty description hides the subtitle so it leaves no blank line.
    	if(mDescription.length() == 0){
    		tvSubTitle.setVisibility(View.GONE);
    	}
    	
    	ImageView pic = (ImageView) findViewById(R.id.pic);
    	pic.setBackgroundColor(imageBorderColor);
		// The URL is built from the user id, the standard image size and the image name; the
		// imageUrl field is also sent as the Facebook "picture" parameter.
		if(mImage.length() > 0){
			////DRAW IMAGE
	    	imageUrl = "http://cdn.media-host.example/" + AppMain.mUserId + "/" + IPreferenceConstants.STDIMAGESIZE + "/" + mImage;
			
			//With universal-image-loader
			DisplayImageOptions detailOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_icon)
					.cacheInMemory()
					.cacheOnDisc()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.build();
			
			// The options show the default icon for an empty URI, cache in memory and on disk, and
			// downsample by powers of two; every listener callback is empty.
			imageLoader.displayImage(imageUrl, pic, detailOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingComplete (String imageUri, View view, Bitmap loadedImage) {}
				
				@Override
				public void onLoadingCancelled (String imageUri, View view) {}
				
				@Override
				public void onLoadingFailed (String imageUri, View view, FailReason failReason) {}
	
				@Override
				public void onLoadingStarted (String imageUri, View view) {}
			});
		}else{
			pic.setVisibility(View.GONE);
		}
        
  		
		Button share_fb = (Button) findViewById(R.id.share_fb);
		Button share_messaging = (Button) findViewById(R.id.share_messaging);
		
		//share facebook
		share_fb.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// With a valid session, the feed dialog receives the title as both caption and
				// name, and its result goes to PostStatusDialogListener.
				if(AppMain.mFacebook.isSessionValid()){
					Bundle params = new Bundle();
			        params.putString("caption", mTitle);
			        params.putString("description", mDescription);
			        params.putString("picture", imageUrl);
			        params.putString("name", mTitle);
			        AppMain.mFacebook.dialog(ShareViewActivity.this, "feed", params, new PostStatusDialogListener());
				}else{
					////you must login
					Intent intent = new Intent(ShareViewActivity.this, AccountViewActivity.class);
					startActivity(intent);
				}
			}
		});
		//share messaging
		share_messaging.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				
				// The generic suggestion text is joined directly to the title with no separator.
				String shareBody = getResources().getString(R.string.std_suggest_generic_text)+""+mTitle;
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.std_link_share_by_message)));
			}
		});		
   }	
   
   public void onResume() {
		super.onResume();
		// AppMain.mFacebook is checked for null here, unlike in onCreate, before the token is
		// extended.
		if (AppMain.mFacebook != null && AppMain.mFacebook.isSessionValid()) {
			AppMain.mFacebook.extendAccessTokenIfNeeded(this, null);
		}
	   
	}
	
   	@Override
	protected void onStart() {
		super.onStart();
		// Starts the analytics session that onStop ends, so each visible period of the screen is
		// one session.
		FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Any exception raised while reading the events is swallowed and the fling is treated
			// as unhandled.
			try {
				//ignore mostly vertical swipes
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				
				// left to right swipe
				if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// A qualifying rightward fling behaves like the back key.
					onBackPressed();
				}
			} catch (Exception e) {
				// nothing
			}
			// Returns false even after going back, so the fling is reported as not consumed.
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Claiming the down event is what lets the detector see the whole gesture; returning
			// false would stop onFling from firing.
			return true;
		}	
	}
	
	/**
     * Post on wall notification
     */
    public class PostStatusDialogListener implements
            Facebook.DialogListener {
        /**
         * A successful post shows a short confirmation toast.
         */
        public void onComplete(Bundle values) {
        	int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.std_fb_publish_success_message), duration);
			toast.show();
        }
 
        /**
         * Facebook and dialog errors are only logged at verbose level, with no message to the
         * user.
         */
        public void onFacebookError(FacebookError e) {
        	Log.v("Facebook INTERNAL", e.toString());
        }
 
        public void onError(DialogError e) {
            Log.v("Facebook ", e.toString());
        }
 
        /**
         * A cancelled dialog gives no feedback.
         */
        public void onCancel() {
        	
        }
    }
	
	
}
