package com.veldevan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): launches it as a phone does, prints the tabs it built and saves a
 * picture of the screen to target/start.png. It runs against the stand-in server, started in-process
 * on its sample data folder. Run with: mvn test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppRun {

	/** The stand-in server's sample data. */
	@Override
	protected File dataFolder() {
		// A relative path: run from the project root.
		return new File("stubs/sample-data");
	}

	@Test
	public void start() throws Exception {
		TabBarActivity tabBar = launch();
		// Lets the tabs' syncs finish before the tabs are read and the screen is drawn.
		settle();
		TabWidget tabs = tabBar.getTabWidget();
		System.out.println("Tab bar: " + tabs.getTabCount() + " tabs");
		for (int i = 0; i < tabs.getTabCount(); i++) {
			System.out.println("  " + ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_title)).getText());
		}
		View screen = tabBar.getWindow().getDecorView();
		// The decor view must already be laid out. A width or height of 0 makes createBitmap
		// throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The target folder is created by the Maven build before tests run.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/start.png");
	}
}
