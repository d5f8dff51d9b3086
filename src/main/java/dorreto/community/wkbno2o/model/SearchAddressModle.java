/*
 * Serializable address search hit whose coordinates are kept as strings.
 */
package dorreto.community.wkbno2o.model;

import java.io.Serializable;

/**
 * 地址搜索Model
 *
 */
public class SearchAddressModle implements Serializable {

    public String lat;
    public String lng;
    public String name;
    public String address;

    /**
     * Returns only name, so string conversion shows the place name, or null if unset.
     */
    @Override
    public String toString() {
        return name;
    }
}
