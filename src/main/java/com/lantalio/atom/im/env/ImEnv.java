package com.lantalio.atom.im.env;

import android.content.Context;

import com.lantalio.core.basectx.application.QApplication;

/** The host app as the IM module sees it: its context and the account signed in. */
public class ImEnv {
    private static final ImEnv INSTANCE = new ImEnv();
    private String userid;
    private String username;

    public static Context getContext() {
        return QApplication.getContext();
    }

    public static ImEnv getInstance() {
        return INSTANCE;
    }

    /** The host app hands in the account it signs in, nulls when it signs out. */
    public void setUser(String userid, String username) {
        this.userid = userid;
        this.username = username;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }
}
