/*
 * Carries a list of OffLineModel entries as result; setResult stores the given list reference, so
 * no copy is made.
 */
package dorreto.community.wkbno2o.model;

import com.bigkoo.pickerview.model.OffLineModel;

import java.util.List;

public class OffLineContentModel extends BaseModel {

    private List<OffLineModel> result; //列表

    public List<OffLineModel> getResult() {
        return result;
    }

    public void setResult(List<OffLineModel> result) {
        this.result = result;
    }
}
