/*
 * Callback for achievement update results and completed quest ids.
 */
package com.netease.ntunisdk.base;

public interface OnAchievementListener {
    void updateAchievementFinished(boolean success);

    void onQuestCompleted(String questId);
}
