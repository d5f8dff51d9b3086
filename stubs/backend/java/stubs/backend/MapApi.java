/*
 * Part of the stub back end (see Backend): a plain stand-in for the Baidu map web API that
 * ChooseAddressOnMapActivity calls (UrlUtil.baiduApi(), system property community.baidu_url):
 * the geocoder (/geocoder/v2/, an address to its place) and the place search (/place/v2/search,
 * places near a point whose name or kind matches the query, nearest first). It answers from the
 * cities and places of data/places.json, in the shape of Baidu's replies: status 0 (and message
 * "ok" for a search) or a non-zero status with its message.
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
            String address = call.get("address");
            if (address == null || address.trim().isEmpty()) {
                return status(2, "Parameter Invalid");
            }
            address = address.trim();
            JsonObject found = null;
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
            JsonObject result = new JsonObject();
            result.add("location", location);
            result.addProperty("precise", found.has("address") ? 1 : 0);
            result.addProperty("level", found.has("address") ? "地产小区" : "城市");
            JsonObject reply = status(0, null);
            reply.add("result", result);
            return reply;
        });

        backend.path("/place/v2/search", call -> {
            JsonObject refused = checkAk(call, ak);
            if (refused != null) {
                return refused;
            }
            String query = call.get("query");
            String[] at = call.get("location") == null ? new String[0] : call.get("location").split(",");
            if (query == null || query.trim().isEmpty() || at.length != 2) {
                return status(2, "Parameter Invalid");
            }
            final double lat = number(at[0]);
            final double lng = number(at[1]);
            double radius = number(call.get("radius") == null ? "1000" : call.get("radius"));
            String q = query.trim().toLowerCase();
            List<JsonObject> near = new ArrayList<JsonObject>();
            for (JsonElement e : places) {
                JsonObject place = e.getAsJsonObject();
                String name = place.get("name").getAsString().toLowerCase();
                boolean matches = name.contains(q) || q.contains(name)
                        || q.contains(place.get("tag").getAsString().toLowerCase());
                if (matches && metres(lat, lng, place) <= radius) {
                    near.add(place);
                }
            }
            near.sort(Comparator.comparingDouble(p -> metres(lat, lng, p)));
            JsonArray results = new JsonArray();
            for (JsonObject place : near) {
                JsonObject location = new JsonObject();
                location.add("lat", place.get("lat"));
                location.add("lng", place.get("lng"));
                JsonObject item = new JsonObject();
                item.add("name", place.get("name"));
                item.add("location", location);
                item.add("address", place.get("address"));
                item.addProperty("detail", 1);
                results.add(item);
            }
            JsonObject reply = status(0, "ok");
            reply.addProperty("total", results.size());
            reply.add("results", results);
            return reply;
        });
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
