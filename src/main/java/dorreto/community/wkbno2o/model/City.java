package dorreto.community.wkbno2o.model;

import java.io.Serializable;

/**
 * A city of the city chooser: its area id, its name and the first letter of its pinyin.
 */
public class City implements Serializable {

    private static final long serialVersionUID = 1L;

    private String area_id;
    private String name;
    private String firstLetter;

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
