/*
 * Holds a title and URL; toString gives "About,null" when title is "About" and url is unset.
 */
package dorreto.community.wkbno2o.model;

public class AboutUsModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String title; //标题
    public String url;  //URL地址(Web链接)

    @Override
    public String toString() {

        return this.title + "," + this.url;
    }
}
