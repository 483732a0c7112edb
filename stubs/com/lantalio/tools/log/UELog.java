// Stand-in for the host app's UELog, the user-behaviour log: here each event goes to the Android log.
package com.lantalio.tools.log;

import android.content.Context;
import android.util.Log;

public class UELog {
    public UELog(Context context) {
    }

    public void log(String tag, String event) {
        Log.i("UELog", tag + " " + event);
    }
}
