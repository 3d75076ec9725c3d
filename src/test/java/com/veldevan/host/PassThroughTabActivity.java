package com.veldevan.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host part: the framework's own TabActivity. */
@Implements(TabActivity.class)
public class PassThroughTabActivity extends ShadowActivity {
}
