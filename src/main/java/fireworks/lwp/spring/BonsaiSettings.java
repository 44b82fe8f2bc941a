/*
 * Settings activity: it builds its preference screen from R.xml.prefs and, for as long as it
 * exists, listens to the shared preferences. Any change, to any key, sets App.ReloadPrefs, and the
 * scene acts on that flag.
 */
package fireworks.lwp.spring;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings screen. Any change makes the scene re-read the settings on its next
 * frame.
 */
public class BonsaiSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
		// Registered only after the screen is built, and removed in onDestroy, so a closed screen
		// stops raising the flag.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The key is ignored and only the flag is set, so even keys the scene never reads cause a
		// reload. The values themselves are read where the flag is handled.
		App.ReloadPrefs = true;
	}
}
