package dorreto.community.wkbno2o.model;

import com.bigkoo.pickerview.model.CKModel;

import java.util.List;

/**
 * One page of garages: the rows of the page and the page count.
 */
public class CKResultModel {
    private int totalPage;
    private List<CKModel> list;

    public int getTotalPage() {
        return totalPage;
    }

    public List<CKModel> getList() {
        return list;
    }
}
