package dorreto.community.wkbno2o.model;

import java.util.List;

/**
 * One page of income and expense entries and the page count.
 */
public class SZResultModel {
    private int page;
    private List<SZModel> money_list;

    public int getPage() {
        return page;
    }

    public List<SZModel> getMoney_list() {
        return money_list;
    }
}
