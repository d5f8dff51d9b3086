/*
 * Runs the service order and income screens against the back end and its seeded orders. Each test
 * logs in as staff, drives a screen, waits for its asynchronous loads with TestBackend.waitFor,
 * and checks the server's own state with ask. The order list lives in OrderFragment, hosted in a
 * bare FragmentActivity whose controller is kept in hostController so a test can pause and resume
 * it to trigger a reload. Some tests replace one back-end action with backend.on or backend.path
 * to force failures. The clock and location system properties that tests set are cleared in
 * tearDown.
 */
package dorreto.community.wkbno2o;

import static dorreto.community.wkbno2o.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dorreto.community.wkbno2o.activity.AllMoneyActivity;
import dorreto.community.wkbno2o.activity.HomeActivity;
import dorreto.community.wkbno2o.activity.PaymentDetailsActivity;
import dorreto.community.wkbno2o.activity.ServiceOrderInfosActivity;
import dorreto.community.wkbno2o.dialog.BuFuDialog;
import dorreto.community.wkbno2o.dialog.RankingDialog;
import dorreto.community.wkbno2o.fragment.OrderFragment;
import dorreto.community.wkbno2o.utils.Utils;
import stubs.backend.Backend;

/** Service orders and withdrawals through their screens and the stub back end (stubs/backend/data/orders.json). */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Kept so tests can replace single back-end actions with their own handlers.
     */
    private Backend backend;
    /**
     * Set by hostOrders; needed to pause and resume the host so the fragment reloads.
     */
    private ActivityController<FragmentActivity> hostController;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login("13800000001", "123456", "1");
    }

    @After
    public void tearDown() {
        // System properties outlive the test in the same JVM, so the clock and location overrides
        // are removed here.
        System.clearProperty("stubs.now");
        System.clearProperty("stub.location.lat");
    }

    @Test
    public void ordersListByStatusAndOneIsOpenedStartedAndEnded() throws Exception {
        FragmentActivity host = hostOrders();
        View list = host.findViewById(R.id.can_content_view);
        // titles joins the row names as a list string; the first tab holds two orders.
        assertEquals("[Kitchen deep clean, Pipe repair]", titles(host));
        // Row 1 shows a text in place of a time and a tip of 5.0, which the extra-charge test
        // later adds to.
        assertEquals("面议", text(row(list, 1), R.id.tv_time));
        assertEquals("¥5.0", text(row(list, 1), R.id.tv_tips));
        tab(host, R.id.li_nosend, "[Window cleaning]");
        tab(host, R.id.li_sending, "[Carpet washing]");
        tab(host, R.id.li_taked, "[Air conditioner service, Lock change]");
        // Clicking the first tab last brings the list back to the two orders used below.
        tab(host, R.id.li_nopay, "[Kitchen deep clean, Pipe repair]");

        ((ListView) list).performItemClick(row(list, 0), 0, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ServiceOrderInfosActivity.class.getName(), open.getComponent().getClassName());
        ServiceOrderInfosActivity detail = detail(open);
        assertEquals("未支付", text(detail, R.id.tv_order_status));
        assertEquals("¥120.0", text(detail, R.id.tv_goods_price));
        assertEquals("Resident Liu", text(detail, R.id.tv_addressname));
        assertEquals("上海市上海市浦东新区Garden Court3-502", text(detail, R.id.address));
        assertEquals("房屋简介:Three rooms/South facing", text(detail, R.id.room_desc));
        // Expected times are formatted with the app's own helper, so the check does not depend on
        // the time zone.
        assertEquals(time(1717405200), text(detail, R.id.tv_time));

        // Starting the order changes the main button's label, and the extra-charge button stays
        // hidden for a started order.
        confirm(detail, R.id.tv_btn, "订单已开始");
        TestBackend.waitFor(() -> text(detail, R.id.tv_btn).equals("立即结束"));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_bufu).getVisibility());
        confirm(detail, R.id.tv_btn, "订单已结束");
        TestBackend.waitFor(() -> detail.findViewById(R.id.re_bottom).getVisibility() == View.GONE);
        // The server reports status 40 for the ended order.
        assertEquals(40, ask("Ser_index", "order_detail", "5001").getAsJsonObject("order").get("status").getAsInt());

        // Back on the list, which reloads on resume: the order has moved to the 待验收 tab.
        hostController.pause().resume();
        TestBackend.waitFor(() -> titles(host).equals("[Pipe repair]"));
        tab(host, R.id.li_sending, "[Kitchen deep clean, Carpet washing]");
        // Ending the order credits its price: the newest income entry is 120.00, the price shown
        // on the detail screen above.
        assertEquals("120.00", ask("Ser_user", "money_list", null).getAsJsonArray("money_list")
                .get(0).getAsJsonObject().get("money").getAsString());
    }

    @Test
    public void theListRowsStartEndAndChargeExtra() throws Exception {
        FragmentActivity host = hostOrders();
        View list = host.findViewById(R.id.can_content_view);
        // Row 1 is the order with the 5.0 tip.
        row(list, 1).findViewById(R.id.btn_bufu).performClick();
        BuFuDialog bufu = (BuFuDialog) ShadowDialog.getLatestDialog();
        ((TextView) bufu.findViewById(R.id.ed_bufu)).setText("8");
        bufu.findViewById(R.id.dialog_ok).performClick();
        TestBackend.waitFor(() -> "订单补付成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Worked number: the 5.0 tip plus the 8 entered gives tip_pay 13.0.
        assertEquals(13.0, ask("Ser_index", "order_detail", "5002").getAsJsonObject("order").get("tip_pay").getAsDouble(), 0);

        // button checks the label first, so a row in an unexpected state fails here.
        button(row(list, 1), "立即开始");
        confirmDialog("订单已开始");
        // A start moves the list to the 待完成 tab.
        TestBackend.waitFor(() -> host.findViewById(R.id.li_nosend).isSelected()
                && titles(host).equals("[Pipe repair, Window cleaning]"));
        button(row(list, 0), "结束订单");
        confirmDialog("订单已结束");
        // Ending removes the order from this tab, leaving one.
        TestBackend.waitFor(() -> titles(host).equals("[Window cleaning]"));

        // The order that has ended is refused a second end; the list then shows the server's state.
        ask("Ser_index", "order_end", "5003");
        button(row(list, 0), "结束订单");
        // The server refuses the end with its message; the list then reloads and finds no orders
        // in this tab.
        confirmDialog("订单还未开始");
        TestBackend.waitFor(() -> "没有待完成的订单!".equals(text(host.findViewById(R.id.nodata), R.id.text)));
        // The no-data page covers the old row and takes its taps.
        Screens.tap(((ListView) list).getChildAt(0).findViewById(R.id.btn_sure));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anotherOrderIsCancelledButAStartedOneIsNot() throws Exception {
        // Order 5002 shows a text instead of a price and hides the helper button.
        ServiceOrderInfosActivity detail = detail("5002");
        assertEquals("面议", text(detail, R.id.tv_goods_price));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_duoren).getVisibility());
        confirm(detail, R.id.tv_cancel, "取消成功");
        assertEquals("已取消", text(detail, R.id.tv_order_status));
        // A cancelled order shows the cancelled status and disables the main button.
        assertFalse(detail.findViewById(R.id.tv_btn).isEnabled());
        // The server now reports status 60 for it.
        assertEquals(60, ask("Ser_index", "order_detail", "5002").getAsJsonObject("order").get("status").getAsInt());
        FragmentActivity host = hostOrders();
        // The cancelled order leaves the first tab, so only one title remains.
        assertEquals("[Kitchen deep clean]", titles(host));

        ServiceOrderInfosActivity started = detail("5003");
        // Order 5003 has started (status 39), so the cancel is refused and the status stays
        // unchanged.
        confirm(started, R.id.tv_cancel, "订单已开始，不能取消");
        assertEquals(39, ask("Ser_index", "order_detail", "5003").getAsJsonObject("order").get("status").getAsInt());
    }

    @Test
    public void anExtraChargeAndHelpersAddToTheOrder() throws Exception {
        ServiceOrderInfosActivity detail = detail("5001");
        // No helper rows are shown before any helpers are added.
        assertEquals(View.GONE, detail.findViewById(R.id.li_add_kejie).getVisibility());
        detail.findViewById(R.id.tv_bufu).performClick();
        enter("12.5", "订单补付成功！");
        TestBackend.waitFor(() -> text(detail, R.id.tv_tips).equals("¥12.5"));
        // Worked number: the 120.0 price plus the 12.5 tip gives the 132.5 shown as paid.
        assertEquals("¥132.5", text(detail, R.id.tv_shiji_pay));

        detail.findViewById(R.id.tv_duoren).performClick();
        enter("2", "多人协助成功！");
        LinearLayout helpers = (LinearLayout) detail.findViewById(R.id.li_add_kejie);
        // Two helpers give two rows, each with a name and a phone number.
        TestBackend.waitFor(() -> helpers.getChildCount() == 2);
        assertEquals("Clerk Li", text(helpers.getChildAt(0), R.id.tv_kejie_name));
        assertEquals("13800000003", text(helpers.getChildAt(1), R.id.tv_phone));
        assertEquals("¥40.00", text(detail, R.id.tv_shiji_jine));
        assertEquals("¥4.17", text(detail, R.id.tv_shiji_xiaofei));

        // One more helper: the rows are those of the order, not added to the ones shown.
        detail.findViewById(R.id.tv_duoren).performClick();
        enter("1", "多人协助成功！");
        TestBackend.waitFor(() -> text(detail, R.id.tv_shiji_jine).equals("¥30.00"));
        assertEquals(3, helpers.getChildCount());
        detail.findViewById(R.id.tv_duoren).performClick();
        // A further helper is refused once the server has no more staff to assign.
        enter("1", "可协助的人员不足");

        // The second order's service is for one person only.
        assertEquals("该服务不支持多人协助", ask("Ser_index", "order_many", "5002").get("errorMsg").getAsString());
    }

    @Test
    public void locateMeCentresTheMapOnWhereTheDeviceIsNow() throws Exception {
        ServiceOrderInfosActivity detail = detail("5001");
        // The location property is set before the click, and the map must then centre on exactly
        // 30.5.
        System.setProperty("stub.location.lat", "30.5");
        detail.findViewById(R.id.location_from).performClick();
        // Runs the queued location and map callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30.5, ((MapView) detail.findViewById(R.id.bmapView)).getMap().getMapStatus().target.latitude, 0);
    }

    @Test
    public void theExtraChargeDialogKeepsItsAmountsValid() throws Exception {
        ServiceOrderInfosActivity detail = detail("5001");
        detail.findViewById(R.id.tv_bufu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView amount = (TextView) dialog.findViewById(R.id.ed_bufu);
        // The amount field keeps at most two decimals: 1.234 becomes 1.23.
        amount.setText("1.234");
        assertEquals("1.23", amount.getText().toString());
        // A lone point gains a leading zero, and a leading zero cannot be followed by a digit, so
        // 05 stays 0.
        amount.setText(".");
        assertEquals("0.", amount.getText().toString());
        amount.setText("05");
        assertEquals("0", amount.getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        // A zero amount and an empty one are refused with different toasts, and the dialog stays
        // open.
        assertEquals("金额不能是0！", ShadowToast.getTextOfLatestToast());
        amount.setText("");
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals("请输入补付金额！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theIncomeListOpensTheOrderOfAnEntry() throws Exception {
        // The income list loads the two seeded entries.
        PaymentDetailsActivity income = Robolectric.buildActivity(PaymentDetailsActivity.class).setup().get();
        ListView list = (ListView) income.findViewById(R.id.can_content_view);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Lock change", text(row(list, 0), R.id.name));
        assertEquals("+¥80.00", text(row(list, 0), R.id.price));
        assertEquals(time(1717243200), text(row(list, 0), R.id.tv_time));

        // An income entry opens the order detail in its bill view, with a different title, the
        // bill type and amount, and no action bar for the completed order.
        list.performItemClick(row(list, 0), 0, 0);
        Intent open = shadowOf(income).getNextStartedActivity();
        ServiceOrderInfosActivity detail = Robolectric.buildActivity(ServiceOrderInfosActivity.class, open).setup().get();
        TestBackend.waitFor(() -> text(detail, R.id.tv_goods_name).equals("Lock change"));
        assertEquals("收支明细", text(detail, R.id.title));
        assertEquals("服务账单", text(detail, R.id.tv_zd_type));
        assertEquals("¥80.00", text(detail, R.id.tv_zd_price));
        assertEquals("已完成", text(detail, R.id.tv_order_status));
        assertEquals(View.GONE, detail.findViewById(R.id.re_bottom).getVisibility());
    }

    @Test
    public void aFailedLoadMoreAsksForThatPageAgain() throws Exception {
        // An array, so the lambda can read a value the loop below changes.
        String[] mode = {""};
        // The handler always replies with page 3 but names each entry after the page that was
        // asked for, so the list shows which pages were requested.
        backend.on("Ser_user", "money_list", call -> {
            if (mode[0].equals("down")) throw new IllegalStateException("down");
            if (mode[0].equals("busy")) throw new Backend.Failure(1, "繁忙");
            JsonObject result = new JsonObject();
            result.addProperty("page", 3);
            // Gson parses leniently here, so the unquoted key and value are accepted.
            result.add("money_list", JsonParser.parseString("[{desc:p" + call.get("page") + "}]"));
            return result;
        });
        PaymentDetailsActivity income = Robolectric.buildActivity(PaymentDetailsActivity.class).setup().get();
        ListView list = (ListView) income.findViewById(R.id.can_content_view);
        // The third child of the refresh layout; waiting for it to be hidden marks the end of each
        // load attempt.
        View footer = ((ViewGroup) income.findViewById(R.id.refresh)).getChildAt(2);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
        // A network failure, a refusal, then the page that failed twice.
        for (String next : new String[]{"down", "busy", ""}) {
            mode[0] = next;
            // pullUp, from ParkingJobsTest, triggers the load of the next page.
            ParkingJobsTest.pullUp(income);
            TestBackend.waitFor(() -> footer.getVisibility() == View.GONE);
        }
        assertEquals("繁忙", ShadowToast.getTextOfLatestToast());
        assertEquals("[p1, p2]", titles(income));
    }

    @Test
    public void aWithdrawalTakesTheWholeBalanceOnce() throws Exception {
        // The balance extra is only displayed; the server decides what is withdrawn.
        Intent intent = new Intent().putExtra("sumMoney", 280.0);
        AllMoneyActivity money = Robolectric.buildActivity(AllMoneyActivity.class, intent).setup().get();
        // Two seconds of main-looper time let the screen show the balance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("280.0", text(money, R.id.te_yue));
        money.findViewById(R.id.tv_tixian).performClick();
        TestBackend.waitFor(money::isFinishing);
        assertEquals("提现成功！", ShadowToast.getTextOfLatestToast());

        PaymentDetailsActivity income = Robolectric.buildActivity(PaymentDetailsActivity.class).setup().get();
        ListView list = (ListView) income.findViewById(R.id.can_content_view);
        // The withdrawal adds a third income entry, shown first as a negative amount.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("提现", text(row(list, 0), R.id.name));
        assertEquals("-¥280.00", text(row(list, 0), R.id.price));

        // The same extra is sent again, but the server has no balance left and refuses, so the
        // screen stays open.
        AllMoneyActivity again = Robolectric.buildActivity(AllMoneyActivity.class, intent).setup().get();
        again.findViewById(R.id.tv_tixian).performClick();
        TestBackend.waitFor(() -> "没有可提现的余额".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void aFailedWithdrawalSaysSo() throws Exception {
        AllMoneyActivity money = Robolectric.buildActivity(AllMoneyActivity.class).setup().get();
        // The handler is set after the screen starts, so only the withdrawal request fails.
        backend.on("Ser_user", "withd", call -> { throw new IllegalStateException("down"); });
        money.findViewById(R.id.tv_tixian).performClick();
        TestBackend.waitFor(() -> "提现失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        // No dialog stays shown after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Resets toasts, so the next wait cannot be satisfied by the first failure's toast.
        ShadowToast.reset();
        // An empty reply from the whole endpoint is treated as a failure too.
        backend.path("/appapi.php", call -> "");
        money.findViewById(R.id.tv_tixian).performClick();
        TestBackend.waitFor(() -> "提现失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(money.isFinishing());
    }

    @Test
    public void yesterdaysRankingOpensFromTheHomePage() throws Exception {
        // The back end's clock: 2024-06-02 12:00 UTC, the day after the seeded income.
        System.setProperty("stubs.now", "1717329600");
        // Income of today does not count.
        ask("Ser_index", "order_end", "5003");
        // The home screen is loaded after the clock is set, so the ranking uses the overridden
        // day.
        HomeActivity home = StartLoginHomeJobsTest.loadedHome();
        home.findViewById(R.id.li_zrpm).performClick();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RankingDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.listview);
        // Three staff earned income the day before, ranked by amount.
        assertEquals(3, list.getAdapter().getCount());
        String[][] expected = {{"1", "Fitter Zhang", "¥130.00"}, {"2", "Manager Wang", "¥80.00"}, {"3", "Cleaner Chen", "¥45.00"}};
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            assertEquals(expected[i][0], text(row, R.id.tv_rank));
            assertEquals(expected[i][1], text(row, R.id.name));
            assertEquals(expected[i][2], text(row, R.id.tv_money));
        }
        dialog.findViewById(R.id.img_getout).performClick();
        assertFalse(dialog.isShowing());

        // Two days later nobody earned anything yesterday.
        System.setProperty("stubs.now", "1717502400");
        // With the clock moved on, the ranking is empty and a toast shows instead of the dialog.
        StartLoginHomeJobsTest.loadedHome().findViewById(R.id.li_zrpm).performClick();
        TestBackend.waitFor(() -> "暂无昨日排名!".equals(ShadowToast.getTextOfLatestToast()));
    }

    // --- helpers ---

    /** OrderFragment in a plain activity (the app gives it none yet), its first tab loaded. */
    private FragmentActivity hostOrders() throws Exception {
        // The controller is kept in hostController for a later pause and resume.
        hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = hostController.get();
        // commitNow adds the fragment at once, so its views exist when the wait below starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OrderFragment()).commitNow();
        // The list view may be absent or empty until the first tab's orders arrive.
        TestBackend.waitFor(() -> host.findViewById(R.id.can_content_view) != null
                && ((ListView) host.findViewById(R.id.can_content_view)).getAdapter().getCount() > 0);
        return host;
    }

    private static void tab(FragmentActivity host, int tab, String titles) throws Exception {
        host.findViewById(tab).performClick();
        // Waits for the exact titles, so the tab's load must finish, not merely start.
        TestBackend.waitFor(() -> titles(host).equals(titles));
    }

    private static String titles(FragmentActivity host) {
        ListView list = (ListView) host.findViewById(R.id.can_content_view);
        List<String> titles = new ArrayList<String>();
        // Each row is built fresh from the adapter, so titles reflects the adapter's data even for
        // rows not on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(text(row(list, i), R.id.name));
        }
        return titles.toString();
    }

    /** The row view the list's adapter makes for the position. */
    private static View row(View list, int position) {
        ListAdapter adapter = ((ListView) list).getAdapter();
        // A null convertView makes a new view on each call; clicks on it run only the listeners
        // that getView attaches, and it is not the child shown on screen.
        return adapter.getView(position, null, (ViewGroup) list);
    }

    private static ServiceOrderInfosActivity detail(String orderId) throws Exception {
        return detail(new Intent().putExtra("order_id", orderId));
    }

    private static ServiceOrderInfosActivity detail(Intent intent) throws Exception {
        ServiceOrderInfosActivity detail = Robolectric.buildActivity(ServiceOrderInfosActivity.class, intent).setup().get();
        // The goods name is set once the order has loaded, so a non-empty name means the screen is
        // ready.
        TestBackend.waitFor(() -> !text(detail, R.id.tv_goods_name).isEmpty());
        return detail;
    }

    /** Clicks the view, accepts the confirm dialog it opens and waits for the toast. */
    private static void confirm(Activity screen, int id, String toast) throws Exception {
        screen.findViewById(id).performClick();
        confirmDialog(toast);
    }

    private static void confirmDialog(String toast) throws Exception {
        // Uses the latest dialog, so this must follow the click that opened it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        TestBackend.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks the row's main button, which must read label. */
    private static void button(View row, String label) {
        TextView button = (TextView) row.findViewById(R.id.btn_sure);
        // Asserting the label first stops a click on a row in the wrong state from passing
        // unnoticed.
        assertEquals(label, button.getText().toString());
        button.performClick();
    }

    /** Types into the open amount or helper dialog, accepts it and waits for the toast. */
    private static void enter(String value, String toast) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.ed_bufu)).setText(value);
        confirmDialog(toast);
    }

    private static String time(long seconds) {
        // Uses the same formatting as the app, so expected and shown times agree in any time zone.
        return Utils.changeToTimeYMDHms(seconds);
    }

    /** Asks the back end directly, as the staff member logged in; the reply's result (or the reply if refused). */
    private JsonObject ask(String c, String a, String orderId) {
        // The ticket comes from SQApp after login; calls about an order also send order_num 1.
        JsonObject reply = orderId == null ? TestBackend.ask(c, a, "ticket", SQApp.ticket)
                : TestBackend.ask(c, a, "ticket", SQApp.ticket, "order_id", orderId, "order_num", "1");
        // errorCode 0 returns only the result; any other code returns the whole reply, so errorMsg
        // stays readable.
        return reply.get("errorCode").getAsInt() == 0 ? reply.getAsJsonObject("result") : reply;
    }
}
