/*
 * Drives one screen for three flows, each needing a phone number, an SMS code and a password:
 * registering, resetting a password, or switching the account's phone number. Which flow runs is
 * chosen by an int intent extra. initDate adapts the labels and builds two CountDownTimers.
 * getAuthNum asks for a code through getAuthHandler, and start checks the fields and submits them
 * through mAsyncHandler. The visible timer drives the button's countdown text, while the
 * background timer holds isCanGetAuthCode false so that no new code is requested until it ends.
 * Register and reset results return the phone number and password to the caller through setResult
 * with resultCode.
 */
package com.telremex.cargo.ui.account;

import android.text.TextUtils;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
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
import com.telremex.cargo.utils.AppSaveConfig;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.PhoneStateUtil;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.ToastUtil;
import com.telremex.cargo.widget.ClearEditText;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    /**
     * Holds one of the TYPE_ constants read in initDate; any other value makes initDate finish the
     * activity.
     */
    private int type;
    @ViewById
    TextView baseTopText;

    @ViewById
    Button getAuthNum;
    @ViewById
    Button start;
    @ViewById
    CheckBox agree;
    @ViewById
    ClearEditText phoneNum;
    @ViewById
    ClearEditText authNum;
    @ViewById
    ClearEditText passWord;
    @ViewById
    LinearLayout agreeLayout;

    private AppControl mAppControl;
    private TimeCount timeCount;
    private BackgroundTimeCount backgroundTimeCount;
    /**
     * False from a successful code request until backgroundTimeCount finishes; while false,
     * getAuthNum only replays the visible countdown and sends no request.
     */
    public boolean isCanGetAuthCode = true;
    private String phoneNumStr, authNumStr, passWordStr;

    /**
     * Shared by all three submit requests; the current type decides what onResponse does with a
     * success.
     */
    private SimpleResponseHandler mAsyncHandler = new SimpleResponseHandler(this) {

        final long soleCode = ClassUtils.getSoleCode(RegisterActivity.class);

        @Override
        public void onStart() {
            LoadingView.showLoading(RegisterActivity.this, soleCode);
        }

        @Override
        public void onFinish() {
            // Re-enables the submit button, which start disables for the register flow while its
            // request runs.
            start.setEnabled(true);
            LoadingView.hideLoading(soleCode);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            ToastUtil.netError();
            // Calling onFinish directly cancels any running countdown and makes the code button
            // clickable again, so the user can retry.
            timeCount.onFinish();
        }

        @Override
        protected void onResponse(String response) {
            // Only registration shows the server's tip text, and only when it is non-blank after
            // trimming.
            if (RegisterActivity.TYPE_REGISTER == type) {
                String tips = ParseApp.parseTipsPrompt(response).trim();
                if (!TextUtils.isEmpty(tips)) {
                    Toast.makeText(RegisterActivity.this, tips, Toast.LENGTH_LONG).show();
                }
            }
            if (RegisterActivity.TYPE_REGISTER == type || RegisterActivity.TYPE_FIND_PASS == type) {
                // The launching intent is reused as the result, so the caller gets back its own
                // extras plus the user name and password.
                Intent intent = getIntent();
                intent.putExtra("PARAM_USER_NAME", phoneNumStr);
                intent.putExtra("PARAM_PASS_WORD", passWordStr);
                setResult(resultCode, intent);
                finish();
            } else if (RegisterActivity.TYPE_MODIFY_PHONE == type) {
                // Stores the new number in AppSaveConfig and persists it; no result is set for
                // this flow.
                AppSaveConfig.phoneNum = phoneNumStr;
                AppSaveConfig.saveAppConfig();
                finish();
            }
        }
    };

    private SimpleResponseHandler getAuthHandler = new SimpleResponseHandler(this) {

        final long soleCode = ClassUtils.getSoleCode(RegisterActivity.class);

        @Override
        public void onStart() {
            LoadingView.showLoading(RegisterActivity.this, soleCode);
        }

        @Override
        public void onFinish() {
            LoadingView.hideLoading(soleCode);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            ToastUtil.netError();
            timeCount.onFinish();
        }

        @Override
        protected void onError(String response) {
            // The server answered with an error, so the button is reset but the background lock is
            // not started, allowing an immediate retry.
            timeCount.onFinish();
        }

        @Override
        protected void onResponse(String response) {
            // On success both timers start, and the lock is set between them so a tap during the
            // countdown cannot trigger a second request.
            timeCount.start();
            isCanGetAuthCode = false;
            backgroundTimeCount.start();
        }
    };

    /**
     * Request and result codes for the caller's startActivityForResult and onActivityResult
     * exchange.
     */
    public static final int requestCode = 11;
    public static final int resultCode = 12;
    public static final String PARAM_TYPE = "TYPE";
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_FIND_PASS = 2;
    public static final int TYPE_MODIFY_PHONE = 3;

    @AfterViews
    void initDate() {
        // A missing extra yields 0, which matches no type. finish() does not return early, so the
        // timers below are still built and onDestroy can cancel them.
        type = getIntent().getIntExtra(PARAM_TYPE, 0);
        if (RegisterActivity.TYPE_REGISTER == type) {
            baseTopText.setText("注册");
        } else if (RegisterActivity.TYPE_FIND_PASS == type) {
            baseTopText.setText("找回密码");
            start.setText("确定");
            agreeLayout.setVisibility(View.GONE);
        } else if (RegisterActivity.TYPE_MODIFY_PHONE == type) {
            baseTopText.setText("验证新手机");
            start.setText("确定");
            passWord.setHint("请输入登陆密码");
            agreeLayout.setVisibility(View.GONE);
        } else {
            finish();
        }

        mAppControl = new AppControl();

        // Pre-fills the phone field from the device when a number can be read.
        final String phone = PhoneStateUtil.readPhoneNum(this);
        if (!StringUtil.isEmpty(phone)) {
            phoneNum.setText(StringUtil.cutPhoneNumber(phone));
        }

        // Both timers tick every 1000 ms; their total lengths come from AppConfig.
        timeCount = new TimeCount(AppConfig.SHOW_GET_AUTH_CODE_TIME, 1000);
        backgroundTimeCount = new BackgroundTimeCount(AppConfig.GET_AUTH_CODE_TIME, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops timer callbacks from touching this activity's views after it is
        // destroyed.
        timeCount.cancel();
        backgroundTimeCount.cancel();
    }

    @Click
    void baseTopButtLeft() {
        super.onBackPressed();
    }

    @Click
    void agreeLayout() {
        Intent intent = new Intent(this, ClassUtils.getAAClass(WebViewActivity.class));
        intent.putExtra(WebViewActivity.WEB_VIEW_HTML, WebViewActivity.AGREEMENT);
        startActivity(intent);
    }


    @Click
    void getAuthNum() {
        // An empty phone field shows a toast and resets the button without any request.
        if (StringUtil.isEmpty(phoneNum.getText().toString().trim())) {
            ToastUtil.showShort("请输入手机号");
            timeCount.onFinish();
        } else {
            // The button stays unclickable until a handler resets it or the countdown finishes.
            getAuthNum.setClickable(false);
            if (isCanGetAuthCode) {
                mAppControl.getCheckCode(phoneNum.getText().toString().trim(), getAuthHandler);
            } else {
                timeCount.start();
                ToastUtil.showShort("获取验证码成功");
            }
        }
    }

    @Click
    void start() {
        EventCount.onEvent(this, "reset_ok_event");
        phoneNumStr = phoneNum.getText().toString().trim();
        authNumStr = authNum.getText().toString().trim();
        passWordStr = passWord.getText().toString().trim();
        if (StringUtil.isEmpty(phoneNumStr)) {
            ToastUtil.showShort("请输入手机号");
        } else if (phoneNumStr.length() != 11) {
            ToastUtil.showShort("输入手机号不合法");
        } else if (StringUtil.isEmpty(authNumStr)) {
            ToastUtil.showShort("请输入验证码");
        } else if (StringUtil.isEmpty(passWordStr)) {
            ToastUtil.showShort("请输入密码");
        } else if (!agree.isChecked()) {
            ToastUtil.showShort("请您先阅读并同意'软件许可及服务协议'");
        } else if (RegisterActivity.TYPE_REGISTER == type) {
            start.setEnabled(false);
            mAppControl.register(phoneNumStr, authNumStr, passWordStr, mAsyncHandler);
        } else if (RegisterActivity.TYPE_FIND_PASS == type) {
            mAppControl.findPassWord(phoneNumStr, authNumStr, passWordStr, mAsyncHandler);
        } else if (RegisterActivity.TYPE_MODIFY_PHONE == type) {
            mAppControl.changePhoneNum(phoneNumStr, authNumStr, passWordStr, mAsyncHandler);
        }
    }

    /**
     * Shows the remaining whole seconds on the code button, then restores it. Integer division
     * truncates, so 59,400 ms left shows 59.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Handlers call onFinish directly, so cancel() is what stops a countdown that is still
            // running.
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
     * Ticks do nothing; only its finish matters, which lifts the lock on requesting a new code.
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
}
