/*
 * A SurfaceView that hands drawing and touch to a BonsaiSoul and ties a LoopThread to the surface
 * lifecycle. Creation of the surface starts the loop, destruction stops it and waits for it to
 * finish, and any size change flags the images for reload on the next draw.
 */
package fireworks.lwp.spring;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class BonsaiView extends SurfaceView  {
	BonsaiSoul bonsaiSoul = null;
	
	// Game loop thread 
	private LoopThread loopThread;
	// Holder to access canvas 
	private SurfaceHolder holder;
	
	
	public BonsaiView(Context context) {
		super(context);
						 
		bonsaiSoul = new BonsaiSoul(context);
				
		loopThread = new LoopThread(this);
		holder = getHolder();
		
		holder.addCallback(new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				boolean retry = true;
			    loopThread.setRunning(false);
			    
				// join is retried until it returns, so this callback blocks until the loop has
				// fully stopped, even if interrupted.
				while (retry) {
					try {
					   loopThread.join();
					   retry = false;
				    } catch (InterruptedException e) {}
				}
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// A Java thread cannot be started twice, so a terminated loop is replaced by a new
				// one before start.
				if(loopThread.getState() == Thread.State.TERMINATED)
					loopThread = new LoopThread(BonsaiView.this);
				
				loopThread.setRunning(true);
				loopThread.start();
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { bonsaiSoul.NeedRealoadImages();}
		});
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		 bonsaiSoul.DrawOnCanvas(canvas);
	}
	
	public void ChangeImage() {
		bonsaiSoul.NeedRealoadImages();
	}
	
	// keep touching events allover the canvas
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		bonsaiSoul.TouchScreen(event);
		// Returning true consumes every touch, so the rest of the gesture keeps coming to this
		// view.
		return true;
	}
	
}
