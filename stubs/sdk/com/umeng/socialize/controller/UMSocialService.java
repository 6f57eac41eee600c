/* Stand-in for the Umeng social SDK's UMSocialService (share controller). */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

public interface UMSocialService {

	void setShareContent(String content);

	void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);

	SocializeConfig getConfig();
}
