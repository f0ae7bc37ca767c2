/*
 * Downloads the share image named in a ShareInfo to a fixed file in the app's external files
 * folder, with an indeterminate progress dialog shown while it runs. The constructor picks the
 * target file, onPreExecute shows the dialog, doInBackground decodes and writes the image off the
 * main thread, and onPostExecute rewrites the ShareInfo image to the local path. The callback gets
 * exactly one result, either from the cancel listener or from onPostExecute, and the shared
 * canceled flag keeps the two apart.
 */
package com.netease.ntunisdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.netease.ntunisdk.base.ShareInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

// Downloads the share image to a local cache file while showing a progress dialog
 class DownloadImageAsyncTask extends AsyncTask<Void, Integer, String> {
    /**
     * Its image field is read as a URL here and replaced by the local file path on completion.
     */
    ShareInfo shareInfo;
    Context myCtx;
    File filePath;
    ProgressDialog progressDialog;
    /**
     * Set by the dialog's cancel listener, which has already reported failure.
     */
    boolean canceled = false;
    Callback callback;

    DownloadImageAsyncTask(Context ctx, ShareInfo shareInfo, Callback callback){
        this.shareInfo = shareInfo;
        this.myCtx = ctx;
        this.callback = callback;
        // Every task whose image has the same suffix writes to the same file, so a later download
        // replaces an earlier one.
        filePath = new File(ctx.getExternalFilesDir(null), "fbcached"+ getSuffix(shareInfo.getImage()));
    }

    /**
     * Takes the suffix from the last dot of the last path segment, so "a/b.png?v=2" gives ".png";
     * the query and fragment are left out. A last segment with no dot falls back to ".jpg".
     */
    private static String getSuffix(String img_url){
        String suffix = ".jpg";
        img_url = img_url.split("[?#]")[0];
        int p = img_url.lastIndexOf(".");
        if (p > img_url.lastIndexOf('/') && p < img_url.length())
            suffix = img_url.substring(p);
        return suffix;
    }
    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(myCtx);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                canceled = true;
                cancel(true);
                if(callback != null) callback.done(false, shareInfo);
            }
        });
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            URL url = new URL(shareInfo.getImage());
            URLConnection connection = url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            // decodeStream returns null for data it cannot decode; throwing sends that case to the
            // catch and its failure value.
            if (myBitmap == null) throw new IOException("not an image: " + url);
            FileOutputStream fos = new FileOutputStream(filePath);
            // The bitmap is always written as PNG, whatever suffix the file name carries.
            myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            myBitmap.recycle();
            return filePath.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            // An empty path is the failure value.
            return "";
        }

    }

    @Override
    protected void onPostExecute(String result) {
     // Skipped after a cancel so the callback is not told twice.
     if(!canceled){
         shareInfo.setImage(result);
         // A non-empty path is success; on failure the image has just been set to "".
         if(callback != null) callback.done(!result.isEmpty(), shareInfo);
     }

        progressDialog.dismiss();
    }

    interface Callback {
        void done(boolean suc, ShareInfo shareInfo);
    }
}
