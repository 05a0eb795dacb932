/*
 * Launches LandingActivity through Robolectric's full setup, draws its window's decor view into a
 * bitmap of the same size and saves it as a PNG. It then prints the shared server's base URL and
 * the next activity landing asked to start. AppTestBase has already pointed the app at that server
 * before launch runs.
 */
package com.syrelia.android.client;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app here: LandingActivity, the launcher, under Robolectric against the server
 * stand-in; saves the screen to target/landing.png. Run with mvn -B test -Dtest=AppRun.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends AppTestBase {

	@Test
	public void launch() throws Exception {
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		View screen = landing.getWindow().getDecorView();
		// setup() has laid out the decor view, so its width and height are real; a view not yet
		// laid out would report zero sizes, which createBitmap rejects.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/landing.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// peekNextStartedActivity leaves the intent queued, and prints null if landing started
		// nothing.
		System.out.println("LandingActivity shown at " + server.baseUrl() + "; next: "
				+ shadowOf(landing).peekNextStartedActivity() + "; screen in target/landing.png");
	}
}
