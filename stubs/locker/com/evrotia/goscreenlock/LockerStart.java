package com.evrotia.goscreenlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the theme under Robolectric as a user and the GO Locker stand-in would: it opens the
 * theme's launcher entry and prints its dialog, then has the locker stand-in load the lock
 * screen with a settings Bundle, writes target/lockscreen.png and prints what the screen shows.
 * For an unpaid paid theme it opens the DialogActivity that the locker started instead, prints
 * the theme name, price and buy button it shows and writes target/dialog.png.
 * Run it with: mvn -q -pl <module> test -Dtest=LockerStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockerStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo entry = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
		System.out.println("launcher entry: " + entry.activityInfo.name);
		Robolectric.buildActivity(Class.forName(entry.activityInfo.name).asSubclass(Activity.class))
				.setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		System.out.println("dialog title: " + shadowOf(dialog).getTitle());
		System.out.println("dialog message: " + shadowOf(dialog).getMessage());
		System.out.println("dialog button: " + button.getText());

		Bundle settings = new Bundle();
		settings.putBoolean("isdisplaydate", true);
		settings.putString("dateformat", "default");
		settings.putBoolean("isquake", true);
		settings.putInt("istime24", 1);
		settings.putInt("call", 2);
		settings.putInt("sms", 3);
		settings.putInt("batterystate", 0);
		settings.putInt("batterylevel", 55);
		LockerStandIn locker = new LockerStandIn(app);
		System.out.println("locker found theme: " + locker.findTheme());
		View root = locker.load(settings);
		if (root == null) {
			Intent started = shadowOf(app).getNextStartedActivity();
			System.out.println("theme not purchased, locker started: " + started.getComponent().getClassName());
			Activity purchase = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
					.asSubclass(Activity.class), started).setup().get();
			System.out.println("  theme: " + shownText(purchase, "themeName"));
			System.out.println("  price: " + shownText(purchase, "coinsnum"));
			System.out.println("  button: " + shownText(purchase, "buytheme"));
			File png = draw(purchase.getWindow().getDecorView(), "target/dialog.png");
			System.out.println("purchase dialog drawn to " + png.getAbsolutePath());
			return;
		}
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		host.setContentView(root);
		File png = draw(root, "target/lockscreen.png");
		System.out.println("lock screen " + root.getClass().getName() + " drawn to " + png.getAbsolutePath());
		print(root);
		locker.pause();
		locker.destroy();
	}

	/**
	 * The text of the activity's TextView (or Button) with the given id name.
	 */
	private static CharSequence shownText(Activity activity, String idName) {
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		return ((TextView) activity.findViewById(id)).getText();
	}

	/**
	 * Draws the laid-out view to a PNG file at the path and returns that file.
	 */
	private static File draw(View view, String path) throws Exception {
		ShadowLooper.idleMainLooper();
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		File png = new File(path);
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return png;
	}

	/**
	 * Prints each shown text with the view that holds it; the clock's text is its description.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String owner = view.getParent() instanceof View ? view.getParent().getClass().getSimpleName() : "";
		if (view instanceof TextView) {
			System.out.println("  " + owner + " text: " + ((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + view.getContentDescription());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
