/* Stand-in for the WeChat SDK's request base: a request the WeChat app sends to this app (none is handled). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
