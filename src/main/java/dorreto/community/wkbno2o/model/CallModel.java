/*
 * One contact entry in public fields; toString yields name, phone and pigcms_id in that order,
 * e.g. "Desk,123,7".
 */
package dorreto.community.wkbno2o.model;

public class CallModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    public String pigcms_id;
    public String name;
    public String phone;
    public String cat_id;//分类ID
    public String sort;//排序
    public String status;//是否显示（1：显示，2：隐藏）

    @Override
    public String toString() {

        return this.name + "," + this.phone + "," + this.pigcms_id;
    }
}
