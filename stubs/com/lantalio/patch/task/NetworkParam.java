// Stand-in for the host app's NetworkParam: one request's service, its parsed answer and the caller's extra.
package com.lantalio.patch.task;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class NetworkParam {
    public IServiceMap key;
    public BaseResult result;
    public Serializable ext;
}
