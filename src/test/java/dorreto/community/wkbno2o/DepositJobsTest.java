/*
 * Drives the deposit screens under Robolectric against the stub back end, with one staff login
 * made before every test. Each test launches a screen, follows the intent that a click starts to
 * the next activity with next and launch, and types and clicks there. It then polls with
 * TestBackend.waitFor until the asynchronous replies show up in rows, texts or toasts. The paid
 * and refunded lists are the YFWTFragment and YTKFragment pages of the manager screen. Pausing and
 * resuming the manager makes them reload after another screen finishes. The private refund and
 * date helpers wrap the refund screen and the date picker, which several steps reuse.
 */
package dorreto.community.wkbno2o;

import static dorreto.community.wkbno2o.Screens.click;
import static dorreto.community.wkbno2o.Screens.next;
import static dorreto.community.wkbno2o.Screens.row;
import static dorreto.community.wkbno2o.Screens.text;
import static dorreto.community.wkbno2o.Screens.type;
import static dorreto.community.wkbno2o.CashierJobsTest.failedPageComesNext;
import static dorreto.community.wkbno2o.CashierJobsTest.launch;
import static dorreto.community.wkbno2o.CashierJobsTest.page;
import static dorreto.community.wkbno2o.CashierJobsTest.pick;
import static dorreto.community.wkbno2o.CashierJobsTest.rows;
import static dorreto.community.wkbno2o.CashierJobsTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import dorreto.community.wkbno2o.activity.AddYJActivity;
import dorreto.community.wkbno2o.activity.ChooseRoomActivity;
import dorreto.community.wkbno2o.activity.YJBackActivity;
import dorreto.community.wkbno2o.activity.YJInfoActivity;
import dorreto.community.wkbno2o.activity.YaJinManagerActivity;
import dorreto.community.wkbno2o.model.RoomModel;

/** The deposits through their screens and the stub back end (helpers: CashierJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class DepositJobsTest {

    /**
     * Every test runs with the back end started and the same staff login, so each screen call is
     * made as that member.
     */
    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.login("13800000001", "123456", "1");
    }

    @Test
    public void aDepositAddedForAChosenRoomIsRefundedInPartThenInFullAndMovesToRefunded() throws Exception {
        ActivityController<Activity> manager = launch(screen(YaJinManagerActivity.class));
        View paid = page(manager.get(), "YFWTFragment");
        // The paid list starts empty, so the deposit added below is its only row.
        rows(paid, R.id.mlist, 0);

        // re_more opens the add form; next returns the intent it started, and launch runs that
        // intent as an activity.
        click(manager.get(), R.id.re_more);
        Activity add = launch(next(manager.get(), AddYJActivity.class)).get();
        click(add, R.id.tv_fj_code);
        // The room is chosen for a result: the search narrows the rooms to one row, clicking it
        // sets result code 100, and the test hands that result back to the add form with
        // receiveResult.
        Intent choose = next(add, ChooseRoomActivity.class);
        Activity chooser = launch(choose).get();
        type(chooser, R.id.ed_search, "李娜");
        rows(chooser, R.id.can_content_view, 1).performItemClick(null, 0, 0);
        assertEquals(100, shadowOf(chooser).getResultCode());
        shadowOf(add).receiveResult(choose, 100, shadowOf(chooser).getResultIntent());
        assertEquals("Garden Court 1栋1单元102", text(add, R.id.tv_fj_code));
        pick(add, R.id.tv_choose_pay_type, "现金");
        type(add, R.id.ed_sfxm, "车位押金");
        type(add, R.id.ed_ysje, "500");
        type(add, R.id.ed_ssje, "500");
        // Saving is asynchronous, so the test waits for the form to finish before it reads the
        // toast.
        click(add, R.id.btn_sure);
        TestBackend.waitFor(add::isFinishing);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the manager reloads the paid list, so the new deposit appears
        // without reopening the screen.
        manager.pause().resume();
        ListView list = rows(paid, R.id.mlist, 1);
        // The row name joins the deposit name and the payer.
        assertEquals("车位押金 李娜", text(row(list, 0), R.id.tv_name));
        // First refund: 200 of the 500 paid, which leaves 300.
        refund(manager.get(), list, "¥500.00", "200");
        manager.pause().resume();
        // shown is a final copy of list for the lambda, because list is reassigned further down.
        ListView shown = list;
        TestBackend.waitFor(() -> text(row(shown, 0), R.id.tv_status).equals("已退部分"));
        list.performItemClick(null, 0, 0);
        Activity detail = launch(next(manager.get(), YJInfoActivity.class)).get();
        TestBackend.waitFor(() -> text(detail, R.id.tv_status).equals("已退部分"));
        // tv_yjje shows what is left (500 − 200 = 300), and tv_ytje shows what has been refunded.
        assertEquals("¥300.00", text(detail, R.id.tv_yjje));
        assertEquals("¥200.00", text(detail, R.id.tv_ytje));
        assertEquals("Manager Wang", text(detail, R.id.tv_sfy));

        // What is left is all that can be refunded: more is refused by the screen.
        click(row(list, 0), R.id.tv_back);
        Activity back = launch(next(manager.get(), YJBackActivity.class)).get();
        assertEquals("¥300.00", text(back, R.id.ed_ktje));
        // 300.01 is one cent over the 300 offered, the smallest amount that must be refused.
        type(back, R.id.ed_tkje, "300.01");
        click(back, R.id.btn_sure);
        assertEquals("退款金额不能大于可退金额", ShadowToast.getTextOfLatestToast());
        // A refused amount leaves the refund screen open.
        assertFalse(back.isFinishing());
        // Refunding exactly the rest empties the deposit.
        refund(manager.get(), list, "¥300.00", "300");

        manager.pause().resume();
        // Once it is fully refunded, the deposit leaves the paid list and shows in the refunded
        // list with its new status.
        rows(paid, R.id.mlist, 0);
        View refunded = page(manager.get(), "YTKFragment");
        list = rows(refunded, R.id.mlist, 1);
        assertEquals("已退款", text(row(list, 0), R.id.tv_status));
        click(row(list, 0), R.id.tv_delete);
        // Deleting asks for confirmation, and the dialog's ok button is clicked directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        rows(refunded, R.id.mlist, 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTimeFilterSelectsDepositsByTheDayTheyWerePaid() throws Exception {
        ActivityController<Activity> manager = launch(screen(YaJinManagerActivity.class));
        View paid = page(manager.get(), "YFWTFragment");
        // The end field starts at today, formatted the same way, and the default range lists no
        // paid deposit.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(paid, R.id.tv_endtime));
        rows(paid, R.id.mlist, 0);

        // Months count from 0 as in Calendar, so month index 10 is shown as 11 in the field.
        date(paid, R.id.tv_begtime, 2026, 10, 1);
        assertEquals("2026-11-01", text(paid, R.id.tv_begtime));
        assertEquals("门禁卡押金 王芳", text(row(rows(paid, R.id.mlist, 1), 0), R.id.tv_name));
        // Moving the start back widens the range to two deposits; narrowing the end then leaves
        // one.
        date(paid, R.id.tv_begtime, 2025, 0, 1);
        rows(paid, R.id.mlist, 2);
        date(paid, R.id.tv_endtime, 2026, 5, 30);
        assertEquals("2026-06-30", text(paid, R.id.tv_endtime));
        assertEquals("装修押金 李娜", text(row(rows(paid, R.id.mlist, 1), 0), R.id.tv_name));

        View refunded = page(manager.get(), "YTKFragment");
        rows(refunded, R.id.mlist, 0);
        // The refunded page has its own date fields, and moving its start back brings in one
        // refunded deposit.
        date(refunded, R.id.tv_begtime, 2024, 2, 10);
        assertEquals("装修押金 张伟", text(row(rows(refunded, R.id.mlist, 1), 0), R.id.tv_name));
    }

    @Test
    public void aNextPageThatFailedComesWithTheNextScrollInBothLists() throws Exception {
        // Each round adds two deposits straight through the back end and fully refunds the second
        // by its idd, giving 11 paid and 11 refunded deposits.
        for (int i = 0; i < 11; i++) {
            TestBackend.askAsStaff("H_function", "deposit_add", "pigcms_id", "102", "pay_type", "1",
                    "payment_money", "10", "actual_money", "10", "deposit_name", "钥匙押金");
            String idd = TestBackend.askAsStaff("H_function", "deposit_add", "pigcms_id", "102", "pay_type", "1",
                    "payment_money", "10", "actual_money", "10", "deposit_name", "门卡押金").getAsJsonObject("result").get("idd").getAsString();
            TestBackend.askAsStaff("H_function", "deposit_refund", "idd", idd, "refund_money", "10");
        }
        ActivityController<Activity> manager = launch(screen(YaJinManagerActivity.class));
        // Each list shows 10 of its 11 deposits, so the eleventh needs another page, which
        // failedPageComesNext drives through the deposit_list action.
        failedPageComesNext(rows(page(manager.get(), "YFWTFragment"), R.id.mlist, 10), "H_function", "deposit_list", 11);
        failedPageComesNext(rows(page(manager.get(), "YTKFragment"), R.id.mlist, 10), "H_function", "deposit_list", 11);
    }

    @Test
    public void repliesThatAreNotJsonLeaveTheDepositScreensOpen() throws Exception {
        // The form is filled as a valid deposit, with the room result given directly, so only the
        // replies below can go wrong.
        Activity add = launch(screen(AddYJActivity.class)).get();
        pick(add, R.id.tv_choose_pay_type, "现金");
        click(add, R.id.tv_fj_code);
        RoomModel room = CashierJobsTest.room("102");
        room.setRoom_addrss("1栋1单元102");
        shadowOf(add).receiveResult(next(add, ChooseRoomActivity.class), 100, new Intent().putExtra("model", room));
        type(add, R.id.ed_sfxm, "车位押金");
        type(add, R.id.ed_ysje, "500");
        type(add, R.id.ed_ssje, "500");

        // Every call to /appapi.php now gets an empty body, for the save and for a click on a
        // second form's pay-type field.
        TestBackend.backend.path("/appapi.php", call -> "");
        click(add, R.id.btn_sure);
        click(launch(screen(AddYJActivity.class)).get(), R.id.tv_choose_pay_type);
        TestBackend.quiet();
        // Then an HTML body is served, for the detail screen loading the deposit with idd 1.
        TestBackend.backend.path("/appapi.php", call -> "<html>error</html>");
        Activity detail = launch(screen(YJInfoActivity.class).putExtra("idd", "1")).get();
        TestBackend.quiet();
        TestBackend.waitFor(() -> true);
        // Neither screen finished on the bad replies.
        assertFalse(add.isFinishing() || detail.isFinishing());
    }

    /** Refunds the first deposit of the list from its refund screen, which must offer what is left. */
    private static void refund(Activity manager, ListView list, String left, String money) throws Exception {
        click(row(list, 0), R.id.tv_back);
        Activity back = launch(next(manager, YJBackActivity.class)).get();
        assertEquals(left, text(back, R.id.ed_ktje));
        type(back, R.id.ed_tkje, money);
        click(back, R.id.btn_sure);
        // Waiting for the screen to finish first means the toast read next belongs to this
        // refund's reply.
        TestBackend.waitFor(back::isFinishing);
        assertEquals("退款成功！", ShadowToast.getTextOfLatestToast());
    }

    /** Chooses a day (month from 0) in the date picker the view opens, as its range allows. */
    private static void date(View page, int id, int year, int month, int day) throws Exception {
        click(page, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar chosen = Calendar.getInstance();
        chosen.set(year, month, day);
        // A day past the picker's maximum fails here by name, instead of being chosen differently
        // by updateDate.
        assertTrue("the picker offers the day", chosen.getTimeInMillis() <= picker.getDatePicker().getMaxDate());
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close before the caller reads the field.
        TestBackend.waitFor(() -> !picker.isShowing());
    }
}
