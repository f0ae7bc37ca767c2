/*
 * Stands in for the game engine in the channel tests. The constructor registers this object for
 * every listener on the main channel, asking for UI-thread callbacks, and each callback appends
 * one line describing what it heard. take drains that list, so a test reads only what arrived
 * since its last read.
 */
package com.netease.ntunisdk.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the game engine for the channel tests: registers every listener on the main channel and
 * writes down each result it hears, in order.
 */
class Engine implements OnLoginDoneListener, OnLogoutDoneListener, OnShareListener, OnQueryFriendListener,
        OnQueryRankListener, OnAchievementListener {
    /**
     * Lines in arrival order; take is the only place that clears it.
     */
    final List<String> heard = new ArrayList<>();

    Engine(SdkBase main) {
        main.setLoginListener(this, ConstProp.LISTENER_CB_UI);
        main.setLogoutListener(this, ConstProp.LISTENER_CB_UI);
        main.setShareListener(this, ConstProp.LISTENER_CB_UI);
        main.setQueryFriendListener(this, ConstProp.LISTENER_CB_UI);
        main.setQueryRankListener(this, ConstProp.LISTENER_CB_UI);
        main.setAchievementListener(this, ConstProp.LISTENER_CB_UI);
    }

    /** What was heard since the last call. */
    String take() {
        // Joins with "; ", e.g. "login 0; share false"; returns an empty string when nothing was
        // heard.
        String all = String.join("; ", heard);
        heard.clear();
        return all;
    }

    /**
     * Formats each account as id and nickname, adding " in" when it is in the game and the rank
     * score when it is nonzero, e.g. "[11 Bob in, 10 Ann 42]".
     */
    private static String list(List<AccountInfo> accounts) {
        List<String> out = new ArrayList<>();
        for (AccountInfo a : accounts) {
            out.add(a.getAccountId() + " " + a.getNickname() + (a.isInGame() ? " in" : "")
                    + (a.getRankScore() != 0 ? " " + a.getRankScore() : ""));
        }
        return out.toString();
    }

    public void loginDone(int code) {
        heard.add("login " + code);
    }

    public void logoutDone(int code) {
        heard.add("logout " + code);
    }

    public void onShareFinished(boolean success) {
        heard.add("share " + success);
    }

    public void queryMyAccountFinished(AccountInfo me) {
        // A null account is written as "me null".
        heard.add("me " + (me == null ? null : me.getAccountId() + " " + me.getNickname()));
    }

    public void queryAvailablesInviteesFinished(List<AccountInfo> invitees) {
        heard.add("invitees " + list(invitees));
    }

    public void queryFriendListFinished(List<AccountInfo> friends) {
        heard.add("friends " + list(friends));
    }

    public void queryFriendListInGameFinished(List<AccountInfo> friends) {
        heard.add("in game " + list(friends));
    }

    public void queryRankFinished(List<AccountInfo> rankList) {
        heard.add("rank " + list(rankList));
    }

    public void updateRankFinished(boolean success) {
        heard.add("score " + success);
    }

    public void updateAchievementFinished(boolean success) {
        heard.add("achievement " + success);
    }

    public void onQuestCompleted(String questId) {
        heard.add("quest " + questId);
    }
}
