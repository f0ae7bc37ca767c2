/*
 * Mutable record of one API result: code, optional string resource id, message, how to alert, help
 * and verify links, and the bound account types. Every public constructor fills defaults (-1 for
 * code and resId, no alert) and funnels into the private full constructor, the one place where
 * fields are set.
 */
package com.netease.mpay.oversea.task.modules;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ApiError implements Serializable{
    
    //下面参数对应接口Response json中的id
    public int code = -1;
    public int resId = -1;
    public String reason = null;
    public AlertType alertType = AlertType.NO_ALERTER;
    public String faqUrl = null;
    public String verifyUrl = null;
    /**
     * Never null: the constructor copies elements from the caller's list into this one, so later
     * edits to that list don't reach here.
     */
    public ArrayList<Integer> boundTypes = new ArrayList<>();

    public ApiError() {
        this (-1, -1, null, AlertType.NO_ALERTER, null, null, null);
    }

    public ApiError (int newCode) {
        this (newCode, -1, null, AlertType.NO_ALERTER, null, null, null);
    }

    public ApiError (int newCode, String newReason) {
        this (newCode, -1, newReason, TextUtils.isEmpty(newReason) ? AlertType.NO_ALERTER : AlertType.DIALOG,  null, null, null);
    }

    public ApiError(int newCode, String reason, AlertType alertType, String faqUrl, String verifyUrl, ArrayList<Integer> boundTypes) {
        this(newCode, -1, reason, alertType, faqUrl, verifyUrl, boundTypes);
    }

    private ApiError(int newCode, int newResId, String newReason, AlertType alertType, String faqUrl, String verifyUrl, ArrayList<Integer> boundTypes) {

        this.code = newCode;
        this.resId = newResId;
        this.reason = newReason;
        this.alertType = alertType;
        this.faqUrl = faqUrl;
        this.verifyUrl = verifyUrl;

        if (null != boundTypes) {
            this.boundTypes.addAll(boundTypes);
        }
    }

    public ApiError (int newCode, int newResId, String newReason) {
        // DIALOG unless the resource id is -1 and the reason is empty together; e.g. (3, 12, null)
        // gives DIALOG.
        this (newCode, newResId, newReason, (newResId == -1 && TextUtils.isEmpty(newReason)) ? AlertType.NO_ALERTER: AlertType.DIALOG,  null, null, null);
    }

    public ApiError(String reason) {
        this(-1, -1, reason, TextUtils.isEmpty(reason) ? AlertType.NO_ALERTER : AlertType.DIALOG, null, null, null);
    }

    public int getCode() {
        return code;
    }

    public int getReasonId() {
        return resId;
    }
}
