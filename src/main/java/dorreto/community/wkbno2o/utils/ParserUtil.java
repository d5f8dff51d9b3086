/*
 * Turns the JSON text of server replies into the app's model objects, using only static methods.
 * parserModel hands the whole reply to SQApp.gson, and parserBaseModel_OLD only copies the status
 * pair into a model. Every other parser reads the reply with org.json, writes its errorCode and
 * errorMsg into ERRORCODE and ERRORMSG, and goes on only when they are "0" and "success". It then
 * reads "result", which is an object or an array depending on the method, and copies keys into new
 * models with the opt getters. So absent keys become "" for strings, 0 for ints and longs, and NaN
 * for doubles. Most parsers return null for a null reply, unparsable text or a failed status, but
 * whether an absent or empty list gives null or an empty list differs from method to method.
 */
package dorreto.community.wkbno2o.utils;

import dorreto.community.wkbno2o.model.AboutUsModel;
import dorreto.community.wkbno2o.model.BaseModel_OLD;
import dorreto.community.wkbno2o.model.CallModel;
import dorreto.community.wkbno2o.model.CityAreaModel;
import dorreto.community.wkbno2o.model.DelieryModel;
import dorreto.community.wkbno2o.model.FloorModel;
import dorreto.community.wkbno2o.model.LockModel;
import dorreto.community.wkbno2o.model.NewsDiscussModel;
import dorreto.community.wkbno2o.model.PeopleModel;
import dorreto.community.wkbno2o.model.PhoneModel;
import dorreto.community.wkbno2o.model.SheQuModel;
import dorreto.community.wkbno2o.model.SuggestionModel;
import dorreto.community.wkbno2o.model.VillageModel;
import dorreto.community.wkbno2o.model.VisitorsModel;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonSyntaxException;

import dorreto.community.wkbno2o.SQApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserUtil {
	/**
	 * Status code of the reply most recently parsed by any method here; each parser writes it and
	 * then tests it straight away, so between calls it only reflects the last reply seen.
	 */
	private static String ERRORCODE;// 错误码
	/**
	 * Status message paired with ERRORCODE and written the same way; a reply passes only when this
	 * equals "success" exactly, as String.equals is case-sensitive.
	 */
	private static String ERRORMSG;// 消息

	/**
	 * SQApp.gson's model of a reply: null for an empty reply, and for one that is not JSON (an
	 * error page, say).
	 */
	public static <T> T parserModel(String respone, Class<T> type) {
		try {
			// Only JsonSyntaxException is caught; any other runtime exception from this call
			// reaches the caller.
			return SQApp.gson.fromJson(respone, type);
		} catch (JsonSyntaxException e) {
			// The stack trace is printed and null returned, so a caller gets the same null for
			// malformed text as for an empty reply.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 通用解析方法BaseModel_OLD类
	 * @param respone
	 * @return
	 */
	public static BaseModel_OLD parserBaseModel_OLD(String respone) {
		// The model is built before the null check but only returned once the text parses as a
		// JSON object.
		BaseModel_OLD baseModel = new BaseModel_OLD();
		// 如果respone为空
		if (respone == null) {
			return null;
		}

		// Unlike the other parsers, no success test is made: a reply with errorCode "1" still
		// yields a model carrying "1", so the caller must judge the status itself.
		try {
			// 将respone转josnObject
			JSONObject mainJsonObj = new JSONObject(respone);
			// 判断返回结果是是否正确
			baseModel.errorCode = mainJsonObj.optString(Node.errorCode);
			// optString gives "" for an absent key, so a JSON object without these keys still
			// yields a model with both fields empty.
			baseModel.errorMsg = mainJsonObj.optString(Node.errorMsg);

		} catch (JSONException e) {
			// Text that is not a JSON object, such as an HTML error page or a bare array, ends
			// here.
			return null;
		}
		// 返回解析结果
		return baseModel;
	}

	/**
	 * 登录结果集解析
	 *
	 * @return
	 */
	public static Object parserGetLogin(String respone) {
		// 如果respone为空
		if (respone == null) {
			return null;
		}
		// The return type is Object because two shapes come back: a List<VillageModel> when result
		// holds a non-empty village_list, or one VillageModel carrying ticket when it does not;
		// callers must tell them apart with instanceof.
		try {
			// 将respone转josnObject
			JSONObject mainJsonObj = new JSONObject(respone);
			// 判断返回结果是是否正确
			ERRORCODE = mainJsonObj.optString(Node.errorCode);
			ERRORMSG = mainJsonObj.optString(Node.errorMsg);

			// Both checks must pass: a reply with errorCode "0" but errorMsg "ok" is treated as a
			// failure and gives null.
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {

				// 获取主节点下的集合数据
				JSONObject resultObject = mainJsonObj.optJSONObject("result");

				if (resultObject != null) {
					// 获取小区列表
					JSONArray village_list = resultObject
							.optJSONArray("village_list");
					// An empty array is handled like an absent one, so "village_list": [] sends
					// control to the single-user branch below.
					if (village_list != null && village_list.length() != 0) {
						int len = village_list.length();
						// Example: two entries in village_list give a list of two models, each
						// with only village_id and village_name set and ticket left unset.
						List<VillageModel> list = new ArrayList<VillageModel>();
						// for循环得到数据
						for (int i = 0; i < len; i++) {
							VillageModel baseModel = new VillageModel();
							JSONObject userJsonObject = village_list
									.optJSONObject(i);
							// 取出小区信息
							baseModel.village_id = userJsonObject
									.optString("village_id");
							baseModel.village_name = userJsonObject
									.optString("village_name");
							list.add(baseModel);
						}
						return list;
					} else {
						// Reached when village_list is missing or empty; only this branch fills
						// ticket. Without a "user" object the reply is not usable and null is
						// returned.
						VillageModel baseModel = new VillageModel();
						// optString gives "" when ticket is absent, so the model then carries an
						// empty ticket rather than null.
						String ticket = resultObject
								.optString("ticket");
						// 获取用户信息
						JSONObject userJsonObject = resultObject
								.getJSONObject("user");
						// 取出用户信息
						baseModel.ticket = ticket;
						// The village fields in this branch come from the user object, not from
						// result itself.
						baseModel.village_id = userJsonObject
								.optString("village_id");
						baseModel.village_name = userJsonObject
								.optString("village_name");
						return baseModel;
					}
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			// Only JSONException is caught; it covers unparsable text and the getJSONObject call
			// for a missing user, while other runtime exceptions reach the caller.
			return null;
		}
		// Reached only for a successful reply that has no result object.
		return null;
	}

	/**
	 * 获取电话分类列表
	 *
	 * @return
	 */
	public static List parserGetPhoneList(String respone) {
		// Unlike most parsers here, this one hands back this list, possibly empty, for a failed
		// status, a missing result or an empty list; null comes back only for a null reply or a
		// JSONException.
		List mList = new ArrayList<>();
		// 如果respone为空
		if (respone == null) {
			return null;
		}
		try {
			// 将respone转josnObject
			JSONObject mainJsonObj = new JSONObject(respone);
			// 判断返回结果是是否正确
			ERRORCODE = mainJsonObj.optString(Node.errorCode);
			ERRORMSG = mainJsonObj.optString(Node.errorMsg);

			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {

				// 获取主节点下的集合数据
				JSONObject resultObject = mainJsonObj.optJSONObject("result");

				if (resultObject != null) {
					// Categories sit under result.list; each entry becomes one PhoneModel.
					JSONArray listJsonArray = resultObject.optJSONArray("list");

					if (listJsonArray != null && listJsonArray.length() != 0) {
						int len = listJsonArray.length();
						// 取出数据
						for (int i = 0; i < len; i++) {
							JSONObject object = listJsonArray.optJSONObject(i);
							PhoneModel model = new PhoneModel();
							// Every field is read as a string, so a numeric count such as 5
							// arrives as "5".
							model.cat_id = object
									.optString("cat_id");
							model.cat_name = object
									.optString("cat_name");
							model.village_id = object
									.optString("village_id");
							model.cat_sort = object
									.optString("cat_sort");
							model.cat_id = object
									.optString("cat_id");
							model.cat_status = object
									.optString("cat_status");
							model.count = object
									.optString("count");

							// The raw List holds PhoneModel items only.
							mList.add(model);
						}
					}
				}
			}
		} catch (JSONException e) {
			return null;
		}
		return mList;
	}

	/**
	 * 获取社区数据
	 *
	 * @return
	 */
	public static SheQuModel parserGetSheQuData(String respone) {
		SheQuModel model = new SheQuModel();
		if (respone == null) {
			return null;
		}
		// All fields below are read from the nested result.village object.
		try {
			// 将respone转josnObject
			JSONObject mainJsonObj = new JSONObject(respone);
			// 判断返回结果是是否正确
			ERRORCODE = mainJsonObj.optString(Node.errorCode);
			ERRORMSG = mainJsonObj.optString(Node.errorMsg);

			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
				// 获取主节点下的集合数据
				JSONObject resultObject = mainJsonObj.optJSONObject("result");
				if (resultObject != null) {
					// 取出数据
					JSONObject villageObject = resultObject
							.optJSONObject("village");
					if (villageObject != null) {
						model.village_name = villageObject
								.optString("village_name");
						model.village_address = villageObject
								.optString("village_address");
						model.property_name = villageObject
								.optString("property_name");
						model.account = villageObject.optString("account");
						model.property_phone = villageObject
								.optString("property_phone");
						model.property_address = villageObject
								.optString("property_address");
						// optDouble gives NaN for an absent or non-numeric price, so callers see
						// NaN rather than 0 for a price the reply leaves out.
						model.property_price = villageObject
								.optDouble("property_price");
						model.water_price = villageObject
								.optDouble("water_price");
						model.electric_price = villageObject
								.optDouble("electric_price");
						model.gas_price = villageObject.optDouble("gas_price");
						model.park_price = villageObject.optDouble("park_price");
						// The has_* flags and status are read with optInt and are 0 when absent.
						model.has_custom_pay = villageObject
								.optInt("has_custom_pay");
						model.has_express_service = villageObject
								.optInt("has_express_service");
						model.has_visitor = villageObject.optInt("has_visitor");
						model.has_slide = villageObject.optInt("has_slide");
						model.has_service_slide = villageObject
								.optInt("has_service_slide");
						model.status = villageObject.optInt("status");
						// The coordinates come from the keys "longs" and "lats".
						model.lng = villageObject.optDouble("longs");
						model.lat = villageObject.optDouble("lats");
						// 拿到city信息
						JSONObject defaultObject = villageObject
								.optJSONObject("default");
						// The default object is required: without it null is returned, even though
						// the village fields were already read.
						if (defaultObject != null) {
							model.province_id = defaultObject
									.optString("province_id");

							// Example: "province_id": "11" sets isChooseCity to true, while "" or
							// an absent key leaves it as the model was built.
							if (model.province_id != null
									&& !model.province_id.equals("")) {
								model.isChooseCity = true;
							}

							// The remaining city, area and circle ids and names are copied as
							// strings, "" when absent.
							model.city_id = defaultObject.optString("city_id");
							model.area_id = defaultObject.optString("area_id");
							model.circle_id = defaultObject
									.optString("circle_id");
							model.province_name = defaultObject
									.optString("province_name");
							model.city_name = defaultObject
									.optString("city_name");
							model.area_name = defaultObject
									.optString("area_name");
							model.circle_name = defaultObject
									.optString("circle_name");
						} else {
							return null;
						}
						return model;
					}
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			// Exception rather than JSONException is caught, so any runtime failure while reading
			// also ends in null.
			return null;
		}

		// Reached for a successful reply whose result or village object is absent.
		return null;
	}

	/**
	 * 获取省市信息数据(地区分类名称)
	 *
	 * @return
	 */
	public static List parserGetCityData(String respone) {
		// Here result is itself an array rather than an object; a success with at least one entry
		// gives the filled list, while an absent or empty array gives null.
		List<CityAreaModel> mlist = new ArrayList<>();
		if (respone == null) {
			return null;
		}
		try {
			// 将respone转josnObject
			JSONObject mainJsonObj = new JSONObject(respone);
			// 判断返回结果是是否正确
			ERRORCODE = mainJsonObj.optString(Node.errorCode);
			ERRORMSG = mainJsonObj.optString(Node.errorMsg);
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
				// 获取result节点下集合数据
				JSONArray resultArray = mainJsonObj.optJSONArray("result");
				if (resultArray != null && resultArray.length() != 0) {
					int len = resultArray.length();
					for (int i = 0; i < len; i++) {
						CityAreaModel model = new CityAreaModel();
						JSONObject sonObject = resultArray.optJSONObject(i);
						// Each entry keeps its id, name and area_pid as strings.
						model.area_id = sonObject.optString("area_id");
						model.area_name = sonObject.optString("area_name");
						model.area_pid = sonObject.optString("area_pid");
						mlist.add(model);
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		return mlist;
	}

	/**
	 * 获取物业电话数据
	 *
	 * @return
	 */
	public static List parserGetCallPhoneData(String respone) {
		// Entries come from result.list; a missing result, a missing or empty list, or a failed
		// status all give null, so an empty list is never returned.
		List<CallModel> mlist = new ArrayList<>();
		if (respone == null) {
			return null;
		}
		try {
			// 将respone转josnObject
			JSONObject mainJsonObj = new JSONObject(respone);
			// 判断返回结果是是否正确
			ERRORCODE = mainJsonObj.optString(Node.errorCode);
			ERRORMSG = mainJsonObj.optString(Node.errorMsg);
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
				// 获取result节点下集合数据
				JSONObject resultObject = mainJsonObj.optJSONObject("result");
				if (resultObject != null) {
					JSONArray resultArray = resultObject.optJSONArray("list");
					if (resultArray != null && resultArray.length() != 0) {
						int len = resultArray.length();
						for (int i = 0; i < len; i++) {
							CallModel model = new CallModel();

							JSONObject sonObject = resultArray.optJSONObject(i);
							model.name = sonObject.optString("name");
							model.phone = sonObject.optString("phone");
							// pigcms_id, sort, status and cat_id are all kept as strings, even
							// where the reply holds numbers.
							model.pigcms_id = sonObject.optString("pigcms_id");
							model.sort = sonObject.optString("sort");
							model.status = sonObject.optString("status");
							model.cat_id = sonObject.optString("cat_id");
							mlist.add(model);
						}
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		return mlist;
	}

	/**
	 * 获取住户列表数据
	 *
	 * @return
	 */
	public static List parserGetPeopleList(String respone) {
		// Follows the same null-instead-of-empty rule as parserGetCallPhoneData, reading entries
		// from result.user_list.
		List<PeopleModel> mlist = new ArrayList<>();
		if (respone == null) {
			return null;
		}
		try {
			// 将respone转josnObject
			JSONObject mainJsonObj = new JSONObject(respone);
			// 判断返回结果是是否正确
			ERRORCODE = mainJsonObj.optString(Node.errorCode);
			ERRORMSG = mainJsonObj.optString(Node.errorMsg);
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
				// 获取result节点下集合数据
				JSONObject resultObject = mainJsonObj.optJSONObject("result");
				// totalPage exists only at the result level, so it is read once and then copied
				// into every model for paging.
				if (resultObject != null) {
					// 同一处理获取totalPage
					int totalPage = resultObject.optInt("totalPage");
					JSONArray resultArray = resultObject
							.optJSONArray("user_list");
					if (resultArray != null && resultArray.length() != 0) {
						int len = resultArray.length();
						// 对每个住户数据进行取出
						for (int i = 0; i < len; i++) {
							PeopleModel model = new PeopleModel();
							JSONObject jsonObject = resultArray.optJSONObject(i);
							// Example: totalPage 3 with ten users gives ten models, each with
							// totalPage 3; an absent totalPage gives 0.
							model.totalPage = totalPage;
							model.pigcms_id = jsonObject
									.optString("pigcms_id");
							model.village_id = jsonObject
									.optString("village_id");
							model.uid = jsonObject.optString("uid");
							model.usernum = jsonObject.optString("usernum");
							model.name = jsonObject.optString("name");
							model.phone = jsonObject.optString("phone");
							model.housesize = jsonObject
									.optString("housesize");
							model.address = jsonObject.optString("address");
							model.floor_id = jsonObject.optString("floor_id");
							model.room_addrss = jsonObject
									.optString("room_addrss");
							model.layer_num = jsonObject
									.optString("layer_num");
							model.water_price = jsonObject
									.optDouble("water_price");
							model.electric_price = jsonObject
									.optDouble("electric_price");
							model.gas_price = jsonObject
									.optDouble("gas_price");
							model.park_price = jsonObject.optDouble("park_price");
							model.property_price = jsonObject
									.optDouble("property_price");
							// park_flag is read with optInt and is 0 when absent, while the price
							// fields above become NaN when absent.
							model.park_flag = jsonObject.optInt("park_flag");

							mlist.add(model);
						}
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		return mlist;
	}

	/**
	 * 获取账单列表数据
	 *
	 * @return
	 */
	public static List parserGetBillList(String respone) {
		// Reads the same user_list shape into the same PeopleModel fields as parserGetPeopleList,
		// with the same null rules; the two bodies are separate copies, so a change to one does
		// not reach the other.
		List<PeopleModel> mlist = new ArrayList<>();
		if (respone == null) {
			return null;
		}
		try {
			// 将respone转josnObject
			JSONObject mainJsonObj = new JSONObject(respone);
			// 判断返回结果是是否正确
			ERRORCODE = mainJsonObj.optString(Node.errorCode);
			ERRORMSG = mainJsonObj.optString(Node.errorMsg);
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
				// 获取result节点下集合数据
				JSONObject resultObject = mainJsonObj.optJSONObject("result");
				if (resultObject != null) {
					// 同一处理获取totalPage
					int totalPage = resultObject.optInt("totalPage");
					JSONArray resultArray = resultObject
							.optJSONArray("user_list");
					if (resultArray != null && resultArray.length() != 0) {
						int len = resultArray.length();
						// 对每个住户数据进行取出
						for (int i = 0; i < len; i++) {
							PeopleModel model = new PeopleModel();
							JSONObject jsonObject = resultArray.optJSONObject(i);
							// As in parserGetPeopleList, the page count from result is copied into
							// each model.
							model.totalPage = totalPage;
							model.pigcms_id = jsonObject
									.optString("pigcms_id");
							model.village_id = jsonObject
									.optString("village_id");
							model.uid = jsonObject.optString("uid");
							model.usernum = jsonObject.optString("usernum");
							model.name = jsonObject.optString("name");
							model.phone = jsonObject.optString("phone");
							model.housesize = jsonObject
									.optString("housesize");
							model.address = jsonObject.optString("address");
							model.floor_id = jsonObject.optString("floor_id");
							model.room_addrss = jsonObject
									.optString("room_addrss");
							model.layer_num = jsonObject
									.optString("layer_num");
							model.water_price = jsonObject
									.optDouble("water_price");
							model.electric_price = jsonObject
									.optDouble("electric_price");
							model.gas_price = jsonObject
									.optDouble("gas_price");
							model.park_price = jsonObject.optDouble("park_price");
							model.property_price = jsonObject
									.optDouble("property_price");
							model.park_flag = jsonObject.optInt("park_flag");
							mlist.add(model);
						}
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		return mlist;
	}

	/**
	 * 获取二维码图片地址
	 *
	 * @return
	 */
	public static String parserGetErWeiMaImg(String respone) {
		// result stays null unless a successful reply is read all the way through.
		String result = null;
		if (respone != null) {
			// Every exception is swallowed without a log, so unparsable text and an absent result
			// object, which makes the optString call below throw, both give null silently.
			try {
				// 将respone转josnObject
				JSONObject mainJsonObj = new JSONObject(respone);
				// 判断返回结果是是否正确
				ERRORCODE = mainJsonObj.optString(Node.errorCode);
				ERRORMSG = mainJsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					// 获取result节点下集合数据
					JSONObject resultObject = mainJsonObj
							.optJSONObject("result");
					// An absent img key gives "" rather than null, so a caller can receive either
					// "" or null when there is no image.
					result = resultObject.optString("img");
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * 获取快递列表(未取快递)
	 *
	 * @return
	 */
	public static List parserGetDelieryList(String respone) {
		// Raw list of DelieryModel, read from result.list.
		List list = new ArrayList<>();
		if (respone == null) {
			return null;
		}
		try {
			// 将respone转josnObject
			JSONObject mainJsonObj = new JSONObject(respone);
			// 判断返回结果是是否正确
			ERRORCODE = mainJsonObj.optString(Node.errorCode);
			ERRORMSG = mainJsonObj.optString(Node.errorMsg);
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
				// 获取result节点下集合数据
				JSONObject resultObject = mainJsonObj.optJSONObject("result");
				// If result is absent, optJSONObject returns null and this call throws; the catch
				// below turns that into a null return.
				int totalPage = resultObject.optInt("totalPage");
				JSONArray listArray = resultObject.optJSONArray("list");
				// An empty or absent list gives null, never an empty list.
				if (listArray != null && listArray.length() != 0) {
					int len = listArray.length();
					for (int i = 0; i < len; i++) {
						DelieryModel model = new DelieryModel();
						JSONObject jsonObject = listArray.optJSONObject(i);
						// Every model carries the page count read once from result.
						model.totalPage = totalPage;
						model.idd = jsonObject.optString("idd");
						model.uid = jsonObject.optString("uid");
						model.village_id = jsonObject.optString("village_id");
						model.express_type = jsonObject
								.optString("express_type");
						model.express_no = jsonObject
								.optString("express_no");
						model.phone = jsonObject.optString("phone");
						// status is read as an int and is 0 when absent.
						model.status = jsonObject.optInt("status");
						// optLong yields 0 for an absent or non-numeric time, and that 0 is still
						// passed to Utils.changeToTimeYMDHms, so both times are stored as whatever
						// that helper returns rather than as raw reply text.
						model.add_time = Utils.changeToTimeYMDHms(jsonObject.optLong("add_time"));
						model.delivery_time = Utils.changeToTimeYMDHms(jsonObject.optLong("delivery_time"));
						model.memo = jsonObject.optString("memo");
						model.express_name = jsonObject
								.optString("express_name");
						list.add(model);
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		return list;
	}

	/**
	 * 获取快递公司信息数据
	 *
	 * @return
	 */
	public static List parserGetDeliveyList(String respone) {
		// Courier companies are stored in CityAreaModel, reusing its fields: idd goes into area_id
		// and name into area_name, and area_pid is left unset.
		List<CityAreaModel> mlist = new ArrayList<>();
		if (respone == null) {
			return null;
		}
		try {
			// 将respone转josnObject
			JSONObject mainJsonObj = new JSONObject(respone);
			// 判断返回结果是是否正确
			ERRORCODE = mainJsonObj.optString(Node.errorCode);
			ERRORMSG = mainJsonObj.optString(Node.errorMsg);
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
				// 获取result节点下集合数据
				JSONArray resultArray = mainJsonObj.optJSONArray("result");
				// As in parserGetCityData, result is itself an array, and an absent or empty one
				// gives null.
				if (resultArray != null && resultArray.length() != 0) {
					int len = resultArray.length();
					for (int i = 0; i < len; i++) {
						CityAreaModel model = new CityAreaModel();
						JSONObject sonObject = resultArray.optJSONObject(i);
						model.area_id = sonObject.optString("idd");
						model.area_name = sonObject.optString("name");
						mlist.add(model);
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		return mlist;
	}

	/**
	 * 获取访客列表数据
	 *
	 * @return
	 */
	public static List parserGetVisitorsList(String respone) {
		List list = new ArrayList<>();
		if (respone == null) {
			return null;
		}
		try {
			// 将respone转josnObject
			JSONObject mainJsonObj = new JSONObject(respone);
			// 判断返回结果是是否正确
			ERRORCODE = mainJsonObj.optString(Node.errorCode);
			ERRORMSG = mainJsonObj.optString(Node.errorMsg);
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
				// 获取result节点下集合数据
				JSONObject resultObject = mainJsonObj.optJSONObject("result");
				// As in parserGetDelieryList, an absent result makes this call throw, which the
				// catch turns into null.
				int totalPage = resultObject.optInt("totalPage");
				JSONArray listArray = resultObject.optJSONArray("list");
				// An empty or absent list gives null, so an empty list is never returned.
				if (listArray != null && listArray.length() != 0) {
					int len = listArray.length();
					for (int i = 0; i < len; i++) {
						VisitorsModel model = new VisitorsModel();
						JSONObject jsonObject = listArray.optJSONObject(i);
						model.totalPage = totalPage;
						model.idd = jsonObject.optString("idd");
						model.owner_uid = jsonObject
								.optString("owner_uid");
						model.visitor_name = jsonObject
								.optString("visitor_name");
						model.visitor_phone = jsonObject
								.optString("visitor_phone");
						model.owner_name = jsonObject
								.optString("owner_name");
						model.owner_phone = jsonObject
								.optString("owner_phone");
						model.owner_address = jsonObject
								.optString("owner_address");
						// status and visitor_type are ints and are 0 when absent.
						model.status = jsonObject.optInt("status");
						model.visitor_type = jsonObject
								.optInt("visitor_type");
						// Unlike the delivery and discussion parsers, these times stay as the raw
						// strings from the reply, with no conversion.
						model.add_time = jsonObject.optString("add_time");
						model.pass_time = jsonObject.optString("pass_time");
						model.memo = jsonObject.optString("memo");
						list.add(model);
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		return list;
	}

	/**
	 * 获取意见箱留言数据
	 *
	 * @return
	 */
	public static List parserGetSuggestionList(String respone) {
		List list = new ArrayList<>();
		if (respone == null) {
			return null;
		}
		try {
			// 将respone转josnObject
			JSONObject mainJsonObj = new JSONObject(respone);
			// 判断返回结果是是否正确
			ERRORCODE = mainJsonObj.optString(Node.errorCode);
			ERRORMSG = mainJsonObj.optString(Node.errorMsg);
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
				// 获取result节点下集合数据
				JSONObject resultObject = mainJsonObj.optJSONObject("result");
				// An absent result makes this call throw, and the catch returns null.
				int totalPage = resultObject.optInt("totalPage");
				// Suggestions are read from the array named repair_list.
				JSONArray listArray = resultObject.optJSONArray("repair_list");
				if (listArray != null && listArray.length() != 0) {
					int len = listArray.length();
					for (int i = 0; i < len; i++) {
						SuggestionModel model = new SuggestionModel();
						JSONObject jsonObject = listArray.optJSONObject(i);
						model.totalPage = totalPage;
						model.pid = jsonObject.optString("pid");
						model.uid = jsonObject.optString("uid");
						model.name = jsonObject.optString("name");
						model.is_read = jsonObject.optInt("is_read");
						model.content = jsonObject.optString("content");
						// The time text comes from the key time_s.
						model.time = jsonObject.optString("time_s");
						list.add(model);
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		return list;
	}

	/**
	 * 获取新闻讨论回复数据
	 *
	 * @return
	 */
	public static List parserGetNewsDiscussList(String respone) {
		List list = new ArrayList<>();
		if (respone == null) {
			return null;
		}
		try {
			// 将respone转josnObject
			JSONObject mainJsonObj = new JSONObject(respone);
			// 判断返回结果是是否正确
			ERRORCODE = mainJsonObj.optString(Node.errorCode);
			ERRORMSG = mainJsonObj.optString(Node.errorMsg);
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
				// 获取result节点下集合数据
				JSONObject resultObject = mainJsonObj.optJSONObject("result");
				// An absent result makes this call throw, and the catch returns null.
				int totalPage = resultObject.optInt("totalPage");
				// Replies sit under result.reply_list; an empty or absent list gives null.
				JSONArray listArray = resultObject.optJSONArray("reply_list");
				if (listArray != null && listArray.length() != 0) {
					int len = listArray.length();
					for (int i = 0; i < len; i++) {
						NewsDiscussModel model = new NewsDiscussModel();
						JSONObject jsonObject = listArray.optJSONObject(i);
						model.totalPage = totalPage;
						model.news_id = jsonObject.optString("news_id");
						model.title = jsonObject.optString("title");
						model.nickname = jsonObject.optString("nickname");
						model.cat_name = jsonObject.optString("cat_name");
						model.is_read = jsonObject.optInt("is_read");
						model.content = jsonObject.optString("content");
						model.pigcms_id = jsonObject.optString("pigcms_id");
						// add_time goes through Utils.changeToTimeYMDHms, as in
						// parserGetDelieryList, with 0 passed when the key is absent.
						model.add_time = Utils.changeToTimeYMDHms(jsonObject.optLong("add_time"));
						list.add(model);
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		return list;
	}

	// 获取楼层分类信息
	public static List parserChooseFlooer(String respone) {
		List<FloorModel> mlist = new ArrayList<>();
		if (respone == null) {
			return null;
		}
		try {
			// 将respone转josnObject
			JSONObject mainJsonObj = new JSONObject(respone);
			// 判断返回结果是是否正确
			ERRORCODE = mainJsonObj.optString(Node.errorCode);
			ERRORMSG = mainJsonObj.optString(Node.errorMsg);
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
				// 获取result节点下集合数据
				JSONObject resultObject = mainJsonObj.optJSONObject("result");
				// An absent result makes this call throw, and the catch returns null.
				int totalPage = resultObject.optInt("totalPage");
				// Floors are read from door_list, the same key that parserGetLockList reads; only
				// the floor fields are kept here.
				JSONArray resultArray = resultObject.optJSONArray("door_list");
				if (resultArray != null && resultArray.length() != 0) {
					//设置每个数据中的总页数
					int len = resultArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject sonObject = resultArray.optJSONObject(i);
						FloorModel model = new FloorModel();
						// Every model carries the page count read once from result.
						model.totalPage = totalPage;
						model.floor_id = sonObject.optString("floor_id");
						model.floor_name = sonObject.optString("floor_name");
						model.floor_layer = sonObject.optString("floor_layer");
						model.add_time_s = sonObject.optString("add_time_s");
						mlist.add(model);
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		return mlist;
	}

	/**
	 * 获取门锁列表信息
	 *
	 * @return
	 */
	public static List parserGetLockList(String respone) {
		List<LockModel> mlist = new ArrayList<>();
		if (respone == null) {
			return null;
		}
		try {
			// 将respone转josnObject
			JSONObject mainJsonObj = new JSONObject(respone);
			// 判断返回结果是是否正确
			ERRORCODE = mainJsonObj.optString(Node.errorCode);
			ERRORMSG = mainJsonObj.optString(Node.errorMsg);
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
				// 获取result节点下集合数据
				JSONObject resultObject = mainJsonObj.optJSONObject("result");
				// An absent result makes this call throw, and the catch returns null.
				int totalPage = resultObject.optInt("totalPage");
				// Each door_list entry gives one LockModel holding both door and floor fields.
				JSONArray resultArray = resultObject.optJSONArray("door_list");
				if (resultArray != null && resultArray.length() != 0) {
					//设置每个数据中的总页数
					int len = resultArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject sonObject = resultArray.optJSONObject(i);
						LockModel model = new LockModel();
						model.totalPage = totalPage;
						model.door_id = sonObject.optString("door_id");
						model.door_device_id = sonObject.optString("door_device_id");
						model.door_name = sonObject.optString("door_name");
						model.door_psword = sonObject.optString("door_psword");
						model.floor_id = sonObject.optString("floor_id");
						model.door_id = sonObject.optString("door_id");
						model.floor_name = sonObject.optString("floor_name");
						model.floor_layer = sonObject.optString("floor_layer");
						// door_status is read as an int and is 0 when absent, while every other
						// field, door_psword included, is copied as text.
						model.door_status = sonObject.optInt("door_status");
						mlist.add(model);
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		return mlist;
	}

	/**
	 * 获取关于我们数据
	 *
	 * @return
	 */
	public static List aboutUs(String respone) {
		// Unlike parserGetCityData, an absent or empty result array gives this empty list rather
		// than null; a failed status or unparsable text still gives null.
		List list = new ArrayList<>();
		if (respone == null) {
			return null;
		}
		try {
			// 将respone转josnObject
			JSONObject jsonObj = new JSONObject(respone);
			// 判断返回结果是是否正确
			ERRORCODE = jsonObj.optString(Node.errorCode);
			ERRORMSG = jsonObj.optString(Node.errorMsg);
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
					JSONArray array = jsonObj.optJSONArray("result");
					if (array != null && array.length() != 0) {
						// array.length() is read again on each pass; the array is not changed
						// inside the loop.
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.optJSONObject(i);
							AboutUsModel model = new AboutUsModel();
						// Each entry yields only a title and url pair; there is no totalPage here.
						model.title = jsonObject.optString("title");
						model.url = jsonObject.optString("url");
							list.add(model);
						}
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			// Only JSONException is caught here; other runtime exceptions reach the caller.
			return null;
		}
		return list;
	}
}
