/*
 * Response wrapper carrying a list of RankModel records in result, passed through one getter and
 * setter.
 */
package dorreto.community.wkbno2o.model;

import java.util.List;

public class RankContentModel extends BaseModel {

    private List<RankModel> result;

    public List<RankModel> getResult() {
        return result;
    }


    public void setResult(List<RankModel> result) {
        this.result = result;
    }
}
