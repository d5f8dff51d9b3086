/*
 * Part of the stub back end (see Backend): staff accounts and their login.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AccountApi implements Backend.Module {
    JsonArray staff;
    JsonArray villages;

    @Override
    public void register(final Backend backend) {
        JsonObject data = backend.seed("accounts");
        staff = data.getAsJsonArray("staff");
        villages = data.getAsJsonArray("villages");

        backend.open("H_login", "login", call -> {
            JsonObject user = Backend.find(staff, "account", call.need("account"));
            if (user == null || !user.get("pwd").getAsString().equals(call.get("pwd"))) {
                throw new Backend.Failure(Backend.REFUSED, "账号或密码错误");
            }
            JsonArray own = user.getAsJsonArray("villages");
            String villageId = call.get("village_id");
            JsonObject result = new JsonObject();
            if (villageId == null || villageId.isEmpty()) {
                if (own.size() > 1) {
                    JsonArray list = new JsonArray();
                    for (JsonElement id : own) {
                        list.add(Backend.find(villages, "village_id", id.getAsString()));
                    }
                    result.add("village_list", list);
                    return result;
                }
                villageId = own.get(0).getAsString();
            } else if (!own.contains(new com.google.gson.JsonPrimitive(villageId))) {
                throw new Backend.Failure(Backend.REFUSED, "您不是该小区的工作人员");
            }
            result.addProperty("ticket", backend.login(user));
            result.add("user", user(user, villageId));
            return result;
        });
    }

    /** The user object of a login reply: the staff member in the chosen village. */
    JsonObject user(JsonObject user, String villageId) {
        JsonObject out = new JsonObject();
        for (String field : new String[]{"uid", "account", "phone", "nickname", "sex", "birthday", "lat", "lng"}) {
            out.add(field, user.get(field));
        }
        out.addProperty("village_id", villageId);
        out.add("village_name", Backend.find(villages, "village_id", villageId).get("village_name"));
        return out;
    }
}
