/*
 * One floor record on BaseModel_OLD; toString overrides the base to print floor_name and
 * floor_layer joined by a comma, e.g. "B2,12".
 */
package dorreto.community.wkbno2o.model;

public class FloorModel extends BaseModel_OLD {

    private static final long serialVersionUID = 1L;

    public String floor_id;
    public String floor_name;
    public String floor_layer;
    public String add_time_s;
    public int status;
    public int totalPage;


    @Override
    public String toString() {

        return this.floor_name + "," + this.floor_layer;
    }
}
