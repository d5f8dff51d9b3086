/*
 * Visitor entry record with public fields; visitor_type and status are ints that read 0 when
 * unset, and times stay strings.
 */
package dorreto.community.wkbno2o.model;

public class VisitorsModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public String idd;
	public String owner_uid;
	public String visitor_name;
	public String visitor_phone;
	public int visitor_type;
	public String add_time;
	public String pass_time;
	public int status;
	public String owner_name;
	public String owner_address;
	public String owner_phone;
	public String memo;
	public int totalPage;

}
