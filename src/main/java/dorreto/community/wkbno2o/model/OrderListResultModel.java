package dorreto.community.wkbno2o.model;

import java.util.List;

/**
 * One page of service orders and the page count.
 */
public class OrderListResultModel {
    private int page;
    private List<OrderModel> order;

    public int getPage() {
        return page;
    }

    public List<OrderModel> getOrder() {
        return order;
    }
}
