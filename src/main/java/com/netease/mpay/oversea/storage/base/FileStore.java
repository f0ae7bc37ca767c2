/*
 * Writes and reads raw bytes on external storage under a fixed netease/mpay/oversea/preference
 * directory. Each save migrates first, then writes the bytes twice. One copy goes under
 * prefixedName in a subfolder named by the hex MD5 of the package name. The other goes under the
 * plain fileName directly in the base directory. readFile only reads the hashed-folder copy, after
 * the same migration. Migration copies the plain file there when the hashed copy is missing.
 */
package com.netease.mpay.oversea.storage.base;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.security.ByteUtils;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.tools.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes encrypted data to external storage, both under the prefixed name in a hashed per-package
 * folder and under the plain file name in the shared folder.
 */
public class FileStore extends EncryptingStore {
    /**
     * Null when the package name is unavailable. The hashed copy then lands in the base directory,
     * still under prefixedName.
     */
    private String[] dirSegments;
    private String fileName;
    private String prefixedName;

    /**
     * Requires both the write permission and mounted external storage.
     */
    public static boolean hasStoragePermission(Context context) {
        return Utils.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public FileStore(Context context, String key, String fileName) {
        super(context, key);

        this.fileName = fileName;
        // prefixedName holds the file name with the URL prefix, not a digest.
        prefixedName = SdkGlobals.withUrlPrefix(fileName);

        String packageName;
        try {
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception ex) {
            Logging.logStackTrace(ex);
            packageName = null;
        }
        if (TextUtils.isEmpty(packageName)) {
            dirSegments = null;
        } else {
            String hashedPackage = ByteUtils.bytesToHex(ByteUtils.md5(packageName.getBytes()));
            dirSegments = new String[]{
                    hashedPackage,
            };
        }
    }

    private void writeFile(final String[] dirSegments, final byte[] data) {
        writeFileAt(dirSegments, data, prefixedName);
    }

    /**
     * An existing file is deleted and recreated so no old tail bytes remain. The directory is
     * created only when the file is absent. Null data writes nothing, and exceptions are logged
     * and swallowed, so callers get no failure signal.
     */
    private void writeFileAt(final String[] dirSegments, final byte[] data, final String name) {
        if (data != null) {
            FileOutputStream fileOutputStream = null;
            try {
                File file = new File(Paths.joinPath(dirSegments, name));
                if (file.exists()) {
                    file.delete();
                } else {
                    Paths.ensureDirectory(dirSegments);
                }
                file.createNewFile();
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(data);
                fileOutputStream.close();
            } catch (Exception ex) {
                Logging.logStackTrace(ex);
            } finally {
                if (fileOutputStream != null) {
                    try {
                        // Covers the path where write threw before the earlier close; closing an
                        // already closed stream has no effect.
                        fileOutputStream.close();
                    } catch (Exception ex2) {
                        Logging.logStackTrace(ex2);
                    }
                }
            }
        }
    }

    private void writeToNamedFile(final byte[] data) {
        writeFileAt(null, data, fileName);
    }

    /**
     * Migration runs before writing, but both copies are then overwritten with the new data.
     */
    protected void save(final byte[] data) {
        migrateLegacyFile();
        writeFile(dirSegments, data);
        writeToNamedFile(data);
    }

    protected final String[] getDirSegments() {
        return dirSegments;
    }

    public static class Paths {
        public static String getFilePath(String fileName) {
            return joinPath(null, fileName);
        }

        /**
         * Falls back to /sdcard when the storage path is empty. The result always ends with a
         * separator: segments {"ab"} give <storage>/netease/mpay/oversea/preference/ab/. This lets
         * joinPath append the file name directly.
         */
        public static String getDirectoryPath(String[] dirSegments) {
            String appsDirectory = Environment.getExternalStorageDirectory()
                    .getPath();
            if (appsDirectory == null || appsDirectory.equals("")) {
                appsDirectory = "/sdcard";
            }
            StringBuilder builder = new StringBuilder(appsDirectory);
            builder.append(File.separator);
            builder.append("netease");
            builder.append(File.separator);
            builder.append("mpay");
            builder.append(File.separator);
            builder.append("oversea");
            builder.append(File.separator);
            builder.append("preference");
            builder.append(File.separator);
            if (dirSegments != null) {
                for (String element : dirSegments) {
                    builder.append(element);
                    builder.append(File.separator);
                }
            }
            return builder.toString();
        }

        private static String joinPath(final String[] dirSegments, String fileName) {
            return new StringBuilder(getDirectoryPath(dirSegments)).append(fileName)
                    .toString();
        }

        private static void ensureDirectory(final String[] dirSegments) {
            File directory = new File(getDirectoryPath(dirSegments));
            directory.mkdirs();
        }
    }

    /**
     * Returns null when the hashed copy is missing or any exception occurs. The buffer is sized
     * from available() and filled by a single read call.
     */
    protected byte[] readFile() {
        byte[] bytes = null;
        FileInputStream fileInputStream = null;
        try {
            migrateLegacyFile();
            File file = new File(Paths.joinPath(dirSegments, prefixedName));
            if (!file.exists()) {
                return null;
            }
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            fileInputStream.close();
            bytes = buffer;
        } catch (Exception ex) {
            Logging.logStackTrace(ex);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception ex2) {
                    Logging.logStackTrace(ex2);
                }
            }
        }
        return bytes;
    }

    /**
     * Synchronized per instance. It copies in 1 KB chunks only when the hashed copy is missing and
     * the plain file exists. IOExceptions are logged, not thrown.
     */
    public synchronized void migrateLegacyFile() {
        InputStream in = null;
        OutputStream out = null;
        try {
            File hashedFile = new File(Paths.joinPath(dirSegments, prefixedName));
            File namedFile = new File(Paths.getFilePath(fileName));
            if (!hashedFile.exists() && namedFile.exists()) {
                Paths.ensureDirectory(dirSegments);
                hashedFile.createNewFile();
                try {
                    in = new FileInputStream(namedFile);
                    out = new FileOutputStream(hashedFile);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }
            }
        } catch (IOException e) {
            Logging.logStackTrace(e);
        }
    }
}
