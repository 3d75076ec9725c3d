/*
 * Builds the list rows for either members or locations from an array of parsed JSON objects,
 * styling each row from the shared app_settings string map. getView reuses recycled rows through a
 * Holder stored in the view tag, then reapplies the background, fonts, colors, margins and icon
 * sizes from settings on every call. It fills the text according to the type string given at
 * construction: "get_members_list" casts items to the level-3 member container, and any other
 * value casts them to the level-1 location container. Settings that are read without a containsKey
 * check must be present and well formed, or the parse calls throw.
 */
package com.veldevan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldevan.json.MembersListJsonContainerLevel1;
import com.veldevan.json.MembersListJsonContainerLevel3;

public class MembersListCursorAdapter extends ArrayAdapter<Object> {

	
	/**
	 * Picks how getView casts and displays items; it must not be null, because getView calls
	 * equals on it.
	 */
	String extraType = null;
	/**
	 * The same array is handed to the superclass; getView indexes it directly by position, so
	 * every element must match the class implied by extraType.
	 */
	Object[] data = null;
	
	Context context;
	int layoutResourceId = R.layout.members_row_template;
	/**
	 * Read once from the display metrics and used to turn the configured icon width and height
	 * into pixels.
	 */
	Float mDensity = null;
	
	public MembersListCursorAdapter(Context context, Object[] mData, String mType) {
		super(context, R.layout.members_row_template, mData);
		this.context = context;
		this.mDensity = context.getResources().getDisplayMetrics().density;
		this.extraType = mType;
		this.data = mData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A non-null convertView is a recycled row whose Holder was attached when it was first
		// inflated.
		View row = convertView;
		Holder holder = null;
		
		if(row == null) {
			
			// element does not exist, should be inflated
			LayoutInflater listInflater = LayoutInflater.from(this.context);
			row = listInflater.inflate(layoutResourceId, parent, false);
			
			holder = new Holder();
			
			// create a holder for this row
			holder.smallpic = (ImageView) row.findViewById(R.id.smallpic);
			holder.title = (TextView) row.findViewById(R.id.title);
			holder.subtitle = (TextView) row.findViewById(R.id.subtitle);
			holder.count = (TextView) row.findViewById(R.id.count);
			holder.iconCount = (ImageView) row.findViewById(R.id.icon_count);
			holder.disclosureIcon = (ImageView) row.findViewById(R.id.disclosure_icon);
			holder.rowContainer = (LinearLayout) row.findViewById(R.id.row_layout);
			
			// Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
			row.setTag(holder);
		} else {
			
			holder = (Holder) row.getTag(); 
		}
		
		// An image background takes precedence over the color settings, so the color and alpha
		// keys are read only when no image is configured.
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_image_bg3")) {
			// tableview
			
			holder.rowContainer.setBackgroundDrawable(Utilities.getScaledImage(IPreferenceConstants.app_settings.get("app_std_table_row_image_bg3"), 0.7f, this.context));
			
			
		} else {
			
			// tableview
			ColorDrawable backgroundColor = new ColorDrawable(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_row_table_color")));											
			// The alpha setting is a fraction from 0 to 1 scaled to 0–255, for example "0.5" gives
			// round(127.5) = 128.
			int alpha = Math.round(255 * Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_row_table_alpha")));
			backgroundColor.setAlpha(alpha);
																	
			holder.rowContainer.setBackgroundDrawable(backgroundColor); 
		}
		
		
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_table_uppercase")) {
			
			if (IPreferenceConstants.app_settings.get("app_std_title_table_uppercase").equalsIgnoreCase("YES")) {
				
				holder.title.setAllCaps(true);
			}
		}
		
		
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_table_font_android")) {
			
			// get assets
			Typeface tvTitleTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_title_table_font_android") );			
			holder.title.setTypeface(tvTitleTypeface);
		}									

		if (IPreferenceConstants.app_settings.containsKey("app_std_title_table_size")) {
			
			// The size is passed to TextView.setTextSize(float), which treats it as scaled pixels.
			holder.title.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_table_size")).floatValue());
		}
		
		holder.title.setTextColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_table_color") ));
		
		// set font family and font size
		if (IPreferenceConstants.app_settings.containsKey("app_std_subtitle_table_font_android")) {
			
			// get assets
			Typeface tvSubtitleTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_subtitle_table_font_android") );			
			holder.subtitle.setTypeface(tvSubtitleTypeface);			
		}
		
		if (IPreferenceConstants.app_settings.containsKey("app_std_subtitle_table_size")) {
			
			holder.subtitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_subtitle_table_size")).floatValue());
		}									
		
		holder.subtitle.setTextColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_subtitle_table_color") ));
		
		// set font family
		if (IPreferenceConstants.app_settings.containsKey("app_std_label_table_font_android")) {
			
			// get assets
			Typeface tvHeaderTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_label_table_font_android") );
			holder.count.setTypeface(tvHeaderTypeface);						
		}
		
		holder.count.setTextColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_label_table_color")  ));									
		
		
		// The margins stay 0 when no margin key exists and are applied as raw pixels, without
		// density scaling.
		int mLeftMargin = 0;
		int mRightMargin = 0;
		// When full width is explicitly "NO", the inset is larger. A setting of 10 gives a right
		// margin of 30 and a left margin of 32, while any other case gives 15 and 15.
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_full_width")
				&& IPreferenceConstants.app_settings.get("app_std_table_full_width").equalsIgnoreCase("NO")) {
			
			if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_right_margin_android")) {
				mRightMargin = Integer.valueOf(IPreferenceConstants.app_settings.get("app_std_table_row_right_margin_android")).intValue() + 20;											
			}								
			
			if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_left_margin_android")) {
				mLeftMargin = Integer.valueOf(IPreferenceConstants.app_settings.get("app_std_table_row_left_margin_android")).intValue() + 22;										
			}						
		} else {
			if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_right_margin_android")) {
				mRightMargin = Integer.valueOf(IPreferenceConstants.app_settings.get("app_std_table_row_right_margin_android")).intValue() + 5;											
			}								
			
			if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_left_margin_android")) {
				mLeftMargin = Integer.valueOf(IPreferenceConstants.app_settings.get("app_std_table_row_left_margin_android")).intValue() + 5;										
			}	
		}									
		
		// The configured icon size is scaled by density and rounded. For example, a width of 40 at
		// density 2.0 gives 80 px.
		RelativeLayout.LayoutParams pictureParams = new RelativeLayout.LayoutParams(Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_image_width")) * mDensity),
																					Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_image_height")) * mDensity));
		// Only the left margin follows the settings; the other three sides use a fixed 5 px.
		pictureParams.setMargins(mLeftMargin, 5, 5, 5);
		
		holder.smallpic.setLayoutParams(pictureParams);
		
		// This reuses the params from the inflated template, so the disclosure icon's parent must
		// be a RelativeLayout for the cast to succeed.
		RelativeLayout.LayoutParams disclosureIconParams = (RelativeLayout.LayoutParams) holder.disclosureIcon.getLayoutParams();
		disclosureIconParams.setMargins(10, 0, mRightMargin, 0);
		
		holder.disclosureIcon.setLayoutParams(disclosureIconParams);
		
		holder.smallpic.setBackgroundResource(R.drawable.default_icon);
		
	    holder.iconCount.setImageDrawable(Utilities.getImage(IPreferenceConstants.app_settings.get("app_calendar_svc_ico"), this.context));														
	    holder.disclosureIcon.setImageDrawable(Utilities.getImage(IPreferenceConstants.app_settings.get("app_arrow_svc_ico"), this.context));
	    
	    // The type string decides the item class; a mismatch between it and the array contents
	    // throws a ClassCastException.
	    if (extraType.equals("get_members_list")) { 
	    	
	    	MembersListJsonContainerLevel3 member = (MembersListJsonContainerLevel3)this.data[position];
    		holder.title.setText(member.name);
    		holder.subtitle.setText(member.job_title);	    		
    		holder.count.setText(member.administrative_area2);
    		
    		// The arrow shows only for members with a non-empty play_url. INVISIBLE keeps its
    		// space, so the text keeps the same position in every row.
    		if (member.play_url != null && !member.play_url.equals("")) {								    								
		    				    
		    	holder.disclosureIcon.setVisibility(View.VISIBLE);								    					    			
		    } else {
		    	
		    	holder.disclosureIcon.setVisibility(View.INVISIBLE);
		    }				    			
	
	    } else {
	    				    	
    		// Any type other than "get_members_list" is treated as a list of locations.
    		MembersListJsonContainerLevel1 location = (MembersListJsonContainerLevel1)this.data[position];
    		
    		holder.title.setText(location.name);
    		
    		// Location rows have no subtitle, and GONE removes its space from the layout.
    		holder.subtitle.setVisibility(View.GONE);
    		
    		holder.count.setText(location.members);
	    }				    
	    
		return row;
	}

	/**
	 * Caches one row's child views so that getView can restyle and refill them without searching
	 * the view tree again.
	 */
	static class Holder
	{
	    
		TextView count;
	    TextView title;
	    TextView subtitle;
	    ImageView iconCount;
	    ImageView smallpic;
	    
	    ImageView disclosureIcon;
	    LinearLayout rowContainer;
	}
}
