/*
 * Shows the user's favorited course bookings from the database in a styled list, or a rounded
 * message box when there are none. onCreate reads styling from app_settings, builds the ListView
 * in code and binds a managed cursor of "courses" favorites to a FavoritesBookingCursorAdapter.
 * The no-data view and the list are both added to one container, and only one of them is visible
 * at a time. onResume and the context-menu delete requery that shared cursor and switch
 * visibility, while a row tap opens the booking detail with the row's id and a localized weekday
 * name.
 */
package com.veldevan;

import static com.veldevan.IPreferenceConstants.app_settings;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.veldevan.db.DatabaseHelper;

import java.text.DateFormatSymbols;
import java.util.Locale;

public class FavoritesBookingViewActivity extends Activity
{
	private DatabaseHelper mDatabaseHelper;
	private ListView mListView;
	/**
	 * Favorites cursor shared by onCreate, onResume and onContextItemSelected; the adapter reads
	 * it directly, so requerying it refreshes the rows without a new adapter.
	 */
	private Cursor c;
	/**
	 * Message box whose visibility is kept opposite to the list's.
	 */
	View noData;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //Open database.
        mDatabaseHelper= DatabaseHelper.getInstance(this);
        
        setContentView(R.layout.favorites_list_view_controller);
        
        // Integer.parseInt throws NumberFormatException on a missing or non-numeric setting, so
        // this key must be present.
        final int borderRadius=Integer.parseInt(app_settings.get("app_std_border_radius"));
        
        //Main layout horizontal container.
        LinearLayout mainContainer=(LinearLayout)findViewById(R.id.favorites_list_body_container);
				
        
        // The list is built in code, so it is given an id here; onCreateContextMenu recognises the
        // list by R.id.favorites_list_view.
        mListView = new ListView(this);		
		
		mListView.setId(R.id.favorites_list_view);
		mListView.setHeaderDividersEnabled(false);
		
		// Defaults to a 1px divider when the key is absent; the value is applied by
		// setDividerHeight further down.
		int rowSpace=1;
		if(app_settings.containsKey("app_std_table_row_space"))
			rowSpace=Integer.parseInt(app_settings.get("app_std_table_row_space"));
		
		//Set rows separator color.
		if(app_settings.containsKey("app_std_table_row_separator_color")){
			// Both "clear" (any case) and a missing key give a transparent divider; otherwise the
			// value is hex without '#', so "CCCCCC" becomes "#CCCCCC", and a malformed value makes
			// Color.parseColor throw.
			if(app_settings.get("app_std_table_row_separator_color").toLowerCase().equals("clear")){
				ColorDrawable dividerColor = new ColorDrawable(Color.TRANSPARENT);
				mListView.setDivider(dividerColor);
			}
			else{
				ColorDrawable dividerColor = new ColorDrawable(Color.parseColor("#"+app_settings.get("app_std_table_row_separator_color")));
				mListView.setDivider(dividerColor);
			}
		}
		else{
			ColorDrawable dividerColor = new ColorDrawable(Color.TRANSPARENT);
			mListView.setDivider(dividerColor);
		}
        
        // Main ListView shape
	    if (app_settings.get("app_std_table_full_width").toUpperCase().equals("YES") == false)
	    {
			// Border color.
			int box_border_color=Color.TRANSPARENT;
			// Unlike the row settings above, these keys are read without containsKey, so a missing
			// one causes a NullPointerException on toLowerCase.
			if (app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")==false){
				box_border_color=Color.parseColor("#"+app_settings.get("app_std_box_border_color"));
			}
			
			//Box color.
			int bg_table_color=Color.TRANSPARENT;
			if (app_settings.get("app_std_bg_table_color").toLowerCase().equals("clear")==false){
				bg_table_color=Color.parseColor("#"+app_settings.get("app_std_bg_table_color"));
			}
			
			// Round the top corners only.
			RoundRectShape lvRect=new RoundRectShape
			(
			    new float[] 
			    { 
	                     //'Top Left',
			    	    borderRadius, borderRadius,
	                     //'Top Right',
		    		    borderRadius, borderRadius,
	                     //'Bottom Right',
		    		    0,0,
	                     //'Bottom Left'
		    		    0,0
			    },
										null, null
			);
			
			// Create ListView background object.
			ShapeDrawable lvBg=new CustomShapeDrawable(lvRect,bg_table_color,box_border_color,2);
			
			// Set background.
			mListView.setBackgroundDrawable(lvBg);
	    }
	    else{
	    	// Create empty background for ListView.
	    	mListView.setBackgroundColor(Color.TRANSPARENT);
	    }

		    // Row separator height.
	    mListView.setDividerHeight(rowSpace);
		
		// Set ListView layout parameters.
	    LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
	    
	    // Remove main list view margins and padding if necessary.
	    if (app_settings.get("app_std_table_full_width").toUpperCase().equals("YES") == false){
	    	// Boxed mode gives 10px side and top margins plus a 1px inset (3px at the bottom)
	    	// inside the background; full-width mode at 131 keeps only a 15px top margin.
	    	lp.setMargins(10,10,10,0);
	    	mListView.setPadding(1,1,1,3);
	    }
	    else{
	    	lp.setMargins(0,15,0,0);
	    	mListView.setPadding(0,0,0,0);
	    }
		
	    //Set other listview properties.
		mListView.setScrollingCacheEnabled(false);
		// A transparent cache hint, with the scrolling cache off, keeps the custom background from
		// being painted over with a solid colour while scrolling.
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setFadingEdgeLength(0);
		
		
		// Set cursor adapter to handle list view contents.
		c = mDatabaseHelper.getFavorites("courses");							//Open cursor to list table.
		
		// Ties the cursor to the activity lifecycle, so the activity deactivates and requeries it
		// across stop and restart.
		startManagingCursor(c);
		mListView.setAdapter(new FavoritesBookingCursorAdapter(this, c));
		
		
	    // Set contextual menu for items.
	    registerForContextMenu(mListView);
			    
	    // Wrap the list height to its content.
	    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		// lp was built with FILL_PARENT height; switching to WRAP_CONTENT lets the list take only
		// its rows' height.
		mListView.setLayoutParams(lp);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The row data comes from the ViewHolder tag of the clicked view, not from the
			// position or id arguments.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//Open the right detail activity.
				
				int selectedDay=((FavoritesBookingCursorAdapter.ViewHolder) view.getTag()).weekday;
				DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
		        String[] weekdays = dfs.getWeekdays();
		        // getWeekdays() is indexed from Calendar.SUNDAY = 1 and leaves index 0 empty, so
		        // weekday 0 reads index 1. In a French locale that is "dimanche", which becomes
		        // "Dimanche". A weekday outside 0..6 goes past the array.
		        String capitalizeFirstLetterDay=weekdays[selectedDay+1].substring(0, 1).toUpperCase() +weekdays[selectedDay+1].substring(1);
				
				Intent x = new Intent(FavoritesBookingViewActivity.this, BookingDetailViewActivity.class);
				x.putExtra("Id", ((FavoritesBookingCursorAdapter.ViewHolder) view.getTag()).id);
				x.putExtra("dayOfWeek", capitalizeFirstLetterDay);
				startActivity(x);	        	
			}
		});
		
		
		// Set standard values for no data container.
		//Set color for text.
		int textColor=Color.TRANSPARENT;
		if (app_settings.get("app_std_text_color").toLowerCase().equals("clear")==false)
		{
			textColor=Color.parseColor("#"+app_settings.get("app_std_text_color"));
		}
		
		// Border color.
		int stroke_color=Color.TRANSPARENT;
		if (app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")==false){
			stroke_color=Color.parseColor("#"+app_settings.get("app_std_box_border_color"));
		}
		// The border gets full alpha unless it is "clear"; its alpha is passed separately from its
		// colour to CustomShapeDrawable.
		int stroke_alpha=255;
		if (app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")){
			stroke_alpha=0;
		}
		// Box color.
		int bg_color=Color.TRANSPARENT;
		if (app_settings.get("app_std_box_bg_color").toLowerCase().equals("clear")==false){
			bg_color=Color.parseColor("#"+app_settings.get("app_std_box_bg_color"));
		}
		// Box alpha
		int bg_alpha=Math.round(Float.parseFloat(app_settings.get("app_std_box_bg_alpha"))*255f);
		
		// A full-width box gets 0 side margins instead of 10; top and bottom stay at 5.
		int padding=10;
		if(app_settings.get("app_std_box_full_width").toUpperCase().equals("YES"))
			padding=0;
		
		//Create main contianer for no data message.
		noData=getLayoutInflater().inflate(R.layout.cc_no_data,null);
		LinearLayout.LayoutParams layout =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setMargins(padding,5,padding,5);
		noData.setLayoutParams(layout);
		noData.setPadding(10,10,10,10);
		
		// All four corners are rounded here, unlike the list background, which rounds only the
		// top.
		RoundRectShape rect=new RoundRectShape
		(
			new float[] 
			{
				//'Top Left',
				borderRadius,borderRadius,
				//'Top Right',
				borderRadius,borderRadius,
				//'Bottom Right',
				borderRadius,borderRadius,
				//'Bottom Left'
				borderRadius,borderRadius
			},
			null, null
		);
		
		ShapeDrawable bg=new CustomShapeDrawable(rect,bg_color,stroke_color,bg_alpha,stroke_alpha,2);		//Set corner radius and other params.
		noData.setBackgroundDrawable(bg);
		
		((TextView)noData.findViewById(R.id.text)).setText(getResources().getString(R.string.std_no_data_favorites_text));
		((TextView)noData.findViewById(R.id.text)).setTextColor(textColor);
		((TextView)noData.findViewById(R.id.retry_button)).setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		
		// The message box is added before the list, so it sits above it; only one of the two is
		// visible at a time.
		mainContainer.addView(noData);
			    
	    
		// Check if current list view is empty or not.
		if (c.getCount()==0){
			// The list is hidden only when empty; otherwise it keeps its default visibility.
			mListView.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		}
		else{
			noData.setVisibility(View.GONE);
		}
    	
		mainContainer.addView(mListView); 
    }
    
    /**
     * Also runs right after onCreate, so the first display requeries once more; it sets both views
     * each time, which restores the list after an earlier empty state.
     */
    public void onResume(){
    	super.onResume();

    	//Reload cursor and update list visibility.
		c.requery();
		if (c.getCount()==0){
			mListView.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		}
		else{
			mListView.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
		}
    	
    	//Notify changes to adapter.
    	((FavoritesBookingCursorAdapter)mListView.getAdapter()).notifyDataSetChanged();
    }
    
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// A single item with no id is added, so onContextItemSelected treats every selected item
		// as a delete.
		if (v.getId()==R.id.favorites_list_view) {
	        menu.setHeaderTitle(getResources().getString(R.string.std_favorites_delete_context_title));
	        menu.add(getResources().getString(R.string.std_favorites_delete));
	    }
	}
    
  @Override
	public boolean onContextItemSelected(MenuItem item) {
		
	    // info.id is the adapter's row id, taken from the cursor's _id column. The detail cursor
	    // is expected to hold a row for it, and its "uniqueid" is the key deleteFavorite works on.
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    Cursor cursorDetail = mDatabaseHelper.getActivityInfo(info.id);																									//Get details on selected activity.
	    cursorDetail.moveToFirst();																																												//Move to first row.
	    
	    mDatabaseHelper.deleteFavorite(cursorDetail.getString(cursorDetail.getColumnIndex("uniqueid")));		//Delete bookmark from db.
	    cursorDetail.close();
	    // Requeries after the delete. This only switches to the message when the list has become
	    // empty; a delete cannot make an empty list non-empty, so the list is never re-shown here.
	    c.requery();																																																	//Update cursor values following db changes.
	    if (c.getCount()==0){
	    	mListView.setVisibility(View.GONE);
	    	noData.setVisibility(View.VISIBLE);
	    }

	    // Returning true marks the selection as handled.
	    return true;
	}
  
  @Override
  protected void onStart()
  {
     super.onStart();
     // Opens the analytics session that onStop closes with onEndSession.
     FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
  }
  
  @Override
  protected void onStop()
  {
     super.onStop();
     FlurryAgent.onEndSession(this);
  }
    
}
