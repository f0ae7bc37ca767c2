package com.netease.mpay.oversea.task.modules.response;

import com.netease.mpay.oversea.session.model.LoginType;

import java.util.ArrayList;

/**
 * Result of an SDK login. The constructor's devid argument is stored as userId.
 */
public class SdkLoginResponse extends Response {
    public String token;
    public String userId;
    public String userName;
    public String nickname;
    public String avatar;
    public ArrayList<LoginType> loginTypes;

    public SdkLoginResponse(String token, String devid, String userName, String avatar, String nickname, ArrayList<LoginType> loginTypes) {
        this.token = token;
        this.userId = devid;
        this.userName = userName;
        this.avatar = avatar;
        this.loginTypes = loginTypes;
        this.nickname = nickname;
    }
}
