/* Stand-in for the WeChat Open SDK's WXMediaMessage (old com.tencent.mm.sdk.openapi layout). */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;

	public interface IMediaObject {
	}
}
