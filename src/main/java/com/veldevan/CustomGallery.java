package com.veldevan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The full-screen picture strip of the gallery viewer. */
public class CustomGallery extends Gallery {

	/**
	 * The two-argument constructor lets layout XML inflate this view.
	 */
	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
