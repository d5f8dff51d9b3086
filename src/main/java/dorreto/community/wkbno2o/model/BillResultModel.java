/*
 * Summarises a bill query: a total and per-service money figures as strings, the page count, and
 * the page's BillModel entries. The totals and the list are set independently, so nothing here
 * keeps the sums in step with the entries.
 */
package dorreto.community.wkbno2o.model;

import java.util.List;

public class BillResultModel {

    private String total_money;
    private String water_money;//水费
    private String electric_money;//电费
    private String gas_money;//燃气费
    private String park_money;//停车费
    private String cunstom_money;
    private String property_money;//物业费用
    /**
     * Reads 0 until set, so an unset result reports zero pages even if list holds entries.
     */
    private int totalPage;
    /**
     * Null when never set; the setter keeps the caller's list itself, so later changes to that
     * list show through getList.
     */
    private List<BillModel> list;

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getWater_money() {
        return water_money;
    }

    public void setWater_money(String water_money) {
        this.water_money = water_money;
    }

    public String getElectric_money() {
        return electric_money;
    }

    public void setElectric_money(String electric_money) {
        this.electric_money = electric_money;
    }

    public String getGas_money() {
        return gas_money;
    }

    public void setGas_money(String gas_money) {
        this.gas_money = gas_money;
    }

    public String getPark_money() {
        return park_money;
    }

    public void setPark_money(String park_money) {
        this.park_money = park_money;
    }

    public String getCunstom_money() {
        return cunstom_money;
    }

    public void setCunstom_money(String cunstom_money) {
        this.cunstom_money = cunstom_money;
    }

    public String getProperty_money() {
        return property_money;
    }

    public void setProperty_money(String property_money) {
        this.property_money = property_money;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<BillModel> getList() {
        return list;
    }

    public void setList(List<BillModel> list) {
        this.list = list;
    }
}
