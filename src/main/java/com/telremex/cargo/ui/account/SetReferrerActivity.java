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
 * 设置推荐人手机号（只能设置一次）。成功后保存到AppSaveConfig，AccountActivity在onResume中刷新显示。
 */
@EActivity(R.layout.activity_set_referrer)
public class SetReferrerActivity extends BaseActivity {

	@ViewById
	TextView baseTopText;
	@ViewById
	ClearEditText referrer;

	private String referrerStr;

	private SimpleResponseHandler mAsyncHandler = new SimpleResponseHandler(this) {

		final long soleCode = ClassUtils.getSoleCode(SetReferrerActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(SetReferrerActivity.this, soleCode);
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
			AppSaveConfig.referrerPhone = referrerStr;
			AppSaveConfig.saveAppConfig();
			ToastUtil.showShort("推荐人设置成功");
			finish();
		}
	};

	@AfterViews
	void initDate() {
		baseTopText.setText("设置推荐人");
	}

	@Click
	void baseTopButtLeft() {
		super.onBackPressed();
	}

	@Click
	void ok() {
		referrerStr = referrer.getText().toString().trim();
		if (StringUtil.isEmpty(referrerStr)) {
			ToastUtil.showShort("请输入推荐人手机号");
		} else if (referrerStr.length() != 11) {
			ToastUtil.showShort("输入手机号不合法");
		} else {
			new AppControl().updateUserInfo("", referrerStr, mAsyncHandler);
		}
	}
}
