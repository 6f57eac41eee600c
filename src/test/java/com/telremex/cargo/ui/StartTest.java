/*
 * Walks the app from its launch screen to the main screen under Robolectric. Robolectric records
 * started activities instead of running them, so each next screen is built by hand from the intent
 * its predecessor recorded. Results are not routed back either, so the introduction's result code
 * is handed to the launch screen explicitly before that screen moves on. The test ends by reading
 * one row of the main screen's vehicle type list once the list has filled.
 */
package com.telremex.cargo.ui;

import static com.telremex.cargo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telremex.cargo.TestSupport;
import com.telremex.cargo.ui.setting.FunctionIntroduceActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Launch, introduction, welcome, then the main screen listing the server's vehicle types. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launchReachesMainScreenWithServerCarTypes() {
		// Called only for its effect, before any screen is built; its result is unused here.
		TestSupport.server();
		LaunchActivity_ launch = Robolectric.buildActivity(LaunchActivity_.class).setup().get();
		// Peeking leaves the intent queued, so the next line can still take it off the queue.
		waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
		Intent intro = shadowOf(launch).getNextStartedActivity();
		assertEquals(FunctionIntroduceActivity_.class.getName(), intro.getComponent().getClassName());
		FunctionIntroduceActivity_ introduce = Robolectric.buildActivity(FunctionIntroduceActivity_.class, intro).setup().get();
		introduce.findViewById(R.id.introduceLayoutOne).performClick();
		introduce.findViewById(R.id.introduceLayoutTwo).performClick();
		introduce.findViewById(R.id.start).performClick();
		// Hands the introduction's result code to the launch screen, which only then goes on to
		// the welcome screen.
		shadowOf(launch).receiveResult(intro, shadowOf(introduce).getResultCode(), null);
		waitFor(() -> launch.isFinishing());
		Intent welcomeIntent = shadowOf(launch).getNextStartedActivity();

		WelcomeActivity_ welcome = Robolectric.buildActivity(WelcomeActivity_.class, welcomeIntent).setup().get();
		welcome.findViewById(R.id.to_main).performClick();
		Intent mainIntent = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity_.class.getName(), mainIntent.getComponent().getClassName());

		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, mainIntent).setup().get();
		ListView list = (ListView) main.findViewById(R.id.cartypelistView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		assertEquals(5 + 2, list.getAdapter().getCount());
		// The row for position 1 is built straight from the adapter, so no layout pass of the
		// ListView is needed.
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("小面包车", ((TextView) row.findViewById(R.id.selectTrucktypeText)).getText().toString());
	}
}
