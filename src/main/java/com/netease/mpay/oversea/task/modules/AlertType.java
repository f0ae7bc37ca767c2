/*
 * Alert styles picked by ordinal; convert returns DIALOG for any index outside 0..2, e.g. -1.
 */
package com.netease.mpay.oversea.task.modules;

public enum AlertType {
    NO_ALERTER,
    TOAST,
    DIALOG;

    public static AlertType convert(int type) {
        try {
            return AlertType.values()[type];
        } catch (Exception e) {
            return DIALOG;
        }
    }
}
