/*
 * A delete reply adds nothing to BaseResult's own fields.
 */
package com.lantalio.atom.im.entry.uc.result;

import com.lantalio.patch.model.response.BaseResult;

public class PushMsgDeleteResult extends BaseResult {
    private static final long serialVersionUID = 1L;
}
