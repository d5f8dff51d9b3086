package dorreto.community.wkbno2o;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
        Backend.Call call = new Backend.Call();
        call.form.put("c", "H_login");
        call.form.put("a", "login");
        call.form.put("account", account);
        call.form.put("pwd", pwd);
        call.form.put("village_id", villageId);
        JsonObject reply = JsonParser.parseString(backend.answer("/Appapi.php", call)).getAsJsonObject();
        SQApp.ticket = reply.getAsJsonObject("result").get("ticket").getAsString();
        SQApp.village_id = villageId;
        SQApp.permissionsList.clear();
        for (JsonElement power : backend.tickets.get(SQApp.ticket).getAsJsonArray("power")) {
            SQApp.permissionsList.add(power.getAsInt());
        }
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
