/*
 * Describes one car and its parking spot: spot ids and number, the plate in two parts, stop card,
 * owner name and phone, displacement, and a list of matched PepopleModel users. Every scalar is a
 * String with a plain accessor pair and no checks. It implements Serializable without a declared
 * serialVersionUID, so the JVM derives one from the class shape and field changes alter it.
 */
package dorreto.community.wkbno2o.model;

import com.bigkoo.pickerview.model.PepopleModel;

import java.io.Serializable;
import java.util.List;

public class CLModel implements Serializable {

    /**
     * idd and car_id are distinct fields with their own accessors; setting one does not set the
     * other.
     */
    private String idd;//id
    private String village_id;//	小区ID
    private String car_position_id;//	停车位id
    private String position_num;//	停车位置
    /**
     * The plate is kept as province plus car_number in separate fields; nothing here joins them
     * into one string.
     */
    private String province;//	车牌号省
    private String car_number;//	车牌号
    private String car_stop_num;//	停车卡号
    private String car_user_name;//	车主姓名
    private String car_user_phone;//	车主电话
    private String car_displacement;//	车辆排量
    private String car_id;//	车辆ID
    /**
     * Serializing this object also serializes this list and each PepopleModel in it, so a
     * non-serializable element makes writeObject throw NotSerializableException; setUser_list
     * stores the caller's list reference as is.
     */
    private List<PepopleModel> user_list; //    匹配更新的业主列表

    public List<PepopleModel> getUser_list() {
        return user_list;
    }

    public void setUser_list(List<PepopleModel> user_list) {
        this.user_list = user_list;
    }

    public String getPosition_num() {
        return position_num;
    }

    public void setPosition_num(String position_num) {
        this.position_num = position_num;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getVillage_id() {
        return village_id;
    }

    public void setVillage_id(String village_id) {
        this.village_id = village_id;
    }

    public String getCar_position_id() {
        return car_position_id;
    }

    public void setCar_position_id(String car_position_id) {
        this.car_position_id = car_position_id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCar_number() {
        return car_number;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public String getCar_stop_num() {
        return car_stop_num;
    }

    public void setCar_stop_num(String car_stop_num) {
        this.car_stop_num = car_stop_num;
    }

    public String getCar_user_name() {
        return car_user_name;
    }

    public void setCar_user_name(String car_user_name) {
        this.car_user_name = car_user_name;
    }

    public String getCar_user_phone() {
        return car_user_phone;
    }

    public void setCar_user_phone(String car_user_phone) {
        this.car_user_phone = car_user_phone;
    }

    public String getCar_displacement() {
        return car_displacement;
    }

    public void setCar_displacement(String car_displacement) {
        this.car_displacement = car_displacement;
    }

    public String getIdd() {
        return idd;
    }

    public void setIdd(String idd) {
        this.idd = idd;
    }
}
