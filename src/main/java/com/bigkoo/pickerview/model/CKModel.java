/*
 * Serializable holder of five string fields with plain getters and setters and no validation;
 * ArrayWheelAdapter shows garage_num as the wheel label and matches picked text against it.
 */
package com.bigkoo.pickerview.model;

import java.io.Serializable;

public class CKModel implements Serializable {
    private String idd;
    private String garage_id;
    /**
     * Used for both display and lookup, so within one list it should be unique for indexOf to
     * return the intended entry.
     */
    private String garage_num;
    private String garage_position;
    private String garage_remark;

    public String getIdd() {
        return idd;
    }

    public void setIdd(String idd) {
        this.idd = idd;
    }

    public String getGarage_id() {
        return garage_id;
    }

    public void setGarage_id(String garage_id) {
        this.garage_id = garage_id;
    }

    public String getGarage_num() {
        return garage_num;
    }

    public void setGarage_num(String garage_num) {
        this.garage_num = garage_num;
    }

    public String getGarage_position() {
        return garage_position;
    }

    public void setGarage_position(String garage_position) {
        this.garage_position = garage_position;
    }

    public String getGarage_remark() {
        return garage_remark;
    }

    public void setGarage_remark(String garage_remark) {
        this.garage_remark = garage_remark;
    }


}
