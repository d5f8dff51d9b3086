package dorreto.community.wkbno2o.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the app keeps between starts (ticket, village, location, user), in one preferences file.
 * putString collects changes; commit writes them.
 */
public class UserStore {
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    public UserStore(Context context) {
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public void commit() {
        editor.commit();
    }
}
