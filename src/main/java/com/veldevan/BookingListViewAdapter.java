/*
 * Draws each booking row. Rows get alternating background colours with a shared alpha, the
 * activity name and hour, an optional area line with an icon, a disclosure arrow, and a thumbnail
 * loaded through Universal Image Loader. Colours, alpha and icons are read from app_settings once,
 * when the fields and constructor run. getView then applies them to each recycled or newly
 * inflated row and tags it with the item's id.
 */
package com.veldevan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class BookingListViewAdapter extends ArrayAdapter<SectionListItem>{
	
    /**
     * Index 0 is the normal row colour and index 1 is the alternate one, and "clear" gives
     * transparent. getView picks one by position parity.
     */
    private final ColorDrawable[] rowBackgrounds = new ColorDrawable[] {
        new ColorDrawable(IPreferenceConstants.app_settings.get("app_std_booking_row_table_color").toLowerCase().equals("clear")?Color.TRANSPARENT:
        Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_booking_row_table_color"))),
        new ColorDrawable(IPreferenceConstants.app_settings.get("app_std_booking_row_table_alternate_color").toLowerCase().equals("clear")?Color.TRANSPARENT:
        Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_booking_row_table_alternate_color")))};
    /**
     * The alpha setting is a fraction from 0 to 1, scaled to the 0–255 range. For example, "0.5"
     * gives Math.round(127.5) = 128.
     */
    private final int rowBackgroundAlpha = Math.round(Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_booking_row_table_alpha")) * 255);
	private final int title_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_booking_row_title_color"));
	private final int subtitle_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_subtitle_table_color"));
	private final int label_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_label_table_color"));
    /**
     * This is the library's shared singleton loader.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private final ArrayList<SectionListItem> items;
    private LayoutInflater mInflater;
	private float mDensity;
	private BitmapDrawable areaImage;
	private BitmapDrawable disclosureImage;

	public BookingListViewAdapter(Context context,int textViewResourceId, ArrayList<SectionListItem> items)
	{
	 super(context,textViewResourceId,items);
	 this.items = items;
	 // The screen density converts the configured image width and height into pixel sizes for the
	 // CDN image path.
	 mDensity = context.getResources().getDisplayMetrics().density;
	 mInflater = LayoutInflater.from(context);
     // The alpha is set on the two shared drawables. Every row with the same parity reuses the
     // same drawable object.
     rowBackgrounds[0].setAlpha(rowBackgroundAlpha);
     rowBackgrounds[1].setAlpha(rowBackgroundAlpha);
     areaImage = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_booking_internal_sala_ico"),context);
     disclosureImage = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_arrow_svc_ico"),context);	 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		View view = convertView;		
		// A recycled row is reused as is. Every field below is set again on each call, so nothing
		// stale from a previous item stays visible.
		if (view == null) {
			view = mInflater.inflate(R.layout.booking_row_template, null);
		}
		SectionListItem currentItem = items.get(position);
		// BookingListViewActivity's click listener parses this id string as an int.
		view.setTag(currentItem.item.get("id"));
		if (currentItem != null)
		{
            LinearLayout row_background = (LinearLayout)view.findViewById(R.id.row_layout);
			ImageView smallPic = (ImageView)view.findViewById(R.id.smallpic);
            TextView titleTextView = (TextView)view.findViewById(R.id.title);
            TextView subtitleTextView = (TextView)view.findViewById(R.id.subtitle);
            ImageView areaIcon = (ImageView)view.findViewById(R.id.row_icon_area);
            TextView areaTextView = (TextView)view.findViewById(R.id.area);
            ImageView disclosure = (ImageView)view.findViewById(R.id.disclosure_icon);
            // Position 0 uses the normal colour, 1 the alternate, 2 the normal again, and so on.
            row_background.setBackgroundDrawable(rowBackgrounds[position % rowBackgrounds.length]);
            titleTextView.setText(currentItem.item.get("name"));
            titleTextView.setTextColor(title_color);
            subtitleTextView.setText(currentItem.item.get("hour"));
            subtitleTextView.setTextColor(subtitle_color);
            // An empty area hides the whole area row with GONE, so it takes no space in the
            // layout.
            if (currentItem.item.get("area").length()>0) { 
                ((TableRow)view.findViewById(R.id.tableRowArea)).setVisibility(View.VISIBLE);
                areaIcon.setImageDrawable(areaImage);
                areaTextView.setText(currentItem.item.get("area"));
                areaTextView.setTextColor(label_color);
            } else {
                ((TableRow)view.findViewById(R.id.tableRowArea)).setVisibility(View.GONE);
            }
            disclosure.setImageDrawable(disclosureImage);
            
           
            // When the item has no image, the URL stays empty. The loader then shows
            // R.drawable.default_icon, which also replaces any thumbnail left in a recycled row.
            String imageUrl="";
  	      	if (currentItem.item.get("image").length()>0) {
	  			// For example, a width and height of 50 at density 2.0 give "100x100c". The URL
	  			// becomes CDNURI + user id + "/100x100c/" + the image name.
	  			String imageSize = String.valueOf(Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_image_width")) *  mDensity)) + "x" +
	  					  			String.valueOf(Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_image_height")) *  mDensity)) + "c";
				imageUrl = IPreferenceConstants.CDNURI + AppMain.mUserId + "/" + imageSize + "/" + currentItem.item.get("image");
				// Unlike the other settings, "clear" is compared case-sensitively here. The
				// background colour acts as the thumbnail's border colour.
				if (!IPreferenceConstants.app_settings.get("app_std_img_border_color").equals("clear")) {
					smallPic.setBackgroundColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_img_border_color")));
				} else {
					smallPic.setBackgroundColor(Color.TRANSPARENT);
				} 
			} else {
				smallPic.setBackgroundColor(Color.TRANSPARENT);
			}

	  		 // The options are built on every call. They cache in memory and on disk and downscale
	  		 // the decoded bitmap by powers of two.
	  		 DisplayImageOptions options = new DisplayImageOptions.Builder()
			 				.showImageForEmptyUri(R.drawable.default_icon)
			 				.cacheInMemory()
			 				.cacheOnDisc()
			 				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			 				.build();		        			  	    
			 // Every callback is empty, so load progress and failures change nothing beyond what
			 // the options already define.
			 imageLoader.displayImage(imageUrl, smallPic, options, new ImageLoadingListener() {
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
		return view;
	}
}
