/*
 * Adapts a cursor of locations to list rows styled from the app_settings map, with even and odd
 * rows drawn from two alternating sets of colors, backgrounds and icons. The constructor loads the
 * drawables once, and getView moves the cursor to the row, inflates or reuses a view, applies the
 * style for the row's parity and then binds the data. newView stores a ViewHolder as the view's
 * tag, which setCustomViews and bindView both read. bindView fills the three text columns through
 * the superclass and then asks the shared ImageLoader for a thumbnail sized to the row image
 * settings.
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

public class LocationsCursorAdapter extends SimpleCursorAdapter{
	
	private LayoutInflater mInflater;
	private int layoutResource;
	private Context mContext;
	private Cursor mCursor;
	private float mDensity;
	/**
	 * Index 0 styles even rows and index 1 odd rows; a setting of "clear" in any letter case
	 * becomes a transparent color. Each drawable is shared by every row of its parity, so the
	 * alpha set on it applies to all of them.
	 */
	private final ColorDrawable[] colors = new ColorDrawable[] {
			 new ColorDrawable(IPreferenceConstants.app_settings.get("app_std_row_table_color").toLowerCase().equals("clear")?Color.TRANSPARENT:Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_row_table_color"))),
			 new ColorDrawable(IPreferenceConstants.app_settings.get("app_std_row_table_alternate_color").toLowerCase().equals("clear")?Color.TRANSPARENT:Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_row_table_alternate_color")))
		};
	
	private final int[] title_colors = new int[]{
			Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_table_color")),
			Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_table_color_alternate")),
	};
	
	private final int[] subtitle_colors = new int[]{
			Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_subtitle_table_color")),
			Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_subtitle_table_color_alternate")),
	};
	
	private final int[] label_colors = new int[]{
			Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_label_table_color")),
			Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_label_table_color_alternate")),
	};
	
	/**
	 * Filled once in the constructor with one or two entries. rowBackgrounds may stay empty, but
	 * both icon lists always get a first entry.
	 */
	ArrayList<BitmapDrawable> rowBackgrounds = new ArrayList<BitmapDrawable>();
	ArrayList<BitmapDrawable> locationIcons = new ArrayList<BitmapDrawable>();
	ArrayList<BitmapDrawable> disclosureIcons = new ArrayList<BitmapDrawable>();

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * The superclass maps the name, address and city columns onto the title, subtitle and location
	 * views. The density is kept so image sizes given in dp can be turned into pixels.
	 */
	public LocationsCursorAdapter(Context context, Cursor c) {
		super(context, R.layout.locations_row_template, c, new String[]{"name","address","city"}, new int[]{R.id.title,R.id.subtitle,R.id.location});
		layoutResource = R.layout.locations_row_template;
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mCursor = c;
		mDensity = context.getResources().getDisplayMetrics().density;

		// The row images are optional and scaled by 0.7; when none is configured, setCustomViews
		// falls back to the colors array.
		if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_image_bg"))
			rowBackgrounds.add((BitmapDrawable) Utilities.getScaledImage(IPreferenceConstants.app_settings.get("app_std_table_row_image_bg"),0.7f, context));
		if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_image_bg2"))
			rowBackgrounds.add((BitmapDrawable) Utilities.getScaledImage(IPreferenceConstants.app_settings.get("app_std_table_row_image_bg2"),0.7f, context));

		// The base icons are added unconditionally, so these lists are never empty and index
		// size() - 1 is always valid.
		locationIcons.add((BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_location_svc_ico"), context));
		disclosureIcons.add((BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_arrow_svc_ico"), context));
		if(IPreferenceConstants.app_settings.containsKey("app_location_svc_ico_alternate"))
			locationIcons.add((BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_location_svc_ico_alternate"), context));
		if(IPreferenceConstants.app_settings.containsKey("app_arrow_svc_ico_alternate"))
			disclosureIcons.add((BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_arrow_svc_ico_alternate"), context));

	}
	/**
	 * Two types let the list recycle even and odd rows separately.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Row parity picks the style slot: position 4 gives 0 and position 7 gives 1.
		if(position%2==0){
			return 0;
		}
		else {
			return 1;
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Uses the cursor passed to the constructor. Positioning it first is needed because
		// setCustomViews ends by binding whatever row the cursor is on.
		if (!mCursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}

		View v;
		if (convertView == null) {
			v = newView(mContext, mCursor, parent);
		} else {
			v = convertView;
		}
		int type = getItemViewType(position);
		// bindView is called from setCustomViews, so styling is applied before the data is bound
		// for both new and recycled views.
		setCustomViews(v, type);
		return v;
	}
	/**
	 * Resets colors, background and icons on every call, because a recycled view may still carry
	 * another row's state.
	 */
	private void setCustomViews(View v, int type) {
		ViewHolder holder = (ViewHolder) v.getTag();
		
		holder.title.setTextColor(title_colors[type]);
		holder.subtitle.setTextColor(subtitle_colors[type]);
		holder.location.setTextColor(label_colors[type]);
		
		// Math.min makes a single configured drawable serve both parities: with one entry, type 1
		// gives min(1, 0) = 0.
		if(rowBackgrounds.size() > 0)
			holder.rowContainer.setBackgroundDrawable(rowBackgrounds.get(Math.min(type, rowBackgrounds.size() - 1)));
		else{
			// The alpha setting is a fraction of 255; for example "0.5" gives round(127.5) = 128.
			int alpha = Math.round(Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_row_table_alpha")) * 255);
			colors[type].setAlpha(alpha);
			holder.rowContainer.setBackgroundDrawable(colors[type]);
		}

		holder.locationIcon.setImageDrawable(locationIcons.get(Math.min(type, locationIcons.size() - 1))); 
		holder.disclosureIcon.setImageDrawable(disclosureIcons.get(Math.min(type, disclosureIcons.size() - 1))); 
		
		// Must run last, after the cursor was positioned in getView.
		bindView(v, mContext, mCursor);
	}
	/**
	 * Caches the row's child views so they are looked up once per inflated view rather than on
	 * each bind.
	 */
	static class ViewHolder {
		ImageView smallpic;
		TextView title;
		TextView subtitle;
		TextView location;
		ImageView locationIcon;
		ImageView disclosureIcon;
		LinearLayout rowContainer;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Typefaces, text sizes and margins are set only here, so they are applied once per
		// inflated view and kept across recycling.
		final View v = mInflater.inflate(layoutResource, parent, false);
		
		final ViewHolder holder = new ViewHolder();
		holder.smallpic = (ImageView) v.findViewById(R.id.smallpic);
		holder.title = (TextView) v.findViewById(R.id.title);
		holder.subtitle = (TextView) v.findViewById(R.id.subtitle);
		holder.location = (TextView) v.findViewById(R.id.location);
		holder.locationIcon = (ImageView) v.findViewById(R.id.icon_1); 
		holder.disclosureIcon = (ImageView) v.findViewById(R.id.disclosure_icon);
		holder.rowContainer = (LinearLayout) v.findViewById(R.id.row_layout);
		
		if(IPreferenceConstants.app_settings.containsKey("app_std_title_table_font_android")){
			// Font names refer to files under the assets "fonts/" folder; Typeface.createFromAsset
			// throws if the file is not found.
			Typeface tvTitleTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_title_table_font_android"));
			holder.title.setTypeface(tvTitleTypeface);
		}
		if(IPreferenceConstants.app_settings.containsKey("app_std_title_table_size"))
			holder.title.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_table_size")));
		holder.title.setTextColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_table_color")));

		if(IPreferenceConstants.app_settings.containsKey("app_std_subtitle_table_font_android")){
			Typeface tvSubtitleTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_subtitle_table_font_android"));
			holder.subtitle.setTypeface(tvSubtitleTypeface);
		}
		if(IPreferenceConstants.app_settings.containsKey("app_std_subtitle_table_size"))
			holder.subtitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_subtitle_table_size")));
		holder.subtitle.setTextColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_subtitle_table_color")));

		if(IPreferenceConstants.app_settings.containsKey("app_std_label_table_font_android")){
			Typeface tvHeaderTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_label_table_font_android"));
			holder.location.setTypeface(tvHeaderTypeface);
		}
		
		// Margins stay 0 when their setting is absent. A right margin setting of 10 gives 30 when
		// the table is not full width and 15 when it is. These values go straight to setMargins as
		// pixels and are not scaled by density.
		int left_margin=0,right_margin=0;
		if(IPreferenceConstants.app_settings.containsKey("app_std_table_full_width") && IPreferenceConstants.app_settings.get("app_std_table_full_width").equalsIgnoreCase("NO")){//non full width
			if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_right_margin_android")) right_margin = Integer.valueOf(IPreferenceConstants.app_settings.get("app_std_table_row_right_margin_android"))+20;
			if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_left_margin_android")) left_margin = Integer.valueOf(IPreferenceConstants.app_settings.get("app_std_table_row_left_margin_android"))+22;
		}else{//full width
			if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_right_margin_android")) right_margin = Integer.valueOf(IPreferenceConstants.app_settings.get("app_std_table_row_right_margin_android"))+5;
			if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_left_margin_android")) left_margin = Integer.valueOf(IPreferenceConstants.app_settings.get("app_std_table_row_left_margin_android"))+5;
		}
		
		// Width and height are dp values scaled to pixels: 50 at density 2.0 gives 100. These same
		// settings build the image size string in bindView.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_image_width")) * mDensity),Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_image_height")) * mDensity));
	    p.setMargins(left_margin,5,5,5);
	    holder.smallpic.setLayoutParams(p);
	    
	    // Casting to RelativeLayout.LayoutParams requires the disclosure icon to sit inside a
	    // RelativeLayout in the row template.
	    RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) holder.disclosureIcon.getLayoutParams();
	    p2.setMargins(10,0,right_margin,0);
	    holder.disclosureIcon.setLayoutParams(p2);
	    
	    // Set last; getView, setCustomViews and bindView all cast this tag to ViewHolder.
	    v.setTag(holder);

		return v;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Fills title, subtitle and location from the mapped columns before the text is changed
		// further below.
		super.bindView(view, context, cursor);
		
		ViewHolder holder = (ViewHolder) view.getTag();
		
		if(IPreferenceConstants.app_settings.containsKey("app_std_title_table_uppercase") && IPreferenceConstants.app_settings.get("app_std_title_table_uppercase").equalsIgnoreCase("YES")){
			// Uppercases the text that the superclass just bound, so it must come after
			// super.bindView.
			holder.title.setText(holder.title.getText().toString().toUpperCase());
		}
		
		// Hides an empty subtitle and shows it again otherwise, because a recycled view may have
		// hidden it for an earlier row.
		if(holder.subtitle.getText().toString().length() == 0)
			holder.subtitle.setVisibility(View.GONE);
		else
			holder.subtitle.setVisibility(View.VISIBLE);
		
		// Stays empty when the row has no image. The loader then shows default_icon, as set by
		// showImageForEmptyUri.
		String imageUrl="";
		
		// The cursor must include an "image" column. Its value is the last path segment of the
		// image URL.
		if(cursor.getString(cursor.getColumnIndex("image")).length() > 0){
			// Width and height in pixels joined by "x" and ending in "c": 50 by 40 dp at density
			// 1.5 gives "75x60c".
			String imageSize = String.valueOf(Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_image_width")) * mDensity)) + "x" + String.valueOf(Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_image_height")) * mDensity)) +"c";
			imageUrl = "http://cdn.appbuilder.example/" + AppMain.mUserId + "/" + imageSize + "/" + cursor.getString(cursor.getColumnIndex("image"));
			// The border is a background color behind the image; rows without an image always get
			// a transparent one.
			if(!IPreferenceConstants.app_settings.get("app_std_img_border_color").equals("clear")){
				holder.smallpic.setBackgroundColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_img_border_color")));
			}else{
				holder.smallpic.setBackgroundColor(Color.TRANSPARENT);
			}
		}else{
			holder.smallpic.setBackgroundColor(Color.TRANSPARENT);
		}
		
		// Images are cached on disc and downsampled by powers of two.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_icon)
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.build();
		// The listener's callbacks take no action, so the loader's own handling decides what each
		// row shows when an image loads, fails or is cancelled.
		imageLoader.displayImage(imageUrl, holder.smallpic, options,
			new ImageLoadingListener() {
		
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
		
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
		
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
		
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
		
		});
	}
}
