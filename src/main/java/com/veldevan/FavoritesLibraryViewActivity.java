/*
 * Shows the user's saved library favorites in a styled list, and swaps in a rounded "no favorites"
 * box when the list is empty. onCreate builds the ListView in code and styles it and the empty box
 * from string settings in IPreferenceConstants.app_settings. It then binds a managed cursor from
 * DatabaseHelper.getFavorites("library") through NewsCursorAdapter. onResume and the context-menu
 * handler share the cursor c and the views mListView and noData: they requery c and switch which
 * of the two views is visible, so onCreate must have set these fields first. Tapping a row opens
 * LibraryDetailsViewActivity, a long press offers deletion, and onStart and onStop open and close
 * a Flurry session.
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
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.veldevan.db.DatabaseHelper;

public class FavoritesLibraryViewActivity extends Activity {
	
	/**
	 * Singleton helper set in onCreate, used both for the favorites query and for deleting a
	 * favorite.
	 */
	private DatabaseHelper mDatabaseHelper;
    private ListView mListView;
    /**
     * Favorites cursor, handed to startManagingCursor and requeried on resume and after each
     * delete so the adapter reads current rows.
     */
    private Cursor c;
    /**
     * Empty-state box, shown in place of the list whenever c has no rows.
     */
    View noData;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // We register the database helper object
        this.mDatabaseHelper = DatabaseHelper.getInstance(this);
        // Inflate our UI from its XML layout description.
        setContentView(R.layout.favorites_list_view_controller);
        
        // This setting must be present and hold an integer, or Integer.parseInt throws; the radius
        // is used for both backgrounds below.
        int app_std_border_radius = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_border_radius"));
        
        LinearLayout mainContainer = (LinearLayout) findViewById(R.id.favorites_list_body_container);
        // The list is built in code, and its id favorites_list_view is what onCreateContextMenu
        // checks to offer the delete menu.
        mListView = new ListView(this);
        mListView.setId(R.id.favorites_list_view);
        mListView.setHeaderDividersEnabled(false);
        // Divider height in pixels, 1 when the setting is absent.
        int app_std_table_row_space = 1;
        if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_space")){
        	app_std_table_row_space = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_space"));
        }
        
        // A missing setting or "clear" in any case gives a transparent divider; any other value is
        // read as hex digits after a "#", e.g. "CCCCCC" becomes #CCCCCC, and Color.parseColor
        // throws IllegalArgumentException on a value it cannot read.
        if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_separator_color")){
            if(IPreferenceConstants.app_settings.get("app_std_table_row_separator_color").toLowerCase().equals("clear")){
            	ColorDrawable dividerColor = new ColorDrawable(Color.TRANSPARENT);
            	mListView.setDivider(dividerColor);
            }else{
            	ColorDrawable dividerColor = new ColorDrawable(Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_table_row_separator_color")));
            	mListView.setDivider(dividerColor);
            }
        }else{
        	ColorDrawable dividerColor = new ColorDrawable(Color.TRANSPARENT);
        	mListView.setDivider(dividerColor);
        }
        
        // Unless the table is full width ("YES" in any case), the list gets a boxed background.
        // These keys are read without a containsKey check, so they must exist or the string call
        // on the null result throws.
        if(!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")){
        	int app_std_box_border_color = Color.TRANSPARENT;
    		
            if(!IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")){
            	app_std_box_border_color = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_box_border_color"));
            }
            
            int app_std_bg_table_color = Color.TRANSPARENT;
            if(!IPreferenceConstants.app_settings.get("app_std_bg_table_color").toLowerCase().equals("clear")){
            	app_std_bg_table_color = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_bg_table_color"));
            }
            // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left,
            // so only the top corners are rounded; with a radius of 8 the array is
            // {8,8,8,8,0,0,0,0}.
            RoundRectShape rect = new RoundRectShape(
                    new float[] {app_std_border_radius, app_std_border_radius, app_std_border_radius, app_std_border_radius,
                    		     0, 0, 0, 0 }, null, null);
    		ShapeDrawable bg = new CustomShapeDrawable(rect, app_std_bg_table_color, app_std_box_border_color,2);
    		mListView.setBackgroundDrawable(bg);
        }else{
        	mListView.setBackgroundColor(Color.TRANSPARENT);
        }
        
    	mListView.setDividerHeight(app_std_table_row_space);
        final LinearLayout.LayoutParams favoritesListViewLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        
        // Boxed mode leaves a 10 px margin at the sides and top and pads the list inside its
        // border; full-width mode keeps only a 15 px top margin and no padding.
        if(!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")){
        	favoritesListViewLayout.setMargins(10, 10, 10, 0);
        	mListView.setPadding(1, 1, 1, 3);
        }else{
        	favoritesListViewLayout.setMargins(0, 15, 0, 0);
        	mListView.setPadding(0, 0, 0, 0);
        }
        
        // With the scrolling cache off and a transparent cache colour hint, the list does not
        // paint a solid colour over its custom background while it scrolls.
        mListView.setScrollingCacheEnabled(false);
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setFadingEdgeLength(0);
        
    	// The "Id" extra is the row id that the cursor adapter reports for the tapped position.
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
				/* creo el intent */
				Intent intent = new Intent(FavoritesLibraryViewActivity.this, LibraryDetailsViewActivity.class);
		  		intent.putExtra("Id", id);
		  		/* invoco el intent */
				startActivity(intent);
            }
        });
    	c = mDatabaseHelper.getFavorites("library");
    	// startManagingCursor ties c to the activity lifecycle, which is why it is never closed
    	// here.
    	startManagingCursor(c);
    	NewsCursorAdapter adapter = new NewsCursorAdapter(this, c);
    	mListView.setAdapter(adapter);
        // After registration, a long press on a row calls onCreateContextMenu with this list as
        // the view.
        registerForContextMenu(mListView);
        

        // The height changes from FILL_PARENT to WRAP_CONTENT before the params are applied, so
        // the list takes only the height its rows need.
        favoritesListViewLayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mListView.setLayoutParams(favoritesListViewLayout);

        // Each colour of the empty box follows the same rule: "clear" in any case maps to
        // transparent, and any other value is parsed as hex after a "#".
        int app_std_text_color = Color.TRANSPARENT;
		
        if(IPreferenceConstants.app_settings.get("app_std_text_color").toLowerCase().equals("clear")){
        	app_std_text_color = Color.TRANSPARENT;
        }else{
        	app_std_text_color = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_text_color"));
        }
        int app_std_box_border_color = Color.TRANSPARENT;
        
        if(IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")){
        	app_std_box_border_color = Color.TRANSPARENT;
        }else{
        	app_std_box_border_color = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_box_border_color"));
        }
        
        // The border is opaque (255) unless its colour setting is "clear", in which case its alpha
        // is 0.
        int app_std_box_border_alpha = 255;
        if(IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")){
        	app_std_box_border_alpha = 0;
        }
        
        int app_std_box_bg_color = Color.TRANSPARENT;
        if(IPreferenceConstants.app_settings.get("app_std_box_bg_color").toLowerCase().equals("clear")){
        	app_std_box_bg_color = Color.TRANSPARENT;
        }else{
        	app_std_box_bg_color = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_box_bg_color"));	
        }
        // The setting is a fraction scaled to 0–255 and rounded, e.g. "0.5" gives 127.5, which
        // rounds to 128; a non-numeric value makes Float.parseFloat throw.
        int alpha = Math.round(Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_alpha")) * 255);
        //no data message
        int margin_size = 10;
        if(IPreferenceConstants.app_settings.get("app_std_box_full_width").toUpperCase().equals("YES")){
        	margin_size = 0;
        }
    	// The view is inflated with no parent, so its layout params are set by hand below.
    	noData = getLayoutInflater().inflate(R.layout.cc_no_data, null);
        final LinearLayout.LayoutParams noDataViewLayout = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        noDataViewLayout.setMargins(margin_size, 5, margin_size, 5);
        noData.setLayoutParams(noDataViewLayout);
        noData.setPadding(10,10,10,10);
        // Unlike the list background, all four corners of the empty box are rounded.
        RoundRectShape noDataRect = new RoundRectShape(
                new float[] {app_std_border_radius, app_std_border_radius, app_std_border_radius, app_std_border_radius,
        				     app_std_border_radius, app_std_border_radius, app_std_border_radius, app_std_border_radius}, null, null);
        ShapeDrawable noDataBg = new CustomShapeDrawable(noDataRect, app_std_box_bg_color, app_std_box_border_color,alpha,app_std_box_border_alpha, 2);
        noData.setBackgroundDrawable(noDataBg);
        ((TextView) noData.findViewById(R.id.text)).setText(getResources().getString(R.string.std_no_data_favorites_text));
        ((TextView) noData.findViewById(R.id.text)).setTextColor(app_std_text_color);
        ((TextView) noData.findViewById(R.id.retry_button)).setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        // noData is added before the list, so it sits above the list in the container.
        mainContainer.addView(noData);
        // With no favorites the list is hidden and the box is shown; otherwise the list keeps its
        // default visibility.
        if(c.getCount() == 0){
        	mListView.setVisibility(View.GONE);
        	noData.setVisibility(View.VISIBLE);
        }else{
        	noData.setVisibility(View.GONE);

        }
        mainContainer.addView(mListView);
    }
	
	@Override
    public void onResume() {
		super.onResume();
		// When comes from other activity
		c.requery();
		if(c.getCount() == 0){
			mListView.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		}else{
			mListView.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
		}
		((NewsCursorAdapter)mListView.getAdapter()).notifyDataSetChanged();
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // A title and a single delete entry are added only for the favorites list.
        switch (v.getId()) {
        	case R.id.favorites_list_view:
        		menu.setHeaderTitle(getResources().getString(R.string.std_favorites_delete_context_title));
        		menu.add(getResources().getString(R.string.std_favorites_delete));
        		break;
        }
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Any selected item is treated as delete: the long-pressed row id is looked up, and its
		// uniqueid column goes to deleteFavorite. The result of moveToFirst is not checked, so the
		// row must exist.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Cursor libraryInfo = mDatabaseHelper.getLibraryInfo(info.id);
		libraryInfo.moveToFirst();
		mDatabaseHelper.deleteFavorite(libraryInfo.getString(libraryInfo.getColumnIndex("uniqueid")));
		// This detail cursor is not managed, so it is closed here once uniqueid has been read.
		libraryInfo.close();
		// Only the empty case is handled after the requery, since the list is already visible
		// whenever a row can be long-pressed.
		c.requery();
		if(c.getCount() == 0){
			mListView.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		}
	    return true;
	  }
	
	@Override
	protected void onStart()
	{
	   super.onStart();
	   // This session start is paired with the session end in onStop.
	   FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	}
	
	@Override
	protected void onStop()
	{
	   super.onStop();
	   FlurryAgent.onEndSession(this);
	}
}
