/*
 * Checks the Credits tab and two tabs that only show a web page. The credits screen builds a row
 * under contact_container for each contact setting in IPreferenceConstants.app_settings, and
 * emptying a setting removes its row. tap presses a row as a user would and returns the intent
 * started, and page reads the last URL each tab's WebView loaded.
 */
package com.veldevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CreditsTest extends AppRun {

	@Test
	public void creditsTabShowsTheCopyrightAndItsRowsStartTheirIntents() {
		Activity credits = openTab(launch(), "CreditsViewActivity");

		assertEquals("© 2013 Veldevan", ((TextView) credits.findViewById(R.id.title)).getText().toString());
		ViewGroup rows = (ViewGroup) credits.findViewById(R.id.contact_container);
		// Four rows: the one at index 0 is not tapped here, and the other three start a web view,
		// an e-mail and a call.
		assertEquals(4, rows.getChildCount());
		Intent site = tap(rows.getChildAt(1));
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.veldevan.example", site.getData().toString());
		// The e-mail intent comes wrapped in another intent, and EXTRA_INTENT holds the
		// ACTION_SEND inside it.
		Intent mail = tap(rows.getChildAt(2)).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "info@veldevan.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Information request - © 2013 Veldevan", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Intent call = tap(rows.getChildAt(3));
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+39 000 000000", call.getData().toString());
	}

	@Test
	public void aCreditsRowWhoseSettingIsEmptyIsNotShown() {
		// With the site and phone settings empty, only two rows remain, and the e-mail link moves
		// up to index 1.
		IPreferenceConstants.app_settings.put("app_std_credit_url", "");
		IPreferenceConstants.app_settings.put("app_std_credits_phone", "");
		Activity credits = openTab(launch(), "CreditsViewActivity");

		ViewGroup rows = (ViewGroup) credits.findViewById(R.id.contact_container);
		assertEquals(2, rows.getChildCount());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.std_link_sendmail), ((TextView) rows.getChildAt(1).findViewById(R.id.link)).getText().toString());
	}

	@Test
	public void theMakeItAppAndCardTabsLoadTheirPages() {
		// Both page URLs are set before launch, so each tab loads exactly the URL given.
		IPreferenceConstants.app_settings.put("app_std_credits_page_url", "http://www.builder.example/about.html");
		IPreferenceConstants.app_settings.put("app_std_card_page_url", "http://www.builder.example/card-2.html");
		TabBarActivity tabBar = launch();

		assertEquals("http://www.builder.example/about.html", page(openTab(tabBar, "MakeItAppViewActivity")));
		assertEquals("http://www.builder.example/card-2.html", page(openTab(tabBar, "CardViewActivity")));
	}

	/** Taps a credits row as a user does (its text, which passes the touch to the row when it has no listener), once it is laid out with a height, and returns the intent it started. */
	private static Intent tap(View row) {
		View link = row.findViewById(R.id.link);
		// The height check makes sure the row was laid out before it is tapped, since a user
		// cannot tap a row with no height.
		assertTrue(link.getHeight() > 0);
		// performClick returns false when the link text has no click listener, and only then is
		// the row itself clicked.
		if (!link.performClick()) {
			row.performClick();
		}
		// getNextStartedActivity consumes the intent, so each call returns the one started by this
		// tap.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String page(Activity tab) {
		return shadowOf((WebView) tab.findViewById(R.id.web_view)).getLastLoadedUrl();
	}
}
