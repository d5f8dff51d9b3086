/*
 * Part of the stub back end (see Backend): each village's garages, the parking spaces in them, the
 * vehicles on those spaces; a vehicle's owner is the resident (PeopleApi) whose phone is its
 * phone. Lists page (10 a page) and search; add, edit and delete change the stored rows.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Predicate;

public class ParkingApi implements Backend.Module {
    static final int PAGE_SIZE = 10;
    private final PeopleApi people;
    JsonArray garages;
    JsonArray spaces;
    JsonArray vehicles;

    ParkingApi(PeopleApi people) {
        this.people = people;
    }

    @Override
    public void register(final Backend backend) {
        JsonObject data = backend.seed("parking");
        garages = data.getAsJsonArray("garages");
        spaces = data.getAsJsonArray("spaces");
        vehicles = data.getAsJsonArray("vehicles");

        // Garages: idd and garage_id both name the garage.
        backend.on("H_function", "garage_list", call -> Backend.page(
                rows(garages, call, g -> contains(g, "garage_num", call.get("garage_num")), this::garage),
                call.number("page", 1), PAGE_SIZE));
        backend.on("H_function", "garage_all_list", call -> rows(garages, call, g -> true, this::garage));
        backend.on("H_function", "garage_add", call -> {
            JsonObject garage = new JsonObject();
            garage.addProperty("garage_id", backend.nextId());
            garage.addProperty("village_id", village(call));
            saveGarage(garage, call);
            garages.add(garage);
            return garage(garage);
        });
        backend.on("H_function", "garage_edit", call -> garage(saveGarage(byIdd(garages, "garage_id", call, "车库不存在"), call)));
        backend.on("H_function", "garage_del", call -> {
            JsonObject garage = byIdd(garages, "garage_id", call, "车库不存在");
            if (Backend.find(spaces, "garage_id", str(garage, "garage_id")) != null) {
                throw new Backend.Failure(Backend.REFUSED, "该车库下还有车位，不能删除");
            }
            garages.remove(garage);
            return new JsonObject();
        });

        // Parking spaces: idd and position_id both name the space; it is in use (status 2) while a
        // vehicle is on it, else empty (1).
        backend.on("H_function", "parking_list", call -> Backend.page(
                rows(spaces, call, s -> contains(s, "position_num", call.get("position_num")), this::space),
                call.number("page", 1), PAGE_SIZE));
        backend.on("H_function", "parking_all_list", call -> rows(spaces, call, s -> true, this::space));
        backend.on("H_function", "parking_add", call -> {
            JsonObject space = new JsonObject();
            space.addProperty("position_id", backend.nextId());
            space.addProperty("village_id", village(call));
            space.addProperty("position_type", 1);
            saveSpace(space, call);
            spaces.add(space);
            return space(space);
        });
        backend.on("H_function", "parking_edit", call -> space(saveSpace(byIdd(spaces, "position_id", call, "车位不存在"), call)));
        backend.on("H_function", "parking_del", call -> {
            JsonObject space = byIdd(spaces, "position_id", call, "车位不存在");
            if (Backend.find(vehicles, "car_position_id", str(space, "position_id")) != null) {
                throw new Backend.Failure(Backend.REFUSED, "该车位上还有车辆，不能删除");
            }
            spaces.remove(space);
            return new JsonObject();
        });
        backend.on("H_function", "parking_detail", call -> {
            JsonObject space = space(byIdd(spaces, "position_id", call, "车位不存在"));
            JsonArray users = new JsonArray();
            for (JsonElement vehicle : vehicles) {
                if (str(vehicle.getAsJsonObject(), "car_position_id").equals(str(space, "position_id"))) {
                    users.addAll(ownersOf(vehicle.getAsJsonObject()));
                }
            }
            space.add("user_list", users);
            return space;
        });

        // Vehicles: idd and car_id both name the vehicle; the search matches the plate, the
        // owner's name or the owner's phone.
        backend.on("H_function", "vehicle_list", call -> {
            String search = call.get("search");
            return Backend.page(rows(vehicles, call, v -> search == null
                    || (str(v, "province") + str(v, "car_number")).contains(search)
                    || contains(v, "car_number", search) || contains(v, "car_user_name", search)
                    || contains(v, "car_user_phone", search), this::vehicle), call.number("page", 1), PAGE_SIZE);
        });
        backend.on("H_function", "vehicle_add", call -> {
            JsonObject vehicle = new JsonObject();
            vehicle.addProperty("car_id", backend.nextId());
            vehicle.addProperty("village_id", village(call));
            saveVehicle(vehicle, call);
            vehicles.add(vehicle);
            return vehicle(vehicle);
        });
        backend.on("H_function", "vehicle_edit", call -> vehicle(saveVehicle(byIdd(vehicles, "car_id", call, "车辆不存在"), call)));
        backend.on("H_function", "vehicle_del", call -> {
            vehicles.remove(byIdd(vehicles, "car_id", call, "车辆不存在"));
            return new JsonObject();
        });
        backend.on("H_function", "vehicle_detail", call -> {
            JsonObject vehicle = byIdd(vehicles, "car_id", call, "车辆不存在");
            JsonObject result = vehicle(vehicle);
            result.add("user_list", ownersOf(vehicle));
            return result;
        });
    }

    JsonObject saveGarage(JsonObject garage, Backend.Call call) {
        String num = call.need("garage_num");
        for (JsonElement other : garages) {
            if (other != garage && same(other.getAsJsonObject(), garage) && str(other.getAsJsonObject(), "garage_num").equals(num)) {
                throw new Backend.Failure(Backend.REFUSED, "该车库已存在");
            }
        }
        garage.addProperty("garage_num", num);
        garage.addProperty("garage_position", call.need("garage_position"));
        garage.addProperty("garage_remark", call.get("garage_remark") == null ? "" : call.get("garage_remark"));
        return garage;
    }

    JsonObject saveSpace(JsonObject space, Backend.Call call) {
        String num = call.need("position_num");
        String area = call.need("position_area");
        try {
            Double.parseDouble(area);
        } catch (NumberFormatException e) {
            throw new Backend.Failure(Backend.REFUSED, "请输入正确的产权面积");
        }
        JsonObject garage = Backend.find(garages, "garage_id", call.need("garage_id"));
        if (garage == null || !same(garage, space)) {
            throw new Backend.Failure(Backend.REFUSED, "车库不存在");
        }
        for (JsonElement other : spaces) {
            JsonObject o = other.getAsJsonObject();
            if (o != space && str(o, "garage_id").equals(str(garage, "garage_id")) && str(o, "position_num").equals(num)) {
                throw new Backend.Failure(Backend.REFUSED, "该车位号已存在");
            }
        }
        space.addProperty("garage_id", str(garage, "garage_id"));
        space.addProperty("position_num", num);
        space.addProperty("position_area", area);
        space.addProperty("position_note", call.get("position_note") == null ? "" : call.get("position_note"));
        return space;
    }

    JsonObject saveVehicle(JsonObject vehicle, Backend.Call call) {
        String province = call.get("province") == null ? "" : call.get("province");
        String number = call.need("car_number").toUpperCase();
        for (JsonElement other : vehicles) {
            JsonObject o = other.getAsJsonObject();
            if (o != vehicle && (str(o, "province") + str(o, "car_number")).equals(province + number)) {
                throw new Backend.Failure(Backend.REFUSED, "该车牌号已存在");
            }
        }
        String positionId = call.get("car_position_id");
        if (positionId != null) {
            JsonObject space = Backend.find(spaces, "position_id", positionId);
            if (space == null || !same(space, vehicle)) {
                throw new Backend.Failure(Backend.REFUSED, "车位不存在");
            }
            vehicle.addProperty("car_position_id", positionId);
        }
        vehicle.addProperty("province", province);
        vehicle.addProperty("car_number", number);
        for (String field : new String[]{"car_stop_num", "car_user_name", "car_user_phone", "car_displacement"}) {
            String value = call.get(field);
            vehicle.addProperty(field, value != null ? value : vehicle.has(field) ? str(vehicle, field) : "");
        }
        return vehicle;
    }

    JsonObject garage(JsonObject garage) {
        JsonObject out = garage.deepCopy();
        out.add("idd", garage.get("garage_id"));
        return out;
    }

    JsonObject space(JsonObject space) {
        JsonObject out = space.deepCopy();
        out.add("idd", space.get("position_id"));
        JsonObject garage = Backend.find(garages, "garage_id", str(space, "garage_id"));
        out.addProperty("garage_num", garage == null ? "" : str(garage, "garage_num"));
        out.addProperty("position_status", Backend.find(vehicles, "car_position_id", str(space, "position_id")) == null ? 1 : 2);
        return out;
    }

    JsonObject vehicle(JsonObject vehicle) {
        JsonObject out = vehicle.deepCopy();
        out.add("idd", vehicle.get("car_id"));
        JsonObject space = vehicle.has("car_position_id") ? Backend.find(spaces, "position_id", str(vehicle, "car_position_id")) : null;
        out.addProperty("position_num", space == null ? "" : str(space, "position_num"));
        return out;
    }

    /** The village's owner whose phone is the vehicle owner's phone, if there is one. */
    JsonArray ownersOf(JsonObject vehicle) {
        JsonArray list = new JsonArray();
        JsonObject owner = people.ownerByPhone(str(vehicle, "village_id"), str(vehicle, "car_user_phone"));
        if (owner != null) {
            list.add(owner);
        }
        return list;
    }

    interface View {
        JsonObject of(JsonObject row);
    }

    /** The request village's rows that the filter keeps, as the app sees them, newest first. */
    static JsonArray rows(JsonArray items, Backend.Call call, Predicate<JsonObject> filter, View view) {
        String village = village(call);
        JsonArray list = new JsonArray();
        for (int i = items.size() - 1; i >= 0; i--) {
            JsonObject row = items.get(i).getAsJsonObject();
            if (str(row, "village_id").equals(village) && filter.test(row)) {
                list.add(view.of(row));
            }
        }
        return list;
    }

    /** The row of the request village whose id is the form's idd. */
    static JsonObject byIdd(JsonArray items, String id, Backend.Call call, String missing) {
        JsonObject row = Backend.find(items, id, call.need("idd"));
        if (row == null || !str(row, "village_id").equals(village(call))) {
            throw new Backend.Failure(Backend.REFUSED, missing);
        }
        return row;
    }

    static String village(Backend.Call call) {
        return call.need("village_id");
    }

    static boolean same(JsonObject a, JsonObject b) {
        return str(a, "village_id").equals(str(b, "village_id"));
    }

    static boolean contains(JsonObject row, String field, String text) {
        return text == null || str(row, field).contains(text);
    }

    static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
