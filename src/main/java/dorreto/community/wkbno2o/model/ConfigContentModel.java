/*
 * Wraps one ConfigResultModel as result; getResult returns null until setResult has stored one.
 */
package dorreto.community.wkbno2o.model;

public class ConfigContentModel extends BaseModel {

    private ConfigResultModel result;

    public ConfigResultModel getResult() {
        return result;
    }

    public void setResult(ConfigResultModel result) {
        this.result = result;
    }
}
