/* Stand-in for the Umeng social SDK's UMServiceFactory: hands out the offline controller. */
package com.umeng.socialize.controller;

import com.umeng.socialize.controller.a.c;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new c();
	}
}
