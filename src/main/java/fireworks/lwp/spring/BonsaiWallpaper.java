/*
 * Wallpaper service whose engine keeps one BonsaiSoul and draws it on the system's surface from a
 * Handler on the thread that built the engine, not from a separate thread. Surface, visibility,
 * scroll and touch callbacks either go straight to the scene or decide whether drawing goes on.
 * Each DrawFrame first cancels any pending frame, and posts the next one FRAME_MS later only if it
 * drew, so at most one frame is ever queued.
 */
package fireworks.lwp.spring;

import android.graphics.Canvas;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper: its engine draws the same BonsaiSoul scene on the home screen while it is
 * visible, at the pace of LoopThread.
 */
public class BonsaiWallpaper extends WallpaperService {
	
	@Override
	public Engine onCreateEngine() {
		return new BonsaiEngine();
	}
	
	class BonsaiEngine extends Engine {
		/**
		 * Each engine the system creates gets its own scene, with the service as its context.
		 */
		BonsaiSoul bonsaiSoul = new BonsaiSoul(BonsaiWallpaper.this);
		
		private final Handler handler = new Handler();
		private SurfaceHolder holder = null;
		/**
		 * Starts false, so nothing is drawn until the system reports the wallpaper as shown.
		 */
		private boolean visible = false;
		
		private final Runnable drawFrame = new Runnable() {
			public void run() {
				DrawFrame();
			}
		};
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Drops the queued frame so the Runnable does not run again after the engine is gone.
			handler.removeCallbacks(drawFrame);
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			DrawFrame();
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
			super.onSurfaceChanged(surfaceHolder, format, width, height);
			holder = surfaceHolder;
			// A new size or format invalidates the scene's images, so they are marked for reload
			// before the frame drawn just after.
			bonsaiSoul.NeedRealoadImages();
			DrawFrame();
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
			super.onSurfaceDestroyed(surfaceHolder);
			// With holder null, DrawFrame returns at its guard, and removing the callback cancels
			// the queued frame.
			holder = null;
			handler.removeCallbacks(drawFrame);
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
			bonsaiSoul.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
		}
		
		@Override
		public void onTouchEvent(MotionEvent event) {
			bonsaiSoul.TouchScreen(event);
			super.onTouchEvent(event);
		}
		
		// Draws one frame and, while visible with a live surface, schedules the next one.
		void DrawFrame() {
			// Removing first keeps only one frame queued when a callback calls DrawFrame while a
			// frame is already posted. Without it, each extra call would add another
			// self-rescheduling loop.
			handler.removeCallbacks(drawFrame);
			// Returns without posting again, so hiding the wallpaper or losing the surface ends
			// the loop until a later callback calls DrawFrame.
			if (!visible || holder == null)
				return;
			
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				bonsaiSoul.DrawOnCanvas(c);
			} finally {
				// Posts only a canvas that was actually locked, and does so even if drawing
				// throws.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}
			// Reached only after a draw that did not throw. An exception from drawing skips the
			// rescheduling and so stops the loop.
			handler.postDelayed(drawFrame, LoopThread.FRAME_MS);
		}
	}
}
