/*
 * Plain holder of an id and two further fields: property_month_num as a string, which
 * ArrayWheelAdapter shows as the label and matches text against, and presented_property_month_num
 * as an int that starts at 0.
 */
package com.bigkoo.pickerview.model;

public class YHModel {


    private String id;
    private String property_month_num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProperty_month_num() {
        return property_month_num;
    }

    public void setProperty_month_num(String property_month_num) {
        this.property_month_num = property_month_num;
    }

    public int getPresented_property_month_num() {
        return presented_property_month_num;
    }

    public void setPresented_property_month_num(int presented_property_month_num) {
        this.presented_property_month_num = presented_property_month_num;
    }

    private int presented_property_month_num;
}
