/*
 * Robolectric tests of the launcher activity and its BonsaiView: exact-pixel checks of sky,
 * branch, snow and drops on drawn frames, the loop thread following the surface's life, taps on a
 * drop and on the crow, the two menu items, the back key, and the online check.
 */
package fireworks.lwp.spring;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BonsaiHouseActivityTest extends Host {
	/**
	 * Exact colours the scene paints; the tests compare pixels for exact equality against them.
	 */
	static final int SKY = Color.rgb(135, 206, 235), BRANCH = Color.rgb(139, 90, 43), SNOW = Color.WHITE,
			DROP = Color.rgb(30, 100, 220);

	BonsaiHouseActivity activity;
	BonsaiView view;

	@Before
	public void launch() {
		// setup() drives the activity through to resumed and visible, but the view has no surface
		// until the test plays the callbacks.
		activity = Robolectric.buildActivity(BonsaiHouseActivity.class).setup().get();
		// Expects the BonsaiView to be the first child of the content frame.
		view = (BonsaiView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static Thread loopThread(BonsaiView view) throws Exception {
		// Reads a private field by reflection, so renaming loopThread breaks these tests.
		Field field = BonsaiView.class.getDeclaredField("loopThread");
		field.setAccessible(true);
		return (Thread) field.get(view);
	}

	@Test
	public void launchDrawsSceneAndLoopFollowsSurface() throws Exception {
		Host.surfaceCreated(view);
		Thread first = loopThread(view);
		assertTrue(first.isAlive());

		// Frames are drawn directly on the test thread with view.draw, so the pixels read do not
		// depend on the loop thread's timing.
		Bitmap frame = Host.frames(view, 2);
		// The sky sits low in the middle, the branch near the top right, and snow on the bottom
		// row.
		assertEquals(SKY, frame.getPixel(240, 700));
		assertEquals(BRANCH, frame.getPixel(470, 20));
		assertEquals(SNOW, frame.getPixel(240, 790));

		Host.surfaceDestroyed(view);
		// Checked with no wait, so surfaceDestroyed must have stopped the thread before returning.
		assertFalse(first.isAlive());
		Host.surfaceCreated(view);
		// A Thread cannot be started twice, so a new surface has to get a new thread object.
		assertNotSame(first, loopThread(view));
		assertTrue(loopThread(view).isAlive());
		// Stopped again so no loop thread outlives the test.
		Host.surfaceDestroyed(view);
	}

	// The tap lands on the topmost hanging drop's top edge
	@Test
	public void tapSwingsBranchAndReleasesDrop() {
		Bitmap frame = Host.frames(view, 2);
		int x = -1, y = 0;
		// Scans rows from the top for the first DROP pixel. The outer loop's y++ still runs once
		// after x is found, which the y-- below undoes.
		for (; x < 0; y++)
			for (int i = 0; i < Host.WIDTH && x < 0; i++)
				if (frame.getPixel(i, y) == DROP)
					x = i;
		y--;
		// A further frame still shows the drop at the same spot, so before any tap it hangs rather
		// than falls.
		assertEquals(DROP, Host.frames(view, 1).getPixel(x, y));

		view.onTouchEvent(Host.tap(x, y));
		frame = Host.frames(view, 1);
		// After one frame the tapped point has lost its drop colour, while a point 20 px lower has
		// it.
		assertNotEquals(DROP, frame.getPixel(x, y));
		assertEquals(DROP, frame.getPixel(x, y + 20));

		// The branch is still at (470, 55) right after the tap, and has moved away from that point
		// within eight more frames.
		assertEquals(BRANCH, frame.getPixel(470, 55));
		frame = Host.frames(view, 8);
		assertNotEquals(BRANCH, frame.getPixel(470, 55));
	}

	// A crow under the finger turns away
	@Test
	public void tapTurnsCrowAway() {
		// Three frames give the crow a position. The tap then lands 10 px inside its corner at
		// crowX, crowY.
		Host.frames(view, 3);
		MbmpCrow crow = view.bonsaiSoul.mbmpCrow;
		float speedX = crow.CROW_SPEED_X, speedY = crow.CROW_SPEED_Y;
		view.onTouchEvent(Host.tap(crow.crowX + 10, crow.crowY + 10));
		// A delta of 0 demands exact negation of both speed components.
		assertEquals(-speedX, crow.CROW_SPEED_X, 0);
		assertEquals(-speedY, crow.CROW_SPEED_Y, 0);
	}

	@Test
	public void downloadMoreOpensStoreSearch() {
		assertTrue(shadowOf(activity).clickMenuItem(BonsaiHouseActivity.IDM_DOWNLOAD_MORE));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pub:\"Example Studio\"", intent.getDataString());
	}

	@Test
	public void setWallpaperOpensChooserAndFinishes() {
		// Registers an activity that answers the live-wallpaper chooser action.
		// checkActivities(true) makes startActivity throw for intents that nothing resolves, as a
		// real device does.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("android", "Chooser"));
		IntentFilter chooser = new IntentFilter(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		chooser.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("android", "Chooser"), chooser);
		shadowOf(activity.getApplication()).checkActivities(true);

		assertTrue(shadowOf(activity).clickMenuItem(BonsaiHouseActivity.IDM_SETWALLPAPER));
		assertEquals("Choose Bonsai Branch from the list to start the Live Wallpaper.", ShadowToast.getTextOfLatestToast());
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		// On success the activity shows the hint, starts the chooser and finishes.
		assertTrue(activity.isFinishing());
	}

	// No chooser on the device
	@Test
	public void setWallpaperWithoutChooserToastsAndStays() {
		// With no chooser registered, startActivity throws ActivityNotFoundException here, and the
		// activity must catch it.
		shadowOf(activity.getApplication()).checkActivities(true);

		assertTrue(shadowOf(activity).clickMenuItem(BonsaiHouseActivity.IDM_SETWALLPAPER));
		// Two toasts in total, so one toast is shown before the failed start as well as the
		// unsupported message.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Your device does not support live wallpapers.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backRunsAdCallsAndFinishes() {
		// A full press, down then up, so the test passes whichever event the activity acts on.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowLog.getLogsForTag("Airpush").stream().anyMatch(log -> log.msg.equals("startSmartWallAd()")));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void isOnlineFollowsNetwork() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network counts as online, and no active network (null) counts as
		// offline.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(activity.isOnline());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(activity.isOnline());
	}
}
