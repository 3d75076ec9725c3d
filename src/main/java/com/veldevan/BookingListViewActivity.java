/*
 * Builds one page of bookable activities for a location and day, grouped under section titles read
 * from the database. onCreateView reads back the values newInstance packed into the arguments,
 * then styles the header row, dividers, margins and background from the string values in
 * IPreferenceConstants.app_settings. It fills activitiesArray by walking a sections cursor and,
 * for each section, an items cursor. The list is shown through BookingListViewAdapter wrapped in
 * SectionListAdapter. Tapping a row opens BookingDetailViewActivity with the row's tag as the id.
 */
package com.veldevan;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldevan.db.DatabaseHelper;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BookingListViewActivity extends Fragment {
	
	private SectionListView listView;
	ArrayList<SectionListItem> activitiesArray;
	private SectionListAdapter sectionAdapter;
	private DatabaseHelper mDatabaseHelper;
	protected String location;
	protected String title;
	protected int selectedDay;
	protected int dayPosition;
	private Context context;

	/**
	 * Puts the four values into the fragment's arguments bundle so they survive when the system
	 * recreates the fragment. onCreateView reads them back under the same keys, so the fragment is
	 * meant to be created here rather than with the bare constructor.
	 */
	public static BookingListViewActivity newInstance(String location, String title, int selectedDay, int dayPosition) {
		BookingListViewActivity pageFragment = new BookingListViewActivity();
		Bundle bundle = new Bundle();
		bundle.putString("location", location);
		bundle.putString("title", title);
		bundle.putInt("selectedDay", selectedDay);
		bundle.putInt("dayPosition", dayPosition);
		pageFragment.setArguments(bundle);
		return pageFragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // The inflater's context is kept for asset fonts, Utilities.getImage, the database helper
        // and the row adapter.
        context = inflater.getContext();
        final View layout = inflater.inflate(R.layout.booking_activity_list_view_controller, container, false);
		location = getArguments().getString("location");
		title = getArguments().getString("title");
		selectedDay = getArguments().getInt("selectedDay");
		dayPosition = getArguments().getInt("dayPosition");
        activitiesArray = new ArrayList<SectionListItem>();
        mDatabaseHelper=DatabaseHelper.getInstance(context);
        //titulo
		int headerLeftMargin = 0;
		// This setting is optional, and without it the title gets no left padding. A non-numeric
		// value makes parseInt throw before any view is returned.
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_header_left_margin")) {
			headerLeftMargin =  Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_header_left_margin"));
		}
    	LinearLayout tableHeader = (LinearLayout) inflater.inflate(R.layout.cc_table_header, null);
    	tableHeader.setGravity(Gravity.CENTER_VERTICAL);
    	TextView tvHeaderTitle = (TextView)tableHeader.findViewById(R.id.table_title_header);     	 
    	tvHeaderTitle.setPadding(headerLeftMargin, 0, 0, 0);
    	// The title is centred only when the key exists and equals "YES" in any case. Otherwise it
    	// is aligned left.
    	if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_aling_center") && 
    		IPreferenceConstants.app_settings.get("app_std_title_header_aling_center").equalsIgnoreCase("YES")) {
    		tvHeaderTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    	} else {
	    	tvHeaderTitle.setGravity(Gravity.LEFT|Gravity.CENTER_HORIZONTAL);
    	}    	     
    	// Colour settings hold hex digits without the leading '#', so a value of "FF0000" becomes
    	// "#FF0000". This key is read without a containsKey check.
    	tvHeaderTitle.setTextColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_header_color")));
    	tvHeaderTitle.setText(title);
         // The value names a font file under the assets "fonts/" folder.
         if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_font_android")) {
             Typeface tvHeaderTypeface = Typeface.createFromAsset(context.getAssets(), 
            		 "fonts/" + IPreferenceConstants.app_settings.get("app_std_title_header_font_android"));
             tvHeaderTitle.setTypeface(tvHeaderTypeface);
         }
         if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_size")) {
             tvHeaderTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_header_size")));
         }
		// The value "clear" means transparent. Any other value is parsed as hex, and the result is
		// used only for the rounded header background below.
		int header_color = Color.TRANSPARENT;
		if (!IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear")) {
			header_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_header_color"));	
		}		    	     
    	//tabla
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_header_image_bg") &&
			IPreferenceConstants.app_settings.get("app_std_table_header_image_bg").length() > 1) {
			// An image name longer than one character sets a bitmap behind the header.
			BitmapDrawable tblHeaderBg = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"), context);			
		    tableHeader.setBackgroundDrawable(tblHeaderBg);
		} 
		// In boxed (not full-width) mode the header background is replaced. With a "clear" header
		// colour it gets the header image again. Otherwise it gets a rounded shape whose radii
		// pairs give 10px to the top-left and top-right corners and 0 to the bottom corners.
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")) {
			if (IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear")) {
				tableHeader.setBackgroundColor(Color.TRANSPARENT);
				BitmapDrawable tblHeaderBg = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"), context);				
			    tableHeader.setBackgroundDrawable(tblHeaderBg);
			} else {
				float [] outerRadii = new float[]{10, 10, 10, 10, 0, 0, 0, 0};
				RoundRectShape thRect = new RoundRectShape(outerRadii, null, null);
		    	ShapeDrawable thBg = new CustomShapeDrawable(thRect, header_color, header_color, 2); 				
			    tableHeader.setBackgroundDrawable(thBg);
		    }
		}
         //listview
		listView = (SectionListView) layout.findViewById(R.id.section_list_view);
		listView.setScrollingCacheEnabled(false);
		// isSelectable is false, so taps on the header do not reach the item click listener below.
		listView.addHeaderView(tableHeader, null, false);
		
		// The divider is 1px high unless the settings give another height.
		int rowSpace = 1;
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_space")) {
			rowSpace =  Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_space"));
		}
		
		// The divider is transparent when the key is missing or set to "clear". Otherwise it takes
		// the parsed hex colour.
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_separator_color")) {			
			if (IPreferenceConstants.app_settings.get("app_std_table_row_separator_color").toLowerCase().equals("clear")) {
				ColorDrawable dividerColor = new ColorDrawable(Color.TRANSPARENT);
				listView.setDivider(dividerColor);				
			} else {
				ColorDrawable dividerColor = new ColorDrawable(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_table_row_separator_color")));
				listView.setDivider(dividerColor);				
			}
		} else {
			ColorDrawable dividerColor = new ColorDrawable(Color.TRANSPARENT);
			listView.setDivider(dividerColor);
		}
		listView.setDividerHeight(rowSpace);		   	
    	FrameLayout list_container = (FrameLayout) layout.findViewById(R.id.list_container);
        RelativeLayout.LayoutParams bookingListParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);    	
    	// In full-width mode the container gets only 10px top and bottom margins and no list
    	// padding. In boxed mode it gets 10px side and top margins, and the list gets a small
    	// inset inside the bordered background set below.
    	if (IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")) {
        	bookingListParams.setMargins(0, 10, 0, 10);
            listView.setPadding(0, 0, 0, 0);
    	} else {
        	bookingListParams.setMargins(10, 10, 10, 0);
        	listView.setPadding(1, 1, 1, 5);
    	}
        list_container.setLayoutParams(bookingListParams);			        
		// Boxed mode draws the list on the same top-rounded shape as the header, filled with the
		// table colour and outlined in the border colour. Either colour can be "clear".
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")) {
    		int box_border_color = Color.TRANSPARENT;
    		if (!IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")) {
    			box_border_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_border_color"));
    		}
    		int bg_table_color = Color.TRANSPARENT;
    		if (!IPreferenceConstants.app_settings.get("app_std_bg_table_color").toLowerCase().equals("clear")) {
    			bg_table_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_bg_table_color"));
    		}        	       	
    		float [] outerRadii = new float[]{10, 10, 10, 10, 0, 0, 0, 0};
    		RoundRectShape lvRect = new RoundRectShape(outerRadii, null, null);
        	ShapeDrawable lvBg = new CustomShapeDrawable(lvRect, bg_table_color, box_border_color, 2); 				
		    listView.setBackgroundDrawable(lvBg);	    		
    	} else {
			listView.setBackgroundColor(Color.TRANSPARENT);
    	}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	    		// getWeekdays returns an array whose index 0 is empty and whose index 1 is Sunday,
	    		// hence selectedDay + 1. For example, selectedDay 2 gives weekdays[3], which is
	    		// Tuesday. The first letter is upper-cased for locales whose weekday names are
	    		// lower case.
	    		String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getWeekdays();
	    		String capitalizeFirstLetterDay = weekdays[selectedDay + 1].substring(0, 1).toUpperCase() + weekdays[selectedDay + 1].substring(1);
				Intent intent = new Intent(getActivity(), BookingDetailViewActivity.class);
				// The tag is the item's "id" string set by BookingListViewAdapter.getView, so it
				// must be numeric for parseInt.
				intent.putExtra("Id", Integer.parseInt(view.getTag().toString()));
				intent.putExtra("full_detail", true);
				intent.putExtra("dayOfWeek",capitalizeFirstLetterDay);
				intent.putExtra("dayPosition",dayPosition);
				startActivity(intent);
			}
		});
        try {            
            // Each section row's "range" column selects its items, and each item records the
            // section's "title" as its grouping key for SectionListAdapter. Any exception in this
            // block is only logged, so the view is returned with no adapter set.
            Cursor sectionsCursor=mDatabaseHelper.getActivitiesSections(location, selectedDay);
            // On an empty cursor moveToFirst leaves it after the last row, so the while loop does
            // not run.
            sectionsCursor.moveToFirst();   
            while (!sectionsCursor.isAfterLast()){   	        	
            	Cursor itemsCursor = mDatabaseHelper.getActivitiesItems(location, selectedDay, sectionsCursor.getString(sectionsCursor.getColumnIndex("range")));
	            itemsCursor.moveToFirst();	            
	            while (!itemsCursor.isAfterLast()){
	            	HashMap<String, String> itemData = new HashMap<String, String>();
		            itemData.put("id", itemsCursor.getString(itemsCursor.getColumnIndex("id")));  
		            itemData.put("name", itemsCursor.getString(itemsCursor.getColumnIndex("name")));
		            itemData.put("hour", itemsCursor.getString(itemsCursor.getColumnIndex("hour")));
		            itemData.put("area", itemsCursor.getString(itemsCursor.getColumnIndex("area")));
		            itemData.put("image", itemsCursor.getString(itemsCursor.getColumnIndex("image")));
		            String itemSection = sectionsCursor.getString(sectionsCursor.getColumnIndex("title"));
		            SectionListItem item = new SectionListItem(itemData,itemSection);
		            activitiesArray.add(item);
	            	itemsCursor.moveToNext();
	            }
	            itemsCursor.close();
	            sectionsCursor.moveToNext();
            }
            sectionsCursor.close();                        
            // Items are added in section order, one section after another, which is the order
            // passed to the adapters.
            BookingListViewAdapter arrayAdapter = new BookingListViewAdapter(context, R.layout.booking_row_template, activitiesArray);
            sectionAdapter = new SectionListAdapter(inflater, arrayAdapter);
            listView.setAdapter(sectionAdapter);
        } catch (Exception e){
         Log.v("ActivitiesCursorAdapter", String.valueOf(e.getMessage()));
        }
		return layout;
	}	
}
