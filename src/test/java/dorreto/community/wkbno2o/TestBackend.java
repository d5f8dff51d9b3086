package dorreto.community.wkbno2o;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubs.backend.Backend;

/**
 * The stub back end for tests: started once on a free port of 127.0.0.1 (the app's
 * community.root_url points at it), its state reset from the data files by each start().
 */
public final class TestBackend {
    public static Backend backend;

    public static Backend start() throws Exception {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("community.root_url", backend.url());
        }
        backend.reset();
        SQApp.ticket = null;
        SQApp.village_id = "";
        return backend;
    }

    /**
     * Logs a seeded staff member in on the back end (see stubs/backend/data/accounts.json) and
     * keeps the ticket, the village and the staff member's permissions in SQApp, as the login and
     * home screens do.
     */
    public static void login(String account, String pwd, String villageId) {
        JsonObject reply = ask("H_login", "login", "account", account, "pwd", pwd, "village_id", villageId);
        SQApp.ticket = reply.getAsJsonObject("result").get("ticket").getAsString();
        SQApp.village_id = villageId;
        SQApp.permissionsList.clear();
        for (JsonElement power : backend.tickets.get(SQApp.ticket).getAsJsonArray("power")) {
            SQApp.permissionsList.add(power.getAsInt());
        }
    }

    /** The back end's reply to a request of c and a with the fields given as name, value pairs. */
    public static JsonObject ask(String c, String a, String... fields) {
        Backend.Call call = new Backend.Call();
        call.form.put("c", c);
        call.form.put("a", a);
        for (int i = 0; i < fields.length; i += 2) {
            call.form.put(fields[i], fields[i + 1]);
        }
        return JsonParser.parseString(backend.answer("/appapi.php", call)).getAsJsonObject();
    }

    /** The same, for the logged-in staff member: SQApp's ticket and village go before the fields. */
    public static JsonObject askAsStaff(String c, String a, String... fields) {
        String[] all = Arrays.copyOf(new String[]{"ticket", SQApp.ticket, "village_id", SQApp.village_id}, 4 + fields.length);
        System.arraycopy(fields, 0, all, 4, fields.length);
        return ask(c, a, all);
    }

    /** Waits (2 s at most) until the back end has had no request to answer for 200 ms. */
    public static void quiet() throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        long calm = System.currentTimeMillis();
        while (backend != null && System.currentTimeMillis() < end && System.currentTimeMillis() - calm < 200) {
            if (backend.busy.get() > 0) {
                calm = System.currentTimeMillis();
            }
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds; requests answer on real threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }
}
