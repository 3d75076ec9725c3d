/*
 * Shows the saved video favorites as a styled list, and swaps in a rounded empty-state box when
 * there are none. onCreate reads styling strings from the shared app_settings map, builds the
 * ListView in code, queries video favorites through the DatabaseHelper singleton and binds them
 * with VideoGalleryCursorAdapter. The cursor field c is shared by onResume, onWindowFocusChanged
 * and the context-menu handler, which requery or replace it and then choose between the list and
 * the empty view. Tapping a row opens VideoDetailsViewActivity, and long-pressing offers a delete
 * entry that removes the favorite by its uniqueid.
 */
package com.veldevan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.veldevan.db.DatabaseHelper;

public class FavoritesVideoViewActivity extends Activity {

	/** handle to the database */
	private DatabaseHelper mDatabaseHelper;
	 /** handle to the listview */
	private ListView mListView;
	/**
	 * Cursor over the video favorites; it is requeried in onResume and after a delete, and
	 * replaced in onWindowFocusChanged.
	 */
	private Cursor c;
	/**
	 * Empty-state view whose visibility is toggled against mListView each time the favorites count
	 * is checked.
	 */
	View noData;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        
        mDatabaseHelper = DatabaseHelper.getInstance( this );
        setContentView(R.layout.favorites_list_view_controller);
        
        // Corner radius for both rounded backgrounds; Integer.parseInt throws
        // NumberFormatException if the setting is missing or non-numeric, so app_settings must be
        // filled before this activity starts.
        int rx = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_border_radius"));
        
        LinearLayout mainContainer = (LinearLayout) findViewById(R.id.favorites_list_body_container); 
        mListView = new ListView(this); 
        mListView.setId(R.id.favorites_list_view);
        mListView.setHeaderDividersEnabled(false);
        
        
    	//Style table
		int rowSpace = 1;
		// Row spacing defaults to 1 pixel when the key is absent, and becomes the divider height
		// below.
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_space"))
			rowSpace = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_space"));
		// A missing key or "clear" in any case gives a transparent divider; any other value is hex
		// digits without the '#', so "CCCCCC" is parsed as "#CCCCCC".
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_separator_color")) {
			if (IPreferenceConstants.app_settings.get("app_std_table_row_separator_color").toLowerCase().equals("clear")) {
				ColorDrawable dividerColor = new ColorDrawable(Color.TRANSPARENT);
			    mListView.setDivider(dividerColor);
			} else {
				ColorDrawable dividerColor = new ColorDrawable(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_table_row_separator_color")));
			    mListView.setDivider(dividerColor);
			}
		} else {
			ColorDrawable dividerColor = new ColorDrawable(Color.TRANSPARENT);
		    mListView.setDivider(dividerColor);
		}
		
    	// "YES" in any case means a full-width table with no background; other values draw a box.
    	// This key is read without containsKey, so a missing entry throws NullPointerException.
    	if (IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")) {
    		mListView.setBackgroundColor(Color.TRANSPARENT);
    	} else {
    		int box_border_color = Color.TRANSPARENT;
    		if (!IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear"))
    			box_border_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_border_color"));
    		int bg_table_color = Color.TRANSPARENT;
    		if (!IPreferenceConstants.app_settings.get("app_std_bg_table_color").toLowerCase().equals("clear"))
    			bg_table_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_bg_table_color"));
    		// The first four radii cover the top-left and top-right corners, so only the top of
    		// the list box is rounded and the bottom stays square.
    		RoundRectShape lvRect = new RoundRectShape(new float[] { rx, rx, rx, rx, 0, 0, 0, 0 }, null,null);
    		ShapeDrawable sdLv = new CustomShapeDrawable(lvRect, bg_table_color, box_border_color, 2);
    		mListView.setBackgroundDrawable(sdLv);
    	}
    	
		// Set after setDivider, because setDivider resets the height from the drawable's intrinsic
		// height.
		mListView.setDividerHeight(rowSpace);
		
		LinearLayout.LayoutParams favoritesListViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,	LinearLayout.LayoutParams.FILL_PARENT);
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")) {
			// The boxed layout gets 10-pixel margins on the top and sides, but none at the bottom,
			// plus a little padding so rows sit inside the drawn background.
			favoritesListViewLayout.setMargins(10, 10, 10, 0);
			mListView.setPadding(1, 1, 1, 3);
		} else {
			favoritesListViewLayout.setMargins(0, 15, 0,0);
			mListView.setPadding(0, 0, 0, 0);
		}
		// With the scrolling cache off and a transparent cache hint, the rounded or transparent
		// background stays visible while scrolling instead of being painted over.
		mListView.setScrollingCacheEnabled(false);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setFadingEdgeLength(0);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					 // Passes the row id the adapter reports for the tapped position, as a long
					 // under the extra key "Id".
					 Intent i =  new Intent(FavoritesVideoViewActivity.this, VideoDetailsViewActivity.class);
					 i.putExtra("Id", id);
					 startActivity(i);
				}
	        });
		
		// This overrides the FILL_PARENT height from the constructor, so the list and its box grow
		// only as tall as their rows.
		favoritesListViewLayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		
		mListView.setLayoutParams(favoritesListViewLayout);

		
		int app_std_text_color;
		// Same colour rule as the divider: "clear" is transparent, otherwise hex without '#'.
		// These keys have no presence check.
		if (IPreferenceConstants.app_settings.get("app_std_text_color").toLowerCase().equals("clear"))
			app_std_text_color = Color.TRANSPARENT;
		else
			app_std_text_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_text_color"));
		
		int app_std_box_border_color;
		if (IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear"))
			app_std_box_border_color = Color.TRANSPARENT;
		else
			app_std_box_border_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_border_color"));
		
		// The border alpha is all or nothing: 0 when the border colour is "clear", otherwise 255.
		int app_std_border_alpha;
		if (IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear"))
			app_std_border_alpha = 0x00;
		else
			app_std_border_alpha = 0xFF;
		
		int app_std_fill_box_color;
		if (IPreferenceConstants.app_settings.get("app_std_box_bg_color").toLowerCase().equals("clear"))
			app_std_fill_box_color = Color.TRANSPARENT;
		else
			app_std_fill_box_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_bg_color"));
		
		// The box background alpha is a fraction scaled to 0–255 and rounded; for example, "0.5"
		// gives round(127.5) = 128.
		int app_std_fill_box_alpha = (Math.round(Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_alpha")) * 255));
		
		// Side margin of the empty box: 10 pixels, or 0 when app_std_box_full_width is "YES".
		int spacer = 10;

		if (IPreferenceConstants.app_settings.get("app_std_box_full_width").toUpperCase().equals("YES"))
			spacer = 0;
		
		//View to show when no data
		noData = getLayoutInflater().inflate(R.layout.cc_no_data, null);
		LinearLayout.LayoutParams noDataViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		noDataViewLayout.setMargins(spacer, 5, spacer, 5);
		noData.setLayoutParams(noDataViewLayout);
		noData.setPadding(10, 10, 10, 10);

		// All eight radii are set, so the empty box is rounded on every corner, unlike the list
		// background.
		RoundRectShape noDataRect = new RoundRectShape(new float[] { rx, rx, rx, rx, rx, rx, rx, rx }, null, null);
		ShapeDrawable drawable = new CustomShapeDrawable(noDataRect,app_std_fill_box_color,app_std_box_border_color,app_std_fill_box_alpha,app_std_border_alpha, 2);
		noData.setBackgroundDrawable(drawable);

		((TextView)noData.findViewById(R.id.text)).setText(getResources().getString(R.string.std_no_data_favorites_text));
		((TextView)noData.findViewById(R.id.text)).setTextColor(app_std_text_color);
		((TextView)noData.findViewById(R.id.retry_button)).setVisibility(View.GONE);
		
		// Hidden until the favorites count below decides which view shows.
		noData.setVisibility(View.GONE);
		
		mainContainer.addView(noData); 
        
        c = mDatabaseHelper.getFavorites("video");
        Log.v("","COUNT " + c.getCount());
        // The activity then deactivates and requeries this cursor with its lifecycle and closes it
        // when destroyed.
        startManagingCursor( c );

        mListView.setAdapter(new VideoGalleryCursorAdapter(this,c));
        // Enables the long-press menu; onCreateContextMenu matches the id given to the list above.
        registerForContextMenu(mListView);
        
        // An empty result hides the list and shows the box; otherwise the box stays hidden and the
        // list keeps its default visibility.
        if (c.getCount() == 0) {
			mListView.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		} else {
			noData.setVisibility(View.GONE);
		}

         /* Adds all views to the Layout */
 		mainContainer.addView(mListView);
        
	}

	@Override
	public void onResume() {
		super.onResume();
		 
		// Re-runs the query so the count reflects changes made while the activity was not in
		// front; unlike onCreate, this also shows the list again when favorites reappear.
		c.requery();
		if (c.getCount() == 0) {
			mListView.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
		}
		((VideoGalleryCursorAdapter)mListView.getAdapter()).notifyDataSetChanged();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		 
		// hasFocus is not checked, so each focus gain or loss runs a fresh query, registers it
		// with startManagingCursor and binds a new adapter; visibility is left unchanged here.
		c = mDatabaseHelper.getFavorites("video"); 
		Log.v("","COUNT " + c.getCount());
		startManagingCursor( c );
		mListView.setAdapter(new VideoGalleryCursorAdapter(this,c));
	
	}
	
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	// Only the favorites list gets a menu, and it has a single untagged item, so
    	// onContextItemSelected treats any selection as delete.
    	if (v.getId() == R.id.favorites_list_view) {
    		menu.setHeaderTitle(getResources().getString(R.string.std_favorites_delete_context_title));
        	menu.add(getResources().getString(R.string.std_favorites_delete));
        }
    }
        
    @Override
    public boolean onContextItemSelected(MenuItem item) {
		// info.id is the long-pressed row's id; the full video record is fetched by it, because
		// deleteFavorite takes that record's uniqueid column. The result of moveToFirst is not
		// checked, so the record must exist.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		Cursor cursorDetail;
	    cursorDetail = mDatabaseHelper.getVideoInfo(info.id);
	    cursorDetail.moveToFirst();
	    
	    mDatabaseHelper.deleteFavorite(cursorDetail.getString(cursorDetail.getColumnIndex("uniqueid")));
	    cursorDetail.close();
    	// Refreshes the rows after the delete; when the last favorite is gone, the empty box
    	// replaces the list.
    	c.requery();
    	if (c.getCount() == 0) {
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
	   // Opens an analytics session that is paired with onEndSession in onStop.
	   FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		   FlurryAgent.onEndSession(this);
	}
}
