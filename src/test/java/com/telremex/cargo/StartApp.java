/*
 * Walks the app from the launch screen to the main screen and its side menu under Robolectric, the
 * way a user would. Robolectric does not start activities: each step reads from the previous
 * screen's shadow the intent it queued, builds the next activity from that intent, and hands
 * results back by hand. The introduce screens are only visited when the launcher chose them. tap,
 * pause and waitFor all idle the main looper so that server replies and posted work take effect
 * before each screenshot.
 */
package com.telremex.cargo;

import static com.telremex.cargo.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telremex.cargo.ui.LaunchActivity_;
import com.telremex.cargo.ui.MainActivity_;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.WelcomeActivity_;
import com.telremex.cargo.ui.setting.FunctionIntroduceActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The start command (run.sh): the launcher through the app's own navigation to the main screen against the
 * server at -Dcargo.url, printing each screen's texts and saving it as target/screens/NN-name.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	/**
	 * Counts screenshots so their files sort in order, starting at 01.
	 */
	private int mShot;

	@Test
	public void start() throws Exception {
		System.out.println("server: " + com.telremex.app.lib.utils.BaseURL.DEFAULT_URL);
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Gives the app a device id to read from TelephonyManager.
		shadowOf(phone).setDeviceId("860000000000001");
		LaunchActivity_ launch = Robolectric.buildActivity(LaunchActivity_.class).setup().get();
		show("launch", launch);
		// peek leaves the queued intent in place and get consumes it, so the wait does not lose
		// it.
		waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
		Intent next = shadowOf(launch).getNextStartedActivity();
		// The launcher starts either the introduce screens or the welcome screen; only the first
		// case needs the extra steps.
		if (next.getComponent().getClassName().equals(FunctionIntroduceActivity_.class.getName())) {
			Activity intro = Robolectric.buildActivity(FunctionIntroduceActivity_.class, next).setup().get();
			show("introduce-1", intro);
			tap(intro, R.id.introduceLayoutOne);
			show("introduce-2", intro);
			tap(intro, R.id.introduceLayoutTwo);
			show("introduce-3", intro);
			tap(intro, R.id.start);
			// Delivers the introduce screen's result code to the launcher as onActivityResult
			// would, after which the launcher queues its next screen.
			shadowOf(launch).receiveResult(next, shadowOf(intro).getResultCode(), null);
			waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
			next = shadowOf(launch).getNextStartedActivity();
		}
		Activity welcome = Robolectric.buildActivity(WelcomeActivity_.class, next).setup().get();
		// Gives delayed work on the welcome screen a second to run before the shot.
		pause(1000);
		show("welcome", welcome);
		tap(welcome, R.id.to_main);
		// tap has already idled the looper, so the welcome screen's started intent is queued
		// without a wait.
		next = shadowOf(welcome).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(MainActivity_.class, next).setup().get();
		ListView list = (ListView) main.findViewById(R.id.cartypelistView);
		// Either outcome of the first load counts: a filled list or the no-data view.
		waitFor(() -> list.getAdapter() != null || main.findViewById(R.id.noData).isShown());
		pause(1000);
		show("main", main);
		tap(main, R.id.sliding_menu_btn_layout);
		show("main-menu", main);
	}

	private void tap(Activity activity, int id) {
		System.out.println("> tap " + activity.getResources().getResourceEntryName(id));
		activity.findViewById(id).performClick();
		// Runs work posted by the click before the next step reads the screen.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void pause(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// Waits through waitFor instead of sleeping, so the main looper keeps being idled during
		// the pause.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Prints the texts of the screen (and of a dialog over it) and saves both as one PNG. */
	private void show(String name, Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + ")");
		printTexts(decor);
		// The shown-dialog list can include dismissed dialogs, hence the isShowing check. Each
		// open dialog is drawn over a black overlay with alpha 0x99 (about 60%), centred on the
		// screen.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!dialog.isShowing()) {
				continue;
			}
			View window = dialog.getWindow().getDecorView();
			System.out.println("  -- dialog");
			printTexts(window);
			canvas.drawColor(0x99000000);
			canvas.save();
			canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
			canvas.restore();
		}
		// For example, the third shot named introduce-2 becomes target/screens/03-introduce-2.png.
		File file = new File("target/screens", String.format("%02d-%s.png", ++mShot, name));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  [" + file + "]");
	}

	private static void printTexts(View view) {
		// A hidden or zero-height view is skipped together with its whole subtree.
		if (!view.isShown() || view.getHeight() == 0) {
			return;
		}
		// Buttons are TextViews too, so their labels print; empty texts print nothing, and line
		// breaks are flattened to spaces.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
