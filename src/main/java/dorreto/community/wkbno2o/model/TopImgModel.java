/*
 * Banner item holding a name, a link URL and a picture string, each private and reached only
 * through its own getter and setter.
 */
package dorreto.community.wkbno2o.model;

public class TopImgModel {
    private String adver_name;
    private String adver_url;
    private String adver_pic;

    public String getAdver_name() {
        return adver_name;
    }

    public void setAdver_name(String adver_name) {
        this.adver_name = adver_name;
    }

    public String getAdver_url() {
        return adver_url;
    }

    public void setAdver_url(String adver_url) {
        this.adver_url = adver_url;
    }

    public String getAdver_pic() {
        return adver_pic;
    }

    public void setAdver_pic(String adver_pic) {
        this.adver_pic = adver_pic;
    }
}
