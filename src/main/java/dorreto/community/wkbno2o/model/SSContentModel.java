/*
 * Response wrapper whose result holds a single SSResultModel rather than a list.
 */
package dorreto.community.wkbno2o.model;

public class SSContentModel extends BaseModel {
    private SSResultModel result;

    public SSResultModel getResult() {
        return result;
    }

    public void setResult(SSResultModel result) {
        this.result = result;
    }
}
