package com.netease.ntunisdk.base.protocol;

import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.netease.ntunisdk.base.protocol.data.GlobalInfo;
import com.netease.ntunisdk.base.protocol.view.ProtocolDialog;

/**UI线程操作Runnable**/
class ShowProtocolRunnable implements Runnable {

    final ProtocolManager manager;
    final String uid;
    final boolean force;
    final GlobalInfo globalInfo;
    final String text;

    ShowProtocolRunnable(ProtocolManager manager, String uid, boolean force, GlobalInfo globalInfo, String text) {
        this.manager = manager;
        this.uid = uid;
        this.force = force;
        this.globalInfo = globalInfo;
        this.text = text;
    }

    /**
     * Meant to run on the UI thread. It creates the dialog if none is set, refreshes the uid and
     * text (labels come from the manager), and shows the dialog only when it is not already showing.
     */
    @Override
    public void run() {
        if (manager.getDialog() == null) {
            manager.setDialog(new ProtocolDialog(manager.getActivity(), manager));
        }
        manager.getDialog().setUid(uid);
        Spanned spanned = Html.fromHtml(text);
        manager.getDialog().setContentText(spanned);
        manager.getDialog().setUrlSpans(spanned.getSpans(0, spanned.length(), URLSpan.class));
        if (!manager.getDialog().isShowing()) {
            manager.getDialog().show(force);
        }
    }
}
