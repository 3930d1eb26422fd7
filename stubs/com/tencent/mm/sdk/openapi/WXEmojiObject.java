// Stand-in for the WeChat SDK's WXEmojiObject (com.tencent.mm.sdk.openapi), which no registry serves.
package com.tencent.mm.sdk.openapi;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {
	public String emojiPath;
}
