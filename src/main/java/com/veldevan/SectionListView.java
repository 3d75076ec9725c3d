/*
 * ListView that disables its vertical fading edge and sets the edge length to zero when built from
 * XML attributes.
 */
package com.veldevan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SectionListView extends ListView 
{	

	public SectionListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setVerticalFadingEdgeEnabled(false);
		setFadingEdgeLength(0);
	}


	/**
	 * Applies the same fading-edge settings as the constructor.
	 */
	protected final void commonInitialisation()
	{
		setVerticalFadingEdgeEnabled(false);
		setFadingEdgeLength(0);
	}

}
