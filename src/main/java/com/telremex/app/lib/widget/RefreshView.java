package com.telremex.app.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telremex.app.lib.R;
import com.telremex.app.lib.utils.BaseAppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 *          刷新 View
 */
public class RefreshView {
	public interface RVCallBack{
		void click();
	}


	private static Map<String,View> rViews = new HashMap<String,View>();
	
	/**
	 * One overlay per Activity class, keyed by class name. mContext must be an Activity, or the
	 * cast throws. Later calls on the same Activity only make the stored view visible again; the
	 * text and callback from the first call stay in place. A new instance of the class (one
	 * recreated, say) gets its own overlay in place of the old one.
	 */
	public static void showRefresh(Context mContext,final RVCallBack mRVCallBack,String text) {
		String key = ( (Activity)mContext).getClass().getName();
		if (!rViews.containsKey(key) || rViews.get(key).getContext() != mContext) {
			View mView = LayoutInflater.from(mContext).inflate(R.layout.refresh_view_layout,null);
			mView.findViewById(R.id.refreshButt).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hiding comes before the callback, so a callback that calls showRefresh again
					// leaves the overlay visible.
					hideRefresh(mContext);
					mRVCallBack.click();
				}
			});
			TextView tips = (TextView)mView.findViewById(R.id.tips);
			tips.setText(text);

			// Sized from the screen with integer division, for example 1080 wide gives 1080/4*3 =
			// 810, and 1920 high gives 320.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(BaseAppConfig.phoneWidth/4*3,BaseAppConfig.phoneHeight/6);

			params.gravity=Gravity.CENTER;

			((Activity)mContext).addContentView(mView,params);
			rViews.put(key,mView);
		}else{
			rViews.get(key).setVisibility(View.VISIBLE);
		}
	}

	public static void hideRefresh(Context mContext){
		String key = ( (Activity)mContext).getClass().getName();
		if (rViews.containsKey(key)) {
			rViews.get(key).setVisibility(View.GONE);
		}
	}

}
