/*
 * Displays a message rendered from HTML markup above three buttons, each of which calls its own
 * BtnCallBack method and then dismisses the dialog. The text and the callback come only from the
 * constructor.
 */
package com.telremex.cargo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telremex.cargo.ui.R;

public class VersionUpdateDialog extends Dialog {
	private TextView contentText;
	private String mText;
	private Button leftBtn;
	private Button middleBtn;
	private Button rightBtn;
	private BtnCallBack mBtnCallBack;
	public VersionUpdateDialog(Context context, int theme,String text,BtnCallBack btnCallBack) {
		super(context, theme);
		this.mBtnCallBack=btnCallBack;
		this.mText=text;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_update_layout);
		
		contentText = (TextView)findViewById(R.id.content_text);
		// Null text is replaced with an empty string before Html.fromHtml, so a missing message
		// shows an empty body.
		if(mText==null){
			mText="";
		}
		contentText.setText(Html.fromHtml(mText));
		
		leftBtn = (Button)findViewById(R.id.btn_left);
		leftBtn.setOnClickListener(new android.view.View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// The left, middle and right buttons map one-to-one to leftEvent, middlerEvent and
				// rightEvent. The callback is dereferenced on every click, so it must not be null.
				VersionUpdateDialog.this.mBtnCallBack.leftEvent();
				VersionUpdateDialog.this.dismiss();
			}
			
		});
		
		middleBtn = (Button)findViewById(R.id.btn_middler);
		middleBtn.setOnClickListener(new android.view.View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				VersionUpdateDialog.this.mBtnCallBack.middlerEvent();
				VersionUpdateDialog.this.dismiss();
			}
			
		});
		
		rightBtn = (Button)findViewById(R.id.btn_right);
		rightBtn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    VersionUpdateDialog.this.mBtnCallBack.rightEvent();
				VersionUpdateDialog.this.dismiss();
			}
		});
	}
	public interface BtnCallBack{
		void leftEvent();
		void middlerEvent();
		void rightEvent();
	}
}
