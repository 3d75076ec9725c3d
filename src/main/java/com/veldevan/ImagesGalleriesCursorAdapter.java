/*
 * Shows a cursor of photo galleries as list rows styled from the app settings map, with even and
 * odd rows styled differently. getView moves the stored cursor to the requested position, reuses
 * or inflates a row through newView, then setCustomViews applies that row's colors, background and
 * icons before calling bindView. bindView fills title and count from the "name" and "imagescount"
 * columns and starts an asynchronous cover image load. Row type 0 or 1 indexes the two-entry color
 * arrays and the icon and background lists, which fall back to their last entry when only one is
 * configured.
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

public class ImagesGalleriesCursorAdapter extends SimpleCursorAdapter {
	/**
	 * Even then odd row colors: a setting of "clear" in any case gives transparent, otherwise the
	 * value is parsed as hex after a "#". Each drawable is shared by every row of its parity, and
	 * setCustomViews changes its alpha in place.
	 */
	private final ColorDrawable colors[] = {
			new ColorDrawable(IPreferenceConstants.app_settings.get("app_std_row_table_color").toLowerCase().equals("clear") ? Color.TRANSPARENT : Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_row_table_color"))),	
			new ColorDrawable(IPreferenceConstants.app_settings.get("app_std_row_table_alternate_color").toLowerCase().equals("clear") ? Color.TRANSPARENT : Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_row_table_alternate_color")))
	};	
	/**
	 * Title text colors indexed by row type; unlike the row colors there is no "clear" case, so
	 * the setting must parse as a color.
	 */
	private final int title_colors[] = { 
			Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_table_color")),
			Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_table_color_alternate"))
	};
	private final int label_colors[] = { 
			Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_label_table_color")),
			Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_label_table_color_alternate"))
	};

	/**
	 * Holds zero, one or two scaled bitmaps; when empty, setCustomViews falls back to the plain
	 * colors, and with one entry both row types share it.
	 */
	ArrayList<BitmapDrawable> rowBackgrounds = new ArrayList<BitmapDrawable>(); 
	/**
	 * The first entry is always loaded; the alternate is added only when its setting exists.
	 */
	ArrayList<BitmapDrawable> photoIcons = new ArrayList<BitmapDrawable>(); 
	ArrayList<BitmapDrawable> disclosureIcons = new ArrayList<BitmapDrawable>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Same layout passed to the superclass, so its column binding finds R.id.title and R.id.count
	 * in rows inflated here.
	 */
	private int layoutResource = R.layout.image_galleries_row_template;
	private LayoutInflater mInflater;
	private Context mContext;
	private Cursor mCursor;
	/**
	 * Screen density, used to turn the configured thumbnail size into pixels both for layout and
	 * for the requested image size.
	 */
	private float mDensity;
	
	public ImagesGalleriesCursorAdapter(Context context, Cursor cursor) {
        // The superclass copies "name" into the title view and "imagescount" into the count view
        // as plain text; bindView then edits that text.
        super(context, R.layout.image_galleries_row_template, cursor, new String[] { "name", "imagescount" },
        		new int[] { R.id.title, R.id.count });
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mCursor = cursor;
		mDensity = context.getResources().getDisplayMetrics().density;
		
		if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_image_bg"))
			rowBackgrounds.add((BitmapDrawable)Utilities.getScaledImage(IPreferenceConstants.app_settings.get("app_std_table_row_image_bg"), 0.7f, context));	
		
		if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_image_bg2"))
			rowBackgrounds.add((BitmapDrawable)Utilities.getScaledImage(IPreferenceConstants.app_settings.get("app_std_table_row_image_bg2"), 0.7f, context));
		
		// Primary icons are read without a containsKey check, and the result must be a
		// BitmapDrawable or the cast throws.
		photoIcons.add((BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_photo_svc_ico"), context));
		disclosureIcons.add((BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_arrow_svc_ico"), context));
		
		if(IPreferenceConstants.app_settings.containsKey("app_photo_ico_alternate"))
			photoIcons.add((BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_photo_ico_alternate"), context));
		
		if(IPreferenceConstants.app_settings.containsKey("app_arrow_svc_ico_alternate"))
			disclosureIcons.add((BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_arrow_svc_ico_alternate"), context));		
	}
		
	@Override
    public int getViewTypeCount() {
            // Two types make the list recycle even rows only into even rows and odd into odd.
            return 2;
    }
	@Override
    public int getItemViewType(int position) {
            // Positions 0, 2, 4 give type 0 and positions 1, 3, 5 give type 1.
            return position%2 == 0 ? 0 : 1;
    }
	@Override
    public View getView(int pos, View inView, ViewGroup parent) {
            View v = inView;
            // Fails for a position outside 0 to count minus 1, which would otherwise bind a row
            // from a stale cursor position.
            if (!mCursor.moveToPosition(pos)) {
               throw new IllegalStateException("couldn't move cursor to position " + pos);
            }
            // A recycled view already carries the ViewHolder tag set in newView, so only a missing
            // view is inflated.
            if (v == null) {
                    v = newView(mContext, mCursor, parent);
            }
            int rowType = getItemViewType(pos);
            // Runs for recycled rows too, so every styling step is reapplied rather than assumed.
            setCustomViews(v, rowType);
            return v;
}
/**
 * Expects v to carry a ViewHolder tag from newView and type to be 0 or 1, since it indexes the
 * two-entry arrays directly.
 */
private void setCustomViews(View v, int type) {
	 // Get the views from the ViewHolder.
    ViewHolder viewHolder = (ViewHolder) v.getTag();

    // Set the colors.
    viewHolder.title.setTextColor(title_colors[type]);
    viewHolder.count.setTextColor(label_colors[type]);
    
    // Set the background.
    if(rowBackgrounds.size() > 0)
		viewHolder.rowContainer.setBackgroundDrawable(rowBackgrounds.get(Math.min(type, rowBackgrounds.size() - 1)));
	else {
		// The setting is a fraction scaled to 0 to 255, for example "0.8" gives round(204.0) =
		// 204.
		int alpha = Math.round(Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_row_table_alpha")) * 255);
		colors[type].setAlpha(alpha);
		viewHolder.rowContainer.setBackgroundDrawable(colors[type]);
	}
	
    viewHolder.photoIcon.setImageDrawable(photoIcons.get(Math.min(type, photoIcons.size() - 1)));        	
    viewHolder.disclosureIcon.setImageDrawable(disclosureIcons.get(Math.min(type, disclosureIcons.size() - 1)));
    
    // Binding comes last and relies on getView having moved mCursor to this row.
    bindView(v, mContext, mCursor);
    
}
@Override
public View newView(final Context context, Cursor cursor, ViewGroup parent) {
	// The parent supplies layout parameters, but the row is not attached here; the list attaches
	// it.
	final View v = mInflater.inflate(layoutResource, parent, false);
	final ViewHolder viewHolder = new ViewHolder();
	viewHolder.smallpic = (ImageView) v.findViewById(R.id.smallpic);
	
	viewHolder.title = (TextView) v.findViewById(R.id.title);
	viewHolder.count = (TextView) v.findViewById(R.id.count);
	viewHolder.photoIcon = (ImageView) v.findViewById(R.id.icon_1);
	viewHolder.disclosureIcon = (ImageView) v.findViewById(R.id.disclosure_icon);
	viewHolder.rowContainer = (LinearLayout) v.findViewById(R.id.row_layout);

	// Lbl title
	if (IPreferenceConstants.app_settings.containsKey("app_std_title_table_font_android")) {
		// Fonts load from the assets folder "fonts/" each time a row is inflated.
		Typeface tvTitleTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" 
				+ IPreferenceConstants.app_settings.get("app_std_title_table_font_android"));
		viewHolder.title.setTypeface(tvTitleTypeface);
	}
	
	if (IPreferenceConstants.app_settings.containsKey("app_std_title_table_size"))
		viewHolder.title.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_table_size")));		

	// Initial color only; setCustomViews replaces it with the color for the row type.
	viewHolder.title.setTextColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_table_color")));
	
	// Lbl count
	if (IPreferenceConstants.app_settings.containsKey("app_std_label_table_font_android")) {
		Typeface tvHeaderTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" 
				+ IPreferenceConstants.app_settings.get("app_std_label_table_font_android"));
		viewHolder.count.setTypeface(tvHeaderTypeface);
	}
	// Layout
	int right_margin = 0;
	int left_margin = 0;
	// Margins are raw pixels, not scaled by density. With "NO" a configured left margin of 10
	// becomes 32 and right 10 becomes 30; otherwise both become 15. A missing key leaves that
	// margin at 0.
	if(IPreferenceConstants.app_settings.containsKey("app_std_table_full_width") &&
				IPreferenceConstants.app_settings.get("app_std_table_full_width").equalsIgnoreCase("NO")) {
		if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_right_margin_android")) right_margin = Integer.valueOf(IPreferenceConstants.app_settings.get("app_std_table_row_right_margin_android")) + 20;
		if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_left_margin_android")) left_margin = Integer.valueOf(IPreferenceConstants.app_settings.get("app_std_table_row_left_margin_android")) + 22;
	} else {
		if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_right_margin_android")) right_margin = Integer.valueOf(IPreferenceConstants.app_settings.get("app_std_table_row_right_margin_android")) + 5;
		if(IPreferenceConstants.app_settings.containsKey("app_std_table_row_left_margin_android")) left_margin = Integer.valueOf(IPreferenceConstants.app_settings.get("app_std_table_row_left_margin_android")) + 5;
	}
	
	// Configured size is in density-independent units: a width of 60 at density 2.0 gives 120
	// pixels.
	RelativeLayout.LayoutParams pictureParams = new RelativeLayout.LayoutParams(
        Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_image_width"))*mDensity), 
        Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_image_height"))*mDensity));
	pictureParams.setMargins(left_margin, 5, 5, 5);
	viewHolder.smallpic.setLayoutParams(pictureParams);

	// The cast needs the disclosure icon's parent in the layout to be a RelativeLayout.
	RelativeLayout.LayoutParams disclosureParams = (RelativeLayout.LayoutParams)viewHolder.disclosureIcon.getLayoutParams();
	disclosureParams.setMargins(10, 0, right_margin, 0);
	viewHolder.disclosureIcon.setLayoutParams(disclosureParams);
	
	v.setTag(viewHolder);

	return v;
}

@Override
public void bindView(View v, Context context, Cursor cursor) {
	// Must run first: it resets title and count from the cursor, so the edits below never pile up
	// on a recycled row.
	super.bindView(v, context, cursor);
	ViewHolder viewHolder = (ViewHolder) v.getTag();	
	String imgUrl = "";
	
	if(IPreferenceConstants.app_settings.containsKey("app_std_title_table_uppercase") &&
			IPreferenceConstants.app_settings.get("app_std_title_table_uppercase").equalsIgnoreCase("YES"))
		viewHolder.title.setText(viewHolder.title.getText().toString().toUpperCase());
	
	// A count of "12" becomes "12" plus a space and the localized photos label.
	viewHolder.count.setText(viewHolder.count.getText().toString() + " " + context.getResources().getString(R.string.std_photos_label));
	
	// With an empty cover, imgUrl stays empty, so the loader shows the default icon set by
	// showImageForEmptyUri.
	if(cursor.getString(cursor.getColumnIndex("cover")).length() > 0){

		// Requests the same pixel size as the thumbnail layout, for example "120x120c".
		String imgSize =  String.valueOf(Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_image_width"))*mDensity)) 
				+ "x" + String.valueOf(Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_image_height"))*mDensity)) + "c"; 
		
		// Path is the host, then the current user id, then the size segment, then the cover name
		// from the cursor.
		imgUrl = "http://media.gallery-host.example/" + AppMain.mUserId + "/"
				+ imgSize + "/" + cursor.getString(cursor.getColumnIndex("cover"));
				
			// The background color shows around the image as a border; here "clear" is matched
			// case-sensitively.
			if (!IPreferenceConstants.app_settings.get("app_std_img_border_color").equals("clear"))
				viewHolder.smallpic.setBackgroundColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_img_border_color")));
			else 
				viewHolder.smallpic.setBackgroundColor(Color.TRANSPARENT);
	} else {
		viewHolder.smallpic.setBackgroundColor(Color.TRANSPARENT);
	}
	
	// Built on every bind; caches in memory and on disk and downsamples by powers of two.
	DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_icon)
		.cacheInMemory()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.build();
	
	// Download cover image
	imageLoader.displayImage(imgUrl, viewHolder.smallpic, options, new ImageLoadingListener() {
		// All loading callbacks are empty; the loader itself sets the image on smallpic.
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
/**
 * Created once per inflated row in newView and stored as the view tag, so styling and binding skip
 * repeated view lookups.
 */
static class ViewHolder {
	ImageView smallpic;
	TextView title;
	TextView count;
	ImageView photoIcon;
	ImageView disclosureIcon;
	LinearLayout rowContainer;
}	
}
