/*
 * Service order record with private fields and one plain getter and setter per field, none of
 * which validate or convert. Prices mix types: total_price, tip_pay and score_deducte are doubles,
 * while price and repair_price are strings, so combining them needs a parse first.
 */
package dorreto.community.wkbno2o.model;

public class SSModel {
    private String order_id;
    private String goods_id;
    /**
     * Stored as an opaque string; no method here reads or splits it.
     */
    private String calcu;
    private String address_id;
    /**
     * Doubles, so an unset coordinate reads as 0.0 rather than null; a caller cannot tell a
     * missing position from one at 0,0.
     */
    private double lng;
    private double lat;
    /**
     * An int that reads 0 when the field was never set.
     */
    private int status;
    /**
     * Quantity kept as a string; Integer.parseInt throws NumberFormatException on null or
     * non-digit text.
     */
    private String num;
    /**
     * Total as a double, while price and repair_price are strings; mixing them needs
     * Double.parseDouble, which throws on null or non-numeric text.
     */
    private double total_price;
    private String repair_price;
    private double tip_pay;
    private String ser_time;
    /**
     * Nested address object, set independently of address_id; setting one leaves the other
     * unchanged.
     */
    private AddressModel address;
    private String goods_title;
    private String unit;
    private double score_deducte;
    private String price;
    /**
     * A second time string beside ser_time; the two are stored separately and neither is derived
     * from the other.
     */
    private String ser_time_s;
    private String average;
    private String average_tip;

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public String getAverage_tip() {
        return average_tip;
    }

    public void setAverage_tip(String average_tip) {
        this.average_tip = average_tip;
    }

    public String getSer_time_s() {
        return ser_time_s;
    }

    public void setSer_time_s(String ser_time_s) {
        this.ser_time_s = ser_time_s;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public double getScore_deducte() {
        return score_deducte;
    }

    public void setScore_deducte(double score_deducte) {
        this.score_deducte = score_deducte;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public AddressModel getAddress() {
        return address;
    }

    public void setAddress(AddressModel address) {
        this.address = address;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getCalcu() {
        return calcu;
    }

    public void setCalcu(String calcu) {
        this.calcu = calcu;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public String getRepair_price() {
        return repair_price;
    }

    public void setRepair_price(String repair_price) {
        this.repair_price = repair_price;
    }

    public double getTip_pay() {
        return tip_pay;
    }

    public void setTip_pay(double tip_pay) {
        this.tip_pay = tip_pay;
    }

    public String getSer_time() {
        return ser_time;
    }

    public void setSer_time(String ser_time) {
        this.ser_time = ser_time;
    }
}
