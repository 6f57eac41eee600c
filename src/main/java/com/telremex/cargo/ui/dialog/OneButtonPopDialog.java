package com.telremex.cargo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telremex.cargo.ui.R;
import com.telremex.cargo.utils.StringUtil;

/**
 * 单按钮提示框，按钮先执行回调再关闭。
 */
public class OneButtonPopDialog extends Dialog {
	private String showText;
	private String buttonText;
	private BtnCallBack mBtnCallBack;

	public OneButtonPopDialog(Context context, int theme, String text, String btnText, BtnCallBack btnCallBack) {
		super(context, theme);
		this.showText = text;
		this.buttonText = btnText;
		this.mBtnCallBack = btnCallBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_dialog);
		TextView dialogText = (TextView) findViewById(R.id.dialogText);
		dialogText.setText(showText);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		if (StringUtil.isNotEmpty(buttonText)) {
			btn_ok.setText(buttonText);
		}
		btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtnCallBack.buttonEvent();
				OneButtonPopDialog.this.dismiss();
			}
		});
	}

	public interface BtnCallBack {
		void buttonEvent();
	}
}
