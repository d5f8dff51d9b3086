/*
 * Community record with public fields covering location, contact, region ids and fee prices; the
 * prices are doubles that read 0.0 until set.
 */
package dorreto.community.wkbno2o.model;

/**
 * 社区数据
 * 
 *
 */
public class SheQuModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	public String property_name;
	public String village_name;
	public String village_address;
	public double lat;
	public double lng;
	public int has_visitor;
	public String property_phone;
	public String property_address;
	public double property_price;// 物业费
	public double park_price;// 临时停车费
	public String area_name;
	public double water_price; // 水费
	public double gas_price; // 燃气
	public double electric_price; // 电费
	public int has_slide;
    public int has_express_service;
    public int has_service_slide;
	public String account;
	public String province_id;
	public String province_name;
	public String city_id;
	public String city_name;
	public String area_id;
	public String circle_id;
	public String circle_name;

	public int has_custom_pay;
        
	public int status;

	/**
	 * Starts false on every new instance.
	 */
	public boolean isChooseCity = false;

	/**
	 * Joins area_name and property_name with a comma; a null field appears as the text null, as in
	 * null,Name.
	 */
	@Override
	public String toString() {
		return area_name + "," + property_name;
	}
}
