/*
 * A parameter holder: the ids as one string, plus an int count.
 */
package com.lantalio.atom.im.entry.uc.param;

public class PushMsgDeleteParam {
    public String ids;
    public int count;
}
