/*
 * Base class for every Robolectric test here. Before each test it resets App's static fields and
 * opens the default shared preferences; after each, it removes the crash folders. Its helpers play
 * the system's part for views and the wallpaper engine. Frames are drawn either synchronously on
 * the test thread or by idling the main looper, so the tests control timing exactly.
 */
package fireworks.lwp.spring;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.time.Duration;

/**
 * The host's part that Robolectric leaves out: each test starts as a new process and leaves no
 * crash report folder behind; the surface, frames and taps.
 */
abstract class Host {
	/**
	 * Size of every surface and bitmap in the tests; all pixel coordinates used assume it.
	 */
	static final int WIDTH = 480, HEIGHT = 800;

	SharedPreferences prefs;

	@Before
	public void startProcess() {
		newProcess();
		// Robolectric gives each test a fresh application, so these preferences start empty.
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@After
	public void removeCrashFolder() {
		// delete only removes empty directories, so the child goes first, and a leftover report
		// file keeps both folders.
		new File("/mnt/sdcard/beauty").delete();
		new File("/mnt/sdcard").delete();
	}

	/** App's static state as a new process starts with it. */
	static void newProcess() {
		// Static fields live on between tests in one JVM. Without this reset, a test would see the
		// flags and weather left by the one before.
		App.onStartRuunedinThisApp = false;
		App.wasWriteCount = false;
		App.ReloadPrefs = true;
		App.isSnowing = App.isRainning = App.isThunderbolt = false;
		// 80 is the snowflake count a fresh process starts with; IntListPreference also shows it
		// when nothing is stored.
		App.prfSnowflakescount = 80;
	}

	/** A scene as the launcher's view and the wallpaper's engine each start one. */
	static BonsaiSoul scene() {
		return new BonsaiSoul(RuntimeEnvironment.getApplication());
	}

	/** Plays the system's surface callbacks for a WIDTH x HEIGHT surface, and sizes the view. */
	static void surfaceCreated(BonsaiView view) {
		// Lays out the view with its size before the callbacks, as the system would.
		view.layout(0, 0, WIDTH, HEIGHT);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// Each callback gets created and then changed, the order a new surface reports them in.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		}
	}

	static void surfaceDestroyed(BonsaiView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceDestroyed(holder);
	}

	/** Draws the view's frames as the loop thread does, the last one into the returned bitmap. */
	static Bitmap frames(View view, int count) {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		// Each draw is one frame of the scene, and every frame goes onto the same bitmap.
		for (int i = 0; i < count; i++)
			view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Starts the wallpaper's engine as the system does, on a WIDTH x HEIGHT surface. */
	static BonsaiWallpaper.BonsaiEngine wallpaper(SurfaceHolder holder) {
		// create() runs the service's onCreate. The engine's callbacks are then called by hand in
		// the system's order: create, surface created, surface changed.
		BonsaiWallpaper.BonsaiEngine engine = (BonsaiWallpaper.BonsaiEngine) Robolectric.buildService(BonsaiWallpaper.class).create().get().onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		return engine;
	}

	/** Lets the main looper run for that many wallpaper frames. */
	static void idle(long frames) {
		// For example, idle(3) moves the clock 120 ms, which runs the three frames posted 40 ms
		// apart.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frames * LoopThread.FRAME_MS));
	}

	static MotionEvent tap(float x, float y) {
		// Only a down event at time 0 with meta state 0; no up event follows.
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
	}

	/** A wallpaper surface over a bitmap that counts the frames posted to it. */
	static class BitmapHolder implements SurfaceHolder {
		final Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		int frames = 0;

		/**
		 * Every lock returns a canvas over the same bitmap, so the bitmap holds the last frame
		 * drawn.
		 */
		public Canvas lockCanvas() { return new Canvas(bitmap); }
		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		/**
		 * Counts each frame the engine posts.
		 */
		public void unlockCanvasAndPost(Canvas canvas) { frames++; }
		public Rect getSurfaceFrame() { return new Rect(0, 0, WIDTH, HEIGHT); }
		/**
		 * There is no real Surface, so a caller gets null.
		 */
		public Surface getSurface() { return null; }
		public boolean isCreating() { return false; }
		/**
		 * Callbacks are dropped, so the tests call the engine's surface methods themselves.
		 */
		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
	}
}
