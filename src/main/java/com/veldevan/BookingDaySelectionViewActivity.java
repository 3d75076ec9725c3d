/*
 * Builds the booking screen where the user picks one of the next seven days, styled entirely from
 * string values in IPreferenceConstants.app_settings and showing the details of the current
 * booking location. onCreate resolves the location id from the saved preference or from an "Id"
 * intent extra, styles the header and boxes, and creates seven day buttons that each open
 * BookingViewPagerActivity with the day list and the tapped index. The location labels are filled
 * from the local database, either at once for internal links or after LocationsRestAsyncTask has
 * synced the locations table. A popup opened from the header lets the user pick another location,
 * and the labels are refreshed from the saved preference when it closes.
 */
package com.veldevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.veldevan.db.DatabaseHelper;
import com.veldevan.json.LocationsJsonContainer;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;

/**
 * Holds the location labels as fields because they are built in onCreate but filled later by
 * displayLocationDetail, the popup dismiss listener and the async task callback.
 */
public class BookingDaySelectionViewActivity extends Activity {
	/**
	 * Location name; filled only by the lookup code, so it stays empty until a matching database
	 * row is found.
	 */
	TextView tvTitle;
	TextView tvSubtitle;
	/**
	 * City label, placed to the right of cityIcon inside a RelativeLayout.
	 */
	TextView tvCity;
	/**
	 * Gets its drawable only when a matching location row is found, not when the popup changes the
	 * location.
	 */
	ImageView cityIcon;
	/**
	 * Both are recreated on every showPopup call; only the latest popup and list are kept.
	 */
	PopupWindow popup;
    ListView list;
    private DatabaseHelper mDatabaseHelper;
    /**
     * Id of the location shown and sent to the pager; it is compared with the "uniqueid" column,
     * and an empty or null value means no location has been chosen yet.
     */
    private String default_location;
    SharedPreferences prefs;
    /**
     * Kept so the inner async task can load images with the activity context.
     */
    private Context mContext;
    /**
     * True when the screen is opened with a fixed location id, which hides the change-location
     * controls and skips the network sync.
     */
    boolean isInternalLink;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_day_selection_view_controller);    
        mContext = this;
        
        mDatabaseHelper = DatabaseHelper.getInstance(this);
        
		// The saved default wins unless an internal link overrides it; "" is the marker for "none
		// saved", which onPostExecute checks for.
		prefs = getSharedPreferences(IPreferenceConstants.SHAREDPREFERENCES, Context.MODE_PRIVATE);
		default_location = prefs.getString("DEFAULT_LOCATION", "");
        
        Intent onCreateIntent = getIntent();
        // getStringExtra returns null when "Id" is absent, so an internal link without it leaves
        // default_location null, and the lookups then match no row.
        isInternalLink = onCreateIntent.getBooleanExtra("isInternalLink", false);
        if (isInternalLink){
        	default_location = onCreateIntent.getStringExtra("Id");
        }
		
		//Background 
		ImageView backgroundContainer = (ImageView)findViewById(R.id.background_container);
		BitmapDrawable containerBg;

		// A booking-specific background is used when configured, otherwise the app-wide main
		// background; either value is cast to BitmapDrawable, so the image source must produce a
		// bitmap.
		if(IPreferenceConstants.app_settings.containsKey("app_custom_booking_activities_bg")){
			containerBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_custom_booking_activities_bg"),getApplicationContext());
		}else{
			containerBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"),getApplicationContext());
		}
        
		backgroundContainer.setImageDrawable(containerBg);
		backgroundContainer.setScaleType(ImageView.ScaleType.CENTER_CROP);
		        
        //Top bar height
        float scale = getResources().getDisplayMetrics().density;
        LinearLayout headerContainer = (LinearLayout)findViewById(R.id.generic_header_container);
        RelativeLayout.LayoutParams tmp_layout_param;
        
		// Only navbar heights above 44 resize the header, scaled by 1.5 times the density; for
		// example a value of 50 at density 2 gives Math.round(50 * 3) = 150 px. Heights of 44 or
		// less keep the layout's own height.
		if(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) > 44){
			tmp_layout_param = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();
			tmp_layout_param.height = Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) * (scale + (scale/2)));
			headerContainer.setLayoutParams(tmp_layout_param);
		}        
        

		// The navbar is inflated without a parent and added to the header container, so its layout
		// size comes from the container's defaults.
		View header = getLayoutInflater().inflate(R.layout.navbar_booking_day_selection,null);
		BitmapDrawable navbarBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"), this.getApplicationContext());
		header.setBackgroundDrawable(navbarBg);
	            
		headerContainer.addView(header);
		
		ImageView logoContainer = (ImageView)header.findViewById(R.id.logo_container);
		
        Drawable logoImg = Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"), this.getApplicationContext());
        logoContainer.setImageDrawable(logoImg);
        
        //Per dispositivi con schermo piccolo occorre eseguire uno scaling del logo
        if(scale < 1){
        	// On screens with density below 1 the logo is forced to 119 px wide with wrapped
        	// height; the cast assumes the logo's parent in the navbar layout is a RelativeLayout.
        	tmp_layout_param = (RelativeLayout.LayoutParams)logoContainer.getLayoutParams();    
        	tmp_layout_param.height = LayoutParams.WRAP_CONTENT;
        	tmp_layout_param.width = 119;
        	logoContainer.setLayoutParams(tmp_layout_param);
        }
        
        // The change-location button and its label are shown only for normal entry; both share one
        // listener, so tapping either opens the location popup.
        if(!isInternalLink){
            ImageButton btnChangeLocation = (ImageButton)header.findViewById(R.id.btn_change_location);
            btnChangeLocation.setVisibility(View.VISIBLE);
            Drawable locationImg = Utilities.getImage(IPreferenceConstants.app_settings.get("app_booking_change_location_ico"), this.getApplicationContext());
            btnChangeLocation.setImageDrawable(locationImg);
            
            View.OnClickListener onClickBtnChangeLocation = new View.OnClickListener() {
				public void onClick(View v) {
		    		showPopup(BookingDaySelectionViewActivity.this);
				}
			};

            btnChangeLocation.setOnClickListener(onClickBtnChangeLocation);
            View changeLocationLabel = header.findViewById(R.id.change_location_label);
            changeLocationLabel.setVisibility(View.VISIBLE);
            changeLocationLabel.setOnClickListener(onClickBtnChangeLocation);
        }
      
        //Styling section
        int today_button_bg_color = Color.TRANSPARENT;
        // Every colour below follows one rule: the setting "clear" in any letter case gives a
        // transparent colour, and any other value is prefixed with "#" and passed to
        // Color.parseColor, which throws on a malformed hex string.
        int tomorrow_button_bg_color = Color.TRANSPARENT;
        int day_button_bg_color = Color.TRANSPARENT;
        int today_button_border_color = Color.TRANSPARENT;
        int tomorrow_button_border_color = Color.TRANSPARENT;
        int day_button_border_color = Color.TRANSPARENT;
        
        int today_button_text_color;
        int tomorrow_button_text_color;
        int day_button_text_color;
        
        int borderRadius;
        int button_border_radius;
        int boxBgColor;
        int alpha;
        int boxBorderColor;
        int borderAlpha;
        int title_color;
        int subtitle_color;
        
        float title_font_size;
        float subtitle_font_size;
        float label_font_size;
        
        if(IPreferenceConstants.app_settings.get("app_std_booking_today_button_bg_color").toLowerCase().equals("clear")){
        	today_button_bg_color = Color.TRANSPARENT;
        } else {
        	today_button_bg_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_booking_today_button_bg_color"));
        }
        
        if(IPreferenceConstants.app_settings.get("app_std_booking_tomorrow_button_bg_color").toLowerCase().equals("clear")){
        	tomorrow_button_bg_color = Color.TRANSPARENT;
        } else {
        	tomorrow_button_bg_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_booking_tomorrow_button_bg_color"));
        }
        
        if(IPreferenceConstants.app_settings.get("app_std_booking_day_button_bg_color").toLowerCase().equals("clear")){
        	day_button_bg_color = Color.TRANSPARENT;
        } else {
        	day_button_bg_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_booking_day_button_bg_color"));
        }
        
        if(IPreferenceConstants.app_settings.get("app_std_booking_today_button_border_color").toLowerCase().equals("clear")){
        	today_button_border_color = Color.TRANSPARENT;
        } else {
        	today_button_border_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_booking_today_button_border_color"));
        }
        
        if(IPreferenceConstants.app_settings.get("app_std_booking_tomorrow_button_border_color").toLowerCase().equals("clear")){
        	tomorrow_button_border_color = Color.TRANSPARENT;
        } else {
        	tomorrow_button_border_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_booking_tomorrow_button_border_color"));
        }
        
        if(IPreferenceConstants.app_settings.get("app_std_booking_day_button_border_color").toLowerCase().equals("clear")){
        	day_button_border_color = Color.TRANSPARENT;
        } else {
        	day_button_border_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_booking_day_button_border_color"));
        }
        
        if(IPreferenceConstants.app_settings.get("app_std_booking_today_button_text_color").toLowerCase().equals("clear")){
        	today_button_text_color = Color.TRANSPARENT;
        } else {
        	today_button_text_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_booking_today_button_text_color"));
        }
        
        if(IPreferenceConstants.app_settings.get("app_std_booking_tomorrow_button_text_color").toLowerCase().equals("clear")){
        	tomorrow_button_text_color = Color.TRANSPARENT;
        } else {
        	tomorrow_button_text_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_booking_tomorrow_button_text_color"));
        }
        
        if(IPreferenceConstants.app_settings.get("app_std_booking_day_button_text_color").toLowerCase().equals("clear")){
        	day_button_text_color = Color.TRANSPARENT;
        } else {
        	day_button_text_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_booking_day_button_text_color"));
        }
        
        // Radii are parsed as whole integers, so a setting such as "5.5" throws
        // NumberFormatException.
        borderRadius = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_booking_border_radius"));
        button_border_radius = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_booking_button_border_radius"));
        
        if(IPreferenceConstants.app_settings.get("app_std_box_bg_color").toLowerCase().equals("clear")){
        	boxBgColor = Color.TRANSPARENT;
        } else {
        	boxBgColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_bg_color"));
        }
        
    	    	
		// The box alpha setting is a 0–1 fraction scaled to 0–255; for example "0.8" gives
		// Math.round(204.0) = 204. The box border is fixed to fully opaque gray.
		alpha = Math.round(Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_alpha")) * 255);
		boxBorderColor = Color.GRAY;
		borderAlpha = 255;
        
        if(IPreferenceConstants.app_settings.get("app_std_title_color").toLowerCase().equals("clear")){
        	title_color = Color.TRANSPARENT;
        } else {
        	title_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_color"));
        }
        
        if(IPreferenceConstants.app_settings.get("app_std_subtitle_color").toLowerCase().equals("clear")){
        	subtitle_color = Color.TRANSPARENT;
        } else {
        	subtitle_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_subtitle_color"));
        }
        
        if(IPreferenceConstants.app_settings.containsKey("app_std_title_box_size")){
        	title_font_size = Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_title_box_size"));
        }else{
        	title_font_size = 16f;
        }
        
        if(IPreferenceConstants.app_settings.containsKey("app_std_subtitle_box_size")){
        	subtitle_font_size = Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_subtitle_box_size"));
        }else{
        	subtitle_font_size = 14f;
        }
        
        if(IPreferenceConstants.app_settings.containsKey("app_std_label_box_size")){
        	label_font_size = Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_label_box_size"));
        }else{
        	label_font_size = 9f;
        }
        
		//Setup del margine sinistro/destro contenitore (5 sopra/sotto)
		RelativeLayout.LayoutParams lView;
		
		// Boxes get 10 px side margins and a 2 px border, both dropped to 0 when
		// "app_std_box_full_width" is "YES" in any letter case.
		int margin = 10;
		int borderWidth = 2;
		if(IPreferenceConstants.app_settings.get("app_std_box_full_width").toUpperCase().equals("YES")){
			margin = 0;
			borderWidth = 0;
		}

		ScrollView mainContainer = (ScrollView)findViewById(R.id.main_scroll_container);
		// The scroll container is re-anchored below the header with 5 px top and bottom margins,
		// so it follows the header when its height was enlarged above.
		lView = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    lView.setMargins(margin, 5, margin, 5);
	    lView.addRule(RelativeLayout.BELOW, R.id.generic_header_container);
	    mainContainer.setLayoutParams(lView);
	    
        LinearLayout detailContainer = (LinearLayout)findViewById(R.id.detail_container_day_selection);
        // RoundRectShape takes eight values, one x/y radius pair per corner, so all four corners
        // use the same radius here.
        RoundRectShape rr = new RoundRectShape(new float[] {borderRadius, borderRadius, borderRadius,
				borderRadius, borderRadius, borderRadius, borderRadius, borderRadius},
				null, null);
		// Alpha and border width come from the settings above, so a full-width box draws no
		// border.
		ShapeDrawable lvBg = new CustomShapeDrawable(rr, boxBgColor, boxBorderColor, alpha, borderAlpha, borderWidth);
		detailContainer.setBackgroundDrawable(lvBg);
        
        LinearLayout locationDetail = (LinearLayout)findViewById(R.id.display_location_detail);     
        locationDetail.setPadding(5,5,5,5);
                
        tvTitle = new TextView(this);
        tvTitle.setTypeface(null, Typeface.BOLD);
        tvTitle.setTextSize(title_font_size);
        tvTitle.setTextColor(title_color);
        
        locationDetail.addView(tvTitle,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        tvSubtitle = new TextView(this);
        tvSubtitle.setTypeface(null, Typeface.BOLD);
        tvSubtitle.setTextSize(subtitle_font_size);
        tvSubtitle.setTextColor(subtitle_color);
        
        locationDetail.addView(tvSubtitle,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        
        RelativeLayout cityLayout = new RelativeLayout(this);
        LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
        cityLayout.setLayoutParams(mLayoutParams);
        
        cityIcon = new ImageView(this);
        cityIcon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The icon needs an id only so tvCity's RIGHT_OF rule can refer to it; the id is random
        // rather than taken from resources.
        cityIcon.setId(new Random().nextInt());
        cityLayout.addView(cityIcon);
        
	    tvCity = new TextView(this);    
	    RelativeLayout.LayoutParams mLayoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    mLayoutParams1.addRule(RelativeLayout.RIGHT_OF, cityIcon.getId());
	    tvCity.setTypeface(null, Typeface.BOLD);
	    tvCity.setTextSize(label_font_size);
	    tvCity.setTextColor(subtitle_color);
	    
	    cityLayout.addView(tvCity, mLayoutParams1);
	    locationDetail.addView(cityLayout);
	    
        RoundRectShape LocationRr = new RoundRectShape(new float[] {borderRadius, borderRadius, borderRadius,
				borderRadius, borderRadius, borderRadius, borderRadius, borderRadius},
				null, null);
		// Unlike the outer box, the location box always has a 2 px gray border, even in full-width
		// mode.
		ShapeDrawable LocationlvBg = new CustomShapeDrawable(LocationRr, boxBgColor, Color.GRAY, alpha, 255, 2);
        locationDetail.setBackgroundDrawable(LocationlvBg);
        // days holds seven labels, index 0 for today through index 6, and is shared by all
        // buttons.
        ArrayList<String> days=getDayList();

        // Each button's view id is set to i - 1, so the id of the tapped view equals its index in
        // days and is sent as "selectedDay".
        for(int i=1;i<=7;i++){
        	LinearLayout button = new LinearLayout( this );
        	LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (44 * scale));
        	llp.topMargin=5;
        	button.setLayoutParams( llp );
        	button.setId(i-1);
        	
            TextView tvButtonTitle = new TextView( this );
            llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (44 * scale));
            llp.setMargins(5, 0, 5, 5);
            tvButtonTitle.setGravity(Gravity.CENTER_VERTICAL);
            tvButtonTitle.setLayoutParams( llp );
        	tvButtonTitle.setTypeface(null, Typeface.BOLD);
            
            tvButtonTitle.setText(days.get(i-1));
            button.addView(tvButtonTitle);
            
            RoundRectShape tmp_rr = new RoundRectShape(new float[] {button_border_radius, button_border_radius,
    				button_border_radius, button_border_radius, button_border_radius, button_border_radius,
    				button_border_radius, button_border_radius}, null, null);
    			
    		ShapeDrawable tmp_lvBg;
            // The first button uses the "today" style, the second the "tomorrow" style, and the
            // other five share the "day" style. In each branch a configured background image
            // replaces the rounded shape drawn just before it.
            if(i == 1){
            	tmp_lvBg = new CustomShapeDrawable(tmp_rr, today_button_bg_color, today_button_border_color, 255, 255, 1);
            	button.setBackgroundDrawable(tmp_lvBg);
            	
            	if(IPreferenceConstants.app_settings.containsKey("app_std_booking_today_button_bg")){
            		button.setBackgroundDrawable(Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_booking_today_button_bg"), this));
            	}
            	tvButtonTitle.setTextColor(today_button_text_color);
            }else if(i == 2){
            	tmp_lvBg = new CustomShapeDrawable(tmp_rr, tomorrow_button_bg_color, tomorrow_button_border_color, 255, 255, 1);
            	button.setBackgroundDrawable(tmp_lvBg);
            	if(IPreferenceConstants.app_settings.containsKey("app_std_booking_tomorrow_button_bg")){
            		button.setBackgroundDrawable(Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_booking_tomorrow_button_bg"), this));
            	}
            	tvButtonTitle.setTextColor(tomorrow_button_text_color);
            }else{
            	tmp_lvBg = new CustomShapeDrawable(tmp_rr, day_button_bg_color, day_button_border_color, 255, 255, 1);
                
            	button.setBackgroundDrawable(tmp_lvBg);
            	if(IPreferenceConstants.app_settings.containsKey("app_std_booking_day_button_bg")){
            		button.setBackgroundDrawable(Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_booking_day_button_bg"), this));
            	}
            	tvButtonTitle.setTextColor(day_button_text_color);
            }
	        
	        button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {					
		            Intent viewPagerIntent = new Intent(BookingDaySelectionViewActivity.this, 
		            									BookingViewPagerActivity.class);
		            // default_location is read when the button is tapped, not when it is created,
		            // so a location picked in the popup is the one passed to the pager.
		            viewPagerIntent.putExtra("default_location", default_location);
		            viewPagerIntent.putStringArrayListExtra("days", days);
		            viewPagerIntent.putExtra("selectedDay", v.getId());
		            startActivity(viewPagerIntent);
				}
			});
	        
	        detailContainer.addView(button);
        }

        // Internal links use only the local locations table; otherwise the table is synced first
        // and the labels are filled in onPostExecute.
        if(isInternalLink){
            displayLocationDetail();
        }else{
	        //Aggiorna se necessario la tabella location
	        new LocationsRestAsyncTask(AppMain.mUserId).execute();
        }
    }
    
    /**
     * Builds a full-screen focusable popup listing every location from the database; the cursor is
     * handed to the activity's managed-cursor lifecycle, and the popup itself is given to the
     * adapter.
     */
    private void showPopup(Activity context) {
        LinearLayout viewGroup = (LinearLayout) findViewById(R.id.popup);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.change_location_controller, viewGroup);       
        popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setHeight(LayoutParams.FILL_PARENT);
        popup.setWidth(LayoutParams.FILL_PARENT);
        popup.setFocusable(true);
        popup.setAnimationStyle(R.style.AnimationPopup); //the animation for the popwindow when opened and closed
        
        list = (ListView) layout.findViewById
        		(R.id.listViewLocations);
        list.setScrollingCacheEnabled(false);
        list.setCacheColorHint(Color.TRANSPARENT);
        
        // The cursor is not closed here; startManagingCursor ties it to the activity lifecycle
        // because the adapter reads from it while the popup is open.
        Cursor c = mDatabaseHelper.getLocations();
        startManagingCursor(c);
        
        list.setAdapter(new BookingChangeLocationCursorAdapter(this, c, popup));
        popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
        
        // A new dismiss listener is attached to each popup, so closing it always refreshes the
        // labels from the stored choice.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				//Aggiorna il nome location,indirizzo e città in base a default_location modificato
				Cursor c = mDatabaseHelper.getLocations();
				// On an empty cursor moveToFirst leaves it after the last row, so the loop is
				// skipped and the labels stay as they were.
				c.moveToFirst();
				
		        SharedPreferences prefs = getSharedPreferences(IPreferenceConstants.SHAREDPREFERENCES, Context.MODE_PRIVATE);
		        
				while(!c.isAfterLast()){
					// The preference is reread on every row, so whatever id is saved when the
					// popup closes decides both the matching row and the default_location used by
					// later button taps; only text labels change, and cityIcon keeps its drawable.
					default_location = prefs.getString("DEFAULT_LOCATION", "");
					if(c.getString(c.getColumnIndex("uniqueid")).equals(default_location)){
						tvTitle.setText(c.getString(c.getColumnIndex("name")));
						tvSubtitle.setText(c.getString(c.getColumnIndex("address")));
						tvCity.setText(c.getString(c.getColumnIndex("city")));
					}
		            c.moveToNext();
		        } 
				c.close();
			}
		});
    }
    
    /**
     * Scans every location row and fills the labels and city icon from each row whose "uniqueid"
     * equals default_location; if several match the last wins, and if none match nothing changes.
     */
    private void displayLocationDetail(){
		Cursor c = mDatabaseHelper.getLocations();
		c.moveToFirst();
		while(!c.isAfterLast()){
			if(c.getString(c.getColumnIndex("uniqueid")).equals(default_location)){
				tvTitle.setText(c.getString(c.getColumnIndex("name")));
				tvSubtitle.setText(c.getString(c.getColumnIndex("address")));
		        cityIcon.setImageDrawable(Utilities.getImage(IPreferenceConstants.app_settings.get("app_location_svc_ico"), this.mContext));
				tvCity.setText(c.getString(c.getColumnIndex("city")));
			}
            c.moveToNext();
        }
		c.close();
    }
    
    //ritorna la lista dei giorni
    private ArrayList<String> getDayList(){
    	//OGGI
		Calendar calendar = new GregorianCalendar();
		// getWeekdays returns an array indexed by Calendar day constants, with Sunday at 1 and
		// Saturday at 7; index 0 is not used by the lookup below.
		String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getWeekdays();
		
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is the base for the wraparound
		// below.
		int startDay = calendar.get(Calendar.DAY_OF_WEEK);
		
    	ArrayList<String> tmpDays = new ArrayList<String>();
    	// The first two entries are the localized today and tomorrow strings; entry i for i from 3
    	// to 7 is the weekday i - 1 days ahead.
    	for(int i=1;i<=7;i++){
    		
    		if(i == 1){
    			tmpDays.add(getResources().getString(R.string.today));
    		}else if(i == 2){
    			tmpDays.add(getResources().getString(R.string.tomorrow));
    		}else{
    			// startDay + i is one more than the weekday index wanted, so values up to 8 index
    			// directly and larger ones wrap by 7. Example: Friday (6) with i = 3 gives 9, so
    			// weekdays[1] is Sunday; Monday (2) with i = 3 gives 5, so weekdays[4] is
    			// Wednesday.
    			if((startDay + i) <= 8){
    				tmpDays.add(weekdays[(startDay + i) - 1]);
    			}else{
    				tmpDays.add(weekdays[(startDay + i) - 8]);
    			}
    		}
    	}
    	return tmpDays;
    }
        
    /**
     * Syncs the local locations table from the server; setupRequest gives the URL, parseJson
     * applies the reply to the database, and onPostExecute updates the screen.
     */
    public class LocationsRestAsyncTask extends RestAsyncTask {
        LocationsRestAsyncTask(String userId) {
            // The outer activity is passed to the base task as its context.
            super(BookingDaySelectionViewActivity.this, userId);
        }

        /**
         * Runs whatever result the sync returned, so a failed download still fills the labels from
         * rows already in the database.
         */
        protected void onPostExecute(Boolean result) {
    		Log.v("", "DEFAULT " + default_location);
        	
        	// With no saved location, the row whose "default_location" column equals "1" is
        	// chosen, saved to preferences, stored in the field and shown; if several rows are
        	// flagged, each is committed in turn and the last wins.
        	if(default_location == null || default_location.equals("")){
        		
        		//Seleziola la location impostata come "default_location" = 1
        		Cursor c = mDatabaseHelper.getLocations();
        		c.moveToFirst();
        		
        		while(!c.isAfterLast()){
        			if(c.getString(c.getColumnIndex("default_location")).equals("1")){

            			// The choice is committed at once so later visits and the popup's dismiss
            			// listener read the same id.
            			SharedPreferences.Editor editor = prefs.edit();
            			editor.putString("DEFAULT_LOCATION", c.getString(c.getColumnIndex("uniqueid")));
            			editor.commit();
            			
        				default_location = c.getString(c.getColumnIndex("uniqueid"));
        				tvTitle.setText(c.getString(c.getColumnIndex("name")));
        				tvSubtitle.setText(c.getString(c.getColumnIndex("address")));
                        cityIcon.setImageDrawable(Utilities.getImage(IPreferenceConstants.app_settings.get("app_location_svc_ico"), mContext));
        				tvCity.setText(c.getString(c.getColumnIndex("city")));
        			}
        			c.moveToNext();
        		}    
        		c.close();
        	}
        	else{
        		// With an id already known, only the labels are refreshed from the synced table.
        		displayLocationDetail();
        	}
            //Gestione popUp d'errore in caso di default_location NULL
            if((default_location == null || default_location.equals("")) && !isFinishing()){
                AlertDialog.Builder builder = new AlertDialog.Builder(BookingDaySelectionViewActivity.this);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(getResources().getString(R.string.std_error_title));
                builder.setMessage(getResources().getString(R.string.std_error_connection_message));   
                builder.setPositiveButton("OK", null);
                builder.create().show();
            }
        }

        @Override
        String setupRequest() {
            // The request carries the user id, a fixed version parameter and the table's
            // last-update value from the database for "app_locations"; mBaseUri comes from the
            // base task.
            return mBaseUri + "/getlocations.php?userid=" + AppMain.mUserId +"&v=1.4&lastupdate=" + mDatabaseHelper.getLastUpdate("app_locations"); 
        }

        @Override
        boolean parseJson(String jsonString) {
            try {
                Gson gson = new Gson();
                LocationsJsonContainer jsonLocations = gson.fromJson(jsonString, LocationsJsonContainer.class);

                // Inserts, updates and deletes are applied in that order, as three separate
                // database calls.
                mDatabaseHelper.addLocations(jsonLocations.insert);
                mDatabaseHelper.updateLocations(jsonLocations.update);
                mDatabaseHelper.deleteLocations(jsonLocations.delete);
                
                return true;
            } catch(Exception ex) {
                // Any failure, whether malformed JSON or a database error, is logged and reported
                // as false; changes applied before the failing step are not undone here.
                Log.e("MakeItApp", "LocationsRestAsyncTask parseJson : " + ex.toString());
            }
            return false;
        }       
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Opens an analytics session for each start; onStop closes it, so the two calls stay
        // paired with the visible lifecycle.
        FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
    }
    
    @Override
    protected void onStop() {
        // The session ends after super.onStop, matching the session opened in onStart.
        super.onStop();

        // stop Flurry session for this activity
        FlurryAgent.onEndSession(this);
    }
}
