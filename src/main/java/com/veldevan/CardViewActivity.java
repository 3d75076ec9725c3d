/*
 * Shows a web page whose URL comes from app_settings, under the app's standard header. onCreate
 * sizes and styles the navbar, hides its refresh button, category filter and third separator, and
 * sets the logo. It then loads the card page URL into a WebView that shows a toast on load errors,
 * while onStart and onStop open and close an analytics session.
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

public class CardViewActivity extends Activity 
{
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.make_it_app);

	    LinearLayout mHeaderContainer = (LinearLayout)findViewById(R.id.generic_header_container);
		float scale = getResources().getDisplayMetrics().density;
		
		// The header is enlarged only when the nav bar height setting is above 44, and that
		// setting must parse as an integer.
		if(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height"))>44)
		{
			// The layout params are cast to LinearLayout.LayoutParams here, while the booking
			// screen casts them to RelativeLayout.LayoutParams; the cast must match the header's
			// parent layout or it throws.
			LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
			// For example, a height of 50 on a density of 1.5 gives 50 * 2.25 = 112.5, which
			// rounds to 113 px.
			lps.height = Math.round(Integer.parseInt(IPreferenceConstants.app_settings.get("app_navbar_height"))*(scale/2 + scale));
			mHeaderContainer.setLayoutParams(lps);
		}
		
		View mNavbarView =  this.getLayoutInflater().inflate(R.layout.navbar, null);
		BitmapDrawable navbarDrawable = (BitmapDrawable)Utilities.getImage(IPreferenceConstants.app_settings.get("app_std_navbar_image_bg"), getApplicationContext());
		mNavbarView.setBackgroundDrawable(navbarDrawable);
		
		LinearLayout mSep3 = (LinearLayout)mNavbarView.findViewById(R.id.sep_3);
		Spinner mCategoryFilter = (Spinner)mNavbarView.findViewById(R.id.spinner_filter);
		ImageButton mRefreshButton = (ImageButton)mNavbarView.findViewById(R.id.btn_refresh);
		
		// This screen has no data to refresh or filter, so those navbar controls and their
		// separator are removed from the layout.
		mRefreshButton.setVisibility(View.GONE);
		mCategoryFilter.setVisibility(View.GONE);
		mSep3.setVisibility(View.GONE);
		
		mHeaderContainer.addView(mNavbarView);
		
		ImageView mLogoView = (ImageView)mNavbarView.findViewById(R.id.logo_container);
		Drawable logo = Utilities.getImage(IPreferenceConstants.app_settings.get("app_logo"),getApplicationContext());
		// On screens with a density below 1, the logo is fixed at 119 px wide and its height wraps
		// its content.
		if (scale < 1f)
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLogoView.getLayoutParams();
	    	params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
	    	params.width = 119;
	    	mLogoView.setLayoutParams(params);
		}
		mLogoView.setImageDrawable(logo);
		
		WebView mWebView = (WebView)findViewById(R.id.web_view);
		
		mWebView.setWebViewClient(
			new WebViewClient() 
			{
				@Override
				public void onReceivedError (WebView view, int errorCode, String description, String failingUrl)
				{
					// Shown for any load error reported by the WebView, whatever the error code
					// is.
					Toast.makeText(CardViewActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
				}
			});
		
		// Without this setting nothing is loaded and the WebView stays blank.
		if(IPreferenceConstants.app_settings.containsKey("app_std_card_page_url"))
			mWebView.loadUrl(IPreferenceConstants.app_settings.get("app_std_card_page_url"));		
	}

	@Override
    protected void onStart()
    {
		super.onStart();
		// The session is tied to onStart and onStop, so it covers only the time the screen is
		// visible.
		FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
    }

    @Override
    protected void onStop()
    {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
    
}
