/*
 * Robolectric tests for the products tab, built on the list helpers from LibraryTest: table,
 * titles, refresh, tapRow, tapLink and text. They check that the list shows title, subtitle and
 * price, that a later start shows stored products until refresh syncs, that a failed first sync
 * shows the connection error, and that the category spinner filters. Further tests check the
 * detail screen with its picture, gallery thumbnail, web and share links, and that favorites store
 * a product only once. product and products are package-visible statics.
 */
package com.veldevan;

import static com.veldevan.LibraryTest.refresh;
import static com.veldevan.LibraryTest.table;
import static com.veldevan.LibraryTest.tapLink;
import static com.veldevan.LibraryTest.tapRow;
import static com.veldevan.LibraryTest.text;
import static com.veldevan.LibraryTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.veldevan.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ProductsTest extends AppRun {

	static String product(String id, String title, String price, String category, String date, long insert, long update) {
		// The short form has no image or url and an empty gallery array.
		return product(id, title, price, category, date, insert, update, "", "", "[]");
	}

	/** A product as getproducts.php sends it. */
	static String product(String id, String title, String price, String category, String date, long insert, long update, String image, String url, String gallery) {
		// Values go in unescaped, and gallery is inserted as raw JSON array text.
		return "{\"uniqueid\":\"" + id + "\",\"title\":\"" + title + "\",\"subtitle\":\"About " + title + "\",\"text\":\"Text of " + title
				+ "\",\"image\":\"" + image + "\",\"url\":\"" + url + "\",\"price\":\"" + price + "\",\"category\":\"" + category + "\",\"date\":\"" + date
				+ "\",\"insertdate\":" + insert + ",\"lastupdate\":" + update + ",\"gallerypreviews\":" + gallery + "}";
	}

	static Activity products() {
		return openTab(launch(), "ProductViewActivity");
	}

	@Test
	public void theTabListsTitleSubtitleAndPriceAndRefreshSyncsChangesAndDeletions() throws Exception {
		// The second argument to table carries deleted entries; it is empty here and holds b at
		// time 200 further down.
		data("products", table(product("a", "Mug", "9.50 EUR", "Home", "2023-01-10", 100, 100) + ","
				+ product("b", "Lamp", "30.00 EUR", "Home", "2024-03-01", 100, 100), ""));
		Activity products = products();
		// Lamp is dated 2024 and Mug 2023, so the list shows newest first.
		assertEquals(Arrays.asList("Lamp", "Mug"), titles(products, R.id.products_list_view));
		ListView list = (ListView) products.findViewById(R.id.products_list_view);
		// The first row after the headers is Lamp.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("About Lamp", text(row, R.id.subtitle));
		assertEquals("30.00 EUR", text(row, R.id.price));

		// the next start shows what is stored without syncing; refresh syncs
		data("products", table(product("a", "Big mug", "11.00 EUR", "Home", "2023-01-10", 100, 200) + ","
				+ product("c", "Chair", "45.00 EUR", "Home", "2024-05-01", 200, 200), "{\"uniqueid\":\"b\",\"time\":200}"));
		// Starting the tab again still shows Lamp and Mug from the store.
		products = products();
		assertEquals(Arrays.asList("Lamp", "Mug"), titles(products, R.id.products_list_view));
		refresh(products);
		// After refresh, a shows its new title, c is added as the newest, and b is removed by its
		// deletion entry.
		assertEquals(Arrays.asList("Chair", "Big mug"), titles(products, R.id.products_list_view));
	}

	@Test
	public void aFailedSyncWithNothingStoredShowsTheError() throws Exception {
		// A body that cannot be parsed makes the first sync fail with nothing stored.
		data("products", "not json");
		Activity products = products();
		assertNotNull(dialog(products.getString(R.string.std_error_connection_message)));
	}

	@Test
	public void theCategorySpinnerFiltersTheList() throws Exception {
		data("products", table(product("a", "Mug", "9.50 EUR", "Home", "2023-01-10", 100, 100) + ","
				+ product("b", "Shirt", "20.00 EUR", "Clothes", "2024-03-01", 100, 100), ""));
		Activity products = products();
		Spinner filter = (Spinner) products.findViewById(R.id.spinner_filter);
		// Clothes sorts before Home, so it sits at position 1 after the first entry.
		assertEquals("Clothes", filter.getItemAtPosition(1).toString());
		filter.setSelection(1);
		settle();
		assertEquals(Arrays.asList("Shirt"), titles(products, R.id.products_list_view));
	}

	@Test
	public void tappingAProductOpensItsDetailWithPicturesAndLinks() throws Exception {
		images("lamp.png");
		// One gallery preview, lamp-side.png in gallery g7, gives the detail screen a thumbnail.
		data("products", table(product("b", "Lamp", "30.00 EUR", "Home", "2024-03-01", 100, 100, "lamp.png", "http://example.org/lamp",
				"[{\"gid\":\"g7\",\"uniqueid\":\"p1\",\"image\":\"lamp-side.png\"}]"), ""));
		Activity detail = tapRow(products(), R.id.products_list_view, 0);

		assertEquals("Lamp", text(detail, R.id.title));
		assertEquals("30.00 EUR", text(detail, R.id.price));
		assertEquals("Home", text(detail, R.id.category));
		assertEquals("Text of Lamp", text(detail, R.id.text));
		ImageView picture = (ImageView) detail.findViewById(R.id.picture);
		// The picture loads asynchronously and is polled for up to 10000 ms.
		assertTrue(waitFor(() -> picture.getDrawable() != null, 10000));

		// Tapping thumb1 before the main picture decides what the picture click opens: gallery g7
		// at lamp-side.png.
		detail.findViewById(R.id.thumb1).performClick();
		picture.performClick();
		Intent gallery = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagesGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals("g7", gallery.getStringExtra("Gid"));
		assertEquals("lamp-side.png", gallery.getStringExtra("image"));

		tapLink(detail, R.id.contacts_button);
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse("http://example.org/lamp"), web.getData());

		tapLink(detail, R.id.share_button);
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShareViewActivity.class.getName(), share.getComponent().getClassName());
		// The share screen gets the id, url, title, subtitle as Description and the image file
		// name.
		assertEquals("b", share.getStringExtra("Id"));
		assertEquals("http://example.org/lamp", share.getStringExtra("Url"));
		assertEquals("Lamp", share.getStringExtra("Title"));
		assertEquals("About Lamp", share.getStringExtra("Description"));
		assertEquals("lamp.png", share.getStringExtra("Image"));
	}

	@Test
	public void addToFavoritesStoresTheProductOnce() throws Exception {
		data("products", table(product("b", "Lamp", "30.00 EUR", "Home", "2024-03-01", 100, 100), ""));
		Activity detail = tapRow(products(), R.id.products_list_view, 0);
		tapLink(detail, R.id.add_favorites_button);
		assertEquals(detail.getString(R.string.std_add_favorites_product_success_message), ShadowToast.getTextOfLatestToast());
		tapLink(detail, R.id.add_favorites_button);
		assertEquals(detail.getString(R.string.std_error_add_favorites_product_error_exists_message), ShadowToast.getTextOfLatestToast());
		// The product favorites hold one entry after two taps.
		assertEquals(1, DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getFavorites("product").getCount());
	}
}
