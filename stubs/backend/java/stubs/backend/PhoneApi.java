/*
 * Part of the stub back end (see Backend): the common phones of each village, in categories
 * (House_function: phone_category, add_category, edit_category, delete_category, get_phone,
 * add_phone, edit_phone, delete_phone). Categories and phones list by their sort, larger first.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PhoneApi implements Backend.Module {
    JsonArray categories;
    JsonArray phones;

    @Override
    public void register(final Backend backend) {
        JsonObject data = backend.seed("phones");
        categories = data.getAsJsonArray("categories");
        phones = data.getAsJsonArray("phones");

        backend.on("House_function", "phone_category", call -> {
            String village = village(call);
            JsonArray list = new JsonArray();
            for (JsonObject category : sorted(categories, "village_id", village, "cat_sort", "cat_id")) {
                JsonObject row = category.deepCopy();
                row.addProperty("count", String.valueOf(inCategory(category.get("cat_id").getAsString()).size()));
                list.add(row);
            }
            return Backend.page(list, call.number("page", 1), Math.max(1, call.number("page_coun", 10)));
        });

        backend.on("House_function", "add_category", call -> {
            String village = village(call);
            JsonObject category = new JsonObject();
            category.addProperty("cat_id", backend.nextId());
            category.addProperty("village_id", village);
            fillCategory(category, call, village);
            categories.add(category);
            return new JsonObject();
        });

        backend.on("House_function", "edit_category", call -> {
            JsonObject category = category(call, village(call));
            fillCategory(category, call, category.get("village_id").getAsString());
            return new JsonObject();
        });

        backend.on("House_function", "delete_category", call -> {
            JsonObject category = category(call, village(call));
            categories.remove(category);
            for (JsonObject phone : inCategory(category.get("cat_id").getAsString())) {
                phones.remove(phone);
            }
            return new JsonObject();
        });

        backend.on("House_function", "get_phone", call -> {
            JsonObject category = category(call, village(call));
            JsonArray list = new JsonArray();
            for (JsonObject phone : sorted(phones, "cat_id", category.get("cat_id").getAsString(), "sort", "pigcms_id")) {
                list.add(phone.deepCopy());
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });

        backend.on("House_function", "add_phone", call -> {
            JsonObject category = category(call, village(call));
            JsonObject phone = new JsonObject();
            phone.addProperty("pigcms_id", backend.nextId());
            phone.add("cat_id", category.get("cat_id"));
            phone.add("village_id", category.get("village_id"));
            fillPhone(phone, call);
            phones.add(phone);
            return new JsonObject();
        });

        backend.on("House_function", "edit_phone", call -> {
            fillPhone(phone(call, village(call)), call);
            return new JsonObject();
        });

        backend.on("House_function", "delete_phone", call -> {
            phones.remove(phone(call, village(call)));
            return new JsonObject();
        });
    }

    /** The request's village_id, which must be one of the staff member's villages. */
    static String village(Backend.Call call) {
        String village = call.need("village_id");
        if (!call.staff.getAsJsonArray("villages").contains(new JsonPrimitive(village))) {
            throw new Backend.Failure(Backend.REFUSED, "您不是该小区的工作人员");
        }
        return village;
    }

    /** The items whose field has the value, by the number in sortField (larger first), then by id. */
    static List<JsonObject> sorted(JsonArray items, String field, String value, String sortField, String idField) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(field).getAsString().equals(value)) {
                list.add(item.getAsJsonObject());
            }
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> -number(o, sortField)).thenComparingLong(o -> number(o, idField)));
        return list;
    }

    static long number(JsonObject item, String field) {
        try {
            return Long.parseLong(item.get(field).getAsString().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private List<JsonObject> inCategory(String catId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement phone : phones) {
            if (phone.getAsJsonObject().get("cat_id").getAsString().equals(catId)) {
                list.add(phone.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject category(Backend.Call call, String village) {
        JsonObject category = Backend.find(categories, "cat_id", call.need("cat_id"));
        if (category == null || !category.get("village_id").getAsString().equals(village)) {
            throw new Backend.Failure(Backend.REFUSED, "该分类不存在");
        }
        return category;
    }

    private JsonObject phone(Backend.Call call, String village) {
        JsonObject phone = Backend.find(phones, "pigcms_id", call.need("pigcms_id"));
        if (phone == null || !phone.get("village_id").getAsString().equals(village)) {
            throw new Backend.Failure(Backend.REFUSED, "该电话不存在");
        }
        return phone;
    }

    /** Sets name, sort and status; a name another category of the village has is refused. */
    private void fillCategory(JsonObject category, Backend.Call call, String village) {
        String name = call.need("cat_name");
        for (JsonElement other : categories) {
            JsonObject o = other.getAsJsonObject();
            if (o != category && o.get("village_id").getAsString().equals(village)
                    && o.get("cat_name").getAsString().equals(name)) {
                throw new Backend.Failure(Backend.REFUSED, "该分类已存在");
            }
        }
        category.addProperty("cat_name", name);
        category.addProperty("cat_sort", String.valueOf(call.number("cat_sort", 0)));
        category.addProperty("cat_status", "0".equals(call.get("cat_status")) ? "0" : "1");
    }

    private void fillPhone(JsonObject phone, Backend.Call call) {
        phone.addProperty("name", call.need("name"));
        phone.addProperty("phone", call.need("phone"));
        phone.addProperty("sort", String.valueOf(call.number("sort", 0)));
        phone.addProperty("status", "0".equals(call.get("status")) ? "0" : "1");
    }
}
