/*
 * Drives the lock screens end to end under Robolectric. Each test starts activities directly and
 * hands results between them with receiveResult, then checks both the screens and what the back
 * end now stores. The Bluetooth scan is fed from the stub.bluelock.devices system property, so
 * tests that scan set it first and tearDown clears it. setUp starts a fresh back end, points the
 * map's web calls at it and logs in as staff of village 1. The helpers read the village's locks
 * back from the server, open the device search with a given list of added locks, and accept
 * confirm dialogs.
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

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.dh.bluelock.object.LEDevice;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dorreto.community.wkbno2o.activity.AddIntelligenceLocActivity;
import dorreto.community.wkbno2o.activity.ChooseAddressOnMapActivity;
import dorreto.community.wkbno2o.activity.ChooseCityActivity;
import dorreto.community.wkbno2o.activity.ChooseFlooerActivity;
import dorreto.community.wkbno2o.activity.SearchIntelligenceLocActivity;
import dorreto.community.wkbno2o.adapter.SectionedBaseAdapter;
import dorreto.community.wkbno2o.model.LockModel;
import dorreto.community.wkbno2o.utils.ParserUtil;
import stubs.backend.Backend;

/** The door locks through their screens, the Bluetooth lock stand-in and the stub back end. */
@RunWith(RobolectricTestRunner.class)
public class LockJobsTest {
    /**
     * Handle to the back end started for this test; its url is what setUp routes the map's web
     * calls to.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // System properties are global to the JVM, so the url is set before any screen starts and
        // each test gets the back end of its own setUp.
        System.setProperty("community.baidu_url", backend.url());
        // Cleared here as well as in tearDown so that a scan list left by an earlier, aborted run
        // cannot leak into this test; tests that need no devices rely on it being absent.
        System.clearProperty("stub.bluelock.devices");
        TestBackend.login("13800000001", "123456", "1");
        // Static position on SQApp, set after login so it is in place before any screen is
        // started.
        SQApp.Lat = 31.23;
        SQApp.Lng = 121.47;
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.bluelock.devices");
    }

    @Test
    public void scannedLockAddedWithFloorAndPlaceThenListedAndEdited() throws Exception {
        // Entries are split by ';' and fields by '|'. The last field of each entry is the password
        // that is typed below and later used to open the lock, so 55443322 must match what is
        // typed.
        System.setProperty("stub.bluelock.devices", "DL0001|东门|C8:FD:19:00:00:01|55443322;DL0002|西门|C8:FD:19:00:00:02|12345678");
        SearchIntelligenceLocActivity search = search(locks());
        ListView devices = search.findViewById(R.id.mlistview);
        // The scan runs off the main thread, so the test waits until both scanned devices are
        // listed.
        TestBackend.waitFor(() -> devices.getAdapter().getCount() == 2);
        assertEquals("未添加", rowText(devices, 0, R.id.status));
        LEDevice scanned = (LEDevice) devices.getAdapter().getItem(0);
        assertEquals("DL0001", scanned.getDeviceId());
        // A device not yet added opens the add screen, prefilled with the scanned name.
        shadowOf(devices).performItemClick(0);
        AddIntelligenceLocActivity add = start(AddIntelligenceLocActivity.class, next(search, AddIntelligenceLocActivity.class));
        assertEquals("东门", text(add, R.id.name));
        type(add, R.id.name, "East gate");
        type(add, R.id.password, "55443322");

        // The floor: the second floor of village 1's list.
        click(add, R.id.chooseflooer);
        Intent floorIntent = next(add, ChooseFlooerActivity.class);
        ChooseFlooerActivity floors = start(ChooseFlooerActivity.class, floorIntent);
        ListView floorList = floors.findViewById(R.id.mlistview);
        // The floor list loads from the server and has no adapter until then, hence the null check
        // before the count.
        TestBackend.waitFor(() -> floorList.getAdapter() != null && floorList.getAdapter().getCount() == 3);
        // Position 1 is the second floor entry; once saved, it comes back as floor_id 12 and
        // floor_layer Unit 2.
        shadowOf(floorList).performItemClick(1);
        assertTrue(floors.isFinishing());
        // Activities started with start() run apart, so the chooser's result is handed to the add
        // screen by hand; the same pattern repeats for the map and city choosers.
        shadowOf(add).receiveResult(floorIntent, shadowOf(floors).getResultCode(), shadowOf(floors).getResultIntent());
        assertEquals("Building 1 - Unit 2", text(add, R.id.flooername));

        // The place: the city chosen moves the map there (geocoder), then the map is dragged.
        click(add, R.id.chooseaddress);
        Intent mapIntent = next(add, ChooseAddressOnMapActivity.class);
        ChooseAddressOnMapActivity map = start(ChooseAddressOnMapActivity.class, mapIntent);
        ListView places = map.findViewById(R.id.mlist);
        // The map screen lists nearby places for the start position set in setUp.
        TestBackend.waitFor(() -> places.getAdapter().getCount() == 3);
        assertEquals("People's Square", rowText(places, 0, R.id.jm));
        click(map, R.id.tv_city_name);
        Intent cityIntent = next(map, ChooseCityActivity.class);
        ChooseCityActivity cities = start(ChooseCityActivity.class, cityIntent);
        ListView cityList = cities.findViewById(R.id.recyclerView);
        TestBackend.waitFor(() -> cityList.getAdapter() != null && cityList.getAdapter().getCount() > 1);
        // Taps the row view itself, as pickCity explains, because the city list is sectioned and
        // wrapped with headers.
        pickCity(cityList, "Hangzhou");
        assertTrue(cities.isFinishing());
        assertEquals("330100", shadowOf(cities).getResultIntent().getStringExtra("id"));
        shadowOf(map).receiveResult(cityIntent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        MapView mapView = map.findViewById(R.id.bmapView);
        // The city result makes the map screen geocode the city and move there asynchronously; the
        // 1e-6 tolerance is needed because doubles are compared.
        TestBackend.waitFor(() -> Math.abs(mapView.getMap().getMapStatus().target.latitude - 30.2741) < 1e-6);
        // Setting a new map status takes the place of a drag: the place saved must be this target,
        // 30.2750/120.1560, not the geocoded centre.
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(new LatLng(30.2750, 120.1560)).zoom(18).build()));
        // Runs the map-status callbacks queued on the main looper, so the screen has the new
        // centre before it is confirmed.
        shadowOf(Looper.getMainLooper()).idle();
        click(map, R.id.right_title);
        assertTrue(map.isFinishing());
        shadowOf(add).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("已选择", text(add, R.id.tv_choose_address));

        // Name, password, floor and place are all set by now, so the local checks pass and the
        // confirm dialog opens.
        click(add, R.id.btn_sure);
        confirm("确定添加此门禁设备？");
        TestBackend.waitFor(add::isFinishing);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // A successful add finishes the search screen too, not only the add screen.
        assertTrue(search.isFinishing());

        List<LockModel> listed = locks();
        // The village already has one lock, so the new one is the second entry.
        assertEquals(2, listed.size());
        LockModel lock = listed.get(1);
        assertEquals("DL0001", lock.door_device_id);
        assertEquals("East gate", lock.door_name);
        assertEquals("12", lock.floor_id);
        assertEquals("Unit 2", lock.floor_layer);
        // A newly added lock is stored with door_status 1; the switch toggled in the edit below
        // turns it to 0.
        assertEquals(1, lock.door_status);
        JsonObject stored = door(lock.door_id);
        assertEquals(30.2750, stored.get("lat").getAsDouble(), 1e-9);
        assertEquals(120.1560, stored.get("lng").getAsDouble(), 1e-9);

        // A new search marks the lock added and will not add it twice.
        SearchIntelligenceLocActivity again = search(listed);
        ListView devices2 = again.findViewById(R.id.mlistview);
        TestBackend.waitFor(() -> devices2.getAdapter().getCount() == 2);
        assertEquals("已添加", rowText(devices2, 0, R.id.status));
        // A device that is already a lock shows the lock's saved name, not the scanned name.
        assertEquals("East gate", rowText(devices2, 0, R.id.deviceNameTxtView));
        shadowOf(devices2).performItemClick(0);
        assertEquals("该设备已添加！", ShadowToast.getTextOfLatestToast());
        // No screen opens for an added device; only the toast appears.
        assertNull(shadowOf(again).getNextStartedActivity());

        // Edit, as the lock list opens it: the scanned device and the listed lock.
        Intent edit = new Intent().putExtra("extra_leDevice_obj", scanned).putExtra("model", lock);
        AddIntelligenceLocActivity editor = start(AddIntelligenceLocActivity.class, edit);
        assertEquals("修改门禁设备", text(editor, R.id.te_title));
        assertEquals("East gate", text(editor, R.id.name));
        assertEquals("Building 1 - Unit 2", text(editor, R.id.flooername));
        type(editor, R.id.name, "East gate (night)");
        click(editor, R.id.switch_visible);
        click(editor, R.id.btn_sure);
        confirm("确定编辑此门禁设备？");
        TestBackend.waitFor(editor::isFinishing);
        LockModel edited = locks().get(1);
        assertEquals(lock.door_id, edited.door_id);
        assertEquals("East gate (night)", edited.door_name);
        assertEquals(0, edited.door_status);
        assertEquals("12", edited.floor_id);
        // The place is not chosen again during the edit, yet the stored latitude is kept.
        assertEquals(30.2750, door(lock.door_id).get("lat").getAsDouble(), 1e-9);

        // The lock tab opens it with the password typed for it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ListView doors = LockFragmentJobsTest.list(LockFragmentJobsTest.lockPage());
        TestBackend.waitFor(() -> doors.getAdapter().getCount() == 2);
        // Position 1 is the lock just edited.
        shadowOf(doors).performItemClick(1);
        confirm("确定打开此门禁吗？");
        // Opening is asynchronous, so the test waits for the success toast instead of checking at
        // once.
        TestBackend.waitFor(() -> "开锁成功!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addRefusesAMissingNameOrFloorAndShowsTheServersRefusal() throws Exception {
        // The device is built directly instead of scanned, so no property is needed; DL0009
        // already exists as a lock of the village on the server.
        LEDevice device = new LEDevice("DL0009", "北门", "C8:FD:19:00:00:09", "05");
        AddIntelligenceLocActivity add = start(AddIntelligenceLocActivity.class,
                new Intent().putExtra("extra_leDevice_obj", device));
        // A name of a single space is refused like an empty one.
        type(add, R.id.name, " ");
        click(add, R.id.btn_sure);
        assertEquals("设备名称不能为空！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.name, "North gate 2");
        // The checks run in a fixed order: name, then password length, then floor. A seven-digit
        // password is refused before the missing floor is reported, and eight digits pass.
        type(add, R.id.password, "5544332");
        click(add, R.id.btn_sure);
        assertEquals("密码长度必须是8位！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.password, "55443322");
        click(add, R.id.btn_sure);
        assertEquals("请选择楼层！", ShadowToast.getTextOfLatestToast());

        // DL0009 is already a lock of this village (a list older than the server's).
        click(add, R.id.chooseflooer);
        Intent floorIntent = next(add, ChooseFlooerActivity.class);
        ChooseFlooerActivity floors = start(ChooseFlooerActivity.class, floorIntent);
        ListView floorList = floors.findViewById(R.id.mlistview);
        TestBackend.waitFor(() -> floorList.getAdapter().getCount() == 3);
        // Any floor will do here; the server's refusal comes only after all local checks pass.
        shadowOf(floorList).performItemClick(0);
        shadowOf(add).receiveResult(floorIntent, shadowOf(floors).getResultCode(), shadowOf(floors).getResultIntent());
        click(add, R.id.btn_sure);
        confirm("确定添加此门禁设备？");
        TestBackend.waitFor(() -> "该门禁已添加".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal keeps the add screen open and stores nothing, so the village still has one
        // lock.
        assertFalse(add.isFinishing());
        assertEquals(1, locks().size());
    }

    @Test
    public void searchListsOnlyDoorLocksAndScansAgainAfterRefresh() throws Exception {
        // The second entry carries a fifth field and must not be listed, so only DL0001 may
        // appear.
        System.setProperty("stub.bluelock.devices",
                "DL0001|东门|C8:FD:19:00:00:01|12345678;GW0001|网关|C8:FD:19:00:00:0A|12345678|03");
        SearchIntelligenceLocActivity search = search(new ArrayList<LockModel>());
        ListView devices = search.findViewById(R.id.mlistview);
        TestBackend.waitFor(() -> devices.getAdapter().getCount() == 1);
        // Six seconds of main-looper time let further scan results arrive; the list must still
        // hold only the one lock, with no duplicate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, devices.getAdapter().getCount());
        assertEquals("DL0001", ((LEDevice) devices.getAdapter().getItem(0)).getDeviceId());
        // The refresh button clears the list at once, before the new scan fills it.
        click(search, R.id.re_more);
        assertEquals(0, devices.getAdapter().getCount());
        // The refresh scans again and lists the lock again.
        TestBackend.waitFor(() -> devices.getAdapter().getCount() == 1);
    }

    @Test
    public void cityChooserFilesCitiesByLetterAndHotCitiesReturnTheirId() throws Exception {
        ChooseCityActivity cities = start(ChooseCityActivity.class, new Intent());
        ListView cityList = cities.findViewById(R.id.recyclerView);
        TestBackend.waitFor(() -> cityList.getAdapter() != null && cityList.getAdapter().getCount() > 1);
        // One header row per letter that has cities, then its cities: B C G H N S(2) T W X.
        assertEquals(9 + 10, adapter(cityList).getCount());
        // sectionRow finds the header row by its letter, and that row's name view shows the
        // letter.
        assertEquals("S", ((TextView) adapter(cityList).getView(sectionRow(cityList, "S"), null, cityList)
                .findViewById(R.id.name)).getText().toString());
        // Touching a letter of the side bar (C, the second) brings its section to the top of the list.
        QuickSideBarView bar = cities.findViewById(R.id.quickSideBarView);
        // The bar is split evenly into nine letter slots, so y = letter * 1.5 is the middle of the
        // second slot, index 1, which is C.
        float letter = bar.getHeight() / 9f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                bar.getWidth() / 2f, letter * 1.5f, 0));
        // Lets the scroll posted by the touch run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getFirstVisiblePosition counts the list's header views, which the wrapped adapter does
        // not, so they are subtracted before asking for the section; section 1 is C.
        int top = cityList.getFirstVisiblePosition() - cityList.getHeaderViewsCount();
        assertEquals(1, ((SectionedBaseAdapter) adapter(cityList)).getSectionForPosition(top));
        GridView hot = cities.findViewById(R.id.hotcitygridview);
        assertEquals(3, hot.getAdapter().getCount());
        // Position 1 of the three hot cities returns result code 1 with its name and id.
        shadowOf(hot).performItemClick(1);
        assertTrue(cities.isFinishing());
        assertEquals(1, shadowOf(cities).getResultCode());
        assertEquals("Beijing", shadowOf(cities).getResultIntent().getStringExtra("name"));
        assertEquals("110100", shadowOf(cities).getResultIntent().getStringExtra("id"));
    }

    // --- helpers -------------------------------------------------------------------------------

    /** The village's locks as the lock list loads them (get_door, page 1). */
    private List<LockModel> locks() {
        // Parses page 1 of the door list the same way the app does; a null parse becomes an empty
        // list, so size checks give 0 instead of throwing.
        List<LockModel> list = ParserUtil.parserGetLockList(doorList());
        return list == null ? new ArrayList<LockModel>() : list;
    }

    /** A lock as the back end keeps it. */
    private JsonObject door(String doorId) {
        // Reads the raw JSON so that fields the model lacks, such as lat and lng, can be checked;
        // Backend.find picks the entry whose door_id matches.
        return Backend.find(JsonParser.parseString(doorList()).getAsJsonObject().getAsJsonObject("result")
                .getAsJsonArray("door_list"), "door_id", doorId);
    }

    private String doorList() {
        // Asks as the logged-in staff member and only for page 1, so these helpers never see locks
        // on later pages.
        return TestBackend.askAsStaff("H_door", "get_door", "page", "1").toString();
    }

    /** The device search as the lock list opens it, with the locks already added. */
    private static SearchIntelligenceLocActivity search(List<LockModel> added) {
        Bundle bundle = new Bundle();
        // The list goes in as a Serializable under the key list; the cast fails at run time if the
        // given list type is not Serializable.
        bundle.putSerializable("list", (Serializable) added);
        return start(SearchIntelligenceLocActivity.class, new Intent().putExtras(bundle));
    }

    /** Clicks OK in the confirm dialog showing the summary, then lets its delayed save start. */
    private static void confirm(String summary) {
        // Only the latest dialog is checked, so this must be called right after the click that
        // opens it; asserting the description first makes a wrong dialog fail here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(summary, ((TextView) dialog.findViewById(R.id.dialog_description)).getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // ListView wraps its adapter when it has header views. Unwrapping keeps positions aligned
        // with the city adapter and allows the cast to SectionedBaseAdapter.
        return adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int sectionRow(ListView list, String letter) {
        ListAdapter adapter = adapter(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Header rows are the disabled ones. A fresh view is made for each position, since
            // rows off screen have no child view to read.
            if (!adapter.isEnabled(i) && letter.equals(((TextView) adapter.getView(i, null, list)
                    .findViewById(R.id.name)).getText().toString())) {
                return i;
            }
        }
        // Failing with the letter names the missing section instead of giving a bare index error.
        throw new AssertionError("no section " + letter);
    }

    /** Taps the city's row of the letter list. */
    private static void pickCity(ListView list, String name) {
        ListAdapter adapter = adapter(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only enabled rows are cities. The click goes to the row view itself, so the city
            // list must handle taps in its row views rather than through the list's item click.
            if (adapter.isEnabled(i)) {
                View row = adapter.getView(i, null, list);
                if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                    row.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no city " + name);
    }

    private static String rowText(ListView list, int position, int id) {
        return Screens.text(Screens.row(list, position), id);
    }
}
