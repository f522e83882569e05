/*
 * Reads the installed host package's version code, which ObreViaHelper uses to choose between its
 * protocol paths.
 */
package obrevia.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class ObreViaUtil {
    public static final String TAG = "ObreViaSdkUtil";

    public static long getObreViaVersionCode(Context context) {
        long versionCode = 0;
        // A null context or a host package that is not installed both give 0.
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.samsung.android.game.obrevia", 0);
            // API 28 and later read the long version code; older releases read the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "getObreViaVersionCode Exception " + e);
        }
        return versionCode;
    }
}
