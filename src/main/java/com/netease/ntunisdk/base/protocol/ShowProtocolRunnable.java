package com.netease.ntunisdk.base.protocol;

import com.netease.ntunisdk.base.protocol.data.GlobalInfo;
import com.netease.ntunisdk.base.protocol.view.ProtocolDialog;

/**UI线程操作Runnable**/
class ShowProtocolRunnable implements Runnable {

    final ProtocolManager manager;
    final String uid;
    final boolean force;
    final GlobalInfo globalInfo;
    final String text;

    ShowProtocolRunnable(ProtocolManager m, String u, boolean f, GlobalInfo g, String s) {
        manager = m;
        uid = u;
        force = f;
        globalInfo = g;
        text = s;
    }

    /**
     * Meant to run on the UI thread. It creates the dialog if none is set, refreshes the uid and
     * labels, and shows the dialog only when it is not already showing.
     */
    @Override
    public void run() {
        if (manager.getDialog() == null) {
            manager.setDialog(new ProtocolDialog(manager.getActivity()));
        }
        manager.getDialog().setUid(uid);
        manager.getDialog().seProtocolGlobalInfo(globalInfo);
        if (!manager.getDialog().isShowing()) {
            manager.getDialog().show(text, force);
        }
    }
}
