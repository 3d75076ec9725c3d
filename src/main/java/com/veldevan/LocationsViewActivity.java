/*
 * Shows the locations stored in the local database as a list, styled entirely from string entries
 * in IPreferenceConstants.app_settings. onCreate builds the navbar, table header and ListView from
 * those settings and binds a LocationsCursorAdapter to the current rows. It then starts a
 * LocationsRestAsyncTask behind a modal progress dialog. The task's parseJson writes server
 * inserts, updates and deletes into the database, and onPostExecute re-queries and rebinds the
 * list or shows an error alert. mProgressDialog is shared by onCreate, the refresh button, the
 * task and onDestroy.
 */
package com.veldevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.veldevan.db.DatabaseHelper;
import com.veldevan.json.LocationsJsonContainer;

public class LocationsViewActivity extends Activity {
	

	
	/**
	 * Modal loading dialog shown before each task run and dismissed by onPostExecute and
	 * onDestroy; onCreate always assigns it, so it is non-null by the time onDestroy runs.
	 */
	private ProgressDialog mProgressDialog;
	private DatabaseHelper mDatabaseHelper;
	private ListView mListView;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // Shared helper: getLocations supplies the list cursor, and the task writes server changes
        // and reads the last-update value through it.
        mDatabaseHelper = DatabaseHelper.getInstance(this);
        
		setContentView(R.layout.locations_view_controller);

		LinearLayout headerContainer = (LinearLayout) findViewById(R.id.locations_header_container);

		float density = getResources().getDisplayMetrics().density;
		
		// Heights up to 44 keep the layout's own header height; larger values are scaled by 1.5
		// times the screen density, e.g. 60 at density 2.0 gives round(60 * 3.0) = 180 pixels. A
		// value that is not an integer throws NumberFormatException out of onCreate.
		if(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height"))>44)
		{
			
			// The cast requires headerContainer's parent in locations_view_controller to be a
			// RelativeLayout.
			RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();
			headerParams.height = Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height"))*(density+(density/2)));
			headerContainer.setLayoutParams(headerParams);


		}
		
		View header = getLayoutInflater().inflate(R.layout.navbar, null);
		
		BitmapDrawable navbarBg=(BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"),getApplicationContext());
		
		header.setBackgroundDrawable(navbarBg);

		// Colour settings are stored without the leading '#', so it is prefixed before parsing; a
		// malformed value makes Color.parseColor throw IllegalArgumentException.
		int tintColor=Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color"));
		
		LinearLayout mSep3 = (LinearLayout) header.findViewById(R.id.sep_3);
		mSep3.setVisibility(View.GONE);

		
		final ImageButton mRefreshButton = (ImageButton) header.findViewById(R.id.btn_refresh);
		mRefreshButton.setColorFilter(tintColor);
		
		headerContainer.addView(header);

		ImageView logoContainer = (ImageView) header.findViewById(R.id.logo_container);

		Drawable logoImg=Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"),getApplicationContext());

		// On screens with density below 1, the logo is fixed at 119 pixels wide and its height
		// follows the image.
		if (density < 1){

			RelativeLayout.LayoutParams logoViewLayout = (RelativeLayout.LayoutParams) logoContainer.getLayoutParams();
			logoViewLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			logoViewLayout.width = 119;
			logoContainer.setLayoutParams(logoViewLayout);

		}

		logoContainer.setImageDrawable(logoImg);
		
		// Looks up the same view as mRefreshButton; the click listener is attached through this
		// reference further down.
		ImageButton btnRefresh=(ImageButton)header.findViewById(R.id.btn_refresh);

		LinearLayout mainContainer = (LinearLayout) findViewById(R.id.locations_body_container);

		ImageView backgroundContainer = (ImageView) findViewById(R.id.background_container);

		BitmapDrawable containerBg;
		
		// A locations-specific background takes precedence over main_bg when its key is present.
		if (IPreferenceConstants.app_settings.containsKey("app_custom_locations_bg")){

			containerBg=(BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_custom_locations_bg"),getApplicationContext());	
		}
		else
		{
			containerBg=(BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"),getApplicationContext());
		}

		
		backgroundContainer.setImageDrawable(containerBg);
		backgroundContainer.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		
		// The margin defaults to 0 and is applied as the title's left padding, not as a layout
		// margin.
		int headerLeftMargin=0;
		
		if(IPreferenceConstants.app_settings.containsKey("app_std_table_header_left_margin"))
		{
			headerLeftMargin=Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_header_left_margin"));
		}

		LinearLayout tableHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.cc_table_header, null);
		tableHeader.setGravity(Gravity.CENTER_VERTICAL);


		TextView tvHeaderTitle = (TextView) tableHeader.findViewById(R.id.table_title_header);

		tvHeaderTitle.setPadding(headerLeftMargin, 0, 0, 0);
		
		// Only the value YES, in any letter case, centres the title; a missing key or any other
		// value left-aligns it.
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_aling_center") && IPreferenceConstants.app_settings.get("app_std_title_header_aling_center").equalsIgnoreCase("YES")){

			tvHeaderTitle.setGravity(Gravity.CENTER);

		}
		else
		{
			tvHeaderTitle.setGravity(Gravity.LEFT);
		}
		
		tvHeaderTitle.setTextColor(Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_title_header_color")));

		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_uppercase") && IPreferenceConstants.app_settings.get("app_std_title_header_uppercase").equalsIgnoreCase("YES")){

			tvHeaderTitle.setText(IPreferenceConstants.app_settings.get("app_std_locations_view_title").toUpperCase());
		}
		else
		{
			tvHeaderTitle.setText(IPreferenceConstants.app_settings.get("app_std_locations_view_title"));
		}
		

		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_font_android")){

			final Typeface tvHeaderTypeface = Typeface.createFromAsset(getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_title_header_font_android"));
			tvHeaderTitle.setTypeface(tvHeaderTypeface);
		}
		

		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_size")){

			tvHeaderTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_header_size")));
		}

		// The value "clear", in any letter case, means transparent; any other value is parsed as a
		// hex colour.
		int header_color = Color.TRANSPARENT;

		if (!IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear")){

			header_color = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_header_color"));

		}
		
		// The image background is set only when the key holds more than one character.
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_header_image_bg") && IPreferenceConstants.app_settings.get("app_std_table_header_image_bg").length()>1){

			BitmapDrawable tblHeaderBg=(BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"),getApplicationContext());

			tableHeader.setBackgroundDrawable(tblHeaderBg);

		}

		// In boxed (non-full-width) mode, a clear header colour falls back to the image
		// background. Otherwise the header gets a shape whose first four radii (top-left and
		// top-right corners) are 10 and whose bottom corners are square.
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")){

			if (IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear")){

				tableHeader.setBackgroundColor(Color.TRANSPARENT);

				BitmapDrawable tblHeaderBg=(BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"),getApplicationContext());

				tableHeader.setBackgroundDrawable(tblHeaderBg);

			}
			else
			{
				RoundRectShape thRect=new RoundRectShape(new float[]{10, 10, 10, 10, 0, 0, 0, 0}, null, null);

				ShapeDrawable thBg = new CustomShapeDrawable(thRect,header_color,header_color,2);

				tableHeader.setBackgroundDrawable(thBg);
			}
		}


		// The list is created in code rather than in the layout; setId gives it the
		// locations_list_view resource id.
		mListView = new ListView(this);
		
		mListView.setId(R.id.locations_list_view);
		

		mListView.setHeaderDividersEnabled(false);

		// The default divider height is 1 pixel; app_std_table_row_space overrides it.
		int rowSpace=1;
		
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_space")){

			rowSpace=Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_space"));
			
		}
		
		// The divider is transparent when the key is absent or holds "clear"; otherwise it uses
		// the parsed colour.
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_separator_color")){

			if(IPreferenceConstants.app_settings.get("app_std_table_row_separator_color").toLowerCase().equals("clear")){

				ColorDrawable dividerColor=new ColorDrawable(Color.TRANSPARENT);

				mListView.setDivider(dividerColor);

			}
			else
			{
				ColorDrawable dividerColor=new ColorDrawable(Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_table_row_separator_color")));

				mListView.setDivider(dividerColor);
			}

		}
		else
		{
			ColorDrawable dividerColor=new ColorDrawable(Color.TRANSPARENT);

			mListView.setDivider(dividerColor);

		}
		
		mListView.setDividerHeight(rowSpace);

		LinearLayout.LayoutParams locationsListViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		// Boxed mode insets the list by 10 on the left, top and right, and pads it 1,1,1,3 inside
		// its border. Full width keeps only a 15 top margin and no padding.
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")){

			locationsListViewLayout.setMargins(10, 10, 10, 0);
			
			mListView.setPadding(1, 1, 1, 3);
		}
		else
		{
			locationsListViewLayout.setMargins(0, 15, 0, 0);
			
			mListView.setPadding(0, 0, 0, 0);
			
		}

		// Disabling the scrolling cache and using a transparent cache hint lets the background
		// image show through while the list scrolls.
		mListView.setScrollingCacheEnabled(false);

		// The header is added before setAdapter, as older ListView versions require. Passing false
		// makes it unselectable, so tapping it never opens a detail screen.
		mListView.addHeaderView(tableHeader, null, false);

		mListView.setCacheColorHint(Color.TRANSPARENT);
		
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")){
			
			int box_border_color=Color.TRANSPARENT;
			
			if(!IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")){


				box_border_color=Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_box_border_color"));	

			}

			int bg_table_color=Color.TRANSPARENT;

			if(!IPreferenceConstants.app_settings.get("app_std_bg_table_color").toLowerCase().equals("clear")){


				bg_table_color=Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_bg_table_color"));	

			}

			// Same top-rounded shape as the table header, given the table colour and the box
			// border colour.
			RoundRectShape lvRect=new RoundRectShape(new float[]{10, 10, 10, 10, 0, 0, 0, 0}, null, null);
			ShapeDrawable lvBg = new CustomShapeDrawable(lvRect,bg_table_color,box_border_color,2);

			mListView.setBackgroundDrawable(lvBg);	
		}
		else{

			mListView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		mListView.setFadingEdgeLength(0);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent (LocationsViewActivity.this, LocationDetailViewActivity.class);
				// Passes the adapter's row id rather than position, so the header row shifting
				// positions by one does not matter; the detail screen reads it as long extra "Id".
				intent.putExtra("Id", id);

				startActivity(intent);
			}
		}); 

		Spinner mCategoryFilter = (Spinner) header.findViewById(R.id.spinner_filter);
		mCategoryFilter.setVisibility(View.GONE);
		
		
		
		View.OnClickListener btnRefreshListener=new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each tap shows a new dialog and overwrites the reference that the new task will
				// later dismiss.
				mProgressDialog = ProgressDialog.show(LocationsViewActivity.this, "", getResources().getString(R.string.std_loading_text), true);
				new LocationsRestAsyncTask(AppMain.mUserId).execute();
			}

		};

		btnRefresh.setOnClickListener(btnRefreshListener);


		// startManagingCursor ties the cursor's deactivation and closing to this activity's
		// lifecycle.
		Cursor c = mDatabaseHelper.getLocations();
		startManagingCursor(c);
		mListView.setAdapter(new LocationsCursorAdapter(this, c));

		// An empty list is hidden, so neither the header nor the box appears until the task's
		// success path makes the list visible.
		if (c.getCount() == 0)
			mListView.setVisibility(View.GONE);
	
		// A sync runs on every creation, including recreation after a configuration change.
		mProgressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.std_loading_text), true);
		new LocationsRestAsyncTask(AppMain.mUserId).execute();

		// The height is switched to WRAP_CONTENT, so the box hugs its rows; only the FILL_PARENT
		// width from the constructor remains.
		locationsListViewLayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		mListView.setLayoutParams(locationsListViewLayout);
		mainContainer.addView(mListView);

	}
    

  	@Override
	protected void onStart() {
	    super.onStart();
	    // Starts an analytics session for each onStart, ended in onStop.
	    FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	  }

	  @Override
	protected void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	  }

	@Override
	protected void onDestroy() {
	    // Dismisses the dialog before the window goes away with the activity.
	    mProgressDialog.dismiss();
	    super.onDestroy();
	  }



    /**
     * An inner (non-static) class, so it reaches mDatabaseHelper, mListView and mProgressDialog of
     * the enclosing activity.
     */
    public class LocationsRestAsyncTask extends RestAsyncTask {

    	LocationsRestAsyncTask(String userId) {
    		super(LocationsViewActivity.this, userId);
    	}

    	@Override
        protected void onPostExecute(Boolean response) {
            // On failure the list keeps its previous contents. The alert is skipped when the
            // activity is finishing, because showing a dialog on a finishing window can fail.
            if(response==false){
            	
            	mProgressDialog.dismiss();
            	
            	AlertDialog.Builder builder= new AlertDialog.Builder(LocationsViewActivity.this);
        		builder.setIcon(android.R.drawable.ic_dialog_alert);
        		builder.setTitle(getResources().getString(R.string.std_error_title));
        		builder.setMessage(getResources().getString(R.string.std_error_connection_message));
        		builder.setPositiveButton("OK", null);
        		AlertDialog alert = builder.create();
        		if (!isFinishing()) alert.show();
            }
            else{
            	
            	// Records the success time in seconds under LASTLOCATIONSSUPDATE; commit writes it
            	// synchronously.
            	getSharedPreferences(IPreferenceConstants.SHAREDPREFERENCES, MODE_PRIVATE).edit().putLong("LASTLOCATIONSSUPDATE", System.currentTimeMillis()/1000).commit();

            	try
				{
            	// Re-queries and binds a new adapter so the rows written by parseJson appear. Any
            	// exception is logged, and the dialog is dismissed and the list shown in both
            	// paths.
            	Cursor c = mDatabaseHelper.getLocations();
                startManagingCursor(c);
                mListView.setAdapter(new LocationsCursorAdapter(LocationsViewActivity.this.getApplicationContext(), c));
                mListView.setVisibility(View.VISIBLE);
                mProgressDialog.dismiss();
				}
				catch(Exception er)
				{
				    Log.v("LocationsCursorAdapter", String.valueOf(er.getMessage()));
				    mProgressDialog.dismiss();

				}

                mListView.setVisibility(View.VISIBLE);

            }
        }
        
		@Override
		String setupRequest() {
        	// The request URL carries the user id, v=1.4 and the database's last-update value for
        	// app_locations.
        	Log.v("", "LINK "+mBaseUri + "/getlocations.php?userid="+AppMain.mUserId+"&v=1.4&lastupdate="+mDatabaseHelper.getLastUpdate("app_locations"));
			return mBaseUri + "/getlocations.php?userid="+AppMain.mUserId+"&v=1.4&lastupdate="+mDatabaseHelper.getLastUpdate("app_locations");
		}

		@Override
		boolean parseJson(String jsonString) {
			// Any exception, including a null container from empty input or a failure in one of
			// the three database calls, is logged and yields false. The calls run in insert,
			// update, delete order.
			boolean result = true;
			try {
				Gson gson = new Gson();
				LocationsJsonContainer locations = gson.fromJson(jsonString, LocationsJsonContainer.class);
				mDatabaseHelper.addLocations(locations.insert);
				mDatabaseHelper.updateLocations(locations.update);
				mDatabaseHelper.deleteLocations(locations.delete);
			} catch (Exception ex) {
				Log.e("MakeItApp", "LocationsRestAsyncTask parseJson : " + ex.toString());
				result = false;
			}
			return result;
		}
     }
}
