/*
 * Part of the stub back end (see Backend): the visitor register. A visitor is added for an owner
 * of the village (found by the owner's phone), lists as not passed (status 0) until the staff let
 * it through (status 1, with its pass time), and can be deleted. Seeded from visitors.json; times
 * are kept as Unix seconds and shown as "yyyy-MM-dd HH:mm:ss", as the list shows them.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VisitorApi implements Backend.Module {
    private final PeopleApi people;
    JsonArray visitors;

    VisitorApi(PeopleApi people) {
        this.people = people;
    }

    @Override
    public void register(Backend backend) {
        visitors = backend.seed("visitors").getAsJsonArray("visitors");

        // "visitor_srach" is the action name the app sends. status 0: not passed, 1: passed; the
        // keyword is looked for in the visitor's and the owner's names and phones.
        backend.on("H_function", "visitor_srach", call -> {
            String village = PeopleApi.village(call);
            int status = call.number("status", 0);
            String keyword = call.get("keyword") == null ? "" : call.get("keyword").trim();
            JsonArray list = new JsonArray();
            for (int i = visitors.size() - 1; i >= 0; i--) {
                JsonObject visitor = visitors.get(i).getAsJsonObject();
                String words = PeopleApi.text(visitor, "visitor_name") + " " + PeopleApi.text(visitor, "visitor_phone")
                        + " " + PeopleApi.text(visitor, "owner_name") + " " + PeopleApi.text(visitor, "owner_phone");
                if (village.equals(PeopleApi.text(visitor, "village_id")) && visitor.get("status").getAsInt() == status
                        && words.contains(keyword)) {
                    list.add(shown(visitor));
                }
            }
            return Backend.page(list, call.number("page", 1), PeopleApi.PAGE_SIZE);
        });

        backend.on("H_function", "visitor_add", call -> {
            String village = PeopleApi.village(call);
            String name = call.need("visitor_name");
            String phone = call.need("visitor_phone");
            JsonObject owner = people.ownerByPhone(village, call.need("owner_phone"));
            if (owner == null) {
                throw new Backend.Failure(Backend.REFUSED, "该业主不存在");
            }
            JsonObject visitor = new JsonObject();
            visitor.addProperty("idd", backend.nextId());
            visitor.addProperty("village_id", village);
            visitor.addProperty("visitor_type", call.number("visitor_type", 255));
            visitor.addProperty("visitor_name", name);
            visitor.addProperty("visitor_phone", phone);
            visitor.add("owner_uid", owner.get("uid"));
            visitor.add("owner_name", owner.get("name"));
            visitor.add("owner_phone", owner.get("phone"));
            visitor.add("owner_address", owner.get("address"));
            visitor.addProperty("memo", call.get("memo") == null ? "" : call.get("memo"));
            visitor.addProperty("status", 0);
            visitor.addProperty("add_time", System.currentTimeMillis() / 1000);
            visitor.addProperty("pass_time", 0);
            visitors.add(visitor);
            return new JsonObject();
        });

        backend.on("H_function", "visitor_chk", call -> {
            JsonObject visitor = visitor(call);
            if (visitor.get("status").getAsInt() != 0) {
                throw new Backend.Failure(Backend.REFUSED, "该访客已通行");
            }
            visitor.addProperty("status", 1);
            visitor.addProperty("pass_time", System.currentTimeMillis() / 1000);
            return new JsonObject();
        });

        backend.on("House_function", "visitor_del", call -> {
            visitors.remove(visitor(call));
            return new JsonObject();
        });
    }

    private JsonObject visitor(Backend.Call call) {
        String village = PeopleApi.village(call);
        JsonObject visitor = Backend.find(visitors, "idd", call.need("idd"));
        if (visitor == null || !village.equals(PeopleApi.text(visitor, "village_id"))) {
            throw new Backend.Failure(Backend.REFUSED, "访客记录不存在");
        }
        return visitor;
    }

    private static JsonObject shown(JsonObject visitor) {
        JsonObject row = visitor.deepCopy();
        row.addProperty("add_time", time(visitor.get("add_time").getAsLong()));
        long pass = visitor.get("pass_time").getAsLong();
        row.addProperty("pass_time", pass == 0 ? "" : time(pass));
        return row;
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }
}
