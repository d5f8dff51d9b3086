/*
 * Suggestion record on BaseModel_OLD with public fields; totalPage and is_read are ints that read
 * 0 when unset.
 */
package dorreto.community.wkbno2o.model;

public class SuggestionModel extends BaseModel_OLD{
	private static final long serialVersionUID = 1L;
	public String  time;	// 添加时间
	public String uid;
	public String pid;
	public String name;
	public String content;// 内容
	public int totalPage;
	public int is_read;
}
