/*
 * Shows the stored phone number and lets the user start a phone change: tapping either the number
 * or the replace control opens the register screen in modify-phone mode and closes this screen,
 * while the left title button leaves through the base class's scrollToFinishActivity.
 */
package com.telremex.cargo.ui.setting;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.account.RegisterActivity;
import com.telremex.cargo.utils.AppSaveConfig;
import com.telremex.cargo.utils.ClassUtils;

/**
 * Class Note:
 * 名称：更换手机号码Activity
 */
@EActivity(R.layout.activity_replace_phone)
public class ReplacePhoneActivity extends BaseActivity {

    @ViewById
    Button baseTopButtLeft;
    @ViewById
    TextView baseTopText;
    @ViewById
    TextView showPhone;

    @AfterViews
    void initDate() {
        baseTopText.setText("手机号");
        // Reads the number from the shared AppSaveConfig field once at view binding, so later
        // changes to it are not shown until the screen is recreated.
        showPhone.setText(AppSaveConfig.phoneNum);
    }

    @Click
    void baseTopButtLeft() {
        super.scrollToFinishActivity();
    }

    @Click
    void showPhone() {
        replacePhone();
    }

    //更换手机号码重新进入注册或者验证界面
    @Click
    void replacePhone() {
        Intent intent = new Intent(this, ClassUtils.getAAClass(RegisterActivity.class));
        intent.putExtra(RegisterActivity.PARAM_TYPE, RegisterActivity.TYPE_MODIFY_PHONE);
        startActivity(intent);
        finish();
    }
}
