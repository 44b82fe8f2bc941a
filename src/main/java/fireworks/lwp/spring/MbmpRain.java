/*
 * Draws falling rain by repeating one raindrop bitmap at many positions. Each drop moves down a
 * random distance per frame and restarts above the top once it falls below the bottom.
 */
package fireworks.lwp.spring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.Random;

public class MbmpRain {
	Bitmap bmp; // bitmap single rain drop
	private int[] x_coords = null;
	private int[] y_coords = null;
	private final int RAIN_SPEED = 60;
	Random rr = new Random();
	int count;

	// higher rainDensity means fewer drops
	MbmpRain(Context context, int width, int height, int rainDensity){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bmp = BitmapFactory.decodeResource(context.getResources(),  R.drawable.raindrop, options);
		
		// The drop count is screen area divided by drop area times density, using integer
		// division. A 480x800 screen, a 4x20 drop and density 10 give 384000/800 = 480 drops.
		count = (width * height) / (bmp.getWidth() * bmp.getHeight() * rainDensity);
		x_coords = new int[count];
		y_coords = new int[count];
		
		for (int i = 0; i < x_coords.length; i++){
			x_coords[i] = rr.nextInt(width);
			y_coords[i] = rr.nextInt(height);
		}
	}
	
	// recycles the bitmap and drops the coordinates to release memory
	public void free(){
		if (bmp != null){
			try{
				bmp.recycle();
				bmp = null;
			}catch(Exception e){}
		}
		x_coords = null;
		// With the arrays nulled, Draw does nothing afterwards.
		y_coords = null;
	}
	
	public void Draw(Canvas c){
		if (c != null){
			if (x_coords != null && bmp != null)
			{				
				for (int i = 0; i < x_coords.length; i++){
					if (y_coords[i] > c.getHeight()){
						y_coords[i] = rr.nextInt(100) * -1; // restart drop just above the visible canvas area
						x_coords[i] = rr.nextInt(c.getWidth());
					}
					
					c.drawBitmap(bmp, x_coords[i], y_coords[i], null);
					// Each drop moves 0 to 59 px after drawing, which gives uneven streaks.
					y_coords[i] += rr.nextInt(RAIN_SPEED);
				}
			}
		}
	}
}
