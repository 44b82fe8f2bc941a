package fireworks.lwp.spring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.Toast;

/**
 * Draws every scene layer onto whatever canvas it is handed and keeps the weather effects in step
 * with the App flags.
 */
public class BonsaiSoul {
	Context context;
	
	final private int MIN_BRANCH_IMG = R.drawable.branch;
     	
    private boolean reloadImages = false;
    private int canvasHeight = -1;
    
    float bkgOffsetInPixels = 0;
    

	MbmpsSnowflakes mbmpSnowflake = null;
	MbmpRain mbmpRain = null;
	MbmpLightning mbmpThunder = null;
    
    
    private Bitmap
    	bmpBkg = null, bmpSnow = null, bmpBranch = null;
    
    
    /**
	 * Local members of android classes
	 */
    BitmapFactory.Options options;    // Bitmap options
    
    
    /**
	 * Animated crows
	 */
    MbmpCrow mbmpCrow = null;
    
    /**
	 * Animated clouds
	 */
    MbmpClouds mbmpCloud = null;
    
    /**
	 * Animated drops
	 */
    MbmpDrops mbmpDrops = null;
    
    
    
    /** 
	 * Tunes the branch's oscilliation.
	 */
	private float branchAngle = 0;
	/**
	 * The angle is in degrees. The increment is flipped once the angle passes ±5, and it loses
	 * 0.005 per frame. A tap's 0.3 dies out after about 60 frames, a total travel of about 9
	 * degrees. The angle can overshoot a limit by up to one increment, because the flip happens
	 * only after the limit is passed.
	 */
	private final float MAX_BRANCH_ANGLE = 5;
	private final float MIN_BRANCH_ANGLE = -5;
	private final float INCREMENT_ATTENUATION = 0.005f;
	private final float BRANCH_ANGLE_STEP = 0.3f;
	private float branchIncrement = 0;
	
	
	private float bkg_offset = 0;
	
	
	
    /**
     * OnStart must run before WriteRunCount, so it sees the count from earlier launches rather
     * than this one.
     */
    BonsaiSoul(Context context) {
        this.context = context;
    	
    	options = new BitmapFactory.Options();
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        
    	
    	ReloadOptions();
    	
    	
    	App.OnStart(context);
    		
    	
    	App.WriteRunCount(context);
    	
    		
    }
    
    /**
     * Setting the flag makes the next DrawOnCanvas read the saved settings through GetPrefs.
     */
    private void ReloadOptions() {
    	App.ReloadPrefs = true;
    	
    }
       
    /**
     * Called every frame. It creates, rebuilds or frees each effect to match the current flags.
     * Snowflakes are recycled and rebuilt whenever their count differs from the preference. On
     * OutOfMemoryError the toast shows, and it shows again on any later frame that fails.
     */
    public void LoadAdditionalmBmps(Canvas c) {
    	
    	if(c == null)
    		 return;
    	
    	try{
        
        /*check prefs, load. create snowflakes only if need to be drawn*/
        if (App.isSnowing) {
        	if(mbmpSnowflake != null) {
        		if(mbmpSnowflake.GetSnoflakesCount() != App.prfSnowflakescount) {
        			mbmpSnowflake.RecycleAll();
        			mbmpSnowflake = new MbmpsSnowflakes(context, R.drawable.sf01, R.drawable.sf05, App.prfSnowflakescount, c.getWidth(), c.getHeight());
        		}
        	}
        	else
        	     mbmpSnowflake = new MbmpsSnowflakes(context, R.drawable.sf01, R.drawable.sf05, App.prfSnowflakescount, c.getWidth(), c.getHeight());
        } else {
        	if(mbmpSnowflake != null)
        		mbmpSnowflake.RecycleAll();
        	mbmpSnowflake = null;
        }
        
        /*check prefs, load. create rain only if need to be drawn*/
        if(App.isRainning) {
        	if(mbmpRain == null)
        		mbmpRain = new MbmpRain(context, c.getWidth(), c.getHeight(), 10);
        } else {
        	if(mbmpRain != null)
        		mbmpRain.free();
        	mbmpRain = null;
        }
        
        /*check prefs, load. create thunder only if need to be drawn*/
        if(App.isThunderbolt) {
        	if(mbmpThunder == null)
        		mbmpThunder = new MbmpLightning(context, R.drawable.lighting1, R.drawable.lighting3);
        } else {
        	if(mbmpThunder != null)
        		mbmpThunder.free();
        	mbmpThunder = null;
        }
    	}
        catch (OutOfMemoryError e)
    	{
        	Toast.makeText(context, "Not enough memory on your device!!!", Toast.LENGTH_LONG).show();
    	}
    }
    
    
    /**
     * Later layers cover earlier ones. The order is black fill, background, lightning, crows,
     * clouds, branch, snow overlay, snowflakes, rain, drops.
     */
    public void DrawOnCanvas(Canvas c) {
    	
    	// never draw null canvas
    	if(c == null)
    		 return;
    	
    	if(App.ReloadPrefs)
    	{
    		App.GetPrefs(context);
    		App.ReloadPrefs = false;
    	}
        
        //#1 create snows, etc
        LoadAdditionalmBmps(c);
        
        //#2 dynamically load images
        if(c.getHeight() != canvasHeight || reloadImages) {
        	LoadImages(c);
        	reloadImages = false;
        }
        
        /* draw background */
        c.drawColor(Color.BLACK);       
        DrawWithXOffset(bmpBkg, c, bkg_offset);               
        
        
        /* draw flash */
        if(mbmpThunder != null)
        	mbmpThunder.Draw(c);
        
        
        /* draw animated crows */
        if(mbmpCrow != null)
			mbmpCrow.DrawCrow(c);
        
        /* draw animated clouds */
        if( mbmpCloud != null) 
        	mbmpCloud.Draw(c);
        
        /* draw branch */
        DrawBranch(bmpBranch, c, bkg_offset);    
        DrawWithXOffset(bmpSnow, c, bkg_offset);        
        
        
        /* draw snow and rain */
        if(mbmpSnowflake != null)
        	mbmpSnowflake.DrawFlakes(c);
        if(mbmpRain != null)
        	mbmpRain.Draw(c);
        
        // draw drops
        if(mbmpDrops != null)
        	mbmpDrops.Draw(c);
        
    }
    
    
    /**
     * Uses the field bkg_offset, not the offset parameter, and bottom-aligns the bitmap. Example:
     * a 1440-wide bitmap on a 720-wide canvas at offset 0.5 gives 360, so it is drawn at x = -360.
     * A bitmap narrower than the canvas gives a negative value and shifts right. The stored pixel
     * offset is reused by TouchScreen, and the last call in a frame wins.
     */
    private void DrawWithXOffset(Bitmap bitmap, Canvas c, float offset) {
    	if(bitmap != null && c != null && bitmap.getWidth() != 0)	{    		    		
	        bkgOffsetInPixels = (int)((bitmap.getWidth() - c.getWidth())*bkg_offset);
	    	c.drawBitmap(bitmap, ( bkgOffsetInPixels ) * -1,
	                c.getHeight() - bitmap.getHeight(), null);
    	}

    }
    	
    
    private void DrawBranch(Bitmap bitmap, Canvas c, float offset) {
    	
    	float branchXOffset  = 0;
		
    	/*if background smaller or same width like the canvas, don't make any offset*/
    	if(bitmap != null && bitmap.getWidth() != 0)
    	{
    		// If the offset is out of range, reset bkg offset
    		if(bkg_offset > 1 || bkg_offset < 0)
    			bkg_offset = 0;
    		
    		// Unlike DrawWithXOffset, the branch shifts only when it is wider than the canvas.
    		if( bitmap.getWidth() > c.getWidth() ) {
    			branchXOffset = (int)((bitmap.getWidth() - c.getWidth())*bkg_offset);
        	}
    				
            branchAngle += branchIncrement;
            
            // attenuate the increment towards zero
            if( branchIncrement != 0 )
            {
            	if(branchIncrement > 0)
            	{
	            	branchIncrement -= INCREMENT_ATTENUATION;            
	      			if(branchIncrement < 0) {
	       				branchIncrement = 0;
	       			}
            	}
            	else
            	{
            		branchIncrement += INCREMENT_ATTENUATION;            
	      			if(branchIncrement > 0) {
	       				branchIncrement = 0;
	       			}
            	}
            	
      			if(branchIncrement < INCREMENT_ATTENUATION && branchIncrement > -INCREMENT_ATTENUATION)
      				branchIncrement = 0;
            }
            
            if(branchAngle > MAX_BRANCH_ANGLE || branchAngle < MIN_BRANCH_ANGLE)
            	branchIncrement = branchIncrement * -1;          
            
            Matrix matrix = new Matrix();
            
            // Rotates about bitmap point (25,25), then moves the branch 50 px up and left by the
            // scroll offset.
            matrix.setRotate(branchAngle,25,25);
            
            matrix.postTranslate(branchXOffset*-1,-50);
            
            c.drawBitmap(bmpBranch, matrix, null);
    	}	
    	
    }
    
    
    /* on tap, swing the branch and scatter crows, drops and snowflakes */
    
    public void TouchScreen(MotionEvent event) {
    	if(event != null) {
    		int x = (int)event.getX();
    		int y = (int)event.getY();
    		
			// A tap keeps the current swing direction but resets its size to 0.3. A still branch
			// starts swinging negative.
			if(branchIncrement <= 0)
				branchIncrement = -1*BRANCH_ANGLE_STEP;
			else branchIncrement = BRANCH_ANGLE_STEP;
			
			// Crow x is shifted by the last pixel offset into background coordinates.
			if(mbmpCrow != null)
	    		mbmpCrow.ScatterObjects((int)(x + bkgOffsetInPixels),y);
			
			if(mbmpDrops != null)
				mbmpDrops.CheckTouch(x, y);
			
			if(mbmpSnowflake != null)
				mbmpSnowflake.ScatterObjects(x, y);
			
    	}
    }
    
    
    /**
	 * BONSAI: Load all images only if Screen was changed !!!!!
	 */
    private void LoadImages(Canvas c) {
    	
    	try {	
        TryRecycleImage(bmpBkg);
        
        int _RDrawableBkg = R.drawable.bkg_w;
        boolean widthStratch = true;
        
        // Portrait and square canvases use bkg_h, landscape uses bkg_w. In portrait the background
        // is scaled to canvas height with its aspect kept, and stretched to canvas width only if
        // it would still be narrower. Example: 480x800 onto 720x1280 gives 480*1280/800 = 768 ≥
        // 720, so the aspect is kept.
        if(  c.getWidth() <= c.getHeight()  ) {
        	_RDrawableBkg = R.drawable.bkg_h;
        	widthStratch = false;
        }
        
        bmpBkg = BitmapFactory.decodeResource(context.getResources(),
        		_RDrawableBkg, options);
        
        
      //try resize to have max height, then if the width < canvas width, stretch to the canvas width
        if( c.getWidth() <= c.getHeight() ) {
        	int _tmpWidth = (bmpBkg.getWidth() * c.getHeight())/(bmpBkg.getHeight());
        	if(c.getWidth() > _tmpWidth)
        		widthStratch = true;  
        }
        
        int _Height = c.getHeight();
        
        bmpBkg = getResizedBitmap(bmpBkg, _Height, c.getWidth(), widthStratch);
        
        TryRecycleImage(bmpSnow);
        bmpSnow = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.snow1, options);
        
        
        
        // The snow overlay keeps its aspect, but its height is capped at 800.
        if(bmpSnow.getHeight() != c.getHeight()) {
	        _Height = c.getHeight();
	        if(_Height > 800)
	        	_Height = 800;
	        bmpSnow = getResizedBitmap(bmpSnow, _Height, c.getWidth(), false);
        }
        
        
        TryRecycleImage(bmpBranch);
        bmpBranch = BitmapFactory.decodeResource(context.getResources(), R.drawable.branch, options);
        
        /*BmpCrow*/
        if(mbmpCrow == null) 
    		mbmpCrow = new MbmpCrow(context, R.drawable.crow1, R.drawable.crow9, c.getHeight());
        
        /*BmpClouds*/
    	if(mbmpCloud == null)
    		mbmpCloud = new MbmpClouds(context, R.drawable.cl1, R.drawable.cl3,10, c.getHeight() - 340, c.getWidth(),150 );
    	else
    		mbmpCloud.SetParameters(c.getHeight() - 340, c.getWidth(), 150 );
    	
    	/*Drops*/
    	if(mbmpDrops == null)
    		mbmpDrops = new MbmpDrops(context, R.drawable.drop1,R.drawable.drop4, 10);

    	}
    	catch (OutOfMemoryError e)
    	{
    	    // Drawing skips null bitmaps, so the scene continues without them. canvasHeight is
    	    // still set below, so loading is not retried until the height changes or a reload is
    	    // requested.
    	    bmpBkg = null;
    	    bmpSnow = null;
    	    bmpBranch = null;
    	    Toast.makeText(context, "Not enough memory!!!", Toast.LENGTH_LONG).show();
    	} 	
        
        canvasHeight = c.getHeight();
     }
    
    /**
     * Only the pixel memory is freed. The caller's field still points at the recycled bitmap until
     * it is reassigned.
     */
    private void TryRecycleImage(Bitmap bmp) {
    	if(bmp != null)
		{
    		try {
			 bmp.recycle();
			 } catch(Exception e) {}
		}
    }
    
    
    
    public void NeedRealoadImages() {
    	reloadImages = true;
    }
    
    
    
    /**
     * xOffset is the launcher's scroll position from 0 to 1. The other values are ignored.
     */
    public void onOffsetsChanged(float xOffset, float yOffset, float xStep,
            float yStep, int xPixels, int yPixels)  {        	
        	bkg_offset = xOffset;        	
    }
    
 // -- method to safely resize bitmap ----------------------------------
    private Bitmap getResizedBitmap(Bitmap bm, int newHeight, int ScreenWidth, boolean widthStratch) {    
    	if(bm == null)
    		return null;
    	
    	if(bm.getHeight() == newHeight)
    		return bm;
    	
        int width = bm.getWidth();
        int height = bm.getHeight();
        if(width == 0 || height == 0 || newHeight == 0)
       	    return bm;
        
        float newWidth;
        
        if(widthStratch) {
        	newWidth = ScreenWidth;
        }
        else 
        	newWidth = newHeight * width / height;
        
        
        float scaleWidth = newWidth / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        bm.recycle();
        return resizedBitmap;
    }
    
}
