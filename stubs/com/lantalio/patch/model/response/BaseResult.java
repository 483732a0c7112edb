// Stand-in for the host app's BaseResult: the status every server answer carries.
package com.lantalio.patch.model.response;

import java.io.Serializable;

public class BaseResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public BStatus bstatus;

    public static class BStatus implements Serializable {
        private static final long serialVersionUID = 1L;
        public int code;
        public String des;
    }
}
