/*
 * Plain holder of nine string fields with getters and setters and no checks. ArrayWheelAdapter
 * reads only layer and room, labelling an entry as layer, a hyphen, then room, so layer 5 and room
 * 02 give 5-02, and a null field appears as the text null. It does not implement Serializable,
 * unlike CKModel and ParkAreaModel.
 */
package com.bigkoo.pickerview.model;

public class FWModel {

    private String pigcms_id;
    private String floor_id;
    private String usernum;
    /**
     * Together with room forms the picker label; two entries with equal layer and room give the
     * same label, and indexOf then returns the first of them.
     */
    private String layer;
    private String room;
    private String floor_name;
    private String floor_layer;
    private String floor_type_name;
    private String housesize;

    public String getHousesize() {
        return housesize;
    }

    public void setHousesize(String housesize) {
        this.housesize = housesize;
    }

    public String getPigcms_id() {
        return pigcms_id;
    }

    public void setPigcms_id(String pigcms_id) {
        this.pigcms_id = pigcms_id;
    }

    public String getFloor_id() {
        return floor_id;
    }

    public void setFloor_id(String floor_id) {
        this.floor_id = floor_id;
    }

    public String getUsernum() {
        return usernum;
    }

    public void setUsernum(String usernum) {
        this.usernum = usernum;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getFloor_name() {
        return floor_name;
    }

    public void setFloor_name(String floor_name) {
        this.floor_name = floor_name;
    }

    public String getFloor_layer() {
        return floor_layer;
    }

    public void setFloor_layer(String floor_layer) {
        this.floor_layer = floor_layer;
    }

    public String getFloor_type_name() {
        return floor_type_name;
    }

    public void setFloor_type_name(String floor_type_name) {
        this.floor_type_name = floor_type_name;
    }
}
