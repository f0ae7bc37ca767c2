/*
 * Drives the agreement dialog for one user. A worker thread refreshes protocol data through
 * ProtocolProvider, decides whether the dialog is needed, then loads and parses the HTML text
 * before posting the show to the UI thread. When nothing is shown, a finish code goes to SdkMgr on
 * the UI thread instead. Confirmations are recorded per uid through the provider, and killProcess
 * ends the app's processes.
 */
package com.netease.ntunisdk.base.protocol;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.protocol.data.GlobalInfo;
import com.netease.ntunisdk.base.protocol.data.ProtocolProvider;
import com.netease.ntunisdk.base.protocol.view.ProtocolDialog;

import java.util.ArrayList;
import java.util.List;

public class ProtocolManager {

    private static final String TAG = "UniSDK-protocol-manager";

    /**
     * Created in the constructor and replaceable through setDialog; ShowProtocolRunnable recreates
     * it when it is null.
     */
    private ProtocolDialog mDialog;

    private ProtocolProvider mProvider;
    private Activity mActivity;

    public ProtocolManager(Activity activity) {
        mActivity = activity;
        mDialog = new ProtocolDialog(activity, this);

        mProvider = new ProtocolProvider(activity);
    }

    /**
     * Null before the first check, or when neither the server nor preferences had a full label
     * set.
     */
    public GlobalInfo getGlobalInfo() {
        return mProvider.getGlobalInfo();
    }

    public void handleOnConfigurationChanged() {
        UniSdkUtils.i(TAG, "handleOnConfigurationChanged");
        if (mDialog != null) {
            mDialog.resume();
        }
    }


    /**
     * force skips the per-uid check, so the dialog appears even if this uid already confirmed the
     * current id and version.
     */
    public void showProtocol(String uid, boolean force) {
        UniSdkUtils.i(TAG, "showProtocol >> uid = " + uid);
        mDialog.setUid(uid);

        // Runs off the UI thread because checkLatestProtocol makes blocking network requests and
        // writes files.
        new Thread(new Runnable() {
            @Override
            public void run() {

                mProvider.checkLatestProtocol();
                boolean needShow = true;
                if (!force) {
                    // Without force, a protocol id of 0 (for example after a failed fetch) or a
                    // matching stored confirmation skips the dialog.
                    needShow = mProvider.checkNeedShowProtocolByUid(uid);
                }
                if (!needShow) {
                    UniSdkUtils.i(TAG, "no need showCompactView ");
                    notShowCallback();
                } else {
                    // 加载协议文本
                    try {
                        String text = mProvider.getProtocolText();
                        if (TextUtils.isEmpty(text)) {
                            UniSdkUtils.i(TAG, "empty  ProtocolText");
                            notShowCallback();
                            return;
                        }
                        // Text and link spans are set on the dialog from this worker thread before
                        // the show is posted. Any exception while reading or parsing reports not
                        // shown.
                        Spanned spanned = Html.fromHtml(text.trim());
                        URLSpan[] urlSpans = spanned.getSpans(0, spanned.length(), URLSpan.class);
                        mDialog.setContentText(spanned);
                        mDialog.setUrlSpans(urlSpans);
                    }
                    catch (Exception e) {
                        UniSdkUtils.e(TAG, "text fromHtml Exception : " + e.getMessage());
                        notShowCallback();
                        return;
                    }

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Prevents a second show when showProtocol is called again while the
                            // dialog is open.
                            if (!mDialog.isShowing()) {
                                mDialog.show(force);
                            }
                        }
                    });
                }
            }
        } ).start();
    }

    /**
     * Posts protocolFinish(3) to the UI thread, so the SDK callback does not run on the worker
     * thread.
     */
    private void notShowCallback() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkMgr.getInst().protocolFinish(3);
            }
        });
    }

    /**
     * Finds this process's name by pid, then kills each app process whose name contains it but
     * differs, for example "com.x:push" for "com.x". The current process is killed last so the
     * loop can finish. If no name is found, only the current process is killed.
     */
    public void killProcess(Context context) {
        int mainPid = Process.myPid();
        String mainProcessName = "";
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessList) {
            if (mainPid == appProcessInfo.pid) {
                mainProcessName = appProcessInfo.processName;
                break;
            }
        }
        UniSdkUtils.i(TAG, "mainProcessName = " + mainProcessName);

        if (TextUtils.isEmpty(mainProcessName)) {
            Process.killProcess(mainPid);
        } else {
            List<Integer> pids = new ArrayList<Integer>();
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessList) {
                UniSdkUtils.i(TAG, appProcessInfo.processName);
                if (appProcessInfo.processName.contains(mainProcessName) && ! appProcessInfo.processName.equals(mainProcessName)){
                    UniSdkUtils.i(TAG, "add " + appProcessInfo.pid);
                    pids.add(appProcessInfo.pid);
                }
            }
            for (Integer id : pids) {
                UniSdkUtils.i(TAG, "id = " + id);
                Process.killProcess(id);
            }

            Process.killProcess(mainPid);
        }


    }

    /**
     * Lets later non-forced showProtocol calls skip the dialog for this uid.
     */
    public void saveConfirmByUid(String uid) {
        mProvider.saveConfirmByUid(uid);
    }

    /**
     * Package-private so ShowProtocolRunnable can create or reuse the dialog on the UI thread.
     */
    ProtocolDialog getDialog() {
        return mDialog;
    }

    void setDialog(ProtocolDialog dialog) {
        mDialog = dialog;
    }

    Activity getActivity() {
        return mActivity;
    }

}
