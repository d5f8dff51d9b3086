/*
 * User and household record, Serializable, with public fields. The per-utility prices are doubles
 * that read 0.0 when never set, and ids, sizes and addresses are kept as strings.
 */
package dorreto.community.wkbno2o.model;

import java.io.Serializable;

/**
 * 用户数据
 */
public class PeopleModel implements Serializable {
	public String uid;
	public String village_id;
	public String room_addrss;
	public String name;
	public String phone;// 联系方式
	public String usernum;
	public String housesize;// 面积
	public String address;// 地址
	public double property_price;// 物业费
	public double park_price;// 临时停车费
	public String pigcms_id;
	public int park_flag;
	public double water_price; // 水费
	public double gas_price; // 燃气
	public double electric_price; // 电费
	public int totalPage;
	public String floor_id;
	public String layer_num;

}
