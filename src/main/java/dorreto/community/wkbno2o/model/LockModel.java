/*
 * Door record on BaseModel_OLD; toString prints e.g. "door_status=1,door_name=Gate", with
 * door_status 0 when unset.
 */
package dorreto.community.wkbno2o.model;

public class LockModel extends BaseModel_OLD{

    private static final long serialVersionUID = 1L;

    public String floor_id;//楼层编号
    public String floor_name;
    public String floor_layer;
    public int door_status;
    public String door_device_id;//'门禁id',
    public String door_id;//'门id',
    public String door_psword;//'门禁密码',
    public String door_name;//'门名称',
    public int totalPage;

    /**
     * Set apart from door_status; toString shows only door_status.
     */
    public int all_status;

    @Override
    public String toString() {

        return "door_status="+this.door_status + ",door_name="+this.door_name;
    }

}
