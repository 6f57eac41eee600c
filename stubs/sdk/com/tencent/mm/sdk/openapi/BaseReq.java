/* Stand-in for the WeChat Open SDK's BaseReq (old com.tencent.mm.sdk.openapi layout). */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
