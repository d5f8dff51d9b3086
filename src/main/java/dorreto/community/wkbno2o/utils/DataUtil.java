/*
 * Wraps each call to the community management backend in one blocking method: it builds a map of
 * form fields, posts it with the shared NetUtil, and passes the returned text to the ParserUtil
 * method for that call. Every request takes its URL from UrlUtil and reads the session values
 * SQApp.ticket, SQApp.village_id and SQApp.deviceUuid when it runs, so these must be set before
 * any call. aboutUs is the only request without village_id. Calls that change data return the
 * BaseModel_OLD parsed from the reply, list calls return a raw List, and readNews and readSuggest
 * always return null.
 */
package dorreto.community.wkbno2o.utils;

import android.text.TextUtils;

import dorreto.community.wkbno2o.SQApp;
import dorreto.community.wkbno2o.model.BaseModel_OLD;
import dorreto.community.wkbno2o.model.SheQuModel;

import java.util.HashMap;
import java.util.List;

public class DataUtil {

	/**
	 * Holds the single shared instance. getInstance creates it on its first call and returns the
	 * same object after that.
	 */
	private static DataUtil mDataUtil;

	/**
	 * One NetUtil is created with the instance and used by every request method, so all requests
	 * share whatever state it keeps.
	 */
	private NetUtil mNetUtil = new NetUtil();

	public static DataUtil getInstance() {
		if (mDataUtil == null) {
			mDataUtil = new DataUtil();
		}
		return mDataUtil;
	}

	/**
	 * Package-private, so code outside this package can only get an instance through getInstance.
	 */
	DataUtil() {

	}

	public List getPhoneList() {
		String url = UrlUtil.getPhoneList();
		HashMap<String, String> map = new HashMap<String, String>();
		// Here and in deletePhoneList the ticket key is left out when there is no ticket. Every
		// other method puts SQApp.ticket unconditionally, which stores a null value in the HashMap
		// when it is unset.
		if (SQApp.ticket != null) {
			map.put("ticket", SQApp.ticket);
		}
		map.put("village_id", SQApp.village_id);
		// The page is fixed at "1" and "page_coun" at "10", so this call only ever asks for the
		// first page. The key name is sent exactly as written.
		map.put("page", "1");
		map.put("page_coun", "10");
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserGetPhoneList(result);
	}

	/**
	 * @param cat_id 短信电话分类id
	 */
	public BaseModel_OLD deletePhoneList(String cat_id) {
		// The category id goes out under cat_id, and the reply is parsed into a BaseModel_OLD
		// status model.
		String url = UrlUtil.deletePhoneList();
		HashMap<String, String> map = new HashMap<String, String>();
		if (SQApp.ticket != null) {
			map.put("ticket", SQApp.ticket);
		}
		map.put("cat_id", cat_id);
		map.put("village_id", SQApp.village_id);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserBaseModel_OLD(result);
	}

	public SheQuModel getSheQuData() {
		// Unlike getPhoneList, this puts ticket even when it is null. The reply is parsed into a
		// single SheQuModel rather than a list.
		String url = UrlUtil.getSheQuData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserGetSheQuData(result);
	}

	public BaseModel_OLD updateSheQuSetUp(String property_phone, String property_address, String longs, String lats,
																				String province_id, String city_id, String area_id, String circle_id, String village_address,
																				String property_price, String water_price, String electric_price, String gas_price, String park_price,
																				String has_custom_pay, String has_express_service, String has_visitor, String has_slide, String has_service_slide) {
		// Every setting is sent on each call, one key per parameter, with the same name as the
		// parameter. Passing null for a field still adds its key, with a null value.
		String url = UrlUtil.updateSheQuSetUp();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("Device-Id", SQApp.deviceUuid);
		map.put("property_phone", property_phone);
		map.put("property_address", property_address);
		map.put("longs", longs);
		map.put("lats", lats);
		map.put("province_id", province_id);
		map.put("city_id", city_id);
		map.put("area_id", area_id);
		map.put("circle_id", circle_id);
		map.put("village_address", village_address);
		map.put("property_price", property_price);
		map.put("water_price", water_price);
		map.put("electric_price", electric_price);
		map.put("gas_price", gas_price);
		map.put("park_price", park_price);
		map.put("has_custom_pay", has_custom_pay);
		map.put("has_express_service", has_express_service);
		map.put("has_visitor", has_visitor);
		map.put("has_slide", has_slide);
		map.put("has_service_slide", has_service_slide);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserBaseModel_OLD(result);
	}
	
	public List getCityData(String area_pid){
		// area_pid is sent exactly as given, and the reply is parsed by parserGetCityData into a
		// raw List.
		String url = UrlUtil.getCityData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ticket", SQApp.ticket);
		map.put("area_pid", area_pid);
		map.put("village_id", SQApp.village_id);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserGetCityData(result);
	}
	/*
	 * chooseFlooer
	village_id
			String 社区ID
	page
			String 页码*/
	public List chooseFlooer(int page){
		String url = UrlUtil.chooseFlooer();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("village_id", SQApp.village_id);
		// The int page becomes its decimal text, so page 3 is sent as "3".
		map.put("page", page+"");
		map.put("ticket", SQApp.ticket);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserChooseFlooer(result);
	}
	/*
	 * getLockList
	village_id
			社区ID
	page
			页码
*/
	public List getLockList(int page){
		// Pages through the lock list. The overload below uses the same URL and parser, but sends
		// door_device_id instead of page.
		String url = UrlUtil.getLockList();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("village_id", SQApp.village_id);
		map.put("page", page+"");
		map.put("ticket", SQApp.ticket);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserGetLockList(result);
	}
	/**
	 * getLockList
	village_id
			社区ID
	door_device_id
			门禁设备id
	 */
	public List getLockList(String door_device_id){
		// Same URL and parser as the paged overload. The only difference is that door_device_id
		// takes the place of page.
		String url = UrlUtil.getLockList();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("village_id", SQApp.village_id);
		map.put("door_device_id", door_device_id);
		map.put("ticket", SQApp.ticket);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserGetLockList(result);
	}
	public List getCallPhoneData(String id){
		String url = UrlUtil.getCallPhoneData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		// The id argument is sent under the key cat_id.
		map.put("cat_id", id);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserGetCallPhoneData(result);
	}
	/**
	 * Edits the category when cat_id is given, otherwise adds a new one.
	 */
	public BaseModel_OLD addPhoneFenLei(String cat_id, String name,
			String cat_sort, String cat_status) {
		HashMap<String, String> map = new HashMap<String, String>();
		String url;
		// A null or empty cat_id selects the add URL and sends no cat_id. For example, "" goes to
		// addPhoneFenLei without that key, while "7" goes to editPhoneFenLei with cat_id "7".
		// Name, sort and status are sent in both cases.
		if (cat_id != null && !cat_id.equals("")) {
			url = UrlUtil.editPhoneFenLei();
			map.put("cat_id", cat_id);
		} else {
			url = UrlUtil.addPhoneFenLei();
		}
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("cat_name", name);
		map.put("cat_sort", cat_sort);
		map.put("cat_status", cat_status);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserBaseModel_OLD(result);
	}
	/**
	 * Edits the phone entry when pigcms_id is given, otherwise adds it to cat_id.
	 */
	public BaseModel_OLD addPhone(String cat_id,String pigcms_id,  String name,
			String phone,String status, String sort) {
		HashMap<String, String> map = new HashMap<String, String>();
		String url;
		// On edit only pigcms_id is sent and cat_id is dropped, so an edit request never carries a
		// category. On add, cat_id is sent and there is no pigcms_id.
		if (pigcms_id != null && !pigcms_id.equals("")) {
			url = UrlUtil.editPhone();
			map.put("pigcms_id", pigcms_id);
		} else {
			url = UrlUtil.addPhone();
			map.put("cat_id", cat_id);
		}
		map.put("name", name);
		map.put("phone", phone);
		map.put("status", status);
		map.put("sort", sort);
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserBaseModel_OLD(result);
	}
	/**
	 * Removes one phone entry, identified by pigcms_id, and returns the parsed status.
	 */
	public BaseModel_OLD deletePhone(String pigcms_id) {
		HashMap<String, String> map = new HashMap<String, String>();
		String url;
		url = UrlUtil.deletePhone();
		map.put("ticket", SQApp.ticket);
		map.put("pigcms_id", pigcms_id);
		map.put("village_id", SQApp.village_id);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserBaseModel_OLD(result);
	}
	/*
	 * getPeopleList
	ticket
			String
	page
			int 页码
	village_id
			小区id
	return List
	 * */
	public List getPeopleList(int page) {
		HashMap<String, String> map = new HashMap<String, String>();
		String url = UrlUtil.getPeopleList();
		map.put("ticket", SQApp.ticket);
		// The page number goes out as text, for example 2 becomes "2". The reply is parsed by
		// parserGetPeopleList.
		map.put("page", page+"");
		map.put("village_id", SQApp.village_id);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserGetPeopleList(result);
	}
	/*
	 * 列表
	 * */
	public List getBillList(int page, int type) {
		HashMap<String, String> map = new HashMap<String, String>();
		String url;
		// Both branches pick UrlUtil.wjzd(), and type is never added to the map, so the request is
		// the same for every value of type.
		if (type == 0) {
			url = UrlUtil.wjzd();
		} else {
			url = UrlUtil.wjzd();
		}
		map.put("ticket", SQApp.ticket);
		map.put("page", page+"");
		map.put("village_id", SQApp.village_id);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserGetBillList(result);
	}
	
	public List getSearchList(String search){
		HashMap<String, String> map = new HashMap<String, String>();
		// Sends the search text under the key search. The reply goes through parserGetPeopleList,
		// so the results come back in the same form as getPeopleList.
		String url = UrlUtil.getSearchList(); 
		map.put("ticket", SQApp.ticket);
		map.put("search", search);
		map.put("village_id", SQApp.village_id);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserGetPeopleList(result);
	}
	
	public BaseModel_OLD addPeople(String pigcms_id, boolean isAdd, String code, String name, String phone, String mianji, String address, String sf, String df, String rqf, String tcf, String wyf, String isHaveTFW) {
		HashMap<String, String> map = new HashMap<String, String>();
		String url;
		// isAdd picks only the URL. pigcms_id is sent in both cases, and the rest of the fields
		// are identical for add and update.
		if (isAdd) {
			url = UrlUtil.addPeople();
		} else {
			url = UrlUtil.updatePeople();
		}
		// Parameters are renamed on the way out: code becomes usernum, mianji housesize, sf
		// water_price, df electric_price, rqf gas_price, tcf park_price, wyf property_price and
		// isHaveTFW park_flag.
		map.put("usernum", code);
		map.put("pigcms_id", pigcms_id);
		map.put("name", name);
		map.put("phone", phone);
		map.put("housesize", mianji);
		map.put("address", address);
		map.put("water_price", sf);
		map.put("electric_price", df);
		map.put("gas_price", rqf);
		map.put("park_price", tcf);
		map.put("property_price", wyf);
		map.put("park_flag", isHaveTFW);
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserBaseModel_OLD(result);
	}
	
	public BaseModel_OLD addPeopleNew(boolean isAdd, String name, String phone, String housesize, String floor_id, String layer_num, String room_addrss, String layer_room, String pigcms_id) {
		HashMap<String, String> map = new HashMap<String, String>();
		String url;
		// An update goes to the same updatePeople URL as addPeople, but here pigcms_id is sent
		// only on update. On add it is left out entirely.
		if (isAdd) {
			url = UrlUtil.addPeopleNew();
		} else {
			url = UrlUtil.updatePeople();
			map.put("pigcms_id", pigcms_id);
		}
		map.put("name", name);
		map.put("phone", phone);
		map.put("housesize", housesize);
		map.put("floor_id", floor_id);
		map.put("layer_num", layer_num);
		// The key room_addrss is sent exactly as spelled.
		map.put("room_addrss", room_addrss);
		map.put("layer_room", layer_room);
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserBaseModel_OLD(result);
	}
	
	/**
	 * Returns the String that parserGetErWeiMaImg extracts from the reply, not a model object.
	 */
	public String getErWeiMaImg() {
		HashMap<String, String> map = new HashMap<String, String>();
		String url = UrlUtil.getErWeiMaImg();
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserGetErWeiMaImg(result);
	}

	public List getDelieryList(int page, int status, String keyword,
			String start_time, String end_time) {
		HashMap<String, String> map = new HashMap<String, String>();
		String url = UrlUtil.getDelieryList(); 
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		// page and status are ints turned into text. keyword, start_time and end_time are put even
		// when they are null or empty.
		map.put("page", page+"");
		map.put("status", status+"");
		map.put("keyword", keyword);
		map.put("start_time", start_time);
		map.put("end_time", end_time);
		map.put("Device-Id", SQApp.deviceUuid);

		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserGetDelieryList(result);
	}
	
	/**
	 * Builds exactly the same request as getDelieryList, with the same URL, keys and parser, so
	 * both return the same result for the same arguments.
	 */
	public List getDelieryList2(int page, int status, String keyword,
			String start_time, String end_time) {
		HashMap<String, String> map = new HashMap<String, String>();
		String url = UrlUtil.getDelieryList(); 
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("page", page+"");
		map.put("status", status+"");
		map.put("keyword", keyword);
		map.put("start_time", start_time);
		map.put("end_time", end_time);
		map.put("Device-Id", SQApp.deviceUuid);

		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserGetDelieryList(result);
	}

	public BaseModel_OLD pickUpDeliery(String id, boolean isSure) {
		HashMap<String, String> map = new HashMap<String, String>();

		String url;
		// isSure chooses between the pickUpDeliery URL and the pickUpDelete URL. The fields are
		// the same either way.
		if (isSure) {
			url = UrlUtil.pickUpDeliery();
		} else {
			url = UrlUtil.pickUpDelete();
		}
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		// The same id is sent under both idd and id, so whichever URL was chosen receives it under
		// both names.
		map.put("idd", id);
		map.put("id", id);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserBaseModel_OLD(result);
	}

	public List getDeliveyList() {
		HashMap<String, String> map = new HashMap<String, String>();

		// Takes no paging or filter arguments and sends only the session fields. The reply is
		// parsed by parserGetDeliveyList.
		String url = UrlUtil.getDeliveyList();
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserGetDeliveyList(result);
	}

	public BaseModel_OLD addOneDelivey(String express_type, String express_no,
			String phone, String memo) {
		HashMap<String, String> map = new HashMap<String, String>();

		// All four arguments are added without checks. Null or empty values still go out under
		// their keys.
		String url = UrlUtil.addOneDelivey();
		map.put("express_type", express_type);
		map.put("express_no", express_no);
		map.put("phone", phone);
		map.put("memo", memo);
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserBaseModel_OLD(result);
	}
	
	public List getVisitorsList(int page, int status, String keyword) {
		HashMap<String, String> map = new HashMap<String, String>();

		// Like getDelieryList, but with no date range. page and status are sent as decimal text.
		String url = UrlUtil.getVisitorsList();
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("page", page+"");
		map.put("status", status+"");
		map.put("keyword", keyword);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserGetVisitorsList(result);
	}
	
	public BaseModel_OLD passVisitors(String id, boolean isSure) {
		HashMap<String, String> map = new HashMap<String, String>();

		String url;
		// isSure chooses between passOver and passDelete. Unlike pickUpDeliery, the id is sent
		// only as idd.
		if (isSure) {
			url = UrlUtil.passOver();
		} else {
			url = UrlUtil.passDelete();
		}
		
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("idd", id);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserBaseModel_OLD(result);
	}
	/**
	 * @param id sent as idd
	 * @param isSure unused
	 */
	public BaseModel_OLD deleteYJ(String id, boolean isSure) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The isSure flag does not affect this request. Only the id, under idd, and the session
		// fields are sent.
		String url = UrlUtil.deleteYJ();
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("idd", id);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserBaseModel_OLD(result);
	}
	/**
	 * @param id sent as order_id
	 * @param isSure unused
	 */
	public BaseModel_OLD deleteSYT(String id, boolean isSure) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The isSure flag does not affect this request. The id goes out as order_id.
		String url = UrlUtil.deleteSYT();
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("order_id", id);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserBaseModel_OLD(result);
	}
	
	/**
	 * @param pid
	 */
	public BaseModel_OLD deleteSuggestion(String pid) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The id is sent under the key pid.
		String url = UrlUtil.deleteSuggestion();
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("pid", pid);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserBaseModel_OLD(result);
	}
	
	/**
	 * 
	 * @param pid 主键id
	 */
	public BaseModel_OLD deleteNews(String pid) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The pid argument is sent under the key pigcms_id, not pid.
		String url = UrlUtil.deleteNews();
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("pigcms_id", pid);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserBaseModel_OLD(result);
	}
	/**
	 * 
	 * @param pid 主键id
	 */
	public BaseModel_OLD readNews(String pid) {
		HashMap<String, String> map = new HashMap<String, String>();
		String url = UrlUtil.readNews();
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("pigcms_id", pid);
		map.put("Device-Id", SQApp.deviceUuid);
		// The reply text is discarded and null is returned, so callers get no status back from
		// this call.
		mNetUtil.executePost(url, map);
		return null;
	}
	
	/**
	 * 
	 * @param pid 主键id
	 */
	public BaseModel_OLD readSuggest(String pid) {
		HashMap<String, String> map = new HashMap<String, String>();
		String url = UrlUtil.readSuggest();
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("pid", pid);
		map.put("Device-Id", SQApp.deviceUuid);
		// As in readNews, the reply is ignored and the method returns null. Here the id is sent as
		// pid.
		mNetUtil.executePost(url, map);
		return null;
	}

	public BaseModel_OLD addVisitors(int visitor_type, String visitor_phone,
			String owner_phone, String visitor_name, String memo) {

		HashMap<String, String> map = new HashMap<String, String>();

		String url = UrlUtil.addVisitors();

		map.put("ticket", SQApp.ticket);
		// visitor_type is an int turned into text, so 2 is sent as "2". The other fields are sent
		// as given.
		map.put("visitor_type", visitor_type+"");
		map.put("visitor_phone", visitor_phone);
		map.put("owner_phone", owner_phone);
		map.put("visitor_name", visitor_name);
		map.put("memo", memo);
		map.put("village_id", SQApp.village_id);
		map.put("Device-Id", SQApp.deviceUuid);

		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserBaseModel_OLD(result);
	}

	public BaseModel_OLD addCW(String position_num, String position_area,
			String position_note, String garage_id, String idd) {
		HashMap<String, String> map = new HashMap<String, String>();
		String url;
		// TextUtils.isEmpty is true for both null and "". Either value selects the add URL; any
		// other idd selects update and is sent as idd.
		if (TextUtils.isEmpty(idd)) {
			url = UrlUtil.addCW();
		} else {
			url = UrlUtil.updateCW();
			map.put("idd", idd);
		}
		map.put("ticket", SQApp.ticket);
		// Appending "" leaves a String unchanged, except that a null position_num becomes the text
		// "null".
		map.put("position_num", position_num+"");
		map.put("position_area", position_area);
		// position_note is the only field in this request that is left out when null or empty.
		// Every other field is always put.
		if (!TextUtils.isEmpty(position_note)) {
			map.put("position_note", position_note);
		}
		
		map.put("garage_id", garage_id);
		map.put("village_id", SQApp.village_id);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserBaseModel_OLD(result);
	}

	public BaseModel_OLD addCF(String garage_num, String garage_position,
			String garage_remark, String idd) {
		HashMap<String, String> map = new HashMap<String, String>();
		String url;
		// Follows the same add-or-update rule as addCW: an empty idd goes to UrlUtil.addCK(),
		// otherwise updateCF() with idd. garage_remark is sent even when empty.
		if (TextUtils.isEmpty(idd)) {
			url = UrlUtil.addCK();
		} else {
			url = UrlUtil.updateCF();
			map.put("idd", idd);
		}
		map.put("ticket", SQApp.ticket);
		map.put("garage_num", garage_num);
		map.put("garage_position", garage_position);
		map.put("garage_remark", garage_remark);
		map.put("village_id", SQApp.village_id);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserBaseModel_OLD(result);
	}

	public List getSuggestionList(int page) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Pages through suggestions, with the page sent as decimal text. The reply is parsed by
		// parserGetSuggestionList.
		String url = UrlUtil.getSuggestionList();
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("page", page+"");
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserGetSuggestionList(result);
	}
	
	public List getNewsDiscussList(int page) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Uses the same paging scheme as getSuggestionList, but with its own URL and parser.
		String url = UrlUtil.getNewsDiscussList();
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("page", page+"");
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserGetNewsDiscussList(result);
	}

	public BaseModel_OLD addLockSheBei(String door_device_id, String door_name,
			String door_psword, int status, String floor_id, double latitude,
			double longitude) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Registers a lock under door_device_id. Here latitude comes before longitude in the
		// parameter order, the reverse of the lng and lat keys below.
		String url = UrlUtil.addLockSheBei();

		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("Device-Id", SQApp.deviceUuid);
		map.put("door_psword", door_psword);
		map.put("door_device_id", door_device_id);
		map.put("floor_id", floor_id);
		// The doubles become their Java text form, so 120.5 is sent as "120.5". status is sent as
		// door_status.
		map.put("lng", longitude+"");
		map.put("lat", latitude+"");
		map.put("door_name", door_name);
		map.put("door_status", status+"");
		final String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserBaseModel_OLD(result);
	}

	public BaseModel_OLD updateLockSheBei(String door_id,
			String door_name, String door_psword, int status, String floor_id,
			double latitude, double longitude) {
		HashMap<String, String> map = new HashMap<String, String>();
		String url = UrlUtil.updateLockSheBei();
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("Device-Id", SQApp.deviceUuid);
		// all_status is always "1", and only the update request sends it.
		map.put("all_status", "1");
		map.put("door_psword", door_psword);
		// The update request names the lock by its door_id, whereas addLockSheBei sends the
		// device's door_device_id.
		map.put("door_id", door_id);
		map.put("floor_id", floor_id);
		map.put("lng", longitude+"");
		map.put("lat", latitude+"");
		map.put("door_name", door_name);
		map.put("door_status", status+"");
		final String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserBaseModel_OLD(result);
	}

	/**
	 * @param door_id
	 */
	public BaseModel_OLD deleteLock(String door_id) {
		HashMap<String, String> map = new HashMap<String, String>();

		// Removes a lock identified by door_id, the same id that updateLockSheBei uses, and
		// returns the parsed status.
		String url = UrlUtil.deleteLock();
		map.put("ticket", SQApp.ticket);
		map.put("village_id", SQApp.village_id);
		map.put("Device-Id", SQApp.deviceUuid);
		map.put("door_id", door_id);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.parserBaseModel_OLD(result);
	}
	/**
	 * aboutUs
	ticket
			String
	 * */
	public List aboutUs() {
		// The only request without village_id: it sends just the ticket and Device-Id, and the
		// reply is parsed by ParserUtil.aboutUs.
		String url = UrlUtil.aboutUs();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ticket", SQApp.ticket);
		map.put("Device-Id", SQApp.deviceUuid);
		String result = mNetUtil.executePost(url, map);
		return ParserUtil.aboutUs(result);
	}

}
