/*
 * Lists the login types, each with a numeric code that serialized records store. Declaration order
 * also matters, because LoginInfo ranks providers by ordinal, so GOOGLE outranks FACEBOOK, then
 * TWITTER, STEAM, DMM and GUEST.
 */
package com.netease.mpay.oversea.session.model;

public enum LoginType {
    UNKNOWN(0),
    INHERIT(100),
    GUEST(1),
    DMM(6),
    STEAM(7),
    TWITTER(5),
    FACEBOOK(4),
    GOOGLE(3);

    int code;

    LoginType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Changes the code on the shared constant, which alters what fromCode matches and what is
     * written from then on.
     */
    public void setCode(int code) {
        this.code = code;
    }

    // an unmatched code falls back to UNKNOWN
    public static LoginType fromCode(int code) {
        LoginType defValue = UNKNOWN;
        for (LoginType e : LoginType.values()) {
            if (e.getCode() == code) {
                defValue = e;
                break;
            }
        }
        return defValue;
    }
}
