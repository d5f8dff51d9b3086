/*
 * Wraps one CLResultModel as result; getResult returns null before any setResult call.
 */
package dorreto.community.wkbno2o.model;

public class CLConetntModel extends BaseModel {

    private CLResultModel result;

    public CLResultModel getResult() {
        return result;
    }

    public void setResult(CLResultModel result) {
        this.result = result;
    }
}
