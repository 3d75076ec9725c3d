/*
 * Turns a cursor of galleries (columns name, videoscount and cover) into list rows whose look
 * comes entirely from the string map IPreferenceConstants.app_settings. getView positions the
 * shared cursor, inflates a row through newView or reuses a recycled one, then setCustomViews
 * applies the even or odd row style and calls bindView. bindView fills in the text and starts the
 * thumbnail load. Setting values are hex colors without a leading "#", or numbers parsed straight
 * from text, so a malformed value throws while the adapter is built or while a row is drawn.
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

public class VideoGalleriesCursorAdapter extends SimpleCursorAdapter {

	/**
	 * Index 0 styles even rows and index 1 odd rows; "clear" in any letter case gives transparent,
	 * any other value is parsed as hex after "#" is prepended. Each drawable is shared by every
	 * row of its type, so the alpha set in setCustomViews affects all of them.
	 */
	private final ColorDrawable[] colors = {
			new ColorDrawable(IPreferenceConstants.app_settings.get("app_std_row_table_color").toLowerCase().equals("clear") ? Color.TRANSPARENT : Color.parseColor("#"
					+ IPreferenceConstants.app_settings.get("app_std_row_table_color"))),
			new ColorDrawable(IPreferenceConstants.app_settings.get("app_std_row_table_alternate_color").toLowerCase().equals("clear") ? Color.TRANSPARENT : Color.parseColor("#"
					+ IPreferenceConstants.app_settings.get("app_std_row_table_alternate_color"))) };

	/**
	 * Unlike the row colors, these have no "clear" option, so the values must be valid hex colors.
	 */
	private final int[] title_colors = {
			Color.parseColor("#"
					+ IPreferenceConstants.app_settings.get("app_std_title_table_color")),
			Color.parseColor("#"
					+ IPreferenceConstants.app_settings
							.get("app_std_title_table_color_alternate")) };
	
	private final int[] label_colors = {
			Color.parseColor("#"
					+ IPreferenceConstants.app_settings.get("app_std_label_table_color")),
			Color.parseColor("#"
					+ IPreferenceConstants.app_settings
							.get("app_std_label_table_color_alternate")) };
	
	/**
	 * Each list holds one or two drawables: the second is the odd-row variant when its setting
	 * exists; lookups clamp the index with Math.min(rowType, size - 1).
	 */
	ArrayList<BitmapDrawable> rowBackgrounds = new ArrayList<BitmapDrawable>();
	ArrayList<BitmapDrawable> videoIcons = new ArrayList<BitmapDrawable>();
	ArrayList<BitmapDrawable> disclosureIcons = new ArrayList<BitmapDrawable>();
	
	private LayoutInflater mInflater;
	private  Cursor mCursor;
	private  Context mContext;
	/**
	 * Converts the settings' image sizes to pixels, for both the thumbnail layout and the
	 * requested image size.
	 */
	private float mDensity;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private int layoutResource = R.layout.video_galleries_row_template;

	/**
	 * Created once per inflated row in newView and stored as the view's tag, so setCustomViews and
	 * bindView can reach the child views without searching for them again.
	 */
	static class ViewHolder {
		LinearLayout rowContainer;
		TextView title;

		TextView count;

		ImageView smallpic;
		ImageView videoIcon;
		ImageView disclosureIcon;
	}

	/**
	 * The base adapter copies the "name" column into R.id.title and "videoscount" into R.id.count
	 * during super.bindView.
	 */
	public VideoGalleriesCursorAdapter(Context context, Cursor c) {
		super(context, R.layout.video_galleries_row_template, c, new String[] {
						"name",
						"videoscount"}, 
						new int[] {
							R.id.title,
							R.id.count});

		mInflater = LayoutInflater.from(context);
		mContext = context;
		mCursor = c;

		mDensity = mContext.getResources().getDisplayMetrics().density;

		// Background images are optional; when neither is set, setCustomViews falls back to the
		// colors array.
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_image_bg"))
				rowBackgrounds.add((BitmapDrawable) Utilities.getScaledImage(
						IPreferenceConstants.app_settings.get("app_std_table_row_image_bg"), 0.7f,
						context));

		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_image_bg2"))
			rowBackgrounds.add((BitmapDrawable) Utilities.getScaledImage(
					IPreferenceConstants.app_settings.get("app_std_table_row_image_bg2"), 0.7f,
					context));

		// The primary icons are always added, so these lists are never empty and the clamped index
		// in setCustomViews is at least 0.
		videoIcons.add((BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings
				.get("app_video_svc_ico"), context));

		disclosureIcons.add((BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings
				.get("app_arrow_svc_ico"), context));
		
		if (IPreferenceConstants.app_settings.containsKey("app_video_ico_alternate"))
			videoIcons.add((BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings
					.get("app_video_ico_alternate"), context));

		
		if (IPreferenceConstants.app_settings.containsKey("app_arrow_svc_ico_alternate"))
		disclosureIcons.add((BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings
					.get("app_arrow_svc_ico_alternate"), context));
	}

	@Override
	public int getViewTypeCount() {
		// even and odd rows are styled differently
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 0 or 1, for example position 3 gives 1; this value also indexes the two-element
		// color arrays.
		return position % 2 == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// newView and bindView read the row's data from mCursor, so it must be on this row first;
		// a position outside the cursor throws.
		if (!mCursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position "
					+ position);
		}

		View v;
		if (convertView == null) {
			v = newView(mContext, mCursor, parent);
		} else {
			v = convertView;
		}

		int rowType = getItemViewType(position);
		// Styling is applied on every call, both for new views and for recycled ones.
		setCustomViews(v, rowType);

		return v;
	}

	private void setCustomViews(View v, int rowType) {

		// Relies on newView having set the tag; a view built elsewhere would have no holder here.
		ViewHolder holder = (ViewHolder) v.getTag();
		holder.title.setTextColor(title_colors[rowType]);
		holder.count.setTextColor(label_colors[rowType]);

		if (rowBackgrounds.size() > 0){
			// With one background image, odd rows get Math.min(1, 0) = 0 and share the even-row
			// image.
			holder.rowContainer.setBackgroundDrawable(rowBackgrounds.get(Math.min(rowType, rowBackgrounds.size() - 1)));
			
		}
		else {
			// The alpha setting is a fraction, for example "0.5" gives round(127.5) = 128.
			int alpha = Math.round(Float.parseFloat(IPreferenceConstants.app_settings
					.get("app_std_row_table_alpha")) * 255);
			colors[rowType].setAlpha(alpha);
			holder.rowContainer.setBackgroundDrawable(colors[rowType]);
		}
		holder.videoIcon.setImageDrawable(videoIcons.get(Math.min(rowType, videoIcons.size() - 1)));
		holder.disclosureIcon.setImageDrawable(disclosureIcons.get(Math.min(rowType, disclosureIcons.size() - 1)));

		// Runs after styling, so bindView sees the final views.
		bindView(v, mContext, mCursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Everything below runs once per inflated row, not on reuse, so fonts, sizes and margins
		// are fixed when the row is created.
		View v = mInflater.inflate(layoutResource, parent, false);

		ViewHolder holder = new ViewHolder();
		holder.smallpic = (ImageView) v.findViewById(R.id.smallpic);
		holder.title = (TextView) v.findViewById(R.id.title);
		holder.count = (TextView) v.findViewById(R.id.count);
		holder.videoIcon = (ImageView) v.findViewById(R.id.icon_1);
		holder.disclosureIcon = (ImageView) v.findViewById(R.id.disclosure_icon);
		holder.rowContainer = (LinearLayout) v.findViewById(R.id.row_layout);

		int left_margin = 0;
		int right_margin = 0;
		
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_table_font_android")) {
			// Fonts load from the assets fonts folder, using the file name given in the setting.
			Typeface tvTitleTypeface = Typeface.createFromAsset(
					mContext.getAssets(),
					"fonts/" +  IPreferenceConstants.app_settings
							.get("app_std_title_table_font_android"));
			holder.title.setTypeface(tvTitleTypeface);
		}

		if (IPreferenceConstants.app_settings.containsKey("app_std_title_table_size")) {
			holder.title
					.setTextSize(Float.valueOf(IPreferenceConstants.app_settings
							.get("app_std_title_table_size")));
		}
		// Only a starting value; setCustomViews replaces it with the color for the row type.
		holder.title.setTextColor(Color
				.parseColor("#"
						+  IPreferenceConstants.app_settings
								.get("app_std_title_table_color")));
		
		
		if (IPreferenceConstants.app_settings.containsKey("app_std_label_table_font_android")) {
			Typeface tvHeaderTypeface = Typeface.createFromAsset(
					context.getAssets(),
					"fonts/" +  IPreferenceConstants.app_settings
							.get("app_std_label_table_font_android"));
		
			holder.count.setTypeface(tvHeaderTypeface);
		}
		

		// The offsets are added only when a margin setting exists, otherwise the margin stays 0.
		// For example, a left setting of 10 gives 32 when full width is "NO" and 15 otherwise.
		// These are raw pixels and are not scaled by density.
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_full_width") && IPreferenceConstants.app_settings.get("app_std_table_full_width")
				.equalsIgnoreCase("NO")) {
			if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_right_margin_android"))
				right_margin = Integer.valueOf(IPreferenceConstants.app_settings
						.get("app_std_table_row_right_margin_android")) + 20;

			if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_left_margin_android"))
				left_margin = Integer.valueOf(IPreferenceConstants.app_settings
						.get("app_std_table_row_left_margin_android")) + 22;
		} else {
			if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_right_margin_android"))
				right_margin = Integer.valueOf(IPreferenceConstants.app_settings
						.get("app_std_table_row_right_margin_android")) + 5;

			if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_left_margin_android"))
				left_margin = Integer.valueOf(IPreferenceConstants.app_settings
						.get("app_std_table_row_left_margin_android")) + 5;
		}

		// thumbnail size comes from the settings, scaled to the screen density
		RelativeLayout.LayoutParams pictureParams = new RelativeLayout.LayoutParams(
				Math.round(Integer
						.parseInt(IPreferenceConstants.app_settings
								.get("app_std_table_row_image_width"))
						* mDensity),
				Math.round(Integer
						.parseInt(IPreferenceConstants.app_settings
								.get("app_std_table_row_image_height"))
						* mDensity));
		// The left margin follows the settings, and the other three sides are fixed at 5 pixels.
		pictureParams.setMargins(left_margin, 5, 5, 5);
		holder.smallpic.setLayoutParams(pictureParams);

		// The cast requires the disclosure icon's parent in the row layout to be a RelativeLayout.
		RelativeLayout.LayoutParams disclosureParams = (RelativeLayout.LayoutParams) holder.disclosureIcon
				.getLayoutParams();
		disclosureParams.setMargins(10, 0, right_margin, 0);
		holder.disclosureIcon.setLayoutParams(disclosureParams);
		
		
		v.setTag(holder);

		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The base class has just filled the title and count from the cursor, so the steps below
		// change that text.
		super.bindView(view, context, cursor);
		
		ViewHolder holder = (ViewHolder) view.getTag();
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_table_uppercase") && IPreferenceConstants.app_settings
				.get("app_std_title_table_uppercase").equalsIgnoreCase(
						"YES")) {
			holder.title
					.setText(holder.title.getText().toString().toUpperCase());
		}
		
		// Appends a space and the string resource to the number, for example "12" followed by the
		// label.
		holder.count.setText(holder.count.getText().toString() + " " + context.getResources().getString(R.string.std_videos_label));
		
		// first determine if we have an image, and the size
		String imageUrl = "";
		// An empty cover leaves imageUrl empty, so the loader shows default_icon through
		// showImageForEmptyUri.
		if (cursor
				.getString(cursor
						.getColumnIndex("cover"))
				.length() > 0) {

			// Requests an image at the same pixel size as the thumbnail layout; for example, 60 by
			// 40 at density 1.5 gives "90x60c".
			String fullSize = String.valueOf(Math.round(Integer
					.parseInt(IPreferenceConstants.app_settings
							.get("app_std_table_row_image_width"))
					* mDensity))
					+ "x"
					+ String.valueOf(Math.round(Integer
							.parseInt(IPreferenceConstants.app_settings
									.get("app_std_table_row_image_height"))
							* mDensity)) + "c";

			// The path combines the current user id, the size string and the cover value.
			imageUrl = "http://cdn.example/" + AppMain.mUserId + "/"
					+ fullSize
					+ "/"
					+ cursor.getString(cursor
							.getColumnIndex("cover"));

			// to change image border color
			if (!IPreferenceConstants.app_settings.get("app_std_img_border_color").equals(
					"clear")) {
				holder.smallpic
						.setBackgroundColor(Color
								.parseColor("#"
										+ IPreferenceConstants.app_settings
												.get("app_std_img_border_color")));
			} else {
				holder.smallpic.setBackgroundColor(Color.TRANSPARENT);
			}

		} else {
			holder.smallpic.setBackgroundColor(Color.TRANSPARENT);
		}

		// Built again on every bind; images are cached on disc and decoded at power-of-two sample
		// sizes.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_icon).cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		// The loader fills holder.smallpic asynchronously, so a recycled row gets a fresh request
		// with this row's URL; the listener callbacks do nothing.
		imageLoader.displayImage(imageUrl, holder.smallpic, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}
				});
	}

}
