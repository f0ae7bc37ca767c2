/*
 * Stand-in for the support library's FileProvider (support-v4 cannot be had here), getUriForFile
 * only: the content Uri for a file under one of the roots that the provider's paths xml
 * (meta-data android.support.FILE_PROVIDER_PATHS in the manifest) names:
 * content://<authority>/<root name>/<path under the root>.
 */
package android.support.v4.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Environment;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
            PackageManager pm = context.getPackageManager();
            ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
            XmlResourceParser paths = info == null ? null : info.loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS");
            if (paths == null) {
                throw new IllegalArgumentException("No paths meta-data for the provider " + authority);
            }
            // Returns the first root, in the order of the paths xml, that contains the file. The
            // support library instead picks the root with the longest matching path, so nested
            // roots can give a different Uri here.
            for (int type = paths.next(); type != XmlPullParser.END_DOCUMENT; type = paths.next()) {
                File root = type == XmlPullParser.START_TAG ? root(context, paths.getName()) : null;
                if (root == null) {
                    continue;
                }
                String dir = new File(root, paths.getAttributeValue(null, "path")).getCanonicalPath();
                if (path.startsWith(dir + "/")) {
                    return new Uri.Builder().scheme("content").authority(authority)
                            .appendPath(paths.getAttributeValue(null, "name"))
                            .appendEncodedPath(Uri.encode(path.substring(dir.length() + 1), "/")).build();
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException(e);
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    }

    private static File root(Context context, String tag) {
        switch (tag) {
            case "files-path":
                return context.getFilesDir();
            case "cache-path":
                return context.getCacheDir();
            case "external-path":
                return Environment.getExternalStorageDirectory();
            case "external-files-path":
                return context.getExternalFilesDir(null);
            case "external-cache-path":
                return context.getExternalCacheDir();
            default:
                return null;
        }
    }
}
