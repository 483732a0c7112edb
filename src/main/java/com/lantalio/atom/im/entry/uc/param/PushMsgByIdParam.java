/*
 * A parameter holder with a single public id field.
 */
package com.lantalio.atom.im.entry.uc.param;

public class PushMsgByIdParam {
    public String id;
}
