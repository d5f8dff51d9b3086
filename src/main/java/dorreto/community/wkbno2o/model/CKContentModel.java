/*
 * Wraps one CKResultModel as result, which is null until setResult stores one.
 */
package dorreto.community.wkbno2o.model;

public class CKContentModel extends BaseModel {

    private CKResultModel result;

    public CKResultModel getResult() {
        return result;
    }

    public void setResult(CKResultModel result) {
        this.result = result;
    }
}
