/*
 * Walks the app from its splash screen through login under Robolectric. At each step,
 * TestBackend.waitFor holds until the current screen starts another, and next builds that screen
 * from the started intent. After the login click, the run waits for one of three outcomes: a
 * started screen, the village chooser, or a toast.
 */
package dorreto.community.wkbno2o;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dorreto.community.wkbno2o.activity.SplashActivity;
import dorreto.community.wkbno2o.dialog.ChooseAccountDialog;
import dorreto.community.wkbno2o.model.MenuModel;
import stubs.backend.Backend;

/**
 * The README's start command (not part of the test suite): starts the stub back end and the app
 * at SplashActivity under Robolectric and prints each screen it reaches. With
 * -Dstart.login=account/password it logs in on the login screen (choosing the first village of a
 * several-village account) and prints the home page's menus.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = TestBackend.start();
        System.out.println("Stub back end at " + backend.url());
        // Grants the storage, phone-state and location permissions before any screen exists, so
        // permission checks in the screens see them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity screen = Robolectric.setupActivity(SplashActivity.class);
        System.out.println("Screen: SplashActivity");
        // Runs main-looper tasks due within half a second, such as a delayed start of the next
        // screen; next then waits for that start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen = next(screen);

        String login = System.getProperty("start.login");
        // Without a slash, the run stops at the first screen after the splash. The split uses the
        // first slash, so "a/b/c" gives account "a" and password "b/c".
        if (login != null && login.contains("/")) {
            ((EditText) screen.findViewById(R.id.phone)).setText(login.substring(0, login.indexOf('/')));
            ((EditText) screen.findViewById(R.id.password)).setText(login.substring(login.indexOf('/') + 1));
            screen.findViewById(R.id.btn_login).performClick();
            // from is a final copy of screen so that the waiting lambdas can capture it.
            Activity from = screen;
            TestBackend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                    || ShadowDialog.getLatestDialog() instanceof ChooseAccountDialog || ShadowToast.shownToastCount() > 0);
            if (ShadowDialog.getLatestDialog() instanceof ChooseAccountDialog) {
                Dialog chooser = ShadowDialog.getLatestDialog();
                System.out.println("Village chooser: " + ((ListView) chooser.findViewById(R.id.mlistview)).getCount() + " villages");
                ((ListView) chooser.findViewById(R.id.mlistview)).performItemClick(null, 0, 0);
            }
            // Just after the chooser click, neither a started screen nor a toast may have appeared
            // yet, so this waits again for one of them.
            if (shadowOf(from).peekNextStartedActivity() == null && ShadowToast.shownToastCount() == 0) {
                TestBackend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
            }
            // A toast ends the run: its text is printed and no home screen is built.
            if (ShadowToast.shownToastCount() > 0) {
                System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            screen = next(screen);
            Activity home = screen;
            TestBackend.waitFor(() -> home.findViewById(R.id.li_wygl).getVisibility() == View.VISIBLE
                    || home.findViewById(R.id.li_wyfw).getVisibility() == View.VISIBLE);
            for (int grid : new int[]{R.id.gridview_wygl, R.id.gridview_sfgl, R.id.gridview_wyfw}) {
                AdapterView<?> menus = (AdapterView<?>) home.findViewById(grid);
                // Every item in all three grids is printed, including gridview_sfgl, whose
                // section's visibility is never checked.
                for (int i = 0; i < menus.getAdapter().getCount(); i++) {
                    System.out.println("  menu: " + ((MenuModel) menus.getAdapter().getItem(i)).getName());
                }
            }
        }
    }

    /** Waits for the screen to start the next one, starts it and prints its name. */
    private static Activity next(Activity screen) throws Exception {
        // peek leaves the intent queued, so the following get removes exactly the one waited for.
        TestBackend.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The class named in the intent's component is loaded and narrowed to an Activity subclass
        // so Robolectric can build it with that same intent.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Screen: " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
