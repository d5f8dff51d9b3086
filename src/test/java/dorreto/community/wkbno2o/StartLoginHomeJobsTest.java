package dorreto.community.wkbno2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dorreto.community.wkbno2o.activity.AccountSafeActivity;
import dorreto.community.wkbno2o.activity.SetUpActivity;
import dorreto.community.wkbno2o.component.SlideSwitchView;
import stubs.backend.Backend;

/** The start, login, home and community settings jobs (J1, J2, J6, J7) through their screens and the stub back end. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginHomeJobsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @Test
    public void communitySettingsAreEditedWithANewPlaceAndReadBack() throws Exception {
        TestBackend.login("13800000001", "123456", "1");
        SetUpActivity screen = loadedSetUp();
        assertEquals("上海市 上海市 黄浦区", text(screen, R.id.tv_city));
        assertEquals("021-60000001", text(screen, R.id.ed_property_phone));

        type(screen, R.id.ed_property_phone, "021-66668888");
        type(screen, R.id.ed_park_price, "12.5");
        screen.findViewById(R.id.switch_express_service).performClick();
        screen.findViewById(R.id.tv_city).performClick();
        pick("浙江省");
        pick("杭州市");
        pick("滨江区");
        assertEquals("浙江省 杭州市 滨江区", text(screen, R.id.tv_city));
        screen.findViewById(R.id.btn_sure).performClick();
        TestBackend.waitFor(screen::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        SetUpActivity again = loadedSetUp();
        assertEquals("浙江省 杭州市 滨江区", text(again, R.id.tv_city));
        assertEquals("021-66668888", text(again, R.id.ed_property_phone));
        assertEquals("12.5", text(again, R.id.ed_park_price));
        assertFalse(((SlideSwitchView) again.findViewById(R.id.switch_express_service)).isChecked());
        assertTrue(((SlideSwitchView) again.findViewById(R.id.switch_visitor)).isChecked());
        // The business district of the old area does not lie in the new one.
        assertEquals("", village("1").getAsJsonObject("default").get("circle_id").getAsString());

        again.findViewById(R.id.re_account_safe).performClick();
        assertEquals(AccountSafeActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedSaveShowsTheServersMessageAndKeepsTheSettings() throws Exception {
        TestBackend.login("13800000002", "654321", "2");
        SetUpActivity screen = loadedSetUp();
        assertEquals("River Park", text(screen, R.id.tv_village_name));
        type(screen, R.id.ed_water_price, "-1");
        screen.findViewById(R.id.btn_sure).performClick();
        TestBackend.waitFor(() -> "水费不能小于0".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.ed_water_price, "3.5");
        type(screen, R.id.ed_property_phone, "");
        screen.findViewById(R.id.btn_sure).performClick();
        TestBackend.waitFor(() -> "property_phone不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("0571-80000002", village("2").get("property_phone").getAsString());

        // A staff member sees only the communities he works in.
        TestBackend.login("13800000001", "123456", "1");
        SQApp.village_id = "2";
        SetUpActivity other = Robolectric.setupActivity(SetUpActivity.class);
        TestBackend.waitFor(() -> "获取社区信息失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(other, R.id.tv_village_name));
    }

    // ---- helpers ----

    private static SetUpActivity loadedSetUp() throws Exception {
        SetUpActivity screen = Robolectric.setupActivity(SetUpActivity.class);
        TestBackend.waitFor(() -> !text(screen, R.id.tv_village_name).isEmpty());
        return screen;
    }

    /** The community's settings as the back end holds them, read with the logged-in ticket. */
    private JsonObject village(String id) {
        Backend.Call call = new Backend.Call();
        call.form.put("c", "House_index");
        call.form.put("a", "index");
        call.form.put("ticket", SQApp.ticket);
        call.form.put("village_id", id);
        return JsonParser.parseString(backend.answer("/appapi.php", call)).getAsJsonObject()
                .getAsJsonObject("result").getAsJsonObject("village");
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** Waits for the picker that offers the label and picks it. */
    static void pick(String label) throws Exception {
        AlertDialog[] shown = new AlertDialog[1];
        TestBackend.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing() && row((AlertDialog) dialog, label) >= 0) {
                shown[0] = (AlertDialog) dialog;
                return true;
            }
            return false;
        });
        shadowOf(shown[0]).clickOnItem(row(shown[0], label));
    }

    private static int row(AlertDialog dialog, String label) {
        ListAdapter rows = dialog.getListView() == null ? null : dialog.getListView().getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            if (label.equals(String.valueOf(rows.getItem(i)))) {
                return i;
            }
        }
        return -1;
    }
}
