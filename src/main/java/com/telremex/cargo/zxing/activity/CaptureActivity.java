package com.telremex.cargo.zxing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telremex.cargo.ui.R;

/**
 * 二维码扫描界面（取景与解码后续加入）；返回键关闭。
 */
public class CaptureActivity extends Activity {

	public static Intent getIntent(Context context) {
		return new Intent(context, CaptureActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
	}
}
