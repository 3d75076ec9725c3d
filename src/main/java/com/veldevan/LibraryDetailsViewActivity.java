/*
 * Builds a read-only detail screen for one library record, chosen by the long "Id" extra of the
 * launching intent. onCreate does all the work in one pass. It styles the header, box, gallery and
 * link views from string values in IPreferenceConstants.app_settings, then fills them from a
 * DatabaseHelper cursor and loads the main picture and related-image thumbnails through the shared
 * ImageLoader. Click handlers keep only strings copied from the cursors, so both cursors can be
 * closed at the end of onCreate. A left-to-right fling on the content container acts like Back,
 * and onStart/onStop open and close a Flurry session.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LibraryDetailsViewActivity extends Activity {
	
	/**
	 * Thresholds, in raw pixels and pixels per second, read by MyGestureDetector.onFling: a fling
	 * counts as a back swipe only when it moves right more than 120 px, drifts vertically no more
	 * than 250 px and has a horizontal speed above 200.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Created in onCreate and fed only through gestureListener, which is attached to the content
	 * container.
	 */
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * One process-wide loader instance, used both for the large detail picture and for each
	 * gallery thumbnail.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Screen density scale from display metrics, set once in onCreate before any size below is
	 * computed from it: header height, logo width, picture height and thumbnail size.
	 */
	float density;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.news_details_view_controller);
		
		// The detector reports callbacks to the inner MyGestureDetector, which can call this
		// activity's onBackPressed.
		gestureDetector = new GestureDetector(new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the detector's result matters: because MyGestureDetector.onDown
                // returns true, the ACTION_DOWN event is consumed, so the view keeps receiving the
                // move and up events that make up a fling.
                return gestureDetector.onTouchEvent(event);
            }
        };

		//CONTENT-CONTAINER
		LinearLayout contentView = (LinearLayout) findViewById( R.id.content_container );
		// Only this container gets swipe handling; touches on the header are not passed to the
		// detector.
		contentView.setOnTouchListener( gestureListener );
		
		//HEADER
		// Navbar Container
		LinearLayout headerContainer = (LinearLayout) findViewById( R.id.generic_header_container );
		
		density = getResources().getDisplayMetrics().density;
		
		// Header height taken in consideration and then stretched
		if (Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) > 44) {
			RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();
			// The setting is in points and is scaled by 1.5 times the density. For example, a
			// setting of 50 on a density-2.0 screen gives 50 * 3.0 = 150 px, and on a density-1.5
			// screen 50 * 2.25 = 112.5, rounded to 113. Values of 44 or less keep the layout's own
			// height.
			headerParams.height = Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) * (density + (density / 2)));
			headerContainer.setLayoutParams(headerParams);
		}
				
		// Inflated without a parent, so it takes layout params only when it is added to
		// headerContainer below.
		View header = getLayoutInflater().inflate(R.layout.navbar, null);
		
		// The cast assumes the configured image resolves to a bitmap drawable.
		BitmapDrawable navbarBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"), getApplicationContext());
		header.setBackgroundDrawable(navbarBg);
		// Settings store colours without the leading '#'. A six-digit RRGGBB or eight-digit
		// AARRGGBB string parses, and any other form makes Color.parseColor throw
		// IllegalArgumentException.
		int tintColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color"));
		
		//MODIFY ANDROID USER NAVIGATION MENU
		LinearLayout mSep3 = (LinearLayout) header.findViewById(R.id.sep_3); 
		// CLEAR REFRESH BUTTON
		mSep3.setVisibility(View.GONE);
		ImageButton mRefreshButton = (ImageButton) header.findViewById(R.id.btn_refresh);
		// The tint is applied, but the button is hidden later together with the category spinner.
		mRefreshButton.setColorFilter(tintColor);
		
		headerContainer.addView(header);
		
		//LOGO
		ImageView logoContainer = (ImageView) header.findViewById(R.id.logo_container);
		Drawable logoImg = Utilities.getImage( IPreferenceConstants.app_settings.get("app_logo"), getApplicationContext() );
		
		// Set logo size for low density devices only
		if (density < 1) {
			// Only on screens with density below 1 is the logo forced to a fixed 119 px width,
			// with height wrapping to keep the image's proportions.
			RelativeLayout.LayoutParams logoViewLayout = (RelativeLayout.LayoutParams) logoContainer.getLayoutParams();
			logoViewLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			logoViewLayout.width = 119;
			logoContainer.setLayoutParams(logoViewLayout);
		}
		
		logoContainer.setImageDrawable(logoImg);
		
		//BACKGROUND-CONTAINER
		ImageView backgroundContainer = (ImageView) findViewById(R.id.background_container);
		BitmapDrawable containerBg;
		// A library-specific background wins when its key is present; otherwise the app-wide main
		// background is used.
		if ( IPreferenceConstants.app_settings.containsKey("app_custom_library_bg") ) {
			containerBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_custom_library_bg"), this);
		} else {
			containerBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"), this);
		}
		backgroundContainer.setImageDrawable(containerBg);
		// CENTER_CROP fills the whole view, cropping edges rather than letterboxing.
		backgroundContainer.setScaleType(ImageView.ScaleType.CENTER_CROP);

		//FILTER
		Spinner mCategoryFilter = (Spinner) header.findViewById(R.id.spinner_filter);
		// CLEAR
		mCategoryFilter.setVisibility(View.GONE);
		mRefreshButton.setVisibility(View.GONE);
		
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(LibraryDetailsViewActivity.this);
		// getLongExtra falls back to -1 when the launching intent carries no "Id".
		Cursor libraryCursor = dbHelper.getLibraryInfo(getIntent().getLongExtra("Id", -1));
		// Every column read below relies on the cursor being positioned on this first row.
		libraryCursor.moveToFirst();
		
		int content_margin = 10;
		int borderWidth = 2;
		// The setting must be an integer string; a non-numeric value throws NumberFormatException
		// here.
		int borderRadius = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_border_radius"));
		
		// Detect if Full width or not
		if (IPreferenceConstants.app_settings.get("app_std_box_full_width").toUpperCase().equals("YES")) {
			// A "YES" value, compared case-insensitively through toUpperCase, removes the side
			// margins, border and corner rounding, so boxes span the full width with square edges.
			content_margin = 0;
			borderWidth = 0;
			borderRadius = 0;
		} 
		
		// Set up colors
		int titleColor;
		// Each colour setting follows the same rule: the word "clear" in any case gives
		// Color.TRANSPARENT, and anything else is parsed as hex with '#' prefixed.
		if (IPreferenceConstants.app_settings.get("app_std_title_color").toLowerCase().equals("clear")) {
			titleColor = Color.TRANSPARENT;
		} else {
			titleColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_color"));
		}
		int subTitleColor;
		if (IPreferenceConstants.app_settings.get("app_std_subtitle_color").toLowerCase().equals("clear")) {
			subTitleColor = Color.TRANSPARENT;
		} else {
			subTitleColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_subtitle_color"));
		}
		int textColor;
		if (IPreferenceConstants.app_settings.get("app_std_text_color").toLowerCase().equals("clear")) {
			textColor = Color.TRANSPARENT;
		} else {
			textColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_text_color"));
		}
		int borderColor;
		if (IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")) {
			borderColor = Color.TRANSPARENT;
		} else {
			borderColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_border_color"));
		}
		
		// Border alpha
		int borderAlpha;
		// The border alpha is all-or-nothing: 0 when the border colour is "clear", otherwise fully
		// opaque 255.
		if (IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")) {
			borderAlpha = 0;
		} else {
			borderAlpha = 255;
		}
		
		int linkColor;
		if (IPreferenceConstants.app_settings.get("app_std_box_link_color").toLowerCase().equals("clear")) {
			linkColor = Color.TRANSPARENT;
		} else {
			linkColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_link_color"));
		}
		int boxbgColor;
		if (IPreferenceConstants.app_settings.get("app_std_box_bg_color").toLowerCase().equals("clear")) {
			boxbgColor = Color.TRANSPARENT;
		} else {
			boxbgColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_bg_color"));
		}
		int labelColor;
		if (IPreferenceConstants.app_settings.get("app_std_label_color").toLowerCase().equals("clear")) {
			labelColor = Color.TRANSPARENT;
		} else {
			labelColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_label_color"));
		}
		
		// Box Bg Alpha
		int boxBgAlpha = Math.round(255 * Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_alpha")));
		
		int boxLinkBgColor;
		if ( IPreferenceConstants.app_settings.get("app_std_box_bg_link_color").toLowerCase().equals("clear")) {
			boxLinkBgColor = Color.TRANSPARENT;
		} else {
			boxLinkBgColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_bg_link_color"));
		}
		// Like the box alpha above, the setting is a fraction scaled onto 0–255 and rounded. For
		// example, "0.8" gives 204 and "0.5" gives 127.5, which rounds to 128.
		int boxLinkBgAlpha = Math.round(255 * Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_link_alpha")));
		
		//Date Icon
		BitmapDrawable dateIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_calendar_svc_ico"), this);
		
		//Category Icon
		BitmapDrawable catIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_category_svc_ico"), this);
		
		//Arrow Icon
		BitmapDrawable arrowIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_arrow_svc_ico"), this);

		// Share Ico
		BitmapDrawable shareIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_share_svc_ico"), this);

		// Favorites Ico
		BitmapDrawable favoriteIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_favorites_svc_ico"), this);

		//Web Icon
		BitmapDrawable worldIco = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_web_svc_ico"), this);
		

		LinearLayout detailContainer = (LinearLayout) findViewById(R.id.detail_container);
		
		// Padding is in raw pixels, not density-scaled.
		detailContainer.setPadding(10, 10, 10, 10);
		
		// RoundRectShape takes eight values, an x/y radius pair for each corner from top-left
		// clockwise, so this rounds all four corners equally; the null inset and inner radii make
		// the shape solid.
		RoundRectShape rr = new RoundRectShape(new float[] {borderRadius,borderRadius,borderRadius,borderRadius,
				borderRadius,borderRadius,borderRadius,borderRadius}, null, null);
		
		// The same shape-and-colour recipe is repeated for the gallery box and each link box, so a
		// change to the box style must be applied to each of them.
		ShapeDrawable lvBg = new CustomShapeDrawable(rr, boxbgColor, borderColor, boxBgAlpha, borderAlpha, borderWidth);
		
		detailContainer.setBackgroundDrawable(lvBg);
		
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setTextColor(titleColor);
		
		// Overlay on title photo
		if (IPreferenceConstants.app_settings.containsKey("app_detail_title_overlay") && IPreferenceConstants.app_settings.get("app_detail_title_overlay").equalsIgnoreCase("YES")) {
			
			// Overlay color
			int titleOverlayColor;
			// The overlay colour and font colour are read only when the overlay flag is "YES", and
			// they replace the title colour set just above.
			if (IPreferenceConstants.app_settings.get("app_detail_title_overlay_color").toLowerCase().equals("clear")) {
				titleOverlayColor = Color.TRANSPARENT;
			} else {
				titleOverlayColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_detail_title_overlay_color"));
			}
			
			// Overlay font color
			int titleOverlayFontColor;
			if (IPreferenceConstants.app_settings.get("app_detail_title_overlay_font_color").toLowerCase().equals("clear")) {
				titleOverlayFontColor = Color.TRANSPARENT;
			} else {
				titleOverlayFontColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_detail_title_overlay_font_color"));
			}
			
			//Set Overlay
			tvTitle.setBackgroundColor(titleOverlayColor);
			//Set Overlay text
			tvTitle.setTextColor(titleOverlayFontColor);
			
		}
		
		TextView tvSubTitle = (TextView) findViewById(R.id.subtitle);
		tvSubTitle.setTextColor(subTitleColor);
		
		TextView tvDateLabel = (TextView) findViewById(R.id.date);
		tvDateLabel.setTextColor(labelColor);
		
		TextView tvCategoryLabel = (TextView) findViewById(R.id.category);
		tvCategoryLabel.setTextColor(labelColor);
		
		ImageView detail_icon_1 = (ImageView) findViewById(R.id.detail_icon_1);
		detail_icon_1.setImageDrawable(dateIco);
		
		ImageView detail_icon_2 = (ImageView) findViewById(R.id.detail_icon_2);
		detail_icon_2.setImageDrawable(catIco);
		
		TextView tvText = (TextView) findViewById(R.id.text);
		tvText.setTextColor(textColor);
		// The 12 dip body size is only a default; an "app_std_text_box_size" setting further down
		// overrides it.
		tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

		// Texts are set after all colour styling; the title text may be replaced by an upper-case
		// copy below.
		tvTitle.setText(libraryCursor.getString(libraryCursor.getColumnIndex("title")));
		tvSubTitle.setText(libraryCursor.getString(libraryCursor.getColumnIndex("subtitle")));
		// The stored date is reformatted, and an unparsable value shows an empty label.
		tvDateLabel.setText(formatDate(libraryCursor.getString(libraryCursor.getColumnIndex("date"))));
		tvCategoryLabel.setText(libraryCursor.getString(libraryCursor.getColumnIndex("category")));
		tvText.setText(libraryCursor.getString(libraryCursor.getColumnIndex("text")));
		
		// Check to see if title is supposed to be uppercase
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_table_uppercase") && IPreferenceConstants.app_settings.get("app_std_title_table_uppercase").equalsIgnoreCase("YES") ) {
			// This must run after the plain title is set, because it overwrites that text.
			tvTitle.setText(libraryCursor.getString(libraryCursor.getColumnIndex("title")).toUpperCase());
		}
		
		// Set font face
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_box_font_android")) {
			// The setting names a file under the assets "fonts/" folder; createFromAsset fails if
			// that file is not packaged.
			Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_title_box_font_android"));
			tvTitle.setTypeface(tvTitleTypeface);
		}
		
		// Modify font size
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_box_size")) {
			// Single-argument setTextSize interprets the value in scaled pixels (sp).
			tvTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_box_size")).floatValue());
		}
		
		// Set font face
		if (IPreferenceConstants.app_settings.containsKey("app_std_subtitle_box_font_android")) {
			Typeface tvSubtitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_subtitle_box_font_android"));
			tvSubTitle.setTypeface(tvSubtitleTypeface);
		}
		
		// Modify font size
		if (IPreferenceConstants.app_settings.containsKey("app_std_subtitle_box_size")) {
			tvSubTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_subtitle_box_size")).floatValue());
		}
		
		// Set header font face
		if (IPreferenceConstants.app_settings.containsKey("app_std_label_box_font_android")) {
			Typeface tvHeaderTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_label_box_font_android"));
			tvDateLabel.setTypeface(tvHeaderTypeface);
			tvCategoryLabel.setTypeface(tvHeaderTypeface);
		}
		
		// Set body font face
		if (IPreferenceConstants.app_settings.containsKey("app_std_text_box_font_android")) {
			Typeface tvHeaderTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_text_box_font_android"));
			tvText.setTypeface(tvHeaderTypeface);
		}
		
		// Modify font size
		if (IPreferenceConstants.app_settings.containsKey("app_std_text_box_size")) {
			tvText.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_text_box_size")).floatValue());
		}

		
		// set margins for detailContainer
		LinearLayout.LayoutParams detailViewLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Margins in pixels: content_margin on both sides (10, or 0 in full-width mode) and 5
		// above and below.
		detailViewLayout.setMargins(content_margin, 5, content_margin, 5);
		detailContainer.setLayoutParams(detailViewLayout);

		//gallery container
		LinearLayout galleryContainer = (LinearLayout) findViewById(R.id.gallery_container);
		// Only bottom padding, so the thumbnail row sits off the box's lower edge while the header
		// spans the top.
		galleryContainer.setPadding(0, 0, 0, 10);
		
		RoundRectShape rrGallery = new RoundRectShape(new float[] {borderRadius,borderRadius,borderRadius,borderRadius,
				borderRadius,borderRadius,borderRadius,borderRadius}, null, null);
		
		ShapeDrawable lvGalleryBg = new CustomShapeDrawable(rrGallery, boxbgColor, borderColor, boxBgAlpha, borderAlpha, borderWidth);
		
		galleryContainer.setBackgroundDrawable(lvGalleryBg);
		
		// gallery header radius
		RoundRectShape rrHeaderGallery = new RoundRectShape(new float[] {borderRadius,borderRadius,borderRadius,borderRadius,
				0,0,0,0}, null, null);
		
		// Get header
		ShapeDrawable galleryHeaderBg = new CustomShapeDrawable(rrHeaderGallery, boxbgColor, borderColor, borderAlpha, borderAlpha, borderWidth);
		LinearLayout galleryHeader = (LinearLayout) galleryContainer.findViewById(R.id.gallery_header);
		galleryHeader.setBackgroundDrawable(galleryHeaderBg);
		
		TextView galleryTextView = (TextView) galleryHeader.findViewById(R.id.gallery_header_title);
		// The header title colour is changed only when this key exists; otherwise the layout's
		// colour stays.
		if (IPreferenceConstants.app_settings.containsKey("app_std_gallery_header_title_color")) {
			galleryTextView.setTextColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_gallery_header_title_color")));
		}
		
		// set margins for galleryContainer
		LinearLayout.LayoutParams galleryViewLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		galleryViewLayout.setMargins(content_margin, 0, content_margin, 5);
		galleryContainer.setLayoutParams(galleryViewLayout);
		
		//check if user has added any relative link
		//SHOW ADDITIONAL DETAILS LINKS
		//ADD PROCESS WEBSITE URL
		String mUrl = libraryCursor.getString(libraryCursor.getColumnIndex("url"));
		
		// The website box is filled only for a non-empty URL; with an empty URL its container
		// keeps the layout defaults and gets no button.
		if ( mUrl.length() > 0 ) {
			final View websiteButton = getLayoutInflater().inflate(R.layout.cc_link_button, null);
			( (TextView) websiteButton.findViewById(R.id.link)).setText( getResources().getString( R.string.std_link_website ) );
			( (TextView) websiteButton.findViewById(R.id.link)).setTextColor( linkColor );
			( (LinearLayout) websiteButton.findViewById(R.id.separator)).setVisibility(View.GONE);
			( (ImageView) websiteButton.findViewById(R.id.icon)).setImageDrawable(worldIco);
			
			//WEBSITE BUTTON CONTAINER
			LinearLayout websiteContainer = (LinearLayout) findViewById(R.id.website_button);
			
			// set padding for websiteContainer
			websiteContainer.setPadding(1, 0, 1, 0);
			
			RoundRectShape websiteRR = new RoundRectShape(new float[] { borderRadius, borderRadius, borderRadius, borderRadius,
					borderRadius, borderRadius, borderRadius, borderRadius }, null, null);
			
			// Link boxes use the link background colour and alpha instead of the main box values,
			// but keep the same border.
			ShapeDrawable websiteBg = new CustomShapeDrawable(websiteRR, boxLinkBgColor, borderColor, boxLinkBgAlpha, borderAlpha, borderWidth);
			
			websiteContainer.setBackgroundDrawable(websiteBg);
			
			// set margins for buttonContainer
			LinearLayout.LayoutParams buttonViewLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Same side margins as the detail box, with no top gap and 5 px below each link.
			buttonViewLayout.setMargins(content_margin, 0, content_margin, 5);
			websiteContainer.setLayoutParams(buttonViewLayout);
			
			( (TextView) websiteButton.findViewById(R.id.link)).setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					// ACTION_VIEW with the raw URL lets the system pick a handler, usually a
					// browser, for the link.
					Intent viewIntent =
				new Intent(Intent.ACTION_VIEW, Uri.parse( mUrl ));
				
				startActivity(viewIntent);
				}
			});
			
			websiteContainer.addView(websiteButton);
		}

		// Share Content
		final View shareButton = getLayoutInflater().inflate(R.layout.cc_link_button, null);
		( (TextView) shareButton.findViewById(R.id.link)).setText( getResources().getString( R.string.std_link_share ) );
		( (TextView) shareButton.findViewById(R.id.link)).setTextColor( linkColor );
		( (LinearLayout) shareButton.findViewById(R.id.separator)).setVisibility(View.GONE);
		( (ImageView) shareButton.findViewById(R.id.icon)).setImageDrawable( shareIco );
		( (ImageView) shareButton.findViewById(R.id.disclosure)).setImageDrawable( arrowIco );
		//SHARE BUTTON CONTAINER
		LinearLayout shareContainer = (LinearLayout) findViewById(R.id.share_button);
		
		// set padding for shareContainer
		shareContainer.setPadding(1, 0, 1, 0);
		
		// The share box gets the same link styling as the website box but is always shown.
		RoundRectShape shareRR = new RoundRectShape(new float[] { borderRadius, borderRadius, borderRadius, borderRadius,
				borderRadius, borderRadius, borderRadius, borderRadius }, null, null);
		
		ShapeDrawable shareBg = new CustomShapeDrawable(shareRR, boxLinkBgColor, borderColor, boxLinkBgAlpha, borderAlpha, borderWidth);
		
		shareContainer.setBackgroundDrawable(shareBg);
		
		// set margins for buttonContainer
		LinearLayout.LayoutParams shareViewLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		shareViewLayout.setMargins(content_margin, 0, content_margin, 5);
		shareContainer.setLayoutParams(shareViewLayout);

		// The share box is added unconditionally, even when the record has no URL.
		shareContainer.addView(shareButton);

		// Add To Favorites
		final View favoritesButton = getLayoutInflater().inflate(R.layout.cc_link_button, null);
		( (TextView) favoritesButton.findViewById(R.id.link)).setText( getResources().getString( R.string.std_link_add_favorites ) );
		( (TextView) favoritesButton.findViewById(R.id.link)).setTextColor( linkColor );
		( (LinearLayout) favoritesButton.findViewById(R.id.separator)).setVisibility(View.GONE);
		( (ImageView) favoritesButton.findViewById(R.id.icon)).setImageDrawable( favoriteIco );
		( (ImageView) favoritesButton.findViewById(R.id.disclosure)).setImageDrawable( arrowIco );

		// Initialize the data for share dialog
		String mId = libraryCursor.getString(libraryCursor.getColumnIndex("uniqueid"));
		// These values are copied into strings now because the cursor is closed at the end of
		// onCreate, and the click handlers read them later.
		String mTitle = libraryCursor.getString(libraryCursor.getColumnIndex("title"));
		String mDescription = libraryCursor.getString(libraryCursor.getColumnIndex("subtitle"));
		String mImage = libraryCursor.getString(libraryCursor.getColumnIndex("image"));

		// Share action
		( (TextView) shareButton.findViewById(R.id.link)).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The share screen receives plain string extras; "Url" may be an empty string when
				// the record has none.
				Intent intent = new Intent(LibraryDetailsViewActivity.this, ShareViewActivity.class);
				intent.putExtra("Id", mId);
				intent.putExtra("Url", mUrl);
				intent.putExtra("Title", mTitle);
				intent.putExtra("Description", mDescription);
				intent.putExtra("Image", mImage);
				startActivity(intent);
			}
		});

		//FAVORITES BUTTON CONTAINER
		LinearLayout favoritesContainer = (LinearLayout) findViewById(R.id.add_favorites_button);

		// set padding for favoritesContainer
		favoritesContainer.setPadding(1, 0, 1, 0);

		RoundRectShape favoritesRR = new RoundRectShape(new float[] { borderRadius, borderRadius, borderRadius, borderRadius,
				borderRadius, borderRadius, borderRadius, borderRadius }, null, null);

		ShapeDrawable favoritesBg = new CustomShapeDrawable(favoritesRR, boxLinkBgColor, borderColor, boxLinkBgAlpha, borderAlpha, borderWidth);

		favoritesContainer.setBackgroundDrawable(favoritesBg);

		( (TextView) favoritesButton.findViewById(R.id.link)).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				DatabaseHelper mDbHelper = DatabaseHelper.getInstance(getApplicationContext());
				// Add favorite
				if (mDbHelper.addFavorites(mId, "library")) {
					Toast.makeText(getApplicationContext(), 
							getResources().getString(R.string.std_add_favorites_library_success_message), 
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), 
							getResources().getString(R.string.std_error_add_favorites_library_error_exists_message), 
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// set margins for buttonContainer
		LinearLayout.LayoutParams favoritesViewLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		favoritesViewLayout.setMargins(content_margin, 0, content_margin, 5);
		favoritesContainer.setLayoutParams(favoritesViewLayout);

		favoritesContainer.addView(favoritesButton);
		
		// Set font face
		if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android")) {
			// One typeface is shared by the share and favourites links and the gallery header
			// title; the website link is left with its default font.
			Typeface tvLinkTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
			( (TextView) shareButton.findViewById(R.id.link)).setTypeface(tvLinkTypeface);
			( (TextView) favoritesButton.findViewById(R.id.link)).setTypeface(tvLinkTypeface);
			galleryTextView.setTypeface(tvLinkTypeface);
		}
		// Modify font size
		if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size")) {
			( (TextView) shareButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")).floatValue());
			( (TextView) favoritesButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")).floatValue());
		}
		
		// Empty strings hide the subtitle and, below, the category label and its icon, so no blank
		// rows remain.
		if ( libraryCursor.getString(libraryCursor.getColumnIndex("subtitle")).length()  == 0) {
			tvSubTitle.setVisibility(View.GONE);
		}
		
		if ( libraryCursor.getString(libraryCursor.getColumnIndex("category")).length()  == 0) {
			tvCategoryLabel.setVisibility(View.GONE);
			detail_icon_2.setVisibility(View.GONE);
		}
		
		ImageView pic = (ImageView) findViewById(R.id.pic);
		if( libraryCursor.getString(libraryCursor.getColumnIndex("image")).length() > 0 ) {

			// The height defaults to 120 and is overridden only by a positive configured value, so
			// a setting of 0 or below keeps 120.
			int imageHeight = 120;
			if (IPreferenceConstants.app_settings.containsKey("app_std_detail_image_height") && Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_detail_image_height")) > 0 ) {
				imageHeight = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_detail_image_height"));
			}
			
			LinearLayout.LayoutParams picParams = (LinearLayout.LayoutParams) pic.getLayoutParams();
			// Set image height for low density devices only
			if (density < 1) {
				// On screens below density 1 the height is halved and truncated: 120 becomes 60.
				picParams.height = (int) (imageHeight * 0.50f);
			} else {
				picParams.height = imageHeight;
			}
			pic.setLayoutParams(picParams);
			
			// The size segment asks for twice the layout height. For example, an image height of
			// 120 yields "300x240c" followed by the stored image name.
			String imageUrl = "http://cdn.builder-cloud.example/" + AppMain.mUserId + "/300x" + ( imageHeight * 2 ) + "c/" +  libraryCursor.getString(libraryCursor.getColumnIndex("image"));
	 				
			// Images are cached in memory and on disk and downsampled by powers of two to save
			// memory; a null or empty URI shows the default icon.
			DisplayImageOptions detailOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_icon)
				.cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.build();

			// Every listener callback is empty, so loading progress and failures have no visible
			// effect beyond what the options above provide.
			imageLoader.displayImage(imageUrl, pic, detailOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap arg1) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason arg1) {
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
		        });
		} else {
			pic.setVisibility(View.GONE);
		}

		//get all additional images for carousel at the bottom of the page
		Cursor relatedCursor = dbHelper.getRelatedImages(libraryCursor.getString(libraryCursor.getColumnIndex("uniqueid")));
		// Related images are looked up by the record's unique id, not by the numeric id from the
		// intent.
		relatedCursor.moveToFirst();
		
		int imageIndex = 0;
		//create imageview dynamically for each image
		if ( relatedCursor.getCount() > 0 ) {
			
			LinearLayout gallery_thumbs = (LinearLayout) findViewById(R.id.gallery_thumbs);
			// One thumbnail is created per row until the cursor passes the last row.
			while ( !relatedCursor.isAfterLast() ) {
				ImageView imageView = new ImageView( this );
				
				LinearLayout.LayoutParams imageViewLayoutParams = 
		                   new LinearLayout.LayoutParams( (int) (50 * density), (int) (50 * density) );
				imageViewLayoutParams.rightMargin = 5;
				// Each thumbnail is a 50 dp square, cast to whole pixels (density 1.5 gives 75
				// px), with a 5 px gap on the right.
				imageView.setLayoutParams(imageViewLayoutParams);
				
		        // View ids run 0, 1, 2 and so on in row order.
		        imageView.setId(imageIndex);
		        
		        gallery_thumbs.addView(imageView);
		        
				//process image
				String imageName = relatedCursor.getString(relatedCursor.getColumnIndex("image"));
				// The gallery id and image name are held in locals so each click handler keeps its
				// own row's values after the cursor moves on.
				final String galleryId = relatedCursor.getString(relatedCursor.getColumnIndex("gid"));
				
				// Thumbnails use the shared IPreferenceConstants.STDIMAGESIZE segment rather than
				// a size derived from the layout.
				String previewImageUrl = "http://cdn.builder-cloud.example/" + 
					AppMain.mUserId + "/" + IPreferenceConstants.STDIMAGESIZE + "/" + imageName;
		 				
				DisplayImageOptions previewOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_icon)
					.cacheInMemory()
					.cacheOnDisc()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.build();
				
				imageLoader.displayImage(previewImageUrl, imageView, previewOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap arg1) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason arg1) {
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
		        });
	 
				imageView.setOnClickListener( new View.OnClickListener(){
					public void onClick(View v) {
						// The gallery screen receives the gallery id and the tapped image's name,
						// presumably to open at that image.
						Intent intent = new Intent( LibraryDetailsViewActivity.this, ImagesGalleryActivity.class );
						intent.putExtra("Gid", galleryId);
						intent.putExtra("image", imageName);
						startActivity(intent);
					}
				});
				// The index must advance with the cursor, or later thumbnails would repeat the
				// same view id.
				imageIndex++;
				//move to next related image
				relatedCursor.moveToNext();
			}
		
			// The related cursor is closed in both branches; with no rows the whole gallery box is
			// hidden instead.
			relatedCursor.close();
		} else {
			galleryContainer.setVisibility(View.GONE);
			relatedCursor.close();
		}
		// Closed last because the checks above still read the subtitle, category, image and unique
		// id columns.
		libraryCursor.close();
		
	}
	
	/**
	 * Converts a yyyy-MM-dd string into day, full month name and year in the default locale. A
	 * parse failure is swallowed and the initial empty string is returned.
	 */
	private String formatDate(String m_date) {
		String return_data = "";
    	SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
		// Four or more 'M' letters select the full month name, so "MMMMM" prints it spelled out.
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMMMM yyyy");
		try {
		      // SimpleDateFormat.parse reads from the start of the string and can ignore trailing
		      // text such as a time part.
		      Date date = parser.parse(m_date);
		      return_data = formatter.format(date);
	    }catch (ParseException e) {
	    }
		return return_data;
    }
	
	/**
	 * The Flurry session starts when the screen becomes visible and ends in onStop, so each
	 * visible period is one bracketed session.
	 */
	@Override
	 protected void onStart() {
	  super.onStart();
	  FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	 }
	 
	 @Override
	 protected void onStop() {
	  super.onStop();
	  FlurryAgent.onEndSession(this);
	 }


/**
 * A non-static inner class, so it can read the activity's swipe constants and call its
 * onBackPressed.
 */
class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // A fling that drifts more than 250 px vertically is treated as a scroll and ignored.
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                return false;
            // left to right swipe
            if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // For example, a fling from x=100 to x=260 at 800 px/s covers 160 px > 120 and
                // exceeds 200 px/s, so it acts as Back. A right-to-left fling gives a negative
                // distance and does nothing.
                onBackPressed();
            }
        } catch (Exception e) {
            // nothing
        }
        // The result is always false, including when an exception is swallowed, so a fling is
        // never reported as consumed.
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on touch-down is what lets the detector see the rest of the gesture and
        // later report the fling.
        return true;
    }
}
}
