/*
 * Starts a version update check when the welcome screen appears and keeps the model the check
 * hands back through the callback. Tapping to_main opens the main activity with that model
 * attached, then finishes this one.
 */
package com.telremex.cargo.ui;

import android.app.Activity;
import android.content.Intent;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.telremex.cargo.controller.VersionUpdateControl;
import com.telremex.cargo.controller.VersionUpdateControl.UpdateCallBack;
import com.telremex.cargo.model.VersionUpdateModel;
import com.telremex.cargo.utils.ClassUtils;

@EActivity(R.layout.activity_welcome)
public class WelcomeActivity extends Activity implements UpdateCallBack {
	/**
	 * Extra key under which the update model travels to the main activity.
	 */
	public static String VERSION_MODE = "versionmode";
	private VersionUpdateModel mVersionUpdateModel;

	@AfterViews
	void initDate() {
		VersionUpdateControl control = new VersionUpdateControl(this, this);
		control.checkUpdate();
	}



	@Click
	void to_main() {
		Intent intent = new Intent(this, ClassUtils.getAAClass(MainActivity.class));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 关闭以上所有activity
		// The field starts null and only the update callback sets it, so the extra is null if the
		// tap comes first.
		intent.putExtra(VERSION_MODE, mVersionUpdateModel);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}

	@Override
	public void setVersionUpdateModel(VersionUpdateModel versionUpdateModel) {
		this.mVersionUpdateModel = versionUpdateModel;
	}

}
