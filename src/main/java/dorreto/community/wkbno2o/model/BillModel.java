/*
 * Describes one resident's bill: the person and room location, per-service charges, parking and
 * door flags, and the property period with paid and presented month counts. All amounts, sizes,
 * counts and dates are kept as text, so any arithmetic needs parsing by the caller; only park_flag
 * and type are int. Each field has a plain getter and setter with no checks, so nulls and
 * out-of-range codes are stored as given. It implements Serializable without a declared
 * serialVersionUID, so the JVM derives one from the class shape, and adding or removing a field
 * changes it.
 */
package dorreto.community.wkbno2o.model;

import java.io.Serializable;

public class BillModel implements Serializable {
    private String cunstom_money;
    private String property_fee;//物业费用
    /**
     * Stored separately from the per-service prices; nothing here recomputes it from them, so it
     * matches them only if whoever sets it keeps it so.
     */
    private String total; //总金额
    private String pigcms_id;//ID
    private String uid;//UID
    private String usernum;//工号
    private String name;//用户昵称
    private String phone;//用户电话
    private String housesize;//平米数
    private String water_price;//水费用
    private String electric_price;//电费
    private String gas_price;//燃气费
    private String park_price;//停车费
    /**
     * property_price and property_fee are separate fields with separate accessors; setting one
     * leaves the other unchanged.
     */
    private String property_price;//物业费用
    /**
     * An int that reads 0 until set, which by the listed codes means not bought; setPark_flag(5)
     * is kept as 5.
     */
    private int park_flag;//是否购买车位：（0：未购买；1：已购买）
    private String address;//小区名
    private String layer_num;//层
    private String room_addrss;//地址
    private String floor_id;//楼编号（如：5号楼：5）
    private String parent_id;//期编号（如：三期：3）
    /**
     * Any sum such as 12 paid plus 2 presented months needs parsing first; Integer.parseInt throws
     * NumberFormatException on empty or non-numeric text.
     */
    private String property_month_num; //缴物业月份数
    private String presented_property_month_num;//赠送物业月份数
    private String memo;//备注
    /**
     * An unset int reads 0; the documented default of 1 is not applied by this class.
     */
    private int type;//业主类型（1：业主；2：租户，默认为：1）
    private String property_endtime;//物业到期时间
    private String property_starttime;//物业起始时间
    private String card_no;//smart_card的卡号
    /**
     * Unlike park_flag this flag is a String, so test it against "1", not the int 1.
     */
    private String door_control;//（0：无法门禁；1：有门禁）
    
    /**
     * The getters and setters below pass values through unchanged and do not follow field order;
     * getTotal and setTotal come last.
     */
    public String getCunstom_money() {
        return cunstom_money;
    }

    public void setCunstom_money(String cunstom_money) {
        this.cunstom_money = cunstom_money;
    }

    public String getProperty_fee() {
        return property_fee;
    }

    public void setProperty_fee(String property_fee) {
        this.property_fee = property_fee;
    }

    public String getPigcms_id() {
        return pigcms_id;
    }

    public void setPigcms_id(String pigcms_id) {
        this.pigcms_id = pigcms_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsernum() {
        return usernum;
    }

    public void setUsernum(String usernum) {
        this.usernum = usernum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHousesize() {
        return housesize;
    }

    public void setHousesize(String housesize) {
        this.housesize = housesize;
    }

    public String getWater_price() {
        return water_price;
    }

    public void setWater_price(String water_price) {
        this.water_price = water_price;
    }

    public String getElectric_price() {
        return electric_price;
    }

    public void setElectric_price(String electric_price) {
        this.electric_price = electric_price;
    }

    public String getGas_price() {
        return gas_price;
    }

    public void setGas_price(String gas_price) {
        this.gas_price = gas_price;
    }

    public String getPark_price() {
        return park_price;
    }

    public void setPark_price(String park_price) {
        this.park_price = park_price;
    }

    public String getProperty_price() {
        return property_price;
    }

    public void setProperty_price(String property_price) {
        this.property_price = property_price;
    }

    public int getPark_flag() {
        return park_flag;
    }

    public void setPark_flag(int park_flag) {
        this.park_flag = park_flag;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLayer_num() {
        return layer_num;
    }

    public void setLayer_num(String layer_num) {
        this.layer_num = layer_num;
    }

    public String getRoom_addrss() {
        return room_addrss;
    }

    public void setRoom_addrss(String room_addrss) {
        this.room_addrss = room_addrss;
    }

    public String getFloor_id() {
        return floor_id;
    }

    public void setFloor_id(String floor_id) {
        this.floor_id = floor_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getProperty_month_num() {
        return property_month_num;
    }

    public void setProperty_month_num(String property_month_num) {
        this.property_month_num = property_month_num;
    }

    public String getPresented_property_month_num() {
        return presented_property_month_num;
    }

    public void setPresented_property_month_num(String presented_property_month_num) {
        this.presented_property_month_num = presented_property_month_num;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getProperty_endtime() {
        return property_endtime;
    }

    public void setProperty_endtime(String property_endtime) {
        this.property_endtime = property_endtime;
    }

    public String getProperty_starttime() {
        return property_starttime;
    }

    public void setProperty_starttime(String property_starttime) {
        this.property_starttime = property_starttime;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getDoor_control() {
        return door_control;
    }

    public void setDoor_control(String door_control) {
        this.door_control = door_control;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
