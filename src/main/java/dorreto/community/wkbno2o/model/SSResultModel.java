/*
 * Order detail body holding one SSModel order, its CalcuModel list, an address, a goods item and a
 * KejieModel list, each behind plain accessors.
 */
package dorreto.community.wkbno2o.model;

import java.util.List;

public class SSResultModel {
    private SSModel order;
    private List<CalcuModel> detailed_d;
    private AddressModel address;
    private GoodsModel goods;
    private List<KejieModel> ser_order_ser;

    public List<KejieModel> getSer_order_ser() {
        return ser_order_ser;
    }

    public void setSer_order_ser(List<KejieModel> ser_order_ser) {
        this.ser_order_ser = ser_order_ser;
    }

    public GoodsModel getGoods() {
        return goods;
    }

    public void setGoods(GoodsModel goods) {
        this.goods = goods;
    }

    public List<CalcuModel> getDetailed_d() {
        return detailed_d;
    }

    public void setDetailed_d(List<CalcuModel> detailed_d) {
        this.detailed_d = detailed_d;
    }

    public AddressModel getAddress() {
        return address;
    }

    public void setAddress(AddressModel address) {
        this.address = address;
    }

    public SSModel getOrder() {
        return order;
    }

    public void setOrder(SSModel order) {
        this.order = order;
    }

    /**
     * Alias of getDetailed_d: both return the same detailed_d list, so either name reads the same
     * data.
     */
    public List<CalcuModel> getDetailed() {
        return detailed_d;
    }

    /**
     * Writes detailed_d too, so a call here replaces whatever setDetailed_d stored, and the
     * reverse.
     */
    public void setDetailed(List<CalcuModel> detailed) {
        this.detailed_d = detailed;
    }
}
