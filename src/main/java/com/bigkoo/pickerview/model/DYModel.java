/*
 * Plain holder of four string fields that does not implement Serializable; ArrayWheelAdapter
 * labels it as floor_name, an underscore, then floor_layer, and matches picked text against that
 * same joined form.
 */
package com.bigkoo.pickerview.model;

public class DYModel {
    private String village_id;
    private String floor_id;

    public String getFloor_layer() {
        return floor_layer;
    }

    public void setFloor_layer(String floor_layer) {
        this.floor_layer = floor_layer;
    }

    private String floor_layer;

    public String getFloor_id() {
        return floor_id;
    }

    public void setFloor_id(String floor_id) {
        this.floor_id = floor_id;
    }

    public String getVillage_id() {
        return village_id;
    }

    public void setVillage_id(String village_id) {
        this.village_id = village_id;
    }

    public String getFloor_name() {
        return floor_name;
    }

    public void setFloor_name(String floor_name) {
        this.floor_name = floor_name;
    }

    private String floor_name;
}
