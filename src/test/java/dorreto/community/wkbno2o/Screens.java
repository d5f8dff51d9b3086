package dorreto.community.wkbno2o;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

/** Drives screens as a user does: start one, type into its fields, click, read its rows, follow where it goes. */
public final class Screens {

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The view with that id in a screen (an activity) or in a view. */
    public static View find(Object where, int id) {
        return where instanceof Activity ? ((Activity) where).findViewById(id) : ((View) where).findViewById(id);
    }

    public static void type(Object where, int id, String text) {
        ((TextView) find(where, id)).setText(text);
    }

    public static String text(Object where, int id) {
        return ((TextView) find(where, id)).getText().toString();
    }

    public static void click(Object where, int id) {
        find(where, id).performClick();
    }

    /** The row view the list's adapter makes for that position. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The intent the screen starts next, which must open target. */
    public static Intent next(Activity screen, Class<?> target) throws Exception {
        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(target.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
