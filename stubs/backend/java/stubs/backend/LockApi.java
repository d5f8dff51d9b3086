/*
 * Part of the stub back end (see Backend): the door locks of each village (H_door get_door,
 * add_door, save_door; House_door del_door), the floors a lock is put on (House_door floor_list)
 * and the cities of the city chooser (Config area_list). Seeded from data/locks.json.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class LockApi implements Backend.Module {
    static final int PAGE_SIZE = 10;
    JsonArray floors;
    JsonArray doors;

    @Override
    public void register(final Backend backend) {
        final JsonObject data = backend.seed("locks");
        floors = data.getAsJsonArray("floors");
        doors = data.getAsJsonArray("doors");

        backend.on("H_door", "get_door", call -> {
            String village = village(call);
            String device = call.get("door_device_id");
            JsonArray list = new JsonArray();
            for (JsonElement e : doors) {
                JsonObject door = e.getAsJsonObject();
                if (door.get("village_id").getAsString().equals(village) && (device == null
                        || door.get("door_device_id").getAsString().equalsIgnoreCase(device))) {
                    list.add(shown(door));
                }
            }
            return page(list, call.number("page", 1));
        });

        backend.on("H_door", "add_door", call -> {
            String village = village(call);
            String device = call.need("door_device_id");
            for (JsonElement e : doors) {
                JsonObject door = e.getAsJsonObject();
                if (door.get("village_id").getAsString().equals(village)
                        && door.get("door_device_id").getAsString().equalsIgnoreCase(device)) {
                    throw new Backend.Failure(Backend.REFUSED, "该门禁已添加");
                }
            }
            JsonObject door = new JsonObject();
            door.addProperty("door_id", backend.nextId());
            door.addProperty("village_id", village);
            door.addProperty("door_device_id", device);
            door.addProperty("all_status", 1);
            fill(door, call, village);
            doors.add(door);
            return new JsonObject();
        });

        backend.on("H_door", "save_door", call -> {
            String village = village(call);
            JsonObject door = door(village, call.need("door_id"));
            fill(door, call, village);
            door.addProperty("all_status", call.number("all_status", 1));
            return new JsonObject();
        });

        backend.on("House_door", "del_door", call -> {
            doors.remove(door(village(call), call.need("door_id")));
            return new JsonObject();
        });

        backend.on("House_door", "floor_list", call -> {
            String village = village(call);
            JsonArray list = new JsonArray();
            for (JsonElement e : floors) {
                if (e.getAsJsonObject().get("village_id").getAsString().equals(village)) {
                    list.add(e);
                }
            }
            return page(list, call.number("page", 1));
        });

        backend.open("Config", "area_list", call -> {
            JsonArray cities = data.getAsJsonArray("cities");
            JsonArray hot = new JsonArray();
            for (JsonElement id : data.getAsJsonArray("hot_area")) {
                JsonObject city = Backend.find(cities, "area_id", id.getAsString());
                JsonObject item = new JsonObject();
                item.add("area_id", city.get("area_id"));
                item.add("area_name", city.get("area_name"));
                hot.add(item);
            }
            JsonObject area = new JsonObject();
            for (JsonElement e : cities) {
                String letter = e.getAsJsonObject().get("first_pinyin").getAsString().substring(0, 1).toUpperCase();
                if (!area.has(letter)) {
                    area.add(letter, new JsonArray());
                }
                area.getAsJsonArray(letter).add(e);
            }
            JsonObject result = new JsonObject();
            result.add("hot_area", hot);
            result.add("area", area);
            return result;
        });
    }

    /** The request's village, refused unless the staff member works there. */
    static String village(Backend.Call call) {
        String village = call.need("village_id");
        if (!call.staff.getAsJsonArray("villages").contains(new JsonPrimitive(village))) {
            throw new Backend.Failure(Backend.REFUSED, "您不是该小区的工作人员");
        }
        return village;
    }

    JsonObject door(String village, String doorId) {
        JsonObject door = Backend.find(doors, "door_id", doorId);
        if (door == null || !door.get("village_id").getAsString().equals(village)) {
            throw new Backend.Failure(Backend.REFUSED, "该门禁不存在");
        }
        return door;
    }

    /**
     * Sets the fields add_door and save_door share: name, password, floor, status and place (an
     * edit that sends no place, 0, 0, keeps the lock's).
     */
    void fill(JsonObject door, Backend.Call call, String village) {
        String floorId = call.need("floor_id");
        JsonObject floor = Backend.find(floors, "floor_id", floorId);
        if (floor == null || !floor.get("village_id").getAsString().equals(village)) {
            throw new Backend.Failure(Backend.REFUSED, "该楼层不存在");
        }
        String password = call.need("door_psword");
        if (password.length() != 8) {
            throw new Backend.Failure(Backend.REFUSED, "密码长度必须是8位");
        }
        door.addProperty("door_name", call.need("door_name"));
        door.addProperty("door_psword", password);
        door.addProperty("floor_id", floorId);
        door.addProperty("door_status", call.number("door_status", 1));
        double lat = decimal(call.get("lat")), lng = decimal(call.get("lng"));
        if (lat != 0 || lng != 0 || !door.has("lat")) {
            door.addProperty("lat", lat);
            door.addProperty("lng", lng);
        }
    }

    /** A door as the list shows it, with its floor's name and unit. */
    JsonObject shown(JsonObject door) {
        JsonObject item = door.deepCopy();
        JsonObject floor = Backend.find(floors, "floor_id", door.get("floor_id").getAsString());
        item.addProperty("floor_name", floor == null ? "" : floor.get("floor_name").getAsString());
        item.addProperty("floor_layer", floor == null ? "" : floor.get("floor_layer").getAsString());
        return item;
    }

    /** A page of items under "door_list" (the key both the lock and the floor list read). */
    static JsonObject page(JsonArray items, int page) {
        JsonObject paged = Backend.page(items, page, PAGE_SIZE);
        JsonObject result = new JsonObject();
        result.add("door_list", paged.get("list"));
        result.add("page", paged.get("page"));
        result.add("totalPage", paged.get("totalPage"));
        return result;
    }

    static double decimal(String text) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return 0;
        }
    }
}
