package com.telremex.cargo.ui.account;

import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.controller.AppControl;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.utils.AppSaveConfig;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.ToastUtil;
import com.telremex.cargo.widget.ClearEditText;

/**
 * 设置用户名（只能设置一次）。成功后保存到AppSaveConfig，AccountActivity在onResume中刷新显示。
 */
@EActivity(R.layout.activity_set_account)
public class SetAccountActivity extends BaseActivity {

	@ViewById
	TextView baseTopText;
	@ViewById
	ClearEditText userName;

	private String userNameStr;

	private SimpleResponseHandler mAsyncHandler = new SimpleResponseHandler(this) {

		final long soleCode = ClassUtils.getSoleCode(SetAccountActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(SetAccountActivity.this, soleCode);
		}

		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			ToastUtil.netError();
		}

		@Override
		protected void onResponse(String response) {
			AppSaveConfig.userName = userNameStr;
			AppSaveConfig.saveAppConfig();
			ToastUtil.showShort("用户名设置成功");
			finish();
		}
	};

	@AfterViews
	void initDate() {
		baseTopText.setText("设置用户名");
	}

	@Click
	void baseTopButtLeft() {
		super.onBackPressed();
	}

	@Click
	void ok() {
		userNameStr = userName.getText().toString().trim();
		if (StringUtil.isEmpty(userNameStr)) {
			ToastUtil.showShort("请输入用户名");
		} else {
			new AppControl().updateUserInfo(userNameStr, "", mAsyncHandler);
		}
	}
}
