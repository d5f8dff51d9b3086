package dorreto.community.wkbno2o.model;

import java.util.List;

/**
 * One page of deposits (deposit_list) and the number of pages.
 */
public class YJResultModel {
    private List<YJModel> list;
    private int totalPage;

    public List<YJModel> getList() {
        return list;
    }

    public void setList(List<YJModel> list) {
        this.list = list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
