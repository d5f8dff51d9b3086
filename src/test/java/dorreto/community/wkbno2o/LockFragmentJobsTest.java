/*
 * Runs the lock page of HomeActivity with Bluetooth reported on and the stub back end behind it,
 * adding locks straight through the back end and checking them in the lock fragment's list.
 * lockPage opens the page and waits both for the fragment's view and for the scan to know device
 * DL0001, so every test starts with that device found. Opening and deleting go through a dialog
 * whose text confirm checks. Edit and add are checked through the intents HomeActivity starts. The
 * stub.bluelock.devices property is cleared before and after each test, because a system property
 * would otherwise carry into later tests in the same JVM.
 */
package dorreto.community.wkbno2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import dorreto.community.wkbno2o.activity.AddIntelligenceLocActivity;
import dorreto.community.wkbno2o.activity.HomeActivity;
import dorreto.community.wkbno2o.activity.SearchIntelligenceLocActivity;
import dorreto.community.wkbno2o.fragment.IntelligenceLockFragment;
import dorreto.community.wkbno2o.model.LockModel;
import stubs.backend.Backend;

/**
 * The door-lock list (IntelligenceLockFragment, the lock page of HomeActivity, which it
 * needs as its host): listed, opened over the Bluetooth lock stand-in, edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class LockFragmentJobsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Cleared so the scan uses its default devices unless a test sets the property.
        System.clearProperty("stub.bluelock.devices");
        // Bluetooth is reported enabled for the scan.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.bluelock.devices");
    }

    @Test
    public void locksListOpenEditAndDelete() throws Exception {
        TestBackend.login("13800000001", "123456", "1");
        // After DL0001 is added the list shows two locks, since one is already stored for this
        // village.
        addLock("DL0001", "East gate", "12");
        HomeActivity home = lockPage();
        ListView list = list(home);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("North gate", row(list, 0, R.id.door_name));
        assertEquals("Building 1 - Unit 2", row(list, 1, R.id.door_floor));

        // Open: the scanned lock opens with its stored password; one out of range is not tried.
        shadowOf(list).performItemClick(1);
        confirm("确定打开此门禁吗？");
        TestBackend.waitFor(() -> "开锁成功!".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(list).performItemClick(0);
        confirm("确定打开此门禁吗？");
        // The refusal is shown at once, so no wait is needed.
        assertEquals("该设备不在蓝牙有效范围内！", ShadowToast.getTextOfLatestToast());

        // Edit opens the lock editor with the scanned device and the listed lock.
        list.getAdapter().getView(1, null, list).findViewById(R.id.re_update).performClick();
        // getNextStartedActivity returns the intent of the edit click.
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(AddIntelligenceLocActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("DL0001", ((LockModel) edit.getSerializableExtra("model")).door_device_id);
        // The scanned device goes in as a parcelable and the lock as a serializable.
        assertNotNull(edit.getParcelableExtra("extra_leDevice_obj"));

        // Add opens the device search with the listed locks.
        home.findViewById(R.id.right_title).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchIntelligenceLocActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(2, ((List<?>) search.getExtras().getSerializable("list")).size());

        // Delete both: the list reloads, then shows the no-lock page.
        list.getAdapter().getView(1, null, list).findViewById(R.id.re_delete).performClick();
        confirm("确认删除此门禁吗？");
        // Deleting reloads the list, which drops to one lock.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        list.getAdapter().getView(0, null, list).findViewById(R.id.re_delete).performClick();
        confirm("确认删除此门禁吗？");
        // nodata is looked up in the fragment's view and polled until it shows.
        View nodata = lockView(home).findViewById(R.id.nodata);
        TestBackend.waitFor(() -> nodata.getVisibility() == View.VISIBLE);
        assertEquals("您还没有添加门禁！", ((TextView) nodata.findViewById(R.id.text)).getText().toString());
        // The back end holds no locks, not only the screen.
        assertEquals(0, backendLocks().size());
    }

    @Test
    public void aLockWhosePasswordChangedDoesNotOpen() throws Exception {
        // Gives device DL0001 the value 87654321, which is not the 12345678 that addLock stores,
        // so opening is expected to fail.
        System.setProperty("stub.bluelock.devices", "DL0001|东门|C8:FD:19:00:00:01|87654321");
        TestBackend.login("13800000001", "123456", "1");
        addLock("DL0001", "East gate", "11");
        HomeActivity home = lockPage();
        ListView list = list(home);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        confirm("确定打开此门禁吗？");
        TestBackend.waitFor(() -> "开锁失败，请重试!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgain() throws Exception {
        TestBackend.login("13800000001", "123456", "1");
        // Ten more locks plus the one already stored make 11, one past the first page of 10.
        for (int i = 10; i < 20; i++) {
            addLock("DL00" + i, "Gate " + i, "11");
        }
        HomeActivity home = lockPage();
        ListView list = list(home);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 10);
        Backend.Action real = backend.action("H_door", "get_door");
        // get_door now throws, so the load-more fails.
        backend.on("H_door", "get_door", call -> { throw new IllegalStateException("down"); });
        ViewGroup refresh = lockView(home).findViewById(R.id.refresh);
        pullUp(refresh);
        // Waits for the refresh layout's third child to be hidden before the action is restored.
        TestBackend.waitFor(() -> refresh.getChildAt(2).getVisibility() == View.GONE);
        backend.on("H_door", "get_door", real);
        // The same pull asks again, now with the real action.
        pullUp(refresh);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 11);
    }

    @Test
    public void staffWithoutLockPermissionsCanNeitherAddNorDelete() throws Exception {
        TestBackend.login("13800000002", "654321", "1");
        HomeActivity home = lockPage();
        ListView list = list(home);
        // This account sees only the one stored lock.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
        home.findViewById(R.id.right_title).performClick();
        assertEquals("您没有该权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        list.getAdapter().getView(0, null, list).findViewById(R.id.re_delete).performClick();
        assertEquals("您没有该权限", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backendLocks().size());
    }

    /** HomeActivity on its lock page, whose first opening starts the Bluetooth scan. */
    static HomeActivity lockPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_tab_menu2).performClick();
        // A non-null getLEDevice for DL0001 shows the scan has run.
        TestBackend.waitFor(() -> lockFragment(home) != null && home.getLEDevice("DL0001") != null);
        return home;
    }

    private static Fragment lockFragment(HomeActivity home) {
        // Gives null until a lock fragment has its view.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof IntelligenceLockFragment && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    private static View lockView(HomeActivity home) {
        return lockFragment(home).getView();
    }

    static ListView list(HomeActivity home) {
        return (ListView) lockView(home).findViewById(R.id.can_content_view);
    }

    /** Pulls the list up from its bottom, as a finger asking for more. */
    private static void pullUp(ViewGroup refresh) {
        ListView list = (ListView) refresh.findViewById(R.id.can_content_view);
        // The last row is selected and the looper idled, so the list is at its bottom before the
        // drag.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Each pair is an action and a y: down at 400, moves to 300 and 100, up at 100, which is
        // an upward drag of 300 at x 10.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        }
    }

    private static String row(ListView list, int position, int id) {
        return Screens.text(Screens.row(list, position), id);
    }

    private static void confirm(String summary) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog text is checked so that the ok click confirms the expected action.
        assertEquals(summary, ((TextView) dialog.findViewById(R.id.dialog_description)).getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
    }

    private JsonObject call(String c, String a, String... fields) {
        JsonObject reply = TestBackend.askAsStaff(c, a, fields);
        // Fails with the whole reply as the message unless errorCode is 0.
        assertEquals(reply.toString(), 0, reply.get("errorCode").getAsInt());
        return reply;
    }

    /** A lock as the lock editor saves it. */
    private void addLock(String device, String name, String floor) {
        // Every lock gets password 12345678 and the same fixed position.
        call("H_door", "add_door", "door_device_id", device, "door_name", name, "door_psword", "12345678",
                "floor_id", floor, "door_status", "1", "lat", "31.23", "lng", "121.47");
    }

    private List<?> backendLocks() {
        // door_list is parsed into a plain List only to count it.
        return Backend.GSON.fromJson(call("H_door", "get_door").getAsJsonObject("result").get("door_list"), List.class);
    }
}
