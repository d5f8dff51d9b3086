/*
 * Part of the stub back end (see Backend): the cashier. The residents' rooms (PeopleApi) that have
 * an owner, the room's payment standards (charged by cycles) and the village's property-fee
 * periods, the items a room owes (dues without an order, and unpaid orders), the pay types, and
 * the payments ("cashier orders") with the orders each one paid. Collecting a payment marks its
 * orders paid and puts it in the room's history and the village's cashier bills; what rooms still
 * owe makes the unpaid bills. The online pay gateway is not rebuilt: a scan payment gets its QR
 * code and stays unpaid.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

public class CashierApi implements Backend.Module {
    static final int PAGE_SIZE = 10;
    /** The unpaid bills' fees: an item's type, its field in a bill, its sum; other types are custom. */
    static final String[][] FEES = {{"water", "water_price", "water_money"}, {"electric", "electric_price", "electric_money"},
            {"gas", "gas_price", "gas_money"}, {"park", "park_price", "park_money"},
            {"property", "property_price", "property_money"}, {"custom", "cunstom_money", "cunstom_money"}};

    private final PeopleApi people;
    /** The communities' settings (SetUpApi): a village's name and its property price. */
    private final SetUpApi setUp;
    JsonArray payTypes;
    JsonArray propertyList;
    JsonArray orders;
    JsonArray cashiers;

    CashierApi(PeopleApi people, SetUpApi setUp) {
        this.people = people;
        this.setUp = setUp;
    }

    @Override
    public void register(final Backend backend) {
        JsonObject data = backend.seed("cashier");
        payTypes = data.getAsJsonArray("pay_types");
        propertyList = data.getAsJsonArray("property_list");
        orders = data.getAsJsonArray("orders");
        cashiers = data.getAsJsonArray("cashiers");

        backend.on("H_function", "pay_type_list", call -> {
            PeopleApi.village(call);
            return payTypes;
        });

        // Rooms whose address, room, owner, phone or property number holds find_value.
        backend.on("H_user", "user_list", call -> {
            String village = PeopleApi.village(call);
            String find = call.get("find_value") == null ? "" : call.get("find_value").trim();
            JsonArray found = new JsonArray();
            for (JsonElement e : people.rooms) {
                JsonObject room = e.getAsJsonObject();
                if (!room.has("owner") || !village.equals(text(room, "village_id"))) {
                    continue;
                }
                JsonObject model = roomModel(room);
                for (String field : new String[]{"address", "room_addrss", "name", "phone", "usernum"}) {
                    if (text(model, field).contains(find)) {
                        found.add(model);
                        break;
                    }
                }
            }
            return Backend.page(found, call.number("page", 1), PAGE_SIZE).getAsJsonArray("list");
        });

        backend.on("H_cashier", "proerty_list", call -> {
            String village = PeopleApi.village(call);
            JsonArray list = new JsonArray();
            for (JsonElement e : propertyList) {
                if (village.equals(text(e.getAsJsonObject(), "village_id"))) {
                    list.add(e);
                }
            }
            return list;
        });

        backend.on("H_cashier", "owner_order_add", call -> {
            JsonObject room = room(call, "usernum", call.need("usernum"));
            String type = call.need("type");
            JsonObject order = new JsonObject();
            BigDecimal money;
            if ("property".equals(type)) {
                JsonObject option = Backend.find(propertyList, "id", call.need("property_id"));
                if (option == null || !text(room, "village_id").equals(text(option, "village_id"))) {
                    throw new Backend.Failure(Backend.REFUSED, "请选择缴费周期");
                }
                int months = option.get("property_month_num").getAsInt();
                int presented = option.get("presented_property_month_num").getAsInt();
                // The fee a month is the room's area times its price a square metre (else the village's).
                JsonElement price = room.has("property_price") ? room.get("property_price")
                        : setUp.villages.getAsJsonObject(text(room, "village_id")).get("property_price");
                money = room.get("housesize").getAsBigDecimal().multiply(price.getAsBigDecimal())
                        .multiply(BigDecimal.valueOf(months));
                order.addProperty("name", "物业费" + months + "个月" + (presented > 0 ? "(赠送" + presented + "个月)" : ""));
            } else if ("custom".equals(type)) {
                money = amount(call.need("custom_price"));
                order.addProperty("name", call.need("custom_remark"));
            } else if ("custom_payment".equals(type)) {
                JsonObject bind = Backend.find(list(room, "payment_list"), "bind_id", call.need("payment_bind_id"));
                if (bind == null) {
                    throw new Backend.Failure(Backend.REFUSED, "收费标准不存在");
                }
                int cycles = (int) Double.parseDouble(call.need("payment_paid_cycle"));
                int max = bind.get("max_cycle").getAsInt();
                if (cycles <= 0 || cycles > max) {
                    throw new Backend.Failure(Backend.REFUSED, "缴费周期不能为超过" + max + "期");
                }
                // pay_type 1 is a fixed amount a cycle; any other charges the metered value too.
                money = bind.get("pay_money").getAsBigDecimal().multiply(BigDecimal.valueOf(cycles));
                if (bind.get("pay_type").getAsInt() != 1) {
                    money = money.multiply(bind.get("metering_mode_val").getAsBigDecimal());
                }
                order.addProperty("name", text(bind, "payment_name"));
                order.add("bind_id", bind.get("bind_id"));
                order.addProperty("cycles", cycles);
            } else {
                throw new Backend.Failure(Backend.REFUSED, "缴费类型错误");
            }
            order.addProperty("order_id", backend.nextId());
            order.add("pigcms_id", room.get("pigcms_id"));
            order.addProperty("type", type);
            order.addProperty("money", money.setScale(2, RoundingMode.HALF_UP));
            order.addProperty("time", now());
            order.addProperty("remarks", call.get("remarks") == null ? "" : call.get("remarks"));
            order.addProperty("paid", false);
            orders.add(order);
            JsonObject result = new JsonObject();
            result.add("order_id", order.get("order_id"));
            return result;
        });

        // What a room owes: its dues (pay_list, by type) and its unpaid orders (pay_list_order).
        backend.on("H_cashier", "personal_order", call -> {
            JsonObject room = room(call, "pigcms_id", call.need("pigcms_id"));
            JsonArray payList = new JsonArray();
            for (JsonElement e : list(room, "dues")) {
                payList.add(item(e.getAsJsonObject(), false));
            }
            JsonArray orderList = new JsonArray();
            for (JsonObject order : unpaidOrders(room)) {
                orderList.add(item(order, true));
            }
            JsonObject result = new JsonObject();
            result.add("user_info", roomModel(room));
            result.add("pay_list", payList);
            result.add("pay_list_order", orderList);
            return result;
        });

        backend.on("H_cashier", "order_del", call -> {
            String village = PeopleApi.village(call);
            JsonObject order = Backend.find(orders, "order_id", call.need("order_id"));
            if (order == null || order.get("paid").getAsBoolean()
                    || !village.equals(text(roomById(text(order, "pigcms_id")), "village_id"))) {
                throw new Backend.Failure(Backend.REFUSED, "订单不存在或已支付");
            }
            orders.remove(order);
            return new JsonObject();
        });

        // Collects the items of orderids ("type," for a due, "type|order_id," for an order).
        backend.on("H_cashier", "do_cashier", call -> {
            JsonObject room = room(call, "pigcms_id", call.need("pigcms_id"));
            JsonObject cashier = new JsonObject();
            cashier.addProperty("cashier_id", backend.nextId());
            cashier.add("pigcms_id", room.get("pigcms_id"));
            JsonArray paid = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            StringBuilder remarks = new StringBuilder();
            for (String id : call.need("orderids").split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                String[] parts = id.trim().split("\\|");
                JsonObject item = parts.length > 1 ? Backend.find(unpaid(room), "order_id", parts[1])
                        : Backend.find(list(room, "dues"), "type", parts[0]);
                if (item == null) {
                    throw new Backend.Failure(Backend.REFUSED, "订单不存在或已支付");
                }
                JsonObject line = new JsonObject();
                line.addProperty("order_id", parts.length > 1 ? parts[1] : "");
                line.add("cashier_id", cashier.get("cashier_id"));
                line.add("order_name", item.get("name"));
                line.add("money", item.get("money"));
                line.addProperty("type", parts[0]);
                paid.add(line);
                total = total.add(item.get("money").getAsBigDecimal());
                if (!text(item, "remarks").isEmpty()) {
                    remarks.append(remarks.length() == 0 ? "" : "；").append(text(item, "remarks"));
                }
            }
            if (paid.size() == 0) {
                throw new Backend.Failure(Backend.REFUSED, "请选择缴费项目");
            }
            BigDecimal real = amount(call.need("real_money"));
            if (real.compareTo(total) > 0) {
                throw new Backend.Failure(Backend.REFUSED, "实缴金额不能大于应缴金额");
            }
            boolean online = "1".equals(call.get("is_online"));
            JsonObject payType = online ? null : Backend.find(payTypes, "id", call.need("pay_type"));
            if (!online && payType == null) {
                throw new Backend.Failure(Backend.REFUSED, "请选择支付方式");
            }
            cashier.addProperty("money", total);
            cashier.addProperty("real_money", real);
            cashier.addProperty("pay_type_name", online ? "扫码支付" : text(payType, "name"));
            cashier.addProperty("remarks", remarks.toString());
            cashier.add("orders", paid);
            JsonObject result = new JsonObject();
            result.add("cashier_id", cashier.get("cashier_id"));
            if (online) {
                // The owner pays by scanning through an online pay gateway, which is not rebuilt
                // here: the payment stays unpaid.
                cashier.addProperty("paid", false);
                cashiers.add(cashier);
                result.addProperty("src", qrCode(backend.url() + "/appapi.php?g=Appapi&c=H_cashier&a=scan_pay&cashier_id="
                        + text(cashier, "cashier_id"), text(cashier, "cashier_id")));
            } else {
                cashiers.add(cashier);
                pay(cashier);
                result.addProperty("src", "");
            }
            return result;
        });

        backend.on("H_cashier", "personal_history_order", call -> {
            JsonObject room = room(call, "pigcms_id", call.need("pigcms_id"));
            JsonArray list = new JsonArray();
            for (int i = cashiers.size() - 1; i >= 0; i--) {
                JsonObject cashier = cashiers.get(i).getAsJsonObject();
                if (text(cashier, "pigcms_id").equals(text(room, "pigcms_id")) && cashier.get("paid").getAsBoolean()) {
                    list.add(payment(cashier));
                }
            }
            JsonObject result = new JsonObject();
            result.add("paid_list", Backend.page(list, call.number("page", 1), PAGE_SIZE));
            return result;
        });

        backend.on("H_cashier", "cashier_order_detail", call -> {
            String village = PeopleApi.village(call);
            JsonObject cashier = Backend.find(cashiers, "cashier_id", call.need("cashier_id"));
            if (cashier == null || !cashier.get("paid").getAsBoolean()
                    || !village.equals(text(roomById(text(cashier, "pigcms_id")), "village_id"))) {
                throw new Backend.Failure(Backend.REFUSED, "缴费记录不存在");
            }
            JsonObject result = payment(cashier);
            result.addProperty("money", money(cashier.get("money").getAsBigDecimal()));
            result.addProperty("real_money", money(cashier.get("real_money").getAsBigDecimal()));
            result.add("order_list", cashier.get("orders"));
            return result;
        });

        // The village's unpaid bills: each room that owes something (dues and unpaid orders), what
        // it owes summed by fee (FEES), 10 a page; each fee is summed over all the rooms the search
        // (name, phone, room) keeps.
        backend.on("H_cashier", "unpaid_list", call -> {
            String village = PeopleApi.village(call);
            String search = call.get("search") == null ? "" : call.get("search");
            BigDecimal[] sums = zeros();
            JsonArray list = new JsonArray();
            for (JsonElement e : people.rooms) {
                JsonObject room = e.getAsJsonObject();
                if (!room.has("owner") || !village.equals(text(room, "village_id"))) {
                    continue;
                }
                List<JsonObject> owed = unpaidOrders(room);
                list(room, "dues").forEach(due -> owed.add(due.getAsJsonObject()));
                JsonObject row = roomModel(room);
                if (owed.isEmpty() || !(text(row, "name").contains(search)
                        || text(row, "phone").contains(search) || text(row, "room_addrss").contains(search))) {
                    continue;
                }
                BigDecimal[] fees = zeros();
                for (JsonObject item : owed) {
                    int fee = 0;
                    while (fee < FEES.length - 1 && !FEES[fee][0].equals(text(item, "type"))) {
                        fee++;
                    }
                    fees[fee] = fees[fee].add(item.get("money").getAsBigDecimal());
                }
                BigDecimal total = BigDecimal.ZERO;
                for (int i = 0; i < FEES.length; i++) {
                    row.addProperty(FEES[i][1], money(fees[i]));
                    sums[i] = sums[i].add(fees[i]);
                    total = total.add(fees[i]);
                }
                row.addProperty("total", money(total));
                list.add(row);
            }
            JsonObject result = Backend.page(list, call.number("page", 1), PAGE_SIZE);
            BigDecimal all = BigDecimal.ZERO;
            for (int i = 0; i < FEES.length; i++) {
                result.addProperty(FEES[i][2], money(sums[i]));
                all = all.add(sums[i]);
            }
            result.addProperty("total_money", money(all));
            return result;
        });

        // The village's cashier bills: the payments collected, newest first, 10 a page; the search
        // matches the payer's name or address.
        backend.on("H_cashier", "paid_list", call -> {
            String village = PeopleApi.village(call);
            String search = call.get("search") == null ? "" : call.get("search");
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement e : cashiers) {
                JsonObject cashier = e.getAsJsonObject();
                JsonObject room = roomById(text(cashier, "pigcms_id"));
                JsonObject payer = roomModel(room);
                if (cashier.get("paid").getAsBoolean() && village.equals(text(room, "village_id"))
                        && (text(payer, "name").contains(search) || text(payer, "address").contains(search))) {
                    JsonObject row = new JsonObject();
                    row.add("cashier_id", cashier.get("cashier_id"));
                    row.add("name", payer.get("name"));
                    row.add("address", payer.get("address"));
                    row.addProperty("money", money(cashier.get("real_money").getAsBigDecimal()));
                    row.add("pay_type_name", cashier.get("pay_type_name"));
                    row.add("pay_time", cashier.get("pay_time"));
                    list.add(row);
                }
            }
            list.sort((a, b) -> Long.compare(b.get("pay_time").getAsLong(), a.get("pay_time").getAsLong()));
            JsonArray sorted = new JsonArray();
            list.forEach(sorted::add);
            return Backend.page(sorted, call.number("page", 1), PAGE_SIZE);
        });

        new DepositApi(this).register(backend);
    }

    /** A room of the request's village, with an owner, whose field has the value. */
    JsonObject room(Backend.Call call, String field, String value) {
        String village = PeopleApi.village(call);
        JsonObject room = Backend.find(people.rooms, field, value);
        if (room == null || !room.has("owner") || !village.equals(text(room, "village_id"))) {
            throw new Backend.Failure(Backend.REFUSED, "房间不存在");
        }
        return room;
    }

    JsonObject roomById(String pigcmsId) {
        return Backend.find(people.rooms, "pigcms_id", pigcmsId);
    }

    /**
     * A room as the room search shows it (the app's RoomModel): its owner (none once the owner
     * has left), its unit and room number, and the address that puts the village's name before them.
     */
    JsonObject roomModel(JsonObject room) {
        JsonObject floor = Backend.find(people.floors, "floor_id", text(room, "floor_id"));
        JsonObject owner = room.has("owner") ? room.getAsJsonObject("owner") : new JsonObject();
        JsonObject model = new JsonObject();
        model.add("pigcms_id", room.get("pigcms_id"));
        model.add("usernum", room.get("usernum"));
        model.add("name", owner.get("name"));
        model.add("phone", owner.get("phone"));
        model.addProperty("room_addrss", text(floor, "floor_name") + text(floor, "floor_layer") + text(room, "room"));
        model.addProperty("address", text(setUp.villages.getAsJsonObject(text(room, "village_id")), "village_name")
                + " " + text(model, "room_addrss"));
        return model;
    }

    /** The room's list of that field (dues, payment_list); a room that has none yet gets an empty one. */
    static JsonArray list(JsonObject room, String field) {
        if (!room.has(field)) {
            room.add(field, new JsonArray());
        }
        return room.getAsJsonArray(field);
    }

    JsonArray unpaid(JsonObject room) {
        JsonArray list = new JsonArray();
        for (JsonObject order : unpaidOrders(room)) {
            list.add(order);
        }
        return list;
    }

    List<JsonObject> unpaidOrders(JsonObject room) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : orders) {
            JsonObject order = e.getAsJsonObject();
            if (text(order, "pigcms_id").equals(text(room, "pigcms_id")) && !order.get("paid").getAsBoolean()) {
                list.add(order);
            }
        }
        return list;
    }

    static JsonObject item(JsonObject source, boolean withOrder) {
        JsonObject item = new JsonObject();
        if (withOrder) {
            item.add("order_id", source.get("order_id"));
        }
        item.add("type", source.get("type"));
        item.add("name", source.get("name"));
        item.add("money", source.get("money"));
        item.addProperty("time", date("yyyy-MM-dd", source.get("time").getAsLong()));
        return item;
    }

    /** Marks a payment's orders paid, takes its dues off the room, adds the standards' cycles. */
    void pay(JsonObject cashier) {
        JsonObject room = roomById(text(cashier, "pigcms_id"));
        for (JsonElement e : cashier.getAsJsonArray("orders")) {
            JsonObject line = e.getAsJsonObject();
            if (text(line, "order_id").isEmpty()) {
                list(room, "dues").remove(Backend.find(list(room, "dues"), "type", text(line, "type")));
                continue;
            }
            JsonObject order = Backend.find(orders, "order_id", text(line, "order_id"));
            order.addProperty("paid", true);
            if (order.has("bind_id")) {
                JsonObject bind = Backend.find(list(room, "payment_list"), "bind_id", text(order, "bind_id"));
                bind.addProperty("paid_cycle", bind.get("paid_cycle").getAsInt() + order.get("cycles").getAsInt());
                bind.addProperty("max_cycle", bind.get("max_cycle").getAsInt() - order.get("cycles").getAsInt());
            }
        }
        cashier.addProperty("paid", true);
        cashier.addProperty("pay_time", now());
    }

    /** A payment as the history shows it (the app's LSModel). */
    static JsonObject payment(JsonObject cashier) {
        JsonObject model = new JsonObject();
        model.add("cashier_id", cashier.get("cashier_id"));
        model.add("money", cashier.get("real_money"));
        model.add("pay_type_name", cashier.get("pay_type_name"));
        model.addProperty("pay_time", date("yyyy-MM-dd HH:mm:ss", cashier.get("pay_time").getAsLong()));
        model.add("remarks", cashier.get("remarks"));
        return model;
    }

    /** A QR code of the text as a PNG file; its file address is what the app shows. */
    static String qrCode(String text, String name) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            File file = File.createTempFile("pay-" + name + "-", ".png");
            file.deleteOnExit();
            ImageIO.write(image, "png", file);
            return file.toURI().toString().replace("file:/", "file:///");
        } catch (Exception e) {
            throw new Backend.Failure(Backend.REFUSED, "二维码生成失败");
        }
    }

    static BigDecimal[] zeros() {
        BigDecimal[] sums = new BigDecimal[FEES.length];
        Arrays.fill(sums, BigDecimal.ZERO);
        return sums;
    }

    /** An amount with two decimals, as the bill lists and the payment detail show it. */
    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A positive amount of money, else refused. */
    static BigDecimal amount(String text) {
        try {
            BigDecimal money = new BigDecimal(text.trim());
            if (money.signum() > 0) {
                return money;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Backend.Failure(Backend.REFUSED, "请输入正确的金额");
    }

    static String text(JsonObject object, String field) {
        JsonElement value = object == null ? null : object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Now, in seconds since 1970 (how times are stored). */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String date(String pattern, long seconds) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }
}
