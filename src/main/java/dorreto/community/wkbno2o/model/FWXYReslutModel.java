/*
 * Holds one agree_details string through a getter and setter; it is null until set.
 */
package dorreto.community.wkbno2o.model;

public class FWXYReslutModel {

    private String agree_details;
    
    public String getAgree_details() {
        return agree_details;
    }

    public void setAgree_details(String agree_details) {
        this.agree_details = agree_details;
    }
}
