/*
 * Unit checks, under Robolectric, for the shared utility classes: slope and run from an angle,
 * initials from a name, 24-hour time and date strings, short stack traces, log filtering by level
 * and debug flag, error reports that skip some device ids, phone-number checks, and the menu
 * inflater factory. Robolectric supplies the application context, Settings.Secure, the Build model
 * and the captured log entries that ShadowLog reads back.
 */
package com.lorsatec.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lorsatec.groupmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private static StackTraceElement frame(String className, int line) {
		return new StackTraceElement(className, "run", className.substring(className.lastIndexOf('.') + 1) + ".java", line);
	}

	@Test
	public void angleGivesTheSlopeOfDegrees() {
		assertEquals("1:1", Angle.getSlope(45));
		// A 0-degree angle yields "Infinity" as the second part rather than throwing.
		assertEquals("1:Infinity", Angle.getSlope(0));
		assertEquals("-1:1", Angle.getSlope(-45));
		assertEquals(1, Angle.getRun(30));
	}

	@Test
	public void initialsTakeTheFirstLetterOrDigitOfEachWord() {
		// The outer spaces are dropped and "(Left)" gives L, so characters before a word's first
		// letter or digit are skipped.
		assertEquals("BWL", Initials.getInitials(" Big Wall (Left) "));
		// Words with no letter or digit are kept whole, so "-- !!" comes back unchanged.
		assertEquals("-- !!", Initials.getInitials(" -- !! "));
		assertEquals("", Initials.getInitials(null));
	}

	@Test
	public void dateFormatsUse24HoursAndPaddedSeconds() {
		Context context = RuntimeEnvironment.getApplication();
		Calendar calendar = Calendar.getInstance();
		calendar.set(2026, Calendar.MARCH, 4, 14, 5, 7);

		assertEquals("14:05", MyDate.getShortTimeForLocale(calendar, context));
		assertEquals("14:05:07", MyDate.getLongTimeForLocale(calendar, context));
		assertEquals(MyDate.getDateForLocale(calendar, context) + " 14:05:07", MyDate.getLongDateForLocale(calendar, context));
		// getLongDateTime reads the current time, so only its shape is checked.
		assertTrue(MyDate.getLongDateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void shortStackTracesKeepFiveFramesAndTheAppsFirstOne() {
		StackTraceElement[] trace = { frame("java.lang.Thread", 1), frame("android.os.Looper", 2),
				frame("com.lorsatec.groupmanager.GroupView", 3), frame("d.D", 4), frame("e.E", 5), frame("f.F", 6) };

		// Of the six frames only the first five are kept, each written as "File: line/".
		assertEquals("Thread.java: 1/Looper.java: 2/GroupView.java: 3/D.java: 4/E.java: 5/", MyLog.getShortStackTrace(trace));
		assertEquals("", MyLog.getShortStackTrace(null));
		// The first frame whose class is under com.lorsatec comes back in brackets, and "[]" when
		// there is none.
		assertEquals("[GroupView.java: 3]", MyLog.getFirstLorsatecLine(trace));
		assertEquals("[]", MyLog.getFirstLorsatecLine(new StackTraceElement[] { frame("a.A", 1) }));
		assertEquals("[GroupView.java: 3]/Thread.java: 1/Looper.java: 2/GroupView.java: 3/D.java: 4/E.java: 5/",
				MyLog.getShortStackTraceWithFirstGTLine(trace));
	}

	@Test
	public void logLevelsBelowDebugShowOnlyInDebugMode() {
		MyLog.writeLog("levels", "info", Log.INFO, false);
		MyLog.writeLog("levels", "debug", Log.DEBUG, false);
		MyLog.writeLog("levels", "in debug mode", true);
		MyLog.writeErrorLog("levels", "warning", null, Log.WARN, false);

		// Of the four writes, only two reach the log under this tag, and the first is the DEBUG
		// one, with the OS release prefixed.
		assertEquals(2, ShadowLog.getLogsForTag("levels").size());
		assertEquals("[OS=" + android.os.Build.VERSION.RELEASE + "] debug", ShadowLog.getLogsForTag("levels").get(0).msg);
	}

	@Test
	public void errorReportsSkipTheListedDevices() {
		Context context = RuntimeEnvironment.getApplication();
		// The first id is one the method skips, so it logs nothing; the second is reported and
		// logged once under MyLog.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "200142d4dfd53af0");
		MyLog.reportFlurryErrorEvent("ERR99", "mine", null, "Test", context);
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000000");
		MyLog.reportFlurryErrorEvent("ERR99", "theirs", null, "Test", context);

		assertEquals(1, ShadowLog.getLogsForTag("MyLog").size());
		assertTrue(ShadowLog.getLogsForTag("MyLog").get(0).msg.endsWith("ERR99: theirs"));
	}

	@Test
	public void phoneChecks() {
		ShadowBuild.setModel("Android SDK built for x86 Emulator");
		assertTrue(Phone.isEmulator());
		ShadowBuild.setModel("Pixel 8");
		assertFalse(Phone.isEmulator());

		// The string "null" counts as the owner's phone, but a null reference does not.
		assertTrue(Phone.isMyPhone("null"));
		assertFalse(Phone.isMyPhone(null));
		assertTrue(Phone.isDialableNumber("+15551234"));
		// An empty number counts as dialable, while the space in "555 1234" makes it fail.
		assertTrue(Phone.isDialableNumber(""));
		assertFalse(Phone.isDialableNumber("555 1234"));
		assertTrue(Phone.isValidSMSNumber("+15551234"));
		assertFalse(Phone.isValidSMSNumber("not a number"));
	}

	@Test
	public void menuHackerFactoryLeavesOtherViewsToTheInflater() {
		Context context = RuntimeEnvironment.getApplication();
		// A clone is used so the factory is added to an inflater of this test only, not to the
		// context's shared one.
		LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
		MenuHackerInflaterFactory.getInstance().addOptionsMenuHackerInflaterFactory(inflater, context.getClassLoader());

		// The factory returns null for a plain TextView, leaving it to the inflater, which still
		// builds the layout below.
		assertNull(inflater.getFactory().onCreateView("TextView", context, null));
		assertTrue(inflater.inflate(R.layout.account_row, null) instanceof TextView);
	}
}
