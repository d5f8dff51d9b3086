/*
 * Wraps one LSResultModel as result, left null until setResult supplies one.
 */
package dorreto.community.wkbno2o.model;

public class LSContentModel extends BaseModel {

    private LSResultModel result;

    public LSResultModel getResult() {
        return result;
    }

    public void setResult(LSResultModel result) {
        this.result = result;
    }
}
