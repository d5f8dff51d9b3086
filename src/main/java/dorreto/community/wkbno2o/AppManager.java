package dorreto.community.wkbno2o;

import android.app.Activity;
import android.content.Context;

import java.util.Iterator;
import java.util.Stack;

/**
 * Keeps the screens that add themselves, so that a flow can close them together (a changed
 * password closes every screen but the home one) and the app can exit.
 */
public class AppManager {
    private static final String HOME_ACTIVITY = "dorreto.community.wkbno2o.activity.HomeActivity";
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** Finishes every kept screen of this class. */
    public void finishActivity(Class<?> cls) {
        for (Iterator<Activity> it = activityStack.iterator(); it.hasNext(); ) {
            Activity activity = it.next();
            if (activity.getClass().equals(cls)) {
                it.remove();
                activity.finish();
            }
        }
    }

    /** Finishes every kept screen except HomeActivity. */
    public void finishAllActivityWithOutHomeActivity() {
        for (Iterator<Activity> it = activityStack.iterator(); it.hasNext(); ) {
            Activity activity = it.next();
            if (!activity.getClass().getName().equals(HOME_ACTIVITY)) {
                it.remove();
                activity.finish();
            }
        }
    }

    /** Finishes every kept screen. */
    public void AppExit(Context context) {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }
}
