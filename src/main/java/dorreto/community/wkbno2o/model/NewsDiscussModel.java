/*
 * One comment record in public fields; with no toString of its own it uses BaseModel_OLD's, which
 * returns errorMsg, not the content.
 */
package dorreto.community.wkbno2o.model;

public class NewsDiscussModel extends BaseModel_OLD {

    private static final long serialVersionUID = 1L;

    public String pigcms_id;
    public String nickname;
    public String uid;
    public String village_id;
    public String news_id;
    public String content;
    public String add_time;
    public String add_ip;
    public int is_read;
    public String cat_name;
    public String title;
    public int totalPage;

}
