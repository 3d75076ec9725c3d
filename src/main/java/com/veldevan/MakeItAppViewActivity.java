/*
 * Shows a credits web page under the same settings-styled navbar used by the locations screen,
 * with the refresh button, category spinner and third separator hidden. The page address comes
 * from app_std_credits_page_url; without that key the WebView loads nothing. A page load error
 * shows a short toast, and onStart and onStop bracket an analytics session.
 */
package com.veldevan;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

public class MakeItAppViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_it_app);

		LinearLayout headerContainer = (LinearLayout) findViewById(R.id.generic_header_container);

		float density = getResources().getDisplayMetrics().density;


		// Same 1.5 × density scaling as the locations screen, but here the header container's
		// parent must be a LinearLayout for the cast to succeed.
		if(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height"))>44)
		{

			LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
			headerParams.height = Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height"))*(density+(density/2)));
			headerContainer.setLayoutParams(headerParams);


		}

		View header = getLayoutInflater().inflate(R.layout.navbar, null);

		BitmapDrawable navbarBg=(BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"),getApplicationContext());
		header.setBackgroundDrawable(navbarBg);

		
		LinearLayout mSep3 = (LinearLayout) header.findViewById(R.id.sep_3);

		Spinner mCategoryFilter = (Spinner) header.findViewById(R.id.spinner_filter);

		ImageButton btnRefresh=(ImageButton)header.findViewById(R.id.btn_refresh);

		btnRefresh.setVisibility(View.GONE);
		
		mCategoryFilter.setVisibility(View.GONE);
		
		mSep3.setVisibility(View.GONE);

		headerContainer.addView(header);

		ImageView logoContainer = (ImageView) header.findViewById(R.id.logo_container);

		Drawable logoImg=Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"),getApplicationContext());


		// On screens with density below 1, the logo is fixed at 119 pixels wide and its height
		// follows the image.
		if (density < 1){

			RelativeLayout.LayoutParams logoViewLayout = (RelativeLayout.LayoutParams) logoContainer.getLayoutParams();
			logoViewLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			logoViewLayout.width = 119;
			logoContainer.setLayoutParams(logoViewLayout);

		}

		logoContainer.setImageDrawable(logoImg);


		WebView webView = (WebView) findViewById(R.id.web_view);
		// Setting a WebViewClient keeps link navigation inside this WebView; every load error
		// shows the same toast whatever the errorCode.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(MakeItAppViewActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
			}
		});
		
		if (IPreferenceConstants.app_settings.containsKey("app_std_credits_page_url")){

			webView.loadUrl(IPreferenceConstants.app_settings.get("app_std_credits_page_url"));
			
		}
	}
	
	
	
	
	
	
   	@Override
	protected void onStart() {
	    super.onStart();
	    FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	  }

	  @Override
	protected void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	  }
	
	
}
