/*
 * Part of the stub back end (see Backend): the units (floors) and rooms of each village and the
 * owner living in a room. An owner is bound to one room and is known by that room's pigcms_id, as
 * the app sends it back for the detail (owner_one), edit and delete. A room also keeps what the
 * cashier charges it (its property price, payment standards and dues). Seeded from people.json; it
 * also starts the visitor, parcel, parking and cashier modules, which look rooms and owners up here.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class PeopleApi implements Backend.Module {
    static final int PAGE_SIZE = 10;

    JsonArray floors;
    JsonArray rooms;
    ParkingApi parking;
    private final SetUpApi setUp;

    PeopleApi(SetUpApi setUp) {
        this.setUp = setUp;
    }

    @Override
    public void register(Backend backend) {
        JsonObject data = backend.seed("people");
        floors = data.getAsJsonArray("floors");
        rooms = data.getAsJsonArray("rooms");

        backend.on("H_user", "floor_info", call -> {
            String village = village(call);
            JsonArray list = new JsonArray();
            for (JsonElement floor : floors) {
                if (village.equals(text(floor.getAsJsonObject(), "village_id"))) {
                    list.add(floor);
                }
            }
            return list;
        });

        // The rooms of a unit that have no owner yet: the ones a resident can be put in.
        backend.on("H_user", "layer_info", call -> {
            JsonObject floor = floor(village(call), call.need("floor_id"));
            JsonArray list = new JsonArray();
            for (JsonElement item : rooms) {
                JsonObject room = item.getAsJsonObject();
                if (text(floor, "floor_id").equals(text(room, "floor_id")) && !room.has("owner")) {
                    list.add(roomInfo(room, floor));
                }
            }
            return list;
        });

        backend.on("H_user", "index", call -> {
            JsonObject page = Backend.page(owners(village(call), null), call.number("page", 1), PAGE_SIZE);
            page.add("user_list", page.remove("list"));
            return page;
        });

        backend.on("House_user", "owner_search", call -> {
            JsonObject result = new JsonObject();
            result.add("user_list", owners(village(call), call.need("search")));
            return result;
        });

        backend.on("H_user", "owner_one", call -> {
            JsonObject room = owned(village(call), call.need("pigcms_id"));
            JsonObject floor = floor(text(room, "village_id"), text(room, "floor_id"));
            String phone = text(room.getAsJsonObject("owner"), "phone");
            JsonObject result = new JsonObject();
            result.add("usernum", room.get("usernum"));
            result.add("room_info", roomInfo(room, floor));
            result.add("floor_info", floor);
            result.add("payment_list", room.has("payment_list") ? room.get("payment_list") : new JsonArray());
            // The vehicles whose phone is the owner's.
            result.add("car_list", ParkingApi.rows(parking.vehicles, call,
                    vehicle -> phone.equals(text(vehicle, "car_user_phone")), parking::vehicle));
            return result;
        });

        backend.on("H_user", "add", call -> {
            String village = village(call);
            JsonObject owner = newOwner(backend, call);
            moveInto(village, call, owner);
            return new JsonObject();
        });

        // "eidt" is the action name the app sends. pigcms_id is the owner's present room,
        // layer_room the room it is to live in (the same one when no other room was picked).
        backend.on("H_user", "eidt", call -> {
            String village = village(call);
            JsonObject room = owned(village, call.need("pigcms_id"));
            JsonObject owner = room.getAsJsonObject("owner");
            String name = call.need("name");
            String phone = call.need("phone");
            if (!text(room, "pigcms_id").equals(call.need("layer_room"))) {
                moveInto(village, call, owner);
                room.remove("owner");
            }
            owner.addProperty("name", name);
            owner.addProperty("phone", phone);
            return new JsonObject();
        });

        backend.on("H_user", "del", call -> {
            owned(village(call), call.need("pigcms_id")).remove("owner");
            return new JsonObject();
        });

        new VisitorApi(this).register(backend);
        new ParcelApi(this).register(backend);
        parking = new ParkingApi(this);
        parking.register(backend);
        new CashierApi(this, setUp).register(backend);
    }

    /** The request's village, which must be one of the staff member's. */
    static String village(Backend.Call call) {
        String village = call.need("village_id");
        for (JsonElement own : call.staff.getAsJsonArray("villages")) {
            if (own.getAsString().equals(village)) {
                return village;
            }
        }
        throw new Backend.Failure(Backend.REFUSED, "您不是该小区的工作人员");
    }

    /** The owner (with its room) of the village whose phone this is, or null. */
    JsonObject ownerByPhone(String village, String phone) {
        for (JsonElement item : owners(village, null)) {
            if (phone.equals(text(item.getAsJsonObject(), "phone"))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject newOwner(Backend backend, Backend.Call call) {
        JsonObject owner = new JsonObject();
        owner.addProperty("uid", backend.nextId());
        owner.addProperty("name", call.need("name"));
        owner.addProperty("phone", call.need("phone"));
        return owner;
    }

    /** Puts the owner in the room layer_room, which must be a room of the unit floor_id without an owner. */
    private void moveInto(String village, Backend.Call call, JsonObject owner) {
        JsonObject floor = floor(village, call.need("floor_id"));
        JsonObject room = Backend.find(rooms, "pigcms_id", call.need("layer_room"));
        if (room == null || !text(floor, "floor_id").equals(text(room, "floor_id"))) {
            throw new Backend.Failure(Backend.REFUSED, "该单元没有这个房屋");
        }
        if (room.has("owner")) {
            throw new Backend.Failure(Backend.REFUSED, "该房屋已有业主");
        }
        room.add("owner", owner);
    }

    private JsonObject floor(String village, String floorId) {
        JsonObject floor = Backend.find(floors, "floor_id", floorId);
        if (floor == null || !village.equals(text(floor, "village_id"))) {
            throw new Backend.Failure(Backend.REFUSED, "单元不存在");
        }
        return floor;
    }

    private JsonObject owned(String village, String roomId) {
        JsonObject room = Backend.find(rooms, "pigcms_id", roomId);
        if (room == null || !room.has("owner") || !village.equals(text(room, "village_id"))) {
            throw new Backend.Failure(Backend.REFUSED, "业主不存在");
        }
        return room;
    }

    /** The owners of the village as the list shows them; with a keyword, those whose name, phone or address holds it. */
    private JsonArray owners(String village, String keyword) {
        JsonArray list = new JsonArray();
        for (JsonElement item : rooms) {
            JsonObject room = item.getAsJsonObject();
            if (!room.has("owner") || !village.equals(text(room, "village_id"))) {
                continue;
            }
            JsonObject floor = floor(village, text(room, "floor_id"));
            JsonObject owner = room.getAsJsonObject("owner");
            JsonObject row = new JsonObject();
            row.add("pigcms_id", room.get("pigcms_id"));
            row.addProperty("village_id", village);
            row.add("uid", owner.get("uid"));
            row.add("usernum", room.get("usernum"));
            row.add("name", owner.get("name"));
            row.add("phone", owner.get("phone"));
            row.add("housesize", room.get("housesize"));
            row.addProperty("address", text(floor, "floor_name") + text(floor, "floor_layer") + text(room, "room") + "室");
            row.add("floor_id", room.get("floor_id"));
            row.add("layer_num", room.get("layer"));
            row.add("room_addrss", room.get("room"));
            if (keyword == null || (text(row, "name") + " " + text(row, "phone") + " " + text(row, "address")).contains(keyword)) {
                list.add(row);
            }
        }
        return list;
    }

    private static JsonObject roomInfo(JsonObject room, JsonObject floor) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"pigcms_id", "floor_id", "usernum", "layer", "room", "housesize"}) {
            info.add(field, room.get(field));
        }
        info.add("floor_name", floor.get("floor_name"));
        info.add("floor_layer", floor.get("floor_layer"));
        return info;
    }

    static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
