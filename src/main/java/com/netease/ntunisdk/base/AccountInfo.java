/*
 * Plain mutable bean. Every field has a getter and a setter, except remark, which can only be set.
 */
package com.netease.ntunisdk.base;

/**
 * One account in a friend list, a rank list or the player's own profile.
 */
public class AccountInfo {
    private String accountId;
    private String nickname;
    private String remark;
    private String icon;
    private boolean inGame;
    /**
     * Zero until set, just as inGame starts false and the string fields start null.
     */
    private int rankScore;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isInGame() {
        return inGame;
    }

    public void setInGame(boolean inGame) {
        this.inGame = inGame;
    }

    public int getRankScore() {
        return rankScore;
    }

    public void setRankScore(int rankScore) {
        this.rankScore = rankScore;
    }
}
