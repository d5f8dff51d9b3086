/*
 * Part of the stub back end (see Backend): service orders. Each order belongs to the staff member
 * who serves it and has a status (30 waiting for service, 39 started, 40 ended and waiting for the
 * resident's acceptance, 50 done, 60 cancelled), extra charges and helpers; each staff member has
 * an income list (an entry for each order ended, a negative one for each withdrawal) whose sum is
 * the balance. Seeded from stubs/backend/data/orders.json; times there are seconds since 1970.
 *
 * The back end's clock is the system property stubs.now (seconds) when set, else the real time: it
 * dates the income of an order ended and says which day was yesterday for the ranking.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OrderApi implements Backend.Module {
    static final int WAITING = 30, STARTED = 39, ENDED = 40, CANCELLED = 60;
    static final int PAGE_SIZE = 10;

    JsonArray workers;
    JsonArray orders;
    JsonArray money;

    @Override
    public void register(final Backend backend) {
        JsonObject data = backend.seed("orders");
        workers = data.getAsJsonArray("workers");
        orders = data.getAsJsonArray("orders");
        money = data.getAsJsonArray("money");

        backend.on("Ser_index", "order_list", call -> {
            String uid = uid(call);
            String status = call.get("status");
            JsonArray rows = new JsonArray();
            for (JsonElement e : orders) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("staff").getAsString().equals(uid)
                        && (status == null || status.equals(o.get("status").getAsString()))) {
                    rows.add(row(o));
                }
            }
            JsonObject page = Backend.page(rows, call.number("page", 1), PAGE_SIZE);
            JsonObject result = new JsonObject();
            result.add("page", page.get("totalPage"));
            result.add("order", page.get("list"));
            return result;
        });

        backend.on("Ser_index", "order_detail", call -> detail(order(call)));

        backend.on("Ser_index", "order_start", call -> {
            JsonObject o = order(call);
            expect(o, WAITING, "订单已开始或已结束");
            o.addProperty("status", STARTED);
            return new JsonObject();
        });

        backend.on("Ser_index", "order_end", call -> {
            JsonObject o = order(call);
            expect(o, STARTED, "订单还未开始");
            o.addProperty("status", ENDED);
            // Each one who served gets an equal share of the price and of the tip.
            double share = share(o, o.get("total_price").getAsDouble()) + share(o, o.get("tip_pay").getAsDouble());
            for (String worker : servers(o)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("uid", worker);
                entry.addProperty("order_id", o.get("order_id").getAsString());
                entry.addProperty("desc", o.get("goods_title").getAsString());
                entry.addProperty("money", round(share));
                entry.addProperty("add_time", now());
                entry.addProperty("goods_type", 1);
                money.add(entry);
            }
            return new JsonObject();
        });

        backend.on("Order", "order_cancel", call -> {
            JsonObject o = order(call);
            expect(o, WAITING, "订单已开始，不能取消");
            o.addProperty("status", CANCELLED);
            return new JsonObject();
        });

        backend.on("Ser_index", "order_repair", call -> {
            JsonObject o = order(call);
            int status = o.get("status").getAsInt();
            if (status != WAITING && status != STARTED) {
                throw new Backend.Failure(Backend.REFUSED, "订单已结束，不能补付");
            }
            double amount;
            try {
                amount = Double.parseDouble(call.need("tips"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (!(amount > 0)) {
                throw new Backend.Failure(Backend.REFUSED, "补付金额不正确");
            }
            JsonObject extra = new JsonObject();
            extra.addProperty("price", round(amount));
            extra.addProperty("add_time", now());
            o.getAsJsonArray("extras").add(extra);
            o.addProperty("tip_pay", round(o.get("tip_pay").getAsDouble() + amount));
            return new JsonObject();
        });

        backend.on("Ser_index", "order_many", call -> {
            JsonObject o = order(call);
            expect(o, WAITING, "订单已开始，不能再加协助人员");
            if (o.get("alone").getAsInt() != 1) {
                throw new Backend.Failure(Backend.REFUSED, "该服务不支持多人协助");
            }
            int wanted = call.number("order_num", 0);
            if (wanted <= 0) {
                throw new Backend.Failure(Backend.REFUSED, "协助人数不正确");
            }
            List<String> servers = servers(o);
            List<String> free = new ArrayList<String>();
            for (JsonElement w : workers) {
                String uid = w.getAsJsonObject().get("uid").getAsString();
                if (!servers.contains(uid)) {
                    free.add(uid);
                }
            }
            if (free.size() < wanted) {
                throw new Backend.Failure(Backend.REFUSED, "可协助的人员不足");
            }
            for (String uid : free.subList(0, wanted)) {
                o.getAsJsonArray("helpers").add(uid);
            }
            return new JsonObject();
        });

        backend.on("Ser_index", "yesterday_ranking", call -> {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(now() * 1000);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            long today = day.getTimeInMillis() / 1000;
            day.add(Calendar.DAY_OF_MONTH, -1);
            long yesterday = day.getTimeInMillis() / 1000;
            final Map<String, Double> earned = new LinkedHashMap<String, Double>();
            for (JsonElement e : money) {
                JsonObject m = e.getAsJsonObject();
                long time = m.get("add_time").getAsLong();
                if (m.get("goods_type").getAsInt() == 1 && time >= yesterday && time < today) {
                    String uid = m.get("uid").getAsString();
                    Double sum = earned.get(uid);
                    earned.put(uid, (sum == null ? 0 : sum) + m.get("money").getAsDouble());
                }
            }
            List<String> ranked = new ArrayList<String>(earned.keySet());
            ranked.sort((a, b) -> Double.compare(earned.get(b), earned.get(a)));
            JsonArray result = new JsonArray();
            for (String uid : ranked) {
                JsonObject worker = Backend.find(workers, "uid", uid);
                JsonObject rank = new JsonObject();
                rank.add("nickname", worker == null ? null : worker.get("nickname"));
                rank.add("avatar", worker == null ? null : worker.get("avatar"));
                rank.addProperty("money", String.format(Locale.US, "%.2f", earned.get(uid)));
                result.add(rank);
            }
            return result;
        });

        backend.on("Ser_user", "money_list", call -> {
            String uid = uid(call);
            JsonArray rows = new JsonArray();
            // Newest first.
            for (int i = money.size() - 1; i >= 0; i--) {
                JsonObject m = money.get(i).getAsJsonObject();
                if (m.get("uid").getAsString().equals(uid)) {
                    JsonObject row = new JsonObject();
                    row.add("order_id", m.get("order_id"));
                    row.add("desc", m.get("desc"));
                    row.addProperty("money", String.format(Locale.US, "%.2f", m.get("money").getAsDouble()));
                    row.addProperty("add_time", time(m.get("add_time").getAsLong()));
                    row.add("goods_type", m.get("goods_type"));
                    rows.add(row);
                }
            }
            JsonObject page = Backend.page(rows, call.number("page", 1), PAGE_SIZE);
            JsonObject result = new JsonObject();
            result.add("page", page.get("totalPage"));
            result.add("money_list", page.get("list"));
            return result;
        });

        backend.on("Ser_user", "withd", call -> {
            String uid = uid(call);
            double balance = 0;
            for (JsonElement e : money) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("uid").getAsString().equals(uid)) {
                    balance += m.get("money").getAsDouble();
                }
            }
            balance = round(balance);
            if (balance <= 0) {
                throw new Backend.Failure(Backend.REFUSED, "没有可提现的余额");
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("uid", uid);
            entry.addProperty("order_id", "");
            entry.addProperty("desc", "提现");
            entry.addProperty("money", -balance);
            entry.addProperty("add_time", now());
            entry.addProperty("goods_type", 4);
            money.add(entry);
            JsonObject result = new JsonObject();
            result.addProperty("money", balance);
            return result;
        });
    }

    static String uid(Backend.Call call) {
        return call.staff.get("uid").getAsString();
    }

    /** The order of the form's order_id that the caller serves (or helps with); else refused. */
    JsonObject order(Backend.Call call) {
        JsonObject o = Backend.find(orders, "order_id", call.need("order_id"));
        if (o == null || !servers(o).contains(uid(call))) {
            throw new Backend.Failure(Backend.REFUSED, "订单不存在");
        }
        return o;
    }

    static void expect(JsonObject order, int status, String refusal) {
        if (order.get("status").getAsInt() != status) {
            throw new Backend.Failure(Backend.REFUSED, refusal);
        }
    }

    /** The staff member who serves the order, then its helpers. */
    static List<String> servers(JsonObject order) {
        List<String> list = new ArrayList<String>();
        list.add(order.get("staff").getAsString());
        for (JsonElement h : order.getAsJsonArray("helpers")) {
            list.add(h.getAsString());
        }
        return list;
    }

    static double share(JsonObject order, double amount) {
        return round(amount / servers(order).size());
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static long now() {
        String now = System.getProperty("stubs.now");
        return now == null ? System.currentTimeMillis() / 1000 : Long.parseLong(now);
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    /** An order's ser_time_s: empty when the service time is to be agreed ("0"), else that time as text. */
    static String serviceTime(JsonObject order) {
        String time = order.get("ser_time").getAsString();
        return time.equals("0") ? "" : time(Long.parseLong(time));
    }

    /** An order as a row of the list. */
    static JsonObject row(JsonObject o) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"order_id", "status", "goods_title", "address", "ser_time", "tip_pay", "remarks"}) {
            row.add(field, o.get(field));
        }
        row.addProperty("ser_time_s", serviceTime(o));
        return row;
    }

    /** An order with its items, address, service and helpers, as the detail screen reads it. */
    JsonObject detail(JsonObject o) {
        JsonObject order = new JsonObject();
        for (String field : new String[]{"order_id", "goods_id", "calcu", "status", "num", "total_price", "tip_pay",
                "ser_time", "address", "goods_title", "unit", "score_deducte", "price"}) {
            order.add(field, o.get(field));
        }
        JsonObject address = o.getAsJsonObject("address");
        order.add("address_id", address.get("address_id"));
        order.add("lat", address.get("lat"));
        order.add("lng", address.get("lng"));
        double extras = 0;
        for (JsonElement x : o.getAsJsonArray("extras")) {
            extras += x.getAsJsonObject().get("price").getAsDouble();
        }
        order.addProperty("repair_price", String.format(Locale.US, "%.2f", extras));
        order.addProperty("ser_time_s", serviceTime(o));
        order.addProperty("average", String.format(Locale.US, "%.2f", share(o, o.get("total_price").getAsDouble())));
        order.addProperty("average_tip", String.format(Locale.US, "%.2f", share(o, o.get("tip_pay").getAsDouble())));

        JsonObject goods = new JsonObject();
        goods.add("alone", o.get("alone"));
        JsonArray helpers = new JsonArray();
        for (JsonElement h : o.getAsJsonArray("helpers")) {
            JsonObject worker = Backend.find(workers, "uid", h.getAsString());
            JsonObject helper = new JsonObject();
            helper.add("nickname", worker.get("nickname"));
            helper.add("phone", worker.get("phone"));
            helpers.add(helper);
        }
        JsonObject result = new JsonObject();
        result.add("order", order);
        result.add("detailed_d", o.get("detailed"));
        result.add("address", address);
        result.add("goods", goods);
        result.add("ser_order_ser", helpers);
        return result;
    }
}
