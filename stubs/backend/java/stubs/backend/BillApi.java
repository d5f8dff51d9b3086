/*
 * Part of the stub back end (see Backend): each village's unpaid bills and the payments taken at
 * the cashier (cashier bills) with the orders each paid. Both lists page (10 a page) and search;
 * the unpaid list also sums each fee over all the bills that the search keeps.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillApi implements Backend.Module {
    static final int PAGE_SIZE = 10;
    /** A bill's fees, each with the name of its sum in the unpaid list. */
    static final String[][] FEES = {
            {"water_price", "water_money"}, {"electric_price", "electric_money"}, {"gas_price", "gas_money"},
            {"park_price", "park_money"}, {"property_price", "property_money"}, {"cunstom_money", "cunstom_money"}};
    JsonArray unpaid;
    JsonArray payments;

    @Override
    public void register(Backend backend) {
        JsonObject data = backend.seed("bills");
        unpaid = data.getAsJsonArray("unpaid");
        payments = data.getAsJsonArray("payments");

        // Unpaid bills: the search matches the owner's name, phone or room.
        backend.on("H_cashier", "unpaid_list", call -> {
            String village = ParkingApi.village(call);
            String search = call.get("search");
            BigDecimal[] sums = new BigDecimal[FEES.length];
            Arrays.fill(sums, BigDecimal.ZERO);
            JsonArray list = new JsonArray();
            for (JsonElement item : unpaid) {
                JsonObject bill = item.getAsJsonObject();
                if (!ParkingApi.str(bill, "village_id").equals(village) || !(ParkingApi.contains(bill, "name", search)
                        || ParkingApi.contains(bill, "phone", search) || ParkingApi.contains(bill, "room_addrss", search))) {
                    continue;
                }
                JsonObject row = bill.deepCopy();
                BigDecimal total = BigDecimal.ZERO;
                for (int i = 0; i < FEES.length; i++) {
                    BigDecimal fee = money(bill, FEES[i][0]);
                    sums[i] = sums[i].add(fee);
                    total = total.add(fee);
                }
                row.addProperty("total", total.setScale(2).toPlainString());
                list.add(row);
            }
            JsonObject result = Backend.page(list, call.number("page", 1), PAGE_SIZE);
            BigDecimal all = BigDecimal.ZERO;
            for (int i = 0; i < FEES.length; i++) {
                result.addProperty(FEES[i][1], sums[i].setScale(2).toPlainString());
                all = all.add(sums[i]);
            }
            result.addProperty("total_money", all.setScale(2).toPlainString());
            return result;
        });

        // Cashier bills, newest first: the search matches the payer's name or room.
        backend.on("H_cashier", "paid_list", call -> {
            String village = ParkingApi.village(call);
            String search = call.get("search");
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement item : payments) {
                JsonObject payment = item.getAsJsonObject();
                if (ParkingApi.str(payment, "village_id").equals(village)
                        && (ParkingApi.contains(payment, "name", search) || ParkingApi.contains(payment, "address", search))) {
                    JsonObject row = payment.deepCopy();
                    row.remove("orders");
                    row.addProperty("money", ParkingApi.str(payment, "real_money"));
                    list.add(row);
                }
            }
            list.sort((a, b) -> Long.compare(b.get("pay_time").getAsLong(), a.get("pay_time").getAsLong()));
            JsonArray sorted = new JsonArray();
            list.forEach(sorted::add);
            return Backend.page(sorted, call.number("page", 1), PAGE_SIZE);
        });

        // One payment: the sum of its orders, what was really paid, and the orders.
        backend.on("H_cashier", "cashier_order_detail", call -> {
            JsonObject payment = Backend.find(payments, "cashier_id", call.need("cashier_id"));
            if (payment == null || !ParkingApi.str(payment, "village_id").equals(ParkingApi.village(call))) {
                throw new Backend.Failure(Backend.REFUSED, "缴费记录不存在");
            }
            JsonArray orders = new JsonArray();
            BigDecimal due = BigDecimal.ZERO;
            for (JsonElement item : payment.getAsJsonArray("orders")) {
                JsonObject order = item.getAsJsonObject().deepCopy();
                order.add("cashier_id", payment.get("cashier_id"));
                due = due.add(money(order, "money"));
                orders.add(order);
            }
            JsonObject result = new JsonObject();
            result.addProperty("money", due.setScale(2).toPlainString());
            result.add("real_money", payment.get("real_money"));
            result.add("order_list", orders);
            return result;
        });
    }

    static BigDecimal money(JsonObject row, String field) {
        String value = ParkingApi.str(row, field);
        return value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
    }
}
