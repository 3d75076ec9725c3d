/*
 * Builds a screen that lists services from the local database and styles it from string values in
 * IPreferenceConstants.app_settings: colours as hex without the leading '#', "YES" flags, "clear"
 * for transparent, and sizes as integers. onCreate builds the navigation bar, a table header added
 * as a non-selectable list header, and a ListView bound to a ServicesCursorAdapter over
 * mDatabaseHelper.getServices(). It then shows a progress dialog and starts a
 * ServicesRestAsyncTask. That task asks the server for changes since the stored last update,
 * applies inserts, updates and deletes to the database, then either rebinds the list or shows an
 * error alert. mProgressDialog is shared by onCreate, the refresh button and the task, and every
 * branch of onPostExecute dismisses it.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.veldevan.db.DatabaseHelper;
import com.veldevan.json.ServicesJsonContainer;

public class ServicesViewActivity extends Activity{
	private DatabaseHelper mDatabaseHelper;
	private ListView mListView;
	private ProgressDialog mProgressDialog;
	private Spinner mCategoryFilter;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        
        // get the database helper
		mDatabaseHelper = DatabaseHelper.getInstance(this);
       
		// set content view
        setContentView(R.layout.services_view_controller);
       
        // set top navigation bar.
        LinearLayout headerContainer = (LinearLayout) findViewById(R.id.services_header_container);
        
        // Screen density factor, for example 0.75 on low-density screens and 2.0 on extra-high; it
        // scales the navbar height below and decides whether the logo is resized.
        final float scale = getResources().getDisplayMetrics().density;
        
        if(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) > 44){
	        
	        RelativeLayout.LayoutParams hp=(RelativeLayout.LayoutParams) headerContainer.getLayoutParams();  
	        // The setting is multiplied by 1.5 times the density, so a value of 64 at density 2.0
	        // gives 64 * 3 = 192 pixels; heights of 44 or less keep the layout's own height.
	        hp.height=Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height"))*((scale/2)+scale));
	        headerContainer.setLayoutParams(hp);
        }
        
        View header = getLayoutInflater().inflate(R.layout.navbar, null);
        	
        // The image from Utilities.getImage is cast to BitmapDrawable, so this setting must name
        // an image that yields a bitmap.
        BitmapDrawable navbarBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"), getApplicationContext()); //prepare background image and set it to CC
        header.setBackgroundDrawable(navbarBg);
        
        
        // Color.parseColor throws IllegalArgumentException if the stored hex value is malformed,
        // so this setting must hold a valid colour string.
        int tintColor = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color"));
        
        
        LinearLayout mSep3 = (LinearLayout) header.findViewById(R.id.sep_3);
        mSep3.setVisibility(View.GONE);
    	
        
    	ImageButton mRefreshButton = (ImageButton) header.findViewById(R.id.btn_refresh);
    	mRefreshButton.setColorFilter(tintColor);
    	
        headerContainer.addView(header);
        
        ImageView logoContainer = (ImageView) header.findViewById(R.id.logo_container);
        Drawable logoImg = Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"), getApplicationContext());
               
        // Densities below 1 are low-density screens; the logo width is set to 119 raw pixels and
        // its height follows the image.
        if(scale < 1){ // low-density screen, change the logo dimensions     
        	
        	RelativeLayout.LayoutParams params_logo = (RelativeLayout.LayoutParams)logoContainer.getLayoutParams();
        	params_logo.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
        	params_logo.width=119;
            
        	logoContainer.setLayoutParams(params_logo);
        }
        
        logoContainer.setImageDrawable(logoImg);

        ImageButton btnRefresh = (ImageButton) header.findViewById(R.id.btn_refresh);
        
        // a linear layout to hold the table header and list view
        LinearLayout mainContainer = (LinearLayout) findViewById(R.id.services_body_container);
        
        //create background image for the view
        ImageView backgroundContainer = (ImageView) findViewById(R.id.background_container);
               
        BitmapDrawable containerBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"), getApplicationContext()); //prepare background image and set it to CC
        
        backgroundContainer.setImageDrawable(containerBg);
        backgroundContainer.setScaleType(ScaleType.CENTER_CROP);
    
        
        // A left indent of 0 is used when the setting is absent; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        int padding = 0; //default setting
        if(IPreferenceConstants.app_settings.containsKey("app_std_table_header_left_margin")){
        	padding = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_header_left_margin"));
        }
        
        // set up table header.
        LinearLayout tableHeader = (LinearLayout)getLayoutInflater().inflate(R.layout.cc_table_header, null);
        tableHeader.setGravity(Gravity.CENTER_VERTICAL);
        
        TextView tvHeaderTitle = (TextView)tableHeader.findViewById(R.id.table_title_header);      
        
       
        tvHeaderTitle.setPadding(padding, 0, 0, 0);
        
        //align center setting
        if(IPreferenceConstants.app_settings.containsKey("app_std_title_header_aling_center") && IPreferenceConstants.app_settings.get("app_std_title_header_aling_center").equalsIgnoreCase("YES")){
        	// The key is spelled "aling" as it stands; centring applies only when the value is
        	// "YES" in any letter case, and any other value or a missing key left-aligns.
        	tvHeaderTitle.setGravity(Gravity.CENTER);
        } else {
        	tvHeaderTitle.setGravity(Gravity.LEFT);
        }
              
        tvHeaderTitle.setTextColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_header_color")));
        
        if(IPreferenceConstants.app_settings.containsKey("app_std_title_header_uppercase") && IPreferenceConstants.app_settings.get("app_std_title_header_uppercase").equalsIgnoreCase("YES")){
        	tvHeaderTitle.setText(IPreferenceConstants.app_settings.get("app_std_services_view_title").toUpperCase());
        } else {
        	tvHeaderTitle.setText(IPreferenceConstants.app_settings.get("app_std_services_view_title"));
        }
      
        
        if(IPreferenceConstants.app_settings.containsKey("app_std_title_header_font_android")){
        	 // The font file is looked up under assets/fonts/ using the stored name, and
        	 // Typeface.createFromAsset throws if that asset does not exist.
        	 Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_title_header_font_android") );
             tvHeaderTitle.setTypeface(tf);
        }
        
        if(IPreferenceConstants.app_settings.containsKey("app_std_title_header_size")){
        	// TextView.setTextSize(float) reads the value in scaled pixels (sp).
        	tvHeaderTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_header_size")));
        }        
               
        int header_color = Color.TRANSPARENT; //default color
        
		// "clear" in any letter case keeps the header transparent; any other value is parsed as
		// hex.
		if(!IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear")){
		    header_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_header_color"));
		}
        
		//if a custom table header image is set, use it as table header background
		  BitmapDrawable tblHeaderBg;
	        // An image path is used only when the key exists and the value is longer than one
	        // character, so empty or single-character values leave the background unchanged here.
	        if(IPreferenceConstants.app_settings.containsKey("app_std_table_header_image_bg") && IPreferenceConstants.app_settings.get("app_std_table_header_image_bg").length()>1){
	           tblHeaderBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"), getApplicationContext()); //prepare background image for table header and set it
	           tableHeader.setBackgroundDrawable(tblHeaderBg);
	        } 
      
		
        //check if full width table
        if(!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")){
	        if(IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear")){ //if transparent background set transparent background
	        	tableHeader.setBackgroundColor(Color.TRANSPARENT);
	        	
	        	tblHeaderBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"), getApplicationContext()); //prepare background image for table header and set it
	        	tableHeader.setBackgroundDrawable(tblHeaderBg);
	        	    
	        	 
	        } else { // if has color background
	             
	     		// RoundRectShape takes eight radii in pairs for the top-left, top-right,
	     		// bottom-right and bottom-left corners, so only the two top corners are rounded,
	     		// by 10 pixels.
	     		float[] outerR = new float[] { 10, 10, 10, 10, 0, 0, 0, 0 };
	     		RoundRectShape rr = new RoundRectShape(outerR, null, null);
	     		  
	     		// header_color is passed as both colour arguments, with 2 as the last argument,
	     		// for a header that sits inside the bordered table box built further down.
	     		ShapeDrawable thBg = new CustomShapeDrawable(rr, header_color, header_color, 2); //creates background for table header 
	     		 
	     		   
	     		tableHeader.setBackgroundDrawable(thBg);
	         
	        }        
        }
	        
        mListView = new ListView(this);
        
        // The list is created in code, so this id is assigned here rather than in a layout file.
        mListView.setId(R.id.events_list_view);
        mListView.setHeaderDividersEnabled(false);
       
        // The row space becomes the divider height in pixels; it defaults to 1 when the setting is
        // absent.
        int rowSpace = 1;
        if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_space")){
        	rowSpace = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_space"));
        }
        
        // The divider is transparent when the separator setting is missing or "clear", so rowSpace
        // then shows only as a gap between rows.
        if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_separator_color")){
	        if(IPreferenceConstants.app_settings.get("app_std_table_row_separator_color").toLowerCase().equals("clear")){
		        ColorDrawable dividerColor = new ColorDrawable(Color.TRANSPARENT); 
		        mListView.setDivider(dividerColor);
	        } else {
	        	 ColorDrawable dividerColor = new ColorDrawable(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_table_row_separator_color")));
	 	         mListView.setDivider(dividerColor);
	        }
        }else {
        	ColorDrawable dividerColor = new ColorDrawable(Color.TRANSPARENT);
        	mListView.setDivider(dividerColor);
        }
        
        mListView.setDividerHeight(rowSpace);
        
        LinearLayout.LayoutParams servicesListViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        
        
       
        if(!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")){
        	// A boxed table gets a 10-pixel inset on three sides and inner padding so the rounded
        	// background border stays visible; a full-width table only gets a 15-pixel top margin.
        	servicesListViewLayout.setMargins(10, 10, 10, 0);
        	mListView.setPadding(1, 1, 1, 3);
        } else {
	       	 servicesListViewLayout.setMargins(0, 15, 0, 0);
	       	 mListView.setPadding(0, 0, 0, 0);
        }
           
        mListView.setScrollingCacheEnabled(false);
		// Passing false makes the table header non-selectable, so tapping it does not fire the
		// item listener. On older Android releases addHeaderView had to be called before
		// setAdapter, which happens later in this method.
		mListView.addHeaderView(tableHeader, null, false);
		
		// A transparent cache colour hint stops the list from painting a solid colour behind its
		// rows while scrolling over the custom background image.
		mListView.setCacheColorHint(Color.TRANSPARENT);
		
		 //check if full width table
        if(!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")){
        		int box_border_color = Color.TRANSPARENT; //default color    
        		if(!IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")){      
        			box_border_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_border_color"));  
        		}
        		
        		    	
        		    int bg_table_color = Color.TRANSPARENT; //default color
        		      
        		    if(!IPreferenceConstants.app_settings.get("app_std_bg_table_color").toLowerCase().equals("clear")){          	     
        		      bg_table_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_bg_table_color"));
        		      	
        		    }
        		
              float[] outerR = new float[] { 10, 10, 10, 10, 0, 0, 0, 0 };
           
              RoundRectShape rr = new RoundRectShape(outerR, null, null);
        	  
              // The boxed list background uses the same top-rounded shape as the table header,
              // with the table colour and the border colour, so the header and rows read as one
              // box.
              ShapeDrawable lvBg = new CustomShapeDrawable(rr, bg_table_color, box_border_color, 2); //creates background for table header and table
        	 
        	  
        	  mListView.setBackgroundDrawable(lvBg);
      
        } else {
	   		
	   		mListView.setBackgroundColor(Color.TRANSPARENT);
   	
       }
        
        mListView.setFadingEdgeLength(0);
        
        
        mListView.setOnItemClickListener(new OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> pAdapterView, View pView, int pPosition, long pID)
            {
                Intent intent = new Intent(ServicesViewActivity.this, ServiceDetailsViewActivity.class);
                // pID is the adapter's row id for the tapped item, not the list position, so the
                // header row does not shift which service is opened; it is sent as a long extra
                // under the key "Id".
                intent.putExtra("Id", pID);
                
                startActivity(intent);
            }
        });
        
        // category filter
        mCategoryFilter = (Spinner) header.findViewById(R.id.spinner_filter);
        mCategoryFilter.setVisibility(View.GONE); // spinner hidden
        
        btnRefresh.setOnClickListener( new View.OnClickListener() { // refresh button
            public void onClick(View v) {
            	// Each tap replaces mProgressDialog with a new dialog, which the task started on
            	// the next line dismisses when it finishes.
            	mProgressDialog = ProgressDialog.show(ServicesViewActivity.this, "", getResources().getString(R.string.std_loading_text), true);
            	
                new ServicesRestAsyncTask(AppMain.mUserId).execute();
            }
        });
        
        // load from db
        Cursor c = mDatabaseHelper.getServices();
        // startManagingCursor ties the cursor's deactivation and closing to this activity's
        // lifecycle.
        startManagingCursor(c);
        mListView.setAdapter(new ServicesCursorAdapter(this, c));
        // With no stored services the whole list, table header included, stays hidden until a
        // successful sync makes it visible again in onPostExecute.
        if (c.getCount() == 0)
        	mListView.setVisibility(View.GONE);
        
        // sync with server
        mProgressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.std_loading_text), true);
        // The sync runs on every creation, even when cached rows are already shown, so the list is
        // refreshed against the server's last-update stamp.
        new ServicesRestAsyncTask(AppMain.mUserId).execute();
               
        // This overrides the FILL_PARENT height chosen when the params were created, so the list,
        // and the box drawn behind it, only grow to fit their rows.
        servicesListViewLayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mListView.setLayoutParams(servicesListViewLayout);
        
        mainContainer.addView(mListView);
      
    }
	/**
	 * Starts an analytics session each time the screen becomes visible; it is paired with
	 * onEndSession in onStop.
	 */
	@Override
    protected void onStart(){
    	super.onStart();
    	// add Flurry Analytics
    	FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
    }
    
    @Override
    protected void onStop(){
       super.onStop();
       FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy(){
       // Dismisses the dialog before the activity is torn down so no dialog window outlives it.
       mProgressDialog.dismiss();
       super.onDestroy();
    }
    
    /**
     * Inner class, so it can use the activity's mDatabaseHelper, mListView and mProgressDialog
     * directly; the base RestAsyncTask calls setupRequest and parseJson and passes the parse
     * result to onPostExecute.
     */
    public class ServicesRestAsyncTask extends RestAsyncTask {
        ServicesRestAsyncTask(String userid) {
            // The activity is passed as the task's context together with the user id.
            super(ServicesViewActivity.this, userid);
        }
        
        String setupRequest() {
            // The user id comes from AppMain.mUserId, and lastupdate is the stored stamp for the
            // "app_services" table, so the server is asked only for changes since the last sync.
            String url = mBaseUri +
            	         "/getservices.php?userid=" + AppMain.mUserId +
            	         "&lastupdate=" + mDatabaseHelper.getLastUpdate("app_services"); 
            return url;
        }
        
        boolean parseJson(String pJson) {
    		try
    		{
    			Gson gson = new Gson();
        		// Gson maps the response onto ServicesJsonContainer, whose insert, update and
        		// delete fields carry the three kinds of change.
        		ServicesJsonContainer cc = gson.fromJson(pJson, ServicesJsonContainer.class);

        		//update db
    			mDatabaseHelper.addServices(cc.insert);
    			mDatabaseHelper.updateServices(cc.update);
    			mDatabaseHelper.deleteServices(cc.delete);
    		
        		// everything went smooth
    			return true;
    		}
    		catch(Exception ex)
    		{
    			// Any parse or database exception is logged and turned into a false result, which
    			// onPostExecute shows as a connection error.
    			Log.e("MakeItApp", "ServicesRestAsyncTask parseJson : " + ex.toString());
    		}
    		
    		return false;
    	}
        
        protected void onPostExecute(Boolean result) {
            // False covers both a failed request and a failed parse; the error alert is shown only
            // after the progress dialog is dismissed.
            if (!result)
            {
            	mProgressDialog.dismiss();
            	
        		AlertDialog.Builder builder = new AlertDialog.Builder(ServicesViewActivity.this);
        		builder.setIcon(android.R.drawable.ic_dialog_alert);
        		builder.setTitle(getResources().getString(R.string.std_error_title));
        		builder.setMessage(getResources().getString(R.string.std_error_connection_message));
        		builder.setPositiveButton("OK", null);
        		// The alert is skipped while the activity is finishing, because showing a dialog
        		// on a closing window can throw.
        		if (!isFinishing()) builder.create().show();
            }
            else
            {
                // load from db
            	try
            	{
	                // The database is queried again so the list shows the rows just inserted,
	                // updated or deleted, and the new cursor is handed to the activity to manage.
	                Cursor c = mDatabaseHelper.getServices();
	                startManagingCursor(c);
	                mListView.setAdapter(new ServicesCursorAdapter(getApplicationContext(), c));
	                // Undoes the GONE set in onCreate when the first load found no rows.
	                mListView.setVisibility(View.VISIBLE);
	                mProgressDialog.dismiss();
            	}
            	catch (Exception ex)
            	{
            		// String.valueOf turns a null exception message into the text "null" for the
            		// log; the dialog is dismissed in this branch as well.
            		Log.v("ServicesCursorAdapter", String.valueOf(ex.getMessage()));
            		mProgressDialog.dismiss();
            	}
            }
        }
    }
}
