/*
 * Holds one PadListModel under paid_list, accessed by a getter and setter; null until set.
 */
package dorreto.community.wkbno2o.model;

public class LSResultModel {

    private PadListModel paid_list;

    public PadListModel getPaid_list() {
        return paid_list;
    }

    public void setPaid_list(PadListModel paid_list) {
        this.paid_list = paid_list;
    }
}
