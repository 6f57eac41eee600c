package com.telremex.cargo.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telremex.cargo.ui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局加载框，按请求方的soleCode登记：同一code重复显示不叠加，hideLoading关闭该code的加载框。
 */
public class LoadingView {

	private static Map<Long, Dialog> mDialogs = new HashMap<Long, Dialog>();

	public static void showLoading(Context context, long soleCode) {
		Dialog dialog = mDialogs.get(soleCode);
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		dialog = new Dialog(context, R.style.guideDialog);
		LinearLayout layout = new LinearLayout(context);
		layout.setId(R.id.baseLoadingLayout);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(40, 30, 40, 30);
		layout.setBackgroundColor(0xcc000000);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(R.string.base_loading);
		text.setTextColor(0xffffffff);
		text.setPadding(20, 0, 0, 0);
		layout.addView(text);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		mDialogs.put(soleCode, dialog);
		dialog.show();
	}

	public static void hideLoading(long soleCode) {
		Dialog dialog = mDialogs.remove(soleCode);
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 所属界面已关闭
			}
		}
	}
}
