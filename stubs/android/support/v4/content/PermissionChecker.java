/*
 * Stand-in for the Android support library's PermissionChecker (support-v4 is not served by Maven
 * Central): a permission counts when it is granted and its app op, if it has one, is allowed.
 */
package android.support.v4.content;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionChecker {
    public static final int PERMISSION_DENIED_APP_OP = -2;

    /** PackageManager.PERMISSION_GRANTED, PERMISSION_DENIED, or PERMISSION_DENIED_APP_OP. */
    public static int checkSelfPermission(Context context, String permission) {
        if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            return PackageManager.PERMISSION_DENIED;
        }
        // Needs API 23; the support library skips app ops below it.
        String op = AppOpsManager.permissionToOp(permission);
        if (op == null) {
            return PackageManager.PERMISSION_GRANTED;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.noteProxyOpNoThrow(op, context.getPackageName()) == AppOpsManager.MODE_ALLOWED
                ? PackageManager.PERMISSION_GRANTED : PERMISSION_DENIED_APP_OP;
    }
}
