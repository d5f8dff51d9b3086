/*
 * Wraps one BillPayResultModel as result; it stays null until setResult assigns it.
 */
package dorreto.community.wkbno2o.model;

public class BillPayContentModel extends BaseModel {

    private BillPayResultModel result;

    public BillPayResultModel getResult() {
        return result;
    }

    public void setResult(BillPayResultModel result) {
        this.result = result;
    }
}
