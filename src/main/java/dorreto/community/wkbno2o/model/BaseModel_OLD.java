/*
 * Serializable base holding an error code and message; toString returns errorMsg alone, which is
 * null until assigned.
 */
package dorreto.community.wkbno2o.model;

import java.io.Serializable;

public class BaseModel_OLD implements Serializable {
    private static final long serialVersionUID = 1L;

    public String errorCode;
    public String errorMsg;

    @Override
    public String toString() {

        return this.errorMsg;
    }
}
