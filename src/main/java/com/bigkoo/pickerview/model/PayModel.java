package com.bigkoo.pickerview.model;

/**
 * Deposit payment way. The adapter shows and matches it by name; the screens send its id as
 * pay_type.
 */
public class PayModel {
    private String id;
    /**
     * Wheel label for this type.
     */
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
