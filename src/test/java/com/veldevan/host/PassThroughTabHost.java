package com.veldevan.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host part: lets the framework's own TabHost run instead of Robolectric's recording fake. */
@Implements(TabHost.class)
public class PassThroughTabHost extends ShadowViewGroup {
}
