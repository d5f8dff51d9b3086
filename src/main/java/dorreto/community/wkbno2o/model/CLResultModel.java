package dorreto.community.wkbno2o.model;

import java.util.List;

/**
 * One page of vehicles: the rows of the page and the page count.
 */
public class CLResultModel {
    private int totalPage;
    private List<CLModel> list;

    public int getTotalPage() {
        return totalPage;
    }

    public List<CLModel> getList() {
        return list;
    }
}
