/*
 * Keeps one shared HTTP client for the app, built lazily by client() and torn down by
 * clearHttpClient(). The first call copies the platform's default proxy into JVM system
 * properties, then creates the client with a fixed timeout and the application's cookie store.
 * Every later call instead attaches the session id from PersistentCookieStore as a header. After
 * clearHttpClient() the next client() call repeats the whole setup, including the proxy check.
 */
package com.telremex.cargo.net;

import android.net.Proxy;

import com.telremex.cargo.base.BaseApplication;
import com.telremex.cargo.net.async.AsyncHttpClient;
import com.telremex.cargo.net.async.PersistentCookieStore;
import com.telremex.cargo.utils.LogUtil;
import com.telremex.cargo.utils.ToastUtil;

public class BaseHttp {
	/**
	 * 60*1000 = 60000, handed to setTimeout when the client is created.
	 */
	private static final int HTTP_TIME_OUT = 60*1000;
	private static AsyncHttpClient asyncClient;

    private static String CLIENT_SESSION_ID_KEY = "SFCSESSID";

	public static AsyncHttpClient client() {
		try {
			if (asyncClient == null) {
                String proxyHost = Proxy.getDefaultHost();
                int proxyPort = Proxy.getDefaultPort();

                // Proxy.getDefaultPort() returns -1 when no proxy is set, so the system properties
                // are only touched when both host and port are present.
                if(proxyHost != null && proxyPort != -1) {
                    System.getProperties().setProperty("proxySet", "true");
                    System.setProperty("http.proxyHost", proxyHost);
                    System.setProperty("http.proxyPort", Integer.toString(proxyPort));
                }

				asyncClient = new AsyncHttpClient();
				asyncClient.setTimeout(HTTP_TIME_OUT);
                asyncClient.setCookieStore(BaseApplication.baseApp.mCookieStore);

            }else {
                // Runs on every call after the first, so the header carries whatever session id
                // the cookie store holds at that moment.
                asyncClient.addHeader(CLIENT_SESSION_ID_KEY, PersistentCookieStore.getCargoSESSIONID());
            }
		} catch (Exception e) {
			// On failure the caller still gets asyncClient, which is null if the exception came
			// before it was assigned.
			LogUtil.doException(e);
			ToastUtil.showShort("网络异常");
			if(asyncClient != null && asyncClient.getHttpClient().getConnectionManager()!= null){
				asyncClient.getHttpClient().getConnectionManager().shutdown();
			}
		}
		return asyncClient;
	}
	
	public static void clearHttpClient(){
		if(asyncClient != null && asyncClient.getHttpClient().getConnectionManager()!= null){
			asyncClient.getHttpClient().getConnectionManager().shutdown();
		}
		// Dropping the reference makes the next client() call build a fresh client.
		asyncClient = null;
	}
}
