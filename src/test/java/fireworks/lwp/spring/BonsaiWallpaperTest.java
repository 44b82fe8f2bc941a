/*
 * Tests the wallpaper service as the system would drive it: the service is registered with its
 * metadata and settings screen, the engine draws into a BitmapHolder only while visible and passes
 * taps to the scene, and scrolling shifts the background.
 */
package fireworks.lwp.spring;

import static org.junit.Assert.*;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BonsaiWallpaperTest extends Host {
	BonsaiWallpaper.BonsaiEngine engine;
	Host.BitmapHolder holder = new Host.BitmapHolder();

	@Before
	public void startWallpaper() {
		// The engine is created and its surface set, but it is not yet visible, so no frame has
		// been posted.
		engine = Host.wallpaper(holder);
	}

	// The chooser lists the service, with its settings screen
	@Test
	public void chooserListsWallpaper() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		assertEquals(1, services.size());
		assertEquals(BonsaiWallpaper.class.getName(), services.get(0).serviceInfo.name);
		// The metadata must point at R.xml.lwp, and WallpaperInfo must parse that to find
		// BonsaiSettings as the settings activity.
		assertEquals(R.xml.lwp, services.get(0).serviceInfo.metaData.getInt(WallpaperService.SERVICE_META_DATA));
		assertEquals(BonsaiSettings.class.getName(), new WallpaperInfo(context, services.get(0)).getSettingsActivity());
	}

	@Test
	public void drawsSceneOnlyWhileVisible() {
		assertEquals(0, holder.frames);
		engine.onVisibilityChanged(true);
		idle(3);
		// onVisibilityChanged draws one frame at once, then 3 x 40 ms of looper time runs three
		// posted frames: 1 + 3 = 4.
		assertEquals(4, holder.frames);
		assertEquals(BonsaiHouseActivityTest.SKY, holder.bitmap.getPixel(240, 700));
		assertEquals(BonsaiHouseActivityTest.BRANCH, holder.bitmap.getPixel(470, 55));

		engine.onTouchEvent(Host.tap(470, 55));
		idle(8);
		assertNotEquals(BonsaiHouseActivityTest.BRANCH, holder.bitmap.getPixel(470, 55));

		// Once hidden, the posted frame returns without posting again, so five frames' worth of
		// time adds no frames.
		engine.onVisibilityChanged(false);
		int frames = holder.frames;
		idle(5);
		assertEquals(frames, holder.frames);
	}

	// The background bkg_h is 960 px wide on a 480 px canvas, so half way scrolls it by 240 px
	@Test
	public void scrollMovesBackground() {
		engine.onVisibilityChanged(true);
		assertEquals(0, engine.bonsaiSoul.bkgOffsetInPixels, 0);
		// xOffset 0.5 with xStep 0.25 is the middle of five home pages.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -240, 0);
		idle(1);
		assertEquals(240, engine.bonsaiSoul.bkgOffsetInPixels, 0);
	}
}
