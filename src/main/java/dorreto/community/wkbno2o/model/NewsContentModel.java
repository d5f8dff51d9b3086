/*
 * Wraps one NewsResultModel as result; getResult returns null until setResult stores one.
 */
package dorreto.community.wkbno2o.model;

public class NewsContentModel extends BaseModel {

    private NewsResultModel result;

    public NewsResultModel getResult() {
        return result;
    }

    public void setResult(NewsResultModel result) {
        this.result = result;
    }
}
