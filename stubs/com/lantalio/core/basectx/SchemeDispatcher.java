// Stand-in for the host app's SchemeDispatcher: opens a scheme url as an ACTION_VIEW intent.
package com.lantalio.core.basectx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SchemeDispatcher {
    public static void sendScheme(Context context, String url) {
        sendScheme(context, url, 0);
    }

    public static void sendScheme(Context context, String url, int flags) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
