/*
 * Checks what SQApp loads into its static login fields when it starts. One test runs under
 * StoredLoginApp, which commits a ticket, a village and coordinates to UserStore before SQApp's
 * own onCreate reads them. The other test starts with nothing stored.
 */
package dorreto.community.wkbno2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import dorreto.community.wkbno2o.store.UserStore;

@RunWith(RobolectricTestRunner.class)
public class SQAppTest {

    @Test
    @Config(application = StoredLoginApp.class)
    public void startRestoresWhatTheLastLoginStored() {
        assertEquals("T-42", SQApp.ticket);
        assertEquals("7", SQApp.village_id);
        assertEquals("Garden Court", SQApp.village_name);
        // The coordinates are stored as the strings "31.5" and "120.25" but compared as doubles
        // with zero tolerance, so they must parse to exactly these values.
        assertEquals(31.5, SQApp.Lat, 0);
        assertEquals(120.25, SQApp.Lng, 0);
        assertEquals(SQApp.getInstance(), RuntimeEnvironment.getApplication());
    }

    /**
     * With no stored login, ticket stays null while village_id reads as an empty string.
     */
    @Test
    public void startWithNothingStoredHasNoTicket() {
        assertNull(SQApp.ticket);
        assertEquals("", SQApp.village_id);
    }

    /** Writes what a login stores before SQApp starts, as a second start finds it. */
    public static class StoredLoginApp extends SQApp {
        @Override
        public void onCreate() {
            UserStore store = new UserStore(this);
            store.putString("ticket", "T-42");
            store.putString("village_id", "7");
            store.putString("village_name", "Garden Court");
            store.putString("lat", "31.5");
            store.putString("lng", "120.25");
            store.commit();
            super.onCreate();
        }
    }
}
