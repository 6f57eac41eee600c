package com.telremex.cargo.ui.setting;

import android.view.View;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.utils.AppSaveConfig;

/**
 * 首次使用的功能介绍，点击翻到下一页，最后一页"开始使用"返回结果2，LaunchActivity继续启动。
 */
@EActivity(R.layout.activity_function_introduce)
public class FunctionIntroduceActivity extends BaseActivity {

	public static final int resultCode = 2;

	@ViewById
	LinearLayout introduceLayoutOne, introduceLayoutTwo, introduceLayoutThree;

	@Click
	void introduceLayoutOne() {
		introduceLayoutOne.setVisibility(View.GONE);
		introduceLayoutTwo.setVisibility(View.VISIBLE);
	}

	@Click
	void introduceLayoutTwo() {
		introduceLayoutTwo.setVisibility(View.GONE);
		introduceLayoutThree.setVisibility(View.VISIBLE);
	}

	@Click
	void start() {
		AppSaveConfig.isFirstUse = false;
		AppSaveConfig.saveAppConfig();
		setResult(resultCode);
		finish();
	}
}
