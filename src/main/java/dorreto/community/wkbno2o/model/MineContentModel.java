/*
 * Wraps one MineResultModel as result, which stays null until setResult is called.
 */
package dorreto.community.wkbno2o.model;

public class MineContentModel extends BaseModel {

    private MineResultModel result;

    public MineResultModel getResult() {
        return result;
    }

    public void setResult(MineResultModel result) {
        this.result = result;
    }
}
