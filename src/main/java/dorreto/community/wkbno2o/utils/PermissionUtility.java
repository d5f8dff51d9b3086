/*
 * Checks runtime permissions: isLackPermissions walks the given names and returns true at the
 * first one that ContextCompat reports as denied, and returns false when all are granted or no
 * names are passed.
 */
package dorreto.community.wkbno2o.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtility {
private final Context context;

    public PermissionUtility(Context context) {
        // Keeps the application context rather than the caller's, so the object does not hold on
        // to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 判断是否缺少其中任一权限
     * @param permissions
     * @return
     */
    public boolean isLackPermissions(String... permissions) {
        for (String permission : permissions) {
            if (isLackPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否缺少该权限
     * @param permission
     * @return
     */
    private boolean isLackPermission(String permission) {
       return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

}
