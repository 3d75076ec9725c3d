/*
 * Shows a three-level drill-down list of administrative areas, then job titles within the chosen
 * area, then members, where each level is this same activity relaunched with a "type" extra plus
 * the selections made so far. onCreate styles the navbar, table header and list from
 * IPreferenceConstants.app_settings, starts a MembersListRestAsyncTask and shows a progress
 * dialog. The task builds the request URL from the level and selections, parses the JSON reply
 * with Gson into mItems, and then either binds an adapter and reveals the list or shows an error
 * dialog. The item click listener reads mItems to open the next level, or, at the member level, a
 * store page.
 */
package com.veldevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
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
import com.google.gson.reflect.TypeToken;
import com.veldevan.json.MembersListJsonContainerLevel1;
import com.veldevan.json.MembersListJsonContainerLevel3;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Collection;

public class MembersListViewActivity extends Activity {

	/**
	 * Current level and the selections that led to it; at the first level administrative_area1 and
	 * job_title stay null.
	 */
	String type, administrative_area1, job_title;
	private ProgressDialog mProgressDialog;
	private ListView mListView;
	/**
	 * Parsed rows shared by parseJson, the adapter and the click listener; elements are
	 * MembersListJsonContainerLevel1 at the first two levels and MembersListJsonContainerLevel3 at
	 * the member level.
	 */
	private Object[] mItems;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// SET THE UI LAYOUT
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_galleries_view_controller);

		// READ THE LIST LEVEL FROM THE INTENT, DEFAULT TO THE FIRST LEVEL
		if ( getIntent().getStringExtra("type") != null && 
				!getIntent().getStringExtra("type").equals("")) {
			// A non-empty "type" extra means a previous level launched this screen, so the
			// selections it passed are read too.
			type = getIntent().getStringExtra("type");
			administrative_area1 = getIntent().getStringExtra("administrative_area1");
			job_title = getIntent().getStringExtra("job_title");
		} else {
			// With no usable extra this is the first level, and no selection fields are set.
			type = "get_administrative_area1";
		}

		// START THE ASYNC THREAD AND LOAD THE JSON DATA
		new MembersListRestAsyncTask(AppMain.mUserId, type).execute();
		// This dialog is dismissed in onPostExecute on both outcomes, and again in onDestroy.
		mProgressDialog = ProgressDialog.show(this, "",
				getResources().getString(R.string.std_loading_text), true);

		// HEADER CONTAINER CALCULATION
		LinearLayout headerContainer = (LinearLayout) findViewById(R.id.video_galleries_header_container);
		float density = getResources().getDisplayMetrics().density;
		// Only navbar heights above 44 resize the header, scaled by 1.5 times the density; for
		// example height 50 at density 2 gives Math.round(50 * 3) = 150 pixels.
		if (Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) > 44) {
			RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();
			headerParams.height = Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height")) * (density + density/2));
			headerContainer.setLayoutParams(headerParams);
		}
		View header = getLayoutInflater().inflate(R.layout.navbar, null);

		// SETUP HEADER BACKGROUND
		BitmapDrawable navbarBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings
				.get("app_std_navbar_image_bg"), getApplicationContext());
		// The result of Utilities.getImage is cast to BitmapDrawable, so the configured navbar
		// image must produce a bitmap drawable.
		header.setBackgroundDrawable(navbarBg);

		// Calculate Tint Color
		int tintColor = Color.parseColor("#" + IPreferenceConstants.app_settings
				.get("app_std_android_menu_tint_color"));	

		// HIDE THE THIRD BUTTON
		LinearLayout mSep3 = (LinearLayout) header.findViewById(R.id.sep_3);
		// The navbar layout's third slot is not used on this screen.
		mSep3.setVisibility(View.GONE);

		// REFRESH BUTTON ( CUSTOM SETUP )
		ImageButton mRefreshButton = (ImageButton) header.findViewById(R.id.btn_refresh);
		mRefreshButton.setColorFilter(tintColor);
		mRefreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh refetches the same level with the same selections; a successful run
				// replaces mItems and sets a new adapter.
				mProgressDialog = ProgressDialog.show(MembersListViewActivity.this, "",
						getResources().getString(R.string.std_loading_text), true);
				// The refresh task reads the type field, so it always reloads the level this
				// screen was opened at.
				new MembersListRestAsyncTask(AppMain.mUserId, type).execute();
			}
		});
		headerContainer.addView(header);

		// STANDARD LOGO FOR THE HEADER
		ImageView logoContainer = (ImageView) header.findViewById(R.id.logo_container);
		Drawable logoImg = Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"), getApplicationContext());

		// THIS IS ONLY FOR SMALL DEVICES
		if (density < 1){
			// On low-density screens the logo gets a fixed width of 119 pixels and a wrapped
			// height.
			RelativeLayout.LayoutParams logoViewLayout = (RelativeLayout.LayoutParams) logoContainer.getLayoutParams();
			logoViewLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			logoViewLayout.width = 119;
			logoContainer.setLayoutParams(logoViewLayout);
		}
		logoContainer.setImageDrawable(logoImg);

		// SETUP THE VIEW CONTROLLER
		LinearLayout mainContainer = (LinearLayout) findViewById(R.id.video_galleries_body_container);
		ImageView backgroundContainer = (ImageView) findViewById(R.id.background_container);

		BitmapDrawable containerBg;

		// SETUP CUSTOM BACKGROUND IMAGE
		if ( IPreferenceConstants.app_settings.containsKey("app_custom_videogalleries_bg") ) {
			containerBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings
					.get("app_custom_videogalleries_bg"), 
					getApplicationContext());
		} else {
			containerBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("main_bg"), getApplicationContext());
		}
		backgroundContainer.setImageDrawable(containerBg);
		backgroundContainer.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// <TABLE HEADER SETUP>
		// table header padding
		int headerLeftMargin = 0;

		// CUSTOM TABLE HEADER LEFT MARGIN
		if ( IPreferenceConstants.app_settings.containsKey("app_std_table_header_left_margin") ) {
			// The configured margin is applied as left padding on the title text.
			headerLeftMargin = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_header_left_margin"));
		}

		// TABLE HEADER
		LinearLayout tableHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.cc_table_header, null);
		tableHeader.setGravity(Gravity.CENTER_VERTICAL);

		// TABLE HEADER TITLE
		TextView tvHeaderTitle = (TextView) tableHeader.findViewById(R.id.table_title_header);
		tvHeaderTitle.setPadding(headerLeftMargin, 0, 0, 0);

		// CHECK IF THE TITLE HEADER HAVE TO BE CENTERED
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_aling_center") && IPreferenceConstants.app_settings.get("app_std_title_header_aling_center").equalsIgnoreCase("YES")){
			// Centering happens only when the setting is present and equals "YES" in any case;
			// otherwise the title is left-aligned.
			tvHeaderTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		} else {
			tvHeaderTitle.setGravity(Gravity.LEFT);
		}

		// TITLE COLOR
		tvHeaderTitle.setTextColor(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_title_header_color")));

		// THE TITLE HAVE TO BE UPPERCASE ?!
		if (IPreferenceConstants.app_settings.containsKey("app_std_title_header_uppercase") && IPreferenceConstants.app_settings.get("app_std_title_header_uppercase").equalsIgnoreCase("YES")){
			// The uppercase setting changes only the displayed text, not the stored setting.
			tvHeaderTitle.setText(IPreferenceConstants.app_settings.get("app_std_members_view_title").toUpperCase());
		} else {
			tvHeaderTitle.setText(IPreferenceConstants.app_settings.get("app_std_members_view_title"));
		}

		// SETUP TITLE HEADER FONT
		if ( IPreferenceConstants.app_settings.containsKey("app_std_title_header_font_android") ) {
			Typeface tvHeaderTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + IPreferenceConstants.app_settings.get("app_std_title_header_font_android"));
			tvHeaderTitle.setTypeface(tvHeaderTypeface);
		}

		// SETUP CUSTOM TITLE HEADER SIZE
		if ( IPreferenceConstants.app_settings.containsKey("app_std_title_header_size") ) {
			tvHeaderTitle.setTextSize(Float.valueOf(IPreferenceConstants.app_settings.get("app_std_title_header_size")));
		}

		// HEADER COLOR ( USED FOR THE SOLID TABLE HEADER BACKGROUND )
		int header_color = Color.TRANSPARENT;

		// THIS IS THE PART WHERE YOU DETECT IF THE COLOR IS NOT TRANSPARENT
		if (!IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear")) {
			// Color settings are hex strings without the '#', and the literal "clear" means
			// transparent.
			header_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_header_color"));
		}

		// SETUP THE TABLE HEADER BACKGROUND IMAGE
		if ( IPreferenceConstants.app_settings.containsKey("app_std_table_header_image_bg") && IPreferenceConstants.app_settings.get("app_std_table_header_image_bg").length() > 1 ) {
			// INSTANTIATE THE BACKGROUND IMAGE
			BitmapDrawable tblHeaderBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings
					.get("app_std_table_header_image_bg"), 
					getApplicationContext());
			// The table header image is applied only when the setting holds more than one
			// character.
			tableHeader.setBackgroundDrawable(tblHeaderBg);
		}

		// SETUP THE CORNERS IF THE TABLE IS NOT FULL WIDTH
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES") ) {
			// In the boxed (not full width) layout, a "clear" header color keeps the image
			// background, while any other color replaces it with a rounded colored shape.
			if (IPreferenceConstants.app_settings.get("app_std_header_color").toLowerCase().equals("clear")) {
				// SETUP TRANSPARENT COLOR
				tableHeader.setBackgroundColor(Color.TRANSPARENT);					
				// SETUP BACKGROUND BITMAP
				BitmapDrawable tblHeaderBg = (BitmapDrawable) Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_table_header_image_bg"), getApplicationContext());
				tableHeader.setBackgroundDrawable(tblHeaderBg);
			} else {
				// The radii array holds x/y pairs per corner starting at top-left and going
				// clockwise, so only the two top corners get radius 10 and the bottom stays
				// square.
				RoundRectShape thRect = new RoundRectShape(new float[] { 10, 10, 10, 10, 0, 0, 0, 0 }, null, null);
				// The header color is passed for both color arguments, with 2 as the last
				// argument.
				ShapeDrawable thBg = new CustomShapeDrawable(thRect, header_color, header_color, 2);
				tableHeader.setBackgroundDrawable(thBg);
			}
		}
		// </TABLE HEADER SETUP>


		// <LIST VIEW SETUP>
		// INSTANTIATE THE LIST VIEW
		mListView = new ListView(this);
		// A fixed id lets the list be found by id in the view hierarchy.
		mListView.setId(R.id.members_list_view);
		mListView.setHeaderDividersEnabled(false);

		// GET THE ROW SPACIFICATIONS
		int rowSpace = 1;
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_space")){
			// The row space setting becomes the divider height in pixels, defaulting to 1.
			rowSpace = Integer.parseInt(IPreferenceConstants.app_settings.get("app_std_table_row_space"));
		}

		// SEPARATOR COLOR
		if (IPreferenceConstants.app_settings.containsKey("app_std_table_row_separator_color")) {
			// "clear" or a missing separator setting both produce a transparent divider, which
			// still takes up rowSpace pixels.
			if (IPreferenceConstants.app_settings.get("app_std_table_row_separator_color").toLowerCase().equals("clear")) { 
				ColorDrawable dividerColor = new ColorDrawable(Color.TRANSPARENT);
				mListView.setDivider(dividerColor);
			}
			else {
				ColorDrawable dividerColor = new ColorDrawable(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_table_row_separator_color")));
				mListView.setDivider(dividerColor);
			}
		} else {
			// NO SEPARATOR COLOR GIVEN: USE A TRANSPARENT DIVIDER
			ColorDrawable dividerColor = new ColorDrawable(Color.TRANSPARENT);
			mListView.setDivider(dividerColor);
		}
		mListView.setDividerHeight(rowSpace);

		// SETUP LIST VIEW LAYOUT
		LinearLayout.LayoutParams videoGalleriesListViewLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		// LIST VIEW MARGINS
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")){
			// The boxed layout insets the list 10 pixels on three sides, leaving the bottom at
			// zero.
			videoGalleriesListViewLayout.setMargins(10, 10, 10, 0);
			mListView.setPadding(1, 1, 1, 3);
		}
		else {
			videoGalleriesListViewLayout.setMargins(0, 15, 0, 0);
			mListView.setPadding(0, 0, 0, 0);
		}

		// SETUP LIST VIEW SCROLLING AND HEADER
		mListView.setScrollingCacheEnabled(false);
		// The table header is added as a non-selectable header view, so it sits at list position 0
		// and data rows start at position 1.
		mListView.addHeaderView(tableHeader, null, false);

		// CACHE COLOR TO 0
		mListView.setCacheColorHint(Color.TRANSPARENT);

		// SETUP THE STYLE AND THE CORNERS
		if (!IPreferenceConstants.app_settings.get("app_std_table_full_width").toUpperCase().equals("YES")){
			// BOX BORDER COLOR
			int box_border_color = Color.TRANSPARENT;
			// THIS IS THE PART WHERE YOU DETECT IF THE COLOR IS NOT TRANSPARENT
			if (!IPreferenceConstants.app_settings.get("app_std_box_border_color").toLowerCase().equals("clear")) {
				box_border_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_box_border_color"));
			}

			// BG LIST VIEW COLOR
			int bg_table_color = Color.TRANSPARENT;
			// THIS IS THE PART WHERE YOU DETECT IF THE COLOR IS NOT TRANSPARENT
			if (!IPreferenceConstants.app_settings.get("app_std_bg_table_color").toLowerCase().equals("clear")) {
				bg_table_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_bg_table_color"));
			} 

			RoundRectShape lvRect = new RoundRectShape(new float[] { 10, 10, 10, 10, 0, 0, 0, 0 }, null, null);
			// Table fill and border colors, each possibly transparent, are handed to the same
			// custom shape with top-rounded corners as the header.
			ShapeDrawable lvBg = new CustomShapeDrawable(lvRect, bg_table_color, box_border_color, 2);
			mListView.setBackgroundDrawable(lvBg);
		}
		else {
			mListView.setBackgroundColor(Color.TRANSPARENT);
		}
		// A zero fading-edge length means no fade is drawn at the scroll edges.
		mListView.setFadingEdgeLength(0);


		// LIST VIEW ITEM CLICK LISTENER
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// CALL THE DIFFERENT SECTION BASED ON THE PREVIOUS SELECTION
				if (type.equals("get_administrative_area1")){
					//get_job_title
					Intent intent = new Intent(MembersListViewActivity.this, MembersListViewActivity.class);
					intent.putExtra("type", "get_job_title");
					// position-1 undoes the header offset: tapping the first data row gives
					// position 1 and reads mItems[0], whose name becomes the next level's area.
					intent.putExtra("administrative_area1",((MembersListJsonContainerLevel1)mItems[position-1]).name);
					startActivity(intent);
				} else if (type.equals("get_job_title")){
					//get_members_list
					Intent intent = new Intent(MembersListViewActivity.this, MembersListViewActivity.class);
					intent.putExtra("type", "get_members_list");
					intent.putExtra("administrative_area1", administrative_area1);
					// The area already chosen is forwarded unchanged, and the tapped row's name
					// becomes the job title for the member level.
					intent.putExtra("job_title",((MembersListJsonContainerLevel1)mItems[position-1]).name);
					startActivity(intent);
				} else if (type.equals("get_members_list")){
					//show_app_page
					String playUrl = ((MembersListJsonContainerLevel3)mItems[position-1]).play_url;
					// Members with no play_url do nothing when tapped.
					if ( playUrl == null || playUrl.equals("") ) {
					} else {
						// The app id is the text after the first '='; for
						// ".../details?id=com.example.app" it is "com.example.app", and a URL
						// without '=' gives indexOf -1, so the whole string is kept.
						String appName = playUrl.substring(playUrl.indexOf("=") + 1);	
						try {
							// The market: scheme is tried first, and the web store URL is used
							// only when no activity handles it.
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + appName)));
						} catch (ActivityNotFoundException anfe) {
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
						}
					}
				}
			}
		});

		Spinner spinner = (Spinner) header.findViewById(R.id.spinner_filter);
		// This screen does not use the navbar's filter spinner.
		spinner.setVisibility(View.GONE);

		// THE LIST HAVE TO BE WRAPED TO THE CONTAINED
		videoGalleriesListViewLayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		// The height is switched to WRAP_CONTENT here, after the margins were set, so the list box
		// only grows as tall as its rows.
		mListView.setLayoutParams(videoGalleriesListViewLayout);
		// The list stays hidden until onPostExecute has data to show.
		mListView.setVisibility(View.GONE);

		// ADD THE LIST VIEW TO THE BODY CONTAINER
		mainContainer.addView(mListView);

		// </LIST VIEW SETUP>
	} 

	@Override
	protected void onStart() {
		// Flurry sessions are opened and closed in onStart and onStop, so each visible period of
		// the screen counts as one session.
		super.onStart();

		// Flurry analytics
		FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	}

	@Override
	protected void onStop() {
		super.onStop();	
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed before the activity is torn down.
		mProgressDialog.dismiss();
		super.onDestroy();
	}


	/**
	 * Supplies the request URL and JSON parsing to RestAsyncTask and handles its Boolean result,
	 * writing rows into the enclosing activity's mItems.
	 */
	private class MembersListRestAsyncTask extends RestAsyncTask {

		String mType;

		MembersListRestAsyncTask(String userId, String type) {
			super(MembersListViewActivity.this, userId);
			// The level is copied at construction, so the URL, the parser and the adapter all
			// agree on the level the task was started for.
			mType = type;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On failure the progress dialog closes and an error dialog is built whose OK button
			// finishes this screen.
			if (!result) {
				mProgressDialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MembersListViewActivity.this);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(getResources().getString(R.string.std_error_title));
				builder.setMessage(getResources().getString(R.string.std_error_connection_message));
				builder.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				AlertDialog alert = builder.create();
				// The dialog is not shown once the activity is finishing.
				if (!isFinishing()) alert.show();
			} else {
				// SETUP THE CURSOR ADAPTER TO THE DATA STRUCTURE
				mListView.setAdapter(new MembersListCursorAdapter(getApplicationContext(), mItems, mType));
				mListView.setVisibility(View.VISIBLE);
				mProgressDialog.dismiss();
			}

		}

		@Override
		String setupRequest() {
			// VARIABLE THAT WILL CONTAIN THE REQUEST
			String request = "";

			// The area is URL-encoded as UTF-8, so "New York" becomes "New+York"; a null area
			// leaves an empty string.
			String encodedAdministrativeArea = "";
			if (administrative_area1 != null) {
				try {
					encodedAdministrativeArea = URLEncoder.encode(administrative_area1, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}

			// Unlike the area, a null job title stays null; it is only sent in the member-level
			// request, which the second level never builds.
			String encodedJobTitle = job_title;
			if (job_title != null) {
				try {
					encodedJobTitle = URLEncoder.encode(job_title, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}

			// SETUP THE REQUEST URI
			if (mType.equals("get_administrative_area1")) {
				// GET ADMINISTRATIVE AREA 1			
				request = mBaseUri + "/getmemberslist.php?userid="+AppMain.mUserId + "&type=" + mType;
			} else if (mType.equals("get_job_title")) {
				// GET JOB TITLE
				request = mBaseUri + "/getmemberslist.php?userid="+AppMain.mUserId + "&type=" + mType + "&" + "administrative_area1=" + encodedAdministrativeArea;	 
			} else {
				// GET MEMBERS LIST
				request = mBaseUri + "/getmemberslist.php?userid="+AppMain.mUserId + "&type=" + mType + "&" + "administrative_area1=" + encodedAdministrativeArea + "&job_title=" + encodedJobTitle;	 
			}				

			// The first level sends only userid and type, the job title level adds the area, and
			// any other type sends both area and job title, all under mBaseUri.
			return request;
		}

		@Override
		boolean parseJson(String response) {
			boolean success = false;

			// Any exception, such as malformed JSON or a null result from an empty response
			// reaching toArray, makes the method return false and triggers the error dialog.
			try {
				Gson gson = new Gson();

				// The first two levels share the same row shape, so they use one Gson collection
				// type.
				if (mType.equals("get_administrative_area1") 
						|| mType.equals("get_job_title") ) {
					// PARSE JSON
					Type collectionType = new TypeToken<Collection<MembersListJsonContainerLevel1>>(){}.getType();
					Collection<MembersListJsonContainerLevel1> jsonItems = gson.fromJson(response, collectionType);

					// GET THE ARRAY TO INSERT INTO THE LIST VIEW
					mItems = jsonItems.toArray();
				}  
				// The member level parses into MembersListJsonContainerLevel3.
				if (mType.equals("get_members_list")) {
					// PARSE JSON
					Type collectionType = new TypeToken<Collection<MembersListJsonContainerLevel3>>(){}.getType();
					Collection<MembersListJsonContainerLevel3> jsonItems = gson.fromJson(response, collectionType);

					// GET THE ARRAY TO INSERT INTO THE LIST VIEW
					mItems = jsonItems.toArray();
				} 

				// A type matching neither branch leaves mItems unchanged and still returns true.
				success = true;
			} catch (Exception e) {
				Log.e("MakeItApp", "MembersListRestAsyncTask parseJson : " + e.toString());
				success = false;
			}

			return success;
		}	
	}
}
