/*
 * Exercises the garage, parking-space and vehicle management screens under Robolectric against the
 * stub back end, which setUp starts and logs into before every test, checking toasts, dialogs,
 * list rows and started intents. A typical step clicks a control, takes the intent the screen
 * launched with next, and builds the target activity from that intent with start, so the click
 * must come before next. Rows are read through the list adapter, forms are filled with type, and
 * back-end state is checked directly with call. Some tests swap a back-end action with backend.on
 * and put the saved Backend.Action back afterwards.
 */
package dorreto.community.wkbno2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import dorreto.community.wkbno2o.activity.AddCKActivity;
import dorreto.community.wkbno2o.activity.AddCLActivity;
import dorreto.community.wkbno2o.activity.AddParkAreaActivity;
import dorreto.community.wkbno2o.activity.CKManagerActivity;
import dorreto.community.wkbno2o.activity.CLManagerActivity;
import dorreto.community.wkbno2o.activity.ParkAreaManagerActivity;
import stubs.backend.Backend;

/** Garages, parking spaces and vehicles through their screens and the stub back end. */
@RunWith(RobolectricTestRunner.class)
public class ParkingJobsTest {
    /**
     * Set in setUp; tests use it to replace or restore handlers (on, path, action), and plate uses
     * it to answer a request without going through a screen.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Logs in as the account whose permissions let the add, edit and delete flows through; the
        // permission test logs in again as a second account that gets refused.
        TestBackend.login("13800000001", "123456", "1");
    }

    @Test
    public void aGarageIsAddedEditedFoundByItsNameAndDeleted() throws Exception {
        CKManagerActivity list = start(CKManagerActivity.class, null);
        // The stub starts with two garages; the load-more test relies on this when it expects 12
        // rows after adding ten.
        waitForRows(list, 2);

        click(list, R.id.right_title);
        // next waits for the intent the title-bar click started and checks that it targets
        // AddCKActivity; the form is then built from that same intent, so it sees whatever extras
        // the list put in it.
        AddCKActivity add = start(AddCKActivity.class, next(list, AddCKActivity.class));
        type(add, R.id.name, "C区新车库");
        type(add, R.id.address, "5号楼西侧");
        type(add, R.id.beizhu, "新建");
        click(add, R.id.btn_sure);
        // The form finishes itself only after a successful save, so waiting for isFinishing also
        // waits for the success toast asserted next.
        TestBackend.waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        search(list, "C区");
        waitForRows(list, 1);
        // row makes a fresh view from the adapter, so its edit button carries the adapter's
        // listener for position 0 even though the view is not laid out.
        row(list, 0).findViewById(R.id.re_update).performClick();
        // Started from the list's intent, the form opens in edit mode with the stored name already
        // filled in.
        AddCKActivity edit = start(AddCKActivity.class, next(list, AddCKActivity.class));
        assertEquals("C区新车库", text(edit, R.id.name));
        type(edit, R.id.address, "5号楼东侧");
        click(edit, R.id.btn_sure);
        TestBackend.waitFor(edit::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());

        search(list, "C区");
        // The list reloads asynchronously after the edit; each poll builds a new row view, so the
        // condition turns true once the reply carrying the new address has been bound.
        TestBackend.waitFor(() -> text(row(list, 0), R.id.dizhi).equals("地址：5号楼东侧"));
        row(list, 0).findViewById(R.id.re_delete).performClick();
        // The delete button only opens a confirmation dialog; the delete goes out when its OK
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitForRows(list, 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        search(list, "C区");
        // An empty search shows the nodata view instead of rows, with the garage-specific empty
        // message.
        TestBackend.waitFor(() -> list.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals("暂时没有车库！", text(list, R.id.text));
    }

    @Test
    public void aParkingSpaceIsAddedInAPickedGarageShownInDetailEditedAndDeleted() throws Exception {
        ParkAreaManagerActivity list = start(ParkAreaManagerActivity.class, null);
        // The stub starts with three spaces.
        waitForRows(list, 3);

        click(list, R.id.right_title);
        AddParkAreaActivity add = start(AddParkAreaActivity.class, next(list, AddParkAreaActivity.class));
        // The garage is chosen from a picker dialog rather than typed; pick waits for it to show
        // and taps the row whose label matches.
        click(add, R.id.tv_choose_ck);
        pick("B区地面车库");
        assertEquals("B区地面车库", text(add, R.id.tv_choose_ck));
        type(add, R.id.tv_cw_code, "B-002");
        type(add, R.id.ed_mianji, "14.5");
        click(add, R.id.btn_sure);
        TestBackend.waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        search(list, "B-00");
        // Two spaces match the prefix, and the assertions below expect the new one in the first
        // row.
        waitForRows(list, 2);
        View first = row(list, 0);
        // The row name joins the garage name and space code with an underscore, the area gets a
        // square-metre suffix, and a space with no vehicle shows the vacant status; compare the
        // used status asserted in the deletion test.
        assertEquals("B区地面车库_B-002", text(first, R.id.name));
        assertEquals("14.5㎡", text(first, R.id.area));
        assertEquals("空置", text(first, R.id.type));

        ListView rows = (ListView) list.findViewById(R.id.can_content_view);
        // A plain item click opens the same form read-only: a view title with the code, the save
        // button gone and the code field disabled.
        rows.performItemClick(first, 0, 0);
        AddParkAreaActivity detail = start(AddParkAreaActivity.class, next(list, AddParkAreaActivity.class));
        assertEquals("查看车位-B-002", text(detail, R.id.te_title));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_sure).getVisibility());
        assertFalse(detail.findViewById(R.id.tv_cw_code).isEnabled());

        // The row view built earlier is reused; its edit button still belongs to position 0.
        first.findViewById(R.id.re_update).performClick();
        AddParkAreaActivity edit = start(AddParkAreaActivity.class, next(list, AddParkAreaActivity.class));
        type(edit, R.id.ed_mianji, "16");
        click(edit, R.id.btn_sure);
        TestBackend.waitFor(edit::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        search(list, "B-002");
        // The area is shown as entered, so 16 becomes 16㎡ with no decimal part, just as 14.5
        // became 14.5㎡.
        TestBackend.waitFor(() -> text(row(list, 0), R.id.area).equals("16㎡"));

        row(list, 0).findViewById(R.id.re_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitForRows(list, 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVehicleIsAddedOnASpaceWithItsPlateReadFromAPhotoThenEditedAndDeleted() throws Exception {
        // The photo is a JPEG whose comment segment holds the plate; the plate-reader test below
        // shows the stub answers only when that segment is present.
        File photo = plateJpeg("粤B66688");
        CLManagerActivity list = start(CLManagerActivity.class, null);
        // One vehicle exists at the start; the end of this test checks that exactly one remains
        // after the new one is deleted.
        waitForRows(list, 1);

        click(list, R.id.right_title);
        AddCLActivity add = start(AddCLActivity.class, next(list, AddCLActivity.class));
        click(add, R.id.img_sys);
        choosePhoto(add, Uri.fromFile(photo));
        // The form's plate field gets the plate without its leading province character, while the
        // list's photo search below fills in the full plate.
        TestBackend.waitFor(() -> text(add, R.id.tv_cph).equals("B66688"));
        click(add, R.id.tv_choose_cwh);
        // Spaces are picked by their code; the detail view later shows the same code.
        pick("A-002");
        type(add, R.id.ed_tckh, "TC0002");
        type(add, R.id.ed_name, "李娜");
        type(add, R.id.ed_phone, "13900000102");
        type(add, R.id.ed_clpl, "1.8L");
        click(add, R.id.btn_sure);
        TestBackend.waitFor(add::isFinishing);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());

        // The list's camera search reads the same photo and lists the vehicle of that plate.
        click(list, R.id.search);
        choosePhoto(list, Uri.fromFile(photo));
        TestBackend.waitFor(() -> text(list, R.id.ed_search).equals("粤B66688"));
        TestBackend.waitFor(() -> text(row(list, 0), R.id.cph).equals("粤B66688"));
        // The photo search narrows the list to the single vehicle with that plate.
        assertEquals(1, rows(list).getCount());

        ((ListView) list.findViewById(R.id.can_content_view)).performItemClick(row(list, 0), 0, 0);
        AddCLActivity detail = start(AddCLActivity.class, next(list, AddCLActivity.class));
        assertEquals("查看车辆-粤B66688", text(detail, R.id.te_title));
        assertEquals("A-002", text(detail, R.id.tv_choose_cwh));
        LinearLayout owners = (LinearLayout) detail.findViewById(R.id.li_add);
        // Owner rows are added to li_add after their own reply, so the count is waited on before
        // the address is read.
        TestBackend.waitFor(() -> owners.getChildCount() == 1);
        assertEquals("1栋1单元102室", text(owners.getChildAt(0), R.id.address));

        row(list, 0).findViewById(R.id.re_update).performClick();
        AddCLActivity edit = start(AddCLActivity.class, next(list, AddCLActivity.class));
        assertEquals("编辑车辆-粤B66688", text(edit, R.id.te_title));
        type(edit, R.id.ed_clpl, "2.0T");
        click(edit, R.id.btn_sure);
        TestBackend.waitFor(edit::isFinishing);
        // Checks the back end itself: the vehicle list searched by the plate's digits holds the
        // new displacement in car_displacement.
        assertEquals("2.0T", call("vehicle_list", "search", "B66688").getAsJsonObject("result")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("car_displacement").getAsString());

        // row(list, 0) is rebuilt from the adapter's current data, which the photo search left
        // showing this vehicle.
        row(list, 0).findViewById(R.id.re_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitForRows(list, 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, call("vehicle_list").getAsJsonObject("result").getAsJsonArray("list").size());
    }

    @Test
    public void aGarageWithSpacesAndASpaceWithAVehicleAreNotDeleted() throws Exception {
        CKManagerActivity garages = start(CKManagerActivity.class, null);
        search(garages, "A区");
        waitForRows(garages, 1);
        row(garages, 0).findViewById(R.id.re_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // The refusal comes from the back end, so the toast is waited on rather than read at once.
        TestBackend.waitFor(() -> "该车库下还有车位，不能删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(garages).getCount());

        ParkAreaManagerActivity spaces = start(ParkAreaManagerActivity.class, null);
        search(spaces, "A-001");
        waitForRows(spaces, 1);
        // The used status shows this space holds a vehicle, which is why its delete below is
        // refused.
        assertEquals("已使用", text(row(spaces, 0), R.id.type));
        row(spaces, 0).findViewById(R.id.re_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        TestBackend.waitFor(() -> "该车位上还有车辆，不能删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(spaces).getCount());
    }

    @Test
    public void staffWithoutTheParkingPermissionsCanOnlyLook() throws Exception {
        // The second account lacks the parking permissions: the add, delete, garage-management and
        // edit taps below each show the refusal toast, start no screen and open no dialog.
        TestBackend.login("13800000002", "654321", "1");
        CKManagerActivity garages = start(CKManagerActivity.class, null);
        waitForRows(garages, 2);
        click(garages, R.id.right_title);
        row(garages, 0).findViewById(R.id.re_delete).performClick();
        ParkAreaManagerActivity spaces = start(ParkAreaManagerActivity.class, null);
        click(spaces, R.id.tv_ckgl);
        CLManagerActivity vehicles = start(CLManagerActivity.class, null);
        waitForRows(vehicles, 1);
        row(vehicles, 0).findViewById(R.id.re_update).performClick();

        assertEquals("您没有该权限", ShadowToast.getTextOfLatestToast());
        // One toast per refused tap above; any extra toast from one of them would make this five.
        assertEquals(4, ShadowToast.shownToastCount());
        assertNull(shadowOf(garages).getNextStartedActivity());
        assertNull(shadowOf(spaces).getNextStartedActivity());
        assertNull(shadowOf(vehicles).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void thePlateReaderAnswersOnlyAJpegThatCarriesAPlate() throws Exception {
        // plate posts to the stub directly: a JPEG with the plate in its comment gives the plate
        // as result, one without a comment gives a not-recognised error, and bytes that are not a
        // picture get a request-for-photo error.
        assertEquals("粤B66688", plate(Files.readAllBytes(plateJpeg("粤B66688").toPath())).get("result").getAsString());
        byte[] bare = Files.readAllBytes(plateJpeg(null).toPath());
        assertEquals("未识别到车牌号", plate(bare).get("errorMsg").getAsString());
        assertEquals("请上传车牌照片", plate("not a picture".getBytes(StandardCharsets.UTF_8)).get("errorMsg").getAsString());
    }

    @Test
    public void aLoadMoreThatFailsAsksForTheSamePageAgain() throws Exception {
        // Ten more garages and ten more vehicles overflow the 10-row first page: garages go from 2
        // to 12 and vehicles from 1 to 11, the totals moreAfterAFailure waits for.
        for (int i = 0; i < 10; i++) {
            call("garage_add", "garage_num", "D区" + i, "garage_position", "东侧");
            call("vehicle_add", "car_number", "D1000" + i);
        }
        moreAfterAFailure(start(CKManagerActivity.class, null), "garage_list", 12);
        moreAfterAFailure(start(CLManagerActivity.class, null), "vehicle_list", 11);
    }

    /**
     * Checks that a failed load-more does not skip a page: after the first 10 rows the list's
     * action is made to throw, a pull-up fails, the real action is restored, and a second pull-up
     * must bring the row count to all.
     */
    private void moreAfterAFailure(Activity list, String action, int all) throws Exception {
        waitForRows(list, 10);
        Backend.Action real = backend.action("H_function", action);
        // The Backend.Failure message is the action name, so the failure can be recognised whether
        // the screen shows it as a toast or in its empty-text view.
        backend.on("H_function", action, call -> { throw new Backend.Failure(1, action); });
        pullUp(list);
        TestBackend.waitFor(() -> action.equals(ShadowToast.getTextOfLatestToast()) || action.equals(text(list, R.id.text)));
        // Restoring the saved action puts the stub back to normal for the retry.
        backend.on("H_function", action, real);
        pullUp(list);
        // Reaching all shows the retry asked for the page that failed; had the page number
        // advanced, those rows would be skipped and all never reached.
        waitForRows(list, all);
    }

    @Test
    public void theVehicleScreensOutliveAnAnswerWithNothingInIt() throws Exception {
        CLManagerActivity list = start(CLManagerActivity.class, null);
        waitForRows(list, 1);
        ((ListView) list.findViewById(R.id.can_content_view)).performItemClick(row(list, 0), 0, 0);
        // The detail intent is captured now and used only after every request has been made to
        // answer with an empty body.
        Intent detail = next(list, AddCLActivity.class);
        click(list, R.id.right_title);
        AddCLActivity add = start(AddCLActivity.class, next(list, AddCLActivity.class));
        // A null reply to the space list is treated as no spaces: the toast asks for a garage
        // first, and a second tap shows it again, bringing the toast count to 2.
        backend.on("H_function", "parking_all_list", call -> null);
        click(add, R.id.tv_choose_cwh);
        TestBackend.waitFor(() -> "请先添加车库！".equals(ShadowToast.getTextOfLatestToast()));
        click(add, R.id.tv_choose_cwh);
        TestBackend.waitFor(() -> ShadowToast.shownToastCount() == 2);

        // From here on every request to /appapi.php gets an empty body: the space picker, the
        // save, the detail load, the search and the delete below.
        backend.path("/appapi.php", call -> "");
        click(add, R.id.tv_choose_cwh);
        TestBackend.quiet();
        // Runs all pending main-thread work so the empty reply to the picker is handled before the
        // form is filled in.
        shadowOf(Looper.getMainLooper()).idle();
        type(add, R.id.tv_cph, "B54321");
        click(add, R.id.btn_sure);
        // The save's progress dialog must close without the form finishing, as asserted at the
        // end.
        settled();
        start(AddCLActivity.class, detail);
        // Next, sending from the search field reloads the list, and its empty reply must leave the
        // existing row in place.
        settled();
        ((TextView) list.findViewById(R.id.ed_search)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        settled();
        row(list, 0).findViewById(R.id.re_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        settled();
        // One row left and the form still open: no empty reply was taken as success.
        assertEquals(1, rows(list).getCount());
        assertFalse(add.isFinishing());
    }

    /** Waits until the latest dialog (the screen's progress) is gone. */
    private static void settled() throws Exception {
        // Assumes a dialog has been shown; getLatestDialog returns null otherwise and this throws.
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPictureWithNoPathOrWithNoPlateFillsInNoPlate() throws Exception {
        // A URI with no file path is rejected in the app with a missing-image toast and no
        // progress dialog left showing; a real photo whose recognition reply is empty gives a
        // failure toast and leaves the plate field empty.
        backend.on("H_function", "PlateApi", call -> "");
        AddCLActivity add = start(AddCLActivity.class, null);
        click(add, R.id.img_sys);
        choosePhoto(add, Uri.parse("file://"));
        assertEquals("您选择的图片不存在！", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(add, R.id.img_sys);
        choosePhoto(add, Uri.fromFile(plateJpeg("粤B66688")));
        TestBackend.waitFor(() -> "识别失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(add, R.id.tv_cph));
    }

    @Test
    public void aPhotoSearchWithNoPictureSendsNothingAndTheListStillReloadsOnReturn() throws Exception {
        // Kept as a controller so the test can pause and resume this same screen later.
        ActivityController<CLManagerActivity> screen = Robolectric.buildActivity(CLManagerActivity.class).setup();
        CLManagerActivity list = screen.get();
        waitForRows(list, 1);
        click(list, R.id.search);
        // A null photo answers the picker with RESULT_CANCELED and no data, and the screen must
        // send no search.
        choosePhoto(list, null);
        click(list, R.id.search);
        choosePhoto(list, Uri.parse("file://"));
        assertEquals("您选择的图片不存在！", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Runs the delayed main-thread work left by the two attempts before the back end changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        call("vehicle_add", "car_number", "D10001");
        // Pausing and resuming reloads the list, which picks up the vehicle added directly, so two
        // rows appear.
        screen.pause().resume();
        waitForRows(list, 2);
    }

    /**
     * Posts a PlateApi form, with the bytes as its image file, straight to the stub's /appapi.php
     * handler and parses the JSON reply; no screen or network is involved.
     */
    private JsonObject plate(byte[] image) {
        Backend.Call call = form("H_function", "PlateApi");
        call.files.put("image", image);
        return JsonParser.parseString(backend.answer("/appapi.php", call)).getAsJsonObject();
    }

    /**
     * fields alternate names and values, as in the load-more test's garage_num and garage_position
     * pairs.
     */
    private JsonObject call(String action, String... fields) {
        return TestBackend.askAsStaff("H_function", action, fields);
    }

    /**
     * Builds the form every app request carries: c and a pick the handler, and ticket and
     * village_id are read from SQApp at the time of the call, so they reflect the login done in
     * setUp.
     */
    static Backend.Call form(String c, String a) {
        Backend.Call call = new Backend.Call();
        call.form.put("c", c);
        call.form.put("a", a);
        call.form.put("ticket", SQApp.ticket);
        call.form.put("village_id", SQApp.village_id);
        return call;
    }

    /** A small JPEG whose comment segment, when given, holds the plate. */
    static File plateJpeg(String plate) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 16-by-8 black RGB image written as JPEG; only its bytes matter.
        ImageIO.write(new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] image = jpeg.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The first two bytes are the JPEG start-of-image marker, so the comment segment goes
        // right after it, before the encoder's own segments.
        out.write(image, 0, 2);
        if (plate != null) {
            byte[] text = plate.getBytes(StandardCharsets.UTF_8);
            // FF FE is the JPEG comment marker, followed by a two-byte big-endian length that
            // counts itself plus the text; the high byte is always 0, so the text must be at most
            // 253 bytes. For the plate used here, one 3-byte UTF-8 character and six ASCII
            // characters make 9 bytes and a length of 11.
            out.write(new byte[]{(byte) 0xff, (byte) 0xfe, 0, (byte) (text.length + 2)});
            out.write(text);
        }
        // The rest of the encoded JPEG follows unchanged; with no plate the output equals the
        // encoded image.
        out.write(image, 2, image.length - 2);
        // Written in the application's cache directory so that a file URI to it can be opened by
        // the screen under test.
        File file = File.createTempFile("plate", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /** Picks "from the album" in the shown photo dialog and hands the screen the photo (null: the user backs out). */
    static void choosePhoto(Activity screen, Uri photo) {
        // R.id.xc is the album choice of the photo dialog; clicking it must start an ACTION_PICK
        // for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.xc).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult delivers the result to the screen's onActivityResult for the intent it
        // started; a null photo means RESULT_CANCELED with no data.
        shadowOf(screen).receiveResult(pick, photo == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                photo == null ? null : new Intent().setData(photo));
    }

    /** Taps the row of the shown picker whose label is given. */
    static void pick(String label) throws Exception {
        // The picker appears once its data arrives, so this waits until the latest dialog is a
        // showing AlertDialog.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = picker.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Each item is compared to the label with its own equals; a label that matches no item
            // ends in the AssertionError below.
            if (items.getItem(i).equals(label)) {
                shadowOf(picker).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no " + label + " to pick");
    }

    static void search(Activity screen, String text) {
        type(screen, R.id.ed_search, text);
        click(screen, R.id.search);
    }

    static ListAdapter rows(Activity screen) {
        return ((ListView) screen.findViewById(R.id.can_content_view)).getAdapter();
    }

    /**
     * Waits for an exact count, so the wait does not end while there are more rows or fewer.
     */
    static void waitForRows(Activity screen, int count) throws Exception {
        TestBackend.waitFor(() -> rows(screen).getCount() == count);
    }

    /** The view the screen's adapter makes for a row, with its buttons wired. */
    static View row(Activity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.can_content_view);
        // A null convertView makes the adapter build a new view on each call, so the returned view
        // is detached from the list but wired by the adapter.
        return list.getAdapter().getView(position, null, list);
    }

    /** Pulls the list's refresh layout up from its bottom, as a finger asking for more. */
    static void pullUp(Activity screen) {
        View refresh = screen.findViewById(R.id.refresh);
        ListView list = (ListView) screen.findViewById(R.id.can_content_view);
        // Selecting the last row and idling puts the list at its bottom before the touches, so the
        // drag starts from the end of the rows.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // A finger goes down at (10, 400), moves to y 300 and then 100, and lifts at 100: a
        // 300-pixel upward drag over 150 ms of event time.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The intent the screen starts next, which must open target. */
    static Intent next(Activity screen, Class<?> target) throws Exception {
        // A one-element array lets the lambda keep the intent; getNextStartedActivity removes it
        // from the shadow's queue, so each started intent is returned once.
        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        // Comparing class names makes a wrong target fail here rather than when the activity is
        // built.
        assertEquals(target.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
