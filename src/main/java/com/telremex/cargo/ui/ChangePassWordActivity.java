/*
 * Password-change form: ok checks that all three fields are filled and that the new password
 * matches the repeat, then sends the old and new values through AppControl.changePassWord.
 * changePassWordHandler shows a loading view during the request, shows a network-error toast on
 * failure, and leaves the screen when a response arrives.
 */
package com.telremex.cargo.ui;

import android.widget.EditText;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.controller.AppControl;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.ToastUtil;

@EActivity(R.layout.activity_change_password)
public class ChangePassWordActivity extends BaseActivity {

	@ViewById
	TextView baseTopText;
	@ViewById
	EditText oldPassWord;
	@ViewById
	EditText newPassWord;
	@ViewById
	EditText repeatPassWord;

	@AfterViews
	void initDate(){
		baseTopText.setText("修改密码");
	}

	@Click
	void baseTopButtLeft(){
		super.onBackPressed();
	}

	@Click
	void ok(){
		// Checks run in order and only the first failing message is shown; the match uses exact
		// String.equals, so "abc" and "abc " count as different.
		if (StringUtil.isEmpty(oldPassWord.getText().toString())) {
			ToastUtil.showShort("请输入旧密码");
		} else if (StringUtil.isEmpty(newPassWord.getText().toString())) {
			ToastUtil.showShort("请输入新密码");
		} else if (StringUtil.isEmpty(repeatPassWord.getText().toString())) {
			ToastUtil.showShort("请再次输入新密码");
		} else if(!newPassWord.getText().toString().equals(repeatPassWord.getText().toString())){
			ToastUtil.showShort("新密码不一致，请重新输入");
		} else {
			new AppControl().changePassWord(oldPassWord.getText().toString(), newPassWord.getText().toString(), changePassWordHandler);
		}
	}

	/**
	 * Built as a field initialiser with the activity as its context, so it exists before any
	 * click.
	 */
	private SimpleResponseHandler changePassWordHandler = new SimpleResponseHandler(ChangePassWordActivity.this) {

		final long soleCode = ClassUtils.getSoleCode(ChangePassWordActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(ChangePassWordActivity.this, soleCode);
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
			// A response leaves the screen by the same route as the back button.
			baseTopButtLeft();
		}

	};
}
