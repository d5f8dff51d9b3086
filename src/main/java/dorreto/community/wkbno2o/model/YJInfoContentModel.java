/*
 * Response wrapper holding a single YJModel record in result.
 */
package dorreto.community.wkbno2o.model;

/**
 * 押金退款页面数据
 *
 */
public class YJInfoContentModel extends BaseModel {

    private YJModel result;

    public YJModel getResult() {
        return result;
    }

    public void setResult(YJModel result) {
        this.result = result;
    }
}
