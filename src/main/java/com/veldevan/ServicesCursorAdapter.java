/*
 * Backs a list of service rows from a Cursor with alternating styling. Even and odd positions map
 * to view types 0 and 1, which index paired settings: title colours, row colour drawables, and the
 * optional row background images and disclosure icons. getView moves the shared cursor to the
 * position, then reuses the recycled row or creates one with newView, which caches child views in
 * a ViewHolder tag and applies fonts, sizes and margins. setCustomViews then applies the styling
 * for the row's parity and calls bindView. bindView lets SimpleCursorAdapter fill the title and
 * then loads a thumbnail whose size comes from the settings and the screen density.
 */
package com.veldevan;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ServicesCursorAdapter extends SimpleCursorAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Index 0 is for even rows and index 1 for odd rows, parsed once when the adapter is built.
	 */
	private final int[] title_colors = new int[] { Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_table_color")), Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_table_color_alternate")) };
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private Cursor mCursor;
	private int layoutResource = R.layout.services_row_template;
	private float mDensity;
	/**
	 * Each of these two drawables is shared by every row of its parity, so the setAlpha in
	 * setCustomViews changes all of those rows at once. "clear" maps to transparent.
	 */
	private final ColorDrawable colors[] = 
	{ 
			new ColorDrawable(
			IPreferenceConstants.app_settings.get("app_std_row_table_color").toLowerCase().equals("clear") ? Color.TRANSPARENT : Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_row_table_color"))), 
			new ColorDrawable(IPreferenceConstants.app_settings.get("app_std_row_table_alternate_color").toLowerCase().equals("clear") ? Color.TRANSPARENT : Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_row_table_alternate_color")))
	};
	/**
	 * Holds zero, one or two row images, added only for the settings that exist.
	 */
	ArrayList<BitmapDrawable> rowBackgrounds = new ArrayList<BitmapDrawable>();
	ArrayList<BitmapDrawable> disclosureIcons = new ArrayList<BitmapDrawable>();
	
	public ServicesCursorAdapter(Context context, Cursor c) {
		// The superclass binds the "title" column to R.id.title during bindView.
		super(context, 
		        R.layout.services_row_template, // specify the row template to use
		        c,                                              // pass in the cursor to bind to
		        new String[] {"title"},          // array of cursor columns to bind to...
		        new int[] {R.id.title});  // views that should display column in the "from" parameter
		mInflater = LayoutInflater.from(context);
		mContext = context;
		
		// Kept so getView can position the cursor itself before building or binding a row.
		mCursor = c;
		
		// Retrieve the screen density
		mDensity = context.getResources().getDisplayMetrics().density;
		
		
		if ( IPreferenceConstants.app_settings.containsKey("app_std_table_row_image_bg")) {
			// Passes a scale factor of 0.7 to Utilities.getScaledImage.
			rowBackgrounds.add((BitmapDrawable) Utilities.getScaledImage(IPreferenceConstants.app_settings.get("app_std_table_row_image_bg"), 0.7f, context));
		}
		if ( IPreferenceConstants.app_settings.containsKey("app_std_table_row_image_bg2")) {
			rowBackgrounds.add((BitmapDrawable) Utilities.getScaledImage(IPreferenceConstants.app_settings.get("app_std_table_row_image_bg2"), 0.7f, context));
		}
		
		// The first icon is added unconditionally, so disclosureIcons is never empty and size() -
		// 1 in setCustomViews is at least 0.
		disclosureIcons.add((BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_arrow_svc_ico"), context));
		if ( IPreferenceConstants.app_settings.containsKey("app_arrow_svc_ico_alternate")) {
			disclosureIcons.add((BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_arrow_svc_ico_alternate"), context));
		}
	}
	
	@Override
    public int getViewTypeCount() {
        // Must match the values getItemViewType returns (0 and 1), so that a recycled row is
        // always handed back to a row of the same parity.
        return 2;
    }
	
	@Override
    public int getItemViewType(int position) {
		
		// For example, position 3 gives 3 % 2 = 1, the alternate style.
		if (position%2==0) {
			return 0;
		} else {
			return 1;
		}
    }
	   
	// Update row view
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Fails loudly for a position outside the cursor instead of binding stale data.
		if (!mCursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}

		View v;


			// A recycled view already carries the ViewHolder tag set in newView, so only a new row
			// needs inflating.
			if (convertView == null) {
			    v = newView(mContext, mCursor, parent);
			} else {
			    v = convertView;
			}
			
		
		int type = getItemViewType(position);
		setCustomViews(v, type);
		
		return v;
	}
	
	private void setCustomViews(View v, int type) {
		// Custom formatting for title textviews
		
		ViewHolder holder = (ViewHolder) v.getTag();
		
		// Overrides the colour set in newView with the colour for this parity.
		holder.title.setTextColor(title_colors[type]);
		
		// Row container
		
		if (rowBackgrounds.size() > 0) {
			// fall back to the first background when there is no alternate one
			holder.rowContainer.setBackgroundDrawable(rowBackgrounds.get(Math.min(type, rowBackgrounds.size() - 1)));
		} else {
			// Parsed on every call. For example, 0.5 × 255 = 127.5 rounds to 128.
			int alpha_value = Math.round(Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_row_table_alpha"))*255f);
			
			colors[type].setAlpha(alpha_value);
			
			holder.rowContainer.setBackgroundDrawable(colors[type]);
		}
		
		// Disclosure icon, falling back to the first one when there is no alternate one
		holder.disclosureIcon.setImageDrawable(disclosureIcons.get(Math.min(type, disclosureIcons.size() - 1)));
		
		// Called with mCursor already moved in getView; since getView does not call super.getView,
		// this is the only point where row data gets bound.
		bindView(v, mContext, mCursor);
	}
	
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// With attachToRoot false, the parent is used only to resolve layout params and the row is
		// not added to it.
		View v = mInflater.inflate(layoutResource, parent, false);
		
		ViewHolder holder = new ViewHolder();
		holder.smallpic = (ImageView) v.findViewById(R.id.smallpic);
		  holder.title = (TextView) v.findViewById(R.id.title);
		  holder.disclosureIcon = (ImageView) v.findViewById(R.id.disclosure_icon);
		  holder.rowContainer = (LinearLayout) v.findViewById(R.id.row_layout);
		
		//title : custom font setup
		if(IPreferenceConstants.app_settings.containsKey("app_std_title_table_font_android")){
			Typeface tvTitleTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_title_table_font_android"));
			holder.title.setTypeface(tvTitleTypeface);
			}
		if(IPreferenceConstants.app_settings.containsKey("app_std_title_table_size")){
				holder.title.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_table_size")));
			}
		
		// Sets the base title colour; setCustomViews replaces it with the colour for the row's
		// parity.
		holder.title.setTextColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_table_color")));
		
		int left_margin = 0;
		int right_margin = 0;
		
		
		// With the setting exactly "NO" (ignoring case), 20 is added to the right margin and 22 to
		// the left. Otherwise both get 5, so a margin setting of 10 gives 30/32 or 15/15. A
		// missing margin setting leaves 0.
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_full_width") && IPreferenceConstants.app_settings.get("app_std_table_full_width").equalsIgnoreCase("NO") )
		{
			if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_right_margin_android"))
			{
				right_margin = Integer.valueOf(IPreferenceConstants.app_settings.get("app_std_table_row_right_margin_android"))+20;
			}
			if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_left_margin_android"))
			{
				left_margin = Integer.valueOf(IPreferenceConstants.app_settings.get("app_std_table_row_left_margin_android"))+22;
			}
			
		}
		else
		{
			if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_right_margin_android"))
			{
				right_margin = Integer.valueOf(IPreferenceConstants.app_settings.get("app_std_table_row_right_margin_android"))+5;
			}
			if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_left_margin_android"))
			{
				left_margin = Integer.valueOf(IPreferenceConstants.app_settings.get("app_std_table_row_left_margin_android"))+5;
			}
		}
		
		
		//picture: size from settings, scaled by screen density
		
		RelativeLayout.LayoutParams pictureParams = new RelativeLayout.LayoutParams(Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_image_width")) * mDensity), Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_image_height")) * mDensity));
		// The size is the settings value times density, e.g. 60 × 1.5 = 90 px. The left margin
		// sits on the picture, the row's leftmost element.
		pictureParams.setMargins(left_margin, 5, 5, 5);
		holder.smallpic.setLayoutParams(pictureParams);
		
		//disclosure icon
		RelativeLayout.LayoutParams disclosureParams = ((RelativeLayout.LayoutParams)holder.disclosureIcon.getLayoutParams());
		// The right margin computed above goes on the disclosure icon, the row's rightmost
		// element.
		disclosureParams.setMargins(10, 0, right_margin, 0);
		holder.disclosureIcon.setLayoutParams(disclosureParams);
		
		// The tag is read back by setCustomViews and bindView on every bind.
		v.setTag(holder);
		
		return v;
	}
	@Override
	public void bindView(View view, Context context, Cursor cursor){
		// The superclass sets the title text first, so the uppercase step below transforms the
		// freshly bound value.
		super.bindView(view, context, cursor);
		ViewHolder holder = (ViewHolder) view.getTag();
		if(IPreferenceConstants.app_settings.containsKey("app_std_title_table_uppercase")&&IPreferenceConstants.app_settings.get("app_std_title_table_uppercase").equalsIgnoreCase("YES")){
			holder.title.setText(holder.title.getText().toString().toUpperCase());
				}
		//picture: loaded from the CDN; an empty url shows the default icon
		String url = "";
		if(cursor.getString(cursor.getColumnIndex("image")).length()>0)
		{
			// Uses the same density-scaled size as the view. For example, 60×60 at density 2 gives
			// "120x120c".
			String imageSize = String.valueOf((Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_image_width")) * mDensity))) + "x"+String.valueOf((Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_image_height")) * mDensity))) + "c";
			 
			 url =  "http://cdn.builder-platform.example/" + AppMain.mUserId + "/" + imageSize + "/" + cursor.getString(cursor.getColumnIndex("image"));
			 
			 // Gives the thumbnail the configured background colour unless the setting is exactly
			 // "clear".
			 if (!IPreferenceConstants.app_settings.get("app_std_img_border_color").equals("clear")) {
				 holder.smallpic.setBackgroundColor(Color.parseColor(("#" + IPreferenceConstants.app_settings.get("app_std_img_border_color") )));
			 } else {
				 holder.smallpic.setBackgroundColor(Color.TRANSPARENT);
			 }
		}
		else
		{
			holder.smallpic.setBackgroundColor(Color.TRANSPARENT);
		}
		
		// Caches on disk only and decodes with power-of-two subsampling.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
	        .showImageForEmptyUri(R.drawable.default_icon)
	        .cacheOnDisc()
	        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	        .build();
		
		// Every callback is empty; the loader sets the bitmap into holder.smallpic.
		imageLoader.displayImage(url, holder.smallpic, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**
	 * Caches the four child views found once in newView, so later binds skip findViewById.
	 */
	static class ViewHolder
	{
		ImageView smallpic;
		TextView title;
		ImageView disclosureIcon;
		LinearLayout rowContainer;
	}
}
