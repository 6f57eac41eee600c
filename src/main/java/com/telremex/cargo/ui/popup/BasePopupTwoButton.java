/*
 * Shows a full-window translucent dialog with a title, a prompt and two buttons, and reports which
 * button was pressed through ClickCallBack. Every convenience constructor delegates to the full
 * one. That constructor stores the texts and size, creates the inner PromptView and shows it, so
 * building the object is what displays the dialog. PromptView reads the outer fields in onCreate
 * to size its window and fill its layout. A button press calls back and then dismisses, while
 * losing window focus or pressing Back dismisses without any callback.
 */
package com.telremex.cargo.ui.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telremex.cargo.ui.R;
import com.telremex.cargo.utils.AppConfig;
import com.telremex.cargo.utils.StringUtil;

/**
 * 底部两个按钮
 */
public class BasePopupTwoButton {
	private Context mContext;
	private String title;
	private String prompt;
	private String leftText;
	private String rightText;
	/**
	 * Window size in pixels, used only when both height and width are non-zero; otherwise onCreate
	 * falls back to fractions of the screen size in AppConfig.
	 */
	private int height;
	private int width;
	private ClickCallBack mCallBack;
	private PromptView mPromptView;

	public interface ClickCallBack {
		public void left();

		public void right();
	}

	/**
	 * The shorter constructors pass null texts and a zero size, so the layout's own texts and the
	 * default window size apply.
	 */
	public BasePopupTwoButton(Context context, String prompt, ClickCallBack mCallBack) {
		this(context, null, prompt, null, null, 0, 0, mCallBack);
	}

	public BasePopupTwoButton(Context context, String title, String prompt, ClickCallBack mCallBack) {
		this(context, title, prompt, null, null, 0, 0, mCallBack);
	}

	public BasePopupTwoButton(Context context, String title, String prompt, int height, int width, ClickCallBack mCallBack) {
		this(context, title, prompt, null, null, height, width, mCallBack);
	}

	public BasePopupTwoButton(Context context, String title, String prompt, String leftText, String rightText, ClickCallBack mCallBack) {
		this(context, title, prompt, leftText, rightText, 0, 0, mCallBack);
	}

	public BasePopupTwoButton(Context context, String title, String prompt, String leftText, String rightText, int height, int width,
							  ClickCallBack mCallBack) {
		this.mContext = context;
		this.title = title;
		this.prompt = prompt;
		this.leftText = leftText;
		this.rightText = rightText;
		this.height = height;
		this.width = width;
		this.mCallBack = mCallBack;

		// The context is cast to Activity below, so callers must pass an Activity. runOnUiThread
		// makes the dialog show on the UI thread whichever thread builds this object.
		if (mPromptView == null) {
			mPromptView = new PromptView(mContext);
		}

		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mPromptView.isShowing()) {
					mPromptView.dismiss();
				}

				mPromptView.show();
			}
		});

	}

	class PromptView extends Dialog {

		public PromptView(Context context) {
			super(context, android.R.style.Theme_Translucent_NoTitleBar);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.base_popup_two_button);

			WindowManager.LayoutParams params = getWindow().getAttributes();
			// Both values must be non-zero for the custom size to apply. For example, with
			// phoneHeight 1920 and phoneWidth 1080 the default window is 576 by 864 pixels.
			if (height != 0 && width != 0) {
				params.height = height;
				params.width = width;
			} else {
				params.height = (int) (AppConfig.phoneHeight * 0.3);
				params.width = (int) (AppConfig.phoneWidth * 0.8);
			}

			params.alpha = 1.0f;
			// A dim amount of 0 leaves whatever is behind the translucent dialog undimmed.
			params.dimAmount = 0.0f;
			getWindow().setAttributes(params);

			// A null or empty title or prompt keeps the text defined in the layout.
			if (StringUtil.isNotEmpty(title)) {
				((TextView) findViewById(R.id.title)).setText(title);
			}

			if (StringUtil.isNotEmpty(prompt)) {
				((TextView) findViewById(R.id.prompt)).setText(prompt);
			}

			Button leftButt = (Button) findViewById(R.id.popupLeftButt);
			if (StringUtil.isNotEmpty(leftText)) {
				leftButt.setText(leftText);
			}
			leftButt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With a null callback a button press does nothing, and the dialog is not
					// dismissed either.
					if (mCallBack != null) {
						mCallBack.left();
						dismiss();
					}
				}
			});

			Button rightButt = (Button) findViewById(R.id.popupRightButt);
			if (StringUtil.isNotEmpty(rightText)) {
				rightButt.setText(rightText);
			}
			rightButt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mCallBack != null) {
						mCallBack.right();
						dismiss();
					}
				}
			});

		}

		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			// Any loss of window focus closes the dialog without calling either callback.
			if (!hasFocus) {
				this.dismiss();
			}
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				this.dismiss();
				break;
			}

			// Returning true consumes every key event, so Back is the only key that closes the
			// dialog.
			return true;
		}
	}
}
