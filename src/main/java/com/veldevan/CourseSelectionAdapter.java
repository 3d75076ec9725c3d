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

/**
 * Adapter of the table of courses selectable for booking.
 *
 */
public class CourseSelectionAdapter extends SimpleCursorAdapter {

	/**
	 * The value "clear", in any case, gives a transparent row. Any other value is read as a hex
	 * color written without the leading '#'.
	 */
	private final ColorDrawable[] rowBackgrounds = new ColorDrawable[] { 
			new ColorDrawable(IPreferenceConstants.app_settings.get("app_std_booking_row_table_color").toLowerCase().equals("clear") ? Color.TRANSPARENT : Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_booking_row_table_color"))),
			new ColorDrawable(IPreferenceConstants.app_settings.get("app_std_booking_row_table_alternate_color").toLowerCase().equals("clear") ? Color.TRANSPARENT : Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_booking_row_table_alternate_color"))) 
		};

	/**
	 * The alpha setting is a fraction from 0 to 1. For example, 0.5 becomes Math.round(127.5) =
	 * 128. Both drawables are shared by every row, so the constructor sets this alpha once on each
	 * of them.
	 */
	private final int rowBackgroundAlpha = Math.round(Float.parseFloat(IPreferenceConstants.app_settings.get("app_std_booking_row_table_alpha")) * 255);
	private final int title_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_booking_row_title_color"));

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private LayoutInflater mInflater;
	private int layoutResource = R.layout.course_selection_row_template;
	private Context mContext;
	private Cursor mCursor;
	private BitmapDrawable disclosureImage;

	private float mDensity;

	/**
	 * Constructor of the adapter.
	 * @param c Source for the adapter.
	 */
	public CourseSelectionAdapter(Context context, Cursor c) {
		// calling parent constructor
		super(context, R.layout.course_selection_row_template, c, new String[] { "name" }, new int[] { R.id.title });

		// initializing variables
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mCursor = c;
		mDensity = context.getResources().getDisplayMetrics().density;

		// setting background transparency
		rowBackgrounds[0].setAlpha(rowBackgroundAlpha);
		rowBackgrounds[1].setAlpha(rowBackgroundAlpha);

		// reading disclosureImage
		disclosureImage = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_arrow_svc_ico"), context);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Even positions get type 0 and odd positions type 1. Any type returned must stay below
		// getViewTypeCount(), which is 2.
		if(position % 2 == 0)
		{
			return 0;
		}
		else
		{
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v;

		// Every later step reads the current row of the shared mCursor, so it must be moved to
		// this position first. A position the cursor cannot reach stops here with an exception.
		if (!mCursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}

		/*
		 * The SimpleCursorAdapter class' implementation of getView() calls newView() to create a new View if there is no cached View to reuse. However, it doesn't
		 * call newView() if the cached View is not null, or bindView() if the cached View is not null or newView didn't return null.
		 * 
		 * setCustomViews() must be called every time getView() is called.
		 */
		if (convertView == null) {
			// There is no cached view, so create a new one by calling newView()
			v = newView(mContext, mCursor, parent);
		} else {
			// Use the cached view
			v = convertView;
		}

		int type = getItemViewType(position);
		// This runs for recycled views as well as new ones, because newView only runs when
		// convertView is null. The background, icon, id and text must be reapplied on each call,
		// or a recycled row keeps the previous row's values.
		setCustomViews(v, type);

		return v;
	}

	/**
	 * Method called by the adapter whenever a row must be set.
	 * @param v The view representing the row.
	 * @param row - The view type of the row to set.
	 */
	private void setCustomViews(View v, int row) {

		// The holder is attached in newView, and every view that reaches this point was created
		// there.
		ViewHolder holder = (ViewHolder)v.getTag();
		holder.title.setTextColor(title_color);

		// tag of the row
		holder.id = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("activity_id")));

		// row background
		if (rowBackgrounds.length > 0) {
			// row is the view type (0 or 1), so even rows use the first color and odd rows use the
			// alternate one. The modulo keeps the index inside the array.
			holder.rowContainer.setBackgroundDrawable(rowBackgrounds[row % rowBackgrounds.length]);
		}

		// row disclosure icon
		holder.disclosureIcon.setImageDrawable(disclosureImage);

		/* The method setText() is called during the bindView() call, so it's
		 * OK not to call it above (so long as bindView() is called). */
		bindView(v, mContext, mCursor);

	}

	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = mInflater.inflate(layoutResource, parent, false);

		ViewHolder holder = new ViewHolder();

		holder.smallpic = (ImageView) v.findViewById(R.id.smallpic);
		holder.title = (TextView) v.findViewById(R.id.title);
		holder.disclosureIcon = (ImageView) v.findViewById(R.id.disclosure_icon);
		holder.rowContainer = (LinearLayout) v.findViewById(R.id.row_layout);

		if (IPreferenceConstants.app_settings.containsKey("app_std_title_table_font_android")) {
			Typeface tvTitleTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_title_table_font_android"));
			holder.title.setTypeface(tvTitleTypeface);
		}

		if (IPreferenceConstants.app_settings.containsKey("app_std_title_table_size")) {
			holder.title.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_table_size")));
		}
		// This color is replaced by title_color in setCustomViews every time a row is shown.
		holder.title.setTextColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_table_color")));

		int left_margin = 0;
		int right_margin = 0;

		if (IPreferenceConstants.app_settings.containsKey("app_std_table_full_width") && IPreferenceConstants.app_settings.get("app_std_table_full_width").equalsIgnoreCase("NO")) {
			if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_right_margin_android")) {
				// When the table is not full width, a right margin setting of 10 gives 30 and a
				// left margin setting of 10 gives 32. In the other branch, both become 15.
				right_margin = Integer.valueOf(IPreferenceConstants.app_settings.get("app_std_table_row_right_margin_android")) + 20;
			}
			if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_left_margin_android")) {
				left_margin = Integer.valueOf(IPreferenceConstants.app_settings.get("app_std_table_row_left_margin_android")) + 22;
			}
		} else {

			if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_right_margin_android")) {
				right_margin = Integer.valueOf(IPreferenceConstants.app_settings.get("app_std_table_row_right_margin_android")) + 5;
			}
			if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_left_margin_android")) {
				left_margin = Integer.valueOf(IPreferenceConstants.app_settings.get("app_std_table_row_left_margin_android")) + 5;
			}

		}

		// The image size settings are in dp and are turned into pixels here. For example, 40 at
		// density 2.0 gives 80 px. The margins below are used as given, with no density scaling.
		RelativeLayout.LayoutParams pictureParams = new RelativeLayout.LayoutParams(Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_image_width")) * mDensity), Math.round(Integer
				.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_image_height")) * mDensity));
		pictureParams.setMargins(left_margin, 5, 5, 5);
		holder.smallpic.setLayoutParams(pictureParams);

		RelativeLayout.LayoutParams disclosureParams = (RelativeLayout.LayoutParams) holder.disclosureIcon.getLayoutParams();
		disclosureParams.setMargins(10, 0, right_margin, 0);
		holder.disclosureIcon.setLayoutParams(disclosureParams);

		v.setTag(holder);

		return v;
	}

	public void bindView(View view, Context context, Cursor cursor) {
		// The parent writes the "name" column into R.id.title, so the uppercasing below must come
		// after this call.
		super.bindView(view, context, cursor);


		ViewHolder holder = (ViewHolder)view.getTag();

		if (IPreferenceConstants.app_settings.containsKey("app_std_title_table_uppercase") && IPreferenceConstants.app_settings.get("app_std_title_table_uppercase").equalsIgnoreCase("YES")) {
			holder.title.setText(holder.title.getText().toString().toUpperCase());
		}

		/* Creating image with dimensions = dimension specified in settings, NOT dimensions of the smallpic imageView! */
		String imageUrl = "";

		if (cursor.getString(cursor.getColumnIndex("image")).length() > 0) {

			// Request the resized image based on the constraints given by the settings
			String imageSize = String.valueOf(Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_image_width")) * mDensity)) + "x"
					+ String.valueOf(Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_image_height")) * mDensity)) + "c";
			imageUrl = "http://cdn.builder-platform.example/" + AppMain.mUserId + "/" + imageSize + "/" + cursor.getString(cursor.getColumnIndex("image"));

			// Only the exact lowercase "clear" skips the border color here.
			if (!IPreferenceConstants.app_settings.get("app_std_img_border_color").equals("clear")) {
				holder.smallpic.setBackgroundColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_img_border_color")));
			} else {
				holder.smallpic.setBackgroundColor(Color.TRANSPARENT);
			}

		} else {

			holder.smallpic.setBackgroundColor(Color.TRANSPARENT);

		}

		// load the image asynchronously into the smallpic imageView
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_icon).cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		imageLoader.displayImage(imageUrl, holder.smallpic, options, new ImageLoadingListener() {

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

		});

	}

	static class ViewHolder {
		ImageView smallpic;
		TextView title;
		ImageView disclosureIcon;
		Integer id;
		LinearLayout rowContainer;

	}
}
