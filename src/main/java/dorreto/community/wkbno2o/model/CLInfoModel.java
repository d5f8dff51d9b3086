/*
 * Carries a single CLModel as result, null until setResult assigns it.
 */
package dorreto.community.wkbno2o.model;

public class CLInfoModel extends BaseModel {

    private CLModel result;

    public CLModel getResult() {
        return result;
    }

    public void setResult(CLModel result) {
        this.result = result;
    }
}
