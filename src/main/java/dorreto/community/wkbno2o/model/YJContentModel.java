/*
 * Response wrapper holding one YJResultModel in result, with a plain getter and setter.
 */
package dorreto.community.wkbno2o.model;

/**
 * 押金信息数据
 *
 */
public class YJContentModel extends BaseModel {

    private YJResultModel result;

    public YJResultModel getResult() {
        return result;
    }

    public void setResult(YJResultModel result) {
        this.result = result;
    }
}
