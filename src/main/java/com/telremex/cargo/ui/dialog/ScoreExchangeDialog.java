package com.telremex.cargo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telremex.cargo.ui.R;
import com.telremex.cargo.wheel.NumericWheelAdapter;
import com.telremex.cargo.wheel.WheelView;

/**
 * 选择兑换份数（1到最大可兑换份数），确定后通过回调返回。
 */
public class ScoreExchangeDialog extends Dialog {

	private int mUserSelect;
	private int mMaxNumber;
	private ScoreExchangeCallBack mScoreExchangeCallBack;

	public ScoreExchangeDialog(Context context, int theme, int userSelect, int maxNumber,
			ScoreExchangeCallBack scoreExchangeCallBack) {
		super(context, theme);
		this.mUserSelect = userSelect;
		this.mMaxNumber = maxNumber;
		this.mScoreExchangeCallBack = scoreExchangeCallBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_exchange_number_select_layout);

		final WheelView number = (WheelView) findViewById(R.id.number);
		// 下标0对应1份
		number.setAdapter(new NumericWheelAdapter(1, mMaxNumber));
		if (mUserSelect > 0 && mUserSelect <= mMaxNumber) {
			number.setCurrentItem(mUserSelect - 1);
		} else {
			number.setCurrentItem(0);
		}

		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mScoreExchangeCallBack.userSelect(number.getCurrentItem() + 1);
				ScoreExchangeDialog.this.dismiss();
			}
		});
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScoreExchangeDialog.this.dismiss();
			}
		});
	}

	public interface ScoreExchangeCallBack {
		void userSelect(int selectNumber);
	}
}
