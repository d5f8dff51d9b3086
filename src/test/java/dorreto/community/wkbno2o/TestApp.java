package dorreto.community.wkbno2o;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The app as the tests start it (see robolectric.properties): SQApp, whose requests still under
 * way when a test ends are dropped and let finish, so that no answer of one test reaches the
 * windows of the next.
 */
public class TestApp extends SQApp implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        if (queue != null) {
            queue.cancelAll(request -> true);
            queue.stop();
            queue = null;
        }
        try {
            TestBackend.quiet();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
