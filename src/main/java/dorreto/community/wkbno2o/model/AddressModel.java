package dorreto.community.wkbno2o.model;

/**
 * The address an order is served at: who lives there, where it is (province, city, area, the map
 * place's name, the street address and its coordinates) and the house's area and description.
 */
public class AddressModel {
    private String name;
    private String phone;
    private String province_name;
    private String city_name;
    private String area_name;
    private String lat_lng_name;
    private String address;
    private double lat;
    private double lng;
    private double acreage;
    private String refe_name;
    private String intro;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getLat_lng_name() {
        return lat_lng_name;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getAcreage() {
        return acreage;
    }

    public String getRefe_name() {
        return refe_name;
    }

    public String getIntro() {
        return intro;
    }
}
