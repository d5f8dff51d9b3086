/*
 * Part of the stub back end (see Backend): the courier companies and the parcels the property
 * office holds for residents. A parcel is added with its company, tracking number and the
 * recipient's phone (status 0, not collected), is marked collected (status 1, with its delivery
 * time) or deleted. Seeded from parcels.json; times are Unix seconds, as the app formats them.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ParcelApi implements Backend.Module {
    private final PeopleApi people;
    JsonArray companies;
    JsonArray parcels;

    ParcelApi(PeopleApi people) {
        this.people = people;
    }

    @Override
    public void register(Backend backend) {
        JsonObject data = backend.seed("parcels");
        companies = data.getAsJsonArray("companies");
        parcels = data.getAsJsonArray("parcels");

        backend.on("House_function", "express_list", call -> companies);

        // status 0: not collected, 1: collected (by the owner, 1, or for them, 2). The keyword is
        // looked for in the tracking number and the phone; start_time and end_time ("yyyy-MM-dd",
        // each may be empty) bound the day the parcel was added, both days included.
        backend.on("House_function", "express_search", call -> {
            String village = PeopleApi.village(call);
            boolean collected = call.number("status", 0) != 0;
            String keyword = call.get("keyword") == null ? "" : call.get("keyword").trim();
            long from = day(call.get("start_time"), 0);
            long to = day(call.get("end_time"), 1);
            JsonArray list = new JsonArray();
            for (int i = parcels.size() - 1; i >= 0; i--) {
                JsonObject parcel = parcels.get(i).getAsJsonObject();
                long added = parcel.get("add_time").getAsLong();
                if (village.equals(PeopleApi.text(parcel, "village_id"))
                        && (parcel.get("status").getAsInt() != 0) == collected
                        && (PeopleApi.text(parcel, "express_no") + " " + PeopleApi.text(parcel, "phone")).contains(keyword)
                        && (from < 0 || added >= from) && (to < 0 || added < to)) {
                    list.add(parcel);
                }
            }
            return Backend.page(list, call.number("page", 1), PeopleApi.PAGE_SIZE);
        });

        backend.on("House_function", "express_add", call -> {
            String village = PeopleApi.village(call);
            JsonObject company = Backend.find(companies, "idd", call.need("express_type"));
            if (company == null) {
                throw new Backend.Failure(Backend.REFUSED, "快递公司不存在");
            }
            String number = call.need("express_no");
            String phone = call.need("phone");
            JsonObject owner = people.ownerByPhone(village, phone);
            JsonObject parcel = new JsonObject();
            parcel.addProperty("idd", backend.nextId());
            parcel.addProperty("village_id", village);
            parcel.add("uid", owner == null ? null : owner.get("uid"));
            parcel.add("express_type", company.get("idd"));
            parcel.add("express_name", company.get("name"));
            parcel.addProperty("express_no", number);
            parcel.addProperty("phone", phone);
            parcel.addProperty("memo", call.get("memo") == null ? "" : call.get("memo"));
            parcel.addProperty("status", 0);
            parcel.addProperty("add_time", System.currentTimeMillis() / 1000);
            parcel.addProperty("delivery_time", 0);
            parcels.add(parcel);
            return new JsonObject();
        });

        backend.on("House_function", "express_edit", call -> {
            JsonObject parcel = parcel(call);
            if (parcel.get("status").getAsInt() != 0) {
                throw new Backend.Failure(Backend.REFUSED, "该快递已取件");
            }
            parcel.addProperty("status", 1);
            parcel.addProperty("delivery_time", System.currentTimeMillis() / 1000);
            return new JsonObject();
        });

        backend.on("House_function", "express_del", call -> {
            parcels.remove(parcel(call));
            return new JsonObject();
        });
    }

    private JsonObject parcel(Backend.Call call) {
        String village = PeopleApi.village(call);
        JsonObject parcel = Backend.find(parcels, "idd", call.need("idd"));
        if (parcel == null || !village.equals(PeopleApi.text(parcel, "village_id"))) {
            throw new Backend.Failure(Backend.REFUSED, "快递记录不存在");
        }
        return parcel;
    }

    /** The start of the day (plus days) in Unix seconds, or -1 for an empty bound. */
    private static long day(String text, int plusDays) {
        if (text == null || text.trim().isEmpty()) {
            return -1;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            return format.parse(text.trim()).getTime() / 1000 + plusDays * 86400L;
        } catch (ParseException e) {
            throw new Backend.Failure(Backend.REFUSED, "时间格式应为yyyy-MM-dd");
        }
    }
}
