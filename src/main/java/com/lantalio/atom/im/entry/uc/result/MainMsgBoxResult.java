/*
 * Models the main message-box reply: BaseResult plus data holding per-type unread summaries, one
 * IM conversation summary and the list of operation messages. Each nested class is Serializable,
 * so the message list can be cached whole through Java serialization.
 */
package com.lantalio.atom.im.entry.uc.result;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class MainMsgBoxResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public MainMsgBoxData data;

    public static class MainMsgBoxData implements Serializable {
        public ArrayList<ContentMsgBoxData> types;
        public ImContent imContent;
        public ArrayList<OpMessages> opMessages;
    }

    public static class ContentMsgBoxData implements Serializable {
        public int unReadCount;
        public String summary;
        public long createTime;
    }

    public static class ImContent implements Serializable {
        public int totalCount;
        public String msg;
        public String from;
        public long time;
    }

    /**
     * Bound to one adapter row: msgId is the key getMessageById matches, and readType 2 hides the
     * unread mark.
     */
    public static class OpMessages implements Serializable {
        public String msgId;
        public String title;
        public String content;
        public String url;
        public int readType;
        public long createTime;
    }
}
