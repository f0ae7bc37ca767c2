package com.netease.mpay.oversea.task.modules.response;

import com.netease.mpay.oversea.session.model.LoginType;

import java.util.ArrayList;

/**
 * Account paired with the login types bound to it; both are stored as given.
 */
public class ChannelsResponse extends Response {
    private String account;
    private ArrayList<LoginType> loginTypes;

    public ChannelsResponse(String account, ArrayList<LoginType> loginTypes) {
        this.loginTypes = loginTypes;
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public ArrayList<LoginType> getLoginTypes() {
        return loginTypes;
    }

}
