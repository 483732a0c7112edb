// Stand-in for the host app's Request: posts the param as JSON to <server>/<service name> on a
// background thread and calls back on the main thread. The server address is the system property
// com.lantalio.patch.server, e.g. http://127.0.0.1:8080.
package com.lantalio.patch.task;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lantalio.tools.log.QLog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Request {
    public static final String SERVER = "com.lantalio.patch.server";
    private static final Gson GSON = new Gson();

    public interface Callback {
        void onMsgSearchComplete(NetworkParam networkParam);

        void onNetError(NetworkParam networkParam);
    }

    public static void startRequest(Callback callback, Object param, IServiceMap key, RequestFeature... features) {
        startRequest(callback, param, null, key, features);
    }

    public static void startRequest(Callback callback, Object param, Serializable ext, IServiceMap key,
                                    RequestFeature... features) {
        NetworkParam networkParam = new NetworkParam();
        networkParam.key = key;
        networkParam.ext = ext;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                URL url = new URL(System.getProperty(SERVER) + "/" + key.getDesc());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(GSON.toJson(param).getBytes(StandardCharsets.UTF_8));
                }
                try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    networkParam.result = GSON.fromJson(in, key.getClazz());
                }
            } catch (Exception e) {
                QLog.e("request " + key.getDesc(), e);
            }
            main.post(() -> {
                if (networkParam.result != null) {
                    callback.onMsgSearchComplete(networkParam);
                } else {
                    callback.onNetError(networkParam);
                }
            });
        }).start();
    }
}
