package com.netease.mpay.oversea.task.modules.response;

import com.netease.mpay.oversea.session.model.LoginType;

import java.util.ArrayList;

/**
 * Token paired with the login types available to it; both are stored as given.
 */
public class ChannelsResponse extends Response {
    private String token;
    private ArrayList<LoginType> loginTypes;

    public ChannelsResponse(String token, ArrayList<LoginType> loginTypes) {
        this.loginTypes = loginTypes;
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public ArrayList<LoginType> getLoginTypes() {
        return loginTypes;
    }

}
