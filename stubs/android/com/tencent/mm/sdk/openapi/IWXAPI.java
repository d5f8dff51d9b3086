/* Stand-in for the WeChat SDK's API: WeChat sign-in is an outside service, not rebuilt here. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands the handler the response an intent from the WeChat app carries; false if it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
