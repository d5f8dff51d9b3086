/*
 * Carries a list of FWModel entries as result; the setter stores the caller's list without copying
 * it.
 */
package dorreto.community.wkbno2o.model;

import com.bigkoo.pickerview.model.FWModel;

import java.util.List;

public class FWContentModel extends BaseModel {

    private List<FWModel> result;

    public List<FWModel> getResult() {
        return result;
    }

    public void setResult(List<FWModel> result) {
        this.result = result;
    }
}
