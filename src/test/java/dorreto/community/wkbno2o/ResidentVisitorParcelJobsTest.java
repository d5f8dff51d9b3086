/*
 * Drives the resident, visitor and parcel screens under Robolectric with native graphics against
 * the stub back end, plus one trip through the cashier tab. List screens are usually built with an
 * ActivityController so they can be paused while a form is open and resumed afterwards to reload,
 * and forms are started from the intents the lists launch. Results of the company chooser and the
 * barcode scanner are handed back with receiveResult, and the scanner is fed a rendered Code 128
 * picture through the file its camera intent names. Load-more tests make one back-end action
 * throw, scroll, restore it and scroll again.
 */
package dorreto.community.wkbno2o;

import static dorreto.community.wkbno2o.Screens.click;
import static dorreto.community.wkbno2o.Screens.next;
import static dorreto.community.wkbno2o.Screens.start;
import static dorreto.community.wkbno2o.Screens.text;
import static dorreto.community.wkbno2o.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import javax.imageio.ImageIO;

import dorreto.community.wkbno2o.activity.AddDeliveryActivity;
import dorreto.community.wkbno2o.activity.AddPeopleActivity;
import dorreto.community.wkbno2o.activity.AddVisitorsActivity;
import dorreto.community.wkbno2o.activity.ChooseDeliveryActivity;
import dorreto.community.wkbno2o.activity.DelieryInFoActivity;
import dorreto.community.wkbno2o.activity.DeliveryActivity;
import dorreto.community.wkbno2o.activity.PeopleManagementActivity;
import dorreto.community.wkbno2o.activity.SYTActivity;
import dorreto.community.wkbno2o.activity.ScanActivity;
import dorreto.community.wkbno2o.activity.SearchActivity;
import dorreto.community.wkbno2o.activity.VisitorsCheckActivity;
import dorreto.community.wkbno2o.adapter.PeopleManageAdapter;
import dorreto.community.wkbno2o.fragment.NoPassFragment;
import dorreto.community.wkbno2o.fragment.NoPickUpFragment;
import dorreto.community.wkbno2o.fragment.PassFragment;
import dorreto.community.wkbno2o.fragment.PickUpFragment;
import dorreto.community.wkbno2o.model.DelieryModel;
import dorreto.community.wkbno2o.model.PeopleModel;
import stubs.backend.Backend;

/** The residents, visitors and parcels, through their screens and the stub back end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResidentVisitorParcelJobsTest {
    /**
     * Set in setUp; failThenScrollAgain uses it to swap an action out and back.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login("13800000001", "123456", "1");
        // Most tests need the camera allowed; the barcode search test denies it first so that it
        // goes through the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // FileProvider keeps the folders of an authority in a static cache, and each test has
        // its own data folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, hence setAccessible, and static, so null stands for the instance
        // in the get below.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void aResidentIsAddedInAPickedRoomFoundViewedEditedAndDeleted() throws Exception {
        ActivityController<PeopleManagementActivity> main = Robolectric.buildActivity(PeopleManagementActivity.class).setup();
        PeopleManagementActivity people = main.get();
        ListView owners = (ListView) people.findViewById(R.id.mlist);
        // The first page holds ten owners.
        TestBackend.waitFor(() -> owners.getAdapter().getCount() == 10);

        click(people, R.id.re_more);
        // Paused while the form is open, so that the resume after saving brings the new owner into
        // the list.
        main.pause();
        AddPeopleActivity add = start(AddPeopleActivity.class, next(people, AddPeopleActivity.class));
        type(add, R.id.name, "陈静");
        type(add, R.id.phone, "13900000202");
        click(add, R.id.tv_dy);
        pick(1);
        click(add, R.id.tv_fw);
        pick(0);
        // Picking another unit after a room clears the room and its area, as the next assertion
        // checks, so the room has to be picked again.
        click(add, R.id.tv_dy);
        pick(0);
        assertEquals("1栋_1单元", text(add, R.id.tv_dy));
        assertEquals("", text(add, R.id.tv_fw) + text(add, R.id.tv_mj));
        click(add, R.id.tv_fw);
        pick(1);
        assertEquals("2-202", text(add, R.id.tv_fw));
        // The area comes with the room picked: 95, shown in parentheses with its unit.
        assertEquals("(95)平米", text(add, R.id.tv_mj));
        click(add, R.id.btn_sure);
        TestBackend.waitFor(add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        main.resume();
        // The new owner is expected at position 2 of the reloaded list.
        TestBackend.waitFor(() -> indexOf(owners, "陈静") == 2);

        // The cashier's tab finds her by name, with her room, and opens it.
        FragmentActivity cashier = CashierJobsTest.cashierTab();
        type(cashier, R.id.ed_search, "陈静");
        ListView rooms = CashierJobsTest.rows(cashier, R.id.can_content_view, 1);
        assertEquals("Garden Court 1栋1单元202", text(Screens.row(rooms, 0), R.id.tv_address));
        rooms.performItemClick(null, 0, 0);
        Activity charged = CashierJobsTest.launch(next(cashier, SYTActivity.class)).get();
        assertEquals("物业编号:GC-1-202", text(CashierJobsTest.page(charged, "QFFragment"), R.id.tv_code));

        click(people, R.id.search);
        SearchActivity search = start(SearchActivity.class, next(people, SearchActivity.class));
        // The search screen sends on the keyboard's send action rather than on a button.
        type(search, R.id.edit, "13900000202");
        ((TextView) search.findViewById(R.id.edit)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView found = (ListView) search.findViewById(R.id.mlist);
        TestBackend.waitFor(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        AddPeopleActivity view = start(AddPeopleActivity.class, next(search, AddPeopleActivity.class));
        // The view screen fills the unit after its own request, so it is waited on before the
        // other fields are read.
        TestBackend.waitFor(() -> text(view, R.id.tv_dy).equals("1栋_1单元"));
        assertEquals("查看业主-陈静", text(view, R.id.te_title));
        assertEquals("2-202", text(view, R.id.tv_fw));
        assertEquals(View.GONE, view.findViewById(R.id.btn_sure).getVisibility());

        // The edit keeps the owner's position, so the same index finds the owner after the rename
        // and for the delete.
        int at = indexOf(owners, "陈静");
        row(owners, at).findViewById(R.id.re_update).performClick();
        main.pause();
        AddPeopleActivity edit = start(AddPeopleActivity.class, next(people, AddPeopleActivity.class));
        assertEquals("编辑业主", text(edit, R.id.te_title));
        TestBackend.waitFor(() -> text(edit, R.id.tv_fw).equals("2-202"));
        type(edit, R.id.name, "陈静怡");
        click(edit, R.id.btn_sure);
        TestBackend.waitFor(edit::isFinishing);
        main.resume();
        TestBackend.waitFor(() -> indexOf(owners, "陈静怡") == at);

        // The delete opens a confirmation dialog whose OK button sends it.
        row(owners, at).findViewById(R.id.re_delete).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_ok).performClick();
        TestBackend.waitFor(() -> indexOf(owners, "陈静怡") == -1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        type(cashier, R.id.ed_search, "陈静");
        // With the owner deleted, the cashier search must show no rows.
        CashierJobsTest.rows(cashier, R.id.can_content_view, 0);

        main.pause().resume();
        TestBackend.waitFor(() -> owners.getAdapter().getCount() == 10);
        // A page that fails while scrolling must be asked for again: the count goes from 10 to 11
        // once the second page arrives.
        failThenScrollAgain(owners, "H_user", "index");
        TestBackend.waitFor(() -> owners.getAdapter().getCount() == 11);
        main.pause().resume();
        TestBackend.waitFor(() -> owners.getAdapter().getCount() == 10);
        // A further resume resets the list to its first page of ten, starting with the same owner
        // as before any change.
        assertEquals(0, indexOf(owners, "张伟"));
    }

    @Test
    public void aVisitorIsAddedListedAsNotPassedPassedFoundAndDeleted() throws Exception {
        // Both tabs load when the screen is created; each starts with one visitor.
        ActivityController<VisitorsCheckActivity> main = Robolectric.buildActivity(VisitorsCheckActivity.class).setup();
        VisitorsCheckActivity visitors = main.get();
        ListView waiting = list(fragment(visitors, NoPassFragment.class));
        ListView passed = list(fragment(visitors, PassFragment.class));
        TestBackend.waitFor(() -> waiting.getAdapter().getCount() == 1 && passed.getAdapter().getCount() == 1);

        click(visitors, R.id.re_more);
        main.pause();
        AddVisitorsActivity add = start(AddVisitorsActivity.class, next(visitors, AddVisitorsActivity.class));
        type(add, R.id.v_name, "孙丽");
        type(add, R.id.v_phone, "13700000009");
        type(add, R.id.h_phone, "13900000102");
        // py picks the relation that the row later shows in its relation field.
        click(add, R.id.py);
        click(add, R.id.btn_sure);
        TestBackend.waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        main.resume();
        TestBackend.waitFor(() -> waiting.getAdapter().getCount() == 2);
        // Both tabs reload on resume; the passed list's reply lands before the pass reloads it again.
        TestBackend.quiet();
        shadowOf(Looper.getMainLooper()).idle();
        // row reads the laid-out child view, so the idle above has to run first for the row to
        // show the latest data.
        View first = row(waiting, 0);
        assertEquals("孙丽", ((TextView) first.findViewById(R.id.v_name)).getText().toString());
        assertEquals("李娜", ((TextView) first.findViewById(R.id.home_name)).getText().toString());
        assertEquals("朋友", ((TextView) first.findViewById(R.id.relative)).getText().toString());

        // fangxing is the pass button of a waiting row; after the confirmation the visitor moves
        // to the passed tab and the pager switches to it.
        first.findViewById(R.id.fangxing).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_ok).performClick();
        TestBackend.waitFor(() -> waiting.getAdapter().getCount() == 1 && passed.getAdapter().getCount() == 2);
        assertEquals("放行成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ViewPager) visitors.findViewById(R.id.pager)).getCurrentItem());
        // The pass time is stamped when the visitor is passed; only the label and the leading
        // digits of the year are checked.
        assertTrue(((TextView) row(passed, 0).findViewById(R.id.tv_time)).getText().toString().startsWith("通行时间:20"));

        View pass = fragment(visitors, PassFragment.class).getView();
        ((TextView) pass.findViewById(R.id.ed_search)).setText("孙丽");
        pass.findViewById(R.id.search).performClick();
        // Runs the delayed work after the search click, then waits for the filtered reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestBackend.waitFor(() -> passed.getAdapter().getCount() == 1);
        row(passed, 0).findViewById(R.id.delete).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_ok).performClick();
        TestBackend.waitFor(() -> "暂没有已通行记录！".equals(((TextView) pass.findViewById(R.id.text)).getText().toString()));
        assertEquals(View.VISIBLE, pass.findViewById(R.id.nodata).getVisibility());
        // The back end confirms that no passed visitor matches the name any more.
        assertEquals(0, query("H_function", "visitor_srach", "status", "1", "keyword", "孙丽")
                .getAsJsonObject("result").getAsJsonArray("list").size());
    }

    @Test
    public void aRecreatedVisitorScreenPassesAVisitorAndLoadsAFailedPageOnTheNextScroll() throws Exception {
        // Ten more waiting visitors make eleven; passing the first page of ten directly leaves one
        // waiting and eleven passed, so the passed tab's first page is full.
        for (int i = 0; i < 10; i++) {
            query("H_function", "visitor_add", "visitor_name", "访客" + i, "visitor_phone", "1370000001" + i, "owner_phone", "13900000102");
        }
        passFirstPage("H_function", "visitor_srach", "visitor_chk");
        ActivityController<VisitorsCheckActivity> main = Robolectric.buildActivity(VisitorsCheckActivity.class).setup();
        TestBackend.waitFor(() -> list(fragment(main.get(), PassFragment.class)).getAdapter().getCount() == 10);
        // recreate destroys and rebuilds the screen, and the new instance's fragments must load
        // both tabs again.
        VisitorsCheckActivity visitors = main.recreate().get();
        ListView waiting = list(fragment(visitors, NoPassFragment.class));
        ListView passed = list(fragment(visitors, PassFragment.class));
        TestBackend.waitFor(() -> waiting.getAdapter().getCount() == 1 && passed.getAdapter().getCount() == 10);
        // Passing the last waiting visitor empties that tab and raises the passed total to 12, of
        // which 10 are shown.
        row(waiting, 0).findViewById(R.id.fangxing).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_ok).performClick();
        TestBackend.waitFor(() -> waiting.getAdapter().getCount() == 0);
        assertEquals(1, ((ViewPager) visitors.findViewById(R.id.pager)).getCurrentItem());
        TestBackend.quiet();
        shadowOf(Looper.getMainLooper()).idle();

        // After a failed second page and a retry, all 12 passed visitors are shown and the empty
        // view stays hidden.
        failThenScrollAgain(passed, "H_function", "visitor_srach");
        TestBackend.waitFor(() -> passed.getAdapter().getCount() == 12);
        assertEquals(View.GONE, fragment(visitors, PassFragment.class).getView().findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void aCollectedParcelsPageThatFailsKeepsTheRowsAndLoadsOnTheNextScroll() throws Exception {
        // Ten new parcels plus the one already collected: collecting the first waiting page
        // directly makes eleven collected, one more than a page.
        for (int i = 0; i < 10; i++) {
            query("House_function", "express_add", "express_type", "1", "express_no", "SF2" + i, "phone", "13900000102");
        }
        passFirstPage("House_function", "express_search", "express_edit");
        DeliveryActivity delivery = start(DeliveryActivity.class, null);
        ((ViewPager) delivery.findViewById(R.id.pager)).setCurrentItem(1);
        // The pager was moved to page 1 above, the collected tab.
        ListView collected = list(fragment(delivery, PickUpFragment.class));
        TestBackend.waitFor(() -> collected.getAdapter().getCount() == 10);
        failThenScrollAgain(collected, "House_function", "express_search");
        TestBackend.waitFor(() -> collected.getAdapter().getCount() == 11);
    }

    @Test
    public void aParcelIsAddedWithAScannedNumberCollectedFilteredByDayAndDeleted() throws Exception {
        ActivityController<DeliveryActivity> main = Robolectric.buildActivity(DeliveryActivity.class).setup();
        DeliveryActivity delivery = main.get();
        ListView waiting = list(fragment(delivery, NoPickUpFragment.class));
        TestBackend.waitFor(() -> waiting.getAdapter().getCount() == 2);

        click(delivery, R.id.re_more);
        main.pause();
        AddDeliveryActivity add = start(AddDeliveryActivity.class, next(delivery, AddDeliveryActivity.class));
        click(add, R.id.re_name);
        // The chooser is started for a result; Robolectric does not pass results between the built
        // activities, so its result is handed to the form by hand below.
        Intent choosing = next(add, ChooseDeliveryActivity.class);
        ChooseDeliveryActivity choose = start(ChooseDeliveryActivity.class, choosing);
        ListView companies = (ListView) choose.findViewById(R.id.mlistview);
        TestBackend.waitFor(() -> companies.getAdapter().getCount() == 3);
        // Position 1 of the three companies is the one the form's name field is expected to show.
        companies.performItemClick(null, 1, 1);
        shadowOf(add).receiveResult(choosing, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("中通快递", text(add, R.id.name));

        click(add, R.id.re2);
        Intent scanning = next(add, ScanActivity.class);
        // scan renders the number as a barcode, feeds it through the scanner and returns the
        // decoded text it sends back.
        assertEquals("ZT-2025-0042", scan(scanning, barcode("ZT-2025-0042")));
        Intent scanned = shadowOf(scanActivity).getResultIntent();
        // The scanner's result is handed to the form as the answer to the intent the form started.
        shadowOf(add).receiveResult(scanning, shadowOf(scanActivity).getResultCode(), scanned);
        assertEquals("ZT-2025-0042", text(add, R.id.code));
        type(add, R.id.phone, "13900000102");
        type(add, R.id.beizhu, "门卫室");
        click(add, R.id.btn_sure);
        TestBackend.waitFor(add::isFinishing);
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());

        main.resume();
        // The new parcel is first among three waiting parcels and keeps the scanned number and the
        // chosen company.
        TestBackend.waitFor(() -> waiting.getAdapter().getCount() == 3);
        DelieryModel added = (DelieryModel) waiting.getAdapter().getItem(0);
        assertEquals("ZT-2025-0042", added.express_no);
        assertEquals("中通快递", added.express_name);

        // Collecting moves the parcel from waiting to collected, leaving two in each.
        row(waiting, 0).findViewById(R.id.pick_up).performClick();
        ListView collected = list(fragment(delivery, PickUpFragment.class));
        TestBackend.waitFor(() -> waiting.getAdapter().getCount() == 2 && collected.getAdapter().getCount() == 2);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // A day range with no collections gives no rows and a no-data toast; today's range then
        // finds only the parcel collected just now, with status 1.
        View pick = fragment(delivery, PickUpFragment.class).getView();
        ((TextView) pick.findViewById(R.id.begtime)).setText("2000-01-01");
        ((TextView) pick.findViewById(R.id.endtime)).setText("2000-01-01");
        pick.findViewById(R.id.search).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestBackend.waitFor(() -> collected.getAdapter().getCount() == 0);
        assertEquals("暂无数据！", ShadowToast.getTextOfLatestToast());
        // Today, in the yyyy-MM-dd form the date fields hold.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ((TextView) pick.findViewById(R.id.begtime)).setText(today);
        ((TextView) pick.findViewById(R.id.endtime)).setText(today);
        pick.findViewById(R.id.search).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestBackend.waitFor(() -> collected.getAdapter().getCount() == 1);
        DelieryModel picked = (DelieryModel) collected.getAdapter().getItem(0);
        assertEquals("ZT-2025-0042", picked.express_no);
        assertEquals(1, picked.status);

        // The detail screen shows the collected status, the collection-time label and the note
        // entered on the form.
        collected.performItemClick(row(collected, 0), 0, 0);
        DelieryInFoActivity info = start(DelieryInFoActivity.class, next(delivery, DelieryInFoActivity.class));
        assertEquals("业主已取件", text(info, R.id.status));
        assertEquals("取件时间", text(info, R.id.tv_time));
        assertEquals("门卫室", text(info, R.id.backup));

        row(collected, 0).findViewById(R.id.delete).performClick();
        TestBackend.waitFor(() -> collected.getAdapter().getCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // One collected parcel remains in the back end after the delete.
        JsonObject left = query("House_function", "express_search", "status", "1");
        assertEquals(1, left.getAsJsonObject("result").getAsJsonArray("list").size());
    }

    @Test
    public void aBarcodeScannedOnceTheCameraIsAllowedFillsTheParcelSearch() throws Exception {
        // With the camera denied, tapping the scan icon asks for the permission instead of
        // starting the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        DeliveryActivity delivery = start(DeliveryActivity.class, null);
        View waiting = fragment(delivery, NoPickUpFragment.class).getView();
        TestBackend.waitFor(() -> list(fragment(delivery, NoPickUpFragment.class)).getAdapter().getCount() == 2);

        waiting.findViewById(R.id.img).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(delivery).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer permission requests, so the grant is applied and the result
        // callback is called directly with the request's own code.
        delivery.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scanning = next(delivery, ScanActivity.class);
        assertEquals("SF1000000001", scan(scanning, barcode("SF1000000001")));
        // 100 is the result code the scanner finishes with, as scan asserts.
        shadowOf(delivery).receiveResult(scanning, 100, shadowOf(scanActivity).getResultIntent());
        assertEquals("SF1000000001", ((TextView) waiting.findViewById(R.id.ed_search)).getText().toString());

        waiting.findViewById(R.id.search).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ListView found = list(fragment(delivery, NoPickUpFragment.class));
        TestBackend.waitFor(() -> found.getAdapter().getCount() == 1);
        // The scanned number matches one waiting parcel, whose id is 801.
        assertEquals("801", ((DelieryModel) found.getAdapter().getItem(0)).idd);
    }

    @Test
    public void aPictureWithoutABarcodeKeepsTheScannerOpenAndACancelledCameraClosesIt() throws Exception {
        // Started on its own, the scanner launches the camera at once; the blank picture is
        // written where the camera output goes, so decoding finds no barcode.
        ScanActivity scan = start(ScanActivity.class, null);
        Intent camera = shadowOf(scan).getNextStartedActivity();
        BufferedImage blank = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(blank, "png", new File(scan.getCacheDir(), "scan/scan.jpg"));
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, null);
        TestBackend.waitFor(() -> "未识别到条码，请重新拍照".equals(ShadowToast.getTextOfLatestToast()));
        // No barcode keeps the scanner open for another try.
        assertFalse(scan.isFinishing());

        click(scan, R.id.scan_again);
        Intent again = shadowOf(scan).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, again.getAction());
        // Cancelling the camera finishes the scanner with RESULT_CANCELED.
        shadowOf(scan).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
    }

    @Test
    public void emptyRequiredFieldsAndMissingPermissionsStopTheFormsBeforeAnythingIsSent() throws Exception {
        // Each form is submitted with one required choice or field left empty and must stop with a
        // toast and stay open.
        AddPeopleActivity people = start(AddPeopleActivity.class, null);
        type(people, R.id.name, "陈静");
        type(people, R.id.phone, "13900000202");
        click(people, R.id.btn_sure);
        assertEquals("请选择单元！", ShadowToast.getTextOfLatestToast());
        AddVisitorsActivity visitor = start(AddVisitorsActivity.class, null);
        type(visitor, R.id.h_phone, "13900000102");
        click(visitor, R.id.btn_sure);
        assertEquals("访客姓名不能为空！", ShadowToast.getTextOfLatestToast());
        AddDeliveryActivity parcel = start(AddDeliveryActivity.class, null);
        type(parcel, R.id.code, "SF9");
        type(parcel, R.id.phone, "13900000102");
        click(parcel, R.id.btn_sure);
        assertEquals("请选择快递公司！", ShadowToast.getTextOfLatestToast());
        assertFalse(people.isFinishing() || visitor.isFinishing() || parcel.isFinishing());

        // The second account lacks the parcel permission: adding is refused, no screen starts, and
        // after the delayed work runs the back end still holds the two waiting parcels.
        TestBackend.login("13800000002", "654321", "1");
        DeliveryActivity delivery = start(DeliveryActivity.class, null);
        click(delivery, R.id.re_more);
        assertEquals("您没有该权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(delivery).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, query("House_function", "express_search", "status", "0")
                .getAsJsonObject("result").getAsJsonArray("list").size());
    }

    @Test
    public void theBackEndRefusesAVisitorOfNoOwnerAndAnOwnerInATakenRoom() throws Exception {
        // An owner phone the back end does not know is refused, and the form stays open.
        AddVisitorsActivity add = start(AddVisitorsActivity.class, null);
        type(add, R.id.v_name, "孙丽");
        type(add, R.id.v_phone, "13700000009");
        type(add, R.id.h_phone, "13900009999");
        click(add, R.id.btn_sure);
        TestBackend.waitFor(() -> "该业主不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        // Adding an owner directly: a room that already has one is refused, and a room not in the
        // given unit gets another error.
        JsonObject taken = query("H_user", "add", "name", "陈静", "phone", "13900000202", "floor_id", "1", "layer_room", "101");
        assertEquals("该房屋已有业主", taken.get("errorMsg").getAsString());
        JsonObject elsewhere = query("H_user", "add", "name", "陈静", "phone", "13900000202", "floor_id", "2", "layer_room", "201");
        assertEquals("该单元没有这个房屋", elsewhere.get("errorMsg").getAsString());
    }

    // ---- helpers ----

    /** Passes (c, pass) each record of the first page of status 0 that c, search lists. */
    private void passFirstPage(String c, String search, String pass) {
        // Only the first page the search returns is passed, not every record of status 0.
        for (JsonElement item : query(c, search, "status", "0").getAsJsonObject("result").getAsJsonArray("list")) {
            query(c, pass, "idd", item.getAsJsonObject().get("idd").getAsString());
        }
    }

    /** Scrolls to the end of the list while c, a fails, then (its progress dialog gone) once more with it answering. */
    private void failThenScrollAgain(ListView list, String c, String a) throws Exception {
        // The saved action is put back after the failure so the retry reaches the real handler.
        Backend.Action real = backend.action(c, a);
        // The replacement throws on every call of c, a until it is restored.
        backend.on(c, a, call -> { throw new IllegalStateException("down"); });
        // Position 9 is the last row of a ten-row page; reaching it asks for the next page.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The progress dialog closing shows the failed request is over before the real action is
        // put back.
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        backend.on(c, a, real);
        // Going to the top and back gives the list a new scroll to its end, which is the retry.
        list.setSelection(0);
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Chooses the item of the picker that is showing (see OptionsPickerView). */
    private static void pick(int item) throws Exception {
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Items are chosen by position, not by label.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }

    /** The position of the owner of this name in the list, or -1. */
    private static int indexOf(ListView owners, String name) {
        for (int i = 0; i < owners.getAdapter().getCount(); i++) {
            // Reads the adapter's model list, so the name compared is the stored one, not the text
            // of a row view.
            if (name.equals(((PeopleModel) ((PeopleManageAdapter) owners.getAdapter()).getList().get(i)).name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The scanner of the latest scan, kept so callers can read its result intent after scan
     * returns.
     */
    private ScanActivity scanActivity;

    /**
     * Opens the scanner with the intent its caller started, answers its camera request as the
     * camera app does (the picture written to the file it names) and waits for it to close.
     */
    private String scan(Intent scanning, BufferedImage picture) throws Exception {
        scanActivity = start(ScanActivity.class, scanning);
        // The scanner starts the camera at once with ACTION_IMAGE_CAPTURE.
        Intent camera = shadowOf(scanActivity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app writes through the provider's URI; here the file it names in the cache
        // is written (Robolectric cannot close a provider's file descriptor on Java 17).
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI is the provider's content URI for scan/scan.jpg in the cache folder.
        assertEquals("content://" + ScanActivity.AUTHORITY + "/scan/scan.jpg", output.toString());
        // The picture is stored as PNG under the .jpg name the scanner reads.
        ImageIO.write(picture, "png", new File(scanActivity.getCacheDir(), "scan/scan.jpg"));
        shadowOf(scanActivity).receiveResult(camera, Activity.RESULT_OK, null);
        TestBackend.waitFor(scanActivity::isFinishing);
        // 100 is the scanner's success result code, and the decoded text travels as the str extra.
        assertEquals(100, shadowOf(scanActivity).getResultCode());
        return shadowOf(scanActivity).getResultIntent().getStringExtra("str");
    }

    /** A photo-like picture of a Code 128 barcode: black bars on white with a margin. */
    private static BufferedImage barcode(String text) {
        // The writer returns a bit matrix of the text's bars; each set bit becomes a black pixel
        // and each clear one white, so the margins come out white.
        BitMatrix bars = new Code128Writer().encode(text, BarcodeFormat.CODE_128, 600, 200);
        BufferedImage image = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                image.setRGB(x, y, bars.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        return image;
    }

    /** A reply of the back end to a request of the logged-in staff member in village 1. */
    private JsonObject query(String c, String a, String... fields) {
        return TestBackend.askAsStaff(c, a, fields);
    }

    private static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        // Returns the first fragment of the class among those the support manager holds; if there
        // is none, it throws AssertionError.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListView list(Fragment fragment) {
        // Every list fragment used here holds its rows in R.id.mlist.
        return (ListView) fragment.getView().findViewById(R.id.mlist);
    }

    /** The laid-out row view of a list position. */
    private static View row(ListView list, int position) {
        // Only rows currently laid out have a child view; a position outside the visible range
        // gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
