/*
 * Service phone category record in which every field, including count and cat_sort, is a public
 * string.
 */
package dorreto.community.wkbno2o.model;

/**
 * 服务电话数据
 * 
 *
 */
public class PhoneModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	public String cat_id;
	public String village_id;
	public String cat_name;
	public String cat_sort;
	public String cat_status;
	public String count;
}
