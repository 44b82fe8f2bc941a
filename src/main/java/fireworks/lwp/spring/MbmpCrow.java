/*
 * Animates one flying crow, moving it diagonally, bouncing it between margins around the sky and
 * cycling its frames on each DrawCrow call. ScatterObjects flips its direction when a touch lands
 * on it. RecycleAll frees the frames once the owner is done with them.
 */
package fireworks.lwp.spring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.Random;

public class MbmpCrow {
	
	private Bitmap[] bmps = null;
	int currentCrow = 0;
	float CROW_SPEED_X = 5f;
	float CROW_SPEED_Y = 5f;
	float crowX = 0;
	float crowY = 0;
	int skyHeight = 0;
	Random rr = new Random();

	MbmpCrow(Context context, int min_img, int max_img, int skyHeight){
		this.skyHeight = skyHeight;
		bmps = new Bitmap[max_img - min_img + 1];
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		for (int i = min_img; i <= max_img; i++){
			bmps[i - min_img] = BitmapFactory.decodeResource(context.getResources(), i, options);
		}
	}
	
	
	// Recycles all loaded bitmaps
	public void RecycleAll(){
		if (bmps != null){
			for (int i = 0; i < bmps.length; i++){
				TryRecycleImage(bmps[i]);
			}			
		}
	}
	
	private void TryRecycleImage(Bitmap bmp){
		try{
			if (bmp != null)
				bmp.recycle();			
		}catch(Exception e){}
	}
	
	public void ScatterObjects(int touchX, int touchY){
		if (bmps != null){
			// The hit test uses the first frame's size for every frame.
			if (touchX >= crowX && touchX <= (crowX + bmps[0].getWidth())){
				if (touchY <= (crowY + bmps[0].getHeight()) && touchY >= crowY){
					CROW_SPEED_X *= -1;
					// The crow jumps two steps in the new direction so it leaves the touch point
					// at once. From (10,10) with speed 5 it moves to (0,0), heading (-5,-5).
					crowX += CROW_SPEED_X * 2;
					CROW_SPEED_Y *= -1;
					crowY += CROW_SPEED_Y * 2;
				}				
			}
		}
	}
	
	public void DrawCrow(Canvas c){
		if (c != null){
			final int canvasWidth = c.getWidth();
			
			crowX += CROW_SPEED_X;
			crowY += CROW_SPEED_Y;
			
			// The crow may go 100 px past either side. Vertically it stays between -100 and 32 px
			// above skyHeight.
			if (crowX >= (canvasWidth + 100) || crowX < -100){
				CROW_SPEED_X *= -1;
			}
			if (crowY >= (skyHeight - 32) || crowY < -100){
				CROW_SPEED_Y *= -1;
			}
			// Each axis has a 1 in 500 chance per frame to reverse on its own, which breaks up the
			// straight path.
			if (rr.nextInt(500) == 50)
				CROW_SPEED_X *= -1;
			if (rr.nextInt(500) == 50)
				CROW_SPEED_Y *= -1;
				
			// The frame advances before drawing, so with several frames the first one shown is
			// index 1.
			currentCrow++;
			if (currentCrow >= bmps.length)
				currentCrow = 0;
			
			c.drawBitmap(bmps[currentCrow], crowX, crowY, null);
		}
	}
}
