/*
 * Opens the share screen from a single news item's detail, then checks both ways to share it.
 * Messaging hands a plain text suggestion with the title to a chooser. Facebook first sends a user
 * without a valid session to the account screen and posts on the next tap, with the news picture's
 * address in the post's parameters.
 */
package com.veldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.Facebook;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

public class ShareTest extends AppRun {

	@Test
	public void shareByMessageSendsTheSuggestionWithTheTitleThroughTheChosenApp() throws IOException {
		Activity share = openShareFromNews();
		assertEquals("Harbour festival", ((TextView) share.findViewById(R.id.title)).getText().toString());
		// A height above zero shows that both share buttons were laid out, not collapsed.
		assertTrue(share.findViewById(R.id.share_messaging).getHeight() > 0);
		assertTrue(share.findViewById(R.id.share_fb).getHeight() > 0);

		share.findViewById(R.id.share_messaging).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("I suggest you have a look at: Harbour festival", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareOnFacebookSignsInFirstThenPostsTheItem() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		Activity share = openShareFromNews();

		share.findViewById(R.id.share_fb).performClick();
		// Peek leaves the account screen on the queue, so startNext can launch it; it must finish
		// at once and post nothing.
		assertEquals(AccountViewActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
		assertTrue(startNext().isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());

		// The second tap posts and shows a toast without starting any activity.
		share.findViewById(R.id.share_fb).performClick();
		assertEquals("Successfully posted on Facebook.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theFacebookPostCarriesThePicturesAddress() throws IOException {
		Activity share = openShareFromNews();
		Bundle[] posted = new Bundle[1];
		// Replaces the static client with one that always reports a valid session and records the
		// dialog parameters instead of showing anything.
		AppMain.mFacebook = new Facebook("app") {
			@Override
			public boolean isSessionValid() {
				return true;
			}

			@Override
			public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
				posted[0] = parameters;
			}
		};
		share.findViewById(R.id.share_fb).performClick();
		// The picture address combines AppMain.mUserId, the 60x60c size and the news item's image
		// name.
		assertEquals("http://cdn.media-host.example/" + AppMain.mUserId + "/60x60c/n1.png", posted[0].getString("picture"));
	}

	/** The News tab, its one news item, then the detail's share link. */
	private Activity openShareFromNews() throws IOException {
		data("news", "{\"items\": [{\"uniqueid\": \"n1\", \"title\": \"Harbour festival\", \"subtitle\": \"Boats and music\", \"category\": \"Town\", "
				+ "\"date\": \"2013-01-10\", \"text\": \"All weekend on the quay.\", \"image\": \"n1.png\", \"url\": \"http://www.example.com/n1\", "
				+ "\"location\": \"\", \"lat\": \"\", \"lng\": \"\", \"gallerypreviews\": [], \"insertdate\": 100, \"lastupdate\": 100}]}");
		ListView list = (ListView) openTab(launch(), "NewsViewActivity").findViewById(R.id.events_list_view);
		// The first item sits right after the header views, so its position equals the header
		// count.
		int row = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		// The detail's share link opens the share screen, which is returned.
		startNext().findViewById(R.id.share_button).findViewById(R.id.link).performClick();
		return startNext();
	}
}
