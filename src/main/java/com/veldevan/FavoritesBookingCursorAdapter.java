/*
 * Binds saved favourite booking rows from a Cursor into themed list rows, with different looks for
 * even and odd positions. The constructor loads per-type colours, optional row background images,
 * and area and disclosure icons from IPreferenceConstants.app_settings. getView moves the cursor
 * to the row, then reuses a row view or creates one through newView, which builds the ViewHolder,
 * fonts, sizes and margins. setCustomViews then applies that row type's colours, background and
 * icons, and stores the activity and weekday ids. bindView fills the text and starts the thumbnail
 * load. All of these steps depend on the ViewHolder that newView stores as the view's tag.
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

/**
 * Custom adapter to store and show saved rows favorite bookings
 */
public class FavoritesBookingCursorAdapter extends SimpleCursorAdapter {
	/**
	 * Index 0 styles even rows and index 1 odd rows. The value 'clear', in any letter case, means
	 * transparent; anything else is a hex colour without '#'. Each drawable is shared by every row
	 * of its type, so the alpha set in setCustomViews applies to all of them.
	 */
	private final ColorDrawable[] colors = {
			new ColorDrawable(IPreferenceConstants.app_settings
					.get("app_std_row_table_color").toLowerCase().equals("clear") ? Color.TRANSPARENT : Color
					.parseColor("#"
							+ IPreferenceConstants.app_settings
									.get("app_std_row_table_color"))),
			new ColorDrawable(IPreferenceConstants.app_settings
					.get("app_std_row_table_alternate_color").toLowerCase().equals("clear") ? Color.TRANSPARENT : Color
					.parseColor("#"
							+ IPreferenceConstants.app_settings
									.get("app_std_row_table_alternate_color"))) };
	/**
	 * These colour pairs are indexed by the same row type as colors.
	 */
	private final int[] title_colors = {
			Color.parseColor("#"
					+ IPreferenceConstants.app_settings
							.get("app_std_title_table_color")),
			Color.parseColor("#"
					+ IPreferenceConstants.app_settings
							.get("app_std_title_table_color_alternate")) };
	private final int[] subtitle_colors = {
			Color.parseColor("#"
					+ IPreferenceConstants.app_settings
							.get("app_std_subtitle_table_color")),
			Color.parseColor("#"
					+ IPreferenceConstants.app_settings
							.get("app_std_subtitle_table_color_alternate")) };
	private final int[] label_colors = {
			Color.parseColor("#"
					+ IPreferenceConstants.app_settings
							.get("app_std_label_table_color")),
			Color.parseColor("#"
					+ IPreferenceConstants.app_settings
							.get("app_std_label_table_color_alternate")) };
	/**
	 * Holds zero to two scaled images. When it is empty, rows fall back to the solid colours.
	 */
	ArrayList<BitmapDrawable> rowBackgrounds = new ArrayList<BitmapDrawable>();
	/**
	 * The icon lists always hold the primary icon first and, when configured, an alternate second,
	 * so neither list is ever empty.
	 */
	ArrayList<BitmapDrawable> areaIcons = new ArrayList<BitmapDrawable>();
	ArrayList<BitmapDrawable> disclosureIcons = new ArrayList<BitmapDrawable>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private int layoutResource = R.layout.booking_row_template;
	private LayoutInflater mInflater;
	private Context mContext;
	private Cursor mCursor;
	private float mDensity;
	/**
	 * Created once for each inflated row in newView and kept as the view's tag. id and weekday are
	 * refreshed from the cursor each time the row is shown.
	 */
	static class ViewHolder { // one instance for each row
		ImageView smallpic;
		TextView title;
		TextView subtitle;
		TextView area;
		ImageView areaIcon;
		ImageView disclosureIcon;
		LinearLayout rowContainer;
		Integer id;
		Integer weekday;
	}

	public FavoritesBookingCursorAdapter(Context context, Cursor c) {
		// Maps the name, hour and area columns to the title, subtitle and area views, which
		// super.bindView fills.
		super(context, R.layout.booking_row_template, c, new String[] { "name",
				"hour", "area" },
				new int[] { R.id.title, R.id.subtitle, R.id.area });
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mCursor = c;
		this.mDensity = context.getResources().getDisplayMetrics().density;
		// background images
		if (IPreferenceConstants.app_settings
				.containsKey("app_std_table_row_image_bg")) {
			// Both images are loaded at scale factor 0.7. If only bg2 is configured it sits at
			// index 0 and is used for both row types.
			rowBackgrounds
					.add((BitmapDrawable) Utilities.getScaledImage(
							IPreferenceConstants.app_settings
									.get("app_std_table_row_image_bg"),
							0.7f, context));
		}
		if (IPreferenceConstants.app_settings
				.containsKey("app_std_table_row_image_bg2")) {
			rowBackgrounds
					.add((BitmapDrawable) Utilities.getScaledImage(
							IPreferenceConstants.app_settings
									.get("app_std_table_row_image_bg2"),
							0.7f, context));
		}
		// get images
		areaIcons.add((BitmapDrawable) Utilities.getImage(
				IPreferenceConstants.app_settings
						.get("app_std_booking_internal_sala_ico"), context));
		disclosureIcons.add((BitmapDrawable) Utilities.getImage(
				IPreferenceConstants.app_settings.get("app_arrow_svc_ico"),
				context));
		if (IPreferenceConstants.app_settings
				.containsKey("app_calendar_svc_ico_alternate")) {
			areaIcons.add((BitmapDrawable) Utilities.getImage(
					IPreferenceConstants.app_settings
							.get("app_calendar_svc_ico_alternate"), context));
		}
		if (IPreferenceConstants.app_settings
				.containsKey("app_arrow_svc_ico_alternate")) {
			disclosureIcons.add((BitmapDrawable) Utilities.getImage(
					IPreferenceConstants.app_settings
							.get("app_arrow_svc_ico_alternate"), context));
		}

	}

	@Override
	public int getViewTypeCount() {
		// Two view types make the list recycle even-row and odd-row views separately.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Even positions are type 0 and odd positions type 1. The type is also the index into
		// every colour, image and icon pair.
		return position % 2 == 0 ? 0 : 1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Moves the adapter's own cursor reference, so every later read in setCustomViews and
		// bindView sees this row. A failed move throws.
		if (!mCursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position "
					+ position);
		}

		View v;
		// A recycled view already carries its ViewHolder tag, and a new view gets one from
		// newView.
		if (convertView == null) {
			v = newView(mContext, mCursor, parent);
		} else {
			v = convertView;
		}

		int type = getItemViewType(position);
		// Styling runs on every call because a recycled view may still hold another row's colours
		// and ids.
		setCustomViews(v, type);

		return v;
	}

	private void setCustomViews(View v, int type) {
		ViewHolder holder = (ViewHolder) v.getTag();
		holder.title.setTextColor(title_colors[type]);
		holder.subtitle.setTextColor(subtitle_colors[type]);
		holder.area.setTextColor(label_colors[type]);
		// Both columns are read as text and parsed, so a non-numeric value throws
		// NumberFormatException.
		holder.id = Integer.parseInt(mCursor.getString(mCursor
				.getColumnIndex("activity_id")));
		holder.weekday = Integer.parseInt(mCursor.getString(mCursor
				.getColumnIndex("weekday")));
		// set fill or image for row background
		if (this.rowBackgrounds.size() > 0) {
			// Math.min picks the second image for odd rows only when one exists: with a single
			// image, type 1 gives min(1, 0) = 0.
			holder.rowContainer.setBackgroundDrawable(rowBackgrounds.get(Math.min(type, rowBackgrounds.size() - 1)));
		} else {
			// The alpha setting is a fraction: 0.5 gives round(127.5) = 128 out of 255. It is
			// reapplied on every call because the drawable is shared.
			int alpha = Math.round(Float
					.parseFloat(IPreferenceConstants.app_settings
							.get("app_std_row_table_alpha")) * 255);
			colors[type].setAlpha(alpha);
			holder.rowContainer.setBackgroundDrawable(colors[type]);
		}
		// setup icons
		holder.areaIcon.setImageDrawable(areaIcons.get(Math.min(type, areaIcons.size() - 1)));
		holder.disclosureIcon.setImageDrawable(disclosureIcons.get(Math.min(type, disclosureIcons.size() - 1)));
		// The base getView is not used, so bindView is called explicitly to fill the text and
		// start the image load.
		bindView(v, mContext, mCursor);
	}

	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The row is inflated without attaching it, and the list adds it itself.
		View v = mInflater.inflate(layoutResource, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.smallpic = (ImageView) v.findViewById(R.id.smallpic);
		holder.title = (TextView) v.findViewById(R.id.title);
		holder.subtitle = (TextView) v.findViewById(R.id.subtitle);
		holder.area = (TextView) v.findViewById(R.id.area);
		holder.areaIcon = (ImageView) v.findViewById(R.id.row_icon_area);
		holder.disclosureIcon = (ImageView) v
				.findViewById(R.id.disclosure_icon);
		holder.rowContainer = (LinearLayout) v.findViewById(R.id.row_layout);
		// set custom typefaces
		if (IPreferenceConstants.app_settings
				.containsKey("app_std_title_table_font_android")) {
			// Font settings name files inside the assets fonts folder.
			Typeface tvTitleTypeface = Typeface.createFromAsset(
					mContext.getAssets(),
					"fonts/"
							+ IPreferenceConstants.app_settings
									.get("app_std_title_table_font_android"));
			holder.title.setTypeface(tvTitleTypeface);
		}
		// set text size
		if (IPreferenceConstants.app_settings
				.containsKey("app_std_title_table_size")) {
			holder.title
					.setTextSize(Float
							.valueOf(IPreferenceConstants.app_settings
									.get("app_std_title_table_size"))
							.floatValue());
		}
		// This colour is overwritten for each row type in setCustomViews, as is the subtitle
		// colour below.
		holder.title
				.setTextColor(Color
						.parseColor("#"
								+ IPreferenceConstants.app_settings
										.get("app_std_title_table_color")));
		// subtitle
		if (IPreferenceConstants.app_settings
				.containsKey("app_std_subtitle_table_font_android")) {
			Typeface tvSubtitleTypeface = Typeface.createFromAsset(mContext
					.getAssets(),
					"fonts/"
							+ IPreferenceConstants.app_settings
									.get("app_std_subtitle_table_font_android"));
			holder.subtitle.setTypeface(tvSubtitleTypeface);
		}
		if (IPreferenceConstants.app_settings
				.containsKey("app_std_subtitle_table_size")) {
			holder.subtitle
					.setTextSize(Float
							.valueOf(IPreferenceConstants.app_settings
									.get("app_std_subtitle_table_size"))
							.floatValue());
		}
		holder.subtitle
				.setTextColor(Color
						.parseColor("#"
								+ IPreferenceConstants.app_settings
										.get("app_std_subtitle_table_color")));
		// area
		if (IPreferenceConstants.app_settings
				.containsKey("app_std_label_table_font_android")) {
			Typeface tvHeaderTypeface = Typeface.createFromAsset(context
					.getAssets(),
					"fonts/"
							+ IPreferenceConstants.app_settings
									.get("app_std_label_table_font_android"));
			holder.area.setTypeface(tvHeaderTypeface);
		}
		// set margins
		int right_margin = 0;
		int left_margin = 0;
		// When app_std_table_full_width is 'NO' (any case), 20 is added to the right margin and 22
		// to the left; otherwise 5 is added to each. A left margin of 10 becomes 32 or 15. An
		// absent margin key leaves that margin at 0 with nothing added.
		if (IPreferenceConstants.app_settings
				.containsKey("app_std_table_full_width")
				&& IPreferenceConstants.app_settings
						.get("app_std_table_full_width").equalsIgnoreCase("NO")) {
			if (IPreferenceConstants.app_settings
					.containsKey("app_std_table_row_right_margin_android")) {
				right_margin = Integer
						.valueOf(
								IPreferenceConstants.app_settings
										.get("app_std_table_row_right_margin_android"))
						.intValue() + 20;
			}
			if (IPreferenceConstants.app_settings
					.containsKey("app_std_table_row_left_margin_android")) {
				left_margin = Integer
						.valueOf(
								IPreferenceConstants.app_settings
										.get("app_std_table_row_left_margin_android"))
						.intValue() + 22;
			}
		} else {
			if (IPreferenceConstants.app_settings
					.containsKey("app_std_table_row_right_margin_android")) {
				right_margin = Integer
						.valueOf(
								IPreferenceConstants.app_settings
										.get("app_std_table_row_right_margin_android"))
						.intValue() + 5;
			}
			if (IPreferenceConstants.app_settings
					.containsKey("app_std_table_row_left_margin_android")) {
				left_margin = Integer
						.valueOf(
								IPreferenceConstants.app_settings
										.get("app_std_table_row_left_margin_android"))
						.intValue() + 5;
			}
		}
		// setup imageview size
		RelativeLayout.LayoutParams pictureParams = new RelativeLayout.LayoutParams(
				Math.round(Integer.parseInt(IPreferenceConstants.app_settings
						.get("app_std_table_row_image_width"))
						* mDensity),
				Math.round(Integer.parseInt(IPreferenceConstants.app_settings
						.get("app_std_table_row_image_height"))
						* mDensity));
		// The left margin insets the picture, while the right margin goes to the disclosure icon
		// instead.
		pictureParams.setMargins(left_margin, 5, 5, 5);
		holder.smallpic.setLayoutParams(pictureParams);
		RelativeLayout.LayoutParams disclosureParams = (RelativeLayout.LayoutParams) holder.disclosureIcon
				.getLayoutParams();
		disclosureParams.setMargins(10, 0, right_margin, 0);
		holder.disclosureIcon.setLayoutParams(disclosureParams);
		// setCustomViews and bindView read this holder back from the tag.
		v.setTag(holder);

		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The base binding sets the mapped column text first, so the uppercase step and the
		// empty-area check below see this row's values.
		super.bindView(view, context, cursor);
		// Get the state
		ViewHolder holder = (ViewHolder) view.getTag();
		// Set uppercase
		if (IPreferenceConstants.app_settings
				.containsKey("app_std_title_table_uppercase")
				&& IPreferenceConstants.app_settings
						.get("app_std_title_table_uppercase").equalsIgnoreCase(
								"YES")) {
			holder.title.setText((holder.title.getText().toString())
					.toUpperCase());
		}
		// hide area icon if not present
		if (holder.area.getText().toString().length() == 0) {
			holder.areaIcon.setVisibility(View.GONE);
		} else {
			holder.areaIcon.setVisibility(View.VISIBLE);
		}
		String imageUrl = "";
		// A non-empty image name yields a URL built from the user id, a size segment such as
		// '90x90c' taken from the same density-scaled dimensions as newView, and the file name.
		if (cursor.getString(cursor.getColumnIndex("image")).length() > 0) {
			String imageSize = String
					.valueOf((Math.round(Integer
							.parseInt(IPreferenceConstants.app_settings
									.get("app_std_table_row_image_width"))
							* mDensity)))
					+ "x"
					+ String.valueOf(Math.round(Integer
							.parseInt(IPreferenceConstants.app_settings
									.get("app_std_table_row_image_height"))
							* mDensity)) + "c";
			imageUrl = "http://cdn.rowimages.example/" + AppMain.mUserId + "/"
					+ imageSize;
			imageUrl = imageUrl + "/"
					+ cursor.getString(cursor.getColumnIndex("image"));
			// need to set the bg value because the view is reused
			if (!IPreferenceConstants.app_settings
					.get("app_std_img_border_color").equals("clear")) {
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
		// With an empty URL the loader shows default_icon. Loaded images are cached on disc and
		// decoded with power-of-two downsampling.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_icon).cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		imageLoader.displayImage(imageUrl, holder.smallpic, options,
				new ImageLoadingListener() {
					public void onLoadingStarted(String imageUri, View view) {
					}

					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					}

					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}
}
