/*
 * Keeps a pool of water drops that hang at random spots on the canvas and fall only after being
 * touched. CheckTouch marks a drop that was hit, and Draw then moves it down 20 px per frame. A
 * drop that passes the bottom is placed somewhere new and hangs again.
 */
package fireworks.lwp.spring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.Random;

public class MbmpDrops {
	
	private Bitmap[] bmps = null;
	private int[] x_coords = null;
	private int[] y_coords = null;
	private int[] time = null;
	int[] imgIndecies = null;
	Random rr = new Random();
	final int FALL_SPEED = 20;
	final int MAX_TIME = 50;

	MbmpDrops(Context context, int min_img, int max_img, int count){
		bmps = new Bitmap[max_img - min_img + 1];
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		for (int i = min_img; i <= max_img; i++){			
			bmps[i - min_img] = BitmapFactory.decodeResource(context.getResources(), i, options);
		}
		
		x_coords = new int[count];
		y_coords = new int[count];
		imgIndecies = new int[count];
		time = new int[count];
		
		int curIndex = 0;
		
		for(int i = 0; i < count; i++){
			
			if(curIndex >= bmps.length) curIndex = 0;
			
			// Starting far below any canvas makes the first Draw call place every drop.
			y_coords[i] = 60 * 1000;
			x_coords[i] = 0;
			imgIndecies[i] = curIndex;
			// In this class time is only set, never counted up. These random starts below MAX_TIME
			// therefore keep drops still until they are touched.
			time[i] = rr.nextInt(MAX_TIME);
			
			curIndex++;
		}
	}
	
	public void Draw(Canvas c){
		if (c != null){
			for (int i = 0; i < x_coords.length; i++){
				
				if (y_coords[i] > c.getHeight()) {
					y_coords[i] = rr.nextInt((int) (c.getHeight() * 0.8)); // start drop within the upper part of the canvas
					// The canvas must be wider than 40 px and taller than 1 px, because nextInt
					// needs a positive bound.
					x_coords[i] = rr.nextInt(c.getWidth() - 40);// width - 40px to not fall off sides of canvas
					time[i] = 0;
				}
				
				if (time[i] >= MAX_TIME)
					y_coords[i] += FALL_SPEED;
				c.drawBitmap(bmps[imgIndecies[i]], x_coords[i], y_coords[i], null);
			}
		}
	}	
	
	public void CheckTouch(int touchX, int touchY){
		if (x_coords != null){
			for(int i = 0; i < x_coords.length; i++){
				// The bounds test uses each drop's own bitmap, so one touch makes all overlapping
				// drops fall.
				if (touchX >= x_coords[i] && touchX <= (x_coords[i] + bmps[imgIndecies[i]].getWidth())){
					if (touchY <= (y_coords[i] + bmps[imgIndecies[i]].getHeight()) && touchY >= y_coords[i]){
						time[i] = MAX_TIME;
					}				
				}
			}
		}
	}
}
