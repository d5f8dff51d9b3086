/*
 * Part of the stub back end (see Backend): a plain stand-in for the Baidu map web API that
 * ChooseAddressOnMapActivity calls (UrlUtil.baiduApi(), system property community.baidu_url):
 * the geocoder (/geocoder/v2/): an address to its place, or a location ("lat,lng") to the places
 * within 1000 m of it, nearest first (wrapped in the callback the request names, if any). It
 * answers from the cities and places of data/places.json, in the shape of Baidu's replies:
 * status 0 or a non-zero status with its message.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MapApi implements Backend.Module {

    @Override
    public void register(Backend backend) {
        JsonObject data = backend.seed("places");
        final String ak = data.get("ak").getAsString();
        final JsonArray cities = data.getAsJsonArray("cities");
        final JsonArray places = data.getAsJsonArray("places");

        backend.path("/geocoder/v2/", call -> {
            JsonObject refused = checkAk(call, ak);
            if (refused != null) {
                return refused;
            }
            // Baidu's reverse geocoder also puts formatted_address and addressComponent in its
            // result. This stub answers a location with the nearby places alone.
            if (call.get("location") != null) {
                return around(call.get("location"), places, call.get("callback"));
            }
            String address = call.get("address");
            if (address == null || address.trim().isEmpty()) {
                return status(2, "Parameter Invalid");
            }
            address = address.trim();
            JsonObject found = null;
            // Baidu resolves free-form addresses. Here an address is found only if it equals a
            // city name or starts with one, or if it equals a place's name or address.
            for (JsonElement e : cities) {
                String name = e.getAsJsonObject().get("name").getAsString();
                if (address.equalsIgnoreCase(name) || address.toLowerCase().startsWith(name.toLowerCase())) {
                    found = e.getAsJsonObject();
                }
            }
            for (JsonElement e : places) {
                JsonObject place = e.getAsJsonObject();
                if (found == null && (address.equalsIgnoreCase(place.get("name").getAsString())
                        || address.equalsIgnoreCase(place.get("address").getAsString()))) {
                    found = place;
                }
            }
            if (found == null) {
                return status(1, "Internal Service Error:无相关结果");
            }
            JsonObject location = new JsonObject();
            location.add("lng", found.get("lng"));
            location.add("lat", found.get("lat"));
            // Baidu's reply also carries a confidence field, which this stub leaves out.
            JsonObject result = new JsonObject();
            result.add("location", location);
            result.addProperty("precise", found.has("address") ? 1 : 0);
            result.addProperty("level", found.has("address") ? "地产小区" : "城市");
            JsonObject reply = status(0, null);
            reply.add("result", result);
            return reply;
        });
    }

    /** The places around a location, as the reverse geocoder lists them under result.pois. */
    static Object around(String location, JsonArray places, String callback) {
        String[] at = location.split(",");
        if (at.length != 2) {
            return status(2, "Parameter Invalid");
        }
        final double lat = number(at[0]);
        final double lng = number(at[1]);
        List<JsonObject> near = new ArrayList<JsonObject>();
        for (JsonElement e : places) {
            if (metres(lat, lng, e.getAsJsonObject()) <= 1000) {
                near.add(e.getAsJsonObject());
            }
        }
        near.sort(Comparator.comparingDouble(p -> metres(lat, lng, p)));
        JsonArray pois = new JsonArray();
        for (JsonObject place : near) {
            JsonObject point = new JsonObject();
            point.add("x", place.get("lng"));
            point.add("y", place.get("lat"));
            JsonObject poi = new JsonObject();
            poi.add("name", place.get("name"));
            poi.add("addr", place.get("address"));
            poi.add("point", point);
            poi.addProperty("distance", Math.round(metres(lat, lng, place)));
            pois.add(poi);
        }
        JsonObject result = new JsonObject();
        result.add("pois", pois);
        JsonObject reply = status(0, null);
        reply.add("result", result);
        return callback == null ? reply : callback + "(" + reply + ")";
    }

    static JsonObject checkAk(Backend.Call call, String ak) {
        if (call.get("ak") == null || call.get("ak").isEmpty()) {
            return status(101, "AK参数不存在");
        }
        return ak.equals(call.get("ak")) ? null : status(200, "APP不存在，AK有误请检查再重试");
    }

    static JsonObject status(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        if (message != null) {
            reply.addProperty(status == 0 ? "message" : "msg", message);
        }
        return reply;
    }

    static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Metres between a point and a place, over the earth's surface. */
    static double metres(double lat, double lng, JsonObject place) {
        double r = 6371000;
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(place.get("lat").getAsDouble());
        double dp = p2 - p1, dl = Math.toRadians(place.get("lng").getAsDouble() - lng);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }
}
