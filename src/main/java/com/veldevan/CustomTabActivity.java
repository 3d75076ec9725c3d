/*
 * Gives tab-based activities a themed tab strip. Three colors from the shared app settings style
 * the tabs: drawTabHost paints every tab with the unselected look and a fixed height, then
 * drawSelectedTab repaints only the current tab with the light fill. As the host's tab-change
 * listener, the class redraws on each switch, and it opens and closes an analytics session around
 * each visible period.
 */
package com.veldevan;

import android.app.TabActivity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.widget.TabHost;

import com.flurry.android.FlurryAgent;

public class CustomTabActivity extends TabActivity implements TabHost.OnTabChangeListener {
	
	/**
	 * Field initializers run when the activity instance is created, so the settings map must
	 * already hold all three color keys as hex digits without the leading '#'.
	 */
	private int light_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_android_light_color"));
	private int dark_color  = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_android_dark_color"));
	private int darken_color = Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_android_darken_color"));
	
	 //-------------------Metodi customizzazione tab---------------------------------
  
	public void onTabChanged(String tabId) {
		 //Ridisegno le tab evidenziando quella selezionata
		 drawSelectedTab(getTabHost());
	}
		
	public void drawTabHost(TabHost th){
		float density = getResources().getDisplayMetrics().density;
		// RoundRectShape reads eight radii as x/y pairs for top-left, top-right, bottom-right and
		// bottom-left, so this array rounds only the left corners of the first tab and the right
		// array only the right corners of the last.
		float  [] left_app_std_border_radius = { 20, 20, 0, 0, 0, 0, 20, 20 };
		float  [] center_app_std_border_radius = { 0, 0, 0, 0, 0, 0, 0, 0 };
		float  [] right_app_std_border_radius = { 0, 0, 20, 20, 20, 20, 0, 0 };
		for (int i = 0; i < th.getTabWidget().getTabCount(); i++){
		  //creo l'angolo smussato
	      if (i == 0){
			RoundRectShape rr = new RoundRectShape(left_app_std_border_radius, null, null);
			ShapeDrawable tab = new CustomShapeDrawable(rr, dark_color, darken_color, darken_color, 2);
			th.getTabWidget().getChildAt(i).setBackgroundDrawable(tab);
	      }
	      else if (i == th.getTabWidget().getTabCount()-1){
	    	RoundRectShape rr = new RoundRectShape(right_app_std_border_radius, null, null);
			ShapeDrawable tab = new CustomShapeDrawable(rr, dark_color, darken_color, darken_color, 2);
			th.getTabWidget().getChildAt(i).setBackgroundDrawable(tab);
		  }
		  else { 
			RoundRectShape rr = new RoundRectShape(center_app_std_border_radius, null, null);
			ShapeDrawable tab = new CustomShapeDrawable(rr, dark_color, darken_color, darken_color, 2);
			th.getTabWidget().getChildAt(i).setBackgroundDrawable(tab);
		  }
		  // Sets the height to 35 dp converted to pixels: density 1.5 gives 52.5, which rounds to
		  // 53 px.
		  th.getTabWidget().getChildAt(i).getLayoutParams().height = Math.round(35*density);
		}
	}
	
	public void drawSelectedTab(TabHost th){
		//Effettuo un il redraw della tab host
    	drawTabHost(th);
		float  [] left_app_std_border_radius = { 20, 20, 0, 0, 0, 0, 20, 20 };
		float  [] center_app_std_border_radius = { 0, 0, 0, 0, 0, 0, 0, 0 };
		float  [] right_app_std_border_radius = { 0, 0, 20, 20, 20, 20, 0, 0 };
		if (th.getCurrentTab() == 0){
			//creo l'angolo smussato
			RoundRectShape rr = new RoundRectShape(left_app_std_border_radius, null, null);
			ShapeDrawable tab = new CustomShapeDrawable(rr, light_color, dark_color, darken_color, 2);
			th.getTabWidget().getChildAt(th.getCurrentTab()).setBackgroundDrawable(tab);
		}
		else if (th.getCurrentTab() == th.getTabWidget().getTabCount()-1){
			RoundRectShape rr = new RoundRectShape(right_app_std_border_radius, null, null);
			ShapeDrawable tab = new CustomShapeDrawable(rr, light_color, dark_color, darken_color, 2);
			th.getTabWidget().getChildAt(th.getCurrentTab()).setBackgroundDrawable(tab);
		}
		else {
			RoundRectShape rr = new RoundRectShape(center_app_std_border_radius, null, null);
			ShapeDrawable tab = new CustomShapeDrawable(rr, light_color, dark_color, darken_color, 2);
			th.getTabWidget().getChildAt(th.getCurrentTab()).setBackgroundDrawable(tab);
		}
	}
	//---------------------------------------------
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
	  super.onStart();
	  // Paired with onEndSession in onStop, so each session spans the time the activity is
	  // visible.
	  FlurryAgent.onStartSession(this, IPreferenceConstants.FLURRY_KEY);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
	  super.onStop();
	  FlurryAgent.onEndSession(this);
	}

}
