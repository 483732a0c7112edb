// Stand-in for the host app's QLog, over android.util.Log.
package com.lantalio.tools.log;

import android.util.Log;

public class QLog {
    public static void d(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error), error);
    }
}
