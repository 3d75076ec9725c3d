/*
 * Builds a news list screen whose navbar, table header, list box and background are all styled
 * from string values in the shared app_settings map, and fills the list with news rows from the
 * local database. On creation the list is bound to the stored news but hidden, a loading dialog
 * appears, and a NewsRestAsyncTask asks the server for changes since the last update and applies
 * its inserts, updates and deletes to the database. When the task finishes it rebinds the list,
 * rebuilds the category spinner and shows the list. The refresh button repeats that sync, a
 * spinner choice rebinds the list to that category's rows, and tapping a row opens the detail
 * screen with the row id.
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
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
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
import com.veldevan.json.NewsJsonContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog, database helper, adapter, list and spinner are fields because the click listeners,
 * the spinner listener and the async task all replace or read them after onCreate returns.
 */
public class NewsViewActivity extends Activity {
	/** ProgressDialog */
	private ProgressDialog mProgressDialog;
	/** Helper per l'accesso al database */
	private DatabaseHelper mDatabaseHelper;
	/** Adapter del ListView */
	private NewsCursorAdapter mNewsCursorAdapter;
	
	/**
	 * Built in code rather than inflated, so every style choice below is applied before it is
	 * added to the body container at the end of onCreate.
	 */
	private ListView mListView;
	/** Spinner per la selezione della categoria */
	private Spinner mCategoryFilter;
	
	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inizializza il database helper
		mDatabaseHelper = DatabaseHelper.getInstance(this);
		this.setContentView(R.layout.news_view_controller);
		
		LinearLayout headerContainer = (LinearLayout) findViewById(R.id.news_header_container);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		final float scale = metrics.density;


		
		// Only navbars taller than 44 resize the header, to the setting times 1.5 times density;
		// for example a value of 60 on a density-2 screen gives 60 * 3 = 180 px. The setting must
		// be present and numeric, or parseInt throws.
		if(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) > 44) {
			
			RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();
			headerParams.height = Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) * (scale + (scale/2)));
			headerContainer.setLayoutParams(headerParams);
			
		}
		
		View header = getLayoutInflater().inflate(R.layout.navbar, null);
		
		// The cast requires the image named by this setting to load as a bitmap.
		BitmapDrawable navbarBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"),this);
		
		header.setBackgroundDrawable(navbarBg);

		// Colors are stored without the leading '#', so it is prepended; Color.parseColor then
		// accepts RRGGBB or AARRGGBB.
		int sepColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_android_menu_separator_color"));
		int tintColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color"));
		
		LinearLayout mSep3 = (LinearLayout) header.findViewById(R.id.sep_3);
		mSep3.setBackgroundColor(sepColor);
		
		ImageButton mRefreshButton = (ImageButton) header.findViewById(R.id.btn_refresh);
		
		mRefreshButton.setColorFilter(tintColor);
		
		// Each tap shows a new loading dialog and starts a new sync task, overwriting
		// mProgressDialog with the newest dialog.
		mRefreshButton.setOnClickListener(new OnClickListener() {
			/** {@inheritDoc} */
			
			public void onClick(View v) {
				// Disegna il dialog di "Loading..."
				mProgressDialog = ProgressDialog.show(NewsViewActivity.this, "",
						NewsViewActivity.this.getResources().getString(R.string.std_loading_text), true);
				// Inizializza create l'AsyncTask e lo avvia
				new NewsRestAsyncTask(AppMain.mUserId)
				.execute();
			}

		});
		
		headerContainer.addView(header);
		
		ImageView logoContainer = (ImageView) header.findViewById(R.id.logo_container);
		
		Drawable logoImg = Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"), this);
		
		// On screens below density 1, for example 0.75, the logo gets a fixed width of 119 px and
		// a height that wraps its content.
		if(scale < 1) {
			
			RelativeLayout.LayoutParams logoViewLayout = (RelativeLayout.LayoutParams) logoContainer.getLayoutParams();
			logoViewLayout.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			logoViewLayout.width = 119;
			logoContainer.setLayoutParams(logoViewLayout);
		}
		
		logoContainer.setImageDrawable(logoImg);
		
		

		LinearLayout mainContainer = (LinearLayout) findViewById(R.id.news_body_container);
		
		ImageView backgroundContainer = (ImageView) findViewById(R.id.background_container);
		
		BitmapDrawable containerBg;
		
		// A news-specific background wins when configured; otherwise the shared main_bg image is
		// used.
		if (IPreferenceConstants.app_settings.containsKey("app_custom_news_bg"))
			containerBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_custom_news_bg"),this);
		else 
			containerBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"),this);
		
		backgroundContainer.setImageDrawable(containerBg);
		
		backgroundContainer.setScaleType(ScaleType.CENTER_CROP);

		
		
		// Defaults to 0 and is applied as the title's left padding, not as a layout margin.
		int headerLeftMargin = 0;
		
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_header_left_margin"))
		{
			headerLeftMargin = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_header_left_margin"));


		}


		LinearLayout tableHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.cc_table_header, null);
		tableHeader.setGravity(Gravity.CENTER_VERTICAL);

		
		TextView tvHeaderTitle = (TextView) tableHeader.findViewById(R.id.table_title_header);
		tvHeaderTitle.setPadding(headerLeftMargin, 0, 0, 0);
		// Centering happens only when the value equals YES in any case; a missing key or any other
		// value leaves the title left-aligned. The key is used exactly as spelled.
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_aling_center"))
		{
			if (IPreferenceConstants.app_settings.get("app_std_title_header_aling_center").equalsIgnoreCase("YES"))
			{
				tvHeaderTitle.setGravity(Gravity.CENTER);
			}	
			else
			{
				tvHeaderTitle.setGravity(Gravity.LEFT);
			}			
		}
		else
		{
			tvHeaderTitle.setGravity(Gravity.LEFT);
		}
		
		

		tvHeaderTitle.setTextColor(Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_title_header_color")));
		
		


		// Same rule as alignment: only a case-insensitive YES uppercases the title; otherwise it
		// is shown as stored.
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_uppercase"))
		{
			if (IPreferenceConstants.app_settings.get("app_std_title_header_uppercase").equalsIgnoreCase("YES"))
			{
				tvHeaderTitle.setText(IPreferenceConstants.app_settings.get("app_std_news_view_title").toUpperCase());
			}	
			else
			{
				tvHeaderTitle.setText(IPreferenceConstants.app_settings.get("app_std_news_view_title"));
			}			
		}
		else
		{
				tvHeaderTitle.setText(IPreferenceConstants.app_settings.get("app_std_news_view_title"));
		}

		// The font file is loaded from assets under fonts/ by the configured file name;
		// createFromAsset throws if that asset is absent.
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_font_android"))
		{
			Typeface tvHeaderTypeface = Typeface.createFromAsset(getAssets(),"fonts/"+IPreferenceConstants.app_settings.get("app_std_title_header_font_android"));
			
			tvHeaderTitle.setTypeface(tvHeaderTypeface);
		}	
		
		// setTextSize with a single float is interpreted in scaled pixels.
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_size"))
			tvHeaderTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_header_size")));
		
		
		
		// Stays transparent when the setting is "clear" in any case. This key and
		// app_std_table_full_width must be present, since their values are read without a
		// containsKey check.
		int header_color = Color.TRANSPARENT;
				
		if (!IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear"))
		{
			header_color = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_header_color"));
		}
		
		// An image value of length 0 or 1 is skipped, leaving the inflated header background in
		// place.
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_header_image_bg"))
		{
			if (IPreferenceConstants.app_settings.get("app_std_table_header_image_bg").length() > 1)
			{
				BitmapDrawable tblHeaderBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"),this);
				
				tableHeader.setBackgroundDrawable(tblHeaderBg);
			}

		}
		
		// In boxed mode a clear header color falls back to the header image, which overrides the
		// transparent color just set. Otherwise the header gets a shape whose radius pairs
		// (top-left, top-right, bottom-right, bottom-left) round only the top corners by 10 px.
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES"))
		{
			if (IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear"))
			{
				tableHeader.setBackgroundColor(Color.TRANSPARENT);
				BitmapDrawable tblHeaderBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"),this);
				
				tableHeader.setBackgroundDrawable(tblHeaderBg);
			}
			else
			{
				float thOuter[] = {10,10,10,10,0,0,0,0 };
				RoundRectShape thRect = new RoundRectShape(thOuter,null,null );
				
				// header_color is passed for both color arguments, with 2 as the last argument.
				ShapeDrawable thBg = new CustomShapeDrawable(thRect,header_color,header_color,2);

				
				tableHeader.setBackgroundDrawable(thBg);
			}
		}
		
		mListView = new ListView(this);
		mListView.setId(R.id.events_list_view);
		mListView.setHeaderDividersEnabled(false);
		
		
		// Divider height defaults to 1 px when no row spacing is configured.
		int rowSpace = 1;
		
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_space"))
		{
			rowSpace = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_space"));
		}
		
		// The divider is transparent when the color is missing or set to "clear"; any other value
		// is parsed as a hex color.
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_separator_color"))
		{
			if (IPreferenceConstants.app_settings.get("app_std_table_row_separator_color").toLowerCase().equals("clear"))
			{
				ColorDrawable dividerColor = new ColorDrawable(Color.TRANSPARENT);
				mListView.setDivider(dividerColor);
			}
			else
			{
				ColorDrawable dividerColor = new ColorDrawable(Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_table_row_separator_color")));
				mListView.setDivider(dividerColor);
			}
		}
		else
		{
			ColorDrawable dividerColor = new ColorDrawable(Color.TRANSPARENT);
			mListView.setDivider(dividerColor);
		}
	
		
        mListView.setDividerHeight(rowSpace);
        
        // FILL_PARENT is only the starting size; the height is switched to WRAP_CONTENT just
        // before the list is added.
        LinearLayout.LayoutParams newsListViewLayout = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT); 
        
        // Boxed mode insets the list by 10 px on every side with a little inner padding for the
        // border; full-width mode keeps only the vertical margins.
        if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES"))
		{
        	newsListViewLayout.setMargins(10, 10, 10, 10);
        	mListView.setPadding(1, 1, 1, 3);
		}
		else
		{
        	newsListViewLayout.setMargins(0, 10, 0, 10);
			mListView.setPadding(0, 0, 0, 0);
		}
        
        
		
		// A transparent cache color hint keeps the background image visible while scrolling,
		// instead of an opaque fill.
		mListView.setScrollingCacheEnabled(false);
		// The table header is added before any adapter is set, as older ListView versions require,
		// and is marked not selectable so taps on it never reach the row click listener.
		mListView.addHeaderView(tableHeader,null,false);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		
		// Boxed mode draws the list background as a rounded-top shape matching the header, using
		// the table fill color and border color, either of which may be "clear".
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES"))
		{
			int box_border_color = Color.TRANSPARENT;
			
			if (!IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear"))
			{
				box_border_color = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_box_border_color"));
			}
			
			int bg_table_color = Color.TRANSPARENT;
			
			if (!IPreferenceConstants.app_settings.get("app_std_bg_table_color").toLowerCase().equals("clear"))
			{
				bg_table_color = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_bg_table_color"));
			}
			
			float lvOuter[] = {10,10,10,10,0,0,0,0 };
			RoundRectShape lvRect = new RoundRectShape(lvOuter,null,null );
			
			ShapeDrawable lvBg = new CustomShapeDrawable(lvRect,bg_table_color,box_border_color,2);
			
			mListView.setBackgroundDrawable(lvBg);
		}
		else
		{
			mListView.setBackgroundColor(Color.TRANSPARENT);
		}

		
		mListView.setFadingEdgeLength(0);

		mListView.setOnItemClickListener(new OnItemClickListener() {
			/** {@inheritDoc} */
			
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Setup dell'intent
				// Nella form mettiamo come extra l'identificativo della news
				Intent intent = new Intent(NewsViewActivity.this, NewsDetailsViewActivity.class);
				// The extra carries the adapter's row id for the tapped row, passed as a long
				// under the key Id.
				intent.putExtra("Id", id);
				// Viene caricata la view di dettaglio
				NewsViewActivity.this.startActivity(intent);
			}

		});

		// Disegna il pulsnate per la scelta della categoria dentro l'header
		mCategoryFilter = (Spinner) header.findViewById(R.id.spinner_filter);
		// The prompt text is fixed here rather than taken from resources.
		mCategoryFilter.setPrompt("Filtra");
		
		
		
		// The spinner is filled and set to the all-categories entry before its selection listener
		// is attached.
		populateCategoryFilter();
		// Si iscrive all'evento per filtrare in base alla categoria
		mCategoryFilter.setOnItemSelectedListener(new OnItemSelectedListener() {
			/** {@inheritDoc} */
			
			public void onItemSelected(AdapterView<?> adapter, View view ,int position, long id) {
				// The selected label's text is the filter argument. Each selection makes a new
				// managed cursor and adapter; earlier cursors stay managed by the activity until
				// it is destroyed.
				Cursor c = mDatabaseHelper.getFilteredNews(adapter
						.getItemAtPosition(position).toString());
				
				startManagingCursor(c);
				// genera un nuovo adapter con la lista filtrata
				mNewsCursorAdapter = new NewsCursorAdapter(NewsViewActivity.this,c);
				// popola il ListView
				mListView.setAdapter(mNewsCursorAdapter);
			
			}
			/** {@inheritDoc} */
			
			public void onNothingSelected(AdapterView<?> adapter) {
				// Di default mostra tutte le news
				Cursor c = mDatabaseHelper.getFilteredNews("");
				// Falls back to the same empty filter used at startup and after a sync.
				startManagingCursor(c);
				// genera un nuovo adapter con l'intera lista
				mNewsCursorAdapter = new NewsCursorAdapter(NewsViewActivity.this,c);
				// popola il ListView
				mListView.setAdapter(mNewsCursorAdapter);
			}

		});
		
		
		mCategoryFilter.setBackgroundResource(R.drawable.bg_trasparent);
		
		// Binds the rows already stored locally, so the list has data even before the server
		// answers.
		Cursor  c = mDatabaseHelper.getFilteredNews("");

		// Affida la gestione del cursore all'activity
		startManagingCursor(c);
		// dichiara e inizializza il cursor adapter
		mNewsCursorAdapter = new NewsCursorAdapter(this, c);
		// collega la listview con l'adapter
		mListView.setAdapter(mNewsCursorAdapter);
		

		// Hidden until the sync task finishes; onPostExecute makes it visible again whether the
		// sync succeeded or not.
		mListView.setVisibility(View.GONE);


		// Disegna il dialog di "Loading..."
		mProgressDialog = ProgressDialog.show(NewsViewActivity.this, "",
				getResources().getString(R.string.std_loading_text), true);
		// Inizializza create l'AsyncTask e lo avvia
		new NewsRestAsyncTask(AppMain.mUserId)
		.execute();
		
		
		// WRAP_CONTENT lets the boxed background end at the last row instead of stretching to the
		// bottom of the container.
		newsListViewLayout.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

		mListView.setLayoutParams(newsListViewLayout);
		
		mainContainer.addView(mListView);
		
	}

	/**
	 * Trova tutte le categorie di news e le mostra nel pulsante per la selezione della categoria
	 */
	protected void populateCategoryFilter() {
		// Aggiungi "All categories"
		
		List<String> listItems = new ArrayList<String>();
		
		// The localized all-categories label is always the first entry, followed by the value in
		// column 0 of each category row, in cursor order.
		listItems.add(getString(R.string.all_categories));
		
		// Genera l'adapter e lo assegna al pulsante
		Cursor c = mDatabaseHelper.getNewsCategory();
		if (c.moveToFirst()) {
			do {
				listItems.add(c.getString(0));
			} while (c.moveToNext());
		}
		// This cursor is not handed to the activity, so it is closed here once its values are
		// copied.
		c.close();
		
		final CharSequence[] items = listItems.toArray(new CharSequence[listItems.size()]);
		
		CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(this, R.layout.cc_spinner_button, items);
		
		mCategoryFilter.setAdapter(adapter);
		
		
		
		// Reselects the all-categories entry by its label; passing false skips the selection
		// animation. After a sync this resets any previous filter.
		mCategoryFilter.setSelection(adapter.getPosition(getString(R.string.all_categories)), false);
	}


	/**
	 * sincronizza i dati con il server
	 *
	 */
	public class NewsRestAsyncTask extends RestAsyncTask {
		
		/**
		 * Passes the enclosing activity as the task's context together with the user id.
		 */
		NewsRestAsyncTask(String userId) {
			super(NewsViewActivity.this, userId);
		}

		/** {@inheritDoc} */
		@Override
		protected void onPostExecute(Boolean result) {
			// Leva la barra di progresso
			mProgressDialog.dismiss();
			// The error dialog appears only when the sync failed and the database holds no news; a
			// failed sync with cached rows shows them silently. isFinishing prevents showing a
			// dialog on an activity that is closing.
			try {
				Cursor c = mDatabaseHelper.getFilteredNews("");
				if (!result && c.getCount() == 0) {
					// Chiude il dialog di progresso
					mProgressDialog.dismiss();
					AlertDialog.Builder bld = new AlertDialog.Builder(NewsViewActivity.this);
					bld.setIcon(android.R.drawable.ic_dialog_alert);
					bld.setTitle(getResources().getString(R.string.std_error_title));
					bld.setMessage(getResources().getString(R.string.std_error_connection_message));
					bld.setPositiveButton("OK", null);
					AlertDialog alert = bld.create();
					if (!isFinishing()) alert.show();
				}
				startManagingCursor(c);	
				mNewsCursorAdapter = new NewsCursorAdapter(NewsViewActivity.this,c);
				mListView.setAdapter(mNewsCursorAdapter);
				// Rebuilt after the sync because inserted or deleted news can change the set of
				// categories.
				populateCategoryFilter();
				mListView.setVisibility(View.VISIBLE);
			}
			catch (Exception e) {
				Log.v("NewsCursorAdapter", e.getMessage());
				mProgressDialog.dismiss();
			}
			// Runs after both the normal path and the catch block, so the list is shown even when
			// rebinding threw.
			mListView.setVisibility(View.VISIBLE);
		}

		@Override
		String setupRequest() {
			// The lastupdate value stored for app_news is sent so the server returns only changes
			// since then.
			Log.v("","LINK "+mBaseUri+"/getnews.php?userid="+ AppMain.mUserId +"&lastupdate="+mDatabaseHelper.getLastUpdate("app_news"));
			return mBaseUri
					+ "/getnews.php?userid=" + AppMain.mUserId + "&lastupdate=" + mDatabaseHelper.getLastUpdate("app_news");
		}

		/**
		 * Applies inserts, then updates, then deletes from the parsed container. Any exception
		 * returns false, and steps that already ran before it stay applied.
		 */
		@Override
		boolean parseJson(String json) {
			try {
				Gson gson = new Gson();
				// Esegue il parsing della stringa Json
				NewsJsonContainer news = gson.fromJson(json, NewsJsonContainer.class);
				// Inserisce le nuove news
				mDatabaseHelper.addNews(news.insert);
				// Aggiorna le news esistenti
				mDatabaseHelper.updateNews(news.update);
				// Cancella le news da eliminare
				
				mDatabaseHelper.deleteNews(news.delete);
				
			} catch (Exception e) {
				Log.e("MakeItApp", "NewsRestAsyncTask parseJson : " + e.toString());
				return false;
			}
			return true;
		}

	}
	
   /**
    * The analytics session is opened in onStart and closed in onStop, so the two calls stay paired
    * across the activity's visible lifetime.
    */
   @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
    }
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
    
    /**
     * Drives the category spinner: the collapsed spinner uses the button layout with white text,
     * and the open list uses the row layout, both filling the item_name view.
     */
    public class CustomSpinnerAdapter extends ArrayAdapter<CharSequence> {
    	
        public CustomSpinnerAdapter(Context context, int textViewResourceId,   CharSequence[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                     
        	// A new row is inflated on every call and convertView is not reused; the activity's
        	// inflater is reached through the inner class.
        	View view = getLayoutInflater().inflate(R.layout.cc_spinner_row,parent, false);
            
        	TextView tv = (TextView) view.findViewById(R.id.item_name);
        
            tv.setText(getItem(position));
            return view;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                     
        	View view = getLayoutInflater().inflate(R.layout.cc_spinner_button,parent, false);
            
        	TextView tv = (TextView) view.findViewById(R.id.item_name);
            tv.setText(getItem(position));
            tv.setTextColor(Color.WHITE);
            return view;
        }
        
        
        
    }


}
