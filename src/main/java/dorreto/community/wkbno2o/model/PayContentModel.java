/*
 * Response wrapper whose result holds a list of PayModel items, returned and replaced whole by
 * plain accessors.
 */
package dorreto.community.wkbno2o.model;

import com.bigkoo.pickerview.model.PayModel;

import java.util.List;

public class PayContentModel extends BaseModel {
    private List<PayModel> result;

    public List<PayModel> getResult() {
        return result;
    }

    public void setResult(List<PayModel> result) {
        this.result = result;
    }
}
