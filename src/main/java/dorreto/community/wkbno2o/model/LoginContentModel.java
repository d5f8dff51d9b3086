/*
 * Wraps one LoginResultModel as result; getResult returns null until setResult has run.
 */
package dorreto.community.wkbno2o.model;

public class LoginContentModel extends BaseModel {

    private LoginResultModel result;

    public LoginResultModel getResult() {
        return result;
    }

    public void setResult(LoginResultModel result) {
        this.result = result;
    }
}
