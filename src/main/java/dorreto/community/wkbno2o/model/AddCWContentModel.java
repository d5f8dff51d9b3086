/*
 * Carries a list of CKModel entries as its result; the setter stores the caller's list reference
 * without copying it.
 */
package dorreto.community.wkbno2o.model;

import com.bigkoo.pickerview.model.CKModel;

import java.util.List;

public class AddCWContentModel extends BaseModel {

    private List<CKModel> result;

    public List<CKModel> getResult() {
        return result;
    }

    public void setResult(List<CKModel> result) {
        this.result = result;
    }
}
