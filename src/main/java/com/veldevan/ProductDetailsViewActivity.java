/*
 * Shows one product's details, read from the local database row whose id arrives as the long "Id"
 * intent extra, with every colour, size, font and image taken from the string map
 * IPreferenceConstants.app_settings. onCreate does all the work in one pass: it builds the navbar
 * header and background, reads the product cursor, styles and fills the text views, adds share,
 * favorites and optional website link boxes, then loads up to six related-image thumbnails and the
 * main picture through the shared ImageLoader before closing both cursors. Click listeners open
 * ShareViewActivity, ImagesGalleryActivity or a browser, or add a favorite through DatabaseHelper.
 * A right swipe on the content container goes back through MyGestureDetector, and onStart/onStop
 * open and close an analytics session.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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

/**
 * Every view is built once in onCreate. Apart from the helpers and gesture objects held in fields,
 * state survives only inside the click listeners, which capture final copies of cursor values.
 */
public class ProductDetailsViewActivity extends Activity
{
	/**
	 * Swipe limits in raw touch units, used by onFling: horizontal travel must exceed 120,
	 * vertical drift must stay within 250, and horizontal speed must exceed 200.
	 */
	private static final int SWIPE_MIN_DISTANCE 		= 120;
    private static final int SWIPE_MAX_OFF_PATH 	    = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY 	= 200;
	
	/**
	 * Gets its events only through gestureListener, which is attached to the content container in
	 * onCreate.
	 */
	private GestureDetector gestureDetector;
	/**
	 * Passes every touch on the content container to gestureDetector and returns its result, so
	 * the container keeps getting the gesture's later events only when the detector consumes
	 * ACTION_DOWN (see onDown).
	 */
	View.OnTouchListener gestureListener;
	
	/**
	 * Set in onCreate and kept so the favorites click listener can call addFavorites later.
	 */
	DatabaseHelper dbHelper;
	/**
	 * Screen density factor from DisplayMetrics, used to scale the navbar height and to shrink the
	 * logo and picture sizes on screens below density 1.
	 */
	float density;
	/**
	 * Process-wide ImageLoader singleton. Thumbnail and main picture loads all go through it with
	 * memory and disc caching enabled.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Must run before setContentView and before any findViewById call below.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.products_details_view_controller);
		
		// Gesture detection
	    gestureDetector     = new GestureDetector(new MyGestureDetector());
	    // Anonymous listener that reads gestureDetector at touch time, so the field only has to be
	    // set before the first touch.
	    gestureListener     = new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	            return gestureDetector.onTouchEvent(event);
	        }
	    };
	    
	    LinearLayout contentView= (LinearLayout) findViewById(R.id.content_container);
	    contentView.setOnTouchListener(gestureListener);
	    
	    LinearLayout lyt_header = (LinearLayout) findViewById(R.id.generic_header_container);
	    
	    // For example, density 2.0 on an xhdpi screen or 0.75 on ldpi; the density < 1 checks
	    // below pick out the second case.
	    density = ProductDetailsViewActivity.this.getResources().getDisplayMetrics().density;
	    
	    // Only navbar heights above 44 resize the header; 44 or less keeps the layout's own
	    // height. The setting is parsed as an int, so a non-numeric value throws
	    // NumberFormatException.
	    if (Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) > 44)
	    {	    
	    	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lyt_header.getLayoutParams();
		    // The height is scaled by 1.5 × density, e.g. a setting of 50 at density 2.0 gives
		    // round(50 × 3.0) = 150 px.
		    layoutParams.height = Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) * (density+density/2f));
		    lyt_header.setLayoutParams(layoutParams);
	    }
		
		// Inflate navbar header
		View header                             = getLayoutInflater().inflate(R.layout.navbar, null);
		// The cast assumes Utilities.getImage returns a BitmapDrawable for this setting; any other
		// Drawable type throws ClassCastException.
		BitmapDrawable navBackgroundDrawable    = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"), getApplicationContext());
		header.setBackgroundDrawable(navBackgroundDrawable);
		// The setting holds hex digits without the '#', which is prepended here; Color.parseColor
		// throws IllegalArgumentException on a malformed value.
		int androidMenuColor                    = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color"));
		
		LinearLayout mSep3                      = (LinearLayout) header.findViewById(R.id.sep_3);
    	// Hides the third separator of the inflated navbar on this screen.
    	mSep3.setVisibility(View.GONE);
		
		ImageButton mRefreshButton              = (ImageButton) header.findViewById(R.id.btn_refresh);
        mRefreshButton.setColorFilter(androidMenuColor);
		
		// The header is attached before its logo is set; findViewById on header still works
		// because it searches the inflated tree directly.
		lyt_header.addView(header);
		
		// Load the logo icon
		ImageView logoView                      = (ImageView) header.findViewById(R.id.logo_container);
	    Drawable logoDrawable                   = Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"), getApplicationContext());
	    
	    // On screens below density 1 the logo gets a fixed width of 119 px and a wrapped height,
	    // in place of the layout's values.
	    if (density < 1)
        {
	    	RelativeLayout.LayoutParams mLogoLayoutParams = (RelativeLayout.LayoutParams)logoView.getLayoutParams();
            mLogoLayoutParams.height            = RelativeLayout.LayoutParams.WRAP_CONTENT;
            mLogoLayoutParams.width             = 119;
            logoView.setLayoutParams(mLogoLayoutParams);
        }
	    
	    logoView.setImageDrawable(logoDrawable);
	    
	    ImageView bkg_container                 = (ImageView) findViewById(R.id.background_container);
		BitmapDrawable mBackgroundDrawable      = null;
		
		// A product-specific background, when configured, wins over the generic "main_bg" image.
		if (IPreferenceConstants.app_settings.containsKey("app_custom_product_bg"))
			mBackgroundDrawable                 = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_custom_product_bg"), getApplicationContext());
		else
			mBackgroundDrawable                 = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"), getApplicationContext());
		
		bkg_container.setImageDrawable(mBackgroundDrawable);
	    // CENTER_CROP fills the whole container and trims whatever overflows, keeping the aspect
	    // ratio.
	    bkg_container.setScaleType(ScaleType.CENTER_CROP);
	    
	    //Remove default dropdown
	    Spinner mSpinner                        = (Spinner) header.findViewById(R.id.spinner_filter);
	    mSpinner.setVisibility(View.GONE);
	    mRefreshButton.setVisibility(View.GONE);
	    
	    // Shared DatabaseHelper instance, also kept in the field for the favorites listener.
	    dbHelper = DatabaseHelper.getInstance(this);
		// A missing "Id" extra makes the lookup use -1.
		Cursor c = dbHelper.getProductsDetail(this.getIntent().getLongExtra("Id", -1));
		// Positions on the first row; every c.getString below reads that row, so the query is
		// expected to return at least one row.
		c.moveToFirst();
		
		// Dynamic content
		int marginLeftRight				= 10;
		// Defaults in raw pixels; the border radius comes from settings and must parse as an int.
		int std_border_width			= 2;
		int std_border_radius			= Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_border_radius"));
		
		//If full width set zero margins
		if (IPreferenceConstants.app_settings.get("app_std_box_full_width").toUpperCase().equals("YES"))
		{
			marginLeftRight				= 0;
			std_border_width			= 0;
			std_border_radius			= 0;
		}
		
		// Each colour setting accepts "clear" (any case) for Color.TRANSPARENT; anything else is
		// parsed as hex after a '#' is prepended.
		int std_title_color				= IPreferenceConstants.app_settings.get("app_std_title_color").toLowerCase().equals("clear") ? Color.TRANSPARENT : Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_color"));
		int std_subtitle_color			= IPreferenceConstants.app_settings.get("app_std_subtitle_color").toLowerCase().equals("clear") ? Color.TRANSPARENT : Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_subtitle_color"));
		int std_text_color				= IPreferenceConstants.app_settings.get("app_std_text_color").toLowerCase().equals("clear") ? Color.TRANSPARENT : Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_text_color"));
		int std_border_color			= IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear") ? Color.TRANSPARENT : Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_border_color"));
		// The border alpha follows the border colour: 0 for "clear", otherwise fully opaque 255.
		int std_border_alpha			= IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear") ? 0 : 255;
		int std_box_link_color          = IPreferenceConstants.app_settings.get("app_std_box_link_color").toLowerCase().equals("clear") ? Color.TRANSPARENT : Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_link_color"));
		int std_box_bg_color			= IPreferenceConstants.app_settings.get("app_std_box_bg_color").toLowerCase().equals("clear") ? Color.TRANSPARENT : Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_bg_color"));
		int std_label_color				= IPreferenceConstants.app_settings.get("app_std_label_color").toLowerCase().equals("clear") ? Color.TRANSPARENT : Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_label_color"));
		// Alpha settings are fractions scaled to 0–255, e.g. "0.8" gives round(204.0) = 204;
		// values outside 0–1 give alphas outside that range.
		int std_box_bg_alpha			= Math.round(Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_alpha")) * 255);
		int std_box_bg_link_color       = IPreferenceConstants.app_settings.get("app_std_box_bg_link_color").toLowerCase().equals("clear") ? Color.TRANSPARENT : Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_bg_link_color"));
		int std_box_bg_link_alpha       = Math.round(Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_link_alpha")) * 255);
		
		// Icon drawables for the price and category rows and the share, favorites and website link
		// boxes, plus the disclosure arrow shared by all three link boxes.
		BitmapDrawable price_img 		= (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_price_svc_ico"), getApplicationContext());
		BitmapDrawable folder_img 		= (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_category_svc_ico"), getApplicationContext());
		BitmapDrawable disclosure_indicator = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_arrow_svc_ico"), getApplicationContext());
		BitmapDrawable share_img		= (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_share_svc_ico"), getApplicationContext());
		BitmapDrawable favorites_img	= (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_favorites_svc_ico"), getApplicationContext());
		BitmapDrawable world_img		= (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_web_svc_ico"), getApplicationContext());
        
        LinearLayout detailContainer	= (LinearLayout) findViewById(R.id.detail_container);
        // setPadding takes raw pixels, so this padding does not scale with density.
        detailContainer.setPadding(10, 10, 10, 10);
        
        // Eight radii, an x and a y for each of the four corners. All are the same value, so each
        // corner is evenly rounded; the null inset and inner radii give a filled shape with no
        // hole.
        RoundRectShape rr1              = new RoundRectShape(new float[]{std_border_radius, std_border_radius,std_border_radius,std_border_radius, std_border_radius,std_border_radius,std_border_radius, std_border_radius}, null, null);
		// CustomShapeDrawable gets the fill colour, border colour, their two alphas and the border
		// width. The same pattern builds the backgrounds of the three link boxes below, with the
		// link fill colour and alpha.
		ShapeDrawable std_bg            = new CustomShapeDrawable(rr1, std_box_bg_color, std_border_color, std_box_bg_alpha, std_border_alpha, std_border_width);
		detailContainer.setBackgroundDrawable(std_bg);
		
		TextView tvTitle				= (TextView) findViewById(R.id.title);
		tvTitle.setTextColor(std_title_color);
		
		// An optional title overlay replaces the title's text colour set just above and adds a
		// background colour; it applies only when the key exists and equals "YES", ignoring case.
		if (IPreferenceConstants.app_settings.containsKey("app_detail_title_overlay") && IPreferenceConstants.app_settings.get("app_detail_title_overlay").equalsIgnoreCase("YES"))
		{
			int std_title_overlay_color     = IPreferenceConstants.app_settings.get("app_detail_title_overlay_color").toLowerCase().equals("clear") ? Color.TRANSPARENT : Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_detail_title_overlay_color"));
			int std_title_overlay_font_color= IPreferenceConstants.app_settings.get("app_detail_title_overlay_font_color").toLowerCase().equals("clear") ? Color.TRANSPARENT : Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_detail_title_overlay_font_color"));
		
			tvTitle.setBackgroundColor(std_title_overlay_color);
			tvTitle.setTextColor(std_title_overlay_font_color);
		}
		
		TextView tvSubTitle				= (TextView) findViewById(R.id.subtitle);
		tvSubTitle.setTextColor(std_subtitle_color);
		
		TextView tvPrice				= (TextView) findViewById(R.id.price);
		tvPrice.setTextColor(std_label_color);
		
		TextView tvCategory				= (TextView) findViewById(R.id.category);
		tvCategory.setTextColor(std_label_color);
		
		ImageView svcPrice				= (ImageView) findViewById(R.id.detail_icon_1);
		svcPrice.setImageDrawable(price_img);

		ImageView svcCategory			= (ImageView) findViewById(R.id.detail_icon_2);
		svcCategory.setImageDrawable(folder_img);
		
		TextView tvText					= (TextView) findViewById(R.id.text);
		tvText.setTextColor(std_text_color);
		tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        
        // Fills the text views from the cursor's current row. getColumnIndex returns -1 for an
        // unknown column name, which makes getString fail.
        tvTitle.setText(c.getString(c.getColumnIndex("title")));
        tvSubTitle.setText(c.getString(c.getColumnIndex("subtitle")));
        tvPrice.setText(c.getString(c.getColumnIndex("price")));
        tvCategory.setText(c.getString(c.getColumnIndex("category")));
        tvText.setText(c.getString(c.getColumnIndex("text")));
        
        if (IPreferenceConstants.app_settings.containsKey("app_std_title_table_uppercase") && IPreferenceConstants.app_settings.get("app_std_title_table_uppercase").equalsIgnoreCase("YES"))
			tvTitle.setText(c.getString(c.getColumnIndex("title")).toUpperCase());
        
        //Load fonts for label
        if (IPreferenceConstants.app_settings.containsKey("app_std_title_box_font_android")) 
        {
			// Font files are looked up under the assets "fonts/" folder by the configured file
			// name; createFromAsset throws a RuntimeException when the asset cannot be loaded.
			Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_title_box_font_android"));
			tvTitle.setTypeface(tf);
		}
        if (IPreferenceConstants.app_settings.containsKey("app_std_title_box_size"))
        	tvTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_box_size")));
        
        if (IPreferenceConstants.app_settings.containsKey("app_std_subtitle_box_font_android"))
        {
			Typeface tfs = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_subtitle_box_font_android"));
			tvSubTitle.setTypeface(tfs);
		}
        if (IPreferenceConstants.app_settings.containsKey("app_std_subtitle_box_size"))
        	tvSubTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_subtitle_box_size")));
        
        if (IPreferenceConstants.app_settings.containsKey("app_std_label_box_font_android"))
        {
			Typeface tfl = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_label_box_font_android"));
			// One label typeface is shared by the price and category views.
			tvPrice.setTypeface(tfl);
			tvCategory.setTypeface(tfl);
		}
        
        if (IPreferenceConstants.app_settings.containsKey("app_std_text_box_font_android"))
        {
			Typeface tfs = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_text_box_font_android"));
			tvText.setTypeface(tfs);
		}
        if (IPreferenceConstants.app_settings.containsKey("app_std_text_box_size"))
        	tvText.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_text_box_size")));
        		
		// Margins are in raw pixels: marginLeftRight on the sides (10, or 0 when full width) and 5
		// above and below.
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mLayoutParams.setMargins(marginLeftRight, 5, marginLeftRight, 5);
		detailContainer.setLayoutParams(mLayoutParams);
	    
	    //Share text view
	    View box_button                                     = getLayoutInflater().inflate(R.layout.cc_link_button, null);
	    ((TextView) box_button.findViewById(R.id.link)).setText(ProductDetailsViewActivity.this.getResources().getString(R.string.std_link_share));
        ((TextView) box_button.findViewById(R.id.link)).setTextColor(std_box_link_color);
        
        LinearLayout mSeparator                             = (LinearLayout) box_button.findViewById(R.id.separator);
    	mSeparator.setVisibility(View.GONE);
    	
		((ImageView) box_button.findViewById(R.id.icon)).setImageDrawable(share_img);
		((ImageView) box_button.findViewById(R.id.disclosure)).setImageDrawable(disclosure_indicator);
	    
	    LinearLayout shareButtonContainer                   = (LinearLayout) findViewById(R.id.share_button);
	    // One pixel of horizontal padding keeps the box content just inside the drawn border.
	    shareButtonContainer.setPadding(1, 0, 1, 0);
	    
	    RoundRectShape rr_share                             = new RoundRectShape(new float[]{std_border_radius, std_border_radius, std_border_radius, std_border_radius,std_border_radius,std_border_radius,std_border_radius, std_border_radius}, null, null);
	    ShapeDrawable shape_bg_share                        = new CustomShapeDrawable(rr_share, std_box_bg_link_color, std_border_color, std_box_bg_link_alpha, std_border_alpha, std_border_width);
	    shareButtonContainer.setBackgroundDrawable(shape_bg_share);
	    
	    LinearLayout.LayoutParams mLayoutParamsShareButton  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Link boxes use a 0 top margin and a 5 bottom margin, so stacked boxes sit 5 px apart.
		mLayoutParamsShareButton.setMargins(marginLeftRight, 0, marginLeftRight, 5);
		shareButtonContainer.setLayoutParams(mLayoutParamsShareButton);
	    
	    // The inflated button is added into a container already in the layout, taking on that
	    // container's background and margins.
	    shareButtonContainer.addView(box_button);
	    
	    //Favorites text view
	    View favorites_button = getLayoutInflater().inflate(R.layout.cc_link_button, null);
	    ((TextView) favorites_button.findViewById(R.id.link)).setText(ProductDetailsViewActivity.this.getResources().getString(R.string.std_link_add_favorites));
        ((TextView) favorites_button.findViewById(R.id.link)).setTextColor(std_box_link_color);
        
        LinearLayout mSeparator2                                = (LinearLayout) favorites_button.findViewById(R.id.separator);
    	mSeparator2.setVisibility(View.GONE);
    	
		((ImageView) favorites_button.findViewById(R.id.icon)).setImageDrawable(favorites_img);
		((ImageView) favorites_button.findViewById(R.id.disclosure)).setImageDrawable(disclosure_indicator);
	    
	    //Retrive share parameters
	    final String mId                    = c.getString(c.getColumnIndex("uniqueid"));
	    final String mUrl                   = c.getString(c.getColumnIndex("url"));
	    final String mTitle                 = c.getString(c.getColumnIndex("title"));
	    final String mDescription           = c.getString(c.getColumnIndex("subtitle"));
	    final String mImage                 = c.getString(c.getColumnIndex("image"));
	    
	  	((TextView)box_button.findViewById(R.id.link)).setOnClickListener(new OnClickListener()
	    {
			// The "Id" extra sent here is the product's uniqueid string, not the long row id this
			// activity received.
			@Override
	        public void onClick( View v )
	        {
				Intent intent = new Intent(ProductDetailsViewActivity.this, ShareViewActivity.class);
  	    		intent.putExtra("Id", mId);
  	    		intent.putExtra("Url", mUrl);
  	    		intent.putExtra("Title", mTitle);
  	    		intent.putExtra("Description", mDescription);
  	    		intent.putExtra("Image", mImage);
  	    		ProductDetailsViewActivity.this.startActivity(intent);
			}
	    });
	    
	    LinearLayout addFavoritesContainer = (LinearLayout) findViewById(R.id.add_favorites_button);
	    addFavoritesContainer.setPadding(1, 0, 1, 0);
        
	    RoundRectShape rr4      = new RoundRectShape(new float[]{std_border_radius, std_border_radius,std_border_radius, std_border_radius,std_border_radius,std_border_radius,std_border_radius, std_border_radius}, null, null);
	    ShapeDrawable shape_bg  = new CustomShapeDrawable(rr4, std_box_bg_link_color, std_border_color, std_box_bg_link_alpha, std_border_alpha, std_border_width);
        addFavoritesContainer.setBackgroundDrawable(shape_bg);
	    
        ((TextView) favorites_button.findViewById(R.id.link)).setOnClickListener(new OnClickListener()
        {
			@Override
	        public void onClick( View v )
	        {
	            // addFavorites returns false when it does not add the product; that case shows the
	            // "already exists" message.
	            if (dbHelper.addFavorites(mId, "product"))
	                Toast.makeText(getApplicationContext(), ProductDetailsViewActivity.this.getResources().getString(R.string.std_add_favorites_product_success_message), Toast.LENGTH_SHORT).show();
	            else
	                Toast.makeText(getApplicationContext(), ProductDetailsViewActivity.this.getResources().getString(R.string.std_error_add_favorites_product_error_exists_message), Toast.LENGTH_SHORT).show();
	        }
	    });
	    
	    LinearLayout.LayoutParams mLayoutParamsFavoritesButton  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	    mLayoutParamsFavoritesButton.setMargins(marginLeftRight, 0, marginLeftRight, 5);
	    addFavoritesContainer.setLayoutParams(mLayoutParamsFavoritesButton);
        
		addFavoritesContainer.addView(favorites_button);
		
		//Load fonts for links
		if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android")) 
		{
			Typeface tfl = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
			((TextView) box_button.findViewById(R.id.link)).setTypeface(tfl);
			((TextView) favorites_button.findViewById(R.id.link)).setTypeface(tfl);
		}
		if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size"))
		{
			((TextView) box_button.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")));
			((TextView) favorites_button.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")));
		}
        
	  	// The container for the optional website box is styled like the other link boxes whether
	  	// or not a website button is added to it.
	  	LinearLayout contactsButtonContainer                    = (LinearLayout) findViewById(R.id.contacts_button);
	  	LinearLayout.LayoutParams mLayoutParamsContactsButton   = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	  	mLayoutParamsContactsButton.setMargins(marginLeftRight, 0, marginLeftRight, 5);
	  	contactsButtonContainer.setLayoutParams(mLayoutParamsContactsButton);
	    contactsButtonContainer.setPadding(1, 0, 1, 0);
	    
	    RoundRectShape rr4b                     = new RoundRectShape(new float[]{std_border_radius, std_border_radius,std_border_radius, std_border_radius,std_border_radius,std_border_radius,std_border_radius, std_border_radius}, null, null);
		ShapeDrawable shape_bgb                 = new CustomShapeDrawable(rr4b, std_box_bg_link_color, std_border_color, std_box_bg_link_alpha, std_border_alpha, std_border_width);
	    contactsButtonContainer.setBackgroundDrawable(shape_bgb);
	    
	    //Website text view
	    final String mWebsite           = c.getString(c.getColumnIndex("url"));
	    
	    if (mWebsite.length() > 0)
	    {
	    	View website_button                     = getLayoutInflater().inflate(R.layout.cc_link_button, null);
	    	((TextView) website_button.findViewById(R.id.link)).setText(R.string.std_link_website);
	        ((TextView) website_button.findViewById(R.id.link)).setTextColor(std_box_link_color);
	        
	        LinearLayout mSeparator3                              = (LinearLayout) website_button.findViewById(R.id.separator);
	    	mSeparator3.setVisibility(View.GONE);
	    	
			((ImageView) website_button.findViewById(R.id.icon)).setImageDrawable(world_img);
			((ImageView) website_button.findViewById(R.id.disclosure)).setImageDrawable(disclosure_indicator);
		    
		    ((TextView) website_button.findViewById(R.id.link)).setOnClickListener(new OnClickListener() 
		    {
				@Override
		        public void onClick( View v )
		        {
						// Sends the raw stored URL to the system as a VIEW intent, so the app that
						// opens it depends on the URL's scheme.
						Intent openWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(mWebsite));
			          	ProductDetailsViewActivity.this.startActivity(openWeb);
				}
		    });
		    
		    if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android")) 
			{
				Typeface tft = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
				((TextView) website_button.findViewById(R.id.link)).setTypeface(tft);
			}
	        if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size"))
	        	((TextView) website_button.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")));
	        
	        contactsButtonContainer.addView(website_button);
	    }
	    
	    // Empty subtitle or category values hide their views; an empty category also hides the
	    // category icon.
	    if (c.getString(c.getColumnIndex("subtitle")).length() == 0)
			tvSubTitle.setVisibility(View.GONE); 
	    
	    if (c.getString(c.getColumnIndex("category")).length() == 0)
	    {
			tvCategory.setVisibility(View.GONE); 
			svcCategory.setVisibility(View.GONE);
	    }

		int avatar_size     = 190;
		
		if (density < 1)
        {
            avatar_size     = (int)(avatar_size * 0.5f);
        }
        
		RelativeLayout gallery_container= (RelativeLayout) findViewById(R.id.gallery);
		
		//Add relation image
		Cursor r                        = dbHelper.getRelatedImages(c.getString(c.getColumnIndex("uniqueid")));
		r.moveToFirst();

		int idx                         = 0;
		
		final ImageView bigPicture      = (ImageView) findViewById(R.id.picture);

		// Six fixed thumbnail slots from the layout. The loop below fills them in order, and
		// unused slots keep their layout content.
		int [] thumbId                  =  new int [] { R.id.thumb1, R.id.thumb2, R.id.thumb3, R.id.thumb4,  R.id.thumb5,  R.id.thumb6 };
		
		// Takes the "gid" of the last row shown; it stays empty when there are no related images.
		String galleryId = "";
		
		// With no related rows the gallery container is hidden; both branches close the cursor.
		if (r.getCount() > 0)
		{	
			// At most six thumbnails fit in the layout
			while (idx < 6)
			{
				// Stops early when the cursor runs out before six thumbnails, e.g. three rows fill
				// thumb1 to thumb3 and then break.
				if (!r.isAfterLast())
		        {
					//Initialiaze view
					final String thumbImage      = r.getString(r.getColumnIndex("image"));
					galleryId                    = r.getString(r.getColumnIndex("gid"));
					ImageView thumbImage_tmp     = (ImageView) findViewById(thumbId[idx]);
		            
			        // Thumbnails always use a fixed 300x300c path segment; the same URL is reused
			        // for the big picture when a thumbnail is tapped.
			        final String thumbPath       = "http://cdn.appbuilder.example/" + AppMain.mUserId + "/300x300c/" + thumbImage;
			        
			        // Options shared by the thumbnail and its click handler: a default icon for an
			        // empty URI, memory and disc caching, and power-of-two downsampling when
			        // decoding.
			        final DisplayImageOptions options = new DisplayImageOptions.Builder()
		    		.showImageForEmptyUri(R.drawable.default_icon)
		    		.cacheInMemory()
		    		.cacheOnDisc()
		    		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		    		.build();
				
					// Loads asynchronously into the thumbnail slot; every listener callback is
					// empty, so load failures have no effect beyond what the options set.
					imageLoader.displayImage(thumbPath, thumbImage_tmp, options, new ImageLoadingListener() 
					{	
						@Override
						public void onLoadingStarted(String imageUri, View view) 
						{
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) 
						{
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
						{
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) 
						{
						}
					});
					
					thumbImage_tmp.setOnClickListener(new OnClickListener() 
			        {
						@Override
			            public void onClick( View v )
			            {
							// Stores the tapped image's file name on bigPicture, where the big
							// picture's click handler reads it as the "image" extra.
							bigPicture.setTag(thumbImage);
							
							imageLoader.displayImage(thumbPath, bigPicture, options, new ImageLoadingListener() 
							{	
								@Override
								public void onLoadingStarted(String imageUri, View view) 
								{
								}
								
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) 
								{
								}
								
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
								{
								}
								
								@Override
								public void onLoadingCancelled(String imageUri, View view) 
								{
								}
							});
						}
			        });
			        
		            // The index and the cursor advance together, so slot idx always shows row idx.
		            idx++;	
		        
		            r.moveToNext();
		        }
				else
					break;
			}
			
			//Release cursor
			r.close();
		}
		else
		{
			gallery_container.setVisibility(View.GONE);
			r.close();	
		}
		
		// Final copy of galleryId so the big picture's click listener can capture it.
		final String galleryId2         = galleryId;
		
		// An empty "image" column hides the main picture, and no click handler is set.
		if (c.getString(c.getColumnIndex("image")).length() > 0)
		{
			if (IPreferenceConstants.app_settings.containsKey("app_std_detail_image_height"))
			{
			  	// Only positive values replace avatar_size; zero or negative keeps 190 or 95.
			  	if (Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_detail_image_height").toString()) > 0)
			  		avatar_size                 = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_detail_image_height").toString());
			}
			
			// The requested height is twice avatar_size, e.g. 190 gives a "300x380c" segment and
			// 95 gives "300x190c".
			String mImagePath                   = "http://cdn.appbuilder.example/" + AppMain.mUserId + "/300x" + avatar_size * 2 + "c/" + c.getString(c.getColumnIndex("image"));
			
			DisplayImageOptions options = new DisplayImageOptions.Builder()
    		.showImageForEmptyUri(R.drawable.default_icon)
    		.cacheInMemory()
    		.cacheOnDisc()
    		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
    		.build();
			
			imageLoader.displayImage(mImagePath, bigPicture, options, new ImageLoadingListener() 
			{	
				@Override
				public void onLoadingStarted(String imageUri, View view) 
				{
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) 
				{
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
				{
					
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) 
				{
				}
			});
			
			// Opens the full gallery with the gallery id and the tag set by the last tapped
			// thumbnail; this class sets that tag only in the thumbnail handler.
			bigPicture.setOnClickListener(new OnClickListener() 
	        {
				@Override
	            public void onClick( View v )
	            {
					Intent intent = new Intent(ProductDetailsViewActivity.this, ImagesGalleryActivity.class);
					intent.putExtra("Gid", galleryId2);
					intent.putExtra("image", (String) bigPicture.getTag());
			        ProductDetailsViewActivity.this.startActivity(intent);
				}
	        });
		}
		else
			bigPicture.setVisibility(View.GONE);
	 
        //Release cursor DB
		c.close();	 	
	}
	
	// Gesture detection
    class MyGestureDetector extends SimpleOnGestureListener 
    {
        /**
         * A right swipe means horizontal travel over 120 and speed over 200 within 250 of vertical
         * drift. For example, moving x from 100 to 260 (160) at velocity 300 goes back, while a
         * vertical drift of 300 returns false before the distance check.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
        {	
            // Any exception from the event math or from onBackPressed is swallowed, and the method
            // returns false either way.
            try {
            	Log.v( "", "GESTURE  " + Float.toString(e2.getX() - e1.getX()));
            	
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                
                // left to right swipe
                if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
                {
                    //Go back on right swipe
                	ProductDetailsViewActivity.this.onBackPressed();
                }
            } catch (Exception e) {
            }
            return false;
        }
        
		/**
		 * Returning true consumes ACTION_DOWN, which the touch listener reports to the view so the
		 * later move and up events, and with them onFling, still arrive.
		 */
		@Override
		public boolean onDown(MotionEvent e) 
		{
			return true;
		}
    }
    
    @Override
	protected void onStart() 
	{
		super.onStart();
		// Opens the analytics session each time the activity becomes visible; onStop closes it, so
		// the calls stay paired.
		FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
