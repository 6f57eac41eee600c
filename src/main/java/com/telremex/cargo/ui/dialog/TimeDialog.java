/*
 * Shows a picker with three wheels (a day offset of today, tomorrow or the day after, an hour from
 * 0 to 23, and a quarter-hour minute), preset to a slot 31 to 45 whole minutes ahead of now. On
 * confirm it adds the chosen day offset to the current date and joins it with the two-digit hour
 * and minute into a "yyyy-MM-dd HH:mm" string. It checks that string with a strict parser and
 * hands either the string or an error text to the TimeCallBack. Both buttons dismiss the dialog,
 * and cancel calls nothing.
 */
package com.telremex.cargo.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telremex.cargo.ui.R;
import com.telremex.cargo.wheel.NumericWheelAdapter;
import com.telremex.cargo.wheel.OnWheelChangedListener;
import com.telremex.cargo.wheel.TextWheelAdapter;
import com.telremex.cargo.wheel.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeDialog extends Dialog{

	private Button btn_ok;
	private Button btn_no;
	String dayTextList[]=new String[]{"今天","明天","后天"};
	/**
	 * Minute wheel positions 0 to 3 map to these strings, and the confirm handler reads the chosen
	 * one back by index.
	 */
	String minsTextList[]=new String[]{"00","15","30","45"};
	private TimeCallBack mTimeCallBack;
	public TimeDialog(Context context, int theme,TimeCallBack timeCallBack) {
		super(context, theme);
		this.mTimeCallBack=timeCallBack;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_time_view);

		final WheelView days=(WheelView)findViewById(R.id.day);
		days.setAdapter(new TextWheelAdapter(dayTextList));
		
		final WheelView hours=(WheelView)findViewById(R.id.hour);
		hours.setAdapter(new NumericWheelAdapter(0,23));
		
		final WheelView mins=(WheelView)findViewById(R.id.mins);
		mins.setAdapter(new TextWheelAdapter(minsTextList));
		mins.setCyclic(true);
	
        Calendar c = Calendar.getInstance();
        int curHours=c.get(Calendar.HOUR_OF_DAY);
        // This is the quarter index of the current minute, 0 to 3. At 10:20 it is 1, and the
        // branch below moves to hour 11 and index 0, giving 11:00; at 10:05 it is 0, and the else
        // branch makes it 3, giving 10:45.
        int curMinutes=c.get(Calendar.MINUTE)/15;
        // 根据当前分钟数确定默认的小时和分钟档位
        if(c.get(Calendar.MINUTE)>=15){
            curHours+=1;
            curMinutes-=1;
        }else{
            curMinutes+=3;
        }
        // From 23:15 on, the default is 00:00 of the next day.
        days.setCurrentItem(curHours / 24);
        hours.setCurrentItem(curHours % 24);
        mins.setCurrentItem(curMinutes);
        
        // Only the minute and hour wheels get a unit label, set by the listener whenever they
        // change; the day wheel gets none.
        addChangingListener(mins, "分");
        addChangingListener(hours, "时");
	
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Date date = new Date();  
				Calendar calendar = new GregorianCalendar();  
				calendar.setTime(date);   
				// Day wheel index 0, 1 or 2 becomes that many days added to now, and only the date
				// part survives the format below.
				calendar.add(calendar.DATE,days.getCurrentItem());//按所选的天数往后推
				date=calendar.getTime();   //推算后的日期
				
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String dateString = formatter.format(date);
				String min=minsTextList[mins.getCurrentItem()];
				// convert pads the hour, so hour 7 with minute index 2 ends in "07:30".
				mSelectedDate=dateString+" "+convert(hours.getCurrentItem())+":"+min;
				// When the non-lenient parse fails, an error text goes through the same callback
				// instead of a time, so the receiver gets a string either way.
				if(isValidDate(mSelectedDate)){
					mTimeCallBack.selectTime(mSelectedDate);
				}else{
					mTimeCallBack.selectTime("日期错误，请重新选择");
				}
				TimeDialog.this.dismiss();
			}
		});
		btn_no=(Button)findViewById(R.id.btn_cancel);
		btn_no.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TimeDialog.this.dismiss();
			}
		});
	}
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wheel.setLabel(label);
			}
		});
	}
	
	private String convert(int time){
	      // Single digits get a leading zero: 7 becomes "07", while 12 stays "12".
	      return time>9 ? time+"" : "0" + time;
	}
	private String mSelectedDate;
	public interface TimeCallBack{
		void selectTime(String time);
	}
	@SuppressLint("SimpleDateFormat") 
	private boolean isValidDate(String stime) {
		boolean bRet = false;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Non-lenient mode makes out-of-range fields such as hour 24 fail instead of rolling over.
		dateFormat.setLenient(false);
				try {
					dateFormat.parse(stime);
					bRet = true;
				} catch (ParseException e){
					bRet = false;
				}
		return bRet;
	}
}
