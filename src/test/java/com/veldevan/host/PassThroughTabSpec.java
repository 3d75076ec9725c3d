package com.veldevan.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host part: the framework's own TabHost.TabSpec. */
@Implements(TabHost.TabSpec.class)
public class PassThroughTabSpec {
}
