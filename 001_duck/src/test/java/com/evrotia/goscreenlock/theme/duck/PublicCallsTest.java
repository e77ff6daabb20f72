/*
 * Robolectric tests of three static helpers, all run against the Robolectric application as
 * context. They cover CustomDateFormat.format's pattern letters and quoting,
 * AppIconData.matching's lookup by exact "package/class" string, and the unlock broadcasts sent by
 * AppUtil. The broadcasts are read back from the shadow application.
 */
package com.evrotia.goscreenlock.theme.duck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	private String format(String pattern, Calendar calendar) {
		return CustomDateFormat.format(pattern, calendar, mApp).toString();
	}

	@Test
	public void customDateFormatPatterns() {
		// Sunday 8 March 2009, 00:30:05, five and a half hours east of Greenwich.
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT+05:30"));
		// clear() drops the current time's leftover fields, milliseconds included, so the set()
		// below gives one exact instant on every run.
		c.clear();
		c.set(2009, Calendar.MARCH, 8, 0, 30, 5);
		assertEquals("2009-03-08", format("yyyy-MM-dd", c));
		assertEquals("09/3/8", format("yy/M/d", c));
		assertEquals("Sun Sunday Mar March", format("E EEEE MMM MMMM", c));
		// Hour-of-day 0 shows as 12 with "hh" and AM with "a", while "kk" keeps the 24-hour value
		// 00.
		assertEquals("12:30:05 AM 00", format("hh:mm:ss a kk", c));
		// "z" prints the zone's offset from the calendar's own time zone, so GMT+05:30 gives +0530
		// whatever the device zone is.
		assertEquals("+0530", format("z", c));
		// Text inside single quotes stays literal, and a doubled quote gives one apostrophe, both
		// inside and outside a quoted run.
		assertEquals("at 12 o'clock", format("'at' h 'o''clock'", c));
		assertEquals("'8", format("''d", c));
		// At hour 13 the pattern gives h = 1 and k = 13, and the upper-case "A" also prints PM.
		c.set(Calendar.HOUR_OF_DAY, 13);
		assertEquals("1 13 PM", format("h k A", c));
	}

	@Test
	public void appIconMatchingNeedsTheExactComponent() {
		assertEquals("clock", AppIconData.matching("com.android.deskclock/com.android.deskclock.DeskClock"));
		assertEquals("gosmspro", AppIconData.matching(AppIconData.GOSMS));
		// The lookup is case-sensitive on the class name and needs the whole component, so the
		// class-case variant and the bare package both miss.
		assertNull(AppIconData.matching("com.android.deskclock/com.android.deskclock.deskclock"));
		assertNull(AppIconData.matching("com.android.deskclock"));
		assertNull(AppIconData.matching(null));
	}

	@Test
	public void unlockBroadcastsCarryTheThemeAndTheLaunchType() {
		AppUtil.sendUnlock(mApp);
		AppUtil.sendUnlockWithIntent(mApp, null, null, null);
		AppUtil.sendUnlockWithIntent(mApp, "android.intent.action.DIAL", null, null);
		AppUtil.sendUnlockWithIntent(mApp, "android.intent.action.DIAL", "com.a", "com.a.B");
		AppUtil.sendUnlockWithIntent(mApp, null, "com.a", "com.a.B");
		AppUtil.sendUnlockWithIntent(mApp, null, "com.a", null);
		List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
		// Every one of the six calls sends exactly one broadcast, including the call whose
		// arguments are all null.
		assertEquals(6, sent.size());
		for (Intent intent : sent) {
			assertEquals("com.evrotia.goscreenlock.unlock", intent.getAction());
			assertEquals(mApp.getPackageName(), intent.getStringExtra("theme"));
		}
		// The plain sendUnlock adds no launch type at all, unlike sendUnlockWithIntent.
		assertEquals(false, sent.get(0).hasExtra(Constants.ACTION_TYPE_STRING));
		// These are the expected types for calls two to six. No arguments gives 0 and an action
		// alone gives 1. An action with a component still gives 1, so the action wins. A package
		// with a class gives 2, and a package without a class falls back to 0.
		int[] types = { 0, 1, 1, 2, 0 };
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], sent.get(i + 1).getIntExtra(Constants.ACTION_TYPE_STRING, -1));
		}
		// Index 4 is the fifth call, the one with a package and class but no action.
		assertEquals("com.a.B", sent.get(4).getStringExtra("classname"));
		assertEquals("com.a", sent.get(4).getStringExtra(Constants.PKGNAME_STRING));
	}
}
