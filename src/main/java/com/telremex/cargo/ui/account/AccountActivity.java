/*
 * Shows the signed-in account's name, phone and referrer phone from AppSaveConfig, and asks the
 * server for user info when any of the three is empty. Taps open the screens that set or change
 * those values. Logging out clears the cookie store, blanks the saved account fields and sets the
 * "status_logined" preference to 0. It then posts EXIT_OK to the handler, which closes the XMPP
 * connection and deletes search history on a background thread, and goes back. isLoading is true
 * between mAsyncHandler's onStart and onFinish, and blocks name and referrer edits while the fetch
 * runs.
 */
package com.telremex.cargo.ui.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.base.BaseApplication;
import com.telremex.cargo.controller.AppControl;
import com.telremex.cargo.db.SearchHistoryDB;
import com.telremex.cargo.json.ParseApp;
import com.telremex.cargo.model.UserModel;
import com.telremex.cargo.net.BaseXmpp;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.ChangePassWordActivity;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.ui.setting.ReplacePhoneActivity;
import com.telremex.cargo.utils.AppConfig;
import com.telremex.cargo.utils.AppSaveConfig;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.PreferenceUtils;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.ToastUtil;

/**
 * 账号信息界面<br>
 */
@EActivity(R.layout.activity_account)
public class AccountActivity extends BaseActivity {

	@ViewById
	TextView baseTopText, userName, phoneNum, referrerPhone;
	private boolean isLoading = false;

	/**
	 * Only a message whose what equals this value triggers cleanup; any other message is ignored.
	 */
	private int EXIT_OK = 0;
	/**
	 * Runs cleanUpOnExit() on the main looper when the logout confirmation posts EXIT_OK;
	 * cleanUpOnExit() then moves the slow cleanup onto its own thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == EXIT_OK) {
				cleanUpOnExit();
			}
		}
	};
	@AfterViews
	void initDate() {
		baseTopText.setText("账号信息");
		if (AppConfig.isLogined()) {
			userName.setText(AppSaveConfig.userName);
			phoneNum.setText(AppSaveConfig.phoneNum);
			referrerPhone.setText(AppSaveConfig.referrerPhone);
			// With no braces this condition guards only the getUserInfo call, so the three setText
			// calls above always run for a logged-in user. Example: a saved name and phone with an
			// empty referrer still triggers one fetch.
			if (StringUtil.isEmpty(AppSaveConfig.userName)
					|| StringUtil.isEmpty(AppSaveConfig.phoneNum)
					|| StringUtil.isEmpty(AppSaveConfig.referrerPhone))
			new AppControl().getUserInfo(mAsyncHandler);
			
		} else {
			userName.setText("尚未登录");
			phoneNum.setVisibility(View.INVISIBLE);
		}
	}

	@Click
	void baseTopButtLeft() {
		super.onBackPressed();
	}

	@Click
	void userNameLayout() {
		EventCount.onEvent(this, "account_name_click_event");
		// While the fetch runs, AppSaveConfig.userName may still be empty only because the answer
		// has not arrived, so opening the setup screen now could offer to set a name that already
		// exists.
		if (isLoading) {
			ToastUtil.showShort("正在获取用户信息，请稍后。");
		} else {
			if (StringUtil.isNotEmpty(AppSaveConfig.userName)) {
				ToastUtil.showShort("用户名已经设置，不可修改。");
			} else {
				if (StringUtil.isEmpty(AppSaveConfig.userName)) {
					startActivity(new Intent(AccountActivity.this,
							ClassUtils.getAAClass(SetAccountActivity.class)));
				}
			}
		}
	}

	@Click
	void phoneNumLayout() {
		EventCount.onEvent(this, "account_phone_num_click_event");
		startActivity(new Intent(AccountActivity.this,
				ClassUtils.getAAClass(ReplacePhoneActivity.class)));
	}

	@Click
	void referrerLayout() {
		EventCount.onEvent(this, "account_references_click_event");
		if (isLoading) {
			ToastUtil.showShort("正在获取用户信息，请稍后。");
		} else {
			if (StringUtil.isNotEmpty(AppSaveConfig.referrerPhone)) {
				ToastUtil.showShort("推荐人已经设置，不可修改。");
			} else {
				startActivity(new Intent(AccountActivity.this,
						ClassUtils.getAAClass(SetReferrerActivity.class)));
			}
		}
	}
	
	@Click 
	void changePasswordLayout(){
		EventCount.onEvent(this, "account_mdf_pwd_click_event");
		startActivity(new Intent(AccountActivity.this,ClassUtils.getAAClass(ChangePassWordActivity.class)));
	}

	@Click
	void exit() {
		EventCount.onEvent(this, "account_exit_click_event");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否退出");
		builder.setPositiveButton(getString(R.string.base_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Logout goes ahead only if the store is empty after clear(); if any
						// cookie remains, no saved field or preference is reset.
						BaseApplication.baseApp.mCookieStore.clear();
						if (BaseApplication.baseApp.mCookieStore.getCookies()
								.size() > 0) {
							ToastUtil.showShort("退出失败，请重试");
						} else {
							AppSaveConfig.userName = "";
							AppSaveConfig.phoneNum = "";
							AppSaveConfig.referrerPhone = "";
							AppSaveConfig.userID = 0;
							AppSaveConfig.saveAppConfig();
							userName.setText("尚未登录");
							phoneNum.setVisibility(View.INVISIBLE);
							referrerPhone.setVisibility(View.INVISIBLE);
							ToastUtil.showShort("成功退出");
							// LoginActivity reads this flag, and 0 makes the next login load the
							// common address list again.
							PreferenceUtils.setPrefInt(AccountActivity.this,
									"status_logined", 0);
							// The message is handled on the main looper after this click returns,
							// and cleanUpOnExit then moves the slow work off that thread.
							handler.sendEmptyMessage(EXIT_OK);
							baseTopButtLeft();
						}
					}
				});
		builder.setNegativeButton(getString(R.string.base_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		builder.create().show();

	}

	@Override
	protected void onResume() {
		// Re-reads AppSaveConfig on every return, so values saved by the set-name, set-referrer or
		// phone screens show up without another fetch.
		if (AppConfig.isLogined()) {
			userName.setText(AppSaveConfig.userName);
			phoneNum.setText(AppSaveConfig.phoneNum);
			referrerPhone.setText(AppSaveConfig.referrerPhone);
		}
		super.onResume();
	}

	/**
	 * Fetches user info, parses it with ParseApp, writes the three fields to AppSaveConfig and
	 * saves them before updating the views. A null parse result is reported as a network error and
	 * nothing is stored. soleCode keys the loading view so that onFinish hides the same one that
	 * onStart showed.
	 */
	private SimpleResponseHandler mAsyncHandler = new SimpleResponseHandler(
			this) {
		final long soleCode = ClassUtils.getSoleCode(AccountActivity.class);

		public void onStart() {
			isLoading = true;
			LoadingView.showLoading(AccountActivity.this, soleCode);
		}

		@Override
		public void onFinish() {
			isLoading = false;
			LoadingView.hideLoading(soleCode);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			ToastUtil.netError();
		}
		
		@Override
		protected void onResponse(String response) {
			UserModel um = new ParseApp().parseUserInfo(response);
			if (um != null) {
				AppSaveConfig.userName = um.userName;
				AppSaveConfig.phoneNum = um.phoneNum;
				AppSaveConfig.referrerPhone = um.referrerPhone;
				AppSaveConfig.saveAppConfig();
				phoneNum.setText(um.phoneNum);
				userName.setText(um.userName);
				referrerPhone.setText(um.referrerPhone);
			} else {
				ToastUtil.netError();
			}
		}
	};
	/**
	 * Runs the XMPP close first and then the history delete, both on a new thread so neither
	 * blocks the UI.
	 */
	void cleanUpOnExit(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				BaseXmpp.closeConnection();
				SearchHistoryDB.deleteAllHistory();
			}
		}).start();
	}
	
}
