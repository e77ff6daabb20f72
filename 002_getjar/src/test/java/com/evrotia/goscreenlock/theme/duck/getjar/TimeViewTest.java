/*
 * Checks under the zh-CN locale that TimeView's last child, its am/pm image, is the Chinese am or
 * pm drawable matching the current half of the day.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TimeViewTest {

	@Test
	@Config(qualifiers = "zh-rCN")
	public void chineseAmPmTextPicksTheChineseAmPmImage() {
		Context context = RuntimeEnvironment.getApplication();
		TimeView view = new TimeView(context, "time", 0);
		// DateFormat writes am/pm in the locale's words, here 上午 or 下午.
		view.setTime(Global.getDateTime(TimeView.sStrTimeFormat[0], context));
		// The am/pm image is taken to be the last child of the view.
		ImageView amPm = (ImageView) view.getChildAt(view.getChildCount() - 1);
		boolean am = Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM;
		// getCreatedFromResId gives the resource the drawable was loaded from.
		assertEquals(am ? R.drawable.time_am_cn : R.drawable.time_pm_cn,
				shadowOf(amPm.getDrawable()).getCreatedFromResId());
	}
}
