/*
 * One synchronous login attempt. TaskRunner calls execute2 on a background thread.
 */
package com.netease.mpay.oversea.task.login;

import com.netease.mpay.oversea.task.DataStructure;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;

public interface LoginStrategy {
    DataStructure.StInfo<SdkLoginResponse> execute2();
}
