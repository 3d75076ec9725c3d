/*
 * Shows the detail screen for one staff record, chosen by the "Id" long extra and read through
 * DatabaseHelper. onCreate does all the work in one pass: it styles the navbar, background and
 * boxes from string values in IPreferenceConstants.app_settings, then fills in the title,
 * subtitle, text, header photo, contact links and a strip of related-image thumbnails. Any colour
 * setting equal to "clear" becomes transparent instead of being parsed. Images load asynchronously
 * through the shared ImageLoader, and tapping a thumbnail opens ImagesGalleryActivity. A
 * left-to-right fling on the content container acts like Back, and onStart/onStop open and close a
 * Flurry session.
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
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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

public class StaffDetailViewActivity extends Activity {
  
    /**
     * Fling limits in raw touch pixels, checked by MyGestureDetector.onFling: the swipe must
     * travel more than 120 sideways, drift at most 250 vertically, and move faster than 200
     * horizontally (GestureDetector reports velocity in pixels per second).
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    /**
     * Process-wide singleton from the image library, used by every displayImage call below for the
     * header photo and each thumbnail.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();         
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_details_view_controller);
		// MyGestureDetector's onDown returns true, so this detector keeps getting the later events
		// of a touch and can report a fling.
		gestureDetector = new GestureDetector(new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result becomes the touch listener's result, so the container
                // consumes a touch only when the detector handles it.
                return gestureDetector.onTouchEvent(event);
            }
        };
        LinearLayout scrollView = (LinearLayout) findViewById(R.id.content_container);  
        // Only content_container listens for swipes; other views in the layout do not trigger
        // Back.
        scrollView.setOnTouchListener(gestureListener);        
		LinearLayout headerContainer = (LinearLayout) findViewById(R.id.generic_header_container);
		//Ricalcolo le dimensioni della navbar
    	DisplayMetrics metrics = getResources().getDisplayMetrics();
    	float density = metrics.density;
		// The navbar is taller than the layout default only when the setting exceeds 44; the value
		// must parse as an integer or onCreate throws NumberFormatException.
		if (Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) > 44) {
			LayoutParams headerViewLayoutParams = (RelativeLayout.LayoutParams)headerContainer.getLayoutParams();
			// Height is the setting times 1.5 times the density, e.g. 60 on a density-2 screen
			// gives round(60 * 3) = 180 px.
			headerViewLayoutParams.height = Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) * (density + (density / 2)));			
			headerContainer.setLayoutParams(headerViewLayoutParams);
		}
		View header = getLayoutInflater().inflate(R.layout.navbar, null);
		// The cast throws ClassCastException if getImage returns any drawable that is not a
		// BitmapDrawable; the same holds for the other BitmapDrawable casts in this method.
		BitmapDrawable navbarBg = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"), getApplicationContext());
		header.setBackgroundDrawable(navbarBg);
		// Colour settings are stored without '#', so it is prefixed before parsing, e.g. "FF0000"
		// becomes "#FF0000".
		int tintColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color"));
		LinearLayout mSep3 = (LinearLayout) header.findViewById(R.id.sep_3);
		// This screen has no list, so sep_3 is hidden here, and the spinner and refresh button are
		// hidden further down; the refresh button is still tinted first.
		mSep3.setVisibility(View.GONE);
		ImageButton mRefreshButton = (ImageButton) header.findViewById(R.id.btn_refresh);	
		mRefreshButton.setColorFilter(tintColor);
		headerContainer.addView(header);
		//Imposto il logo
		ImageView logoContainer = (ImageView)header.findViewById(R.id.logo_container);
		Drawable logoImg = Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"), getApplicationContext());
		//Con densità < 1 ridimensiono il logo
		if (density < 1) {
			LayoutParams logoViewLayout = (RelativeLayout.LayoutParams)logoContainer.getLayoutParams();
			logoViewLayout.height = LayoutParams.WRAP_CONTENT;
			// On screens with density below 1, the logo width is fixed at 119 px and its height
			// wraps to the scaled image.
			logoViewLayout.width = 119;
			logoContainer.setLayoutParams(logoViewLayout);
		}
		logoContainer.setImageDrawable(logoImg);	
		//Imposto il background del container
		ImageView backgroundContainer = (ImageView)findViewById(R.id.background_container);
		BitmapDrawable containerBg;
		// A staff-specific background takes precedence over main_bg only when its key is present
		// at all.
		if (IPreferenceConstants.app_settings.containsKey("app_custom_staff_bg")) {
			containerBg = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_custom_staff_bg"), getApplicationContext());
		} else {
			containerBg = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"), getApplicationContext());			
		}
		backgroundContainer.setImageDrawable(containerBg);
		// CENTER_CROP fills the whole view and keeps the aspect ratio, cropping whatever
		// overflows.
		backgroundContainer.setScaleType(ScaleType.CENTER_CROP);
		Spinner mCategoryFilter = (Spinner) header.findViewById(R.id.spinner_filter);
		mCategoryFilter.setVisibility(View.GONE);
		mRefreshButton.setVisibility(View.GONE);
		
		//db init
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(StaffDetailViewActivity.this);
		
		//Itemid
		Cursor c = dbHelper.getStaffDetail(getIntent().getLongExtra("Id", -1));	
		// Every column read below comes from this first row; c stays open until the end of
		// onCreate.
		c.moveToFirst();
		
		// Defaults are a 10 px side margin and a 2 px border; the radius always comes from
		// settings.
		int horizontal_margin = 10;
		int iBorder = 2;
		int iRadius = 0;
		iRadius = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_border_radius"));

		// A full-width setting of "YES" (any case) removes side margins, borders and rounded
		// corners from every box built below.
		if (IPreferenceConstants.app_settings.get("app_std_box_full_width").toUpperCase().equals("YES")) {
			horizontal_margin = 0;
			iBorder = 0;
			iRadius = 0;
		}
		
		// Each colour follows the same rule: "clear" in any case keeps the transparent default,
		// anything else is parsed as hex after a '#'.
		int titleTextColor = Color.TRANSPARENT;
		if (!IPreferenceConstants.app_settings.get("app_std_title_color").toLowerCase().equals("clear")) {
			titleTextColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_color"));		
		}
		int subTitleTextColor = Color.TRANSPARENT;
		if (!IPreferenceConstants.app_settings.get("app_std_subtitle_color").toLowerCase().equals("clear")) {
			subTitleTextColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_subtitle_color"));
		}
		int detailMessageTextColor = Color.TRANSPARENT;
		if (!IPreferenceConstants.app_settings.get("app_std_text_color").toLowerCase().equals("clear")) {
			detailMessageTextColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_text_color"));
		}
		int boxBorderColor = Color.TRANSPARENT;
		if (!IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")) {
			boxBorderColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_border_color"));	
		}
		// Border alpha is 0 for "clear" and 255 otherwise; it is passed alongside boxBorderColor
		// to each CustomShapeDrawable.
		int boxBorderColorAlpha = 255;
		if (IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")) {
			boxBorderColorAlpha = 0;
		}
		int imgBorderColor = Color.TRANSPARENT;
		if (!IPreferenceConstants.app_settings.get("app_std_img_border_color").toLowerCase().equals("clear")) {
			imgBorderColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_img_border_color"));		
		}
		// The default 0 has the same int value as Color.TRANSPARENT.
		int boxLink = 0;
		if (!IPreferenceConstants.app_settings.get("app_std_box_link_color").toLowerCase().equals("clear")) {
			boxLink = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_link_color"));
		}
		int boxBgColor = Color.TRANSPARENT;
		if (!IPreferenceConstants.app_settings.get("app_std_box_bg_color").toLowerCase().equals("clear")) {
			boxBgColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_bg_color"));
		}		
		int separatorColor = Color.TRANSPARENT;
		if (!IPreferenceConstants.app_settings.get("app_std_separator_border_color").toLowerCase().equals("clear")) {
			separatorColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_separator_border_color"));
		}
		//Transparenza del background box
		int bgColorAlpha = Math.round((255 * Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_alpha"))));

		// This fill colour is used only for the contacts box, paired with bgLinkAlpha instead of
		// bgColorAlpha.
		int boxBgLinkColor = Color.TRANSPARENT;
		if (!IPreferenceConstants.app_settings.get("app_std_box_bg_link_color").toLowerCase().equals("clear")) {
			boxBgLinkColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_bg_link_color"));
		}
		
		// Alpha settings are fractions scaled to 0-255 and rounded, e.g. "0.8" gives 204 and "0.5"
		// gives round(127.5) = 128.
		int bgLinkAlpha = Math.round((255 * Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_link_alpha"))));

		//Scarico gli indicatori
		BitmapDrawable arrIco = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_arrow_svc_ico"), getApplicationContext());					
		// Icons for the three contact buttons; arrIco is the trailing arrow shared by all of them.
		BitmapDrawable phoneIco = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_phone_svc_ico"), getApplicationContext());	
		BitmapDrawable webIco = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_web_svc_ico"), getApplicationContext());	
		BitmapDrawable mailIco = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_email_svc_ico"), getApplicationContext());			
		
		// These are final because the click listeners below capture them; each is later checked
		// with length(), so empty means no button.
		final String mPhone = c.getString(c.getColumnIndex("phone"));
		final String mEmail = c.getString(c.getColumnIndex("email"));
		final String mWebsite = c.getString(c.getColumnIndex("website"));
						
		LinearLayout contentBox = (LinearLayout) findViewById(R.id.detail_container);
		// The detail box fills its parent with the shared side margin and 5 px above and below.
		LinearLayout.LayoutParams lvLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lvLayoutParams.setMargins(horizontal_margin, 5, horizontal_margin, 5); //left, top, right, bottom
		contentBox.setLayoutParams(lvLayoutParams);
		contentBox.setPadding(10, 10, 10, 10);
		
		TextView tvText = (TextView) findViewById(R.id.text);
		LinearLayout.LayoutParams tcLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		tcLayoutParams.setMargins(horizontal_margin, 0, horizontal_margin, 5); //left, top, right, bottom
		tvText.setLayoutParams(tcLayoutParams);
		tvText.setPadding(10, 10, 10, 10);
		
		//Lista più descrizione
		RoundRectShape lvRect = new RoundRectShape(new float[] { iRadius, iRadius, iRadius, iRadius, iRadius, iRadius, iRadius, iRadius }, null, null);
		// RoundRectShape takes eight values, an x/y radius pair for each corner clockwise from
		// top-left, so all four corners get iRadius here; the fill and border come from the shared
		// box colours, alphas and border width.
		ShapeDrawable lvBg = new CustomShapeDrawable(lvRect,boxBgColor , boxBorderColor,bgColorAlpha, boxBorderColorAlpha,iBorder); 
		contentBox.setBackgroundDrawable(lvBg); 
		
		//Testo della sola descrizione
		RoundRectShape tcRect = new RoundRectShape(new float[] { iRadius, iRadius, iRadius, iRadius, iRadius, iRadius, iRadius, iRadius }, null, null);
		ShapeDrawable tcBg = new CustomShapeDrawable(tcRect,boxBgColor,boxBorderColor,bgColorAlpha,boxBorderColorAlpha,iBorder);
		tvText.setBackgroundDrawable(tcBg); 
		
		//Box galleria
		LinearLayout galleryContainer = (LinearLayout)findViewById(R.id.gallery_container);
		galleryContainer.setPadding(0, 0, 0, 10);
		// The gallery box uses the same rounding and colours as the detail box, with 10 px of
		// bottom padding under the thumbnails.
		RoundRectShape galleryRect = new RoundRectShape(new float[] { iRadius, iRadius, iRadius, iRadius, iRadius, iRadius, iRadius, iRadius }, null, null);
		ShapeDrawable galleryBg = new CustomShapeDrawable(galleryRect,boxBgColor,boxBorderColor,bgColorAlpha,boxBorderColorAlpha,iBorder);
		galleryContainer.setBackgroundDrawable(galleryBg);	
		
		//titolo galleria
		RoundRectShape galleryHeaderRect = new RoundRectShape(new float[] { iRadius, iRadius, iRadius, iRadius, 0, 0, 0, 0 }, null, null);
		// Only the first four radii are set, so the gallery header rounds its top corners and
		// meets the box below with square corners.
		ShapeDrawable galleryHeaderBg = new CustomShapeDrawable(galleryHeaderRect,boxBgColor,boxBorderColor,bgColorAlpha,boxBorderColorAlpha,iBorder);
		LinearLayout galleryHeader = (LinearLayout)galleryContainer.findViewById(R.id.gallery_header);
		galleryHeader.setBackgroundDrawable(galleryHeaderBg);
		TextView galleryTextView = (TextView)galleryHeader.findViewById(R.id.gallery_header_title);
		// The gallery title keeps its layout colour unless this optional key exists.
		if (IPreferenceConstants.app_settings.containsKey("app_std_gallery_header_title_color")) {
			galleryTextView.setTextColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_gallery_header_title_color")));
		}
		LinearLayout.LayoutParams galleryLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		galleryLayoutParams.setMargins(horizontal_margin, 0, horizontal_margin, 5); //left, top, right, bottom
		galleryContainer.setLayoutParams(galleryLayoutParams);					
		
		//Bottoni telefono, email, sito
		LinearLayout contactsContainer = (LinearLayout)findViewById(R.id.contacts_button);
		LinearLayout.LayoutParams contactsLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		contactsLayoutParams.setMargins(horizontal_margin, 0, horizontal_margin, 5); //left, top, right, bottom
		contactsContainer.setLayoutParams(contactsLayoutParams);		
		contactsContainer.setPadding(1, 0, 1, 0);

		RoundRectShape contactsRect = new RoundRectShape(new float[] { iRadius, iRadius, iRadius, iRadius, iRadius, iRadius, iRadius, iRadius }, null, null);
		// Unlike the other boxes, the contacts box takes the link background colour and link alpha
		// as its fill.
		ShapeDrawable contactsBg = new CustomShapeDrawable(contactsRect,boxBgLinkColor,boxBorderColor,bgLinkAlpha,boxBorderColorAlpha,iBorder); 
		contactsContainer.setBackgroundDrawable(contactsBg);	

		//Costruisco i vari bottoni di chiamammto
		if (mPhone.length() > 0) {
			// Each contact row inflates its own cc_link_button; only the phone row keeps its
			// separator, coloured with separatorColor, and the mail and website rows hide theirs.
			View contactsCallButton = getLayoutInflater().inflate(R.layout.cc_link_button, null);
			((TextView)contactsCallButton.findViewById(R.id.link)).setText(mPhone);
			((TextView)contactsCallButton.findViewById(R.id.link)).setTextColor(boxLink);
			((LinearLayout)contactsCallButton.findViewById(R.id.separator)).setBackgroundColor(separatorColor);
			((ImageView)contactsCallButton.findViewById(R.id.icon)).setImageDrawable(phoneIco);
			((ImageView)contactsCallButton.findViewById(R.id.disclosure)).setImageDrawable(arrIco);
			((TextView)contactsCallButton.findViewById(R.id.link)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL places the call directly with the "tel:" URI instead of opening
					// the dialer.
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhone));
					startActivity(callIntent);
				}
			});
			if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android")) {
				// Fonts are loaded from assets/fonts/ by the file name in settings; the gallery
				// title gets this font only in the phone branch, so it keeps its layout font when
				// there is no phone number.
				Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
				((TextView)contactsCallButton.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
				galleryTextView.setTypeface(tvTitleTypeface);
			}
			if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size")) {
				((TextView)contactsCallButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")));
			}
			// Rows are added in a fixed order: phone, then email, then website, each only if its
			// value is non-empty.
			contactsContainer.addView(contactsCallButton);
		}
		if (mEmail.length() > 0) {
			View contactsMailButton = getLayoutInflater().inflate(R.layout.cc_link_button, null);
			((TextView)contactsMailButton.findViewById(R.id.link)).setText(R.string.std_link_sendmail);
			((TextView)contactsMailButton.findViewById(R.id.link)).setTextColor(boxLink);
			((LinearLayout)contactsMailButton.findViewById(R.id.separator)).setVisibility(View.GONE);
			((ImageView)contactsMailButton.findViewById(R.id.icon)).setImageDrawable(mailIco);
			((ImageView)contactsMailButton.findViewById(R.id.disclosure)).setImageDrawable(arrIco);
			((TextView)contactsMailButton.findViewById(R.id.link)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					// ACTION_SENDTO with a "mailto:" URI offers only apps that handle email
					// addresses.
					Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mEmail));
					startActivity(mailIntent);		 
				}
			});
			if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android")) {
				Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
				((TextView)contactsMailButton.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
			}
			if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size")) {
				((TextView)contactsMailButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")));
			}		
			contactsContainer.addView(contactsMailButton);
		}
		if (mWebsite.length() > 0) {
			View contactsWebButton = getLayoutInflater().inflate(R.layout.cc_link_button, null);
			((TextView)contactsWebButton.findViewById(R.id.link)).setText(R.string.std_link_website);
			((TextView)contactsWebButton.findViewById(R.id.link)).setTextColor(boxLink);
			((LinearLayout)contactsWebButton.findViewById(R.id.separator)).setVisibility(View.GONE);
			((ImageView)contactsWebButton.findViewById(R.id.icon)).setImageDrawable(webIco);
			((ImageView)contactsWebButton.findViewById(R.id.disclosure)).setImageDrawable(arrIco);
			((TextView)contactsWebButton.findViewById(R.id.link)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					// The stored website string is parsed as the whole URI, with no scheme added.
					Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mWebsite));
					startActivity(webIntent);
				}
			});
			if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android")) {
				Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
				((TextView)contactsWebButton.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
			}
			if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size")) {
				((TextView)contactsWebButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")));
			}
			// The text size setting is applied with setTextSize(float), so the number is read as
			// sp.
			contactsContainer.addView(contactsWebButton);
		}
		
		// setta il titoli	,preferenze
		TextView tvTitle = (TextView) findViewById(R.id.title);
		// Colours resolved above; a "clear" setting leaves the text transparent rather than using
		// the layout's colour.
		tvTitle.setTextColor(titleTextColor);
		TextView tvSubTitle = (TextView) findViewById(R.id.subtitle);			
		tvSubTitle.setTextColor(subTitleTextColor);		
		tvText.setTextColor(detailMessageTextColor);
		// 12 dip is the default body size; the optional app_std_text_box_size setting below
		// replaces it.
		tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
		tvTitle.setText(c.getString(c.getColumnIndex("name")));		
		tvSubTitle.setText(c.getString(c.getColumnIndex("rules")));	
		tvText.setText(c.getString(c.getColumnIndex("text")));
		
		if(IPreferenceConstants.app_settings.containsKey("app_std_title_table_uppercase")){
			// The title is re-set in upper case only when the key exists and equals "YES" in any
			// case; the subtitle and text are never upper-cased.
			if(IPreferenceConstants.app_settings.get("app_std_title_table_uppercase").equalsIgnoreCase("YES")) {
				tvTitle.setText(c.getString(c.getColumnIndex("name")).toUpperCase() );
			}
		}
		
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_box_font_android")) {
			Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_title_box_font_android"));		
			tvTitle.setTypeface(tvTitleTypeface);
		}
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_box_size")) {
			// Title, subtitle and text sizes from settings are all applied in sp.
			tvTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_box_size")));
		}	
		if (IPreferenceConstants.app_settings.containsKey("app_std_subtitle_box_font_android")) {
			Typeface tvSubtitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_subtitle_box_font_android"));		
			tvSubTitle.setTypeface(tvSubtitleTypeface);
		}	
		if (IPreferenceConstants.app_settings.containsKey("app_std_subtitle_box_size")) {
			tvSubTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_subtitle_box_size")));
		}	
		if (IPreferenceConstants.app_settings.containsKey("app_std_text_box_font_android")) {
			Typeface tvHeaderTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_text_box_font_android"));
			tvText.setTypeface(tvHeaderTypeface);
		}
		if (IPreferenceConstants.app_settings.containsKey("app_std_text_box_size")) {
			tvText.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_text_box_size")));
		}			
		// An empty description hides the text box entirely, along with its background.
		if (c.getString(c.getColumnIndex("text")).length() == 0) {
			tvText.setVisibility(View.GONE);
		}				
		//immagine di testa	
		ImageView pic = (ImageView) findViewById(R.id.pic);
		// The header image view's background takes the image border colour.
		pic.setBackgroundColor(imgBorderColor);
		if (c.getString(c.getColumnIndex("image")).length() > 0) {	
			// 120 is the default height; the setting replaces it only when it parses to a value
			// above 0.
			int imgHeight = 120;
			if(IPreferenceConstants.app_settings.containsKey("app_std_detail_image_height")){
				if(Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_detail_image_height")) > 0){
					imgHeight = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_detail_image_height"));
				}
			}
			LayoutParams params = (LinearLayout.LayoutParams)pic.getLayoutParams();
			// Below density 1 the height is halved and truncated, e.g. 120 becomes 60 and 75
			// becomes 37; otherwise the raw value is used as pixels.
			if (density < 1) {
				params.height = (int)(imgHeight * 0.5f);
			} else {
				params.height = imgHeight;
			}
			pic.setLayoutParams(params);	
			// The size segment asks for an image twice the display height, e.g. a height of 120
			// gives "300x240c".
			String url = "http://cdn.builder-host.example/" + AppMain.mUserId + "/" + "300x"+ (imgHeight * 2) + "c" + "/" + c.getString(c.getColumnIndex("image"));
			// The options show default_icon for an empty URI, cache in memory and on disk, and
			// downsample by powers of two while decoding.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_icon)
				.cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.build();
			// Every listener callback is empty, so loading and failure change nothing beyond what
			// the options already do.
			imageLoader.displayImage(url, pic, options, new ImageLoadingListener() {
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap arg0) {
				}				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason arg0) {
				}								
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
			});
		} else {
			// No image name means no header photo at all; the view is removed from the layout.
			pic.setVisibility(View.GONE);					
		}			
		//GALLERY
	  	Cursor r = dbHelper.getRelatedImages(c.getString(c.getColumnIndex("uniqueid")));
	  	// Related images are looked up by the staff row's uniqueid, read before c is closed.
	  	r.moveToFirst();
	  	// idx gives each thumbnail a view id of 0, 1, 2 and so on, in cursor order.
	  	int idx = 0;
	  	
	  	//Se ci sono immagini aggiungo la galleria di immagini
	  	if (r.getCount() > 0) {
	  		final LinearLayout gallery_thumbs = (LinearLayout) findViewById(R.id.gallery_thumbs);			
	    	while (!r.isAfterLast()) {			 
	    		ImageView imageView = new ImageView(StaffDetailViewActivity.this);
	    		// Thumbnails are 50 dp squares converted to pixels, e.g. 75 px at density 1.5,
	    		// with a fixed 5 px gap on the right.
	    		LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams((int)(50 * density), (int)(50 * density));
	    		imageViewLayoutParams.rightMargin = 5;
	    		imageView.setLayoutParams(imageViewLayoutParams);
	    		imageView.setId(idx);
	    		gallery_thumbs.addView(imageView);
	    		// A fresh final pair is captured on every pass, so each thumbnail's click opens
	    		// its own image and gallery.
	    		final String imageName = r.getString(r.getColumnIndex("image"));	
	    		final String galleryId = r.getString(r.getColumnIndex("gid"));
	    		// Thumbnails use the standard size segment instead of the computed header size.
	    		String url = "http://cdn.builder-host.example/" + AppMain.mUserId + "/" + IPreferenceConstants.STDIMAGESIZE + "/" + imageName;
	    		DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_icon)
					.cacheInMemory()
					.cacheOnDisc()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.build();
				imageLoader.displayImage(url, imageView, options, new ImageLoadingListener() {
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}				
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap arg0) {
					}				
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason arg0) {
					}								
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
				});	      
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ImagesGalleryActivity receives the gallery id as "Gid" and the tapped
						// file name as "image".
						Intent imagesGalleryActivity = new Intent(StaffDetailViewActivity.this, ImagesGalleryActivity.class); 
						imagesGalleryActivity.putExtra("Gid", galleryId);
						imagesGalleryActivity.putExtra("image", imageName);
						startActivity(imagesGalleryActivity);
					}
				});	
	    		idx++;
				r.moveToNext();
	    	}   	
	    // Both branches close r; c is closed last, after all of its columns have been read.
	    r.close();
	  	} else {	  		
	  		galleryContainer.setVisibility(View.GONE);
	  		r.close();
	  	}  
		c.close();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The session opens on every start and closes on every stop, so the two calls always come
		// in pairs.
		FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}	
	
    /**
     * Turns a qualifying left-to-right fling into a Back press; every other gesture is left alone.
     */
    class MyGestureDetector extends SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // Too much vertical drift rejects the fling, e.g. moving 300 px down ends here
                // whatever the horizontal travel.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // left to right swipe
                if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	// Only a rightward swipe qualifies, e.g. 150 px to the right at 400 px/s; a
                	// leftward swipe has a negative difference and never matches.
                	try {
                		onBackPressed();                		
	                } catch (Exception e) {   
	            	
	                }
                }
            } catch (Exception e) {
            }
            // Returns false in every case, whether or not Back was triggered.
            return false;
        }
        @Override
        public boolean onDown(MotionEvent e) {
        	// Returning true for the down event makes the detector, and so the container's touch
        	// listener, claim the touch; without it the later move and up events never arrive and
        	// no fling is seen.
        	return true;
        }
    }
}
