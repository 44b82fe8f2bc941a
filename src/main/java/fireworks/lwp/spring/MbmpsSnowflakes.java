/*
 * Animates snowflakes that fall 3 px per frame while swaying sideways and spinning 2 degrees per
 * frame. After a touch they are pushed away from the touch point at a speed that decays.
 * ScatterObjects sets each flake's direction flags and speed, and DrawFlakes uses them while
 * moving and drawing. RecycleAll frees the bitmaps and per-flake arrays, after which DrawFlakes
 * returns at once and GetSnoflakesCount reports 0.
 */
package fireworks.lwp.spring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.Random;

public class MbmpsSnowflakes {

	private Bitmap[] bmps = null;
	private int[] x_coords = null;
	private int[] y_coords = null;
	/**
	 * Holds each flake's phase, from 0 to MAX_ADIT, which drives the sideways sway.
	 */
	private int[] adit_coord = null;
	private float[] angle = null;
	private int MAX_ADIT = 100;
	private boolean[] x_pos_inc = null;
	private boolean[] y_pos_inc = null;
	private float[] scater_speed = null;
	private final float SCATER_SPEED_ATENUATION = 1f;
	private final float SCATER_SPEED_KOEF = 1000f;
	int[] imgIndecies = null;
	Random rr = new Random();

	MbmpsSnowflakes(Context context, int min_img, int max_img, int count, int skyWidth, int skyHeight) {
		bmps = new Bitmap[max_img - min_img + 1];

		x_coords = new int[count];
		y_coords = new int[count];
		adit_coord = new int[count];
		angle = new float[count];
		x_pos_inc = new boolean[count];
		y_pos_inc = new boolean[count];
		scater_speed = new float[count];
		imgIndecies = new int[count];

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		for (int i = min_img; i <= max_img; i++) {
			bmps[i - min_img] = BitmapFactory.decodeResource(context.getResources(), i, options);
		}

        int curImgIndex = 0;

		for (int i = 0; i < count; i++) {
			
			// Images are handed out in turn, from 0 to max_img - min_img and then back to 0.
			imgIndecies[i] = curImgIndex;
			curImgIndex++;
			if(curImgIndex > max_img - min_img) curImgIndex = 0;
			
			x_coords[i] = rr.nextInt(skyWidth);
			y_coords[i] = rr.nextInt(skyHeight);
			adit_coord[i] = rr.nextInt(MAX_ADIT);
			angle[i] = rr.nextInt(360);
			scater_speed[0] = 0f;
		}
	}

	public int GetSnoflakesCount() {
		return x_coords != null ? x_coords.length : 0;
	}

	// Recycles all bitmaps and drops the per-flake state
	public void RecycleAll() {
		if (bmps != null) {
			for (int i = 0; i < bmps.length; i++) {
				TryRecycleImage(bmps[i]);
			}

			bmps = null;
			x_coords = null;
			y_coords = null;
			adit_coord = null;
			angle = null;
			x_pos_inc = null;
			y_pos_inc = null;
			scater_speed = null;
		}
	}

	private void TryRecycleImage(Bitmap bmp) {
		try {
			if (bmp != null)
				bmp.recycle();
		} catch (Exception e) {
		}
	}

	/**
	 * Must run before RecycleAll, because it reads the per-flake arrays without a null check.
	 */
	public void ScatterObjects(int touchX, int touchY) {
		for (int i = 0; i < x_coords.length; i++) {
			scater_speed[i] = 0f;
			if (x_coords[i] - touchX > 0) {
				x_pos_inc[i] = true;
			} else {
				x_pos_inc[i] = false;
			}
			if (y_coords[i] - touchY > 0) {
				y_pos_inc[i] = true;
			} else {
				y_pos_inc[i] = false;
			}
			float xdiff = x_coords[i] - touchX;
			float ydiff = y_coords[i] - touchY;
			float dist = (float) Math.sqrt(xdiff * xdiff + ydiff * ydiff);
			if (dist != 0f) {
				// Speed is 1000 divided by the distance. A flake 400 px away gets 2.5, while one
				// 100 px away would get 10 and is capped at 5. A flake exactly on the touch point
				// gets 0 and is not pushed.
				scater_speed[i] = (1f / dist) * SCATER_SPEED_KOEF;
			}
			if (scater_speed[i] > 5f)
				scater_speed[i] = 5f;
		}
	}

	public void DrawFlakes(Canvas c) {
		if (bmps == null || c == null) {
			return;
		}
		for (int i = 0; i < x_coords.length; i++) {

			// dance
			if (adit_coord[i] <= (MAX_ADIT / 2)) {
				// Phases 0 to 50 step right and 51 to 100 step left, so each 101-frame cycle nets
				// one pixel to the right.
				++x_coords[i];
			} else {
				--x_coords[i];
			}
			adit_coord[i] = adit_coord[i] + 1;
			if (adit_coord[i] > MAX_ADIT)
				adit_coord[i] = 0;

			// rotate
			angle[i] = angle[i] + 2f;
			if (angle[i] >= 360)
				angle[i] = angle[i] - 360f;

			// move down
			y_coords[i] += 3;

			// Coordinates are ints, so adding a fractional speed truncates. A speed of 5 pushes 5,
			// 4, 3, 2 and 1 px over five frames, then the 1 px-per-frame decay stops it.
			if (scater_speed[i] != 0) {
				if (x_pos_inc[i])
					x_coords[i] += scater_speed[i];
				else
					x_coords[i] -= scater_speed[i];
				if (y_pos_inc[i])
					y_coords[i] += scater_speed[i];
				else
					y_coords[i] -= scater_speed[i];
				scater_speed[i] = scater_speed[i] - SCATER_SPEED_ATENUATION;
				if (scater_speed[i] < 0f)
					scater_speed[i] = 0f;
			}

			// return up
			if (y_coords[i] >= c.getHeight() + 50 || y_coords[i] <= c.getHeight() * -1) {
				// A flake more than 50 px below, or a full height above, the canvas respawns at a
				// random x, within half the canvas height above the top edge.
				y_coords[i] = rr.nextInt(c.getHeight() / 2) * -1;
				x_coords[i] = rr.nextInt(c.getWidth());
			}
			// draw only flakes near the visible area
			if (x_coords[i] < c.getWidth() + 50 && x_coords[i] > -50) {
				if (y_coords[i] < c.getHeight() + 50 && y_coords[i] > -50) {
					Matrix matrix = new Matrix();
					// The rotation pivots at (25,25) in bitmap coordinates before the flake is
					// moved to its position.
					matrix.setRotate(angle[i], 25, 25);
					matrix.postTranslate(x_coords[i], y_coords[i]);
					c.drawBitmap(bmps[imgIndecies[i]], matrix, null);
				}
			}
		}
	}

}
