package com.netease.mpay.oversea.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClickableTextViewUtils {

    /**
     * Puts the text on the clipboard; false when there is no clipboard service.
     */
    public static boolean copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        // The clip has no label. It replaces whatever the clipboard held before.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }
}
