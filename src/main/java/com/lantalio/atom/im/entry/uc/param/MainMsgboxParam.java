/*
 * A parameter holder with one public field, the user id.
 */
package com.lantalio.atom.im.entry.uc.param;

public class MainMsgboxParam {
    public String userId;
}
