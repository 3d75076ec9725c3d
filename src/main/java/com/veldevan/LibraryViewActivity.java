/*
 * Shows library entries from the local database in a list styled entirely from string settings in
 * IPreferenceConstants.app_settings, and refreshes those entries from a remote service. onCreate
 * builds the nav bar, table header and list, binds a cursor from getFilteredLibrary(""), hides the
 * list and starts a LibraryRestAsyncTask behind mProgressDialog; the refresh button starts the
 * same sequence. The task fetches changes since the last update stamp, applies them to the
 * database, then onPostExecute binds a fresh cursor, rebuilds the category spinner and shows the
 * list. Choosing a spinner entry rebinds the list to a cursor filtered by that label. Each rebind
 * stops managing and closes the old cursor before managing the new one.
 */
package com.veldevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.veldevan.json.NewsJsonContainer;

import java.util.ArrayList;
import java.util.List;

// ***************************************************************************************
/**
 * The Class LibraryViewActivity.
 */
public class LibraryViewActivity extends Activity {
	
	/** The database helper. */
	private DatabaseHelper mDatabaseHelper;
	
	/** The newslistcursoradapter. */
	private NewsCursorAdapter mLibraryCursorAdapter;
	
	/** The select category spinner. */
	private Spinner mCategoryFilter;
	
	/** The newslistview. */
	private ListView mListView;
	
	/** The progressdialog. */
	private ProgressDialog mProgressDialog;
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Instanzio l'helper per il database
		mDatabaseHelper = DatabaseHelper.getInstance(this);
		
		// Sets the layout
		setContentView(R.layout.news_view_controller);
		
		LinearLayout nav_bar = (LinearLayout) findViewById(R.id.news_header_container);
		
		BitmapDrawable image;
		float density = getResources().getDisplayMetrics().density;
		
		// A configured navbar height above 44 overrides the layout height; at 44 or less the
		// layout's own height stays.
		if( Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) > 44 ){
			// setto l'altezza
			RelativeLayout.LayoutParams dparams = (RelativeLayout.LayoutParams) nav_bar.getLayoutParams();
			
			// The factor is density * 1.5, so a setting of 50 on a density 2.0 screen gives
			// round(50 * 3) = 150 px, and on density 1.0 gives 75 px.
			int headerHeight = Math.round( Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) * ((density/2) + density) );
			
			dparams.height = headerHeight;
			nav_bar.setLayoutParams(dparams);
		}
		
		// Inflated without a parent and added to nav_bar further down, after its background and
		// refresh button are set up.
		View header = getLayoutInflater().inflate(R.layout.navbar, null);
		// The cast throws ClassCastException if the returned drawable is not a BitmapDrawable.
		image = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"), this);
		header.setBackgroundDrawable(image);
		
		// Colour settings are stored without the leading '#', which Color.parseColor needs, so
		// "FF0000" becomes "#FF0000". A malformed value makes parseColor throw
		// IllegalArgumentException.
		int sepColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_android_menu_separator_color"));
		int tintColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color"));
		
		LinearLayout mSep3 = (LinearLayout) header.findViewById(R.id.sep_3);
		mSep3.setBackgroundColor(sepColor);
		
		ImageButton mRefreshButton = (ImageButton) header.findViewById(R.id.btn_refresh);
		mRefreshButton.setColorFilter(tintColor);
		
		// A refresh shows a new progress dialog and runs a new task; onPostExecute of that task
		// dismisses whatever dialog mProgressDialog then refers to.
		mRefreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressDialog = ProgressDialog.show(LibraryViewActivity.this, "", getResources().getString(R.string.std_loading_text), true);		
				new LibraryRestAsyncTask(AppMain.mUserId).execute();
			}
		});
		
		nav_bar.addView(header);
		
		ImageView topLogo = (ImageView) header.findViewById(R.id.logo_container);
		BitmapDrawable logo = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"), this);
		
		// On screens with density below 1 the logo gets a fixed width of 119 px and a height that
		// wraps its content.
		if(density<1) {
			
			RelativeLayout.LayoutParams dparams = (RelativeLayout.LayoutParams) topLogo.getLayoutParams();
			dparams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			dparams.width = 119;
			topLogo.setLayoutParams(dparams);
		}
		
		topLogo.setImageDrawable(logo);
		
		LinearLayout body_container = (LinearLayout) findViewById(R.id.news_body_container);
		ImageView back_container = (ImageView) findViewById(R.id.background_container);
		
		BitmapDrawable bg;
		// A library-specific background takes precedence; without that key the shared main_bg
		// image is used.
		if( IPreferenceConstants.app_settings.containsKey("app_custom_library_bg") ){
			bg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_custom_library_bg"), this);
		} else {
			bg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"), this);
		}
		
		back_container.setImageDrawable(bg);
		back_container.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		int lmMargin = 0;
		
		// The optional left margin becomes the left padding of the title text; it stays 0 when the
		// key is absent.
		if( IPreferenceConstants.app_settings.containsKey("app_std_table_header_left_margin") ){
			lmMargin = Integer.parseInt( IPreferenceConstants.app_settings.get("app_std_table_header_left_margin") );
		}
		
		LinearLayout tableHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.cc_table_header, null);
		tableHeader.setGravity(Gravity.CENTER_VERTICAL);
		TextView tvHeader = (TextView) tableHeader.findViewById(R.id.table_title_header);
		
		tvHeader.setPadding(lmMargin, 0, 0, 0);
		// containsKey is checked first, so a missing key falls through to left alignment instead
		// of calling equalsIgnoreCase on null.
		if( IPreferenceConstants.app_settings.containsKey("app_std_title_header_aling_center") && IPreferenceConstants.app_settings.get("app_std_title_header_aling_center").equalsIgnoreCase("YES")){
			tvHeader.setGravity(Gravity.CENTER);
		}else {
			tvHeader.setGravity(Gravity.LEFT);
		}
		
		tvHeader.setTextColor(Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_title_header_color")));
		
		if( IPreferenceConstants.app_settings.containsKey("app_std_title_header_uppercase") && IPreferenceConstants.app_settings.get("app_std_title_header_uppercase").equalsIgnoreCase("YES") ){
			
			// MAIUSCOLO
			tvHeader.setText(IPreferenceConstants.app_settings.get("app_std_library_view_title").toUpperCase());
			
		}else{
			
			tvHeader.setText(IPreferenceConstants.app_settings.get("app_std_library_view_title"));
		}
		
		if( IPreferenceConstants.app_settings.containsKey("app_std_title_header_font_android") ){
			// The font file is loaded from the assets "fonts/" folder; createFromAsset throws if
			// that file does not exist.
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_title_header_font_android"));
			tvHeader.setTypeface(tf);
		}
		
		if( IPreferenceConstants.app_settings.containsKey("app_std_title_header_size") ){
			// TextView.setTextSize(float) treats the value as scaled pixels (sp).
			tvHeader.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_header_size")));
		}
		
		
		// The value "clear", in any case, means transparent; any other value is parsed as a hex
		// colour.
		int header_color = Color.TRANSPARENT;
		if(!IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear")){
			header_color = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_header_color"));
		}
		
		
		// The length check skips empty or one-character image names.
		if( IPreferenceConstants.app_settings.containsKey("app_std_table_header_image_bg") && IPreferenceConstants.app_settings.get("app_std_table_header_image_bg").length() > 1 ){
			BitmapDrawable bg_image = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"), this);
			tableHeader.setBackgroundDrawable(bg_image);
		} 
		
		// When the table is not full width, the header is drawn as a box: an image background if
		// the header colour is "clear", otherwise a filled shape.
		if(!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES"))
		{
			if(IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear"))
			{
				tableHeader.setBackgroundColor(Color.TRANSPARENT );
				
				BitmapDrawable bg_image = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"), this);
				tableHeader.setBackgroundDrawable(bg_image);
				
			} else {
				
				// creo l'arrotondatore
				float[] outer = { 10, 10, 10, 10, 0, 0, 0, 0 };
				// In RoundRectShape the outer radii come in x/y pairs starting top-left and going
				// clockwise, so only the two top corners are rounded with radius 10 and the bottom
				// corners stay square.
				RoundRectShape rounded = new RoundRectShape(outer, null, null);
				ShapeDrawable sh = new CustomShapeDrawable(rounded, header_color, header_color, 2);
				
				tableHeader.setBackgroundDrawable(sh);			
			}
		}
		
		// =============================================================================
		// LISTVIEW	
		// =============================================================================
		mListView = new ListView(this);
		mListView.setId(R.id.news_list_view);
		
		mListView.setHeaderDividersEnabled(false);
		
		
		// rowSpace becomes the divider height, so gaps between rows are 1 px unless the setting
		// overrides it.
		int rowSpace = 1;
		
		if( IPreferenceConstants.app_settings.containsKey("app_std_table_row_space") ){
			rowSpace = Integer.parseInt( IPreferenceConstants.app_settings.get("app_std_table_row_space") );
		}
		
		// With no separator colour, or "clear", the divider is transparent but still rowSpace
		// pixels tall.
		if( IPreferenceConstants.app_settings.containsKey("app_std_table_row_separator_color") ){
			
			if( IPreferenceConstants.app_settings.get("app_std_table_row_separator_color").toLowerCase().equals("clear") ){
				ColorDrawable gray = new ColorDrawable( Color.TRANSPARENT );
				mListView.setDivider(gray);
			}else{
				ColorDrawable gray = new ColorDrawable( android.graphics.Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_table_row_separator_color")) );
				mListView.setDivider(gray);		
			}
		} else {
			ColorDrawable gray = new ColorDrawable( Color.TRANSPARENT );
			mListView.setDivider(gray);
		}
		
		mListView.setDividerHeight(rowSpace);
		
		// These layout params are reused further down, where their height is changed to
		// WRAP_CONTENT before being applied to the list.
		LinearLayout.LayoutParams dparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		// The boxed style insets the list 10 px on all sides and pads it by 1 px (3 px at the
		// bottom); full width keeps only the 10 px top and bottom margins.
		if(!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES"))
		{
			dparams.setMargins(10, 10, 10, 10);
			mListView.setPadding(1, 1, 1, 3);
		}else{
			dparams.setMargins(0, 10, 0, 10);
			mListView.setPadding(0, 0, 0, 0);
		}
		
		// Disabling the scrolling cache and using a transparent cache colour hint keep the custom
		// background visible while the list scrolls.
		mListView.setScrollingCacheEnabled(false);
		
		// The header is added as non-selectable, so tapping it does not reach the item click
		// listener. It is added before setAdapter, which older Android releases require.
		mListView.addHeaderView(tableHeader, null, false);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		
		// The boxed list uses the same top-rounded shape as the header, filled with the table
		// colour and outlined with the box border colour, each of which may be "clear".
		if(!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")) {
			int box_border_color = Color.TRANSPARENT;
			if(!IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")){
				box_border_color = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_box_border_color"));
			}
			
			int bg_table_color = Color.TRANSPARENT;
			
			if(!IPreferenceConstants.app_settings.get("app_std_bg_table_color").toLowerCase().equals("clear")) {
				bg_table_color = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_bg_table_color"));
			}
			
			// creo l'arrotondatore
			float[] outer1 = { 10, 10, 10, 10, 0, 0, 0, 0 };
			RoundRectShape rounded1 = new RoundRectShape(outer1, null, null);
			ShapeDrawable sh1 = new CustomShapeDrawable(rounded1, bg_table_color, box_border_color, 2);
			
			mListView.setBackgroundDrawable(sh1);
		} else {
			mListView.setBackgroundColor(Color.TRANSPARENT);
		}
		mListView.setFadingEdgeLength(0);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent(LibraryViewActivity.this, LibraryDetailsViewActivity.class);            
		        // The row id supplied by the adapter is passed as a long extra under "Id" for the
		        // details screen.
		        intent.putExtra("Id", id);
		        startActivity(intent);
			}
		});
		
		// The category spinner is part of the navbar header. It is filled before the listener is
		// attached.
		mCategoryFilter = (Spinner) header.findViewById(R.id.spinner_filter);
		mCategoryFilter.setPrompt("Filtra");
		populateCategoryFilter();
		mCategoryFilter.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long rowId) {
				// The selected label itself is the filter value, and that includes the "all
				// categories" entry.
				Cursor c = mDatabaseHelper.getFilteredLibrary(adapter.getItemAtPosition(position).toString());
				// The outgoing cursor is first released from activity management and closed; the
				// new cursor is then managed and wrapped in a new adapter.
				stopManagingCursor(mLibraryCursorAdapter.getCursor());
				mLibraryCursorAdapter.getCursor().close();
				startManagingCursor(c);
				mLibraryCursorAdapter = new NewsCursorAdapter(LibraryViewActivity.this, c);
				mListView.setAdapter(mLibraryCursorAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
				// With nothing selected, the list falls back to the unfiltered query.
				Cursor c = mDatabaseHelper.getFilteredLibrary("");
				stopManagingCursor(mLibraryCursorAdapter.getCursor());
				mLibraryCursorAdapter.getCursor().close();
				startManagingCursor(c);
				mLibraryCursorAdapter = new NewsCursorAdapter(LibraryViewActivity.this, c);
				mListView.setAdapter(mLibraryCursorAdapter);  
			}
		});
		
		mCategoryFilter.setBackgroundResource(R.drawable.bg_trasparent);
		
		// The list starts with the rows already stored locally, before the remote refresh
		// completes.
		Cursor carticoli = mDatabaseHelper.getFilteredLibrary("");			

		startManagingCursor(carticoli);
		
		mLibraryCursorAdapter = new NewsCursorAdapter(this, carticoli);
		
		mListView.setAdapter(mLibraryCursorAdapter);
		
		// The list stays hidden until onPostExecute makes it visible again.
		mListView.setVisibility(View.GONE);
		
		mProgressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.std_loading_text), true);
		new LibraryRestAsyncTask(AppMain.mUserId).execute();
		
		// A wrapped height makes the list, and any boxed background, only as tall as its rows.
		dparams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		mListView.setLayoutParams(dparams);
		
		body_container.addView(mListView);
	}
	
	/**
	 * Builds the spinner entries with the "all categories" label first, then column 0 of every
	 * category row. With an empty cursor only that first label is listed. The cursor is closed
	 * once it has been read. It runs again after each refresh, which resets the selection to "all
	 * categories"; passing false to setSelection means no selection animation.
	 */
	protected void populateCategoryFilter()
	{
		List<String> listItems = new ArrayList<String>();
		listItems.add(getString(R.string.all_categories));
		
		Cursor c = mDatabaseHelper.getLibraryCategory();
		if (c.moveToFirst()) {
			do {
				listItems.add(c.getString(0));
			} while (c.moveToNext());
		}
		
		c.close();
		
		CharSequence[] _items = listItems.toArray(new CharSequence[listItems.size()]);
		
		CustomSpinnerAdapter ad = new CustomSpinnerAdapter(this, R.layout.cc_spinner_button, _items);
		
		mCategoryFilter.setAdapter(ad);
		mCategoryFilter.setSelection(ad.getPosition(getString(R.string.all_categories)), false);
	}
	
	// ***************************************************************************************
	// CLASSE PER L'ADAPTER DELLO SPINNER
	// ***************************************************************************************
	public class CustomSpinnerAdapter extends ArrayAdapter<CharSequence> {
		
		// ***************************************************************************************
		// COSTRUTTORE
		// ***************************************************************************************
		public CustomSpinnerAdapter(Context context, int resource, CharSequence[] objects) {
			super(context, resource, objects);
		}
		
		
		// ***************************************************************************************
		// FUNZIONE DI POPOLAZIONE DEL DROPDOWN
		// ***************************************************************************************
		@Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
        	// A new row is inflated for each call and convertView is not reused.
        	View row = getLayoutInflater().inflate(R.layout.cc_spinner_row, parent, false);
        	TextView label = (TextView)row.findViewById(R.id.item_name);
        	label.setText(getItem(position));
			return row;
        }
		
		
		// ***************************************************************************************
		// FUNZIONE DI POPOLAZIONE DEL PULSANTE
		// ***************************************************************************************
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// The closed spinner shows the current item in white text using the button layout.
        	View row = getLayoutInflater().inflate(R.layout.cc_spinner_button, parent, false);
        	TextView label = (TextView)row.findViewById(R.id.item_name);
        	label.setText(getItem(position));
        	label.setTextColor(Color.WHITE);
			return row;
        }
	}

	
	// ***************************************************************************************
	// CLASSE PER LA CHIAMATE AL REST
	// ***************************************************************************************
	public class LibraryRestAsyncTask extends RestAsyncTask {
		
		/**
		 * The user id is passed to the base task; setupRequest reads AppMain.mUserId directly.
		 */
		LibraryRestAsyncTask(String user) {
			super(LibraryViewActivity.this, user);
		}
		
		@Override
		String setupRequest() {
			// Builds the incremental request from mBaseUri plus the user id and the last update
			// stamp stored for "app_library", so the service can return only changes made since
			// then. The same URL is logged with an empty tag.
			Log.v("", "LINK "+mBaseUri+"/getlibrary.php?userid="+AppMain.mUserId+"&lastupdate="+LibraryViewActivity.this.mDatabaseHelper.getLastUpdate("app_library"));
			return mBaseUri+"/getlibrary.php?userid="+AppMain.mUserId+"&lastupdate="+LibraryViewActivity.this.mDatabaseHelper.getLastUpdate("app_library");
		}
		
		@Override
		boolean parseJson(String jsonString) {
			boolean ret = true;
			try {
				Gson gson = new Gson();
				
				// The response is deserialized into insert, update and delete lists, which are
				// applied to the database in that order.
				NewsJsonContainer libraryJsonContainer = gson.fromJson(jsonString, NewsJsonContainer.class);
				
				mDatabaseHelper.addLibrary(libraryJsonContainer.insert);
				mDatabaseHelper.updateLibrary(libraryJsonContainer.update);
				mDatabaseHelper.deleteLibrary(libraryJsonContainer.delete);
			} catch (Exception e) {
				Log.e("MakeItApp", "LibraryRestAsyncTask parseJson : "+e.toString());
				ret = false;
			}
			return ret;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread after the request ends, whether or not it succeeded.
			mProgressDialog.dismiss();
			
			try{
				
				Cursor carticoli = mDatabaseHelper.getFilteredLibrary("");
	
				// The error dialog appears only when the refresh failed and no rows are stored
				// locally. A failed refresh with cached rows still shows those rows.
				if( (!result) && (carticoli.getCount() == 0) ){
					mProgressDialog.dismiss();
					
					AlertDialog.Builder builder = new AlertDialog.Builder(LibraryViewActivity.this);
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setTitle(getResources().getString(R.string.std_error_title));
					builder.setMessage(getResources().getString(R.string.std_error_connection_message));
					builder.setPositiveButton("OK", null);
					// The isFinishing check avoids showing a dialog for an activity that is
					// already closing.
					if (!isFinishing()) builder.create().show();
				}			
				
				// The newly queried cursor replaces the old one, following the same release, close
				// and manage order as the spinner listener.
				stopManagingCursor(mLibraryCursorAdapter.getCursor());
				mLibraryCursorAdapter.getCursor().close();
				startManagingCursor(carticoli);
	
				mLibraryCursorAdapter = new NewsCursorAdapter(LibraryViewActivity.this, carticoli);
				
				mListView.setAdapter(mLibraryCursorAdapter);
				
				
				
				// Refilling the spinner picks up any categories added or removed by the refresh.
				populateCategoryFilter();		
				
				
				mListView.setVisibility(View.VISIBLE);
				
			} catch (Exception e){
				Log.v("LibraryCursorAdapter", String.valueOf(e.getMessage()));
				mProgressDialog.dismiss();
			}
			// The list is made visible even if rebinding threw an exception.
			mListView.setVisibility(View.VISIBLE);
		}
	}


	
	@Override
	protected void onStart()
	{
		super.onStart();
		// The analytics session opened here is closed in onStop, so sessions follow the activity's
		// visible lifetime.
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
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
		// mProgressDialog is assigned in onCreate, so it is set by the time onDestroy dismisses
		// it.
		mProgressDialog.dismiss();
		super.onDestroy();
	}


}
