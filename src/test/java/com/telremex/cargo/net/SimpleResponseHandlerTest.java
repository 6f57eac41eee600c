/*
 * Each test posts through the app's own HTTP client to the stub server and records which
 * SimpleResponseHandler callback got the body, in mResponse or mError. waitFor idles the main
 * looper until one of them is set, and the test then checks that the other stayed null. A fresh
 * TestSupport setup runs before every test, and a plain Activity serves as the handler's context.
 */
package com.telremex.cargo.net;

import static com.telremex.cargo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.telremex.app.lib.utils.BaseURL;
import com.telremex.cargo.TestSupport;
import com.telremex.cargo.net.async.RequestParams;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.utils.ConstantURL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The errorcode rules of SimpleResponseHandler, over real HTTP against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SimpleResponseHandlerTest {
	private Activity mActivity;
	private String mResponse, mError;

	@Before
	public void setUp() {
		TestSupport.setUp();
		// A bare Activity is enough as the context for the handler's toasts and dialogs.
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private SimpleResponseHandler handler() {
		return new SimpleResponseHandler(mActivity) {
			@Override
			protected void onResponse(String response) {
				mResponse = response;
			}

			@Override
			protected void onError(String response) {
				mError = response;
			}
		};
	}

	@Test
	public void successGoesToOnResponse() {
		BaseHttp.client().post(BaseURL.DEFAULT_URL + ConstantURL.GET_CAR_TYPE, handler());
		waitFor(() -> mResponse != null);
		// An errorcode of 0 in the body marks the success path.
		assertTrue(mResponse.contains("\"errorcode\":0"));
		assertEquals(null, mError);
	}

	@Test
	public void businessErrorGoesToOnErrorAndToastsInfo() {
		RequestParams params = new RequestParams();
		// A wrong password makes the server answer with a business error rather than an HTTP
		// failure.
		params.put("username", "13800000000");
		params.put("password", "wrong-password");
		BaseHttp.client().post(BaseURL.DEFAULT_URL + ConstantURL.LOGIN, params, handler());
		waitFor(() -> mError != null);
		assertEquals(null, mResponse);
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
	}

	@Test
	public void noSessionAsksForLogin() {
		// No login happened in this test, so the request carries no valid session.
		BaseHttp.client().post(BaseURL.DEFAULT_URL + ConstantURL.GET_USER_INFO, handler());
		waitFor(() -> mError != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog is dismissed once checked so it does not stay open.
		dialog.dismiss();
	}
}
