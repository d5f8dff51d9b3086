/*
 * Wraps one OrderListResultModel as result; it reads null until setResult assigns it.
 */
package dorreto.community.wkbno2o.model;

public class OrderListContentModel extends BaseModel {

    private OrderListResultModel result;

    public OrderListResultModel getResult() {
        return result;
    }

    public void setResult(OrderListResultModel result) {
        this.result = result;
    }
}
