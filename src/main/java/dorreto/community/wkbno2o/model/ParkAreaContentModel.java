/*
 * Wraps one ParkAreaResultModel as result, returned by getResult and null until setResult is
 * called.
 */
package dorreto.community.wkbno2o.model;

public class ParkAreaContentModel extends BaseModel {

    private ParkAreaResultModel result;

    public ParkAreaResultModel getResult() {
        return result;
    }

    public void setResult(ParkAreaResultModel result) {
        this.result = result;
    }
}
