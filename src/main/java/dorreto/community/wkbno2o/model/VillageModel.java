/*
 * Community id record with public string fields.
 */
package dorreto.community.wkbno2o.model;

/**
 * 社区
 * 
 *
 */
public class VillageModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	public String village_id;
	public String village_name;
	public String account;
	public String ticket;

	/**
	 * Joins name, id and ticket with commas; null fields print as null.
	 */
	@Override
	public String toString() {
		return village_name + "," + village_id + "," + ticket;
	}
}
