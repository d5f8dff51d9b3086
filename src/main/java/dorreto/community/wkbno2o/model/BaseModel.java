package dorreto.community.wkbno2o.model;

import java.io.Serializable;

/**
 * Every reply of the back end carries errorCode (0 on success) and errorMsg ("success" on success,
 * otherwise the text a screen shows).
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int errorCode;
    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
