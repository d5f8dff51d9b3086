/* Stand-in for the WeChat SDK's command types: which request a response from the WeChat app answers. */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    /** A sign-in (SendAuth) request. */
    int COMMAND_SENDAUTH = 1;
    /** A message shared to WeChat. */
    int COMMAND_SENDMESSAGE_TO_WX = 2;
}
