package com.telremex.cargo.ui.setting;

import android.content.Intent;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.EventCount;

/**
 * 邀请有奖：显示邀请内容，可用短信发送，或进入分享界面。
 */
@EActivity(R.layout.activity_invitation_layout)
public class InvitationActivity extends BaseActivity {

	@ViewById
	TextView baseTopText, content;

	@AfterViews
	void initDate() {
		baseTopText.setText("邀请有奖");
		content.setText(getString(R.string.invitation_str));
	}

	@Click
	void baseTopButtLeft() {
		super.onBackPressed();
	}

	@Click
	void smsBtn() {
		EventCount.onEvent(this, "share_sms_event");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", getString(R.string.invitation_str));
		intent.setType("vnd.android-dir/mms-sms");
		startActivity(intent);
	}

	@Click
	void recommendLayout() {
		startActivity(new Intent(this, ClassUtils.getAAClass(RecommendActivity.class)));
	}
}
