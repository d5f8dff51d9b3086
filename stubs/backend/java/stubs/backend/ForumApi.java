/*
 * Part of the stub back end (see Backend): the residents' comments on the village news and their
 * complaints, each with its read state (House_news: reply, read_reply, delete_reply, suggess,
 * suggess_read, delete_suggess). Both list newest first, PAGE_SIZE a page.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ForumApi implements Backend.Module {
    static final int PAGE_SIZE = 10;
    JsonArray news;
    JsonArray replies;
    JsonArray suggestions;

    @Override
    public void register(final Backend backend) {
        JsonObject data = backend.seed("forum");
        news = data.getAsJsonArray("news");
        replies = data.getAsJsonArray("replies");
        suggestions = data.getAsJsonArray("suggestions");

        backend.on("House_news", "reply", call -> {
            String village = PhoneApi.village(call);
            JsonArray list = new JsonArray();
            for (JsonObject reply : PhoneApi.sorted(replies, "village_id", village, "add_time", "pigcms_id")) {
                JsonObject row = reply.deepCopy();
                JsonObject about = Backend.find(news, "news_id", reply.get("news_id").getAsString());
                row.add("title", about.get("title"));
                row.add("cat_name", about.get("cat_name"));
                list.add(row);
            }
            return page(list, call, "reply_list");
        });

        backend.on("House_news", "read_reply", call -> {
            reply(call, PhoneApi.village(call)).addProperty("is_read", 1);
            return new JsonObject();
        });

        backend.on("House_news", "delete_reply", call -> {
            replies.remove(reply(call, PhoneApi.village(call)));
            return new JsonObject();
        });

        backend.on("House_news", "suggess", call -> {
            String village = PhoneApi.village(call);
            JsonArray list = new JsonArray();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (JsonObject suggestion : PhoneApi.sorted(suggestions, "village_id", village, "time", "pid")) {
                JsonObject row = suggestion.deepCopy();
                row.addProperty("time_s", format.format(new Date(suggestion.get("time").getAsLong() * 1000)));
                list.add(row);
            }
            return page(list, call, "repair_list");
        });

        backend.on("House_news", "suggess_read", call -> {
            suggestion(call, PhoneApi.village(call)).addProperty("is_read", 1);
            return new JsonObject();
        });

        backend.on("House_news", "delete_suggess", call -> {
            suggestions.remove(suggestion(call, PhoneApi.village(call)));
            return new JsonObject();
        });
    }

    /** The requested page of list under the key the app reads, with the page count. */
    private static JsonObject page(JsonArray list, Backend.Call call, String key) {
        JsonObject result = Backend.page(list, call.number("page", 1), PAGE_SIZE);
        result.add(key, result.remove("list"));
        return result;
    }

    /** The comment of pigcms_id, which must be of the village. */
    private JsonObject reply(Backend.Call call, String village) {
        JsonObject reply = Backend.find(replies, "pigcms_id", call.need("pigcms_id"));
        if (reply == null || !reply.get("village_id").getAsString().equals(village)) {
            throw new Backend.Failure(Backend.REFUSED, "该评论不存在");
        }
        return reply;
    }

    private JsonObject suggestion(Backend.Call call, String village) {
        JsonObject suggestion = Backend.find(suggestions, "pid", call.need("pid"));
        if (suggestion == null || !suggestion.get("village_id").getAsString().equals(village)) {
            throw new Backend.Failure(Backend.REFUSED, "该投诉不存在");
        }
        return suggestion;
    }
}
