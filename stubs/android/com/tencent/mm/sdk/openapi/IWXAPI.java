/* Stand-in for the WeChat SDK's API: WeChat sign-in is an outside service, not rebuilt here. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}
