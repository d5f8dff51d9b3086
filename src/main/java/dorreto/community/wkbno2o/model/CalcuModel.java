package dorreto.community.wkbno2o.model;

/**
 * One item of an order priced by item ("custom"): its name, its price per unit, the unit and how
 * many were ordered.
 */
public class CalcuModel {
    private String detailed_name;
    private String money;
    private String comp;
    private String num;

    public String getDetailed_name() {
        return detailed_name;
    }

    public String getMoney() {
        return money;
    }

    public String getComp() {
        return comp;
    }

    public String getNum() {
        return num;
    }
}
