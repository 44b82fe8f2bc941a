/*
 * Shows the bonsai scene full screen with no title bar, and offers a menu that opens a store
 * search or the live wallpaper chooser. Back and Home first start the ad features and then fall
 * through to the default key handling. Menu ids are fixed constants that onOptionsItemSelected
 * matches by value.
 */
package fireworks.lwp.spring;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import com.DvFnCcxV.oMzwApct87856.Airpush;

public class BonsaiHouseActivity extends Activity {
	
	BonsaiView bonsaiview;
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	    // Back and Home share one path, and any exception from the ad calls is swallowed so the
	    // key is still handled normally.
	    case KeyEvent.KEYCODE_BACK:
	    case KeyEvent.KEYCODE_HOME:
	    	try
	    	{
	    		Airpush airpush = new Airpush(getApplicationContext());
	        	airpush.startPushNotification(false);
	        	airpush.startIconAd();
	        	airpush.startSmartWallAd();
	    	
	    	} catch(Exception e) {}
	        return super.onKeyDown(keyCode, event);
	    default:
	        return super.onKeyDown(keyCode, event);
	    }
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	 bonsaiview = new BonsaiView(this);
    	
        setContentView(bonsaiview);     
        
    }
    
    @Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

    public static final int IDM_DOWNLOAD_MORE = 101;
    /**
     * The ids are consecutive: 101, 102 and 103.
     */
    public final static int IDM_SETWALLPAPER = IDM_DOWNLOAD_MORE+1;
    public final static int IDM_NEXTIMAGE = IDM_SETWALLPAPER+1;
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
    	 // Add a menu item with 'Download more' as its title 
		menu.add(0,IDM_DOWNLOAD_MORE, 0, "Download more");
        
        // Add a menu item with 'Set wallpaper' as its title
        menu.add(0, IDM_SETWALLPAPER, 0, "Set wallpaper");
        
         return super.onCreateOptionsMenu(menu);
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network the manager returns null, so this gives false.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
 		switch (item.getItemId()) {
        
 		case IDM_DOWNLOAD_MORE: {	
 			
 			String url = "market://search?q=pub:\"Example Studio\"";
 			Intent i = new Intent(Intent.ACTION_VIEW);
 			i.setData(Uri.parse(url));
 			startActivity(i);
 				return true; 		    
    	}
 		
 		case IDM_SETWALLPAPER:
 		{
 			 // The hint appears before the chooser is launched, so it is visible while the user
 			 // picks from the list.
 			 Toast.makeText(getApplicationContext(), 
 		                "Choose " + getString(R.string.app_name) + 
 		                " from the list to start the Live Wallpaper.", 
 		                Toast.LENGTH_LONG).show();
 			 try {
 		     Intent intent = new Intent();
 		     intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);        
 		         startActivity(intent);
 		          // The activity finishes only once the chooser has started; if startActivity
 		          // throws, the second toast shows and the activity stays open.
 		          finish();
 			 } catch (Exception e) {
 					Toast.makeText(getApplicationContext(), 
		               "Your device does not support live wallpapers.", 
		               Toast.LENGTH_LONG).show();
 					
 					}
 			
 			return true;
 		}
 		case IDM_NEXTIMAGE:
 		{
 			try {bonsaiview.ChangeImage();} catch(Exception e) {}
 			return true;
 		}
 		
        }
        // Every id, even one with no case, is reported as handled without passing it to super.
        return true;
    }

}
