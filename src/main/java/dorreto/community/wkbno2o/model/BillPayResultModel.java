package dorreto.community.wkbno2o.model;

import java.util.List;

/**
 * One page of cashier bills: the rows of the page and the page count.
 */
public class BillPayResultModel {
    private int totalPage;
    private List<BillPayModel> list;

    public int getTotalPage() {
        return totalPage;
    }

    public List<BillPayModel> getList() {
        return list;
    }
}
