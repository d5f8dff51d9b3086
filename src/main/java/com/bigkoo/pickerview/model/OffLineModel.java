package com.bigkoo.pickerview.model;

/**
 * Offline collection way (cash and the like). The adapter shows and matches it by name; the
 * collection screen sends its id as pay_type.
 */
public class OffLineModel {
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
