/* Stand-in for the Umeng social SDK's UMSsoHandler (SSO login of a platform). */
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class UMSsoHandler {

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
