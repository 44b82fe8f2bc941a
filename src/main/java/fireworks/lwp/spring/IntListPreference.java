/*
 * ListPreference that stores its choice as an int: the chosen entry value is parsed when saved,
 * and the stored int is turned back into text when the list reads it.
 */
package fireworks.lwp.spring;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list of numbers whose choice is stored as an int, so that App.GetPrefs can read it with getInt.
 */
public class IntListPreference extends ListPreference {
	
	public IntListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected boolean persistString(String value) {
		// Every entry value must parse as an integer, or saving throws NumberFormatException.
		return persistInt(Integer.parseInt(value));
	}
	
	@Override
	protected String getPersistedString(String defaultReturnValue) {
		// With nothing stored, this shows the current App.prfSnowflakescount (80 in a fresh
		// process) and ignores the given default.
		return String.valueOf(getPersistedInt(App.prfSnowflakescount));
	}
}
