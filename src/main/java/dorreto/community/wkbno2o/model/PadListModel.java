package dorreto.community.wkbno2o.model;

import java.util.List;

/**
 * One page of a room's payments (paid_list) and the number of pages.
 */
public class PadListModel {
    private List<LSModel> list;
    private int totalPage;

    public List<LSModel> getList() {
        return list;
    }

    public void setList(List<LSModel> list) {
        this.list = list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
