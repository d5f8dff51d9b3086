/*
 * One area record in public fields; toString prints area_id then area_name, e.g. "12,Downtown",
 * leaving area_pid out.
 */
package dorreto.community.wkbno2o.model;

public class CityAreaModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    public String area_id; //地区id
    public String area_name; //地区名称
    public String area_pid; //地区pid

    @Override
    public String toString() {

        return this.area_id + "," + this.area_name;
    }
}
