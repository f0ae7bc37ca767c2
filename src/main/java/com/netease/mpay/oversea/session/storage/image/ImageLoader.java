package com.netease.mpay.oversea.session.storage.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.netease.mpay.oversea.security.ByteUtils;
import com.netease.mpay.oversea.task.net.FetchUrl;
import com.netease.mpay.oversea.tools.Logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Icons from the server, downloaded once into the app's cache folder, one folder per game.
 */
public class ImageLoader {
    private static File iconFile(Context context, String gameId, String url) {
        // String.valueOf turns a null gameId into "null", so it still gets a folder.
        File dir = new File(context.getCacheDir(), "netease_mpay_icons/" + ByteUtils.bytesToHex(ByteUtils.md5(String.valueOf(gameId).getBytes())));
        // The file name is the MD5 of the URL, so one URL maps to one file per game.
        return new File(dir, ByteUtils.bytesToHex(ByteUtils.md5(url.getBytes())));
    }

    /**
     * Downloads the icon unless it is cached; blocks, so it runs off the UI thread.
     */
    public static void preload(Context context, String gameId, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File file = iconFile(context, gameId, url);
        // An existing file counts as cached and is never downloaded again.
        if (file.exists()) {
            return;
        }
        try {
            FetchUrl.FetchUrlResponse response = FetchUrl.fetchUrl(0, url, null, null, null, 15000, 15000);
            // Only a 2xx response with content is written. Any other leaves nothing cached, so the
            // next call tries again.
            if (response.code / 100 == 2 && response.content != null) {
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                out.write(response.content);
                out.close();
            }
        } catch (FetchUrl.FetchUrlException | IOException e) {
            Logging.logStackTrace(e);
        }
    }

    /**
     * The cached icon scaled to w x h, or null when it is not cached or not an image.
     */
    public static Bitmap loadBitmap(Context context, String gameId, String url, int w, int h) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = iconFile(context, gameId, url);
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        // A width or height of zero or less returns the bitmap at its own size.
        return bitmap == null || w <= 0 || h <= 0 ? bitmap : Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
