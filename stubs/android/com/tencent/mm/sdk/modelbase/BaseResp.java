/*
 * Stand-in for the WeChat SDK's response base: the answer the WeChat app sends back, carried in the
 * extras of the intent that opens the app's WXEntryActivity (toBundle writes them, fromBundle reads).
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    /** The outcome of a request. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = 1;
        int ERR_AUTH_DENIED = 2;
    }

    /** Extra holding the command type (ConstantsAPI) of the request answered. */
    public static final String KEY_COMMAND = "wx_command";
    private static final String KEY_ERR_CODE = "wx_err_code";

    public int errCode;

    /** The command type (ConstantsAPI) of the request this answers. */
    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_COMMAND, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
    }
}
