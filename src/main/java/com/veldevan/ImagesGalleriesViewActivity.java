/*
 * Builds a screen listing photo galleries, styled from string values in
 * IPreferenceConstants.app_settings: colours as hex without '#', sizes, image names and YES/clear
 * flags. onCreate lays out the navbar, the background and a ListView with a non-selectable title
 * header. It fills the list at once from galleries cached in DatabaseHelper, then shows a progress
 * dialog and starts ImagesGalleriesRestAsyncTask. That task sends the last stored update with its
 * request, writes inserted, updated and deleted galleries to the database, and on success reloads
 * the list from a fresh cursor; the refresh button, the task and onDestroy share the progress
 * dialog field. Tapping a row opens ImagesGalleryActivity with the gallery's uniqueid.
 */
package com.veldevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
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
import com.veldevan.json.ImagesGalleriesJsonContainer;

public class ImagesGalleriesViewActivity extends Activity {
	/**
	 * Created in code rather than inflated; a new adapter is set on it in onCreate and again after
	 * each successful fetch.
	 */
	private ListView mListView;
	private DatabaseHelper mDatabaseHelper;
	/**
	 * Assigned in onCreate before the first fetch and again by each refresh click; dismissed by
	 * the task when it finishes and by onDestroy.
	 */
	private ProgressDialog mProgressDialog;
	
	public void onCreate(Bundle icicle) {

        super.onCreate(icicle);
		mDatabaseHelper = DatabaseHelper.getInstance(this);
        setContentView(R.layout.image_galleries_view_controller);


        LinearLayout headerContainer = (LinearLayout)findViewById(R.id.image_galleries_header_container);
        // Density converts dp to pixels: 1.0 on a baseline screen, 2.0 on a double-density one.
        float scale = getResources().getDisplayMetrics().density;
        // The navbar height setting must be present and numeric or parseInt throws and onCreate
        // fails; the header is enlarged only above 44, otherwise the layout's own height stays.
        int navbarHeight=Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")); 
        if(navbarHeight>44)
        {        		
    		RelativeLayout.LayoutParams paramsHeader = (RelativeLayout.LayoutParams)headerContainer.getLayoutParams();    		
    		// Multiplies by 1.5 times the density, so a height of 50 at density 2.0 gives round(50
    		// × 3.0) = 150 pixels.
    		paramsHeader.height=Math.round((navbarHeight)*(scale+(scale/2)));    		
    		headerContainer.setLayoutParams(paramsHeader);
        }
        
        View header_view = getLayoutInflater().inflate(R.layout.navbar, null);
        BitmapDrawable headerBackground=(BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"), ImagesGalleriesViewActivity.this.getApplicationContext());
    	header_view.setBackgroundDrawable(headerBackground);
        // The tint setting is a hex string without '#'; Color.parseColor throws
        // IllegalArgumentException if it is malformed.
        int menuTintColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color"));
        
        LinearLayout mSep3=(LinearLayout) header_view.findViewById(R.id.sep_3);
		mSep3.setVisibility(View.GONE);
		ImageButton mRefreshButton=(ImageButton) header_view.findViewById(R.id.btn_refresh);
		mRefreshButton.setColorFilter(menuTintColor);
        // Once added, the navbar's children are reached through header_view for the logo, refresh
        // button and spinner set up below.
        headerContainer.addView(header_view);        
        
      
        
    	//se inserisce l'immaagine del logo al centro della navbar
        ImageView logoContainer = (ImageView)header_view.findViewById(R.id.logo_container);
        BitmapDrawable img=(BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"), ImagesGalleriesViewActivity.this.getApplicationContext());
        // On screens below baseline density the logo gets a fixed width of 119 pixels, with its
        // height following the image, instead of the layout's size.
        if (scale<1){
        	RelativeLayout.LayoutParams paramsLogo = (RelativeLayout.LayoutParams)logoContainer.getLayoutParams();
        	paramsLogo.height=LayoutParams.WRAP_CONTENT;    		
        	paramsLogo.width=119;          
        	logoContainer.setLayoutParams(paramsLogo);
        }
        logoContainer.setImageDrawable(img);
        
        //sui tasti della navbar impostiamo le risorse e i relativi comandi
        ImageButton btnRefresh=(ImageButton) header_view.findViewById(R.id.btn_refresh);
        
        
        LinearLayout mainContainer = (LinearLayout)findViewById(R.id.image_galleries_body_container);
        
        ImageView backgroundContainer = (ImageView)findViewById(R.id.background_container);
    	BitmapDrawable backgroundDrawable;
    	// A gallery-specific background wins over the general main background whenever its key
    	// exists.
    	if (IPreferenceConstants.app_settings.containsKey("app_custom_photogalleries_bg")){
    		backgroundDrawable=(BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_custom_photogalleries_bg"), ImagesGalleriesViewActivity.this.getApplicationContext());
    	}else{
    		backgroundDrawable=(BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"), ImagesGalleriesViewActivity.this.getApplicationContext());
    	}    	
    	backgroundContainer.setImageDrawable(backgroundDrawable);
    	backgroundContainer.setScaleType(ScaleType.CENTER_CROP);
        
        
      //Impostiamo il margine sinistro
        int table_header_margin_left=0;
        // The left margin defaults to 0 and is applied as left padding of the title text, not as a
        // layout margin.
        if (IPreferenceConstants.app_settings.containsKey("app_std_table_header_left_margin")){
        	table_header_margin_left = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_header_left_margin"));
        }
        
        //inserisco il header della tabella e relativo 
        LinearLayout table_header = (LinearLayout)getLayoutInflater().inflate(R.layout.cc_table_header, null);
        table_header.setGravity(Gravity.CENTER_VERTICAL);
        TextView tv_header_title = (TextView)table_header.findViewById(R.id.table_title_header);
        tv_header_title.setPadding(table_header_margin_left, 0, 0, 0);
        
        // Only the value YES, in any case, centres the title; a missing key or any other value
        // left-aligns it.
        if(IPreferenceConstants.app_settings.containsKey("app_std_title_header_aling_center") && IPreferenceConstants.app_settings.get("app_std_title_header_aling_center").equalsIgnoreCase("YES"))tv_header_title.setGravity(Gravity.CENTER);
        else{
        	tv_header_title.setGravity(Gravity.LEFT);
        }
    	tv_header_title.setTextColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_header_color")));
    	
    	if(IPreferenceConstants.app_settings.containsKey("app_std_title_header_uppercase") && IPreferenceConstants.app_settings.get("app_std_title_header_uppercase").equalsIgnoreCase("YES")){
    		tv_header_title.setText(IPreferenceConstants.app_settings.get("app_std_photogallery_view_title").toUpperCase());
    	}else{
    		tv_header_title.setText(IPreferenceConstants.app_settings.get("app_std_photogallery_view_title"));
    	}
    	
    	if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_font_android")){
			// The font setting names a file under the assets fonts folder; createFromAsset throws
			// if that file is not there.
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_title_header_font_android"));
			tv_header_title.setTypeface(tf);
		}
        if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_size")){
        	tv_header_title.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_header_size")));
        }
        
      //definiamo il colore dell'header della tabella in caso di modifica, altrimenti viene utilizzato quello di default
        int header_color=Color.TRANSPARENT;
        if(!IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear")){
           	header_color=Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_header_color"));
        }
        
        //aggiungiamo l'immagine all'header della tabella se presente.
        if (IPreferenceConstants.app_settings.containsKey("app_std_table_header_image_bg") && IPreferenceConstants.app_settings.get("app_std_table_header_image_bg").length()>1){
        	BitmapDrawable headeBackgroundDrawable=(BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"), ImagesGalleriesViewActivity.this.getApplicationContext());
        	table_header.setBackgroundDrawable(headeBackgroundDrawable);
        }
        
        //Se la tabella non abbraccia tutta la larghezza dello schermo allora la parte superiore delle tabella avrà i lati arrotondati 
        //e un colore di sfondo che può essere impostato dall'utente o uno preimpostato
        if(!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")){
        	//impostiamo il colore del background
        	if(IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear")){
            	table_header.setBackgroundColor(Color.TRANSPARENT);
                BitmapDrawable headerBackgroundDrawable=(BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"), ImagesGalleriesViewActivity.this.getApplicationContext());
                table_header.setBackgroundDrawable(headerBackgroundDrawable);
            }else{
            	//impostiamo il colore e le curve arrotondate
                float[] outerRadii = new float[]{10,10,10,10,0,0,0,0};
                RoundRectShape rr = new RoundRectShape(outerRadii, null, null);
                ShapeDrawable backroundBox = new CustomShapeDrawable(rr, header_color, header_color, 2);
                
                table_header.setBackgroundDrawable(backroundBox);
            }
            
        }
        

        mListView = new ListView(this);
        mListView.setId(R.id.events_list_view);
        // Disabling header dividers keeps a divider from being drawn under the table header.
        mListView.setHeaderDividersEnabled(false);

        // Row space defaults to 1 pixel and becomes the divider height, so the separator colour
        // set below fills exactly that gap.
        int cc_row_space=1;
    	if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_space")){
        	cc_row_space=Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_space"));
        }
        
        // A missing separator key and the value 'clear' both give a transparent divider; only a
        // hex value gives a visible one.
        if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_separator_color")){
        	if(IPreferenceConstants.app_settings.get("app_std_table_row_separator_color").toLowerCase().equals("clear")){
        		ColorDrawable divideColor = new ColorDrawable(Color.TRANSPARENT);        	
             	mListView.setDivider(divideColor);
        	}else{
             	ColorDrawable divideColor = new ColorDrawable(Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_table_row_separator_color")));        	
             	mListView.setDivider(divideColor);
             }
        }else{
        	ColorDrawable divideColor = new ColorDrawable(Color.TRANSPARENT);        	
         	mListView.setDivider(divideColor);
        }
    	mListView.setDividerHeight(cc_row_space);
    	
        // Starts as FILL_PARENT both ways; the height is switched to WRAP_CONTENT just before the
        // list is added, so only the width keeps filling.
        LinearLayout.LayoutParams galleriesListViewLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        if(!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")){
        	// Boxed tables get a 10-pixel margin on every side and a 1-pixel inset (3 at the
        	// bottom) inside the rounded background; full-width tables keep only the vertical
        	// margins.
        	galleriesListViewLayout.setMargins(10, 10, 10, 10);      
        	mListView.setPadding(1, 1, 1, 3);
        }else{
        	galleriesListViewLayout.setMargins(0, 10, 0, 10);
        	mListView.setPadding(0, 0, 0, 0);
        	}                
        mListView.setScrollingCacheEnabled(false);
        
        //settings header table
        mListView.addHeaderView(table_header, null, false);
        
        // A transparent cache hint stops the list painting a solid colour over the custom
        // background while scrolling.
        mListView.setCacheColorHint(Color.TRANSPARENT);
        
        // Border and background colours each fall back to transparent on 'clear', and the
        // rounded-top shape is then built from them.
        if(!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")){
            //definiamo il colore del bordo
            int box_border_color=Color.TRANSPARENT;
        	if(!IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")){
            	box_border_color=Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_box_border_color"));
            }
        	//definiamo il colore di sfondo
            int bg_table_color=Color.TRANSPARENT;		        
            if(!IPreferenceConstants.app_settings.get("app_std_bg_table_color").toLowerCase().equals("clear")){
            	bg_table_color=Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_bg_table_color"));
            }
           	        	 
	        //inserire un rettangolo che ha gli angoli arrotondati in alto
	        float[] outerRlvRadii = new float[]{10,10,10,10,0,0,0,0};
            RoundRectShape lvRect = new RoundRectShape(outerRlvRadii, null, null);
            ShapeDrawable lvBackroundBox = new CustomShapeDrawable(lvRect, bg_table_color, box_border_color, 2);
         	mListView.setBackgroundDrawable(lvBackroundBox);
    	}else{
    		//se invece lavoriamo con tabelle che attraversano tutto lo schermo allora lo sfondo è trasparente
    			mListView.setBackgroundColor(Color.TRANSPARENT);
    		}
        
        mListView.setFadingEdgeLength(0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// id is the row id the adapter reports for the clicked gallery; the row is read again
			// to get its uniqueid, which becomes the Gid extra that ImagesGalleryActivity sends to
			// the server, and the cursor is closed before starting since only that string is
			// needed.
			Cursor c = mDatabaseHelper.getImageGallery(id);
			c.moveToFirst();
			Intent intent = new Intent(ImagesGalleriesViewActivity.this, ImagesGalleryActivity.class);
			intent.putExtra("Gid", c.getString(c.getColumnIndex("uniqueid")));
			c.close();
			startActivity(intent);                
			}
		});
	
		
		//lo spinner per le categorie non viene gestito
      Spinner spinner = (Spinner)header_view.findViewById(R.id.spinner_filter);
        spinner.setVisibility(View.GONE);
	    
	    btnRefresh.setOnClickListener(
	        	new View.OnClickListener() {
	            	public void onClick(View view) {
	                	// A manual refresh reassigns the shared dialog and starts a new task,
	                	// which dismisses that dialog when it ends.
	                	mProgressDialog = ProgressDialog.show(ImagesGalleriesViewActivity.this, "", 
	                			getResources().getString(R.string.std_loading_text), true);
	                    new ImagesGalleriesRestAsyncTask(AppMain.mUserId).execute();
	            	}
	        });
	        	        
	        // Cached galleries are shown right away; handing the cursor to startManagingCursor
	        // ties its deactivation and requery to the activity lifecycle.
	        Cursor c = mDatabaseHelper.getImageGalleries();
	    	startManagingCursor(c);
	    	mListView.setAdapter(new ImagesGalleriesCursorAdapter(ImagesGalleriesViewActivity.this, c));
	        
	    	/////// mettiamo invisibile la listView, se non c'e' nulla di salvato
	        if (c.getCount() == 0)
	        	mListView.setVisibility(View.GONE);
	        // The first fetch runs on every creation, even when cached rows are already showing.
	        mProgressDialog = ProgressDialog.show(ImagesGalleriesViewActivity.this, "", 
	        		getResources().getString(R.string.std_loading_text), true);
	         
	        //doInBackground
	        new ImagesGalleriesRestAsyncTask(AppMain.mUserId).execute();
	       
	        // Wrapping the height makes the list, and with it the rounded background, only as tall
	        // as its rows instead of filling the container.
	        galleriesListViewLayout.height=LayoutParams.WRAP_CONTENT;
	        mListView.setLayoutParams(galleriesListViewLayout);
	        mainContainer.addView(mListView);        
    }
    
    /**
     * Supplies the request URL, the JSON handling and the result handling for the gallery list on
     * top of RestAsyncTask.
     */
    public class ImagesGalleriesRestAsyncTask extends RestAsyncTask {
    	ImagesGalleriesRestAsyncTask(String userId) {
    		super(ImagesGalleriesViewActivity.this, userId);
    	}
    	
    	@Override
    	protected void onPostExecute(Boolean result) {
    		// On failure the cached list stays as it was and an error dialog is shown, unless the
    		// activity is already finishing and has no window left to show it in.
    		if(!result) {
    			mProgressDialog.dismiss();
    			
	    		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ImagesGalleriesViewActivity.this);
	            
	            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
	            alertDialog.setTitle(ImagesGalleriesViewActivity.this.getResources().getString(R.string.std_error_title));
	            alertDialog.setMessage(ImagesGalleriesViewActivity.this.getResources().getString(R.string.std_error_connection_message));
	            
	            alertDialog.setPositiveButton("OK", null);
	            
	            if (!isFinishing()) alertDialog.create().show();
    		} else {
    			// The success time is stored in seconds, milliseconds divided by 1000 and
    			// truncated (1999 ms gives 1), under LASTIMAGEGALLERIESUPDATE in the private
    			// preferences.
    			SharedPreferences settings = getSharedPreferences(IPreferenceConstants.SHAREDPREFERENCES, MODE_PRIVATE); 
        		SharedPreferences.Editor settingsEditor = settings.edit(); 
        		settingsEditor.putLong("LASTIMAGEGALLERIESUPDATE", System.currentTimeMillis() / 1000L); 
        		settingsEditor.commit();
        		// Any exception while requerying or rebinding is only logged and the dialog is
        		// still dismissed, so the list is made visible below either way.
        		try{
	        		Cursor c = mDatabaseHelper.getImageGalleries();
	        		startManagingCursor(c);
	            	mListView.setAdapter(new ImagesGalleriesCursorAdapter(getApplicationContext(), c)); 
	            	mListView.setVisibility(View.VISIBLE);
	            	mProgressDialog.dismiss();
                }catch (Exception e){
                	Log.v("ImageGalleriesCursorAdapter", String.valueOf(e.getMessage()));
                	mProgressDialog.dismiss();
                	
                }
    			
	            mListView.setVisibility(View.VISIBLE);
    		}
    	}
        
        @Override
		String setupRequest() {
        	// The lastupdate value stored for app_galleries travels with the user id, and the
        	// response is read as inserted, updated and deleted galleries.
        	return mBaseUri + "/getgalleries.php"
	    	+ "?userid=" + AppMain.mUserId
			+ "&v=1.1"
			+ "&lastupdate=" + mDatabaseHelper.getLastUpdate("app_galleries");
		}	

		@Override
		boolean parseJson(String response) {
			boolean result = true;
			
			try {
				Gson gson = new Gson();
				
				// The three lists are applied in the order insert, update, delete; any exception,
				// from malformed JSON or from a database write, is logged and makes the method
				// return false, and writes made before it are not rolled back here.
				ImagesGalleriesJsonContainer galleries = gson.fromJson(response, ImagesGalleriesJsonContainer.class);
				
				mDatabaseHelper.addImageGalleries(galleries.insert);
				mDatabaseHelper.updateImageGalleries(galleries.update);
				mDatabaseHelper.deleteImageGalleries(galleries.delete);
				
			} catch(Exception ex) {
				result = false;
				Log.e("MakeItApp", "ImagesGalleriesRestAsyncTask parseJson : " + ex.toString());
			}
			
			return result;
		}
    }
    
    @Override
    protected void onStart() {
     super.onStart();
     // The analytics session starts in onStart and ends in onStop, so it spans only the time the
     // activity is visible.
     FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
}

   @Override
   protected void onStop() {
      super.onStop();
      FlurryAgent.onEndSession(this);
}

   @Override
   protected void onDestroy() {
      // mProgressDialog is always assigned in onCreate, so it is non-null here; dismissing it
      // first detaches its window before the activity goes away.
      mProgressDialog.dismiss();
      super.onDestroy();
   }
}
