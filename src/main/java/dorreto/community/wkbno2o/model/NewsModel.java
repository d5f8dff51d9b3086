package dorreto.community.wkbno2o.model;

import java.io.Serializable;

/**
 * One news row of NewsListAdapter: its content, its time as text, and is_show (1 marks it with the
 * red point).
 */
public class NewsModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;
    private int is_show;
    private String add_time_s;

    public String getContent() {
        return content;
    }

    public int getIs_show() {
        return is_show;
    }

    public String getAdd_time_s() {
        return add_time_s;
    }
}
