/*
 * Drifts a fixed set of cloud bitmaps rightwards across the sky. Each Draw call moves every cloud
 * 2 px and sends any cloud past the right edge back to a random spot on the left. The constructor
 * decodes the resource range and hands out images in turn, and SetParameters scatters positions
 * again within new limits. Draw uses the shared paint only when alpha is below 255.
 */
package fireworks.lwp.spring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class MbmpClouds {

	private Bitmap[] bmps = null;
	private int[] x_coords = null;
	private int[] y_coords = null;
	int[] imgIndecies = null;
	Random rr = new Random();
	int cloudHeight;
	int tranparancy;
	private final float CLOUD_SPEED = 2f;

	/**
	 * Resource ids from min_img to max_img inclusive are decoded in order. Clouds take images 0,
	 * 1, 2 and so on, wrapping around, so 3 images and 5 clouds give indices 0, 1, 2, 0, 1.
	 */
	MbmpClouds(Context context, int min_img, int max_img, int count, int cloudHeight, int width, int tranparancy) {
		bmps = new Bitmap[max_img - min_img + 1];

		this.cloudHeight = cloudHeight;
		this.tranparancy = tranparancy;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		for (int i = min_img; i <= max_img; i++) {
			bmps[i - min_img] = BitmapFactory.decodeResource(context.getResources(), i, options);
		}

		x_coords = new int[count];
		y_coords = new int[count];
		imgIndecies = new int[count];
        int curIndex = 0;

		for (int i = 0; i < count; i++) {

            if(curIndex >= bmps.length) curIndex = 0;

			// negative cloud height: use the height of the current cloud image
			if (cloudHeight < 0)
				this.cloudHeight = bmps[curIndex].getHeight();
			// y runs from minus the image height up to cloudHeight minus the image height minus
			// one, so part of a cloud may sit above the top edge.
			y_coords[i] = rr.nextInt(this.cloudHeight) - bmps[curIndex].getHeight();
			// With width 100 the sum ranges from -99 to 198.
			x_coords[i] = rr.nextInt(width) * -1 + rr.nextInt(width) * 2; // to scatter more left images
			imgIndecies[i] = curIndex;

            curIndex++;
		}
	}
	
	/**
	 * cloudHeight must be positive here because nextInt throws otherwise. curIndex repeats the
	 * constructor's cycling, so each cloud's height offset matches its own image.
	 */
	public void SetParameters(int cloudHeight, int skyWidth, int tranparancy) {
		this.cloudHeight = cloudHeight;
		this.tranparancy = tranparancy;

        int curIndex = 0;

		for (int i = 0; i < x_coords.length; i++) {

			if(curIndex >= bmps.length) curIndex = 0;
			
			y_coords[i] = rr.nextInt(cloudHeight) - bmps[curIndex].getHeight();
			x_coords[i] = rr.nextInt(skyWidth) * -1 + rr.nextInt(skyWidth) * 2;

            curIndex++;
		}
	}

	public void Draw(Canvas c) {

		if (c != null){
			for (int i = 0; i < x_coords.length; i++) {
				// move
				x_coords[i] += CLOUD_SPEED;

				// return if off canvas 
				if (x_coords[i] > c.getWidth()) {
					// The cloud respawns between -2*(width-1) and 0, which staggers when the
					// clouds come back into view.
					x_coords[i] = rr.nextInt(c.getWidth()) * -2;
					y_coords[i] = rr.nextInt(cloudHeight) - bmps[imgIndecies[i]].getHeight();
				}
				
				// draw
				if (tranparancy == 255) {
					// A null paint draws fully opaque, so the alpha paint is skipped at 255.
					c.drawBitmap(bmps[imgIndecies[i]], x_coords[i], y_coords[i], null);
				} else {
					paint.setAlpha(tranparancy);
					c.drawBitmap(bmps[imgIndecies[i]], x_coords[i], y_coords[i], paint);
				}
			}
		}
	}

	Paint paint = new Paint();
}
