package logging;

import android.util.Log;

/** Stand-in for the install-referrer library's logger, writing to android.util.Log. */
public final class DebugLog {
    private static final String TAG = "InstallReferrerClient";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }
}
