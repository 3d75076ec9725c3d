/*
 * Shows the video galleries stored in the local database as a styled list, with navbar, table
 * header, list dividers and box shapes all driven by the string map
 * IPreferenceConstants.app_settings. onCreate builds the views, binds a cursor over the stored
 * galleries, hides the list, shows a progress dialog and starts a VideoGalleriesRestAsyncTask. The
 * task supplies a request URL and a JSON parser to RestAsyncTask, applies the parsed inserts,
 * updates and deletes to the database, and its onPostExecute either rebinds a fresh cursor and
 * shows the list or shows an error alert. The refresh button reruns the same task, and tapping a
 * row opens VideoGalleryViewActivity for that gallery.
 */
package com.veldevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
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
import com.veldevan.json.VideoGalleriesJsonContainer;

public class VideoGalleriesViewActivity extends Activity {
	/**
	 * Shared by onCreate, the click listener and the task, which swaps its adapter after each
	 * sync.
	 */
	private ListView mListView;
	private DatabaseHelper mDatabaseHelper;
	/**
	 * Reassigned on every load or refresh; onPostExecute dismisses whichever dialog was shown
	 * last.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so each visible period of the activity is one
		// analytics session.
		FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	}

	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDatabaseHelper = DatabaseHelper
				.getInstance(VideoGalleriesViewActivity.this);

		setContentView(R.layout.video_galleries_view_controller);
		TextView mTVViewTitle;

		LinearLayout mHeaderContainer = (LinearLayout) findViewById(R.id.video_galleries_header_container);

		// Inserimento navbar come header della view
		float scale = getResources().getDisplayMetrics().density;
		// Heights of 44 or less keep the layout's own height; larger values are scaled by 1.5
		// times the density, e.g. 50 at density 2.0 gives 50 * 3 = 150 px. The setting must parse
		// as an integer.
		if (Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) > 44) {
			RelativeLayout.LayoutParams mRlp = (RelativeLayout.LayoutParams) mHeaderContainer
					.getLayoutParams();
			mRlp.height = Math.round(Integer.parseInt(IPreferenceConstants.app_settings
					.get("app_navbar_height"))
					* (scale + scale / 2));
			mHeaderContainer.setLayoutParams(mRlp);
		}

		View mHeader = getLayoutInflater().inflate(R.layout.navbar, null);
		BitmapDrawable mNavBg = (BitmapDrawable) Utilities.getImage(
				IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"), getApplicationContext());
		mHeader.setBackgroundDrawable(mNavBg);

		int mColorTint = Color
				.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color"));

		LinearLayout mSep3 = (LinearLayout) mHeader.findViewById(R.id.sep_3);
		mSep3.setVisibility(View.GONE);

		ImageButton mButtonRefresh = (ImageButton) mHeader
				.findViewById(R.id.btn_refresh);
		mButtonRefresh.setColorFilter(mColorTint);
		mHeaderContainer.addView(mHeader);

		ImageView mImageContainer = (ImageView) mHeader
				.findViewById(R.id.logo_container);
		BitmapDrawable mImg = (BitmapDrawable) Utilities.getImage(
				IPreferenceConstants.app_settings.get("app_logo"), getApplicationContext());
		// On screens with density below 1 the logo gets a fixed width of 119 px with wrapped
		// height.
		if (scale < 1.0f) {
			RelativeLayout.LayoutParams mRLLP = (RelativeLayout.LayoutParams) mImageContainer
					.getLayoutParams();
			mRLLP.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			mRLLP.width = 119;
			mImageContainer.setLayoutParams(mRLLP);
		}
		mImageContainer.setImageDrawable(mImg);

		// Same button as mButtonRefresh, looked up again to attach the refresh handler.
		ImageButton mRefreshButton = (ImageButton) mHeader
				.findViewById(R.id.btn_refresh);

		LinearLayout mBodyContainer = (LinearLayout) findViewById(R.id.video_galleries_body_container);
		ImageView mImageBGContainer = (ImageView) findViewById(R.id.background_container);
		BitmapDrawable mBG;
		// A custom gallery background wins; otherwise the shared main_bg image is used.
		if (IPreferenceConstants.app_settings.containsKey("app_custom_videogalleries_bg"))
			mBG = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings
					.get("app_custom_videogalleries_bg"), getApplicationContext());
		else
			mBG = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings
					.get("main_bg"), getApplicationContext());

		mImageBGContainer.setImageDrawable(mBG);
		mImageBGContainer.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Raw pixels, not scaled by density; 0 when the setting is absent.
		int mPaddingLeftPX = 0;
		if (IPreferenceConstants.app_settings
				.containsKey("app_std_table_header_left_margin"))
			mPaddingLeftPX = Integer.parseInt(IPreferenceConstants.app_settings
					.get("app_std_table_header_left_margin"));

		// Costruisco l'header
		LinearLayout mTableHeader = 
				(LinearLayout) getLayoutInflater().inflate(R.layout.cc_table_header,
						null);
		mTableHeader.setGravity(Gravity.CENTER_VERTICAL);
		mTVViewTitle = (TextView) mTableHeader.findViewById(R.id.table_title_header);
		mTVViewTitle.setPadding(mPaddingLeftPX, 0, 0, 0);

		// Only "YES" in any case centres the title; a missing key or any other value left-aligns
		// it.
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_aling_center")
				&& IPreferenceConstants.app_settings.get("app_std_title_header_aling_center").equalsIgnoreCase(
					"YES"))
			mTVViewTitle.setGravity(Gravity.CENTER);
		else
			mTVViewTitle.setGravity(Gravity.LEFT);

		mTVViewTitle.setTextColor(Color.parseColor("#"
				+ IPreferenceConstants.app_settings.get("app_std_title_header_color")));

		// The title is upper-cased only when the key exists and equals "YES" ignoring case.
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_uppercase"))
			if (IPreferenceConstants.app_settings.get("app_std_title_header_uppercase").equalsIgnoreCase(
					"YES"))
				mTVViewTitle.setText(IPreferenceConstants.app_settings.get(
						"app_std_videogallery_view_title").toUpperCase());
			else
				mTVViewTitle.setText(IPreferenceConstants.app_settings
						.get("app_std_videogallery_view_title"));
		else
			mTVViewTitle.setText(IPreferenceConstants.app_settings
					.get("app_std_videogallery_view_title"));

		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_font_android")) {
			Typeface mTF;
			// Loads the font from assets/fonts/; createFromAsset throws if the named file is
			// missing.
			mTF = Typeface.createFromAsset(getAssets(), "fonts/"
					+ IPreferenceConstants.app_settings.get("app_std_title_header_font_android"));
			mTVViewTitle.setTypeface(mTF);
		}

		// TextView.setTextSize(float) treats the value as scaled pixels.
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_size"))
			mTVViewTitle.setTextSize(Float.valueOf(
					IPreferenceConstants.app_settings.get("app_std_title_header_size")).floatValue());

		// "clear" in any case means transparent; any other value is parsed as a hex colour after
		// "#". app_std_header_color is read without containsKey, so it must be present.
		int color_header_standard = Color.TRANSPARENT;
		if (!IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase()
				.equals("clear"))
			color_header_standard = Color.parseColor("#"
					+ IPreferenceConstants.app_settings.get("app_std_header_color"));

		// Set image bg section header with param app_std_table_header_image_bg
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_header_image_bg"))
			if (IPreferenceConstants.app_settings.get("app_std_table_header_image_bg").length() > 1) {
				BitmapDrawable ibActivities = (BitmapDrawable) Utilities.getImage(
						IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"), getApplicationContext());
				mTableHeader.setBackgroundDrawable(ibActivities);
			}

		// Set background header when app_std_table_full_width is not YES
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase()
				.equals("YES")) {
			// With a clear header colour the header image is set again, this time without the
			// length check.
			if (IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase()
					.equals("clear")) {
				mTableHeader.setBackgroundColor(Color.TRANSPARENT);
				BitmapDrawable ibActivities = (BitmapDrawable) Utilities.getImage(
						IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"), getApplicationContext());
				mTableHeader.setBackgroundDrawable(ibActivities);

			}
			if (!IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase()
					.equals("clear")) {
				// Eight values give x/y radii for top-left, top-right, bottom-right, bottom-left,
				// so only the top corners are rounded by 10 px.
				float[] mRadiusT = { 10.0f, 10.0f, 10.0f, 10.0f, 0.0f, 0.0f,
						0.0f, 0.0f };

				RoundRectShape rrs_table_full = new RoundRectShape(mRadiusT,
						null, null);
				ShapeDrawable sd_table_header = new CustomShapeDrawable(
						rrs_table_full, color_header_standard,
						color_header_standard, 2);
				mTableHeader.setBackgroundDrawable(sd_table_header);
			}
		}

		mListView = new ListView(this);
		mListView.setId(R.id.videogalleries_list_view);
		mListView.setHeaderDividersEnabled(false);
		int mDividerSize = 1;
		// Row spacing becomes the divider height, 1 px by default.
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_space"))
			mDividerSize = Integer.parseInt(IPreferenceConstants.app_settings
					.get("app_std_table_row_space"));

		// No separator colour setting means a transparent divider; "clear" gives the same.
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_separator_color")) {
			if (IPreferenceConstants.app_settings.get("app_std_table_row_separator_color")
					.toLowerCase().equals("clear")) {
				ColorDrawable mColorDrawTRS = new ColorDrawable(
						Color.TRANSPARENT);
				mListView.setDivider(mColorDrawTRS);
			} else {
				ColorDrawable mColorDrawTRS = new ColorDrawable(Color.parseColor("#"
						+ IPreferenceConstants.app_settings
								.get("app_std_table_row_separator_color")));
				mListView.setDivider(mColorDrawTRS);
			}
		} else {
			ColorDrawable mColorDrawTRS = new ColorDrawable(Color.TRANSPARENT);
			mListView.setDivider(mColorDrawTRS);
		}

		mListView.setDividerHeight(mDividerSize);
		LinearLayout.LayoutParams mParamsCCLV;
		mParamsCCLV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		// Boxed mode insets the list 10 px on three sides with a 1 px padding inside the box; full
		// width only adds 15 px of top margin.
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase()
				.equals("YES")) {
			mParamsCCLV.setMargins(10, 10, 10, 0);
			mListView.setPadding(1, 1, 1, 3);
		} else {
			mParamsCCLV.setMargins(0, 15, 0, 0);
			mListView.setPadding(0, 0, 0, 0);
		}

		mListView.setScrollingCacheEnabled(false);
		// The header is added as non-selectable, so it gets no click; rows after it are offset by
		// one in position, which is why the click handler uses id instead.
		mListView.addHeaderView(mTableHeader, null, false);
		// A transparent cache colour hint keeps the background image visible while the list
		// scrolls.
		mListView.setCacheColorHint(Color.TRANSPARENT);

		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase()
				.equals("YES")) {
			int box_border_color = Color.TRANSPARENT;

			if (!IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase()
					.equals("clear"))
				box_border_color = Color.parseColor("#"
						+ IPreferenceConstants.app_settings.get("app_std_box_border_color"));

			int bg_table_color = Color.TRANSPARENT;
			if (!IPreferenceConstants.app_settings.get("app_std_bg_table_color").toLowerCase()
					.equals("clear"))
				bg_table_color = Color.parseColor("#"
						+ IPreferenceConstants.app_settings.get("app_std_bg_table_color"));

			// Same top-only rounding as the header, passing the table colour, box border colour
			// and 2 to CustomShapeDrawable.
			float[] mRadiusT = { 10.0f, 10.0f, 10.0f, 10.0f, 0.0f, 0.0f, 0.0f,
					0.0f };

			RoundRectShape rrs_table_full = new RoundRectShape(mRadiusT,
					null, null);
			ShapeDrawable sd_table = null;
			sd_table = new CustomShapeDrawable(rrs_table_full, bg_table_color,
					box_border_color, 2);
			mListView.setBackgroundDrawable(sd_table);
		} else {
			mListView.setBackgroundColor(Color.TRANSPARENT);
		}

		mListView.setFadingEdgeLength(0);

		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> av, final View v,
							int position, long id) {
						String mUniqueId = "";
						// id is the adapter's row id for the tapped row, unaffected by the header
						// offset. The cursor is assumed to hold that row, since moveToFirst's
						// result is not checked.
						Cursor cs = mDatabaseHelper.getVideoGallery(id);
						cs.moveToFirst();
						mUniqueId = cs.getString(cs.getColumnIndex("uniqueid"));
						cs.close();
						Intent mIntent = new Intent(
								VideoGalleriesViewActivity.this,
								VideoGalleryViewActivity.class);
						// The gallery's uniqueid, not its row id, is passed to the next activity
						// under "Gid".
						mIntent.putExtra("Gid", mUniqueId);
						startActivity(mIntent);
					}
				});

		Spinner mFilterSpinner = (Spinner) mHeader
				.findViewById(R.id.spinner_filter);

		mFilterSpinner.setVisibility(View.GONE);

		// Each tap shows a new progress dialog and starts a new task instance, since an AsyncTask
		// can execute only once.
		mRefreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mProgressDialog = ProgressDialog.show(
						VideoGalleriesViewActivity.this, "",
						getResources().getString(R.string.std_loading_text),
						true);
				new VideoGalleriesRestAsyncTask(AppMain.mUserId).execute();
			}
		});

		// Cached rows are bound at once, but the list stays hidden until the first sync ends; if
		// that sync fails the list remains hidden.
		Cursor mCursor = mDatabaseHelper.getVideoGalleries();
		startManagingCursor(mCursor);

		VideoGalleriesCursorAdapter mAdapter = new VideoGalleriesCursorAdapter(this,
				mCursor);
		mListView.setAdapter(mAdapter);

		mListView.setVisibility(View.GONE);

		mProgressDialog = ProgressDialog.show(VideoGalleriesViewActivity.this, "",
				getResources().getString(R.string.std_loading_text), true);
		new VideoGalleriesRestAsyncTask(AppMain.mUserId).execute();
		// Height becomes wrap-content after the margins were set on the same params object; width
		// stays fill-parent.
		mParamsCCLV.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		mListView.setLayoutParams(mParamsCCLV);
		mBodyContainer.addView(mListView);

	}

	public class VideoGalleriesRestAsyncTask extends RestAsyncTask {
		VideoGalleriesRestAsyncTask(String userId) {
			super(VideoGalleriesViewActivity.this, userId);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On failure only the dialog is dismissed; the adapter and list visibility are left as
			// they were.
			if (result == false) {
				mProgressDialog.dismiss();
				AlertDialog.Builder builder1 = new AlertDialog.Builder(
						VideoGalleriesViewActivity.this);
				builder1.setIcon(android.R.drawable.ic_dialog_alert);
				builder1.setTitle(getResources().getString(R.string.std_error_title));
				builder1.setMessage(getResources().getString(
						R.string.std_error_connection_message));
				builder1.setPositiveButton("OK", null);
				// The alert is skipped when the activity is finishing, when showing a dialog on
				// its window could fail.
				if (!isFinishing()) {
					builder1.create().show();
				}
			} else {
				try {
					// A new cursor is queried so the list reflects the rows parseJson just
					// changed, and it is handed to the activity to manage.
					Cursor mCursor = mDatabaseHelper.getVideoGalleries();
					startManagingCursor(mCursor);
					VideoGalleriesCursorAdapter mAdapter = new VideoGalleriesCursorAdapter(
							getApplicationContext(), mCursor);
					mListView.setAdapter(mAdapter);
					mListView.setVisibility(View.VISIBLE);
					mProgressDialog.dismiss();
				} catch (Exception e) {
					Log.v("VideoGalleriesCursorAdapter", e.getMessage());
					mProgressDialog.dismiss();
				}

				// The list is shown even if rebinding threw, leaving the previous adapter in
				// place.
				mListView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		String setupRequest() {

			// Builds mBaseUri + "/getvideogalleries.php?userid=" + id + "&v=1.1&lastupdate=" +
			// stored stamp; the user id and stamp are appended unencoded, and AppMain.mUserId is
			// read here rather than the constructor argument.
			String requestString = mBaseUri;
			requestString += "/getvideogalleries.php?userid=";
			requestString += AppMain.mUserId;
			requestString += "&v=1.1&lastupdate=";
			String lastUpdate = mDatabaseHelper
					.getLastUpdate("app_videogalleries");
			requestString += lastUpdate;
			return requestString;
		}

		@Override
		boolean parseJson(String json) {
			// Any exception, from Gson or the database calls, turns into false; writes completed
			// before the failure remain, since inserts, updates and deletes run in that order as
			// separate calls.
			boolean result = true;
			try {
				Gson gson = new Gson();
				VideoGalleriesJsonContainer galleriesContainer = gson.fromJson(
						json, VideoGalleriesJsonContainer.class);

				mDatabaseHelper
						.addVideoGalleries(galleriesContainer.insert);
				mDatabaseHelper
						.updateVideoGalleries(galleriesContainer.update);
				mDatabaseHelper
						.deleteVideoGalleries(galleriesContainer.delete);
			} catch (Exception ex) {
				Log.e("MakeItApp", "VideoGalleriesRestAsyncTask parseJson : "
						+ ex.toString());
				result = false;
			}
			return result;
		}
	}
}
