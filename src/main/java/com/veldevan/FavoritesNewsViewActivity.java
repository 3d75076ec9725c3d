/*
 * Lists the favorites saved with type "news" in a ListView built in code, styled from
 * app_settings, with a styled empty-state box in its place when there are none. onCreate reads the
 * style settings, builds the list and its click and context-menu handlers, loads the favorites
 * cursor from DatabaseHelper, and adds the empty-state view and then the list to one container.
 * onResume and the delete action requery that shared cursor and switch between the list and the
 * empty-state view. onStart and onStop open and close an analytics session for each visible
 * period.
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

public class FavoritesNewsViewActivity extends Activity {
	
	/**
	 * Empty-state view created in onCreate; onResume and onContextItemSelected toggle it against
	 * mListView, so onCreate must have run first.
	 */
	View noData;
	
	private ListView mListView;
	private DatabaseHelper mDatabaseHelper;
	private Cursor favoritesCursor;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDatabaseHelper = DatabaseHelper.getInstance(this);
		
		setContentView(R.layout.favorites_list_view_controller);
		
		// Read with no containsKey check, unlike the row-space key below, so this setting must be
		// present and parse as an integer.
		int borderRadius = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_border_radius"));
		
		LinearLayout mainContainer;
		mainContainer =	(LinearLayout) findViewById(R.id.favorites_list_body_container);

		mListView = new ListView(this);
		// The list gets this resource id so onCreateContextMenu can recognise it among the views
		// it is called for.
		mListView.setId(R.id.favorites_list_view);
		
		mListView.setHeaderDividersEnabled(false);
		
		// Divider height used when app_std_table_row_space is absent; it is applied further down
		// with setDividerHeight.
		int rowSpace = 1;
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_space")) {
			rowSpace = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_space")); 
		}
		
		// A value of "clear" in any letter case, or no key at all, gives a transparent divider;
		// any other value is hex without '#', so "CCCCCC" becomes "#CCCCCC".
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

		
		// Any value other than "YES" in any case gives the boxed style; the key is read without a
		// containsKey check.
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")) {
			
			int box_border_color;
			if (IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")) {
				box_border_color = Color.TRANSPARENT;
	        } else {
	        	box_border_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_border_color"));
	        }
				
	        int bg_table_color;
			if (IPreferenceConstants.app_settings.get("app_std_bg_table_color").toLowerCase().equals("clear")) {
				bg_table_color = Color.TRANSPARENT;
	        } else {
	        	bg_table_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_bg_table_color"));
	        }
			
			// Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so
			// only the top two corners are rounded; a radius of 8 gives 8px top corners and square
			// bottom corners.
			RoundRectShape lvRect = new RoundRectShape(
				        new float[] { borderRadius, borderRadius , borderRadius, borderRadius, 0, 0, 0, 0}, 
				        null,
				        null);
				
			ShapeDrawable lvBg = new CustomShapeDrawable(lvRect, bg_table_color, box_border_color, 2);
			mListView.setBackgroundDrawable(lvBg);
		} else {
			
			mListView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		mListView.setDividerHeight(rowSpace);
		
		
		LinearLayout.LayoutParams favoritesListViewLayout;
		
		favoritesListViewLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
		
		// Boxed lists get 10px side and top margins and 1px inner padding (3px bottom); full-width
		// lists only get a 15px top margin.
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")) {
			favoritesListViewLayout.setMargins(10,10,10,0);
			mListView.setPadding(1,1,1,3);
		} else {
			favoritesListViewLayout.setMargins(0,15,0,0);
			mListView.setPadding(0,0,0,0);
		}
		
		// With the scrolling cache on and a solid cache colour hint, Android can paint an opaque
		// colour behind rows while scrolling, hiding the custom background.
		mListView.setScrollingCacheEnabled(false);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setFadingEdgeLength(0); 
		
		// The row id the adapter reports is passed to the details screen as a long extra named
		// "Id".
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(FavoritesNewsViewActivity.this, NewsDetailsViewActivity.class);
                i.putExtra("Id", id);
                startActivity(i);
            }
        });	
		
		// startManagingCursor ties the cursor to the activity lifecycle, so it is not closed here.
		favoritesCursor = mDatabaseHelper.getFavorites("news");
        startManagingCursor(favoritesCursor);
 
        mListView.setAdapter(new NewsCursorAdapter(this, favoritesCursor));
        
        registerForContextMenu(mListView);
		
        // The params were built with FILL_PARENT height; switching to WRAP_CONTENT makes the list
        // only as tall as its rows.
        favoritesListViewLayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mListView.setLayoutParams(favoritesListViewLayout);
 
        // FOR NO-DATA ---------------------------------
        
        int textColor; 
    	if (IPreferenceConstants.app_settings.get("app_std_text_color").toLowerCase().equals("clear")) {
			textColor = Color.TRANSPARENT;
        } else {
        	textColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_text_color"));
        }
    	
    	int boxBorderColor;
    	if (IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")) {
			boxBorderColor = Color.TRANSPARENT;
        } else {
        	boxBorderColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_border_color"));
        }
    	
    	// Border alpha: 0 when the border colour is "clear", otherwise 255.
    	int borderOpaque;
    	if (IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")) {
			borderOpaque = 0;
        } else {
        	borderOpaque = 255;
        }
    	
    	int boxBgColor;
    	if (IPreferenceConstants.app_settings.get("app_std_box_bg_color").toLowerCase().equals("clear")) {
			boxBgColor = Color.TRANSPARENT;
        } else {
        	boxBgColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_bg_color"));
        }
    	
    	// The setting is a fraction scaled to 0–255, e.g. "0.5" gives 127.5, which Math.round
    	// makes 128.
    	int bgOpaque = Math.round(Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_box_bg_alpha")) * 255);  
    	
    	// 10px side margins unless app_std_box_full_width is "YES", which makes the box run edge
    	// to edge.
    	int noDataMargin = 10;
    	if (IPreferenceConstants.app_settings.get("app_std_box_full_width").toUpperCase().equals("YES")) {
    		noDataMargin = 0;
    	}
        
        noData = getLayoutInflater().inflate(R.layout.cc_no_data, null);
        LinearLayout.LayoutParams noDataViewLayout;
        noDataViewLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        
        noDataViewLayout.setMargins(noDataMargin,5,noDataMargin,5);
        noData.setLayoutParams(noDataViewLayout);
        noData.setPadding(10,10,10,10);
      	
        // All eight radii are set, so the empty-state box is rounded on all four corners, unlike
        // the list background.
        RoundRectShape noDataRect = new RoundRectShape(new float[] {borderRadius, borderRadius, borderRadius, borderRadius, borderRadius, borderRadius, borderRadius, borderRadius}, null, null);
        ShapeDrawable noDataBg = new CustomShapeDrawable(noDataRect, boxBgColor, boxBorderColor, bgOpaque, borderOpaque, 2);
        noData.setBackgroundDrawable(noDataBg);
        
        ((TextView)noData.findViewById(R.id.text)).setText(getResources().getString(R.string.std_no_data_favorites_text));  
        ((TextView)noData.findViewById(R.id.text)).setTextColor(textColor);  
        
        ((TextView)noData.findViewById(R.id.retry_button)).setVisibility(View.GONE);  
        
        noData.setVisibility(View.GONE);
  
        // Added before the list, so the empty-state box sits above the list's slot in the
        // container.
        mainContainer.addView(noData);

        // When there are favorites the list is left at its default visibility, so only noData
        // needs setting.
        if (favoritesCursor.getCount() == 0) {
        	mListView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        } else {
        	noData.setVisibility(View.GONE);
        }
   
        // ---------------------------------------------
        
        mainContainer.addView(mListView);
	}
	
	@Override
	public void onResume() {
	   super.onResume();
	   
	   // Requery so favorites added or removed while the activity was not in front are reflected;
	   // both views are set each time because either may have been hidden.
	   favoritesCursor.requery();
	        
	  if (favoritesCursor.getCount() == 0) {
			mListView.setVisibility(View.GONE);
	        noData.setVisibility(View.VISIBLE);
	   } else {
			mListView.setVisibility(View.VISIBLE);
	        noData.setVisibility(View.GONE);
	   }
	        
	   ((NewsCursorAdapter)mListView.getAdapter()).notifyDataSetChanged();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		// Only one item is added, so onContextItemSelected does not check which item was chosen.
		if (v.getId() == R.id.favorites_list_view) {
	        menu.setHeaderTitle(getResources().getString(R.string.std_favorites_delete_context_title));
	        menu.add(getResources().getString(R.string.std_favorites_delete));
		}
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    	
    	// The row id alone is not passed to deleteFavorite; its uniqueid column is read from the
    	// news record first.
    	Cursor cursorDetail = mDatabaseHelper.getNewsInfo(info.id);
    	cursorDetail.moveToFirst();
    	
    	mDatabaseHelper.deleteFavorite(cursorDetail.getString(cursorDetail
				.getColumnIndex("uniqueid")));
    	// This lookup cursor is not managed by the activity, so it is closed here.
    	cursorDetail.close();
    	
    	// Only the switch to the empty state is handled; when rows remain the list stays visible
    	// as it was.
    	favoritesCursor.requery();
    	if (favoritesCursor.getCount() == 0) {
    		mListView.setVisibility(View.GONE);
    		noData.setVisibility(View.VISIBLE);
    	}
    	
        return true;
    }
    
    @Override
    protected void onStart() {
	    super.onStart();
	    // Paired with onEndSession in onStop, so each session covers one period in which the
	    // screen is visible.
	    FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
    }
    
    @Override
    protected void onStop() {
       super.onStop();
       FlurryAgent.onEndSession(this);
    }
}
