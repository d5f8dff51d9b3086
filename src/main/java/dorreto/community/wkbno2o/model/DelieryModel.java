/*
 * One delivery record in public fields on top of BaseModel_OLD's errorCode and errorMsg; status
 * and totalPage are ints that read 0 until set.
 */
package dorreto.community.wkbno2o.model;

public class DelieryModel extends BaseModel_OLD {

    private static final long serialVersionUID = 1L;

    public String idd;
    public String village_id;//'小区编号',
    public String express_type;//'快递状态（1：公司收发快递记录，2：邮政快递，3：物业，4，其它)',
    public String phone;//'用户的手机号',
    public String express_name;//'快递名称',
    public String express_no;//'快递单号',
    public String delivery_time;//'快递添加时间',
    public String memo;//'备注',
    public String uid; //'用户id',
    public String add_time;
    public int status;
    public int totalPage;


    /**
     * Replaces the base toString, so printing a record shows idd, or null when unset.
     */
    @Override
    public String toString() {

        return this.idd;
    }
}
