/*
 * Part of the stub back end (see Backend): the community's settings (House_index index and
 * villageEdit) and the provinces, cities and areas it is placed in (getProvince).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SetUpApi implements Backend.Module {
    JsonObject villages;
    JsonArray areas;
    JsonArray circles;

    static final String[][] PRICES = {{"property_price", "物业费"}, {"water_price", "水费"},
            {"electric_price", "电费"}, {"gas_price", "燃气费"}, {"park_price", "临时停车费"}};
    static final String[] FLAGS = {"has_custom_pay", "has_express_service", "has_visitor", "has_slide", "has_service_slide"};

    @Override
    public void register(Backend backend) {
        JsonObject data = backend.seed("community");
        villages = data.getAsJsonObject("villages");
        areas = data.getAsJsonArray("areas");
        circles = data.getAsJsonArray("circles");

        backend.on("House_index", "index", call -> {
            JsonObject village = villages.getAsJsonObject(PeopleApi.village(call)).deepCopy();
            JsonObject place = new JsonObject();
            for (String level : new String[]{"province", "city", "area"}) {
                String id = village.remove(level + "_id").getAsString();
                place.addProperty(level + "_id", id);
                place.addProperty(level + "_name", name(areas, "area_id", id, "area_name"));
            }
            String circle = village.remove("circle_id").getAsString();
            place.addProperty("circle_id", circle);
            place.addProperty("circle_name", name(circles, "circle_id", circle, "circle_name"));
            village.add("default", place);
            JsonObject result = new JsonObject();
            result.add("village", village);
            return result;
        });

        backend.on("House_index", "villageEdit", call -> {
            JsonObject village = villages.getAsJsonObject(PeopleApi.village(call));
            String phone = call.need("property_phone");
            String province = call.need("province_id");
            String city = call.need("city_id");
            String area = call.need("area_id");
            if (!isIn(city, province) || !isIn(area, city) || !isIn(province, "0")) {
                throw new Backend.Failure(Backend.REFUSED, "请选择正确的省市区");
            }
            double longs = number(call, "longs", "经度");
            double lats = number(call, "lats", "纬度");
            if (Math.abs(longs) > 180 || Math.abs(lats) > 90) {
                throw new Backend.Failure(Backend.REFUSED, "经纬度不正确");
            }
            double[] prices = new double[PRICES.length];
            for (int i = 0; i < PRICES.length; i++) {
                prices[i] = number(call, PRICES[i][0], PRICES[i][1]);
                if (prices[i] < 0) {
                    throw new Backend.Failure(Backend.REFUSED, PRICES[i][1] + "不能小于0");
                }
            }
            village.addProperty("property_phone", phone);
            village.addProperty("property_address", text(call, "property_address"));
            village.addProperty("village_address", text(call, "village_address"));
            village.addProperty("longs", longs);
            village.addProperty("lats", lats);
            for (int i = 0; i < PRICES.length; i++) {
                village.addProperty(PRICES[i][0], prices[i]);
            }
            for (String flag : FLAGS) {
                village.addProperty(flag, "1".equals(call.get(flag)) ? 1 : 0);
            }
            village.addProperty("province_id", province);
            village.addProperty("city_id", city);
            village.addProperty("area_id", area);
            // A business district stays only while it lies in the chosen area.
            JsonObject circle = Backend.find(circles, "circle_id", text(call, "circle_id"));
            village.addProperty("circle_id", circle != null && circle.get("area_id").getAsString().equals(area)
                    ? circle.get("circle_id").getAsString() : "");
            return new JsonObject();
        });

        backend.on("House_index", "getProvince", call -> {
            String parent = call.need("area_pid");
            JsonArray list = new JsonArray();
            for (JsonElement area : areas) {
                if (area.getAsJsonObject().get("area_pid").getAsString().equals(parent)) {
                    list.add(area);
                }
            }
            return list;
        });
    }

    /** Whether the place with this id lies in the parent (provinces lie in "0"). */
    boolean isIn(String id, String parent) {
        JsonObject area = Backend.find(areas, "area_id", id);
        return area != null && area.get("area_pid").getAsString().equals(parent);
    }

    static String name(JsonArray items, String field, String id, String nameField) {
        JsonObject item = Backend.find(items, field, id);
        return item == null ? "" : item.get(nameField).getAsString();
    }

    static String text(Backend.Call call, String name) {
        String value = call.get(name);
        return value == null ? "" : value.trim();
    }

    static double number(Backend.Call call, String name, String label) {
        try {
            return Double.parseDouble(call.need(name));
        } catch (NumberFormatException e) {
            throw new Backend.Failure(Backend.REFUSED, label + "格式不正确");
        }
    }
}
