/*
 * Draws every row of each synced list over the sample data folder. A second row picture is set and
 * the alternate icons are removed, so each list's odd rows take the path without them.
 */
package com.veldevan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.veldevan.db.DatabaseHelper;

import org.junit.Test;

import java.io.File;

/** The rows of the synced lists, on the stand-in server's sample data. */
public class RowsTest extends AppRun {

	@Override
	protected File dataFolder() {
		return new File("stubs/sample-data");
	}

	/** The optional second row picture and alternate icons unset: odd rows take the first ones. */
	@Test
	public void everyListDrawsItsOddRowsWithOnlyTheFirstRowPictureAndNoAlternateIcons() {
		TabBarActivity tabBar = launch();
		DatabaseHelper db = DatabaseHelper.getInstance(tabBar);
		// Copies the arrow icon's type and content under the second row picture's key, so that
		// setting has a picture to draw.
		db.getWritableDatabase().execSQL("INSERT INTO app_settings(key,type,content) SELECT 'app_std_table_row_image_bg',type,content FROM app_settings WHERE key='app_arrow_svc_ico'");
		IPreferenceConstants.app_settings.put("app_std_table_row_image_bg", "app_std_table_row_image_bg");
		// Drops each _alternate entry whose value is its own key.
		IPreferenceConstants.app_settings.entrySet().removeIf(e -> e.getKey().endsWith("_alternate") && e.getKey().equals(e.getValue()));
		try {
			for (String controller : asList("NewsViewActivity", "EventsViewActivity", "LibraryViewActivity", "ProductViewActivity", "StaffViewActivity",
					"LocationsViewActivity", "ImagesGalleriesViewActivity", "VideoGalleriesViewActivity")) {
				drawRows(controller, openTab(tabBar, controller));
			}
			ListView galleries = FavoritesTest.list(openTab(tabBar, "VideoGalleriesViewActivity"));
			galleries.performItemClick(galleries.getAdapter().getView(1, null, galleries), 1, galleries.getItemIdAtPosition(1));
			drawRows("VideoGalleryViewActivity", startNext());
			openTab(tabBar, "CourseSelectionViewActivity");
			// Two course favorites give the booking favorites list the two or more rows that
			// drawRows demands.
			db.addFavorites("spin-0", "courses");
			db.addFavorites("spin-1", "courses");
			FavoritesViewActivity favorites = (FavoritesViewActivity) openTab(tabBar, "FavoritesViewActivity");
			// The booking favorites sit on the last inner tab, and its activity is read from the
			// local activity manager once settled.
			favorites.getTabHost().setCurrentTab(favorites.getTabWidget().getTabCount() - 1);
			settle();
			drawRows("FavoritesBookingViewActivity", favorites.getLocalActivityManager().getCurrentActivity());
		} finally {
			// Runs even when a draw throws, so the added setting does not reach later tests
			// through the static map.
			IPreferenceConstants.app_settings.remove("app_std_table_row_image_bg");
		}
	}

	/** Draws every row of the screen's list, which must hold an odd one. */
	private static void drawRows(String screen, Activity activity) {
		ListView list = FavoritesTest.list(activity);
		// At least two rows besides headers and footers are needed, so index 1, an odd row,
		// exists. For example, one header and three items give 4 - 1 - 0 = 3.
		assertTrue(screen, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 1);
		for (int i = 0; i < list.getCount(); i++) {
			// A null convertView inflates every row afresh, so each odd row runs its own drawing
			// path; the check is that none throws.
			list.getAdapter().getView(i, null, list);
		}
	}
}
