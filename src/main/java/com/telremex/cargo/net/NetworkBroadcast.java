/*
 * Reacts to connectivity broadcasts by reading the mobile and Wi-Fi states and, whenever a usable
 * link is up, making sure the XMPP push service runs. If the service is not among the running
 * services, it is started through XmppService.startOrStopService(true). If it already runs, every
 * handler in the static mListeners list gets onNetChange(). XmppService adds itself to that list
 * in onCreate, removes itself in onDestroy, and answers onNetChange by logging in again. When both
 * links are down the receiver only logs.
 */
package com.telremex.cargo.net;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.telremex.cargo.service.XmppService;

import java.util.ArrayList;

public class NetworkBroadcast extends BroadcastReceiver {
	/**
	 * Must equal XmppService's fully qualified class name, because checkService compares it with
	 * each running service's class name.
	 */
	public static final String XMPP_SERVICE = "com.telremex.cargo.service.XmppService";
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    // 设备可能没有移动网络或WiFi
	    NetworkInfo.State wifiState = wifiNetInfo == null ? null : wifiNetInfo.getState(); 
	    NetworkInfo.State mobileState = mobNetInfo == null ? null : mobNetInfo.getState();
	    // Mobile-only branch: both radios must report a state, Wi-Fi not connected and mobile
	    // connected. A device with no Wi-Fi (wifiState null) matches none of the three branches,
	    // so nothing happens even when mobile data is up.
	    if(wifiState != null && mobileState != null 
                && NetworkInfo.State.CONNECTED != wifiState 
                && NetworkInfo.State.CONNECTED == mobileState) {
			 Log.i("connection", "phone net connect ok");
			 if(!checkService(context)){
				 XmppService.startOrStopService(true);
			 }else if(checkService(context)){
				 if(mListeners.size() > 0){// 通知接口完成加载  
                     for(EventHandler handler: mListeners){  
                    	 handler.onNetChange();
                     }  
                 }
			 }
	    } else if (wifiState != null && mobileState != null 
	            && NetworkInfo.State.CONNECTED != wifiState 
	            && NetworkInfo.State.CONNECTED != mobileState) {
	    	Log.i("connection", "phone net not connect");
	    } else if(wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {
	    	// Reached whenever Wi-Fi is connected, whatever the mobile state, including on a
	    	// device with no mobile network.
	    	Log.i("connection", "phone wifi connect ok");
	    	if(!checkService(context)){
				 XmppService.startOrStopService(true);
	    	}else{
				 if(mListeners.size() > 0){// 通知接口完成加载  
                 for(EventHandler handler: mListeners){  
                	 handler.onNetChange();
                 }  
             }
			 }
	    }
	}	
	 /** 
     * 接口作为外敷功能的暴露 
     *  
     */  
    public interface EventHandler{  
        /**
         * Called from onReceive, on the receiver's thread, once a link is up and the service is
         * already running.
         */
        public void onNetChange();  
    }  
  
    /** 
     * 事件容器 
     *  
     */  
    public static ArrayList<EventHandler> mListeners = new ArrayList<EventHandler>();  
    
    /**
     * Walks every running service (Integer.MAX_VALUE puts no cap on the list) and stops at the
     * first whose class name equals XMPP_SERVICE.
     */
    private boolean checkService(Context context){
    	ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);     
        boolean isServiceRunning = false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {     
                if (XMPP_SERVICE.equals(service.service.getClassName())) {     
                    isServiceRunning = true;     
                    break;
                }     
        }
        return isServiceRunning;
    }
}
