// Stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.openapi), which no registry serves:
// the message of a SendMessageToWX.Req, holding one media object.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public interface IMediaObject {
	}

	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;
}
