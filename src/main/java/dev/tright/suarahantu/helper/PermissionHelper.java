package dev.tright.suarahantu.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class PermissionHelper {
    /**
     * Runs callback when the app may write system settings (needed to set a ringtone). Otherwise
     * opens the system screen that grants it to this app, and the user tries again from there.
     */
    public static void checkPermission(Activity activity, Runnable callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(activity)) {
            callback.run();
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        }
    }
}
