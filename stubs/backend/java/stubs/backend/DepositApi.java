/*
 * Part of the stub back end (see Backend): deposits taken for a room, their refunds, detail and
 * deletion. A refund lowers the balance a deposit can still refund; a deposit with a balance
 * lists as paid and not refunded (is_refund=1), one with nothing left as refunded (is_refund=2).
 * The time filter selects by the day a deposit was paid. Rooms and pay types are the cashier's
 * (CashierApi).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DepositApi implements Backend.Module {
    private final CashierApi cashier;
    JsonArray deposits;

    DepositApi(CashierApi cashier) {
        this.cashier = cashier;
    }

    @Override
    public void register(final Backend backend) {
        deposits = backend.seed("deposits").getAsJsonArray("deposits");

        backend.on("H_function", "deposit_add", call -> {
            String village = PeopleApi.village(call);
            JsonObject room = cashier.roomById(call.need("pigcms_id"));
            if (room == null || !room.has("owner") || !village.equals(CashierApi.text(room, "village_id"))) {
                throw new Backend.Failure(Backend.REFUSED, "请选择房间！");
            }
            JsonObject model = cashier.roomModel(room);
            JsonObject payType = Backend.find(cashier.payTypes, "id", call.need("pay_type"));
            if (payType == null) {
                throw new Backend.Failure(Backend.REFUSED, "请选择支付方式！");
            }
            BigDecimal payment = CashierApi.amount(call.need("payment_money"));
            BigDecimal actual = CashierApi.amount(call.need("actual_money"));
            JsonObject deposit = new JsonObject();
            deposit.addProperty("idd", backend.nextId());
            deposit.add("deposit_id", deposit.get("idd"));
            deposit.addProperty("village_id", village);
            deposit.add("pigcms_id", room.get("pigcms_id"));
            deposit.add("room_num", model.get("room_addrss"));
            deposit.add("name", model.get("name"));
            deposit.add("address", model.get("address"));
            deposit.addProperty("deposit_name", call.need("deposit_name"));
            deposit.addProperty("deposit_note", call.get("deposit_note") == null ? "" : call.get("deposit_note"));
            deposit.addProperty("payment_money", payment);
            deposit.addProperty("actual_money", actual);
            deposit.addProperty("deposit_balance", actual);
            deposit.addProperty("refund_money", BigDecimal.ZERO);
            deposit.add("pay_type", payType.get("id"));
            deposit.add("pay_name", payType.get("name"));
            deposit.addProperty("pay_time", CashierApi.now());
            deposit.addProperty("refund_time", 0);
            deposit.addProperty("refund_note", "");
            deposit.add("realname", call.staff.get("nickname"));
            deposit.add("role_id", call.staff.get("uid"));
            deposits.add(deposit);
            JsonObject result = new JsonObject();
            result.add("idd", deposit.get("idd"));
            return result;
        });

        backend.on("H_function", "deposit_list", call -> {
            String village = PeopleApi.village(call);
            boolean refunded = "2".equals(call.get("is_refund"));
            long begin = day(call.get("begin_time"), 0);
            long end = day(call.get("end_time"), Long.MAX_VALUE - 86400) + 86400;
            JsonArray list = new JsonArray();
            for (int i = deposits.size() - 1; i >= 0; i--) {
                JsonObject deposit = deposits.get(i).getAsJsonObject();
                long paid = deposit.get("pay_time").getAsLong();
                if (village.equals(CashierApi.text(deposit, "village_id"))
                        && (balance(deposit).signum() == 0) == refunded && paid >= begin && paid < end) {
                    list.add(model(deposit));
                }
            }
            return Backend.page(list, call.number("page", 1), CashierApi.PAGE_SIZE);
        });

        backend.on("H_function", "deposit_detail", call -> model(deposit(call)));

        backend.on("H_function", "deposit_refund", call -> {
            JsonObject deposit = deposit(call);
            BigDecimal money;
            try {
                money = new BigDecimal(call.need("refund_money"));
            } catch (NumberFormatException e) {
                throw new Backend.Failure(Backend.REFUSED, "请输入正确的金额");
            }
            if (money.signum() <= 0) {
                throw new Backend.Failure(Backend.REFUSED, "退款金额不能小于0");
            }
            if (money.compareTo(balance(deposit)) > 0) {
                throw new Backend.Failure(Backend.REFUSED, "退款金额不能大于可退金额");
            }
            deposit.addProperty("deposit_balance", balance(deposit).subtract(money));
            deposit.addProperty("refund_money", deposit.get("refund_money").getAsBigDecimal().add(money));
            deposit.addProperty("refund_time", CashierApi.now());
            deposit.addProperty("refund_note", call.get("refund_note") == null ? "" : call.get("refund_note"));
            return new JsonObject();
        });

        backend.on("H_function", "deposit_del", call -> {
            deposits.remove(deposit(call));
            return new JsonObject();
        });
    }

    /** The deposit of the request's idd in its village. */
    JsonObject deposit(Backend.Call call) {
        String village = PeopleApi.village(call);
        JsonObject deposit = Backend.find(deposits, "idd", call.need("idd"));
        if (deposit == null || !village.equals(CashierApi.text(deposit, "village_id"))) {
            throw new Backend.Failure(Backend.REFUSED, "押金记录不存在");
        }
        return deposit;
    }

    static BigDecimal balance(JsonObject deposit) {
        return deposit.get("deposit_balance").getAsBigDecimal();
    }

    /** A deposit as the screens read it (the app's YJModel): amounts with two decimals, times as text. */
    static JsonObject model(JsonObject deposit) {
        JsonObject model = deposit.deepCopy();
        for (String field : new String[]{"payment_money", "deposit_balance", "refund_money"}) {
            model.addProperty(field, deposit.get(field).getAsBigDecimal().setScale(2, RoundingMode.HALF_UP).toPlainString());
        }
        BigDecimal balance = balance(deposit);
        model.addProperty("is_refund", balance.signum() == 0 ? 3
                : balance.compareTo(deposit.get("actual_money").getAsBigDecimal()) < 0 ? 2 : 1);
        model.addProperty("pay_time", CashierApi.date("yyyy-MM-dd HH:mm:ss", deposit.get("pay_time").getAsLong()));
        model.addProperty("refund_time", CashierApi.date("yyyy-MM-dd HH:mm:ss", deposit.get("refund_time").getAsLong()));
        return model;
    }

    /** The start of a yyyy-MM-dd day in seconds; the fallback when there is none. */
    static long day(String text, long fallback) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(text.trim()).getTime() / 1000;
        } catch (ParseException | RuntimeException e) {
            return fallback;
        }
    }
}
