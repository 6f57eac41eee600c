/*
 * Hosts the general settings menu, where each entry logs an analytics event and then opens another
 * screen: sharing, the phone dialer, feedback, the user agreement and instructions pages, and the
 * introduction page. Feedback requires login; when logged out, the feedback intent is parked in
 * ToActivity and the login screen is started for a result, and onActivityResult opens the parked
 * intent only when login reports success.
 */
package com.telremex.cargo.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.account.LoginActivity;
import com.telremex.cargo.utils.AppConfig;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.StringUtil;

/**
 * Class Note:
 *
 * @类说明: 设置
 */
@EActivity(R.layout.activity_setting_common)
public class SettingCommonActivity extends BaseActivity {

    // 打开登录界面的请求码
    private static final int REQUEST_CODE_LOGIN = 8;

    @ViewById
    Button baseTopButtLeft;
    @ViewById
    TextView baseTopText;
    @ViewById
    RelativeLayout recommendLayout;

    /**
     * Holds the screen to open after a successful login; only feedBack sets it, just before
     * toLogin, and it stays null otherwise.
     */
    private Intent ToActivity = null;

    @AfterViews
    void initDate() {
        baseTopText.setText("通用");
        recommendLayout.setVisibility(View.VISIBLE);
        baseTopButtLeft.setVisibility(View.VISIBLE);
    }

    @Click
    void baseTopButtLeft() {
        finish();
    }

    /**
     * 分享
     */
    @Click
    void recommendLayout() {
        // 点击分享
        EventCount.onEvent(this, "general_share_click_event");
        startActivity(new Intent(this, ClassUtils.getAAClass(RecommendActivity.class)));
    }

    /**
     * 客服热线
     */
    @Click
    void serviceTelLayout() {
        // 点击热线
        EventCount.onEvent(this, "general_hot_line_click_event");
        // ACTION_DIAL only fills the number into the dialer and the user places the call, so no
        // call permission is needed.
        Uri uri = Uri.parse("tel:" + StringUtil.getString(R.string.base_company_tel));
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }

    /**
     * 意见反馈
     */
    @Click
    void feedBack() {
        // 点击意见反馈
        EventCount.onEvent(this, "general_feedback_click_event");
        // AppConfig.isLogined decides between going straight to feedback and the login detour.
        if (!AppConfig.isLogined()) {
            ToActivity = new Intent(this, ClassUtils.getAAClass(FeedBackActivity.class));
            toLogin();
        } else {
            startActivity(new Intent(this, ClassUtils.getAAClass(FeedBackActivity.class)));
        }

    }

    /**
     * 打开登陆界面
     */
    private void toLogin() {
        Intent intent = new Intent(this, ClassUtils.getAAClass(LoginActivity.class));
        intent.putExtra(LoginActivity.PARAM_TYPE, LoginActivity.TYPE_HALFWAY);
        // The request code ties the returning result to onActivityResult, which checks it before
        // opening the parked screen.
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * 用户协议
     */
    @Click
    void userProtocal() {
        // 点击用户协议
        EventCount.onEvent(this, "general_user_agreement_click_event");
        Intent intent = new Intent(this, ClassUtils.getAAClass(WebViewActivity.class));
        // WebViewActivity picks the page to show from this integer code.
        intent.putExtra(WebViewActivity.WEB_VIEW_HTML, WebViewActivity.AGREEMENT);
        startActivity(intent);
    }

    /**
     * 用户须知
     */
    @Click
    void instructions() {
        // 点击用户须知
        EventCount.onEvent(this, "general_user_agreement_click_event");
        Intent intent = new Intent(this, ClassUtils.getAAClass(WebViewActivity.class));
        intent.putExtra(WebViewActivity.WEB_VIEW_HTML, WebViewActivity.INSTRUCTIONS);
        startActivity(intent);
    }

    /**
     * 闪发车介绍
     */
    @Click
    void sfcIntroduce() {
        EventCount.onEvent(this, "general_about_click_event");
        startActivity(new Intent(this, ClassUtils.getAAClass(SFCIntroduceActivity.class)));
    }

    @Click
    void baseTopText() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 登录成功后打开登录前要进入的界面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and a result code equal to LoginActivity's static resultCode must
        // match; any other result leaves ToActivity unopened.
        if (REQUEST_CODE_LOGIN == requestCode && LoginActivity.resultCode == resultCode) {
            startActivity(ToActivity);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
