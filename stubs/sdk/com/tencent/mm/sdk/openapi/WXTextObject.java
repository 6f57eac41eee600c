/* Stand-in for the WeChat Open SDK's WXTextObject (old com.tencent.mm.sdk.openapi layout). */
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
