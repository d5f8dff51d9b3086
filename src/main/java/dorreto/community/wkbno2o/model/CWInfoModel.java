/*
 * Wraps one ParkAreaModel as result, held by reference and null until setResult is called.
 */
package dorreto.community.wkbno2o.model;

import com.bigkoo.pickerview.model.ParkAreaModel;

public class CWInfoModel extends BaseModel {

    private ParkAreaModel result; //结果集

    public ParkAreaModel getResult() {
        return result;
    }

    public void setResult(ParkAreaModel result) {
        this.result = result;
    }
}
