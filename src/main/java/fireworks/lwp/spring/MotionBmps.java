/*
 * Keeps a set of bitmaps decoded from consecutive resource ids, with each one's position and
 * motion state held in parallel arrays that share the same slot index. Per-frame draw methods take
 * a Canvas, advance those positions and draw the bitmaps, either scrolling right with wraparound
 * or falling with sway, rotation, scatter push and accelerometer tilt. Touch methods pick up
 * bitmaps near a point, drag them and drop them, or give them a decaying push that only the
 * falling mode applies. DrawCrow uses the same bitmaps differently, as animation frames of one
 * bouncing sprite.
 */
package fireworks.lwp.spring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import java.util.Random;

public class MotionBmps {
	private Bitmap[] bmps=null;

	private int x_coords[]=null;
	private int y_coords[]=null;
	private int adit_coord[]=null;
	private int angle[]=null;
	private boolean getupped[]=null;
	
	private int MAX_ADIT = 100;
	private int SCREEN_SIDE_COUNT=3;
	
	private boolean x_pos_inc[]=null;
	private boolean y_pos_inc[]=null;
	private float scater_speed[]=null;
	private final float SCATER_SPEED_ATENUATION=0.5f;
	private final float SCATER_SPEED_KOEF=1000;
	
    Random rr;
    Accelerometer acc;
	MotionBmps(Context context,int min_img, int max_img)
	{
        rr = new Random();

		// Each array holds one slot per resource id from min_img to max_img, so the ids must be
		// consecutive. Slot index is id minus min_img.
		bmps=new Bitmap[max_img-min_img+1];
		x_coords=new int[max_img-min_img+1];
		y_coords=new int[max_img-min_img+1];
		adit_coord=new int[max_img-min_img+1];
        angle=new int[max_img-min_img+1];
		getupped=new boolean[max_img-min_img+1];
		
		x_pos_inc=new boolean[max_img-min_img+1];
		y_pos_inc=new boolean[max_img-min_img+1];
		scater_speed=new float[max_img-min_img+1];
			
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		for(int i=min_img;i<=max_img;i++)
		{
			bmps[i-min_img]=BitmapFactory.decodeResource(context.getResources(), 
					i, options);
			x_coords[i-min_img]=0;
			y_coords[i-min_img]=0;
			// A random start phase keeps the bitmaps from swaying in step.
			adit_coord[i-min_img]=rr.nextInt(MAX_ADIT);
            angle[i-min_img]=rr.nextInt(360);
			getupped[i-min_img]=false;
			scater_speed[0]=0;
		}

        acc=new Accelerometer(context);
   }
	
	public void RandomX(int min_x,int max_x)
	{
        // nextInt(max_x-min_x)+min_x yields values in [min_x, max_x), so max_x must exceed min_x
        // or Random throws.
        if(x_coords!=null)
            for(int i=0;i<x_coords.length;i++)
		        x_coords[i]=rr.nextInt(max_x-min_x)+min_x;
	}
	
	public void RandomY(int min_y,int max_y)
	{
        if(y_coords!=null) {
            for(int i=0;i<y_coords.length;i++) {
                y_coords[i]=rr.nextInt(max_y-min_y)+min_y;
            }
        }
	}
	
	public void MoveXAndDraw(Canvas c,int step,int max_count)
	{
        if(bmps!=null) {
            // max_count caps how many slots are moved and drawn, starting from slot 0.
            for(int i=0;i<x_coords.length && i<max_count;i++) {
                x_coords[i]+=step;
                // The wrap point is three canvas widths, not one. For example, with a width of 720
                // a bitmap reaching 2160 restarts at minus its own width, fully off the left edge.
                if(x_coords[i]>=c.getWidth()*SCREEN_SIDE_COUNT)
                    x_coords[i]=0-bmps[i].getWidth();

                c.drawBitmap(bmps[i], x_coords[i], y_coords[i], null);
            }

        }
	}
	
	public void MoveRandomXYAndDraw(Canvas c,int step)
	{
	}
	
	public void CheckTouchAndSetXY(MotionEvent event) {
		if(bmps!=null) {
			int x=(int)event.getX();
			int y=(int)event.getY();
			for(int i=0;i<x_coords.length;i++) {
				// This is a square test of 50 px per axis. Any bitmap inside it has its top-left
				// corner snapped onto the touch point.
				if(Math.abs(x_coords[i]-x)<=50&&
						Math.abs(y_coords[i]-y)<=50) {
					x_coords[i]=x;
					y_coords[i]=y;
				}
			}
		}
	}
	
	public void getDownObjects(int posx,int posy)
	{
		for(int i=0;i<bmps.length;i++)
			if(getupped[i])
			{
				getupped[i]=false;
				x_coords[i]=posx;
				y_coords[i]=posy;
			}
	}
	
	public void getMoveObjects(int posx,int posy)
	{
		for(int i=0;i<bmps.length;i++)
			if(getupped[i])
			{
				x_coords[i]=posx;
				y_coords[i]=posy;
			}
	}
	
	public void getUpObjects(int pos_touch_x,int pos_touch_y)
	{
		for(int i=0;i<bmps.length;i++)
		{
			// Every slot is re-evaluated, so each touch starts a fresh selection. getMoveObjects
			// then drags the selected slots and getDownObjects places them and clears the
			// selection.
			if(Math.abs(x_coords[i]-pos_touch_x)<=bmps[i].getWidth()&&
					Math.abs(y_coords[i]-pos_touch_y)<=bmps[i].getHeight())
				getupped[i]=true;
			else
				getupped[i]=false;
		}
	}
	
	public void MoveFallingDownAndDraw(Canvas c,int step,int max_count) {

        if(bmps!=null) {
            for(int i=0;i<x_coords.length && i<max_count;i++) {

                // A phase of 0 to 50 moves right and 51 to 100 moves left. The counter resets
                // after 100, so one sway cycle lasts 101 frames.
                if(adit_coord[i]<=MAX_ADIT/2)
                    x_coords[i]+=step;
                else
                    x_coords[i]-=step;

                adit_coord[i]++;
                if(adit_coord[i]>MAX_ADIT)
                    adit_coord[i]=0;

                angle[i]+=2;
                if(angle[i]>=360)
                    angle[i]-=360;

                y_coords[i]+=step;

                // The speed is added in the direction chosen by ScatterObjects, truncated to int
                // by the compound assignment, and reduced by 0.5 each frame until it reaches 0.
                if(scater_speed[i]!=0) {
                    if(x_pos_inc[i])
                        x_coords[i]+=scater_speed[i];
                    else
                        x_coords[i]-=scater_speed[i];
                    if(y_pos_inc[i])
                        y_coords[i]+=scater_speed[i];
                    else
                        y_coords[i]-=scater_speed[i];

                    scater_speed[i]-=SCATER_SPEED_ATENUATION;
                    if(scater_speed[i]<0)
                        scater_speed[i]=0;
                }

                float dAngleX = 0;
                // The max_range check prevents dividing by zero. The sensor value scaled by
                // max_range and multiplied by 4 gives the pixel shift.
                if(acc!=null && acc.enabled && acc.max_range!=0) {
                    dAngleX = acc.mSensorX / acc.max_range;
                    x_coords[i] -= dAngleX * 4;
                }

                // A bitmap leaving the screen respawns at a random x, with y somewhere in the
                // half-height band above the top. nextInt needs a canvas height of at least 2.
                if(y_coords[i]>=c.getHeight()+50 || y_coords[i]<=c.getHeight()*-1) {
                    y_coords[i]=rr.nextInt(c.getHeight()/2)*-1;
                    x_coords[i]=rr.nextInt(c.getWidth());
                }

                if(x_coords[i]<c.getWidth()+50 && x_coords[i]>-50 &&
                        y_coords[i]<c.getHeight()+50 && y_coords[i]>-50
                        ) {
                    Matrix m=new Matrix();
                    // The rotation pivot is fixed at (25,25) in bitmap coordinates whatever the
                    // bitmap's size, and translation is applied after rotating.
                    m.setRotate(angle[i],25,25);
                    m.postTranslate(x_coords[i], y_coords[i]);
                    c.drawBitmap(bmps[i], m , null);
                }
            }

        }
	}
	
	public void RecycleAll() {
        if(bmps!=null) {
            for(int i=0;i<bmps.length;i++)
                TryRecycleImage(bmps[i]);
        }
	}
	
	private void TryRecycleImage(Bitmap bmp) {
        if (bmp !=null) {
            // Exceptions are swallowed so that one failed recycle does not stop the rest.
            try {
                bmp.recycle();
            } catch (Exception ex) {
                // We no need anything here
            }
        }
	}
	
	public void ScatterObjects(int pos_x,int pos_y)
	{
		for(int i=0;i<bmps.length;i++)
		{
			scater_speed[i]=0;
			
			if(x_coords[i]-pos_x>0)x_pos_inc[i]=true;
			else x_pos_inc[i]=false;
			
			if(y_coords[i]-pos_y>0)y_pos_inc[i]=true;
			else y_pos_inc[i]=false;
			
			float x_diff=x_coords[i]-pos_x;
			float y_diff=y_coords[i]-pos_y;
			// The push is inversely proportional to distance. For example, offsets of 30 and 40
			// give a distance of 50 and a speed of 1000/50 = 20 on each axis. An offset of zero on
			// an axis counts as decreasing.
			float distance=(float) Math.sqrt(x_diff*x_diff+y_diff*y_diff);
			
			if(distance!=0)
				scater_speed[i]=(1/distance)*SCATER_SPEED_KOEF;
		}
	}
	
	float CROW_SPEED_X=5.0f;
	float CROW_SPEED_Y=5.0f;
	int currentCrow=0;
	float crowX=0;
	float crowY=0;

	public void DrawCrow(Canvas c) {
		int cWidth = c.getWidth();
		int cHeight = c.getHeight();
		crowX += CROW_SPEED_X;
		crowY += CROW_SPEED_Y;
		// Each axis moves 5 px per frame and reverses at the canvas edges. It also has a 1 in 500
		// chance per frame of reversing at random.
		if ((crowX >=  cWidth) || (crowX < 0)) {
			CROW_SPEED_X = -CROW_SPEED_X;
		}
		if ((crowY >=  cHeight) || (crowY < 0)) {
			CROW_SPEED_Y = -CROW_SPEED_Y;
		}
		if (rr.nextInt(500) == 50) {
			CROW_SPEED_X = -CROW_SPEED_X;
		}
		if (rr.nextInt(500) == 50) {
			CROW_SPEED_Y = -CROW_SPEED_Y;
		}
		// The frame index advances before drawing, so slot 0 is drawn only after the index wraps
		// past the last slot.
		currentCrow++;
		if (currentCrow >= bmps.length)currentCrow = 0;
		c.drawBitmap(bmps[currentCrow], crowX, crowY, null);
	}
}
