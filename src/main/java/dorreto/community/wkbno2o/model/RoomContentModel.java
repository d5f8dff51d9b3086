/*
 * Response wrapper carrying a list of RoomModel records in result, passed through one getter and
 * setter.
 */
package dorreto.community.wkbno2o.model;

import java.util.List;

public class RoomContentModel extends BaseModel {

    private List<RoomModel> result;

    public List<RoomModel> getResult() {
        return result;
    }

    public void setResult(List<RoomModel> result) {
        this.result = result;
    }
}
