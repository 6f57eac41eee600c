/* Stand-in for the Umeng social SDK's SocializeConfig: no SSO handler is ever configured. */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.UMSsoHandler;

public class SocializeConfig {

	public UMSsoHandler getSinaSsoHandler() {
		return null;
	}
}
