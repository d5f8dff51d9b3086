package dorreto.community.wkbno2o.model;

/**
 * One row of the service order list: the order, its status (30 waiting for service, 39 waiting to
 * finish, 40 waiting for acceptance, 50 done), the service and its address, the service time
 * ("0" when it is to be agreed, else ser_time_s is the time as text), the tip and the remarks.
 */
public class OrderModel {
    private String order_id;
    private int status;
    private String goods_title;
    private AddressModel address;
    private String ser_time;
    private String ser_time_s;
    private double tip_pay;
    private String remarks;

    public String getOrder_id() {
        return order_id;
    }

    public int getStatus() {
        return status;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public AddressModel getAddress() {
        return address;
    }

    public String getSer_time() {
        return ser_time;
    }

    public String getSer_time_s() {
        return ser_time_s;
    }

    public double getTip_pay() {
        return tip_pay;
    }

    public String getRemarks() {
        return remarks;
    }
}
