// Stand-in for the host app's service key: the service name Request posts to and the class of its answer.
package com.lantalio.patch.task;

import com.lantalio.patch.model.response.BaseResult;

public interface IServiceMap {
    String getDesc();

    Class<? extends BaseResult> getClazz();
}
