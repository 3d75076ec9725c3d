package com.veldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.TabWidget;
import android.widget.TextView;

import com.veldevan.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppRun {

	static final String QUESTION = "Do you want to receive push notifications from MakeItApp?";

	@Test
	public void launchBuildsOneTabPerActiveBuiltScreenAndAsksForNotificationsOnce() {
		TabBarActivity tabBar = launch();

		List<String> expected = new ArrayList<>();
		Cursor rows = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getTabControllers();
		for (rows.moveToFirst(); !rows.isAfterLast(); rows.moveToNext()) {
			try {
				Class.forName("com.veldevan." + rows.getString(rows.getColumnIndex("android_controller")));
				expected.add(IPreferenceConstants.app_settings.get(rows.getString(rows.getColumnIndex("title_key"))));
			} catch (ClassNotFoundException e) {
				// not built: TabBarActivity skips it
			}
		}
		rows.close();
		TabWidget tabs = tabBar.getTabWidget();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_title)).getText().toString());
		}
		assertEquals(expected, titles);

		dialog(QUESTION).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertNull(dialog(QUESTION));

		launch();
		assertNull(dialog(QUESTION));
	}
}
