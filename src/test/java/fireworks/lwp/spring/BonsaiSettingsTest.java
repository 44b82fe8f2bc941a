/*
 * Tests that weather settings reach a running scene. Changes made on the settings screen, values
 * saved before the scene starts, and App's static fields set directly are each checked on the next
 * frame, through the scene's weather objects and the colours they paint.
 */
package fireworks.lwp.spring;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BonsaiSettingsTest extends Host {
	/**
	 * One bitmap is reused for every frame. shows() scans it in full, up to 480 x 800 = 384000
	 * pixel reads.
	 */
	Bitmap bitmap = Bitmap.createBitmap(Host.WIDTH, Host.HEIGHT, Bitmap.Config.ARGB_8888);

	void frame(BonsaiSoul soul) {
		soul.DrawOnCanvas(new Canvas(bitmap));
	}

	boolean shows(int color) {
		for (int y = 0; y < Host.HEIGHT; y++)
			for (int x = 0; x < Host.WIDTH; x++)
				if (bitmap.getPixel(x, y) == color)
					return true;
		return false;
	}

	@Test
	public void settingsScreenChangesShowFromNextFrame() {
		BonsaiSoul soul = scene();
		frame(soul);
		BonsaiSettings settings = Robolectric.setupActivity(BonsaiSettings.class);
		CheckBoxPreference snow = (CheckBoxPreference) settings.findPreference("prfisSnowing");
		ListPreference count = (ListPreference) settings.findPreference("prfSnowflakescount");
		assertTrue(settings.findPreference("prfisRainning") instanceof CheckBoxPreference);
		assertTrue(settings.findPreference("prfisThunderbolt") instanceof CheckBoxPreference);
		// Nothing is stored yet, so IntListPreference shows the process default of 80.
		assertEquals("80", count.getValue());

		snow.setChecked(true);
		// Goes through IntListPreference, so "120" is stored as the int 120 that getInt reads.
		count.setValue("120");
		assertEquals(120, prefs.getInt("prfSnowflakescount", 0));
		// The open settings screen's listener has set ReloadPrefs, so this frame picks up both
		// changes.
		frame(soul);
		assertTrue(App.isSnowing);
		assertEquals(120, soul.mbmpSnowflake.GetSnoflakesCount());
	}

	// Settings saved in an earlier run apply when a scene starts
	@Test
	public void savedSettingsApplyWhenSceneStarts() {
		// Stored before the scene exists. Host leaves ReloadPrefs true, so the first frame reads
		// it.
		prefs.edit().putBoolean("prfisRainning", true).commit();
		BonsaiSoul soul = scene();
		frame(soul);
		assertTrue(App.isRainning);
		assertNotNull(soul.mbmpRain);
	}

	@Test
	public void weatherFollowsSettings() {
		prefs.edit().putBoolean("prfisSnowing", true).putInt("prfSnowflakescount", 40)
				.putBoolean("prfisRainning", true).putBoolean("prfisThunderbolt", true).commit();
		BonsaiSoul soul = scene();
		frame(soul);
		assertEquals(40, soul.mbmpSnowflake.GetSnoflakesCount());
		// Per the checks below, these two colours appear only while rain and thunder are on.
		assertTrue(shows(Color.rgb(0, 0, 160)));
		assertTrue(shows(Color.YELLOW));

		// No preference is written here, yet the next frame uses the new count taken from App's
		// field.
		App.prfSnowflakescount = 160;
		frame(soul);
		assertEquals(160, soul.mbmpSnowflake.GetSnoflakesCount());

		// Turning the flags off must make the next frame drop the weather objects to null, not
		// just hide them.
		App.isSnowing = App.isRainning = App.isThunderbolt = false;
		frame(soul);
		assertNull(soul.mbmpSnowflake);
		assertNull(soul.mbmpRain);
		assertNull(soul.mbmpThunder);
		assertFalse(shows(Color.rgb(0, 0, 160)));
		assertFalse(shows(Color.YELLOW));
	}
}
