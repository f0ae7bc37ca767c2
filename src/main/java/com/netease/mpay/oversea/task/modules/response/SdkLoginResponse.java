/*
 * Carries the result of an SDK login in public fields, each stored exactly as passed. The
 * constructor takes token before confirmMessage, so callers must keep that argument order.
 */
package com.netease.mpay.oversea.task.modules.response;

import com.netease.mpay.oversea.session.model.LoginType;

import java.util.ArrayList;

/**
 * Result of an SDK login.
 */
public class SdkLoginResponse extends Response {
    public String userId;
    public String account;
    public String loginToken;
    public String confirmMessage;
    public String token;
    public ArrayList<LoginType> loginTypes;

    public SdkLoginResponse(String userId, String account, String loginToken, String token, String confirmMessage, ArrayList<LoginType> loginTypes) {
        this.userId = userId;
        this.account = account;
        this.loginToken = loginToken;
        this.token = token;
        this.loginTypes = loginTypes;
        this.confirmMessage = confirmMessage;
    }
}
