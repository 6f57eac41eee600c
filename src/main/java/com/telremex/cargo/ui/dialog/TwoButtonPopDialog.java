/*
 * Shows a message with an optional title and two buttons whose labels can be overridden. Each
 * button reports its side to the UserSelectCallBack and then dismisses the dialog. The short
 * constructor leaves the title and both labels null, so the title view gets no text and the
 * buttons keep the labels from the layout.
 */
package com.telremex.cargo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telremex.cargo.ui.R;
import com.telremex.cargo.utils.StringUtil;

public class TwoButtonPopDialog extends Dialog{
	private String showText="";
	private String dialogtitletext;
	private String leftText;
	private String rightText;
	public TwoButtonPopDialog(Context context, int theme, String text, UserSelectCallBack userSelectCallBack) {
		super(context, theme);
		this.mUserSelectCallBack=userSelectCallBack;
		this.showText=text;
	}
	public TwoButtonPopDialog(Context context,int theme,String titletext,String text,String leftStr,String rightStr,UserSelectCallBack userSelectCallBack){
		super(context,theme);
		this.mUserSelectCallBack=userSelectCallBack;
		this.dialogtitletext=titletext;
		this.showText=text;
		this.leftText=leftStr;
		this.rightText=rightStr;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_invation_pop_layout);
		TextView dialogText = (TextView)findViewById(R.id.dialogText);
		dialogText.setText(showText);
		TextView dialogTitleText = (TextView)findViewById(R.id.dialogTitleText);
		dialogTitleText.setText(dialogtitletext);
		Button btn_ok = (Button)findViewById(R.id.btn_ok);
		// A null or empty label keeps the layout's own button text.
		if(StringUtil.isNotEmpty(leftText)){
			btn_ok.setText(leftText);
		}
		btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss and is called without a null check, so both
				// constructors need a non-null callback.
				mUserSelectCallBack.leftEvent();
				TwoButtonPopDialog.this.dismiss();
			}
		});
		Button btn_look = (Button)findViewById(R.id.btn_look);
		if(StringUtil.isNotEmpty(rightText)){
			btn_look.setText(rightText);
		}
		btn_look.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUserSelectCallBack.rightEvent();
				TwoButtonPopDialog.this.dismiss();
			}
			
		});
		}
		private UserSelectCallBack mUserSelectCallBack;
		public interface UserSelectCallBack{
			void leftEvent();
			void rightEvent();
		}
}
