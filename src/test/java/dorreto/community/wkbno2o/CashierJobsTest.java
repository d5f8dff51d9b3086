/*
 * Exercises the cashier end to end: finding a room, adding a charge, collecting payment, and
 * reading the history, the payment detail and the cashier bill list, plus the checks the screens
 * refuse on. Screens are opened with launch from the intents the app recorded, taken with next, or
 * built with screen, so each test follows the app's own navigation. The helpers rows and pick wait
 * on the back end's answers, and failedPageComesNext with scrollToEnd checks that a history page
 * whose request failed is loaded on the next scroll. Each test starts a fresh back end and signs
 * in; the second staff account, 13800000002, is shown lacking the cashier permissions.
 */
package dorreto.community.wkbno2o;

import static dorreto.community.wkbno2o.Screens.click;
import static dorreto.community.wkbno2o.Screens.find;
import static dorreto.community.wkbno2o.Screens.next;
import static dorreto.community.wkbno2o.Screens.row;
import static dorreto.community.wkbno2o.Screens.text;
import static dorreto.community.wkbno2o.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dorreto.community.wkbno2o.activity.AddJFActivity;
import dorreto.community.wkbno2o.activity.BillManagerActivity2;
import dorreto.community.wkbno2o.activity.JFInfoActivity;
import dorreto.community.wkbno2o.activity.SKActivity;
import dorreto.community.wkbno2o.activity.SYTActivity;
import dorreto.community.wkbno2o.fragment.SYTFragment;
import dorreto.community.wkbno2o.model.RoomModel;
import stubs.backend.Backend;

/** The cashier through its screens and the stub back end; the screens open by the intents the app starts. */
@RunWith(RobolectricTestRunner.class)
public class CashierJobsTest {
    @Before
    public void setUp() throws Exception {
        // A fresh back end, so orders added in one test are gone in the next.
        TestBackend.start();
    }

    @Test
    public void aRoomFoundOwesAChargeIsAddedThenCollectedAndShownInHistoryAndDetail() throws Exception {
        TestBackend.login("13800000001", "123456", "1");
        FragmentActivity host = cashierTab();
        type(host, R.id.ed_search, "1栋1单元101");
        ListView rooms = rows(host, R.id.can_content_view, 1);
        assertEquals("张伟", text(row(rooms, 0), R.id.tv_name));
        // A null view is enough; the list's item listener acts on the position.
        rooms.performItemClick(null, 0, 0);

        ActivityController<Activity> cashier = launch(next(host, SYTActivity.class));
        View owed = page(cashier.get(), "QFFragment");
        assertEquals("物业编号:GC-1-101", text(owed, R.id.tv_code));
        // Room 101 starts with six owed items.
        ListView items = rows(owed, R.id.mlist, 6);
        assertEquals("水费", text(row(items, 0), R.id.name));
        assertEquals("¥80.0", text(row(items, 5), R.id.price));

        click(cashier.get(), R.id.re_more);
        Activity charge = launch(next(cashier.get(), AddJFActivity.class)).get();
        pick(charge, R.id.type, "停车管理费");
        assertEquals("收费金额：¥150.0", text(charge, R.id.tv_je));
        type(charge, R.id.ed_type3_zhoqi, "2");
        // Two cycles at 150.0 each make 300.0.
        assertEquals("¥300.0", text(charge, R.id.tv_type3_price));
        click(charge, R.id.btn_sure);
        TestBackend.waitFor(charge::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the cashier reloads the owed list, which now holds the new charge.
        cashier.pause().resume();
        items = rows(owed, R.id.mlist, 7);
        assertEquals("停车管理费", text(row(items, 6), R.id.name));
        click(owed, R.id.li_choose);
        // With every row selected, 531.5 for the six original items plus the 300.0 charge makes
        // 831.5.
        assertEquals("¥831.5", text(owed, R.id.tv_allprice));
        click(owed, R.id.btn_sk);
        Intent collect = next(cashier.get(), SKActivity.class);
        assertTrue(collect.getStringExtra("ids"), collect.getStringExtra("ids").startsWith("water,electric,gas,park,property,custom|93001,custom_payment|"));

        Activity pay = launch(collect).get();
        pick(pay, R.id.tv_sk_type, "线下支付");
        pick(pay, R.id.tv_pay_type, "刷卡");
        // The amount paid equals the sum owed, so it passes the check on paying too much.
        type(pay, R.id.ed_ssje, "831.5");
        click(pay, R.id.btn_sure);
        TestBackend.waitFor(pay::isFinishing);
        assertEquals("操作成功!", ShadowToast.getTextOfLatestToast());

        cashier.pause().resume();
        // After the payment the pager shows page 1, the history.
        assertEquals(1, ((ViewPager) cashier.get().findViewById(R.id.pager)).getCurrentItem());
        // Nothing is owed any more.
        rows(owed, R.id.mlist, 0);
        ListView history = rows(page(cashier.get(), "LSJFFragment"), R.id.mlist, 3);
        View paid = row(history, 0);
        assertEquals("¥831.5", text(paid, R.id.price));
        assertEquals("刷卡", text(paid, R.id.pay_type));
        assertEquals("10月至11月；更换水龙头", text(paid, R.id.bz));
        click(paid, R.id.tv_ckeck_info);
        Activity detail = launch(next(cashier.get(), JFInfoActivity.class)).get();
        // The payment covered seven items: the six original ones and the added charge.
        rows(detail, R.id.mlist, 7);
        assertEquals("¥831.50", text(detail, R.id.rmoney));
        assertEquals("¥831.50", text(detail, R.id.money));

        Activity bills = launch(screen(BillManagerActivity2.class).putExtra("type", 1)).get();
        View bill = row(rows(bills, R.id.can_content_view, 10), 0);
        // The payment just made is the first row of the cashier bill list.
        assertEquals("张伟 ¥831.50 刷卡", text(bill, R.id.name) + " " + text(bill, R.id.price) + " " + text(bill, R.id.pay_type));
    }

    @Test
    public void aChargeOfMoreCyclesThanAreLeftIsRefusedByTheScreen() throws Exception {
        TestBackend.login("13800000001", "123456", "1");
        Activity charge = launch(screen(AddJFActivity.class).putExtra("pigcms_id", "101")).get();
        pick(charge, R.id.type, "停车管理费");
        type(charge, R.id.ed_type3_zhoqi, "3");
        // The cycles typed for one payment are priced again at the rate of the next one picked.
        pick(charge, R.id.type, "电梯维护费");
        assertEquals("计算公式：金额*数量", text(charge, R.id.tv_gs));
        // The three cycles typed are priced at the elevator fee's rate: 134.25 is 3 × 44.75.
        assertEquals("¥134.25", text(charge, R.id.tv_type3_price));
        type(charge, R.id.ed_type3_zhoqi, "4");
        click(charge, R.id.btn_sure);
        // This payment allows at most 3 cycles, so 4 is refused and the screen stays open.
        assertEquals("缴费周期不能为超过3期", ShadowToast.getTextOfLatestToast());
        assertFalse(charge.isFinishing());
    }

    @Test
    public void theCollectionScreenRefusesTooMuchOrNoMethodAndStaffWithoutPermissionReachNothing() throws Exception {
        TestBackend.login("13800000001", "123456", "1");
        Activity pay = launch(screen(SKActivity.class).putExtra("money", 116.5).putExtra("ids", "water,custom|93001,").putExtra("pigcms_id", "101")).get();
        // One cent more than the 116.5 owed is refused first; the checks then ask for the
        // collection method and then the payment method, in that order.
        type(pay, R.id.ed_ssje, "116.51");
        click(pay, R.id.btn_sure);
        assertEquals("实缴金额不能大于应缴金额！", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.ed_ssje, "116.5");
        click(pay, R.id.btn_sure);
        assertEquals("请选择收款方式！", ShadowToast.getTextOfLatestToast());
        pick(pay, R.id.tv_sk_type, "线下支付");
        click(pay, R.id.btn_sure);
        assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());

        TestBackend.login("13800000002", "654321", "1");
        // The second staff account opens the cashier for room 102; both ways into charging and
        // collecting toast the missing permission and start nothing.
        ActivityController<Activity> cashier = launch(screen(SYTActivity.class).putExtra("model", room("102")));
        click(cashier.get(), R.id.re_more);
        assertEquals("您没有该权限", ShadowToast.getTextOfLatestToast());
        click(page(cashier.get(), "QFFragment"), R.id.btn_sk);
        assertEquals("您没有该权限", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(cashier.get()).getNextStartedActivity());
    }

    @Test
    public void aSearchClearedBeforeItsAnswerShowsNoRooms() throws Exception {
        TestBackend.login("13800000001", "123456", "1");
        FragmentActivity host = cashierTab();
        type(host, R.id.ed_search, "1栋1单元101");
        // Clears the search before the answer for the typed address arrives.
        type(host, R.id.ed_search, "");
        TestBackend.quiet();
        // Lets the late answer arrive; it must not fill the list again.
        TestBackend.waitFor(() -> true);
        assertEquals(0, ((ListView) find(host, R.id.can_content_view)).getAdapter().getCount());
        assertEquals(View.VISIBLE, find(host, R.id.tv_tips).getVisibility());
    }

    @Test
    public void theSumToCollectIsOfTheRowsShownAfterADeleteOrAReload() throws Exception {
        TestBackend.login("13800000001", "123456", "1");
        ActivityController<Activity> cashier = launch(screen(SYTActivity.class).putExtra("model", room("101")));
        View owed = page(cashier.get(), "QFFragment");
        ListView items = rows(owed, R.id.mlist, 6);
        click(owed, R.id.li_choose);
        // 531.5 is the sum of all six rows once they are selected.
        assertEquals("¥531.5", text(owed, R.id.tv_allprice));
        click(row(items, 5), R.id.tv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        rows(owed, R.id.mlist, 5);
        // Deleting the sixth row, of ¥80.0, leaves 531.5 − 80 = 451.5.
        assertEquals("¥451.5", text(owed, R.id.tv_allprice));

        cashier.pause().resume();
        // A reload clears the selection, so the sum to collect drops to 0.0 and collecting is
        // refused.
        TestBackend.waitFor(() -> text(owed, R.id.tv_allprice).equals("¥0.0"));
        click(owed, R.id.btn_sk);
        assertEquals("收款金额不能等于0！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHistoryPageThatFailedComesWithTheNextScroll() throws Exception {
        TestBackend.login("13800000001", "123456", "1");
        for (int i = 0; i < 11; i++) {
            // Each round adds a custom order of 1 and pays it at once, so the history gains 11
            // rows and needs more than one page.
            String order = TestBackend.askAsStaff("H_cashier", "owner_order_add", "usernum", "GC-1-101", "type", "custom",
                    "custom_price", "1", "custom_remark", "门卡").getAsJsonObject("result").get("order_id").getAsString();
            TestBackend.askAsStaff("H_cashier", "do_cashier", "pigcms_id", "101", "orderids", "custom|" + order + ",",
                    "real_money", "1", "pay_type", "1");
        }
        ActivityController<Activity> cashier = launch(screen(SYTActivity.class).putExtra("model", room("101")));
        // The first page shows 10 rows; the page that failed must bring the list to 13.
        failedPageComesNext(rows(page(cashier.get(), "LSJFFragment"), R.id.mlist, 10), "H_cashier", "personal_history_order", 13);
    }

    @Test
    public void aPaymentDetailAnsweredByAnErrorPageStaysOpen() throws Exception {
        TestBackend.login("13800000001", "123456", "1");
        // Every API call is answered with an HTML page, so the detail cannot be parsed.
        TestBackend.backend.path("/appapi.php", call -> "<html>error</html>");
        Activity detail = launch(screen(JFInfoActivity.class).putExtra("id", "1")).get();
        TestBackend.quiet();
        TestBackend.waitFor(() -> true);
        assertFalse(detail.isFinishing());
    }

    /** The cashier's tab (SYTFragment) in a host of its own, as the home screen holds it. */
    static FragmentActivity cashierTab() {
        // A plain FragmentActivity is enough as host; commitNow creates the fragment's views
        // before the method returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SYTFragment())
                .commitNow();
        return host;
    }

    static RoomModel room(String id) {
        // Only the room id is set; the cashier screens take the room from the model extra.
        RoomModel room = new RoomModel();
        room.setPigcms_id(id);
        return room;
    }

    /**
     * Scrolls the list to its end while the back end's c, a fails, then once more when it answers:
     * the page that failed must come then, making all rows.
     */
    static void failedPageComesNext(ListView list, String c, String a, int all) throws Exception {
        // The real handler is saved and put back after the failing scroll.
        Backend.Action real = TestBackend.backend.action(c, a);
        TestBackend.backend.on(c, a, call -> {
            throw new IllegalStateException("down");
        });
        scrollToEnd(list);
        TestBackend.backend.on(c, a, real);
        scrollToEnd(list);
        // Waits for an exact count, so a skipped or repeated page keeps the wait going.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == all);
    }

    /** Shows the list's last row and lets the page load it asks for (after 500 ms) be answered. */
    static void scrollToEnd(ListView list) throws Exception {
        // Selecting the last row is what makes the list ask for the next page.
        list.setSelection(list.getCount() - 1);
        // Moving the main looper on one second passes the 500 ms delay before the request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestBackend.quiet();
        // Runs the main looper again so the answer reaches the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent screen(Class<? extends Activity> screen) {
        // An explicit intent for that class, as launch needs.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Starts the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> launch(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must name one; setup takes
        // the screen through create, start and resume.
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The view of the screen's tab page of that fragment class. */
    static View page(Activity screen, String fragment) {
        // Matches by simple class name and returns the first fragment that matches.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(fragment)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + fragment);
    }

    /** The list, once its rows (from the back end) number count. */
    static ListView rows(Object where, int id, int count) throws Exception {
        ListView list = (ListView) find(where, id);
        // The adapter is checked for null first, because the list may not have one before the
        // first answer; the count must match exactly.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /**
     * Opens the picker behind the view and chooses the row with that label; a picker whose rows
     * are still loading is closed and opened again.
     */
    static void pick(Activity screen, int id, String label) throws Exception {
        // The dialog shown before the click, which is skipped so that only the picker this click
        // opens counts.
        Dialog before = ShadowDialog.getLatestDialog();
        click(screen, id);
        TestBackend.waitFor(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            // Skips a dialog that is not yet the new picker, such as a progress dialog or one
            // already closed.
            if (shown == before || !(shown instanceof AlertDialog) || !shown.isShowing()) {
                return false;
            }
            ListView list = ((AlertDialog) shown).getListView();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Items are compared by their string form against the label.
                if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(null, i, i);
                    return true;
                }
            }
            // If the label is not yet among the rows, the picker is closed and opened again, and
            // the next poll looks at the new one.
            shown.dismiss();
            click(screen, id);
            return false;
        });
    }
}
