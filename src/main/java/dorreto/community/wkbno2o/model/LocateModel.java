/*
 * Plain public coordinates and names; lat and lng read 0.0 until assigned.
 */
package dorreto.community.wkbno2o.model;

public class LocateModel {
    public double lat;
    public double lng;
    public String locateName;
    public String cityName;
}
