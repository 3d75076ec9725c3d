package com.veldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


public class BiographyTest extends AppRun {

	/**
	 * One-item JSON template whose placeholders are, in order, text, image name, email, second
	 * phone and lastupdate; an empty string blanks that field.
	 */
	static final String BIO = "{\"uniqueid\": \"bio1\", \"text\": \"%s\", \"image\": \"%s\", \"url\": \"http://www.veldevan.example\","
			+ " \"email\": \"%s\", \"phone1\": \"+39 011 111111\", \"phone2\": \"%s\", \"insertdate\": 100, \"lastupdate\": %d}";

	@Test
	public void biographyTabShowsTheSyncedTextPictureAndLinks() throws Exception {
		images("portrait.png");
		// The image name "portrait.png" matches the file that images() placed on the server.
		data("biography", "{\"items\": [" + String.format(BIO, "Founded in 1990 in Turin.", "portrait.png", "info@veldevan.example", "+39 011 222222", 100) + "]}");
		Activity bio = openTab(launch(), "BiographyViewActivity");

		assertEquals("Founded in 1990 in Turin.", ((TextView) bio.findViewById(R.id.text)).getText().toString());
		ImageView pic = (ImageView) bio.findViewById(R.id.pic);
		// The picture arrives after the text, so the test polls for up to 5 s instead of checking
		// at once.
		assertTrue(waitFor(() -> pic.getDrawable() != null, 5000));
		ViewGroup links = (ViewGroup) bio.findViewById(R.id.contacts_button);
		// The link rows come in order phone1, phone2, email, url, and each tap's intent is checked
		// in turn.
		assertEquals("tel:+39 011 111111", tap(links.getChildAt(0)).getData().toString());
		Intent call = tap(links.getChildAt(1));
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+39 011 222222", call.getData().toString());
		Intent mail = tap(links.getChildAt(2));
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:info@veldevan.example", mail.getData().toString());
		Intent site = tap(links.getChildAt(3));
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.veldevan.example", site.getData().toString());
	}

	@Test
	public void aSecondSyncShowsTheChangedBiographyAndHidesItsEmptiedLinks() throws Exception {
		// An empty image name in the first payload hides the picture.
		data("biography", "{\"items\": [" + String.format(BIO, "Founded in 1990.", "", "info@veldevan.example", "+39 011 222222", 100) + "]}");
		Activity bio = openTab(launch(), "BiographyViewActivity");
		assertEquals(View.GONE, bio.findViewById(R.id.pic).getVisibility());

		// The second payload raises lastupdate from 100 to 200 and empties both email and phone2.
		data("biography", "{\"items\": [" + String.format(BIO, "Founded in 1990, now in Milan.", "", "", "", 200) + "]}");
		bio.findViewById(R.id.btn_refresh).performClick();
		settle();

		assertEquals("Founded in 1990, now in Milan.", ((TextView) bio.findViewById(R.id.text)).getText().toString());
		ViewGroup links = (ViewGroup) bio.findViewById(R.id.contacts_button);
		// phone1 and the site link keep their values and stay visible, while the emptied phone2
		// and email rows are hidden.
		assertEquals(View.VISIBLE, links.getChildAt(0).getVisibility());
		assertEquals(View.GONE, links.getChildAt(1).getVisibility());
		assertEquals(View.GONE, links.getChildAt(2).getVisibility());
		assertEquals(View.VISIBLE, links.getChildAt(3).getVisibility());
	}

	@Test
	public void aFailedSyncWithNothingStoredShowsNoData() throws Exception {
		// A body that is not JSON makes the very first sync fail, with nothing stored.
		data("biography", "not json");
		Activity bio = openTab(launch(), "BiographyViewActivity");

		assertEquals(View.GONE, bio.findViewById(R.id.main_scroll_container).getVisibility());
		ViewGroup screen = (ViewGroup) bio.findViewById(R.id.parentLayout);
		// The no-data box is expected as the last child of parentLayout.
		TextView noData = (TextView) screen.getChildAt(screen.getChildCount() - 1).findViewById(R.id.text);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.std_no_data_text), noData.getText().toString());
	}

	@Test
	public void refreshingAnEmptyBiographyShowsOneNoDataBoxAndTheSyncedBiographyHidesIt() throws Exception {
		data("biography", "{\"items\": []}");
		Activity bio = openTab(launch(), "BiographyViewActivity");
		// Two refreshes of an empty table must still leave only one no-data box.
		refresh(bio);
		refresh(bio);
		assertEquals(1, noDataShown(bio));

		data("biography", "{\"items\": [" + String.format(BIO, "Founded in 1990.", "", "", "", 100) + "]}");
		refresh(bio);
		assertEquals(0, noDataShown(bio));
		assertEquals("Founded in 1990.", ((TextView) bio.findViewById(R.id.text)).getText().toString());
	}

	private static void refresh(Activity bio) {
		bio.findViewById(R.id.btn_refresh).performClick();
		settle();
	}

	/** How many boxes on the screen show the no-data text. */
	private static int noDataShown(Activity bio) {
		ViewGroup screen = (ViewGroup) bio.findViewById(R.id.parentLayout);
		int shown = 0;
		for (int i = 0; i < screen.getChildCount(); i++) {
			// Children without a text view, or that are hidden, are not counted.
			View text = screen.getChildAt(i).findViewById(R.id.text);
			if (screen.getChildAt(i).getVisibility() == View.VISIBLE && text != null
					&& ((TextView) text).getText().toString().equals(bio.getString(R.string.std_no_data_text))) {
				shown++;
			}
		}
		return shown;
	}

	/** Taps a link row's text and returns the intent it started. */
	private static Intent tap(View row) {
		row.findViewById(R.id.link).performClick();
		// getNextStartedActivity returns and removes the latest started intent, so each tap reads
		// only its own intent.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

}
