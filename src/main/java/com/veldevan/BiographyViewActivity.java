/*
 * Shows one biography record (text, an optional picture, up to two phone numbers, an email link
 * and a website link), styled entirely from values in the app_settings map. onCreate builds the
 * header and the two rounded boxes, inflates the four link rows once, and starts a
 * BiographyRestAsyncTask behind a progress dialog; the refresh button starts the same task again.
 * The task builds a request URL from the stored last-update value, writes the parsed JSON reply
 * into the database, then dismisses the dialog and calls renderContent. renderContent reads the
 * first row of the biography cursor and fills or hides the rows, or shows a no-data box when the
 * cursor is empty. Flurry sessions run from onStart to onStop.
 */
package com.veldevan;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.veldevan.db.DatabaseHelper;
import com.veldevan.json.BiographyJsonContainer;

public class BiographyViewActivity extends Activity {
	/**
	 * Reassigned each time a load starts; onPostExecute and onDestroy dismiss whichever dialog was
	 * stored last.
	 */
	private ProgressDialog mProgressDialog;
	private DatabaseHelper mDatabaseHelper;
	private TextView mText;
	private ImageView mPic;
	private LinearLayout detailContainer;
	/**
	 * The four link rows are inflated once in onCreate and refilled by every renderContent call.
	 * noData stays null until an empty cursor is rendered, and afterwards holds that view so a
	 * later render can hide or remove it.
	 */
	View noData,emailButton,websiteButton,phoneButton1,phoneButton2;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Screen density scale, set in onCreate and read again in renderContent to halve the picture
	 * height when it is below 1.0.
	 */
	float density;
	private ScrollView scrollView;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biography_view_controller);
		
		mDatabaseHelper = DatabaseHelper.getInstance(this);
	
		LinearLayout headerContainer = (LinearLayout)findViewById(R.id.generic_header_container);
		density = this.getResources().getDisplayMetrics().density;
		// A navbar height above 44 resizes the header to height * density * 1.5; e.g. 60 at
		// density 2.0 gives Math.round(60 * 3.0) = 180 px.
		if(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height"))>44)
		{
			LayoutParams headerParams = (LayoutParams) headerContainer.getLayoutParams();
			headerParams.height = Math.round((Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height"))* (density +(density/2))));
			headerContainer.setLayoutParams(headerParams);
		}

		View header=this.getLayoutInflater().inflate(R.layout.navbar,null);
		BitmapDrawable navbarBg =(BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"),this.getApplicationContext()) ;
		header.setBackgroundDrawable(navbarBg);
		
		// Colour settings hold hex digits without the '#', so it is prefixed before
		// Color.parseColor. Only the refresh button is tinted.
		int tintColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color"));
		 
	    // This screen has no category filter, so the third separator and the spinner are hidden.
	    LinearLayout mSep3 = (LinearLayout)header.findViewById(R.id.sep_3);
	    mSep3.setVisibility(View.GONE);
	    ImageButton mRefreshButton =(ImageButton)header.findViewById(R.id.btn_refresh);
	    mRefreshButton.setColorFilter(tintColor);
	    Spinner mCategoryFilter = (Spinner)header.findViewById(R.id.spinner_filter);
	    mCategoryFilter.setVisibility(View.GONE);
		headerContainer.addView(header);
		ImageView logoContainer=(ImageView)header.findViewById(R.id.logo_container);
		Drawable logoImg = Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"),this.getApplicationContext());
		// adjust logo size on low-density screens
		if (density < 1.0 )
		{
			LayoutParams logoViewLayout = (LayoutParams) logoContainer.getLayoutParams();
            logoViewLayout.height =LayoutParams.WRAP_CONTENT;
            logoViewLayout.width = 119;
            logoContainer.setLayoutParams(logoViewLayout);
		}
		logoContainer.setImageDrawable(logoImg);
		ImageButton btnRefresh = (ImageButton)header.findViewById(R.id.btn_refresh);
		ImageView backgroundContainer = (ImageView)findViewById(R.id.background_container);
		BitmapDrawable containerBg;
		// Whether the custom biography background is used depends only on the key being present,
		// not on its value; otherwise the main background is used.
		if(IPreferenceConstants.app_settings.containsKey("app_custom_bio_bg"))
			containerBg =(BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_custom_bio_bg"),this.getApplicationContext()) ;
		else
			containerBg =(BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"),this.getApplicationContext()) ;
		backgroundContainer.setImageDrawable(containerBg);
		backgroundContainer.setScaleType(ScaleType.CENTER_CROP);
		// Each tap shows a new dialog and starts a fresh task. A task's completion dismisses only
		// the dialog held in mProgressDialog at that moment.
		btnRefresh.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				mProgressDialog = ProgressDialog.show(BiographyViewActivity.this, "", getResources().getString(R.string.std_loading_text), true);
				new BiographyRestAsyncTask(AppMain.mUserId).execute();
			}
		});
		scrollView = (ScrollView)findViewById(R.id.main_scroll_container);
		detailContainer = (LinearLayout)findViewById(R.id.detail_container);
		detailContainer.setVisibility(View.GONE);
		int linkColor;
       	// Each colour setting is either the word "clear" in any letter case, giving
       	// Color.TRANSPARENT, or hex digits; e.g. "FF0000" becomes "#FF0000".
       	if(IPreferenceConstants.app_settings.get("app_std_box_link_color").toLowerCase().equals("clear"))linkColor=Color.TRANSPARENT;
		else linkColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_box_link_color"));
       	
       	int separatorColor;
       	if(IPreferenceConstants.app_settings.get("app_std_separator_border_color").toLowerCase().equals("clear"))separatorColor=Color.TRANSPARENT;
		else separatorColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_separator_border_color"));
       	
       	int linkBoxBgColor;
       	if(IPreferenceConstants.app_settings.get("app_std_box_bg_link_color").toLowerCase().equals("clear"))linkBoxBgColor=Color.TRANSPARENT;
		else linkBoxBgColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_box_bg_link_color"));
       	
       	// Alpha settings are fractions from 0 to 1, scaled to 0–255; e.g. "0.5" gives 127.5, which
       	// Math.round makes 128.
       	int linkAlpha =  Math.round((Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_link_alpha")))*255f);
       	
       	int boxBorderColor;
       	if(IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear"))boxBorderColor=Color.TRANSPARENT;
		else boxBorderColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_box_border_color"));
       	
       	int borderAlpha;
       	// The border alpha uses the same "clear" test as the border colour, so a clear border is
       	// fully transparent and any other border is opaque.
       	if(IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear"))borderAlpha = 0;
     	else borderAlpha = 255;
       	
       	int boxBgColor;
       	if(IPreferenceConstants.app_settings.get("app_std_box_bg_color").toLowerCase().equals("clear"))boxBgColor=Color.TRANSPARENT;
		else boxBgColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_box_bg_color"));
       	
       	
       	int  alpha =  Math.round((Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_alpha")))*255f);
       	
       	BitmapDrawable arrowIco = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_arrow_svc_ico"),this) ;
   		BitmapDrawable phoneIco = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_phone_svc_ico"),this) ;
   		BitmapDrawable worldIco = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_web_svc_ico"),this) ;
   		BitmapDrawable mailIco = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_email_svc_ico"),this) ;
       	
       	// Default side margin of 10 px and border width of 2; the corner radius comes from
       	// settings.
       	int margin = 10;
    	int borderWidth = 2;
    	int borderRadius = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_border_radius"));
    	
    	
    	// "YES" in any case removes the side margins, the border and the rounding, so the boxes
    	// span the screen edge to edge.
    	if((IPreferenceConstants.app_settings.get("app_std_box_full_width")).toUpperCase().equals("YES"))
    	{
    		margin = 0;
    		borderWidth =0;
    		borderRadius=0;
    	}
    	detailContainer.setPadding(10, 10, 10, 10);
       	// The eight values are x/y radius pairs for the four outer corners, all equal here. The
       	// null inset and inner radii make a filled shape with no hole.
       	RoundRectShape lvRect = new RoundRectShape(new float[] {borderRadius, borderRadius, borderRadius, borderRadius,borderRadius, borderRadius, borderRadius, borderRadius},null, null);
		// The detail box is drawn with the box fill colour and alpha, plus the border colour,
		// border alpha and border width computed above.
		ShapeDrawable lvBg = new CustomShapeDrawable(lvRect, boxBgColor,boxBorderColor, alpha,borderAlpha,borderWidth);
		detailContainer.setBackgroundDrawable(lvBg);
		LinearLayout.LayoutParams detailViewLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		detailViewLayout.setMargins(margin, 5, margin, 5);
		detailContainer.setLayoutParams(detailViewLayout);
		// The container was hidden at the start of setup and is shown again only after its
		// background and margins are set.
		detailContainer.setVisibility(View.VISIBLE);
		
      
         
        // The contacts box uses the link background colour and link alpha. Its top margin is 0, so
        // it sits 5 px below the detail box, whose bottom margin is 5.
        LinearLayout contactsContainer = (LinearLayout)findViewById(R.id.contacts_button);        
        LinearLayout.LayoutParams contactsViewLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		contactsViewLayout.setMargins(margin, 0, margin, 5);
		contactsContainer.setLayoutParams(contactsViewLayout);
		contactsContainer.setPadding(1, 0, 1, 0);
        RoundRectShape contactsRect = new RoundRectShape(new float[] {borderRadius, borderRadius, borderRadius, borderRadius, borderRadius, borderRadius, borderRadius, borderRadius},null, null);
		ShapeDrawable contactsBg = new CustomShapeDrawable(contactsRect, linkBoxBgColor, boxBorderColor, linkAlpha,borderAlpha,borderWidth);
		contactsContainer.setBackgroundDrawable(contactsBg);
		
		
		// All four rows come from the same layout. Both phone rows keep a coloured separator and
		// get their text later from the cursor. The email and website rows hide the separator and
		// use fixed string resources.
		phoneButton1 = this.getLayoutInflater().inflate(R.layout.cc_link_button, null);
		
		((TextView) phoneButton1.findViewById(R.id.link)).setTextColor(linkColor);
		((LinearLayout) phoneButton1.findViewById(R.id.separator)).setBackgroundColor(separatorColor);
		((ImageView) phoneButton1.findViewById(R.id.icon)).setImageDrawable(phoneIco);
		((ImageView) phoneButton1.findViewById(R.id.disclosure)).setImageDrawable(arrowIco);
		// The optional font file is loaded from assets/fonts/ under the configured name. The size
		// setting is passed to setTextSize(float), which reads it as scaled pixels.
		if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android"))
    	{
    		Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
    		((TextView) phoneButton1.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
    	}
    	
		
    	if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size"))
    	((TextView) phoneButton1.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")));
		
		contactsContainer.addView(phoneButton1);
		// Configured exactly like the first phone row; renderContent decides which phone rows stay
		// visible.
		phoneButton2 = this.getLayoutInflater().inflate(R.layout.cc_link_button, null);
		
		((TextView) phoneButton2.findViewById(R.id.link)).setTextColor(linkColor);
		((LinearLayout) phoneButton2.findViewById(R.id.separator)).setBackgroundColor(separatorColor);
		((ImageView) phoneButton2.findViewById(R.id.icon)).setImageDrawable(phoneIco);
		((ImageView) phoneButton2.findViewById(R.id.disclosure)).setImageDrawable(arrowIco);
		if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android"))
    	{
    		Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
    		((TextView) phoneButton2.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
    	}
    	
		
    	if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size"))
    	((TextView) phoneButton2.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")));
		
		contactsContainer.addView(phoneButton2);
		// The email row shows a fixed label rather than the address, which is used only in the
		// click intent.
		emailButton = this.getLayoutInflater().inflate(R.layout.cc_link_button, null);
		
		((TextView) emailButton.findViewById(R.id.link)).setText(R.string.std_link_sendmail);
		((TextView) emailButton.findViewById(R.id.link)).setTextColor(linkColor);
		((LinearLayout) emailButton.findViewById(R.id.separator)).setVisibility(View.GONE);
		((ImageView) emailButton.findViewById(R.id.icon)).setImageDrawable(mailIco);
		((ImageView) emailButton.findViewById(R.id.disclosure)).setImageDrawable(arrowIco);
		if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android"))
    	{
    		Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
    		((TextView) emailButton.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
    	}
		
    	if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size"))
    	((TextView) emailButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")));
		
		contactsContainer.addView(emailButton);
		// The website row likewise shows a fixed label, and the URL is used only when it is
		// clicked.
		websiteButton = this.getLayoutInflater().inflate(R.layout.cc_link_button, null);
		
		((TextView) websiteButton.findViewById(R.id.link)).setText(R.string.std_link_website);
		((TextView) websiteButton.findViewById(R.id.link)).setTextColor(linkColor);
		((LinearLayout) websiteButton.findViewById(R.id.separator)).setVisibility(View.GONE);
		((ImageView) websiteButton.findViewById(R.id.icon)).setImageDrawable(worldIco);
		((ImageView) websiteButton.findViewById(R.id.disclosure)).setImageDrawable(arrowIco);
		if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_android"))
    	{
    		Typeface tvTitleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_box_link_font_android"));
    		((TextView) websiteButton.findViewById(R.id.link)).setTypeface(tvTitleTypeface);
    	}
		
    	if(IPreferenceConstants.app_settings.containsKey("app_std_box_link_font_size"))
    	((TextView) websiteButton.findViewById(R.id.link)).setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_box_link_font_size")));
		
		contactsContainer.addView(websiteButton);
		
		// The first load starts only after all four rows exist, because renderContent dereferences
		// them when the task completes.
		mProgressDialog = ProgressDialog.show(BiographyViewActivity.this, "", getResources().getString(R.string.std_loading_text), true);
		new BiographyRestAsyncTask(AppMain.mUserId).execute();
		
    }
	
	
	/**
	 * Fills the screen from the first row of the biography cursor only; any later rows are
	 * ignored.
	 */
	private void renderContent(){
		Cursor c = mDatabaseHelper.getBiography();
		
		if (c.getCount() > 0)
		{
			c.moveToFirst();
			// Removes from view a no-data box left by an earlier empty render.
			if (noData != null)	noData.setVisibility(View.GONE);
			
			scrollView.setVisibility(View.VISIBLE);
			final String mPhone1 = c.getString(c.getColumnIndex("phone1"));
			final String mPhone2 = c.getString(c.getColumnIndex("phone2"));
			final String mEmail = c.getString(c.getColumnIndex("email"));
			final String mWebsite = c.getString(c.getColumnIndex("url"));
			
			
			// Each row is shown only when its value is non-empty. The listener captures the final
			// local, so every refresh installs a listener with the current value.
			if(mPhone1.length()>0)
			{
				phoneButton1.setVisibility(View.VISIBLE);
				((TextView) phoneButton1.findViewById(R.id.link)).setText(mPhone1);
				((TextView) phoneButton1.findViewById(R.id.link)).setOnClickListener(
						new View.OnClickListener () { 
							public void onClick(View v){ 
								// ACTION_CALL places the call directly to "tel:" + number instead
								// of opening the dialer.
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mPhone1)); 
								startActivity(intent);
								
							} 
						});
			}
			else
				phoneButton1.setVisibility(View.GONE);
			
			
			if(mPhone2.length()>0)
			{
				phoneButton2.setVisibility(View.VISIBLE);
				((TextView) phoneButton2.findViewById(R.id.link)).setText(mPhone2);
				((TextView) phoneButton2.findViewById(R.id.link)).setOnClickListener(
						new View.OnClickListener () { 
							public void onClick(View v){ 
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mPhone2)); 
								startActivity(intent);
								
							} 
						});
			}
			else
				phoneButton2.setVisibility(View.GONE);
			
			if(mEmail.length()>0)
			{
				emailButton.setVisibility(View.VISIBLE);
				((TextView) emailButton.findViewById(R.id.link)).setOnClickListener(
						new View.OnClickListener () { 
							public void onClick(View v){ 
								// ACTION_SENDTO with a mailto: URI opens a mail composer addressed
								// to the stored email.
								Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+mEmail)); 
								startActivity(intent);
								
							} 
						});
			}
			else
				emailButton.setVisibility(View.GONE);
			
			if(mWebsite.length()>0)
			{
				websiteButton.setVisibility(View.VISIBLE);
				((TextView) websiteButton.findViewById(R.id.link)).setOnClickListener(
						new View.OnClickListener () { 
							public void onClick(View v){ 
								// The stored website string goes to Uri.parse unchanged, with no
								// scheme added.
								Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mWebsite));
								startActivity(viewIntent);
							} 
						});
			}
			else
				websiteButton.setVisibility(View.GONE);
			
			int textColor;
        	
        	// The text colour follows the same "clear" or hex rule as the other colour settings.
        	if(IPreferenceConstants.app_settings.get("app_std_text_color").toLowerCase().equals("clear"))textColor=Color.TRANSPARENT;
			else textColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_text_color"));
			
			mPic = (ImageView)findViewById(R.id.pic);
			mText  = (TextView)findViewById(R.id.text);
			mText.setText(c.getString(c.getColumnIndex("text")));
			mText.setTextColor(textColor);
			
			// pic and mPic refer to the same R.id.pic view.
			ImageView pic = (ImageView)findViewById(R.id.pic);	
			
	
			if(c.getString(c.getColumnIndex("image")).length()>0)
			{
				// The default height is 120, overridden only by a configured value greater than 0.
				int imageHeight=120;
	        	
	        	if(IPreferenceConstants.app_settings.containsKey("app_std_detail_image_height") && Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_detail_image_height"))>0)
	        		imageHeight =Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_detail_image_height"));
				LinearLayout.LayoutParams picParams = (LinearLayout.LayoutParams) pic.getLayoutParams();
				
				// On low-density screens the height is halved; e.g. 120 becomes (int)(0.5f * 120)
				// = 60.
				if (density < 1.0 )
					picParams.height = (int) (0.5f *imageHeight);
				else
				picParams.height = imageHeight;
				
				pic.setLayoutParams(picParams);
		   
				
				mPic.setVisibility(View.VISIBLE);
				// The size segment uses twice the configured height, not the halved one; e.g.
				// height 120 gives "300x240c/" followed by the image name.
				String imageUrl = "http://cdn.example/"+AppMain.mUserId+"/" +"300x"+(imageHeight*2) +"c/"+c.getString(c.getColumnIndex("image"));
				// Uses default_icon for an empty URI, caches in memory and on disk, and decodes
				// with power-of-two subsampling.
				DisplayImageOptions detailOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_icon).cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
				
				// All listener callbacks are empty, so a failed load leaves the view as the loader
				// leaves it.
				imageLoader.displayImage(imageUrl, mPic,detailOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
				});
				
			}
			else
			{
				mPic.setVisibility(View.GONE);
			}
				
		}
		else
		{
			
			// The no-data box recomputes its style locally. It uses a 5 px margin and a fixed
			// border width of 2, so full width only removes its margins.
			int borderRadius = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_border_radius"));
			
			int textColor;
        	if(IPreferenceConstants.app_settings.get("app_std_text_color").toLowerCase().equals("clear"))textColor=Color.TRANSPARENT;
			else textColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_text_color"));
			
			int boxBorderColor;
        	if(IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear"))boxBorderColor=Color.TRANSPARENT;
			else boxBorderColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_box_border_color"));
			int borderAlpha;
        	if(IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear"))borderAlpha = 0;
        	else borderAlpha = 255;
        	int boxBgColor;
        	if(IPreferenceConstants.app_settings.get("app_std_box_bg_color").toLowerCase().equals("clear"))boxBgColor=Color.TRANSPARENT;
			else boxBgColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_box_bg_color"));
			int alpha =  Math.round((Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_alpha")))*255f);
			
        	int margin = 5;
	        if((IPreferenceConstants.app_settings.get("app_std_box_full_width")).toUpperCase().equals("YES"))  	margin = 0;
        	
        	// Any earlier no-data view is removed before a new one is inflated, so repeated empty
        	// renders never stack boxes.
        	if (noData != null) ((RelativeLayout) this.findViewById(R.id.parentLayout)).removeView(noData);
        	noData = this.getLayoutInflater().inflate(R.layout.cc_no_data, null);
        	RelativeLayout.LayoutParams noDataViewLayout = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        	// The parent is a RelativeLayout, so the box is placed directly under the header
        	// container.
        	noDataViewLayout.addRule(RelativeLayout.BELOW, R.id.generic_header_container);
        	noDataViewLayout.setMargins(margin, 5, margin, 5);
        	noData.setLayoutParams(noDataViewLayout);
        	noData.setPadding(10, 10, 10, 10);
	        RoundRectShape noDataRect = new RoundRectShape(new float[] {borderRadius, borderRadius, borderRadius, borderRadius, borderRadius, borderRadius, borderRadius, borderRadius},null, null);
			ShapeDrawable noDataBg = new CustomShapeDrawable(noDataRect, boxBgColor, boxBorderColor, alpha,borderAlpha,2);
	        noData.setBackgroundDrawable(noDataBg);
	        ((TextView) noData.findViewById(R.id.text)).setText(this.getResources().getString(R.string.std_no_data_text));
	        ((TextView) noData.findViewById(R.id.text)).setTextColor(textColor);
			((TextView) noData.findViewById(R.id.retry_button)).setVisibility(View.GONE);

			RelativeLayout parent = (RelativeLayout) this.findViewById(R.id.parentLayout);
			parent.addView(noData);
			
		
	       
		}
		// The cursor is closed after both branches.
		c.close();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Analytics session opened here and closed in onStop, so it covers the visible lifetime.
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
		// mProgressDialog is always assigned in onCreate before this can run, so it is not null
		// here.
		mProgressDialog.dismiss();
		super.onDestroy();
	}

	
	/**
	 * Supplies the request URL and the JSON handling that RestAsyncTask calls, and renders once
	 * the background work ends.
	 */
	public class BiographyRestAsyncTask extends RestAsyncTask {

		BiographyRestAsyncTask(String userId){
			super(BiographyViewActivity.this, userId);
		}

		@Override
		protected void onPostExecute(Boolean success){
			mProgressDialog.dismiss();
			renderContent();
		}
		
		@Override
		String setupRequest() {
			// The URL carries the user id, the last-update value stored for app_biography, and
			// v=1.1. The log line and the return value each query that value separately.
			Log.v("", "LINK " + mBaseUri+"/getbiography.php?userid=" + AppMain.mUserId + "&lastupdate=" +  mDatabaseHelper.getLastUpdate("app_biography")+"&v=1.1");
			return mBaseUri+"/getbiography.php?userid=" + AppMain.mUserId + "&lastupdate=" +  mDatabaseHelper.getLastUpdate("app_biography")+"&v=1.1";
		}

		@Override
		boolean parseJson(String json) {
			// Any exception, including bad JSON, a database error, or the NullPointerException
			// when Gson returns null for empty input, is logged and turned into false.
			boolean success = true;
			try
			{
				Gson gson = new Gson();
				BiographyJsonContainer biography = gson.fromJson(json, BiographyJsonContainer.class);
				// New records are inserted before updates are applied, both from the same parsed
				// container.
				mDatabaseHelper.addBiography(biography.insert);
				mDatabaseHelper.updateBiography(biography.update);
			}
			catch(Exception ex)
			{
				Log.e("ContentKit", "BiographyRestAsyncTask parseJson : " + ex.toString());
				success = false;
			}
			return success;
		}
	}
	

	
}
