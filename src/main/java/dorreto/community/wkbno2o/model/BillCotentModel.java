/*
 * Wraps one BillResultModel as result; getResult returns null until setResult has been called.
 */
package dorreto.community.wkbno2o.model;

public class BillCotentModel extends BaseModel {

    private BillResultModel result;

    public BillResultModel getResult() {
        return result;
    }

    public void setResult(BillResultModel result) {
        this.result = result;
    }
}
