/*
 * Shows a product list read from a local database, styled at runtime from string settings in
 * IPreferenceConstants.app_settings. A category spinner in the navbar reloads the list through
 * DatabaseHelper.getFilteredProducts. onCreate builds the navbar, the table header and the
 * ListView, then loads the unfiltered cursor. If that cursor is empty, or the refresh button is
 * pressed, a ProductsRestAsyncTask asks the server for changes behind a progress dialog. The task
 * writes the inserts, updates and deletes to the database, then refills the category list and
 * shows the list again; mProgressDialog is the state shared between the code that opens the dialog
 * and the task that dismisses it.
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
import com.veldevan.json.ProductsJsonContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Flurry analytics sessions are opened in onStart and closed in onStop, so each visible period of
 * the screen counts as one session.
 */
public class ProductViewActivity extends Activity
{
	private Spinner mCategoryFilter;
	private ListView mListView;
	private ProductsCursorAdapter mProductsCursorAdapter;
	private ProgressDialog mProgressDialog;
	private DatabaseHelper mDatabaseHelper;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mDatabaseHelper = DatabaseHelper.getInstance(this);
		 		
		this.setContentView(R.layout.products_view_controller);
		
		LinearLayout headerContainer = (LinearLayout) this.findViewById(R.id.products_header_container);
		float scale = this.getResources().getDisplayMetrics().density;
		
		// The navbar height setting is parsed as an int, and parseInt throws if the key is
		// missing. Only values above 44 resize the container, using value times 1.5 times density;
		// for example, 60 at density 2.0 gives round(60 * 3.0) = 180 pixels.
		if(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) > 44)
		{
			RelativeLayout.LayoutParams headerContainerLayout = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();
			headerContainerLayout.height = Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height"))*(scale+(scale/2)));
			headerContainer.setLayoutParams(headerContainerLayout);
		}
		
		// Inflated with no parent, so the header gets its layout parameters only when
		// headerContainer.addView attaches it below.
		View header = getLayoutInflater().inflate(R.layout.navbar, null);
		
		BitmapDrawable navbarBg = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"), getApplicationContext());
		header.setBackgroundDrawable(navbarBg);
			
		// Colours are stored as hex without the leading '#', which is added here; Color.parseColor
		// throws IllegalArgumentException on a malformed value.
		int sepColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_android_menu_separator_color"));
		int tintColor = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color"));
		
	    LinearLayout mSep3 = (LinearLayout)header.findViewById(R.id.sep_3);
	    mSep3.setBackgroundColor(sepColor);
	    
	    ImageButton mRefreshButton = (ImageButton)header.findViewById(R.id.btn_refresh);
	    mRefreshButton.setColorFilter(tintColor);
	    
		headerContainer.addView(header);
		
		ImageView logoContainer = (ImageView) header.findViewById(R.id.logo_container);
		Drawable logoImg = Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"), getApplicationContext());
		
		// On screens with density below 1.0 the logo is fixed at 119 pixels wide with a wrapped
		// height; other densities keep the width set in the layout.
		if(scale < 1.0f)
		{
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoContainer.getLayoutParams();
			layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			layoutParams.width = 119;
			logoContainer.setLayoutParams(layoutParams);
		}
		
		logoContainer.setImageDrawable(logoImg);
		
		// This finds the same btn_refresh view that was tinted above; the click listener is
		// attached to it further down.
		ImageButton btnRefresh = (ImageButton) header.findViewById(R.id.btn_refresh);
				
		LinearLayout mainContainer = (LinearLayout) this.findViewById(R.id.products_body_container);
		ImageView backgroundContainer = (ImageView) this.findViewById(R.id.background_container);
		BitmapDrawable containerBg = null;
		
		// A product-specific background takes priority, and main_bg is the fallback; either image
		// is cropped to fill the view.
		if(IPreferenceConstants.app_settings.containsKey("app_custom_product_bg"))
		{
			containerBg = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_custom_product_bg"), getApplicationContext());
		}
		else
		{
			containerBg = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"), getApplicationContext());
		}
		
		backgroundContainer.setImageDrawable(containerBg);
		backgroundContainer.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// The left padding of the title defaults to 0 when the setting is absent.
		int tableHeaderLeftMargin = 0;
		
		if(IPreferenceConstants.app_settings.containsKey("app_std_table_header_left_margin"))
		{
			tableHeaderLeftMargin = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_header_left_margin"));
		}
		
		LinearLayout tableHeader = (LinearLayout)getLayoutInflater().inflate(R.layout.cc_table_header, null);
		tableHeader.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView tvHeaderTitle = (TextView) tableHeader.findViewById(R.id.table_title_header);
		tvHeaderTitle.setPadding(tableHeaderLeftMargin, 0, 0, 0);
		
		
		// The centring flag is matched against "YES" ignoring case; any other value, or a missing
		// key, aligns the title left.
		if(IPreferenceConstants.app_settings.containsKey("app_std_title_header_aling_center") && IPreferenceConstants.app_settings.get("app_std_title_header_aling_center").equalsIgnoreCase("YES"))
		{
			tvHeaderTitle.setGravity(Gravity.CENTER);
		}
		else
		{
			tvHeaderTitle.setGravity(Gravity.LEFT);
		}
		
		tvHeaderTitle.setTextColor(Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_title_header_color")));
		
		if(IPreferenceConstants.app_settings.containsKey("app_std_title_header_uppercase") && IPreferenceConstants.app_settings.get("app_std_title_header_uppercase").equalsIgnoreCase("YES"))
		{
			tvHeaderTitle.setText(IPreferenceConstants.app_settings.get("app_std_product_view_title").toUpperCase());
		}
		else
		{
			tvHeaderTitle.setText(IPreferenceConstants.app_settings.get("app_std_product_view_title"));
		}
		
		if(IPreferenceConstants.app_settings.containsKey("app_std_title_header_font_android"))
		{
			// The font name is a file under assets/fonts, and createFromAsset fails if that file
			// does not exist.
			Typeface tvHeaderTypeface = Typeface.createFromAsset(getAssets(), "fonts/"+IPreferenceConstants.app_settings.get("app_std_title_header_font_android"));
			tvHeaderTitle.setTypeface(tvHeaderTypeface);
		}
		
		if(IPreferenceConstants.app_settings.containsKey("app_std_title_header_size"))
		{
			tvHeaderTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_header_size")));
		}
				
		           
		//TABLE HEADER
		int header_color = Color.TRANSPARENT; 
	    
	    // "clear" in any letter case means transparent. header_color is used only by the
	    // rounded-shape branch below.
	    if(!IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear"))
	    {
	    	header_color = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_header_color"));
	    }	
	    
	    // An image value must be longer than one character to be applied here.
	    if(IPreferenceConstants.app_settings.containsKey("app_std_table_header_image_bg") && IPreferenceConstants.app_settings.get("app_std_table_header_image_bg").length()>1)
		{
			BitmapDrawable tblHeaderBg = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"), getApplicationContext());
			tableHeader.setBackgroundDrawable(tblHeaderBg);
		}
	    
	    // In boxed (not full-width) mode, a clear header colour gives a transparent background
	    // that is then replaced by the header image. Otherwise the header gets a rounded shape
	    // whose radii array rounds only the top-left and top-right corners by 10 pixels.
	    if(!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")) 
	    {
		    if(IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear"))
		    {
		    	tableHeader.setBackgroundColor(Color.TRANSPARENT);
		    	BitmapDrawable tblHeaderBg = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"), getApplicationContext());
				tableHeader.setBackgroundDrawable(tblHeaderBg);
		    }
		    else
		    {
		    	RoundRectShape thRect = new RoundRectShape(new float[] { 10, 10, 10, 10,0,0,0,0 }, null, null);
		    	
		    	ShapeDrawable thBg = new CustomShapeDrawable (thRect, header_color, header_color,2);
		    	tableHeader.setBackgroundDrawable(thBg);
		    }				
	    }
	    
	    //LIST VIEW
		mListView = new ListView(this);
		mListView.setId(R.id.products_list_view);
		mListView.setHeaderDividersEnabled(false);
		
		// The divider height defaults to 1 pixel; the setting overrides it as a whole pixel count.
		int rowSpace = 1;
		
		if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_space"))
		{
			rowSpace = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_space"));
		}
		
		// The divider is transparent unless a non-clear separator colour is configured, so rows
		// are spaced by rowSpace without a visible line.
		if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_separator_color"))
		{
			if(IPreferenceConstants.app_settings.get("app_std_table_row_separator_color").toLowerCase().equals("clear"))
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
		
		LinearLayout.LayoutParams productsListViewLayout = new LinearLayout.LayoutParams(
				   LinearLayout.LayoutParams.FILL_PARENT,
				   LinearLayout.LayoutParams.FILL_PARENT
		);
			
		// Boxed mode adds a 10-pixel margin on every side and a small inner padding inside the
		// rounded border. Full-width mode keeps only the top and bottom margins and removes the
		// padding.
		if(!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES"))
		{
			productsListViewLayout.setMargins(10, 10, 10, 10);
			mListView.setPadding(1, 1,1,3);
		}
		else
		{
			productsListViewLayout.setMargins(0, 10, 0, 10);
			mListView.setPadding(0,0,0,0);
		}
		
		// Turning off the scrolling cache and using a transparent cache colour hint keeps the
		// custom background from being painted over with a solid colour while the list scrolls.
		mListView.setScrollingCacheEnabled(false);
		// The header is added as non-selectable, so it ignores clicks. Older platform versions
		// require header views to be added before setAdapter, and this order meets that.
		mListView.addHeaderView(tableHeader, null, false);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		
		if(!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")) 
	    {
			int box_border_color = Color.TRANSPARENT;
			
			if(!IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear"))
			{
				box_border_color = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_box_border_color"));
			}
			
			int bg_table_color = Color.TRANSPARENT;
			
			if(!IPreferenceConstants.app_settings.get("app_std_bg_table_color").toLowerCase().equals("clear"))
			{
				bg_table_color = Color.parseColor("#"+IPreferenceConstants.app_settings.get("app_std_bg_table_color"));
			}
				
			// The list box uses the same rounded-top shape as the table header, so the two join
			// into one box.
			RoundRectShape lvRect = new RoundRectShape(new float[] { 10, 10, 10, 10,0,0,0,0 }, null, null);
			ShapeDrawable lvBg = new CustomShapeDrawable (lvRect, bg_table_color, box_border_color,2);
	
			mListView.setBackgroundDrawable(lvBg);		
	    }
		else
		{
			mListView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		mListView.setFadingEdgeLength(0);

		//LIST VIEW ITEM CLICK LISTENER
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// The row id from the cursor adapter is passed as a long extra under key "Id".
				// Because it is the id and not the position, the header row at position 0 does not
				// shift it.
				Intent intent = new Intent(ProductViewActivity.this, ProductDetailsViewActivity.class);
				
				intent.putExtra("Id", id);
				
				ProductViewActivity.this.startActivity(intent);
			}
		});
		
		// The spinner sits inside the inflated navbar, not in the activity layout.
		mCategoryFilter = (Spinner)header.findViewById(R.id.spinner_filter);
		mCategoryFilter.setPrompt("Filtra");
		
		// The adapter and initial selection are set before the listener is attached.
		populateCategoryFilter();
		
		mCategoryFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			// Holds the most recent filtered cursor; each selection replaces it with a new managed
			// cursor.
			Cursor c;
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
		        // The selected label text, including the all-categories label, is passed unchanged
		        // as the filter. onNothingSelected passes the empty string, the same filter the
		        // initial load uses.
		        c = mDatabaseHelper.getFilteredProducts(parent.getItemAtPosition(position).toString()); 
		        // Managed cursors follow the activity lifecycle, so they are not closed here.
		        startManagingCursor(c);
		        mProductsCursorAdapter = new ProductsCursorAdapter(ProductViewActivity.this, c);
		        mListView.setAdapter(mProductsCursorAdapter);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				c = mDatabaseHelper.getFilteredProducts("");
			    startManagingCursor(c);
			    mProductsCursorAdapter = new ProductsCursorAdapter(ProductViewActivity.this, c);
			    mListView.setAdapter(mProductsCursorAdapter);					
			}	
		});
		
		mCategoryFilter.setBackgroundResource(R.drawable.bg_trasparent);
		
		// Listener of REFRESH BUTTON click event
		btnRefresh.setOnClickListener(new View.OnClickListener() {
					
			public void onClick(View v) 
			{
				// Show the dialog box
				mProgressDialog = ProgressDialog.show( ProductViewActivity.this, 
														"", 
														ProductViewActivity.this.getResources().getString(R.string.std_loading_text), 
														true);	
				// The dialog is dismissed in ProductsRestAsyncTask.onPostExecute, whichever branch
				// it takes.
				new ProductsRestAsyncTask(AppMain.mUserId).execute();					
			}
		});
		
		// The empty filter loads every product for the first display.
		Cursor c = mDatabaseHelper.getFilteredProducts(""); 
        startManagingCursor(c);
        
        mProductsCursorAdapter = new ProductsCursorAdapter(this, c);
        mListView.setAdapter(mProductsCursorAdapter);
        
        //If cursor is empty, fetch products from server
		if (c.getCount() == 0) 
		{
			// The list stays hidden until a successful fetch sets it visible again in
			// onPostExecute.
			mListView.setVisibility(View.GONE);
			mProgressDialog = ProgressDialog.show( this, 
													"", 
													this.getResources().getString(R.string.std_loading_text), 
													true);	
			new ProductsRestAsyncTask(AppMain.mUserId).execute();
		}
        // The FILL_PARENT height from the constructor is replaced with WRAP_CONTENT just before
        // the list is added to the body container.
        productsListViewLayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mListView.setLayoutParams(productsListViewLayout);
        mainContainer.addView(mListView);
	}
	
	/**
	 * The first entry is always the all-categories label, followed by column 0 of each row from
	 * getProductsCategory, in cursor order and without removing duplicates. An empty cursor leaves
	 * only the all-categories entry. The cursor is closed here because it is not managed.
	 */
	protected void populateCategoryFilter()
	{
		List<String> listItems = new ArrayList<String>();
		
		listItems.add(getString(R.string.all_categories));
		
		Cursor c = mDatabaseHelper.getProductsCategory();
        
		if (c.moveToFirst()) 
		{
            do 
            {
            	String category = c.getString(0);
            	listItems.add(category);              
            } 
            while (c.moveToNext());
        }
        c.close();
		CharSequence[] items = listItems.toArray(new CharSequence[listItems.size()]);

		CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(this, R.layout.cc_spinner_button, items);
		
        mCategoryFilter.setAdapter(adapter);  
        // Because the all-categories label was added first, getPosition returns 0. Passing false
        // selects it without animation, and a call after a refresh resets any chosen filter.
        mCategoryFilter.setSelection(adapter.getPosition(getString(R.string.all_categories)), false);
	}
		
	/**
	 * Inner class so it can use the activity's getLayoutInflater. Both methods inflate a new row
	 * on every call instead of reusing convertView.
	 */
	public class CustomSpinnerAdapter extends ArrayAdapter<CharSequence>
	{
		  public CustomSpinnerAdapter(Context context, int textViewResourceId, CharSequence[] objects) 
		  {
		    super(context, textViewResourceId, objects);
		  }

		  @Override
		  public View getDropDownView(int position, View convertView, ViewGroup parent) 
		  {
			View row = getLayoutInflater().inflate(R.layout.cc_spinner_row, parent, false);
			TextView label=(TextView)row.findViewById(R.id.item_name);
				    	
	    	label.setText(getItem(position));
		    return row;
		  }

		  @Override
		  public View getView(int position, View convertView, ViewGroup parent) 
		  {
			// The closed spinner uses the button layout with white text, while the drop-down rows
			// use cc_spinner_row.
			View row = getLayoutInflater().inflate(R.layout.cc_spinner_button, parent, false);
		    TextView label=(TextView)row.findViewById(R.id.item_name);
		    	
		    label.setText(getItem(position));
	    	label.setTextColor(Color.WHITE);
	    	
		    return row;
		  }
	}
			
	/**
	 * Overrides setupRequest, parseJson and onPostExecute of RestAsyncTask for the product
	 * endpoint.
	 */
	public class ProductsRestAsyncTask extends RestAsyncTask
	{	
		ProductsRestAsyncTask(String userId)
		{
			super(ProductViewActivity.this, userId);
		}
						
		@Override
		protected void onPostExecute(Boolean bResult) 
		{			
	        // On failure the dialog is closed and an error alert is shown, but only while the
	        // activity is not finishing, because a dialog cannot be attached to a window that is
	        // being torn down.
	        if(!bResult)
			{
				mProgressDialog.dismiss();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(ProductViewActivity.this);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(ProductViewActivity.this.getResources().getString(R.string.std_error_title));
				builder.setMessage(ProductViewActivity.this.getResources().getString(R.string.std_error_connection_message));
		        builder.setPositiveButton("OK", null);
		        if (!isFinishing()) builder.create().show();
			}
	        else
	        {
	        	try
	        	{
	        		// The success path re-reads all products and rebuilds the category list from
	        		// the updated database.
	        		Cursor c = ProductViewActivity.this.mDatabaseHelper.getFilteredProducts(""); 
	    	        startManagingCursor(c);
	    	        mProductsCursorAdapter = new ProductsCursorAdapter(ProductViewActivity.this, c);
	    	        
	    	        populateCategoryFilter();  	        
		        	
		        	mListView.setVisibility(View.VISIBLE);
		        	
		        	mProgressDialog.dismiss();
	        	}
	        	catch(Exception e)
	        	{
	        		Log.v("ProductsCursorAdapter", e.getMessage());
	        		mProgressDialog.dismiss();
	        	}
	        	
        		// This runs after the try/catch as well, so the list becomes visible even if the
        		// rebuild threw.
        		mListView.setVisibility(View.VISIBLE);
        	}  
		}

		@Override
		String setupRequest() 
		{
			// The request uses AppMain.mUserId directly instead of the constructor's userId
			// argument. It sends the last update value stored for the app_products table, so the
			// server can return only the changes since then.
			return mBaseUri + "/getproducts.php?userid=" + AppMain.mUserId + "&lastupdate=" + mDatabaseHelper.getLastUpdate ("app_products");			
		}

		@Override
		boolean parseJson(String jsonResult) 
		{
			ProductsJsonContainer product = null;
			
	        boolean result = true;

	        try 
	        {
	            Gson gson = new Gson();

	            // Gson maps the JSON into ProductsJsonContainer, and its insert, update and delete
	            // parts are then applied in that order. Any exception at any step, such as
	            // malformed JSON, is logged and makes the method return false.
	            product = gson.fromJson(jsonResult, ProductsJsonContainer.class);
	            
	            // Insert got from JSON into the database
	            mDatabaseHelper.addProducts(product.insert);

	            // Update got from JSON into the database
                mDatabaseHelper.updateProducts(product.update);

                // Delete got from JSON into the database
                mDatabaseHelper.deleteProducts(product.delete);
	        }
	        catch (Exception ex) 
	        {
	        	result = false;
	        	Log.e("MakeItApp", "ProductsRestAsyncTask parseJson : " + ex.toString());	        
	        }
	        
	        return result;
		}
	}
	
    @Override
	protected void onStart() 
    {
	    super.onStart();
	    // The session key is the FLURRY_KEY constant; onStop ends the matching session.
	    FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
    }

    @Override
	protected void onStop()
    {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
    }  
}
