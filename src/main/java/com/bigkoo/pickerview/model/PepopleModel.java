package com.bigkoo.pickerview.model;

import java.io.Serializable;

/**
 * One owner matched to a parking space or vehicle (an entry of user_list). The screens show its
 * name, address and phone, one row each. Serializable, because ParkAreaModel and CLModel carry it
 * in their user_list when they are serialized.
 */
public class PepopleModel implements Serializable {
    private String name;
    private String address;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
