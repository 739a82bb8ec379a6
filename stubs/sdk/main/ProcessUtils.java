package sdk.main;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/** Stand-in for the SDK core's process check: is this process named after the package? */
public class ProcessUtils {
    public static boolean isInMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}
