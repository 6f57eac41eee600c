/*
 * Startup screen that refreshes the online and saved app configuration and, if a device id can be
 * read, registers the device with the server. After a 500 ms pause on a background thread, it
 * opens either the feature introduction on first use or WelcomeActivity. The introduction is
 * started for result with request code 1, and when it returns
 * FunctionIntroduceActivity.resultCode, onActivityResult continues to checkLogin.
 */
package com.telremex.cargo.ui;

import android.content.Intent;
import android.util.Log;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.telremex.cargo.R;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.controller.TruckControl;
import com.telremex.cargo.ui.setting.FunctionIntroduceActivity;
import com.telremex.cargo.utils.AppConfig;
import com.telremex.cargo.utils.AppSaveConfig;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.LogUtil;
import com.telremex.cargo.utils.OnlineConfig;
import com.telremex.cargo.utils.PhoneStateUtil;
import com.telremex.cargo.utils.StringUtil;

/** 初始化界面 **/
@EActivity(R.layout.base_launch_frame)
public class LaunchActivity extends BaseActivity {
	
	TruckControl mTruckControl;
	
	@AfterViews
	void initDate() {
		
		OnlineConfig.updateOnlineConfig();	//获取在线配置
		AppSaveConfig.readAppConfig();	//读取应用配置信息
		if(mTruckControl == null){
			mTruckControl = new TruckControl();
		}
		String deviceId = PhoneStateUtil.readPhoneIMEI(this);
		if(!StringUtil.isEmpty(deviceId)){
			Log.e("device_id:", deviceId);
			//向服务器注册设备
			mTruckControl.touristReg(deviceId);
		}
		
		// The wait runs on a background thread, so the UI thread is not blocked for these 500 ms.
		sleepThread(500);
	}

	//单独开启线程休眠 来调用初始界面
	@Background
	void sleepThread(long millisecond){
		try {
			// An interrupted sleep is only logged, and toView still runs.
			Thread.sleep(millisecond);
		} catch (Exception e) {
			LogUtil.doException(e);
		}
		//调用初始化界面
		toView();
	}
	
	@UiThread
	void toView(){
		
		if (AppSaveConfig.isFirstUse) {
			// Request code 1 is the value onActivityResult checks before going on to checkLogin.
			startActivityForResult(new Intent(this, ClassUtils.getAAClass(FunctionIntroduceActivity.class)), 1);
		}else {
			checkLogin();
		}
		
	}
	
	
	@UiThread
	void checkLogin() {
		
		//判断是否为登录状态
		if(AppConfig.isLogined()){
			
			Intent intent = new Intent(this, ClassUtils.getAAClass(WelcomeActivity.class));
			// With CLEAR_TOP, if WelcomeActivity is already in the task, the activities above it
			// are removed.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else{
			Intent intent = new Intent(this, ClassUtils.getAAClass(WelcomeActivity.class));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// Closing here keeps the back key on the welcome screen from returning to this launch
		// screen.
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result from the introduction leaves this screen open without moving on.
		if(1 == requestCode && FunctionIntroduceActivity.resultCode == resultCode){
			checkLogin();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
