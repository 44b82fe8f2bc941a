/*
 * Robolectric tests of App's process-wide behaviour. One checks the run counter kept in
 * preferences and which ad stubs run on each run. The other checks the default uncaught-exception
 * handler in place once a scene starts: it must write a dated report, show a toast, then pass the
 * throwable on to the handler it replaced.
 */
package fireworks.lwp.spring;

import static org.junit.Assert.*;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AppTest extends Host {

	@Test
	public void runCountStartsAdsFromSecondRun() {
		// First run in a fresh process: the counter becomes 1 and Airpush logs nothing.
		scene();
		assertEquals(1, prefs.getInt("prfRunCount", 0));
		assertTrue(ShadowLog.getLogsForTag("Airpush").isEmpty());

		// Resetting App's static fields makes the next scene a new run. The second scene() in the
		// same process must not count again, so the counter stays at 2.
		Host.newProcess();
		scene();
		scene();
		assertEquals(2, prefs.getInt("prfRunCount", 0));
		assertEquals(2, ShadowLog.getLogsForTag("Airpush").size());
		assertEquals(1, ShadowLog.getLogsForTag("AdController").size());
	}

	@Test
	public void crashWritesReportThenPreviousHandler() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] reached = new Throwable[1];
		// Captures what reaches the previous default handler, to prove the chain is followed.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> reached[0] = e);
		// Report name is today's date in the default DateFormat, inside the crash folder. The file
		// is deleted here, and Host removes the empty folders afterwards.
		File report = new File("/mnt/sdcard/beauty/" + DateFormat.getDateInstance().format(new Date()));
		try {
			scene();
			RuntimeException crash = new IllegalStateException("bonsai crash");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

			assertTrue(new String(Files.readAllBytes(report.toPath())).contains("IllegalStateException: bonsai crash"));
			assertTrue(ShadowToast.getTextOfLatestToast().contains("bonsai crash"));
			assertSame(crash, reached[0]);
		} finally {
			report.delete();
			// Restored because the default handler is shared by the whole JVM and would otherwise
			// carry over into later tests.
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
