/*
 * Shows the videos of one gallery, named by the "Gid" intent extra, with nearly all styling read
 * from the string settings in IPreferenceConstants.app_settings. onCreate builds the navbar, a
 * table header and a ListView fed by a DatabaseHelper cursor, then shows a progress dialog and
 * starts VideoGalleryRestAsyncTask. The task's parseJson writes the fetched inserts, updates and
 * deletes into the database, and its onPostExecute queries again and swaps in a new adapter. The
 * refresh button repeats that fetch, and a left-to-right fling on the body container goes back
 * through MyGestureDetector. mProgressDialog is shared by onCreate, the refresh handler, the task
 * and onDestroy.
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
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.veldevan.json.VideoGalleryInfoJsonContainer;

public class VideoGalleryViewActivity extends Activity {

	/**
	 * Distances are compared against raw MotionEvent coordinates in pixels, and the velocity limit
	 * against GestureDetector's pixels-per-second values; only onFling reads these three
	 * constants.
	 */
	final private static int SWIPE_MIN_DISTANCE = 120;
	final private static int SWIPE_MAX_OFF_PATH = 250;
	final private static int SWIPE_THRESHOLD_VELOCITY = 200;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	private ListView mListView;
	/**
	 * Each show call replaces this reference, so later code can reach only the most recently shown
	 * dialog.
	 */
	private ProgressDialog mProgressDialog;
	private DatabaseHelper mDatabaseHelper;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	mDatabaseHelper = DatabaseHelper.getInstance(this);
		
		setContentView(R.layout.video_gallery_view_controller);
	
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) 
			{
				return gestureDetector.onTouchEvent(event);
			}
		};
		
		LinearLayout headerContainer = (LinearLayout)findViewById(R.id.video_gallery_header_container);
		float scale = this.getResources().getDisplayMetrics().density;
		// The header height is overridden only above 44, scaled by density times 1.5: a setting of
		// 50 on a density-2.0 screen gives 50 * 3.0 = 150 px. A missing or non-numeric value
		// throws NumberFormatException and aborts onCreate.
		if (Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) > 44)
		{
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)headerContainer.getLayoutParams();
			rlp.height = Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) * (scale + scale/2));
			headerContainer.setLayoutParams(rlp);
		}
		
		View header = getLayoutInflater().inflate(R.layout.navbar, null);
		BitmapDrawable headerBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"), getApplicationContext());
		header.setBackgroundDrawable(headerBg);
		// Colour settings are stored as hex without the leading '#', so "FF0000" becomes
		// "#FF0000"; a malformed value makes parseColor throw IllegalArgumentException.
		int tintColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color"));
		LinearLayout mSep3 = (LinearLayout)header.findViewById(R.id.sep_3);
		mSep3.setVisibility(View.GONE);
		ImageButton mRefreshButton = (ImageButton)header.findViewById(R.id.btn_refresh);
		mRefreshButton.setColorFilter(tintColor);	
		headerContainer.addView(header);
		
		ImageView logoContainer = (ImageView)header.findViewById(R.id.logo_container);
		Drawable logoImg = Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"), getApplicationContext());
		// On low-density screens (for example 0.75), the logo gets a fixed width of 119 px and
		// wraps its height.
		if (scale < 1)
		{
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)logoContainer.getLayoutParams();
			rl.height = LayoutParams.WRAP_CONTENT;
			rl.width = 119;
			logoContainer.setLayoutParams(rl);
		}
		logoContainer.setImageDrawable(logoImg);
		
		ImageButton btnRefresh = (ImageButton)header.findViewById(R.id.btn_refresh);
		
		LinearLayout mainContainer = (LinearLayout)findViewById(R.id.video_gallery_body_container);
		mainContainer.setOnTouchListener(gestureListener);
		ImageView backgroundContainer = (ImageView)findViewById(R.id.background_container);
		BitmapDrawable bgImg = null;
		// A gallery-specific background, when configured, takes precedence over the shared main_bg
		// image.
		if(IPreferenceConstants.app_settings.containsKey("app_custom_videogalleries_bg")){
			bgImg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_custom_videogalleries_bg"), getApplicationContext());
		}else{
			bgImg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"), getApplicationContext());
		}
		backgroundContainer.setImageDrawable(bgImg);
		backgroundContainer.setScaleType(ScaleType.CENTER_CROP);
		
		// The title's left padding defaults to 0 px when the setting is absent.
		int headerLeftMargin = 0;
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_header_left_margin"))
		{
			headerLeftMargin = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_header_left_margin"));
		}
		LinearLayout tableHeader = (LinearLayout)getLayoutInflater().inflate(R.layout.cc_table_header, null);
		tableHeader.setGravity(Gravity.CENTER_VERTICAL);
		TextView tvHeaderTitle = (TextView)tableHeader.findViewById(R.id.table_title_header);
		tvHeaderTitle.setPadding(headerLeftMargin, 0, 0, 0);
		// The key is used exactly as spelled; any casing of "YES" centres the title, and anything
		// else or a missing key left-aligns it.
		if(IPreferenceConstants.app_settings.containsKey("app_std_title_header_aling_center") && 
				IPreferenceConstants.app_settings.get("app_std_title_header_aling_center").equalsIgnoreCase("YES")){
			tvHeaderTitle.setGravity(Gravity.CENTER);
		}else{
			tvHeaderTitle.setGravity(Gravity.LEFT);
		}
		tvHeaderTitle.setTextColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_header_color")));
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_uppercase") && IPreferenceConstants.app_settings.get("app_std_title_header_uppercase").equalsIgnoreCase("YES")){
			tvHeaderTitle.setText(IPreferenceConstants.app_settings.get("app_std_videogallery_view_title").toUpperCase());
		}else{
			tvHeaderTitle.setText(IPreferenceConstants.app_settings.get("app_std_videogallery_view_title"));
		}
		
		if(IPreferenceConstants.app_settings.containsKey("app_std_title_header_font_android")){
			Typeface tvHeaderTypeface = Typeface.createFromAsset(getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_title_header_font_android"));
			tvHeaderTitle.setTypeface(tvHeaderTypeface);
		}

		if(IPreferenceConstants.app_settings.containsKey("app_std_title_header_size")){
			tvHeaderTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_header_size")));
		}
		// The value "clear", in any case, means transparent; any other value is parsed as hex.
		// This key must exist, because get returning null would fail on toLowerCase.
		int header_color = Color.TRANSPARENT;
    	if(!IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear"))
    		header_color = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_header_color"));
		
		// The length check skips empty and one-character values, so only a real image name is
		// loaded.
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_header_image_bg") && IPreferenceConstants.app_settings.get("app_std_table_header_image_bg").length() > 1)
		{
			BitmapDrawable tblHeaderBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"), getApplicationContext());
			tableHeader.setBackgroundDrawable(tblHeaderBg);
		}
		// Outside full-width mode, the header gets a top-rounded background. The radii array gives
		// 10 to the top-left and top-right x/y pairs and 0 to the bottom corners.
		if(!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES"))
		{
			if(IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear"))
			{
				tableHeader.setBackgroundColor(Color.TRANSPARENT);
				BitmapDrawable tblHeaderBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"), getApplicationContext());
				tableHeader.setBackgroundDrawable(tblHeaderBg);
			}
			else
			{
				RoundRectShape thRect = new RoundRectShape(new float[]{10, 10, 10, 10, 0, 0, 0, 0}, null, null);
				// The header colour is passed for both colour arguments, so the shape has a single
				// colour throughout.
				ShapeDrawable thBg = new CustomShapeDrawable(thRect, header_color, header_color, 2);
				tableHeader.setBackgroundDrawable(thBg);	
			}
		}				
		mListView = new ListView(this);
    	mListView.setId(R.id.videogalleries_list_view);
    	mListView.setHeaderDividersEnabled(false);
		int rowSpace = 1;
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_space"))
		{
			rowSpace = Integer.parseInt( IPreferenceConstants.app_settings.get("app_std_table_row_space"));
		}			
		// An absent key or "clear" both produce a transparent divider; only an explicit hex value
		// gives a visible colour.
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_separator_color")) 
		{
			if(IPreferenceConstants.app_settings.get("app_std_table_row_separator_color").toLowerCase().equals("clear"))
			{
				ColorDrawable dividerColor = new ColorDrawable(Color.TRANSPARENT);
				mListView.setDivider(dividerColor);
			}
			else
			{
				ColorDrawable dividerColor = new ColorDrawable(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_table_row_separator_color")));
				mListView.setDivider(dividerColor);
			}
		}	
		else 
		{
			ColorDrawable dividerColor = new ColorDrawable(Color.TRANSPARENT);
			mListView.setDivider(dividerColor);
		}
		
		mListView.setDividerHeight(rowSpace);
		LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		// A boxed table is inset 10 px on three sides, with padding that keeps rows inside the
		// 2-px border drawn later. Full width keeps only a 15 px top gap.
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")) //si es menor a pantalla completa
		{
			listLayoutParams.setMargins(10, 10, 10, 0);
			mListView.setPadding(1, 1, 1, 3);
		}
		else
		{
			listLayoutParams.setMargins(0, 15, 0, 0);
			mListView.setPadding(0, 0, 0, 0);
		}
		
		// Disabling the scrolling cache and using a transparent cache hint keep the custom
		// background visible while the list scrolls, instead of a solid fill.
		mListView.setScrollingCacheEnabled(false);
		mListView.addHeaderView(tableHeader, null, false);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")) //si es menor a pantalla completa
		{
			int box_border_color = Color.TRANSPARENT;
			if(!IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear"))
				box_border_color = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_box_border_color"));
			int bg_table_color = Color.TRANSPARENT;
			if(!IPreferenceConstants.app_settings.get("app_std_bg_table_color").toLowerCase().equals("clear"))
				bg_table_color = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_bg_table_color"));

			RoundRectShape lvRect = new RoundRectShape(new float[]{10, 10, 10, 10, 0, 0, 0, 0}, null, null);
			ShapeDrawable lvBg = new CustomShapeDrawable(lvRect, bg_table_color, box_border_color, 2);
			mListView.setBackgroundDrawable(lvBg);
		}
		else
		{
			mListView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		mListView.setFadingEdgeLength(0);
		
		mListView.setOnItemClickListener(new OnItemClickListener() {
			// The row id from the adapter, not the position, is used; the position would be offset
			// by the header row. The id column of the first matching row becomes the Long "Id"
			// extra, and the cursor is closed once the intent is built.
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Cursor c = mDatabaseHelper.getVideos(id);
    	    	c.moveToFirst(); 	    	
				
				Intent intent = new Intent(VideoGalleryViewActivity.this, VideoDetailsViewActivity.class);
				intent.putExtra("Id", Long.parseLong(c.getString(c.getColumnIndex("id"))));
				startActivity(intent);
				
				c.close();
			}
		});
		
		Spinner spinner = (Spinner)header.findViewById(R.id.spinner_filter);
		spinner.setVisibility(View.GONE);

		btnRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A fresh dialog and a new task refetch the same gallery. The previous dialog
				// reference is overwritten.
				mProgressDialog = ProgressDialog.show(VideoGalleryViewActivity.this, "", getResources().getString(R.string.std_loading_text), true);
				new VideoGalleryRestAsyncTask(AppMain.mUserId, getIntent().getStringExtra("Gid")).execute();
			}
		});

    	// Cached rows are shown at once, before the network result arrives. startManagingCursor
    	// ties the cursor to the activity lifecycle.
    	Cursor c = mDatabaseHelper.getVideos(getIntent().getStringExtra("Gid"));
		startManagingCursor(c);
		mListView.setAdapter(new VideoGalleryCursorAdapter(this, c));
		
		// An empty cache hides the list; onPostExecute makes it visible again after a successful
		// fetch.
		if (c.getCount() == 0)
			mListView.setVisibility(View.GONE);
		
		mProgressDialog = ProgressDialog.show(this, "",	"Loading. Please wait...", true);
		new VideoGalleryRestAsyncTask(AppMain.mUserId, getIntent().getStringExtra("Gid")).execute();
		
		// The height of WRAP_CONTENT here overrides the FILL_PARENT given at construction, and the
		// list is attached only after all of its configuration is done.
		listLayoutParams.height = LayoutParams.WRAP_CONTENT;
		mListView.setLayoutParams(listLayoutParams);
		mainContainer.addView(mListView);
	}

	@Override
    protected void onStart() {
       super.onStart();
       // The analytics session is bracketed by onStart and onStop, so each visible period counts
       // as one session.
       FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
    }
    
    @Override
    protected void onStop() {
       super.onStop();
       FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
       mProgressDialog.dismiss();
       super.onDestroy();
    }
	/**
	 * onDown returns true because GestureDetector delivers onFling only when the initial down
	 * event was consumed.
	 */
	class MyGestureDetector extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// A fling from (100,300) to (300,320) drifts 20 px vertically, well under 250, and
				// moves 200 px right, over 120; with a horizontal speed above 200 it triggers
				// back. Any exception is swallowed and the fling is reported as unhandled.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// left to right swipe goes back
				  if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
		            	onBackPressed();
		            	
		            }  

			} catch (Exception e) {

			}
			// Reports false even after navigating back, so the fling is never marked as consumed.
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
	}
	/**
	 * Plugs into RestAsyncTask by supplying the request URL, the JSON handling and the UI result;
	 * the user id goes to the superclass and the gallery id is kept in mGid.
	 */
	public class VideoGalleryRestAsyncTask extends RestAsyncTask {

		String mGid;
		
		VideoGalleryRestAsyncTask(String userId, String gid) {
			super(VideoGalleryViewActivity.this, userId);
			mGid = gid;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// On failure, the dialog is dismissed and an alert appears only while the activity is
			// not finishing, which avoids showing a dialog on a window that is going away.
			if (!result) { // error
				mProgressDialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(VideoGalleryViewActivity.this);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(getResources().getString(R.string.std_error_title));
				builder.setMessage(getResources().getString(R.string.std_error_connection_message));
				builder.setPositiveButton("OK", null);
				if (!isFinishing()) builder.create().show();
			} else {
				try {
					Cursor c = mDatabaseHelper.getVideos(mGid);
					startManagingCursor(c);
					mListView.setAdapter(new VideoGalleryCursorAdapter(getApplicationContext(), c));
					mListView.setVisibility(View.VISIBLE);
					mProgressDialog.dismiss();
				} 
				catch (Exception e) {
					Log.v("VideoGalleryCursorAdapter", String.valueOf(e.getMessage()));
					mProgressDialog.dismiss();
				}
			}
		}
		
		@Override
		String setupRequest() {
			// The userid parameter reads AppMain.mUserId directly, not the userId passed to the
			// constructor. mBaseUri comes from RestAsyncTask.
			return mBaseUri + "/getgalleryvideos.php?userid=" + AppMain.mUserId + "&gid=" + mGid + "&lastupdate=0&v=1.2";
		}

		@Override
		boolean parseJson(String json) {
			// The changes are applied in the order insert, update, delete. Any exception,
			// including malformed JSON, is logged and turns the result into false.
			boolean ret = true;
			try {
				Gson gson = new Gson();
				VideoGalleryInfoJsonContainer gallery = gson.fromJson(json, VideoGalleryInfoJsonContainer.class);
				mDatabaseHelper.addVideos(gallery.insert);
				mDatabaseHelper.updateVideos(gallery.update);
				mDatabaseHelper.deleteVideos(gallery.delete);
			} catch (Exception ex) {
				ret = false;
				Log.e("MakeItApp", "VideoGalleryRestAsyncTask parseJson : " + ex.toString());
			}
			return ret;
		}
	}
}
