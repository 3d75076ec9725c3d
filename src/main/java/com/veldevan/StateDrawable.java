/*
 * Tints every layer with the menu tint colour from app_settings whenever the state set holds
 * selected or pressed, and clears the tint otherwise. Because isStateful returns true, the view
 * passes its state changes to this drawable.
 */
package com.veldevan;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/** Tab icon that is tinted with the menu tint colour while its tab is selected or pressed. */
public class StateDrawable extends LayerDrawable {

	public StateDrawable(Drawable[] layers) {
		super(layers);
	}

	@Override
	protected boolean onStateChange(int[] states) {
		boolean selected = false;
		// Either one of the two states is enough to turn the tint on.
		for (int state : states) {
			if (state == android.R.attr.state_selected || state == android.R.attr.state_pressed) {
				selected = true;
			}
		}
		for (int i = 0; i < getNumberOfLayers(); i++) {
			if (selected) {
				// SRC_ATOP colours only the layer's existing pixels, keeping its shape and
				// transparency.
				getDrawable(i).setColorFilter(Color.parseColor("#" + IPreferenceConstants.app_settings.get("app_std_android_menu_tint_color")), PorterDuff.Mode.SRC_ATOP);
			} else {
				getDrawable(i).clearColorFilter();
			}
		}
		return super.onStateChange(states);
	}

	@Override
	public boolean isStateful() {
		return true;
	}
}
