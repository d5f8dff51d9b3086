/*
 * Checks the unpaid (type 0) and cashier (type 1) bill lists: their paging by pull-up, their sums,
 * search, the no-data page and the detail screens. The screen helpers come from ParkingJobsTest.
 * Each test starts a fresh back end and signs in through it. The default time zone is set to UTC
 * in setUp and restored in tearDown, so the payment times the lists format do not depend on the
 * machine's zone.
 */
package dorreto.community.wkbno2o;

import static dorreto.community.wkbno2o.ParkingJobsTest.next;
import static dorreto.community.wkbno2o.ParkingJobsTest.pullUp;
import static dorreto.community.wkbno2o.ParkingJobsTest.row;
import static dorreto.community.wkbno2o.ParkingJobsTest.search;
import static dorreto.community.wkbno2o.ParkingJobsTest.start;
import static dorreto.community.wkbno2o.ParkingJobsTest.text;
import static dorreto.community.wkbno2o.ParkingJobsTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import dorreto.community.wkbno2o.activity.BillManagerActivity;
import dorreto.community.wkbno2o.activity.BillManagerActivity2;
import dorreto.community.wkbno2o.activity.JFInfoActivity;
import dorreto.community.wkbno2o.activity.NoBillInfoActivity;
import stubs.backend.Backend;

/** The unpaid and the cashier bill lists through their screens and the stub back end. */
@RunWith(RobolectricTestRunner.class)
public class BillJobsTest {
    /**
     * Captured when the instance is built, before setUp changes it; JUnit builds a new instance
     * for each test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.login("13800000001", "123456", "1");
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void unpaidBillsPageWithTheirSumsAndOpenTheirDetail() throws Exception {
        BillManagerActivity list = start(BillManagerActivity.class, new Intent().putExtra("type", 0));
        // The first page holds 10 rows.
        waitForRows(list, 10);
        assertEquals("未缴账单", text(list, R.id.title));
        assertEquals("合计：¥4718.00", text(list, R.id.tv_hj));
        assertEquals("物业费：¥2987.50", text(list, R.id.tv_wy));

        pullUp(list);
        // A pull-up loads the next page, which here adds one row.
        waitForRows(list, 11);
        View last = row(list, 10);
        assertEquals("3栋2单元608", text(last, R.id.address));
        assertEquals("¥465.50", text(last, R.id.price));
        ((ListView) list.findViewById(R.id.can_content_view)).performItemClick(last, 10, 10);
        NoBillInfoActivity detail = start(NoBillInfoActivity.class, next(list, NoBillInfoActivity.class));
        assertEquals("¥31.00", text(detail, R.id.tv_sf));
        assertEquals("¥337.50", text(detail, R.id.tv_wyf));
        // Even a zero charge is shown with two decimals.
        assertEquals("¥0.00", text(detail, R.id.tv_tcf));
    }

    @Test
    public void aSearchNarrowsTheUnpaidBillsAndTheirSums() throws Exception {
        BillManagerActivity list = start(BillManagerActivity.class, new Intent().putExtra("type", 0));
        waitForRows(list, 10);
        search(list, "李娜");
        waitForRows(list, 1);
        // The totals are computed again for the single row the search found.
        assertEquals("合计：¥305.50", text(list, R.id.tv_hj));
        assertEquals("停车费：¥0.00", text(list, R.id.tv_tcf));

        // A search that finds nothing covers the old row with the no-data page, which takes its taps.
        search(list, "无此人");
        TestBackend.waitFor(() -> "暂时没有账单！".equals(text(list.findViewById(R.id.nodata), R.id.text)));
        Screens.tap(((ListView) list.findViewById(R.id.can_content_view)).getChildAt(0));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void cashierBillsPageNewestFirstAndOpenTheirDetail() throws Exception {
        BillManagerActivity2 list = start(BillManagerActivity2.class, new Intent().putExtra("type", 1));
        waitForRows(list, 10);
        assertEquals("收银台账单", text(list, R.id.title));
        // Row 0 is not the newest; the newest payment is expected at position 1.
        assertEquals("张伟", text(row(list, 0), R.id.name));
        View newest = row(list, 1);
        assertEquals("孙丽", text(newest, R.id.name));
        assertEquals("¥402.50", text(newest, R.id.price));
        assertEquals("支付宝", text(newest, R.id.pay_type));
        // This text holds only because setUp set the zone to UTC.
        assertEquals("2024-06-12 00:00:00", text(newest, R.id.pay_time));

        pullUp(list);
        waitForRows(list, 12);
        assertEquals("张伟", text(row(list, 11), R.id.name));

        ((ListView) list.findViewById(R.id.can_content_view)).performItemClick(newest, 1, 1);
        JFInfoActivity detail = start(JFInfoActivity.class, next(list, JFInfoActivity.class));
        ListView orders = (ListView) detail.findViewById(R.id.mlist);
        // The detail lists three orders.
        TestBackend.waitFor(() -> orders.getAdapter().getCount() == 3);
        assertEquals("¥407.50", text(detail, R.id.rmoney));
        assertEquals("¥402.50", text(detail, R.id.money));
        View parking = orders.getAdapter().getView(2, null, orders);
        assertEquals("停车费", text(parking, R.id.name));
        // An order's price on the detail screen has one decimal, unlike the two decimals in the
        // lists.
        assertEquals("¥150.0", text(parking, R.id.price));
    }

    @Test
    public void aLoadMoreThatFailedAsksForTheSamePageAgain() throws Exception {
        BillManagerActivity2 list = start(BillManagerActivity2.class, new Intent().putExtra("type", 1));
        waitForRows(list, 10);
        // The real handler is saved so it can be put back after the failing one.
        Backend.Action real = TestBackend.backend.action("H_cashier", "paid_list");
        TestBackend.backend.on("H_cashier", "paid_list", call -> {
            throw new IllegalStateException("down");
        });
        pullUp(list);
        // Lets the failed request finish before the real handler returns, so the first pull-up is
        // the one that got the failure.
        TestBackend.quiet();
        TestBackend.backend.on("H_cashier", "paid_list", real);
        pullUp(list);
        // Twelve rows means the page that failed was asked for again rather than skipped.
        waitForRows(list, 12);
    }
}
