package dorreto.community.wkbno2o.model;

import java.io.Serializable;

/**
 * One cashier bill, a payment taken at the cashier: who paid for which room, how much, how and
 * when. pay_time is in seconds since 1970, as the server sends its times.
 */
public class BillPayModel implements Serializable {
    private String cashier_id;
    private String name;
    private String address;
    private String money;
    private String pay_type_name;
    private long pay_time;

    public String getCashier_id() {
        return cashier_id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getMoney() {
        return money;
    }

    public String getPay_type_name() {
        return pay_type_name;
    }

    public long getPay_time() {
        return pay_time;
    }
}
