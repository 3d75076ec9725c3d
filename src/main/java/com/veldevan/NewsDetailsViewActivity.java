/*
 * Builds a detail screen for one news item, whose row is fetched from DatabaseHelper using the
 * "Id" long extra of the launching Intent. Every colour, size, font, icon and image name comes as
 * a string from IPreferenceConstants.app_settings. onCreate does all the work in one pass, in this
 * order: it styles the header and background, fills the text views from the cursor, adds the
 * website, share and favourites link rows, loads the main picture, and builds a strip of
 * related-image thumbnails through the shared ImageLoader. Click listeners capture plain strings
 * read from the cursor, so closing the cursor at the end of onCreate does not affect them. A
 * left-to-right fling on the content area acts like Back, and onStart/onStop open and close an
 * analytics session.
 */
package com.veldevan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.LinearLayout.LayoutParams;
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

public class NewsDetailsViewActivity extends Activity {

	/**
	 * Process-wide ImageLoader singleton, used for both the main picture and every related
	 * thumbnail.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Display density factor, set early in onCreate and later reused to scale the header, logo,
	 * main picture and 50dp thumbnails.
	 */
	float density;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_details_view_controller);
		// Gesture detection
		gestureDetector = new GestureDetector(new MyGestureDetector());
		// Every touch on the content container is handed to the gesture detector, and its result
		// is returned. Because MyGestureDetector.onDown returns true, the container keeps getting
		// the move and up events that a fling needs.
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		LinearLayout contentView = (LinearLayout) findViewById(R.id.content_container);
		contentView.setOnTouchListener(gestureListener);
		
		LinearLayout myGenericHeaderContainer = (LinearLayout) findViewById(R.id.generic_header_container);
		
		// Read before any sizing below, because the header height, logo width, picture height and
		// thumbnail size all depend on it.
		density = this.getResources().getDisplayMetrics().density; 	
		
		//Header height 
		if (Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) > 44) {
			// The header grows only when the configured navbar height is above 44. The value is
			// scaled by 1.5 times the density, so a setting of 50 on a density-2 screen gives
			// round(50 * 3) = 150 pixels.
			RelativeLayout.LayoutParams myHeaderParams = (RelativeLayout.LayoutParams) myGenericHeaderContainer.getLayoutParams(); 
			myHeaderParams.height = Math.round((Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height"))) *(density+density/2));
			myGenericHeaderContainer.setLayoutParams(myHeaderParams);
		}
		// Inflated with no parent. It is attached to the header container a few lines below, after
		// its separator and refresh button are set up.
		View genericheader = getLayoutInflater().inflate(R.layout.navbar, null);
		// The cast assumes Utilities.getImage yields a BitmapDrawable for this setting, otherwise
		// a ClassCastException is thrown here.
		BitmapDrawable mHeaderBackground = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"), getApplicationContext());
		genericheader.setBackgroundDrawable(mHeaderBackground);
		
		//Tint color of android menu icon
		int mTintColor = android.graphics.Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color"));
			
		// The navbar's third separator is hidden on this screen.
		LinearLayout mSep3 = (LinearLayout) genericheader.findViewById(R.id.sep_3);
		mSep3.setVisibility(View.GONE);
		
		//Refresh button
		ImageButton mRefreshButton = (ImageButton) genericheader.findViewById(R.id.btn_refresh);
		// The tint comes from a hex setting with "#" prepended. The refresh button is hidden
		// further down, so the tint only matters if that hiding is removed.
		mRefreshButton.setColorFilter(mTintColor);
		
		//Generic Header
		myGenericHeaderContainer.addView(genericheader);
		
		//Navbar logo
		ImageView myLogoContainer = (ImageView) genericheader.findViewById(R.id.logo_container);
		Drawable mImg = Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"), getApplicationContext());
		// On screens with density below 1, the logo gets a fixed width of 119 raw pixels and a
		// wrapped height. Other densities keep the layout's own logo size.
		if (density < 1) {
			RelativeLayout.LayoutParams logoViewLayout = (RelativeLayout.LayoutParams) myLogoContainer.getLayoutParams();
			logoViewLayout.height = LayoutParams.WRAP_CONTENT;
			logoViewLayout.width = 119;  					
			myLogoContainer.setLayoutParams(logoViewLayout);
		}
		myLogoContainer.setImageDrawable(mImg);		
		
		ImageView myBackgroundContainer = (ImageView) findViewById(R.id.background_container);
		
				BitmapDrawable bg_img;
		
		// A news-specific background is used when its key exists; otherwise the generic main
		// background is used. Only the key's presence is checked, not its value.
		if (IPreferenceConstants.app_settings.containsKey("app_custom_news_bg")) {
			bg_img = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_custom_news_bg"), getApplicationContext());	
		}
		
		else {
		
		bg_img = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"), getApplicationContext());
		
		}
		
		myBackgroundContainer.setImageDrawable(bg_img);
		// CENTER_CROP fills the whole background view and crops any overflow, keeping the aspect
		// ratio.
		myBackgroundContainer.setScaleType(ScaleType.CENTER_CROP);	
		
		// Filter by category
		Spinner mCategoryFilter = (Spinner) genericheader.findViewById(R.id.spinner_filter);
		// Neither the category filter nor the refresh button is shown on the detail screen.
		mCategoryFilter.setVisibility(View.GONE);
		
		mRefreshButton.setVisibility(View.GONE);
		
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
		// When the "Id" extra is absent, -1 is passed as the id. The columns are read without
		// checking moveToFirst's result, so an empty cursor fails at the first getString.
		Cursor c = dbHelper.getNewsInfo(getIntent().getLongExtra("Id", -1));
		c.moveToFirst();
		
		// Defaults for the side margins of each box and the border width, used when boxes are not
		// full width.
		int tablePadding = 10;
		int mBorderSize = 2;
		
		int boxRadius = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_border_radius"));
		
		// A "YES" (any case) full-width setting zeroes the side margins, the border and the corner
		// radius, so every box becomes a square-cornered, borderless band from edge to edge.
		if (IPreferenceConstants.app_settings.get("app_std_box_full_width").toUpperCase().equals("YES")) {
		
		tablePadding = 0;
		mBorderSize = 0;
		boxRadius = 0;
		
		}
		
		int mTittleColor;
		// Each colour setting follows the same rule. The word "clear" (any case) gives a fully
		// transparent colour; any other value is treated as hex without its "#", so "FF0000"
		// becomes "#FF0000". A value Color.parseColor cannot read throws IllegalArgumentException
		// and stops onCreate.
		if (IPreferenceConstants.app_settings.get("app_std_title_color").toLowerCase().equals("clear")) {
		mTittleColor = android.graphics.Color.TRANSPARENT;
		}
		else  {
		mTittleColor = android.graphics.Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_color"));
		}
		
		int mSubTitleColor;
		if (IPreferenceConstants.app_settings.get("app_std_subtitle_color").toLowerCase().equals("clear")) {
		mSubTitleColor = android.graphics.Color.TRANSPARENT;
		}
		else  {
		mSubTitleColor = android.graphics.Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_subtitle_color")); 
		}
		
		int mTextColor;
		if (IPreferenceConstants.app_settings.get("app_std_text_color").toLowerCase().equals("clear")) {
		mTextColor = android.graphics.Color.TRANSPARENT;
		}
		else  {
		mTextColor = android.graphics.Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_text_color"));
		}
		
		int mBorderColor;
		if (IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")) {
		mBorderColor = android.graphics.Color.TRANSPARENT;
		}
		else  {
		mBorderColor = android.graphics.Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_border_color"));
		}
		
		int mBorderAlpha;
		// The border alpha follows the border colour. It is 0 when the border is "clear" and fully
		// opaque (255) otherwise, and it is passed with the colour to every CustomShapeDrawable
		// below.
		if (IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")) {
		mBorderAlpha = 0;
		}
		else  {
		mBorderAlpha = 255; 
		}
		
		int mLinkColor;
		if (IPreferenceConstants.app_settings.get("app_std_box_link_color").toLowerCase().equals("clear")) {
		mLinkColor = android.graphics.Color.TRANSPARENT;
		}
		else  {
		mLinkColor = android.graphics.Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_link_color"));
		}
		
		int mBoxBgColor;
		if (IPreferenceConstants.app_settings.get("app_std_box_bg_color").toLowerCase().equals("clear")) {
		mBoxBgColor = android.graphics.Color.TRANSPARENT;
		}
		else  {
		mBoxBgColor = android.graphics.Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_bg_color"));   
		}
		
		int mTextBoxLabelColor;
		if (IPreferenceConstants.app_settings.get("app_std_label_color").toLowerCase().equals("clear")) {
		mTextBoxLabelColor = android.graphics.Color.TRANSPARENT;
		}
		else  {
		mTextBoxLabelColor = android.graphics.Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_label_color"));
		}
		
		// A fractional opacity from 0 to 1 is turned into a 0–255 alpha. For example "0.8" gives
		// round(0.8 * 255) = round(204.0) = 204.
		int mTableViewBgAlpha = Math.round((Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_alpha")))*255);
		
		int mLinkBgColor;
		if (IPreferenceConstants.app_settings.get("app_std_box_bg_link_color").toLowerCase().equals("clear")) {
		mLinkBgColor = android.graphics.Color.TRANSPARENT;
		}
		else  {
		mLinkBgColor = android.graphics.Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_bg_link_color"));
		}
		
		// Same conversion for the link-button backgrounds, so "0.5" gives round(127.5) = 128.
		int mLinkBgAlpha = Math.round((Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_link_alpha")))*255);
		
		// Service icons are cast to BitmapDrawable like the header images; a different drawable
		// type would throw here.
		BitmapDrawable mCalendarIcon = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_calendar_svc_ico"), this);
		BitmapDrawable mCategoryIcon = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_category_svc_ico"), this);
		BitmapDrawable mArrowIcon = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_arrow_svc_ico"), this);
		BitmapDrawable mShareIcon = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_share_svc_ico"), this);
		BitmapDrawable mFavoritesIcon = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_favorites_svc_ico"), this);
		BitmapDrawable mWebIcon = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_web_svc_ico"), this);
		
		
		LinearLayout detailContainer = (LinearLayout) findViewById(R.id.detail_container);
		
		// The padding is 10 raw pixels on every side, not density-scaled.
		detailContainer.setPadding(10, 10, 10, 10);
		
		// RoundRectShape takes eight radii, an x/y pair for each corner starting at the top-left
		// and going clockwise. Here all four corners use the same radius, which is 0 in full-width
		// mode.
		RoundRectShape lvRect = new RoundRectShape(new float[] {boxRadius, boxRadius, boxRadius, boxRadius, boxRadius, boxRadius, boxRadius, boxRadius}, null, null); 
		ShapeDrawable lvBg = new CustomShapeDrawable(lvRect, mBoxBgColor, mBorderColor, mTableViewBgAlpha, mBorderAlpha, mBorderSize);
		detailContainer.setBackgroundDrawable(lvBg);
		
		TextView tvTitle = (TextView) findViewById(R.id.title);	
		tvTitle.setTextColor(mTittleColor);
		
		// The overlay applies only when the key exists and is "YES". It replaces the title colour
		// set just above with its own text colour and adds a background colour behind the title.
		if (IPreferenceConstants.app_settings.containsKey("app_detail_title_overlay") && IPreferenceConstants.app_settings.get("app_detail_title_overlay").equalsIgnoreCase("YES")) {

		int mTittleOverlay;
		if (IPreferenceConstants.app_settings.get("app_detail_title_overlay_color").toLowerCase().equals("clear")) {
		mTittleOverlay = android.graphics.Color.TRANSPARENT;
		}
		else  {
		mTittleOverlay = android.graphics.Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_detail_title_overlay_color"));
		}

		int mTittleOverlayColor;
		if (IPreferenceConstants.app_settings.get("app_detail_title_overlay_font_color").toLowerCase().equals("clear")) {
		mTittleOverlayColor = android.graphics.Color.TRANSPARENT;
		}
		else  {
		mTittleOverlayColor = android.graphics.Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_detail_title_overlay_font_color"));
		}

		tvTitle.setBackgroundColor(mTittleOverlay);
		tvTitle.setTextColor(mTittleOverlayColor);
		
		}
		
		TextView tvSubTitle = (TextView) findViewById(R.id.subtitle);
		tvSubTitle.setTextColor(mSubTitleColor);
		
		TextView tvDateLabel = (TextView) findViewById(R.id.date);
		tvDateLabel.setTextColor(mTextBoxLabelColor);
		
		TextView tvCategoryLabel = (TextView) findViewById(R.id.category);
		tvCategoryLabel.setTextColor(mTextBoxLabelColor);
		
		ImageView DateIcon = (ImageView) findViewById(R.id.detail_icon_1);
		DateIcon.setImageDrawable(mCalendarIcon);
		
		ImageView CategoryIcon = (ImageView) findViewById(R.id.detail_icon_2);
		CategoryIcon.setImageDrawable(mCategoryIcon);
		
		TextView tvText = (TextView) findViewById(R.id.text);
		tvText.setTextColor(mTextColor);
		// The body text defaults to 12dp. An "app_std_text_box_size" setting further down replaces
		// this with an sp size.
		tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		
		tvTitle.setText(c.getString(c.getColumnIndex("title")));
		tvSubTitle.setText(c.getString(c.getColumnIndex("subtitle")));
		// The stored date goes through formatDate, so an unparsable value leaves the label empty
		// instead of showing the raw string.
		tvDateLabel.setText(formatDate(c.getString(c.getColumnIndex("date"))));
		tvCategoryLabel.setText(c.getString(c.getColumnIndex("category")));
		tvText.setText(c.getString(c.getColumnIndex("text")));
		
		//Title Uppercase
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_table_uppercase") && IPreferenceConstants.app_settings.get("app_std_title_table_uppercase").equalsIgnoreCase("YES")) {
		// This overwrites the title set a few lines above with the same column upper-cased in the
		// default locale.
		tvTitle.setText(c.getString(c.getColumnIndex("title")).toUpperCase());
		}
		
		//Font Type advanced
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_box_font_android")) {
		// Fonts load from the app's assets/fonts folder using the configured file name.
		// Typeface.createFromAsset throws if the file is not there.
		Typeface myFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_title_box_font_android"));			
		tvTitle.setTypeface(myFont);
		}
		
		//Font Type Size
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_box_size")) {
		// The single-argument setTextSize reads the float as sp.
		tvTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_box_size")).floatValue());
		} 
		
		//Font Type advanced
		if (IPreferenceConstants.app_settings.containsKey("app_std_subtitle_box_font_android")) {
		Typeface myFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_subtitle_box_font_android"));					
		tvSubTitle.setTypeface(myFont);
		}
		
		//Font Type Size
		if (IPreferenceConstants.app_settings.containsKey("app_std_subtitle_box_size")) {
		tvSubTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_subtitle_box_size")).floatValue());
		} 
		
		//Font Type advanced
		if (IPreferenceConstants.app_settings.containsKey("app_std_label_box_font_android")) {
		// One label typeface serves both the date and the category labels.
		Typeface myFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_label_box_font_android"));
		tvDateLabel.setTypeface(myFont);
		tvCategoryLabel.setTypeface(myFont);
		}
	
		//Font Type advanced
		if (IPreferenceConstants.app_settings.containsKey("app_std_text_box_font_android")) {
		Typeface myFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_text_box_font_android"));
		tvText.setTypeface(myFont);
		}
		
		//Font Type Size
		if (IPreferenceConstants.app_settings.containsKey("app_std_text_box_size")) {
		tvText.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_text_box_size")).floatValue());
		} 
		
		
				
		//Margin between two table view instaces
		LayoutParams layout_detailContainer = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The side margin is tablePadding (0 in full-width mode), with 5 pixels above and below to
		// separate this box from its neighbours.
		layout_detailContainer.setMargins(tablePadding, 5, tablePadding, 5);
		detailContainer.setLayoutParams(layout_detailContainer);
		
		LinearLayout galleryContainer = (LinearLayout) findViewById(R.id.gallery_container);
		
		// Bottom padding only, so the thumbnail strip sits 10 pixels above the box edge.
		galleryContainer.setPadding(0, 0, 0, 10);
		
		RoundRectShape galleryRect = new RoundRectShape(new float[] {boxRadius, boxRadius, boxRadius, boxRadius, boxRadius, boxRadius, boxRadius, boxRadius}, null, null); 
		ShapeDrawable galleryBg = new CustomShapeDrawable(galleryRect, mBoxBgColor, mBorderColor, mTableViewBgAlpha, mBorderAlpha, mBorderSize);
		galleryContainer.setBackgroundDrawable(galleryBg);
		
		// Only the first four radii are set, which are the top-left and top-right pairs. The
		// header's rounded top therefore sits on a square bottom edge that meets the thumbnails.
		RoundRectShape galleryHeaderRect = new RoundRectShape(new float[] {boxRadius, boxRadius, boxRadius, boxRadius, 0,0,0,0}, null, null); 
		// The fill alpha here is the border alpha, not the box alpha. The header fill is therefore
		// opaque unless the border colour is "clear".
		ShapeDrawable galleryHeaderBg = new CustomShapeDrawable(galleryHeaderRect, mBoxBgColor, mBorderColor, mBorderAlpha, mBorderAlpha, mBorderSize);
		
		LinearLayout galleryHeader = (LinearLayout) galleryContainer.findViewById(R.id.gallery_header);
		galleryHeader.setBackgroundDrawable(galleryHeaderBg);
		
		TextView galleryTextView = (TextView) galleryHeader.findViewById(R.id.gallery_header_title);
		// The gallery header title keeps the layout's colour unless this key is present.
		if (IPreferenceConstants.app_settings.containsKey("app_std_gallery_header_title_color")) {
		galleryTextView.setTextColor(android.graphics.Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_gallery_header_title_color")));
		}

		LayoutParams layout_galleryContainer = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// No top margin, because the gallery follows the detail box, whose own 5-pixel bottom
		// margin already separates them.
		layout_galleryContainer.setMargins(tablePadding, 0, tablePadding, 5);
		galleryContainer.setLayoutParams(layout_galleryContainer);
		
		// The same url string feeds the website row, when non-empty, and the extras of the share
		// screen.
		String mUrl = c.getString(c.getColumnIndex("url"));
		
		// Link Button
		if (mUrl.length() > 0) {
		// The website row is built only for a non-empty url. Without it, the website_button
		// container stays in the layout with no row added.
		View websiteRow = getLayoutInflater().inflate(R.layout.cc_link_button, null);
		((TextView) websiteRow.findViewById(R.id.link)).setText(getResources().getString(R.string.std_link_website));
		((TextView) websiteRow.findViewById(R.id.link)).setTextColor(mLinkColor);
		((LinearLayout)websiteRow.findViewById(R.id.separator)).setVisibility(View.GONE);
		((ImageView) websiteRow.findViewById(R.id.icon)).setImageDrawable(mWebIcon);

		//Font Type advanced
		if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android")) {
		Typeface myFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
		((TextView) websiteRow.findViewById(R.id.link)).setTypeface(myFont);
		}
			
		//Font Size advanced
		if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size")) {
		((TextView) websiteRow.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")).floatValue());
		}
		((TextView) websiteRow.findViewById(R.id.link)).setOnClickListener(new OnClickListener() {
		@Override
			public void onClick(View v) {
			// Opens the item's url with ACTION_VIEW, letting the system pick a handler such as a
			// browser.
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
			startActivity(viewIntent);
			}
		});
		
		LinearLayout websiteButton = (LinearLayout) findViewById(R.id.website_button);
		
		// A 1-pixel horizontal inset keeps the row inside the rounded border drawn by the button
		// background.
		websiteButton.setPadding(1, 0, 1, 0);
		
		RoundRectShape bRect = new RoundRectShape(new float[] {boxRadius, boxRadius, boxRadius, boxRadius, boxRadius, boxRadius, boxRadius, boxRadius}, null, null); 
		// Link buttons use the link background colour and alpha but share the box border colour,
		// alpha and width.
		ShapeDrawable linkBg = new CustomShapeDrawable(bRect, mLinkBgColor, mBorderColor, mLinkBgAlpha, mBorderAlpha, mBorderSize);

		websiteButton.setBackgroundDrawable(linkBg);
		
		//Margin between two button view instaces
		LayoutParams layout_websiteButton = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Same side margins as the boxes, with 5 pixels below to space it from the next button.
		layout_websiteButton.setMargins(tablePadding, 0, tablePadding, 5);
		websiteButton.setLayoutParams(layout_websiteButton);
		
		websiteButton.addView(websiteRow);
		}
		
		// Each button row reuses the cc_link_button layout. Its internal separator is hidden
		// because each row sits in its own rounded container.
		View shareRow = getLayoutInflater().inflate(R.layout.cc_link_button, null);
		((TextView) shareRow.findViewById(R.id.link)).setText(getResources().getString(R.string.std_link_share));
		((TextView) shareRow.findViewById(R.id.link)).setTextColor(mLinkColor);
		((LinearLayout)shareRow.findViewById(R.id.separator)).setVisibility(View.GONE);
		((ImageView) shareRow.findViewById(R.id.icon)).setImageDrawable(mShareIcon);
		((ImageView) shareRow.findViewById(R.id.disclosure)).setImageDrawable(mArrowIcon);
		
		LinearLayout shareButton = (LinearLayout) findViewById(R.id.share_button);
		
		shareButton.setPadding(1, 0, 1, 0);
		
		RoundRectShape lbRect = new RoundRectShape(new float[] {boxRadius, boxRadius, boxRadius, boxRadius, boxRadius, boxRadius, boxRadius, boxRadius}, null, null); 
		ShapeDrawable shareLinkBg = new CustomShapeDrawable(lbRect, mLinkBgColor, mBorderColor, mLinkBgAlpha, mBorderAlpha, mBorderSize);

		shareButton.setBackgroundDrawable(shareLinkBg);

			//Margin between two button view instaces
			LayoutParams layout_shareButton = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layout_shareButton.setMargins(tablePadding, 0, tablePadding, 5);
			shareButton.setLayoutParams(layout_shareButton);
			
			shareButton.addView(shareRow);
			
			//Add to favorites
			View favoritesRow = getLayoutInflater().inflate(R.layout.cc_link_button, null);
			((TextView) favoritesRow.findViewById(R.id.link)).setText(getResources().getString(R.string.std_link_add_favorites));
			((TextView) favoritesRow.findViewById(R.id.link)).setTextColor(mLinkColor);
			((LinearLayout)favoritesRow.findViewById(R.id.separator)).setVisibility(View.GONE);
			((ImageView) favoritesRow.findViewById(R.id.icon)).setImageDrawable(mFavoritesIcon);
			((ImageView) favoritesRow.findViewById(R.id.disclosure)).setImageDrawable(mArrowIcon);
			
			// These values are copied into final locals so the click listeners below still have
			// them after c.close() at the end of onCreate.
			final String mId = c.getString(c.getColumnIndex("uniqueid"));
			final String mTitle = c.getString(c.getColumnIndex("title"));
			final String mDescription = c.getString(c.getColumnIndex("subtitle"));
			final String mImage = c.getString(c.getColumnIndex("image"));
			
			((TextView) shareRow.findViewById(R.id.link)).setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// The share screen receives the item's unique id, url, title, subtitle (as
					// "Description") and image name.
					Intent intent = new Intent(NewsDetailsViewActivity.this, ShareViewActivity.class);
					intent.putExtra("Id", mId);
					intent.putExtra("Url", mUrl);
					intent.putExtra("Title", mTitle);
					intent.putExtra("Description", mDescription);
					intent.putExtra("Image", mImage);
					
					startActivity(intent);
				}
			});
			
			LinearLayout favoritesButton = (LinearLayout) findViewById(R.id.add_favorites_button);
			
			favoritesButton.setPadding(1, 0, 1, 0);
			
			RoundRectShape ffbRect = new RoundRectShape(new float[] {boxRadius, boxRadius, boxRadius, boxRadius, boxRadius, boxRadius, boxRadius, boxRadius}, null, null); 
			ShapeDrawable favoriteBg = new CustomShapeDrawable(ffbRect, mLinkBgColor, mBorderColor, mLinkBgAlpha, mBorderAlpha, mBorderSize);

			favoritesButton.setBackgroundDrawable(favoriteBg);
			
			
			((TextView) favoritesRow.findViewById(R.id.link)).setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
				//Add to favorites
				DatabaseHelper mDbHelper = DatabaseHelper.getInstance(getApplicationContext());
				// addFavorites stores the unique id under type "news". A true result shows the
				// success toast; false shows the "already exists" error message.
				if (mDbHelper.addFavorites(mId, "news")) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.std_add_favorites_news_success_message), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.std_error_add_favorites_news_error_exists_message), Toast.LENGTH_SHORT).show();
				}
				
				}
			});
			
			//Margin between two button view instaces
			LayoutParams layout_favoritesButton = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// Same margins as the other link buttons, keeping every button aligned with the boxes
			// above.
			layout_favoritesButton.setMargins(tablePadding, 0, tablePadding, 5);
			favoritesButton.setLayoutParams(layout_favoritesButton);
			
			favoritesButton.addView(favoritesRow);
			
			
			//Font Type advanced
			if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android")) {
			// The link font is applied to both the share and favourites rows and to the gallery
			// header title. The website row got the same font when it was built.
			Typeface myFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
			((TextView) shareRow.findViewById(R.id.link)).setTypeface(myFont);
			((TextView) favoritesRow.findViewById(R.id.link)).setTypeface(myFont);
			galleryTextView.setTypeface(myFont);
			}
			
			//Font Size advanced
			if (IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size")) {
			((TextView) shareRow.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")).floatValue());
			((TextView) favoritesRow.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")).floatValue());
			}
			
			// Empty subtitles and categories hide their views, so no blank line or orphan icon is
			// left. A category that is hidden takes its icon with it.
			if (c.getString(c.getColumnIndex("subtitle")).length() == 0) {
			tvSubTitle.setVisibility(View.GONE);
			}
			
			if (c.getString(c.getColumnIndex("category")).length() == 0) {
			tvCategoryLabel.setVisibility(View.GONE);
			CategoryIcon.setVisibility(View.GONE);
			}
			
			ImageView pic = (ImageView) findViewById(R.id.pic);
			
			// An empty image name hides the picture (see the else branch); otherwise it is sized
			// and loaded.
			if (c.getString(c.getColumnIndex("image")).length() > 0) {
			
			// A height of 120 is used when the setting is missing or not positive.
			int mImgHeight = 120;
			if (IPreferenceConstants.app_settings.containsKey("app_std_detail_image_height")) {
			if (Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_detail_image_height")) > 0) {
			mImgHeight = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_detail_image_height"));
			}
			}
			
			LayoutParams layout_pic_url = (LayoutParams) pic.getLayoutParams();
			
			if (density < 1) {
				// Low-density screens get half the configured height, so 120 becomes (int)(60.0) =
				// 60. Other screens use it unchanged.
				layout_pic_url.height = (int)(mImgHeight*0.5f);
			}
			else {
				layout_pic_url.height = mImgHeight;					
			}
			pic.setLayoutParams(layout_pic_url);
			
											
			//Show image
			String imageUrl = "http://cdn.imagehost.example/" + AppMain.mUserId + "/" + "300x" + mImgHeight*2 + "c" + "/" + c.getString(c.getColumnIndex("image"));
			
			
	        // The request url just above asks the image host for width 300 and twice the
	        // configured height followed by "c". With the default 120 the segment is "300x240c",
	        // regardless of the halved layout height on low-density screens. The options show the
	        // default icon for an empty uri, cache in memory and on disc, and decode with
	        // power-of-two subsampling.
	        DisplayImageOptions options = new DisplayImageOptions.Builder()
            		.showImageForEmptyUri(R.drawable.default_icon)
            		.cacheInMemory()
            		.cacheOnDisc()
            		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            		.build();	
			
			// Every listener callback is empty, so loading results are not observed and the loader
			// alone decides what the view shows.
			imageLoader.displayImage(imageUrl, pic, options, new ImageLoadingListener() {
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
			});
			} else {
				// With no image name the picture view is removed from the layout entirely.
				pic.setVisibility(View.GONE);
			}
			
			//Related Images
			Cursor r = dbHelper.getRelatedImages(c.getString(c.getColumnIndex("uniqueid")));
			// Related images are looked up by the item's unique id, not by the numeric Intent id.
			r.moveToFirst();
			// Counter used as each thumbnail's view id, so ids run 0, 1, 2… in cursor order.
			int idx = 0;
			// With no related rows, the whole gallery box is hidden (see the else branch).
			if (r.getCount() > 0) {
				
				LinearLayout gallery_thumbs = (LinearLayout) findViewById(R.id.gallery_thumbs);
				
				// One ImageView is built per cursor row, appended to the horizontal thumbnail
				// container, and then loaded asynchronously.
				while(!r.isAfterLast()) {
				    ImageView image = new ImageView(this);
				    // Thumbnails are 50dp squares converted to pixels, so density 2 gives 100 by
				    // 100 pixels, with a 5-pixel right margin between them.
				    LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams((int)(50*density), (int)(50*density));
					imageViewLayoutParams.rightMargin = 5;
				    image.setLayoutParams(imageViewLayoutParams);
				    image.setId(idx);
				    gallery_thumbs.addView(image);
				    String imageName = r.getString(r.getColumnIndex("image"));
				    // The gallery id and image name are captured per row so each thumbnail opens
				    // its own image.
				    final String galleryId = r.getString(r.getColumnIndex("gid"));
				    //Load image
				    String imageUrl60x60c = "http://cdn.imagehost.example/" + AppMain.mUserId + "/" + IPreferenceConstants.STDIMAGESIZE + "/" + imageName;
				    // Thumbnails use the same options as the main picture but request the
				    // IPreferenceConstants.STDIMAGESIZE size segment.
				    DisplayImageOptions options = new DisplayImageOptions.Builder()
		            		.showImageForEmptyUri(R.drawable.default_icon)
		            		.cacheInMemory()
		            		.cacheOnDisc()
		            		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		            		.build();
				    
				    imageLoader.displayImage(imageUrl60x60c, image, options, new ImageLoadingListener() {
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
					});
				    
					image.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							// The gallery screen receives the row's gallery id as "Gid" and the
							// tapped image's file name as "image".
							Intent intent = new Intent(NewsDetailsViewActivity.this, ImagesGalleryActivity.class);
							intent.putExtra("Gid", galleryId);
							intent.putExtra("image", imageName);
							
							startActivity(intent);
						}
					});
					idx++;
					r.moveToNext();
				}
				// The related-images cursor is closed in both branches once it is no longer
				// needed.
				r.close();
			} else {
				galleryContainer.setVisibility(View.GONE);
				r.close();
			}
		// The news cursor is closed last, because every section above reads columns from it.
		c.close();
	}

	/**
	 * Converts a "yyyy-MM-dd" string into day, full month name and year in the default locale.
	 * Text after a valid date prefix is ignored by SimpleDateFormat.parse.
	 */
	private String formatDate(String m_date) {
		String return_data = "";
		// A new parser and formatter are created on each call; neither is shared between calls.
		SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMMMM yyyy");

		try {
		    Date date = parser.parse(m_date);
		    return_data = formatter.format(date);
		} catch (ParseException pe) {
		    
		}
		// If parsing fails, the empty string initialised above is returned, so the date label
		// shows nothing.
		return return_data;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts the Flurry analytics session each time the screen becomes visible; onStop ends it
		// to keep the calls paired.
		FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	// Gesture detection
	private GestureDetector gestureDetector;
	/**
	 * Assigned in onCreate and set as the content container's touch listener; it forwards events
	 * to gestureDetector.
	 */
	View.OnTouchListener gestureListener;

	/**
	 * Swipe thresholds are raw pixels and pixels per second, not density-scaled. A swipe must
	 * cover more than 120 pixels horizontally, drift less than 250 pixels vertically, and move
	 * faster than 200 pixels per second horizontally.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * Turns a horizontal fling on the content area into Back navigation. Only left-to-right
	 * movement is handled.
	 */
	class MyGestureDetector extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// Too much vertical travel means a scroll, not a swipe. For example, a fling from
				// y 100 to y 400 (300 pixels) is ignored.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;

				// left to right swipe
				if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					//finish current activity
					onBackPressed();
				}
			} catch (Exception e) {

			}

			// Reached after any Back call as well, so the fling is never reported as consumed. Any
			// exception, such as a missing start event, is swallowed and also lands here.
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Claiming the down event is needed for GestureDetector to keep tracking the gesture;
			// without it onFling would not fire.
			return true;
		}
	}
}
