// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), which no registry serves.
// WeChat is another program on the device; see WXAPIFactory for how this stand-in talks to it.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(SendMessageToWX.Req req);
}
