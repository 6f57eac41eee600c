/*
 * Checks how the version check's answer shows on the main screen in four rounds: an offered
 * version equal to the app's own, a newer optional one, the same newer one after it was declined,
 * and a newer forced one. Each round sets the offered version through the server's control URL,
 * runs VersionUpdateControl directly and waits for its callback. It then builds a fresh
 * MainActivity with the answer as an extra. The rounds share the server and whatever the app
 * stores, so their order matters, and tearDown puts the offered version back.
 */
package com.telremex.cargo.ui;

import static com.telremex.cargo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telremex.cargo.TestSupport;
import com.telremex.cargo.controller.VersionUpdateControl;
import com.telremex.cargo.model.VersionUpdateModel;
import com.telremex.cargo.ui.dialog.OneButtonPopDialog;
import com.telremex.cargo.ui.dialog.VersionUpdateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

/** The update rules of the start (the app is version 1): none, newer, ignored, forced. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
	/**
	 * Last answer from the version check, handed to the main screen as it is; it is null in the
	 * round where the offer equals the app's version.
	 */
	private VersionUpdateModel mModel;
	private boolean mAnswered;

	/** The server offers this version; the check runs as WelcomeActivity runs it and hands its answer to the main screen. */
	private MainActivity_ mainAfterCheck(int versionCode, boolean must) throws Exception {
		new URL(TestSupport.server().getBaseUrl() + "_control/version?version_code=" + versionCode
				+ "&updating_must=" + must).openStream().close();
		// Cleared before each check so the wait below does not pass on the previous round's
		// answer.
		mAnswered = false;
		new VersionUpdateControl(RuntimeEnvironment.getApplication(), model -> {
			mModel = model;
			mAnswered = true;
		}).checkUpdate();
		waitFor(() -> mAnswered);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class)
				.putExtra(WelcomeActivity.VERSION_MODE, mModel);
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
		ListView list = (ListView) main.findViewById(R.id.cartypelistView);
		waitFor(() -> list.getAdapter() != null);
		return main;
	}

	private static Dialog shown(Class<?> type) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Dialogs from earlier rounds stay in Robolectric's list of shown dialogs, so only
			// those still showing count.
			if (type.isInstance(dialog) && dialog.isShowing()) {
				return dialog;
			}
		}
		return null;
	}

	@After
	public void tearDown() throws Exception {
		// Puts the offered version back to 1, the app's own, so tests run afterwards are not
		// offered an update.
		new URL(TestSupport.server().getBaseUrl() + "_control/version?version_code=1").openStream().close();
	}

	@Test
	public void noneNewerIgnoredForced() throws Exception {
		MainActivity_ main = mainAfterCheck(1, false);
		assertNull(mModel);
		assertNull(shown(VersionUpdateDialog.class));
		assertEquals(View.GONE, main.findViewById(R.id.versionRedPoint).getVisibility());

		main = mainAfterCheck(2, false);
		Dialog update = shown(VersionUpdateDialog.class);
		update.findViewById(R.id.btn_left).performClick();
		assertFalse(update.isShowing());

		// The same version as the declined round now brings no dialog, only the red point, so
		// declining it is remembered beyond the activity.
		main = mainAfterCheck(2, false);
		assertNull(shown(VersionUpdateDialog.class));
		assertEquals(View.VISIBLE, main.findViewById(R.id.versionRedPoint).getVisibility());

		main = mainAfterCheck(3, true);
		Dialog forced = shown(OneButtonPopDialog.class);
		assertNull(shown(VersionUpdateDialog.class));
		assertTrue(forced.findViewById(R.id.btn_ok).isShown());
		assertEquals("更新", ((android.widget.Button) forced.findViewById(R.id.btn_ok)).getText().toString());
		assertFalse(shadowOf(forced).isCancelable());
		forced.findViewById(R.id.btn_ok).performClick();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith("cargo.apk"));
		assertTrue(main.isFinishing());
	}
}
