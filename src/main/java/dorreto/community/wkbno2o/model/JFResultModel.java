package dorreto.community.wkbno2o.model;

import java.util.List;

/**
 * The detail of one payment: the amount due, the amount really paid and the orders it paid.
 */
public class JFResultModel {
    private String money;
    private String real_money;
    private List<JFModel> order_list;

    public String getMoney() {
        return money;
    }

    public String getReal_money() {
        return real_money;
    }

    public List<JFModel> getOrder_list() {
        return order_list;
    }
}
