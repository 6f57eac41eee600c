package com.telremex.cargo.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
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
import com.telremex.cargo.utils.AppConfig;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.ToastUtil;
import com.telremex.cargo.widget.ClearEditText;

/**
 * 注册第一步：输入手机号并获取验证码，然后进入设置密码界面。
 * 设置密码界面的结果原样回传给调用者。
 */
@EActivity(R.layout.activity_register_set_phone)
public class RegisterSetPhoneActivity extends BaseActivity {

    @ViewById
    TextView baseTopText;
    @ViewById
    ClearEditText phoneNum;
    @ViewById
    Button getAuthNum;

    private AppControl mAppControl;
    private String phoneNumStr;

    private SimpleResponseHandler getAuthHandler = new SimpleResponseHandler(this) {

        final long soleCode = ClassUtils.getSoleCode(RegisterSetPhoneActivity.class);

        @Override
        public void onStart() {
            LoadingView.showLoading(RegisterSetPhoneActivity.this, soleCode);
        }

        @Override
        public void onFinish() {
            getAuthNum.setEnabled(true);
            LoadingView.hideLoading(soleCode);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            ToastUtil.netError();
        }

        @Override
        protected void onResponse(String response) {
            // 倒计时由服务驱动，设置密码界面收到时间为0的广播后才允许重新获取
            Bundle bundle = new Bundle();
            bundle.putInt("time", AppConfig.GET_AUTH_CODE_TIME);
            Intent serviceIntent = new Intent("com.telremex.cargo.base.BaseTimeService").setPackage(getPackageName());
            serviceIntent.putExtras(bundle);
            startService(serviceIntent);

            Intent intent = new Intent(RegisterSetPhoneActivity.this,
                    ClassUtils.getAAClass(RegisterSetPassWordActivity.class));
            intent.putExtra("phoneNum", phoneNumStr);
            startActivityForResult(intent, RegisterSetPassWordActivity.requestCode);
        }
    };

    @AfterViews
    void initDate() {
        baseTopText.setText("注册");
        mAppControl = new AppControl();
    }

    @Click
    void baseTopButtLeft() {
        super.onBackPressed();
    }

    @Click
    void getAuthNum() {
        phoneNumStr = phoneNum.getText().toString().trim();
        if (StringUtil.isEmpty(phoneNumStr)) {
            ToastUtil.showShort("请输入手机号");
        } else if (phoneNumStr.length() != 11) {
            ToastUtil.showShort("输入手机号不合法");
        } else {
            getAuthNum.setEnabled(false);
            mAppControl.getCheckCode(phoneNumStr, getAuthHandler);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RegisterSetPassWordActivity.requestCode == requestCode
                && RegisterSetPassWordActivity.resultCode == resultCode) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
