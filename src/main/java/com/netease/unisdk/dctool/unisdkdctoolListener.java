package com.netease.unisdk.dctool;

/** Receives the upload id of a finished diagnosis (see unisdkdctool.OnToolCallback). */
public interface unisdkdctoolListener {
    /**
     * Called with the id of one finished upload.
     */
    void onUploadID(String uploadId);
}
