/*
 * Lets the user pick length, width and height on three wheels of 0 to 99 each, starting from the
 * values passed to the constructor. Confirm passes the three selected positions to the
 * VolumeCallBack and dismisses; cancel only dismisses. Because every adapter starts at 0, a
 * wheel's position equals the number it shows.
 */
package com.telremex.cargo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telremex.cargo.ui.R;
import com.telremex.cargo.wheel.NumericWheelAdapter;
import com.telremex.cargo.wheel.WheelView;

public class VolumeDialog extends Dialog{

	private Button btn_ok;
	private Button btn_no;
	private VolumeCallBack mVolumeCallBack;
	private int defaultLength;
	private int defaultWidth;
	private int defaultHeight;
	
	public VolumeDialog(Context context, int theme,int defaultLength,int defaultWidth,int defaultHeight,VolumeCallBack volumeCallBack) {
		super(context, theme);
		this.mVolumeCallBack=volumeCallBack;
		this.defaultLength=defaultLength;
		this.defaultWidth=defaultWidth;
		this.defaultHeight=defaultHeight;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_volume_view);
			
		final WheelView length=(WheelView)findViewById(R.id.length);
        // The adapter holds 100 entries, 0 through 99, shown with the two-digit pattern "%02d".
        length.setAdapter(new NumericWheelAdapter(0, 99,"%02d"));
        
        final WheelView width=(WheelView)findViewById(R.id.width);
        width.setAdapter(new NumericWheelAdapter(0, 99,"%02d"));
        
        final WheelView height=(WheelView)findViewById(R.id.height);
        height.setAdapter(new NumericWheelAdapter(0, 99,"%02d"));

        // A zero or negative default selects position 0, while a positive default is used directly
        // as the position, so 12 selects the entry 12.
        if(defaultLength>0){
        	length.setCurrentItem(defaultLength);
        }else{
        	length.setCurrentItem(0);
        }
        if(defaultWidth>0){
        	width.setCurrentItem(defaultWidth);
        }else{
        	width.setCurrentItem(0);
        }
        if(defaultHeight>0){
        	height.setCurrentItem(defaultHeight);
        }else{
        	height.setCurrentItem(0);
        }
        
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The positions are sent as the dimensions themselves, which holds only while the
				// adapters begin at 0.
				mVolumeCallBack.selectVolume(length.getCurrentItem(),width.getCurrentItem(),height.getCurrentItem());
				
				VolumeDialog.this.dismiss();
			}
		});
		btn_no=(Button)findViewById(R.id.btn_cancel);
		btn_no.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VolumeDialog.this.dismiss();
			}
		});
	}

	public interface VolumeCallBack{
		void selectVolume(int length,int width,int height);
	}
}
