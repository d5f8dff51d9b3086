package dorreto.community.wkbno2o.model;

import java.io.Serializable;

/**
 * One room found by the room search (user_list): its owner and where it is. It travels as the
 * "model" extra to the cashier screen and back from the room picker, so it is Serializable.
 */
public class RoomModel implements Serializable {
    private String pigcms_id;// 业主房间id
    private String usernum;// 物业编号
    private String name;// 业主姓名
    private String phone;
    private String address;// 完整地址
    private String room_addrss;// 房间号

    public String getPigcms_id() {
        return pigcms_id;
    }

    public void setPigcms_id(String pigcms_id) {
        this.pigcms_id = pigcms_id;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRoom_addrss() {
        return room_addrss;
    }

    public void setRoom_addrss(String room_addrss) {
        this.room_addrss = room_addrss;
    }
}
