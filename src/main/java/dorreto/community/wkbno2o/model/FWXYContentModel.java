/*
 * Wraps one FWXYReslutModel as result, read back through getResult and null until setResult
 * assigns it.
 */
package dorreto.community.wkbno2o.model;

public class FWXYContentModel extends BaseModel {

    private FWXYReslutModel result;

    public FWXYReslutModel getResult() {
        return result;
    }

    public void setResult(FWXYReslutModel result) {
        this.result = result;
    }
}
