/*
 * Serializable holder for one entry: string identifiers and descriptions, a long type, an int
 * status and a list of PepopleModel entries, each with a plain getter and setter.
 * ArrayWheelAdapter shows only position_num as the label and skips entries whose position_num is
 * null when looking text up. Serializing an instance also serializes user_list, so that list and
 * its PepopleModel elements must themselves be serializable for writing to succeed.
 */
package com.bigkoo.pickerview.model;

import java.io.Serializable;
import java.util.List;

public class ParkAreaModel implements Serializable {
    private String idd;
    private String position_id;
    private String garage_id;
    private String position_area;
    /**
     * Held as a long while position_status is an int; neither is checked against any range here.
     */
    private long position_type;
    private String position_note;
    private String position_num;
    private int position_status;

    public List<PepopleModel> getUser_list() {
        return user_list;
    }

    public void setUser_list(List<PepopleModel> user_list) {
        this.user_list = user_list;
    }

    private List<PepopleModel> user_list;

    public String getGarage_num() {
        return garage_num;
    }

    public void setGarage_num(String garage_num) {
        this.garage_num = garage_num;
    }

    /**
     * Kept alongside garage_id, but the adapter labels by position_num and never reads this field.
     */
    private String garage_num;

    public int getPosition_status() {
        return position_status;
    }

    public void setPosition_status(int position_status) {
        this.position_status = position_status;
    }

    public String getPosition_id() {
        return position_id;
    }

    public void setPosition_id(String position_id) {
        this.position_id = position_id;
    }

    public String getGarage_id() {
        return garage_id;
    }

    public void setGarage_id(String garage_id) {
        this.garage_id = garage_id;
    }

    public String getPosition_area() {
        return position_area;
    }

    public void setPosition_area(String position_area) {
        this.position_area = position_area;
    }

    public String getPosition_num() {
        return position_num;
    }

    public void setPosition_num(String position_num) {
        this.position_num = position_num;
    }

    public long getPosition_type() {
        return position_type;
    }

    public void setPosition_type(long position_type) {
        this.position_type = position_type;
    }

    public String getPosition_note() {
        return position_note;
    }

    public void setPosition_note(String position_note) {
        this.position_note = position_note;
    }

    public String getIdd() {
        return idd;
    }

    public void setIdd(String idd) {
        this.idd = idd;
    }

}
