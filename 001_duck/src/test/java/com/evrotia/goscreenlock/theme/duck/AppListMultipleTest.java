/*
 * Drives the AppListMultiple picker under Robolectric. Launcher apps are installed through
 * DatabaseContentProviderTest.install, the picker is opened with open(), rows are found by label
 * with row(), and the app table is read back with storedClasses. Loading and saving finish off the
 * test's call path, so the tests poll with short sleeps and idle the main looper to deliver posted
 * results. The tests cover refusing a fourth tick, saving a valid choice, closing by button or by
 * screen-off, and loader work arriving after the activity is gone.
 */
package com.evrotia.goscreenlock.theme.duck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The app picker: at most 3 ticked launcher apps are saved to the app table. */
@RunWith(RobolectricTestRunner.class)
public class AppListMultipleTest {

	@Test
	public void savesAtMostThreeTickedApps() throws Exception {
		ResolveInfo app = null;
		for (int i = 0; i < 4; i++) {
			// Only the last of the four apps is stored beforehand, so the picker opens with
			// exactly that row ticked.
			app = DatabaseContentProviderTest.install("com.example.app" + i, "com.example.app" + i + ".Main");
		}
		new DataBaseHandler(RuntimeEnvironment.getApplication()).insertDateBase(app);
		AppListMultiple picker = open();
		ListView list = (ListView) picker.findViewById(R.id.list);
		assertTrue(((CheckBox) row(list, "com.example.app3.Main").findViewById(R.id.checkbox)).isChecked());
		// Ticking three more makes four, one over the limit.
		for (int i = 0; i < 3; i++) {
			row(list, "com.example.app" + i + ".Main").performClick();
		}
		picker.findViewById(R.id.yes).performClick();
		// The overflow is refused: a toast appears, the picker stays open, and the table still
		// holds only the app stored beforehand.
		assertEquals(picker.getString(R.string.overflow_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		assertEquals(Arrays.asList("com.example.app3.Main"), DatabaseContentProviderTest.storedClasses());

		// Unticking the stored app leaves exactly three, which the picker accepts. The loop waits
		// up to 5 seconds (250 x 20 ms) for it to finish.
		row(list, "com.example.app3.Main").performClick();
		picker.findViewById(R.id.yes).performClick();
		for (int i = 0; i < 250 && !picker.isFinishing(); i++) {
			Thread.sleep(20);
		}
		assertTrue(picker.isFinishing());
		// The saved rows follow list order, app0 to app2, and the unticked app3 row is gone.
		assertEquals(Arrays.asList("com.example.app0.Main", "com.example.app1.Main", "com.example.app2.Main"),
				DatabaseContentProviderTest.storedClasses());
	}

	@Test
	public void noOrScreenOffCloses() throws Exception {
		AppListMultiple picker = open();
		picker.findViewById(R.id.no).performClick();
		assertTrue(picker.isFinishing());

		picker = open();
		// Idling the main looper delivers the screen-off broadcast to the picker's receiver.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(picker.isFinishing());
	}

	@Test
	public void screenOffWhileLoadingDoesNotCrash() throws Exception {
		ActivityController<AppListMultiple> controller = Robolectric.buildActivity(AppListMultiple.class).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.list);
		for (int i = 0; i < 250 && list.getAdapter() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		controller.destroy();
		// The loader's query and its finish message (APP_LOADING_FINISHED), both after the close.
		Method load = AppListMultiple.class.getDeclaredMethod("initAppList");
		load.setAccessible(true);
		load.invoke(controller.get());
		controller.get().handleMessage(Message.obtain(null, 1));
	}

	/** Starts the picker and waits until its list is loaded and laid out. */
	private AppListMultiple open() throws InterruptedException {
		AppListMultiple picker = Robolectric.buildActivity(AppListMultiple.class).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.list);
		// Waits up to 5 seconds for the adapter, idling the looper each round so the loader's
		// finish message is handled.
		for (int i = 0; i < 250 && list.getAdapter() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Without a measure and layout the ListView has no child rows and row() finds nothing. A
		// height of 2000 px leaves room for every row these tests create.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return picker;
	}

	/** The list row whose label shows the name (an app without a label shows its class name). */
	private View row(ListView list, String label) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// contentEquals compares against whatever CharSequence the TextView holds, whatever
			// its concrete type.
			if (label.contentEquals(((TextView) row.findViewById(R.id.app_label)).getText())) {
				return row;
			}
		}
		throw new AssertionError("no row " + label);
	}
}
