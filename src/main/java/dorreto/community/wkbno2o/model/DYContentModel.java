/*
 * Carries a list of DYModel entries as result; setResult keeps the given list itself rather than a
 * copy.
 */
package dorreto.community.wkbno2o.model;

import com.bigkoo.pickerview.model.DYModel;

import java.util.List;

public class DYContentModel extends BaseModel {

    private List<DYModel> result;//列表

    public List<DYModel> getResult() {
        return result;
    }

    public void setResult(List<DYModel> result) {
        this.result = result;
    }
}
