/*
 * One payable order: order and cashier ids, a name, and an amount.
 */
package dorreto.community.wkbno2o.model;

public class JFModel {

    private String order_id;
    private String cashier_id;
    private String order_name;
    /**
     * Unlike the string amounts elsewhere, money is a double, so decimal values are approximate:
     * 0.1 + 0.2 evaluates to 0.30000000000000004.
     */
    private double money;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getCashier_id() {
        return cashier_id;
    }

    public void setCashier_id(String cashier_id) {
        this.cashier_id = cashier_id;
    }

    public String getOrder_name() {
        return order_name;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
