/*
 * Builds two-button dialogs and shows them only while the shared BaseApplication.DialogIsShow flag
 * is clear. The flag is set just before show and cleared by each dialog's dismiss listener, so
 * while one of these dialogs is open, a later call builds its dialog but never shows it. The first
 * method offers a route to the login screen; the second asks before finishing the given activity.
 */
package com.telremex.cargo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.telremex.cargo.base.BaseApplication;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.account.LoginActivity;
import com.telremex.cargo.ui.dialog.TwoButtonPopDialog;

public class DialogUtils {
	/**
	 * The title is empty and DialogText is the body. The left button leads to login, while the
	 * right button's callback does nothing.
	 */
	public static void showCollectTruckDialog(String DialogText,final Context context) {
		TwoButtonPopDialog dialog = null;
		if (dialog == null) {
			dialog = new TwoButtonPopDialog(context, R.style.guideDialog,
					"", DialogText, context
							.getString(R.string.common_dialog_button_to_login),
					context.getString(R.string.common_dialog_button_ensure),
					new TwoButtonPopDialog.UserSelectCallBack() {

						@Override
						public void leftEvent() {
							// The context is cast to Activity below, so callers must pass an
							// Activity. The login screen is opened as TYPE_HALFWAY and its
							// result comes back under LoginActivity.requestCode.
							Intent intent = new Intent(context
									, ClassUtils.getAAClass(
											LoginActivity.class));
							intent.putExtra(LoginActivity.PARAM_TYPE, LoginActivity.TYPE_HALFWAY);
							((Activity) context).startActivityForResult(intent, LoginActivity.requestCode);
						}

						@Override
						public void rightEvent() {
						}

					});
			// Clearing the flag here is what lets the next dialog appear; if a dialog were never
			// dismissed, none of these dialogs would show again.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					BaseApplication.DialogIsShow = false;
				}
			});
		}
		if (dialog != null && !BaseApplication.DialogIsShow) {
			BaseApplication.DialogIsShow = true;
			dialog.show();
		}
	}
	
	/**
	 * The left button finishes the activity and the right button's callback is empty, so leaving
	 * needs an explicit confirmation.
	 */
	public static void showIsBackDialog(String DialogText,final Activity activity) {
		TwoButtonPopDialog dialog = null;
		if (dialog == null) {
			dialog = new TwoButtonPopDialog(activity, R.style.guideDialog,
					"", DialogText, "确定",
					"取消", new TwoButtonPopDialog.UserSelectCallBack() {

				@Override
						public void leftEvent() {
							activity.finish();
						}

						@Override
						public void rightEvent() {
						}

					});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					BaseApplication.DialogIsShow = false;
				}
			});
		}
		if (dialog != null && !BaseApplication.DialogIsShow) {
			BaseApplication.DialogIsShow = true;
			dialog.show();
		}
	}
}
