/*
 * Background thread that draws a BonsaiView until setRunning(false). On each pass it locks the
 * holder's canvas, calls onDraw while holding the holder's monitor, posts the canvas, then sleeps
 * for whatever is left of FRAME_MS, but never less than 10 ms.
 */
package fireworks.lwp.spring;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * The view's game loop. While running, it locks the view's holder canvas, hands it to the view's
 * onDraw and posts it, one frame every FRAME_MS.
 */
public class LoopThread extends Thread {
	// 25 frames per second
	static final long FRAME_MS = 40;
	
	private final BonsaiView view;
	/**
	 * volatile, so a stop set from another thread is seen by the loop without locking.
	 */
	private volatile boolean running = false;
	
	public LoopThread(BonsaiView view) {
		this.view = view;
	}
	
	public void setRunning(boolean run) {
		running = run;
	}
	
	@Override
	public void run() {
		SurfaceHolder holder = view.getHolder();
		while (running) {
			long frameStart = System.currentTimeMillis();
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {
					// Any code that synchronizes on the same holder waits while onDraw runs.
					synchronized (holder) {
						view.onDraw(c);
					}
				}
			} finally {
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}
			
			long sleepTime = FRAME_MS - (System.currentTimeMillis() - frameStart);
			try {
				// For example, a 15 ms frame sleeps 25 ms, but a 35 ms frame sleeps 10 ms rather
				// than 5, so a slow scene drops below 25 frames per second. An interrupt is
				// swallowed, and only the running flag ends the loop.
				sleep(Math.max(sleepTime, 10));
			} catch (InterruptedException e) {}
		}
	}
}
