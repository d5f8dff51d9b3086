/*
 * Response wrapper whose result field holds a list of ParkAreaModel items, handed out and replaced
 * whole by its getter and setter.
 */
package dorreto.community.wkbno2o.model;

import com.bigkoo.pickerview.model.ParkAreaModel;

import java.util.List;

/**
 * 停车数据
 */
public class ParkResultModel extends BaseModel {
    private List<ParkAreaModel> result;

    public List<ParkAreaModel> getResult() {
        return result;
    }

    public void setResult(List<ParkAreaModel> result) {
        this.result = result;
    }
}
