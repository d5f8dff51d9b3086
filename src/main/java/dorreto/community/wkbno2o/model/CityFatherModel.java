package dorreto.community.wkbno2o.model;

import java.io.Serializable;
import java.util.List;

/**
 * One section of the city chooser: a letter and the cities filed under it.
 */
public class CityFatherModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private List<City> sonList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getSonList() {
        return sonList;
    }

    public void setSonList(List<City> sonList) {
        this.sonList = sonList;
    }
}
