/*
 * Renders the app to images instead of asserting anything. It drives the launcher view through
 * frames and a tap and saves its frame, then stores all three weather settings and runs the
 * wallpaper engine, scrolled and tapped, for ten frames of looper time. Finally it saves the
 * holder's bitmap and prints how many frames were posted.
 */
package fireworks.lwp.spring;

import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as a user would, with Robolectric as the host: the launcher screen, then the live
 * wallpaper with snow, rain and lightning on. Writes target/bonsai.png and target/wallpaper.png.
 * Run with: mvn -B test -Dtest=StartBonsai
 */
@RunWith(RobolectricTestRunner.class)
public class StartBonsai extends Host {

	@Test
	public void start() throws IOException {
		BonsaiHouseActivity activity = Robolectric.buildActivity(BonsaiHouseActivity.class).setup().get();
		Host.surfaceCreated(activity.bonsaiview);
		// Ten frames before the tap and five after, all drawn directly rather than by the loop
		// thread.
		Host.frames(activity.bonsaiview, 10);
		activity.bonsaiview.onTouchEvent(Host.tap(240, 300));
		save(Host.frames(activity.bonsaiview, 5), "target/bonsai.png");
		// Stops the view's loop thread before the wallpaper part starts.
		Host.surfaceDestroyed(activity.bonsaiview);

		// Written before the engine exists, so its new scene reads them on its first frame.
		prefs.edit()
				.putBoolean("prfisSnowing", true).putBoolean("prfisRainning", true)
				.putBoolean("prfisThunderbolt", true).commit();
		Host.BitmapHolder holder = new Host.BitmapHolder();
		WallpaperService.Engine engine = Host.wallpaper(holder);
		engine.onVisibilityChanged(true);
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -240, 0);
		engine.onTouchEvent(Host.tap(240, 300));
		// Ten frames is 400 ms. The printed count also includes the frame drawn at once by
		// onVisibilityChanged.
		Host.idle(10);
		save(holder.bitmap, "target/wallpaper.png");
		System.out.println("StartBonsai: " + holder.frames + " wallpaper frames; wrote target/bonsai.png and target/wallpaper.png");
	}

	static void save(Bitmap bitmap, String path) throws IOException {
		// The relative path resolves against the working directory, so the target folder must
		// already exist.
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality of 100 has no effect on it.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
