/*
 * Keeps one past payment as plain fields, each with a getter and a setter; nothing here checks or
 * converts, so a value set by the reply or by a caller reads back unchanged.
 */
package dorreto.community.wkbno2o.model;

/**
 * One payment of a room's history (personal_history_order): its cashier id opens the detail.
 */
public class LSModel {
    private String cashier_id;
    /**
     * A number rather than text, so an amount left out of the reply stays 0.0.
     */
    private double money;// 实收金额
    private String pay_type_name;
    /**
     * Kept as the text the reply gives; nothing here parses it.
     */
    private String pay_time;
    private String remarks;

    public String getCashier_id() {
        return cashier_id;
    }

    public void setCashier_id(String cashier_id) {
        this.cashier_id = cashier_id;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getPay_type_name() {
        return pay_type_name;
    }

    public void setPay_type_name(String pay_type_name) {
        this.pay_type_name = pay_type_name;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
