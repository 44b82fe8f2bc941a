package fireworks.lwp.spring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class MbmpLightning {
	private Bitmap[] bmps = null;
	int alpha = 0;
	private final int MAX_CYCLES = 2; // how many times lightning flashes in single blink
	int cycle = -1; // counter of flashes at current step,  -1 = rolleback
	int curImage = 0;
	boolean increment = false;
	private final int MIN_ALPHA = 50; 
	private final int ALPHA_STEP = 50;
	Random rr = new Random();
	int x;
	
	MbmpLightning(Context context, int min_img, int max_img){
		bmps = new Bitmap[max_img - min_img + 1];
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		for(int i = min_img; i <= max_img; i++){
			bmps[i - min_img] = BitmapFactory.decodeResource(context.getResources(), i, options);
		}
	}
	
	// recycles all bitmaps to release their memory
	public void free(){
		if(bmps != null){
			try{						
				for(int i = 0; i < bmps.length; i++){
					bmps[i].recycle();
				}
			}catch(Exception e){}
		}
		bmps = null;
	}
	
	public void Draw(Canvas c){
		if( c != null){
			// A new flash takes the next image, full opacity and a new random x.
			if (cycle == -1 || cycle > MAX_CYCLES){  // rolled back or max count of flashes for this step reached
				curImage++;
				if (curImage >= bmps.length)  // rolling animation
					curImage = 0;	
				
				cycle = 0;
				alpha = 255;
				
				// Needs a canvas width above 0.
				x = rr.nextInt(c.getWidth()); // random x-coordinate of lightning
				increment = false;
			}
			
			// Alpha is drawn before it steps: 255,205,...,5 then 0,50,...,250 then 255,...,5,0.
			// That is three turns, so cycle reaches 3 and the next frame starts a new flash.
			paint.setAlpha(alpha);
			// Drawn 10 px above the top edge.
			c.drawBitmap(bmps[curImage], x, -10, paint);
			
			if (increment){ // lightning becomes more opaque
				alpha += ALPHA_STEP;	
			}else{  // lightning becomes more transparent
				alpha -= ALPHA_STEP;
			}
			
			if (alpha <= 0){  // hit min opacity and start to increment
				alpha = 0;
				increment = true;
				cycle++;
			}
			
			if (alpha >= 255){ // hit max opacity, start to decrement
				alpha = 255;
				increment = false;
				cycle++;
			}
		}
	}
	
	Paint paint = new Paint();
}
