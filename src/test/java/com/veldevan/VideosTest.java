package com.veldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldevan.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


public class VideosTest extends AppRun {

	static final String GALLERIES = "{\"items\": ["
			+ "{\"uniqueid\": \"g1\", \"name\": \"Concerts\", \"videoscount\": \"2\", \"cover\": \"\", \"ordering\": \"1\", \"data\": \"2013-05-02\", \"insertdate\": 100, \"lastupdate\": 100},"
			+ "{\"uniqueid\": \"g2\", \"name\": \"Interviews\", \"videoscount\": \"1\", \"cover\": \"\", \"ordering\": \"2\", \"data\": \"2013-04-01\", \"insertdate\": 100, \"lastupdate\": 100}]}";

	static String video(String id, String gid, String name, int insertdate, int lastupdate) {
		return "{\"uniqueid\": \"" + id + "\", \"gid\": \"" + gid + "\", \"name\": \"" + name + "\", \"text\": \"About " + name + ".\", \"image\": \"" + id + ".png\","
				+ " \"videourl\": \"http://videos.example/" + id + ".mp4\", \"ordering\": 1, \"insertdate\": " + insertdate + ", \"lastupdate\": " + lastupdate + "}";
	}

	@Test
	public void aVideoIsReachedThroughItsGalleryAndPlaysSharesAndIsAddedToFavoritesOnce() throws Exception {
		images("v1.png");
		data("videogalleries", GALLERIES);
		data("videos", "{\"items\": [" + video("v1", "g1", "Live in Turin", 100, 100) + "," + video("v2", "g1", "Live in Milan", 200, 200) + ","
				+ video("v3", "g2", "Our founder", 100, 100) + "]}");
		ListView galleries = list(openTab(launch(), "VideoGalleriesViewActivity"));

		assertEquals(2, galleries.getAdapter().getCount() - 1);
		assertEquals("Concerts", text(row(galleries, 1), R.id.title));
		assertEquals("2 videos", text(row(galleries, 1), R.id.count));
		assertEquals("Interviews", text(row(galleries, 2), R.id.title));
		assertEquals("1 videos", text(row(galleries, 2), R.id.count));

		ListView videos = list(tap(galleries, 1));
		assertEquals(2, videos.getAdapter().getCount() - 1);
		assertEquals("Live in Milan", text(row(videos, 1), R.id.title));
		assertEquals("Live in Turin", text(row(videos, 2), R.id.title));

		Activity detail = tap(videos, 2);
		assertEquals("Live in Turin", text(detail.getWindow().getDecorView(), R.id.title));
		assertEquals("About Live in Turin.", text(detail.getWindow().getDecorView(), R.id.text));
		ImageView pic = (ImageView) detail.findViewById(R.id.pic);
		assertTrue(waitFor(() -> pic.getDrawable() != null, 5000));

		detail.findViewById(R.id.video_thumb).performClick();
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://videos.example/v1.mp4", play.getData().toString());

		link(detail, R.id.add_favorites_button).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.std_add_favorites_videos_success_message), ShadowToast.getTextOfLatestToast());
		link(detail, R.id.add_favorites_button).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.std_error_add_favorites_videos_error_exists_message), ShadowToast.getTextOfLatestToast());
		Cursor favorites = DatabaseHelper.getInstance(detail).getReadableDatabase().rawQuery("SELECT uniqueid, type FROM app_favorites", null);
		assertEquals(1, favorites.getCount());
		favorites.moveToFirst();
		assertEquals("v1", favorites.getString(0));
		assertEquals("video", favorites.getString(1));
		favorites.close();

		link(detail, R.id.share_button).performClick();
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShareViewActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("v1", share.getStringExtra("Id"));
		assertEquals("http://videos.example/v1.mp4", share.getStringExtra("Url"));
		assertEquals("Live in Turin", share.getStringExtra("Title"));
		assertEquals("", share.getStringExtra("Description"));
		assertEquals("v1.png", share.getStringExtra("Image"));
	}

	@Test
	public void reopeningAGalleryListsEachVideoOnceWithTheServersChangesAndDeletions() throws Exception {
		data("videogalleries", GALLERIES);
		data("videos", "{\"items\": [" + video("v1", "g1", "Live in Turin", 0, 100) + "," + video("v2", "g1", "Live in Milan", 100, 100) + "]}");
		ListView galleries = list(openTab(launch(), "VideoGalleriesViewActivity"));
		assertEquals(2, list(tap(galleries, 1)).getAdapter().getCount() - 1);
		assertEquals(2, list(tap(galleries, 1)).getAdapter().getCount() - 1);

		data("videos", "{\"items\": [" + video("v1", "g1", "Live in Turin (full concert)", 0, 300) + "],"
				+ " \"deleted\": [{\"uniqueid\": \"v2\", \"time\": 300}]}");
		ListView videos = list(tap(galleries, 1));
		assertEquals(1, videos.getAdapter().getCount() - 1);
		assertEquals("Live in Turin (full concert)", text(row(videos, 1), R.id.title));
	}

	@Test
	public void aFailedSyncWithNothingStoredShowsTheErrorDialog() throws Exception {
		data("videogalleries", "not json");
		openTab(launch(), "VideoGalleriesViewActivity");

		assertNotNull(dialog(RuntimeEnvironment.getApplication().getString(R.string.std_error_connection_message)));
	}

	@Test
	public void aFailedSyncOfAGalleryShowsItsStoredVideosWithTheError() throws Exception {
		data("videogalleries", GALLERIES);
		data("videos", "{\"items\": [" + video("v1", "g1", "Live in Turin", 100, 100) + "]}");
		ListView galleries = list(openTab(launch(), "VideoGalleriesViewActivity"));
		tap(galleries, 1);
		data("videos", "not json");
		ListView videos = list(tap(galleries, 1));

		assertNotNull(dialog(RuntimeEnvironment.getApplication().getString(R.string.std_error_connection_message)));
		assertEquals(View.VISIBLE, videos.getVisibility());
		assertEquals("Live in Turin", text(row(videos, 1), R.id.title));
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.videogalleries_list_view);
	}

	/** The row the list shows at this position (0 is its header). */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the row at this position and returns the screen it opened. */
	private static Activity tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		return startNext();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The link of this box, once it is laid out with a height. */
	private static View link(Activity screen, int container) {
		View link = screen.findViewById(container).findViewById(R.id.link);
		assertTrue(link.getHeight() > 0);
		return link;
	}

}
