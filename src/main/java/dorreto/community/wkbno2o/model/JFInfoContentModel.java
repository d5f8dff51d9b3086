/*
 * Wraps one JFResultModel as result; getResult gives null until setResult is called.
 */
package dorreto.community.wkbno2o.model;

public class JFInfoContentModel  extends BaseModel{

    private JFResultModel result;

    public JFResultModel getResult() {
        return result;
    }

    public void setResult(JFResultModel result) {
        this.result = result;
    }
}
