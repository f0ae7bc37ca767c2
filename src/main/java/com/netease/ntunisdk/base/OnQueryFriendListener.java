/*
 * Callbacks for friend queries; SdkBase delivers all four through one listener on one thread.
 */
package com.netease.ntunisdk.base;

import java.util.List;

public interface OnQueryFriendListener {
    void queryMyAccountFinished(AccountInfo myAccount);

    void queryAvailablesInviteesFinished(List<AccountInfo> invitees);

    void queryFriendListFinished(List<AccountInfo> friends);

    void queryFriendListInGameFinished(List<AccountInfo> friends);
}
