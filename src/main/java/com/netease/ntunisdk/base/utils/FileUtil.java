package com.netease.ntunisdk.base.utils;

import android.content.Context;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Every exception is logged and returned as false or null, including null arguments and bad
 * charsets, so callers must check the result rather than catch.
 */
public class FileUtil {
    private static final String TAG = "UniSDK FileUtil";

    /**
     * Writes text as UTF-8, replacing the file or appending to it. False when the write fails.
     */
    public static boolean writeFile(String path, String text, boolean append) {
        // append false truncates an existing file first. The stream closes on every path, the
        // failing ones included.
        try (OutputStream out = new FileOutputStream(path, append)) {
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            UniSdkUtils.w(TAG, "writeFile " + path + ": " + e);
            return false;
        }
    }

    /**
     * The whole file in that charset, or null when it cannot be read.
     */
    public static String readFile(String path, String charset) {
        try (InputStream in = new FileInputStream(path)) {
            return read(in, charset);
        } catch (Exception e) {
            UniSdkUtils.w(TAG, "readFile " + path + ": " + e);
            return null;
        }
    }

    /**
     * The whole asset as UTF-8, or null when the app has no such asset.
     */
    public static String readAssetsFileAsString(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return read(in, "UTF-8");
        } catch (Exception e) {
            UniSdkUtils.w(TAG, "readAssetsFileAsString " + assetName + ": " + e);
            return null;
        }
    }

    /**
     * An empty stream gives "". An unknown charset name throws here, and the caller turns that
     * into null.
     */
    private static String read(InputStream in, String charset) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        // Decoding once at the end keeps a multi-byte UTF-8 character whole even when it is split
        // across two 4096-byte chunks.
        return out.toString(charset);
    }
}
