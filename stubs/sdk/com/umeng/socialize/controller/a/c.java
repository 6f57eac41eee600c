/* Stand-in for the Umeng social SDK's obfuscated controller c (the UMSocialService): offline, so
   shares and sign-ins are not done and listeners are told NOT_DONE. */
package com.umeng.socialize.controller.a;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMToken;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class c implements UMSocialService {
	static final int NOT_DONE = -1;
	private static final String TAG = "UMSocial";

	public SocializeEntity a = new SocializeEntity();
	private final SocializeConfig mConfig = new SocializeConfig();
	private String mShareContent;

	@Override
	public void setShareContent(String content) {
		mShareContent = content;
	}

	@Override
	public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		Log.i(TAG, "share to " + platform + " not done (offline): " + mShareContent);
		if (listener != null)
			listener.onComplete(platform, NOT_DONE, a);
	}

	@Override
	public SocializeConfig getConfig() {
		return mConfig;
	}

	int a(Context context, UMToken token) {
		return NOT_DONE;
	}

	static void access$3900(c controller, Context context, SHARE_MEDIA platform,
			SocializeListeners.SocializeClientListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(NOT_DONE, controller.a);
		}
	}

	static void access$4000(c controller, Object data, int status) {
		Log.w(TAG, "request not done, status " + status);
	}
}
