/*
 * Second step of registration, which receives the phone number through the "phoneNum" extra and
 * collects the SMS code and password. The code button's countdown is not driven by a local timer.
 * The handlers start the service named by serviceIntent with a "time" extra: 0 to reset, or
 * AppConfig.GET_AUTH_CODE_TIME after a successful code request. SetTimerReceiver updates the
 * button from "com.telremex.cargo.base.timer" broadcasts and lifts the static isCanGetAuthCode
 * lock when time reaches 0. After a successful registration, the phone number and password go back
 * to the caller with resultCode.
 */
package com.telremex.cargo.ui.account;

import android.text.TextUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.controller.AppControl;
import com.telremex.cargo.json.ParseApp;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.ui.setting.WebViewActivity;
import com.telremex.cargo.utils.AppConfig;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.ToastUtil;
import com.telremex.cargo.widget.ClearEditText;

@EActivity(R.layout.activity_register_set_password)
public class RegisterSetPassWordActivity extends BaseActivity {

    @ViewById
    TextView baseTopText;

    @ViewById
    Button getAuthNum;
    @ViewById
    Button start;
    @ViewById
    CheckBox agree;
    @ViewById
    ClearEditText authNum;
    @ViewById
    ClearEditText passWord;
    @ViewById
    LinearLayout agreeLayout;

    private AppControl mAppControl;
    /**
     * Registered in initDate and unregistered in onDestroy. These calls must stay paired, because
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private SetTimerReceiver setTimerReceiver = new SetTimerReceiver();
    /**
     * The package is set because Android 5.0 and later reject startService with an implicit
     * intent. The same instance is reused, and each putExtras overwrites its "time" value.
     */
    private Intent serviceIntent = new Intent("com.telremex.cargo.base.BaseTimeService").setPackage("com.telremex.cargo.ui");

    private String phoneNumStr, authNumStr, passWordStr;
    /**
     * Static, so it is shared by every instance in the process; initDate sets it false on entry.
     */
    public static boolean isCanGetAuthCode = true;
    /**
     * Static copy of the phone number received in initDate.
     */
    public static String GetAuthCodePhone = "";


    private SimpleResponseHandler mAsyncHandler = new SimpleResponseHandler(this) {

        final long soleCode = ClassUtils.getSoleCode(RegisterSetPassWordActivity.class);

        @Override
        public void onStart() {
            LoadingView.showLoading(RegisterSetPassWordActivity.this, soleCode);
        }

        @Override
        public void onFinish() {
            start.setEnabled(true);
            LoadingView.hideLoading(soleCode);
        }

        // A failed request sends time 0, which resets the countdown so the user can request a code
        // again.
        @Override
        public void onFailure(Throwable error, String content) {
            ToastUtil.netError();
            Bundle bundle = new Bundle();
            bundle.putInt("time", 0);
            serviceIntent.putExtras(bundle);
            startService(serviceIntent);
        }

        @Override
        protected void onResponse(String response) {
            // Shows the server's tip text only when it is non-blank after trimming.
            String tips = ParseApp.parseTipsPrompt(response).trim();
            if (!TextUtils.isEmpty(tips)) {
                Toast.makeText(RegisterSetPassWordActivity.this, tips, Toast.LENGTH_LONG).show();
            }
            // The launching intent is reused as the result, carrying the caller's extras plus the
            // user name and password.
            Intent intent = getIntent();
            intent.putExtra("PARAM_USER_NAME", phoneNumStr);
            intent.putExtra("PARAM_PASS_WORD", passWordStr);
            setResult(resultCode, intent);
            finish();
        }
    };

    private SimpleResponseHandler getAuthHandler = new SimpleResponseHandler(this) {

        final long soleCode = ClassUtils.getSoleCode(RegisterSetPassWordActivity.class);

        @Override
        public void onStart() {
            LoadingView.showLoading(RegisterSetPassWordActivity.this, soleCode);
        }

        @Override
        public void onFinish() {
            LoadingView.hideLoading(soleCode);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            ToastUtil.netError();
            Bundle bundle = new Bundle();
            bundle.putInt("time", 0);
            serviceIntent.putExtras(bundle);
            startService(serviceIntent);
        }

        @Override
        protected void onError(String response) {
            Bundle bundle = new Bundle();
            bundle.putInt("time", 0);
            serviceIntent.putExtras(bundle);
            startService(serviceIntent);
        }

        @Override
        protected void onResponse(String response) {
            // The lock is set before the service starts; only a broadcast with time 0 clears it.
            isCanGetAuthCode = false;

            Bundle bundle = new Bundle();
            // Starts the service with the full wait length, after which broadcasts drive the
            // button text.
            bundle.putInt("time", AppConfig.GET_AUTH_CODE_TIME);
            serviceIntent.putExtras(bundle);
            startService(serviceIntent);
        }
    };

    public static final int requestCode = 131;
    public static final int resultCode = 132;


    @AfterViews
    void initDate() {
        baseTopText.setText("设置密码");
        mAppControl = new AppControl();

        //获取上个界面传过来的参数
        phoneNumStr = getIntent().getStringExtra("phoneNum");
        GetAuthCodePhone = phoneNumStr;
        // Starting locked means a first tap on getAuthNum only shows the success toast until a
        // time-0 broadcast arrives.
        isCanGetAuthCode = false;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telremex.cargo.base.timer");
        // Listens only for the timer action that SetTimerReceiver checks again in onReceive.
        registerReceiver(setTimerReceiver,filter);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no broadcast reaches the views of a finished
        // activity.
        unregisterReceiver(setTimerReceiver);
        super.onDestroy();
    }

    @Click
    void baseTopButtLeft() {
        super.onBackPressed();
    }

    @Click
    void agreeLayout() {
        EventCount.onEvent(this, "readed_agreement_event");
        Intent intent = new Intent(this, ClassUtils.getAAClass(WebViewActivity.class));
        intent.putExtra(WebViewActivity.WEB_VIEW_HTML, WebViewActivity.AGREEMENT);
        startActivity(intent);
    }


    @Click
    void getAuthNum() {
        EventCount.onEvent(this, "get_auth_code_event");
        // The button stays unclickable in both branches until SetTimerReceiver receives time 0.
        getAuthNum.setClickable(false);
        if (isCanGetAuthCode) {
            mAppControl.getCheckCode(phoneNumStr, getAuthHandler);
        } else {
            ToastUtil.showShort("获取验证码成功");
        }
    }

    @Click
    void start() {
        EventCount.onEvent(this, "register_event");
        authNumStr = authNum.getText().toString().trim();
        passWordStr = passWord.getText().toString().trim();
        if (StringUtil.isEmpty(authNumStr)) {
            ToastUtil.showShort("请输入验证码");
        } else if (StringUtil.isEmpty(passWordStr)) {
            ToastUtil.showShort("请输入密码");
        } else if (!agree.isChecked()) {
            ToastUtil.showShort("请您先阅读并同意'软件许可及服务协议'");
        } else if (passWordStr.length() < 6) {
            ToastUtil.showShort("请输入大于6位的数字或字母的密码");
        } else if (StringUtil.isCN(passWordStr)) {
            ToastUtil.showShort("禁止输入中文密码");
        } else {
            // Disabled while the request runs; mAsyncHandler.onFinish enables it again.
            start.setEnabled(false);
            mAppControl.register(phoneNumStr, authNumStr, passWordStr, mAsyncHandler);
        }
    }

    /**
     * Shows the remaining whole seconds on the code button, then restores it; 45,900 ms left shows
     * 45.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            cancel();
            getAuthNum.setText("获取验证码");
            getAuthNum.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            getAuthNum.setClickable(false);
            getAuthNum.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }

    /**
     * Ticks do nothing; on finish it lifts the shared lock on requesting a new code.
     */
    class BackgroundTimeCount extends CountDownTimer {

        public BackgroundTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            cancel();
            isCanGetAuthCode = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    private class SetTimerReceiver extends BroadcastReceiver {

        int time = 0;

        @Override
        public void onReceive(Context context, Intent timeIntent) {
            if (timeIntent != null) {
                String action = timeIntent.getAction();
                if (action != null && "com.telremex.cargo.base.timer".equals(action)) {
                    //收到广播
                    time = timeIntent.getIntExtra("time", 0);
                    getAuthNum.setClickable(false);
                    getAuthNum.setText(time + "秒后重新获取");
                    // At 0 the lock clears and the button returns to its idle text; any other
                    // value, such as 45, shows "45秒后重新获取".
                    if (time == 0) {
                        isCanGetAuthCode = true;
                        getAuthNum.setText("获取验证码");
                        getAuthNum.setClickable(true);
                    }
                }
            }
        }
    }
}
