/*
 * Part of the stub back end (see Backend): the entries of the about list (Appintro/index), each a
 * title and the address of its page. The pages are kept in the data file as HTML and handed out
 * as data: addresses, so the app's web view shows them without reaching any other host.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class AboutApi implements Backend.Module {
    JsonArray entries;

    @Override
    public void register(final Backend backend) {
        entries = backend.seed("about").getAsJsonArray("entries");

        backend.open("Appintro", "index", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement entry : entries) {
                JsonObject e = entry.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("title", e.get("title"));
                row.addProperty("url", "data:text/html;charset=utf-8;base64," + Base64.getEncoder().encodeToString(
                        ("<html><body>" + e.get("html").getAsString() + "</body></html>").getBytes(StandardCharsets.UTF_8)));
                list.add(row);
            }
            return list;
        });
    }
}
