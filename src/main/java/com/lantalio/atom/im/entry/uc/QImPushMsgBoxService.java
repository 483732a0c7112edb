/*
 * Lists the three message-box service calls as IServiceMap entries, each pairing the request name
 * getDesc returns with the BaseResult subclass getClazz returns for its reply.
 */
package com.lantalio.atom.im.entry.uc;

import com.lantalio.atom.im.entry.uc.result.MainMsgBoxResult;
import com.lantalio.atom.im.entry.uc.result.PushMsgDeleteResult;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;

public enum QImPushMsgBoxService implements IServiceMap {
    PUSH_MAINLIST("msgbox_mainlist", MainMsgBoxResult.class),
    PUSH_MSG_DELETE("msgbox_delete", PushMsgDeleteResult.class),
    /**
     * A read reply expects no fields beyond BaseResult's own, so this entry names the base class
     * itself.
     */
    PUSH_MSG_READ("msgbox_read", BaseResult.class);

    private final String desc;
    private final Class<? extends BaseResult> clazz;

    QImPushMsgBoxService(String desc, Class<? extends BaseResult> clazz) {
        this.desc = desc;
        this.clazz = clazz;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public Class<? extends BaseResult> getClazz() {
        return clazz;
    }
}
