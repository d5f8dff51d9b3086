package dorreto.community.wkbno2o.model;

import com.bigkoo.pickerview.model.ParkAreaModel;

import java.util.List;

/**
 * One page of parking spaces: the rows of the page and the page count.
 */
public class ParkAreaResultModel {
    private int totalPage;
    private List<ParkAreaModel> list;

    public int getTotalPage() {
        return totalPage;
    }

    public List<ParkAreaModel> getList() {
        return list;
    }
}
