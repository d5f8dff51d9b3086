/*
 * Part of the stub back end (see Backend): the home page (H_index index), whose menus and bottom
 * tabs follow the logged-in staff member's permissions and which offers the newest app version,
 * and the download of that version's package.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class HomeApi implements Backend.Module {
    JsonObject menus;
    JsonObject footer;
    JsonObject version;

    @Override
    public void register(final Backend backend) {
        JsonObject data = backend.seed("home");
        menus = data.getAsJsonObject("menus");
        footer = data.getAsJsonObject("footer");
        version = data.getAsJsonObject("version");

        backend.on("H_index", "index", call -> {
            PeopleApi.village(call);
            JsonArray power = call.staff.getAsJsonArray("power");
            JsonObject granted = new JsonObject();
            for (Map.Entry<String, JsonElement> section : menus.entrySet()) {
                granted.add(section.getKey(), grant(section.getValue().getAsJsonObject(), power));
            }
            granted.add("footer", grant(footer, power));
            JsonObject result = new JsonObject();
            result.add("power", power);
            result.add("menus", granted);
            result.addProperty("village_manerge_android_vcode", version.get("vcode").getAsInt());
            result.addProperty("village_manerge_android_v", version.get("v").getAsString());
            result.addProperty("village_manerge_android_vdesc", version.get("vdesc").getAsString());
            result.addProperty("village_manerge_android_url", backend.url() + "/download/" + version.get("file").getAsString());
            return result;
        });

        // The package of the offered version: its name and version, padded to its size.
        backend.path("/download/" + version.get("file").getAsString(), call -> {
            StringBuilder file = new StringBuilder("stand-in package " + version.get("file").getAsString()
                    + " version " + version.get("v").getAsString() + " (" + version.get("vcode").getAsInt() + ") ");
            while (file.length() < version.get("size").getAsInt()) {
                file.append('.');
            }
            return file.toString();
        });
    }

    /** A section of the page: each entry shown when the staff member holds one of its permissions, and the section when one entry is. */
    static JsonObject grant(JsonObject entries, JsonArray power) {
        JsonObject child = new JsonObject();
        boolean any = false;
        for (Map.Entry<String, JsonElement> entry : entries.entrySet()) {
            boolean shown = false;
            for (JsonElement id : entry.getValue().getAsJsonArray()) {
                shown |= power.contains(id);
            }
            child.addProperty(entry.getKey(), shown);
            any |= shown;
        }
        JsonObject section = new JsonObject();
        section.addProperty("is_show", any);
        section.add("child", child);
        return section;
    }
}
