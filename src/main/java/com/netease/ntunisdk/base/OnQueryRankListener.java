/*
 * Rank callbacks; an update's success shares the rank query's listener and thread.
 */
package com.netease.ntunisdk.base;

import java.util.List;

public interface OnQueryRankListener {
    void queryRankFinished(List<AccountInfo> rankList);

    void updateRankFinished(boolean success);
}
