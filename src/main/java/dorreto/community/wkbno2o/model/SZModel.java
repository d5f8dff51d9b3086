package dorreto.community.wkbno2o.model;

import java.io.Serializable;

/**
 * One entry of the staff member's income and expenses (收支): what it is, its amount (negative
 * for a withdrawal), when it was made, its kind (1 service, 2 goods, 3 top-up) and the order it
 * came from. Passed whole to the order detail screen.
 */
public class SZModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String order_id;
    private String desc;
    private String money;
    private String add_time;
    private int goods_type;

    public String getOrder_id() {
        return order_id;
    }

    public String getDesc() {
        return desc;
    }

    public String getMoney() {
        return money;
    }

    public String getAdd_time() {
        return add_time;
    }

    public int getGoods_type() {
        return goods_type;
    }
}
