/*
 * Drives the app's splash, login, home, update and community settings screens under Robolectric
 * against the stub back end, and checks both what the screens show and what the back end then
 * holds. Each test begins logged out from a freshly reset back end. It logs in either through the
 * login screen or directly with TestBackend.login, then opens screens and waits for their replies
 * with TestBackend.waitFor. That wait is needed because requests are answered on real threads
 * while the main looper only runs when a test idles it.
 */
package dorreto.community.wkbno2o;

import static dorreto.community.wkbno2o.Screens.click;
import static dorreto.community.wkbno2o.Screens.next;
import static dorreto.community.wkbno2o.Screens.start;
import static dorreto.community.wkbno2o.Screens.text;
import static dorreto.community.wkbno2o.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import dorreto.community.wkbno2o.activity.AccountSafeActivity;
import dorreto.community.wkbno2o.activity.CommonlyUsedPhoneActivity;
import dorreto.community.wkbno2o.activity.HomeActivity;
import dorreto.community.wkbno2o.activity.LoginActivity;
import dorreto.community.wkbno2o.activity.PeopleManagementActivity;
import dorreto.community.wkbno2o.activity.SetUpActivity;
import dorreto.community.wkbno2o.activity.SplashActivity;
import dorreto.community.wkbno2o.component.SlideSwitchView;
import dorreto.community.wkbno2o.dialog.ChooseAccountDialog;
import dorreto.community.wkbno2o.dialog.RankingDialog;
import dorreto.community.wkbno2o.dialog.UpDateDialog;
import dorreto.community.wkbno2o.service.UpdateIntentService;
import dorreto.community.wkbno2o.store.UserStore;
import dorreto.community.wkbno2o.utils.FileUtil;
import stubs.backend.Backend;

/** The start, login, home page and community settings through their screens and the stub back end. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginHomeJobsTest {
    /**
     * The shared back end as TestBackend.start returns it; tests swap its handlers with open, on
     * and path and read the tickets it has issued.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Resets the back end's data and clears SQApp.ticket and SQApp.village_id, so no login
        // carries over from an earlier test.
        backend = TestBackend.start();
    }

    @Test
    public void startWithoutATicketOpensLoginAndWithOneOpensHome() throws Exception {
        // A null stored ticket must send the splash to the login screen.
        startSplash(null, LoginActivity.class);

        TestBackend.login("13800000002", "654321", "2");
        // The ticket from TestBackend.login is stored before the splash starts; the splash must
        // accept it, open home and keep village "2" and its name.
        startSplash(SQApp.ticket, HomeActivity.class);
        UserStore store = new UserStore(RuntimeEnvironment.getApplication());
        assertEquals("2", store.getString("village_id", null));
        assertEquals("River Park", SQApp.village_name);

        // A ticket the back end no longer knows leads to the login screen.
        TestBackend.start();
        // Reads back the ticket startSplash stored above; after the reset the back end no longer
        // holds it.
        startSplash(store.getString("ticket", null), LoginActivity.class);
    }

    @Test
    public void aLoginReplyWithAVillageListOrWithoutItsUserEndsAtTheLoginScreen() throws Exception {
        JsonObject villages = new JsonObject();
        villages.add("village_list", JsonParser.parseString("[{\"village_id\": \"1\"}, {\"village_id\": \"2\"}]"));
        // Replaces the login reply with one naming two villages and no user; even with a stored
        // ticket, the splash must still stop at login.
        backend.open("H_login", "login", call -> villages);
        startSplash("T-1", LoginActivity.class);

        // A login reply with no fields at all; the login screen must show the failure toast
        // instead of moving on.
        backend.open("H_login", "login", call -> new JsonObject());
        startSplash("T-1", LoginActivity.class);
        login("13800000001", "123456");
        // The reply arrives on another thread, so the toast is polled for rather than asserted at
        // once.
        TestBackend.waitFor(() -> "登录失败，请联系社区管理员！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aOneVillageAccountLogsStraightIn() throws Exception {
        LoginActivity login = login("13800000001", "123456");
        // Account 1 has a single village, so login goes straight to home with no chooser, and the
        // login screen finishes.
        next(login, HomeActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("1", SQApp.village_id);
        assertEquals("Garden Court", SQApp.village_name);
        // The ticket SQApp keeps must be one the back end issued for this account.
        assertEquals("13800000001", backend.tickets.get(SQApp.ticket).get("account").getAsString());
        assertEquals("13800000001", new UserStore(login).getString("accountName", null));
    }

    @Test
    public void aTwoVillageAccountPicksItsVillageInTheChooser() throws Exception {
        LoginActivity login = login("13800000002", "654321");
        // Account 2 has two villages, so the login screen shows the chooser and waits for a pick.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChooseAccountDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ListView villages = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mlistview);
        assertEquals(2, villages.getAdapter().getCount());
        // Nothing is started until a village is chosen.
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
        // Position 1 is the second village; the asserts below expect it to be "2", River Park.
        villages.performItemClick(null, 1, 0);
        next(login, HomeActivity.class);
        assertEquals("2", SQApp.village_id);
        assertEquals("River Park", SQApp.village_name);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndAnEmptyFieldTheScreensOwn() throws Exception {
        LoginActivity login = login("13800000001", "wrong");
        // The toast text is the server's own message, and no ticket is kept.
        TestBackend.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, SQApp.ticket);

        login("", "123456");
        // No waitFor is needed here: an empty account is refused by the screen itself before any
        // request goes out.
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        LoginActivity noPassword = login("13800000001", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(noPassword).peekNextStartedActivity());
        // Neither refusal may close the login screen.
        assertFalse(login.isFinishing() || noPassword.isFinishing());
    }

    @Test
    public void aStaffMemberWithFewerPermissionsSeesFewerMenusAndEachOpensItsScreenOrSaysNo() throws Exception {
        TestBackend.login("13800000002", "654321", "1");
        // The residents' menu shows for any of its permissions; its list needs permission 90.
        backend.tickets.get(SQApp.ticket).getAsJsonArray("power").add(92);
        HomeActivity home = loadedHome();
        // With permission 92 the residents' menu shows but the charging menu is hidden; the
        // services grid keeps only the phone list.
        assertEquals(Arrays.asList("业主管理", "押金管理"), menus(home, R.id.gridview_wygl));
        assertEquals(View.GONE, home.findViewById(R.id.li_sfgl).getVisibility());
        assertEquals(Arrays.asList("常用电话"), menus(home, R.id.gridview_wyfw));
        assertEquals(View.GONE, home.findViewById(R.id.lv_tab_menu).getVisibility());
        // TestBackend.login copied the permissions before 92 was added, so 92 can only be here
        // because loading home read them again from the back end.
        assertEquals(Arrays.asList(200, 203, 252, 92), SQApp.permissionsList);

        // The first residents' entry needs permission 90, which this member lacks, so it toasts
        // and opens nothing.
        clickMenu(home, R.id.gridview_wygl, 0);
        assertEquals("您没有该权限", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).peekNextStartedActivity());
        clickMenu(home, R.id.gridview_wyfw, 0);
        next(home, CommonlyUsedPhoneActivity.class);
    }

    @Test
    public void aNewerVersionOfferedIsDownloadedAndHandedToTheInstaller() throws Exception {
        TestBackend.login("13800000001", "123456", "1");
        // Any code below the offered 1.1 makes home show the update dialog.
        SQApp.versionCode = 1;
        HomeActivity home = loadedHome();
        assertEquals(5, menus(home, R.id.gridview_wygl).size());
        assertEquals(Arrays.asList("未缴账单", "收银台账单"), menus(home, R.id.gridview_sfgl));
        assertEquals(3, menus(home, R.id.gridview_wyfw).size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_tab_menu2).getVisibility());
        // Opening a menu leaves the update dialog in place for the steps below.
        clickMenu(home, R.id.gridview_wygl, 0);
        next(home, PeopleManagementActivity.class);

        UpDateDialog offer = (UpDateDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("1.1", ((TextView) offer.findViewById(R.id.versionname)).getText().toString());
        // A null url downloads from the address the dialog put in the service's intent.
        download(offer, null);

        assertFalse(offer.isShowing());
        String file = new String(Files.readAllBytes(installed(home).toPath()), StandardCharsets.UTF_8);
        assertTrue(file.startsWith("stand-in package wkbno2o-1.1.apk version 1.1 (2)"));
        // Decoded as UTF-8, the downloaded package is 204800 characters.
        assertEquals(204800, file.length());
    }

    @Test
    public void aFailedDownloadSaysSoAndOneOfUnknownSizeIsStillInstalled() throws Exception {
        TestBackend.login("13800000001", "123456", "1");
        SQApp.versionCode = 1;
        HomeActivity home = loadedHome();
        // Makes the back end fail the package request, so the download service ends in error.
        backend.path("/download/wkbno2o-1.1.apk", call -> { throw new IllegalStateException("down"); });
        UpDateDialog offer = (UpDateDialog) ShadowDialog.getLatestDialog();
        download(offer, null);
        assertFalse(offer.isShowing());
        assertEquals("下载失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
        // A failed download leaves no update file behind, and the installer is not started.
        assertFalse(FileUtil.updateFile.exists());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // A server that sends no length (chunked).
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", call -> {
            // A length of 0 makes the JDK server send the body chunked, so the app gets no content
            // length.
            call.sendResponseHeaders(200, 0);
            try (OutputStream out = call.getResponseBody()) {
                out.write(new byte[5000]);
            }
        });
        server.start();
        try {
            // A fresh home screen shows the update dialog again, which the next line takes.
            HomeActivity again = loadedHome();
            download((UpDateDialog) ShadowDialog.getLatestDialog(), "http://127.0.0.1:" + server.getAddress().getPort() + "/a.apk");
            // All 5000 bytes written reach the installed file.
            assertEquals(5000, installed(again).length());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aRankingRowWithoutAnAvatarShowsTheDefaultOneWhereAnotherWasShown() throws Exception {
        File png = File.createTempFile("avatar", ".png");
        png.deleteOnExit();
        // A 4 by 4 PNG on disk gives row A an avatar that can actually be loaded through its file
        // URL.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // The single quotes are accepted because Gson's parseString reads leniently; row B's
        // avatar is empty.
        String rows = "[{'nickname': 'A', 'avatar': 'file://" + png.getPath() + "', 'money': '2'}, {'nickname': 'B', 'avatar': '', 'money': '1'}]";
        backend.on("Ser_index", "yesterday_ranking", call -> JsonParser.parseString(rows));
        TestBackend.login("13800000001", "123456", "1");
        loadedHome().findViewById(R.id.li_zrpm).performClick();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RankingDialog);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        View row = Screens.row(list, 0);
        ImageView avatar = (ImageView) row.findViewById(R.id.img);
        // Waits until row A's avatar has replaced the default drawable.
        TestBackend.waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.def_user_icon2);

        // Binds row B into the view that showed A; it must go back to the default avatar, not keep
        // A's picture.
        list.getAdapter().getView(1, row, list);
        assertEquals(R.drawable.def_user_icon2, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theMoreMenuOpensSettingsAndLogsOut() throws Exception {
        TestBackend.login("13800000001", "123456", "1");
        HomeActivity home = loadedHome();
        moreMenu(home, R.id.shezhi);
        next(home, SetUpActivity.class);

        moreMenu(home, R.id.getout);
        Dialog sure = ShadowDialog.getLatestDialog();
        // Confirms the log-out dialog; home must then open login and finish.
        sure.findViewById(R.id.dialog_ok).performClick();
        next(home, LoginActivity.class);
        assertTrue(home.isFinishing());
        assertEquals(null, SQApp.ticket);
        // Logging out clears SQApp.ticket and stores an empty ticket, which the splash then treats
        // as no login.
        assertEquals("", new UserStore(home).getString("ticket", null));
        startSplash("", LoginActivity.class);
    }

    @Test
    public void communitySettingsAreEditedWithANewPlaceAndReadBack() throws Exception {
        TestBackend.login("13800000001", "123456", "1");
        SetUpActivity screen = loadedSetUp();
        // The starting place and phone are the seeded values of village 1.
        assertEquals("上海市 上海市 黄浦区", text(screen, R.id.tv_city));
        assertEquals("021-60000001", text(screen, R.id.ed_property_phone));

        type(screen, R.id.ed_property_phone, "021-66668888");
        type(screen, R.id.ed_park_price, "12.5");
        // Flips the express switch, which starts on; the reopened screen must show it off.
        click(screen, R.id.switch_express_service);
        click(screen, R.id.tv_city);
        // Province, city and district pickers appear one after another; each pick waits for the
        // next list.
        pick("浙江省");
        pick("杭州市");
        pick("滨江区");
        assertEquals("浙江省 杭州市 滨江区", text(screen, R.id.tv_city));
        click(screen, R.id.btn_sure);
        // The screen finishes only after the save succeeds, so its toast is checked after that.
        TestBackend.waitFor(screen::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // A new screen reads the settings back from the back end, not from the edited views.
        SetUpActivity again = loadedSetUp();
        assertEquals("浙江省 杭州市 滨江区", text(again, R.id.tv_city));
        assertEquals("021-66668888", text(again, R.id.ed_property_phone));
        assertEquals("12.5", text(again, R.id.ed_park_price));
        assertFalse(((SlideSwitchView) again.findViewById(R.id.switch_express_service)).isChecked());
        assertTrue(((SlideSwitchView) again.findViewById(R.id.switch_visitor)).isChecked());
        // The business district of the old area does not lie in the new one.
        assertEquals("", village("1").getAsJsonObject("default").get("circle_id").getAsString());

        click(again, R.id.re_account_safe);
        next(again, AccountSafeActivity.class);
    }

    @Test
    public void aRefusedSaveShowsTheServersMessageAndKeepsTheSettings() throws Exception {
        TestBackend.login("13800000002", "654321", "2");
        SetUpActivity screen = loadedSetUp();
        assertEquals("River Park", text(screen, R.id.tv_village_name));
        // A negative water price is sent as it is; the refusal comes from the server.
        type(screen, R.id.ed_water_price, "-1");
        click(screen, R.id.btn_sure);
        TestBackend.waitFor(() -> "水费不能小于0".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.ed_water_price, "3.5");
        type(screen, R.id.ed_property_phone, "");
        click(screen, R.id.btn_sure);
        // An empty property phone is also refused by the server, by its field name.
        TestBackend.waitFor(() -> "property_phone不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // Neither refused save changed the back end's phone for village 2.
        assertEquals("0571-80000002", village("2").get("property_phone").getAsString());

        // A staff member sees only the communities he works in.
        TestBackend.login("13800000001", "123456", "1");
        // Account 1's ticket with village 2, which that account does not work in.
        SQApp.village_id = "2";
        // loadedSetUp is not used because here the village name never gets filled in.
        SetUpActivity other = start(SetUpActivity.class, null);
        TestBackend.waitFor(() -> "获取社区信息失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(other, R.id.tv_village_name));
    }

    // ---- helpers ----

    /** Accepts the offered update and runs the download it starts (from url instead, if given). */
    private static void download(UpDateDialog offer, String url) {
        // The positive button starts UpdateIntentService; the intent is taken from the
        // application's started services.
        offer.findViewById(R.id.btn_positive).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateIntentService.class.getName(), download.getComponent().getClassName());
        if (url != null) {
            // loadUrl replaces the download address that the dialog put in the intent.
            download.putExtra("loadUrl", url);
        }
        PrintStream err = System.err;
        // stderr is swapped for a throwaway stream and put back in finally, even if handling the
        // intent throws.
        System.setErr(new PrintStream(new ByteArrayOutputStream())); // Robolectric prints each broadcast sent
        try {
            // The service's work runs right here, on the test thread.
            Robolectric.buildIntentService(UpdateIntentService.class, download).handleIntent();
        } finally {
            System.setErr(err);
        }
        // Runs what the service posted to the main thread, such as closing the dialog or starting
        // the installer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The package the home screen handed to the installer. */
    private static File installed(HomeActivity home) {
        // Takes the next started activity, so each install intent can be checked only once.
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer must be given FileUtil.updateFile itself, by path.
        assertEquals(FileUtil.updateFile, new File(install.getData().getPath()));
        return FileUtil.updateFile;
    }

    /** Starts the app at SplashActivity with the ticket kept from an earlier run; it must open target. */
    private static void startSplash(String storedTicket, Class<?> target) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the splash's permission checks pass and it goes on without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        UserStore store = new UserStore(app);
        store.putString("ticket", storedTicket);
        // The ticket is committed before the splash starts, so the splash reads it.
        store.commit();
        SplashActivity splash = start(SplashActivity.class, null);
        // Moves the main looper's clock on by 500 ms so work the splash posts with a delay in that
        // window runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        next(splash, target);
        assertTrue(splash.isFinishing());
    }

    private static LoginActivity login(String account, String pwd) {
        // A new login screen on each call; it returns right after the tap, so callers wait for the
        // outcome themselves.
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.phone, account);
        type(login, R.id.password, pwd);
        click(login, R.id.btn_login);
        return login;
    }

    static HomeActivity loadedHome() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        // The services section turning visible marks that home has loaded its menus.
        TestBackend.waitFor(() -> home.findViewById(R.id.li_wyfw).getVisibility() == View.VISIBLE);
        return home;
    }

    /** The names of the menus a grid of the home page shows. */
    private static List<String> menus(Activity home, int grid) {
        AdapterView<?> view = (AdapterView<?>) home.findViewById(grid);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Names are taken in adapter order, so asserts compare the order of the grid too.
            names.add(((dorreto.community.wkbno2o.model.MenuModel) view.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void clickMenu(Activity home, int grid, int position) {
        AdapterView<?> view = (AdapterView<?>) home.findViewById(grid);
        // Clicks by position only, with no row view and id 0.
        view.performItemClick(null, position, 0);
    }

    /** Opens the home page's more menu and taps one of its entries. */
    private static void moreMenu(Activity home, int entry) {
        click(home, R.id.te_more);
        // The more menu is a popup, taken as the latest popup window of the application.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(entry).performClick();
        // Runs what the tapped entry posted, such as starting a screen or showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SetUpActivity loadedSetUp() throws Exception {
        SetUpActivity screen = start(SetUpActivity.class, null);
        // A village name in the view marks that the settings have loaded.
        TestBackend.waitFor(() -> !text(screen, R.id.tv_village_name).isEmpty());
        return screen;
    }

    /** The community's settings as the back end holds them, read with the logged-in ticket. */
    private JsonObject village(String id) {
        // Asks with whatever ticket SQApp holds now, so a village the current login cannot reach
        // has no result.
        return TestBackend.ask("House_index", "index", "ticket", SQApp.ticket, "village_id", id)
                .getAsJsonObject("result").getAsJsonObject("village");
    }

    /** Waits for the picker that offers the label and picks it. */
    static void pick(String label) throws Exception {
        // A one-element array lets the lambda hand the found dialog out.
        AlertDialog[] shown = new AlertDialog[1];
        TestBackend.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a showing picker that offers this label counts, so the picker from the step
            // before is passed over.
            if (dialog instanceof AlertDialog && dialog.isShowing() && row((AlertDialog) dialog, label) >= 0) {
                shown[0] = (AlertDialog) dialog;
                return true;
            }
            return false;
        });
        shadowOf(shown[0]).clickOnItem(row(shown[0], label));
    }

    private static int row(AlertDialog dialog, String label) {
        // Dialogs without a list view give -1, as a list with no match does.
        ListAdapter rows = dialog.getListView() == null ? null : dialog.getListView().getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            // Items are compared by their string form, which must equal the label exactly.
            if (label.equals(String.valueOf(rows.getItem(i)))) {
                return i;
            }
        }
        return -1;
    }
}
