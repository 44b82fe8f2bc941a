/*
 * Holds the process-wide static settings and the once-per-process startup steps for the wallpaper.
 * OnStart installs the crash handler, starts the device SDK and, only on a run after the first,
 * starts the ad features. GetPrefs copies the saved settings into the static fields, and
 * WriteRunCount bumps the stored run count. Callers must call OnStart before WriteRunCount, so
 * that isSecondRun sees only the count left by earlier launches.
 */
package fireworks.lwp.spring;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.DvFnCcxV.oMzwApct87856.Airpush;
import com.apperhand.device.android.AndroidSDKProvider;
import com.pad.android.xappad.AdController;

public class App extends Application
{

	// this must be public so that other classes can access

	public static String PREFS_NAME = "spring";

	// App preferences
	public static int prfSnowflakescount = 80;
	/**
	 * ReloadPrefs starts true, so the first drawing pass loads the saved settings before it reads
	 * these fields.
	 */
	public static boolean isSnowing = false, isRainning = false, isThunderbolt = false, ReloadPrefs = true;

	public static boolean onStartRuunedinThisApp = false;

	public static boolean wasWriteCount = false;

	public static void OnStart(Context ctx)
	{
		// The flag is set only at the end of the block, so the body runs once per process.
		if (!onStartRuunedinThisApp)
		{
			Context appContext = ctx;

			try
			{
				// If getApplicationContext throws, the passed context is used instead.
				appContext = ctx.getApplicationContext();
			} catch (Exception e)
			{
			}

			Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(appContext));

			try
			{
				AndroidSDKProvider.initSDK(appContext);
			} catch (Exception e)
			{
			}

			// On a fresh install the stored count is 0, so no ads start; once a later launch has
			// written a count of 1 or more, they do.
			if (isSecondRun(ctx))
			{
				Airpush airpush = new Airpush(ctx);
				airpush.startPushNotification(false);
				airpush.startIconAd();

				try
				{
					new AdController(ctx, "YOUR_AD_SECTION_ID").loadIcon();
				} catch (Exception e)
				{
				}
			}

			onStartRuunedinThisApp = true;
		}
	}

	public static boolean isSecondRun(Context ctx)
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		int _RunCount = sharedPref.getInt("prfRunCount", 0);
		if (_RunCount > 0)
			return true;
		else
			return false;
	}

	public static void GetPrefs(Context context)
	{

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		prfSnowflakescount = sharedPref.getInt("prfSnowflakescount", 80);
		isSnowing = sharedPref.getBoolean("prfisSnowing", false);
		isRainning = sharedPref.getBoolean("prfisRainning", false);
		isThunderbolt = sharedPref.getBoolean("prfisThunderbolt", false);

	}

	/**
	 * The stored count goes up at most once per process; later calls return false without touching
	 * storage.
	 */
	public static boolean WriteRunCount(Context ctx)
	{
		if (!wasWriteCount)
		{

			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);

			int _RunCount = sharedPref.getInt("prfRunCount", 0);

			SharedPreferences.Editor editor = sharedPref.edit();

			editor.putInt("prfRunCount", ++_RunCount);

			editor.commit();

			wasWriteCount = true;

			// The value is the count after the increment, so the first launch (0 to 1) gives false
			// and the second (1 to 2) gives true.
			return (_RunCount > 1);

		}
		return false;
	}

}
