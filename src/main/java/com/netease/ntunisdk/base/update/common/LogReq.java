/*
 * Queues update-progress events as JSON records in a UniSp store and uploads them later on a
 * background HandlerThread. The public append records one event per event/file/url combination,
 * and the private append stores it under the next index. On the first record of a batch, the
 * private append also sets a due time a random delay ahead and calls pickup to schedule a handler
 * message. That message runs executeTask, which posts each undelivered record through send once
 * the batch is due, and each success calls sent to advance the delivered count. init must run
 * first, because it creates the store, handler, random source and log-time file that the other
 * methods rely on.
 */
package com.netease.ntunisdk.base.update.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LogReq {

    private static final int LOG_WHAT = 123;
    /**
     * 600,000 ms (10 minutes). It is the default upper bound of the random send delay and also the
     * wait before a failed batch is tried again.
     */
    private static final int MAX_RANDOM_TIME_MILSEC = 10 * 60 * 1000;
    /**
     * A cached delay bound read from the log-time file. 0 means it has not been read yet, so it is
     * read again on the next first append.
     */
    private static int sMilSecDelay = 0;
    private static final String TAG = "LogReq";
    private static final String SP_NAME = "unisdk_updatelog_info";
    private static final String PATCH_LOG_URL = "https://patch-log.example/event";
    private static Handler sGlobalTimerHandler;
    private static Random sRandom;
    private static File sLogTimeFile;

    /**
     * pickup(1000) resumes a batch saved in the store by an earlier process one second after init,
     * but only if a due time is still set.
     */
    public static void init(Context context) {
        UniSp.initSp(context, SP_NAME);
        HandlerThread logThread = new HandlerThread(TAG);
        logThread.start();
        sGlobalTimerHandler = new Handler(logThread.getLooper(), LOG_CALLBACK);
        sRandom = new Random(System.currentTimeMillis());
        sLogTimeFile = new File(context.getExternalFilesDir(null), Const.FILE_LOGTIME);
        pickup(1000);
    }

    /**
     * Runs on the log thread. Returning true marks the message as handled.
     */
    private static final Handler.Callback LOG_CALLBACK = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LOG_WHAT: {
                    // 执行日志上报任务
                    try {
                        executeTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                        UniSdkUtils.e(TAG, "executeTask failed!");
                        // Retries the whole task after 10 minutes. Reporting resumes at
                        // KEY_LOGED_CNT, because sent already advanced that count for every record
                        // delivered before the failure.
                        msg.getTarget().sendEmptyMessageDelayed(LOG_WHAT, MAX_RANDOM_TIME_MILSEC);
                    }
                    break;
                }
            }

            return true;
        }
    };

    /**
     * Compares the stored due time with now. For example, a due time 30,000 ms ahead only
     * reschedules the task through pickup(30000), while a due time now or past sends the records.
     */
    private static void executeTask() throws Exception {
        long markTime = UniSp.getSpLong(SP_NAME, Const.KEY_TIME, 0);
        UniSdkUtils.d(TAG, "markTime in timer task = " + markTime);
        if (0 != markTime) {
            UniSdkUtils.d(TAG, "markTime not 0");
            long delta = markTime - System.currentTimeMillis();
            if (delta <= 0) {
                // 符合上报条件
                int start = UniSp.getSpInt(SP_NAME, Const.KEY_LOGED_CNT, 0);
                int cnt = UniSp.getSpInt(SP_NAME, Const.KEY_LOG_CNT, 0);
                // Starts at the delivered count, so records already sent are not posted again.
                // After the last success, sent clears the due time, so the next append opens a new
                // batch.
                for (int i = start; i < cnt; i++) {
                    String json = UniSp.getSpString(SP_NAME, i + Const.KEY_DATA, null);
                    if (!TextUtils.isEmpty(json)) {
                        // append offset
                        try {
                            JSONObject itemJson = new JSONObject(json);
                            // delta is zero or negative at this point. A batch that became due
                            // 4,500 ms ago gets -4500 / 1000 = -4, because integer division
                            // truncates toward zero.
                            itemJson.put(Const.KEY_TIME_OFFSET_SEC, delta / 1000);
                            json = itemJson.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // report, retry 5 times
                        boolean result = false;
                        // Up to 5 attempts. An exception thrown by send counts as a failed
                        // attempt.
                        for (int retry = 0; !result && retry < 5; retry++) {
                            try {
                                result = send(json);
                            } catch (Exception e) {
                                // ignored
                            }
                        }
                        if (!result) {
                            // Throwing stops the batch at the first entry that fails; it and the
                            // later entries are tried again after MAX_RANDOM_TIME_MILSEC and are
                            // not skipped.
                            throw new Exception("send log failed!");
                        }
                    }
                }
            } else {
                // 继续等待delta毫秒
                pickup(delta);
            }
        } else {
            UniSdkUtils.d(TAG, "markTime=0");
        }
    }

    /**
     * The stored URL overrides PATCH_LOG_URL for every later send.
     */
    public static void resetUrl(String url) {
        UniSp.setSpString(SP_NAME, Const.KEY_CHECK_URL, url, true);
    }

    private static void pickup(long delayMilSec) {
        // register global timer callback
        long markTime = UniSp.getSpLong(SP_NAME, Const.KEY_TIME, 0);
        UniSdkUtils.d(TAG, "markTime in pickup = " + markTime);
        if (0 != markTime) {
            // Removing any queued message first keeps at most one pending task, so a new delay
            // replaces the old one rather than adding a second run.
            sGlobalTimerHandler.removeMessages(LOG_WHAT);
            sGlobalTimerHandler.sendEmptyMessageDelayed(LOG_WHAT, delayMilSec);
        } else {
            // no timer task
            UniSdkUtils.d(TAG, "markTime=0");
        }
    }

    /**
     * Synchronized on the class, like sent, so queuing a record and advancing the delivered count
     * do not interleave their count updates.
     */
    private static synchronized void append(String json) {
        UniSdkUtils.d(TAG, "append: " + json);
        // A due time of 0 means no batch is pending. Only the first record sets a due time, and
        // later records join the batch already scheduled.
        boolean firstSet = 0 == UniSp.getSpLong(SP_NAME, Const.KEY_TIME, 0);
        long delay = 0;
        if (firstSet) {
            // random delay within the configured log time
            if (sMilSecDelay == 0) {
                sMilSecDelay = readExternalLogtime();
            }
            // nextInt(bound) + 1 gives a delay from 1 to bound ms. With the default bound, that is
            // between 1 and 600,000 ms.
            delay = sRandom.nextInt(sMilSecDelay) + 1;
            UniSp.setSpLong(SP_NAME, Const.KEY_TIME, System.currentTimeMillis() + delay, true);
        }

        // append json data
        int cnt = UniSp.getSpInt(SP_NAME, Const.KEY_LOG_CNT, 0);
        // The record is written under index cnt before the count is raised, so the count never
        // covers an index with no data.
        UniSp.setSpString(SP_NAME, cnt + Const.KEY_DATA, json, false);
        UniSp.setSpInt(SP_NAME, Const.KEY_LOG_CNT, cnt + 1, true);

        // Only the first record schedules the task. Later appends rely on the message already
        // queued.
        if (firstSet) {
            pickup(delay);
        }
    }

    /**
     * Posts one record to the stored URL, or to the default. It returns true only when the
     * response body is JSON with "suc" equal to 1, and in that case it has already called sent. A
     * body that is not JSON makes the JSONObject constructor throw, which the caller counts as a
     * failure.
     */
    private static boolean send(String json) throws Exception {
        boolean success = true;
        String reqUrl = UniSp.getSpString(SP_NAME, Const.KEY_CHECK_URL, PATCH_LOG_URL);
        UniSdkUtils.d(TAG, "send< " + json + " > TO " + reqUrl);

        // conn to req
        URL url = new URL(reqUrl);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setRequestMethod("POST");
        // if use body in POST method，set DoInput DoOutput
        conn.setDoInput(true);
        conn.setDoOutput(true);

        // The connection is released in finally, so an error status or a failed write or read
        // leaves nothing open across the retries.
        try {
            // Writing POST data
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(json);
            writer.flush();
            writer.close();
            os.close();

            // The connection is already opened by getOutputStream, so HttpURLConnection ignores
            // this call.
            conn.connect();
            // Receiving and Reading Rseponse
            int responseCode = conn.getResponseCode();
            UniSdkUtils.i(TAG, "resp: " + responseCode);

            // For an error status, HttpURLConnection throws an IOException here rather than
            // returning a stream.
            InputStream is = conn.getInputStream();
            BufferedReader br= new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
            br.close();
            is.close();
            UniSdkUtils.i(TAG, "resp: " + sb.toString());
            if (1 != new JSONObject(sb.toString()).optInt("suc")) {
                success = false;
            }
            if (success) {
                sent();
            }
            return success;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Advances the delivered count. For example, with cnt = 3 and edCnt = 2, edCnt becomes 3,
     * which is >= 3, so the count, due time and delivered count all go back to 0 and the batch
     * ends. It is package-private so SendResultCallback can call it.
     */
    static synchronized void sent() {
        int cnt = UniSp.getSpInt(SP_NAME, Const.KEY_LOG_CNT, 0);
        int edCnt = UniSp.getSpInt(SP_NAME, Const.KEY_LOGED_CNT, 0);
        edCnt++;
        if (edCnt >= cnt) {
            // all reported
            UniSp.setSpInt(SP_NAME, Const.KEY_LOG_CNT, 0, false);
            UniSp.setSpLong(SP_NAME, Const.KEY_TIME, 0, false);
            edCnt = 0;
        }
        UniSp.setSpInt(SP_NAME, Const.KEY_LOGED_CNT, edCnt, true);
    }

    /**
     * Queues one record per event_fileName_url key. After queuing, a marker set to 1 in this
     * class's store stops the same key from being logged again. Device and game fields come from
     * the spName store, with "" or 0 as defaults.
     */
    public static void append(String spName, String event, String fileName, String url) {
        String key = event + "_" + fileName + "_" + url;
        int record = UniSp.getSpInt(SP_NAME, key, 0);
        if (0 != record) {
            UniSdkUtils.w(TAG, key + " log already append before");
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(Const.KEY_PLATFORN, "ad");
                jsonObject.put(Const.KEY_STEP, event);
                jsonObject.put(Const.KEY_NAME, fileName);
                jsonObject.put(Const.KEY_DOWNLOAD_URL, url);
                jsonObject.put(Const.KEY_GAMEID, UniSp.getSpString(spName, Const.KEY_GAMEID, ""));
                jsonObject.put(Const.KEY_APP_VER, UniSp.getSpInt(spName, Const.KEY_APP_VER, 0));
                jsonObject.put(Const.KEY_PACKAGE_NAME, UniSp.getSpString(spName, Const.KEY_PACKAGE_NAME, ""));
                jsonObject.put(Const.KEY_UDID, UniSp.getSpString(spName, Const.KEY_UDID, ""));
                jsonObject.put(Const.KEY_MAC, UniSp.getSpString(spName, Const.KEY_MAC, ""));
                jsonObject.put(Const.KEY_SDK, UniSp.getSpString(spName, Const.KEY_SDK, ""));
                jsonObject.put(Const.KEY_SDK_VERSION, UniSp.getSpString(spName, Const.KEY_SDK_VERSION, ""));
                jsonObject.put(Const.KEY_CHANNEL, UniSp.getSpString(spName, Const.KEY_CHANNEL, ""));
                jsonObject.put(Const.KEY_CLIENT_TIME_SEC, System.currentTimeMillis() / 1000);
                jsonObject.put(Const.KEY_EXTRA, UniSp.getSpString(spName, Const.KEY_EXTRA, ""));
            } catch (JSONException e) {
                // The record is still queued with whatever fields were put before the exception.
                UniSdkUtils.w(TAG, e + "");
            }
            append(jsonObject.toString());
            UniSp.setSpInt(SP_NAME, key, 1, true);
        }
    }

    /**
     * Returns the file's content parsed as an int number of milliseconds. A missing file, a read
     * error or text that does not parse leaves the default of 600,000.
     */
    private static int readExternalLogtime() {
        int result = MAX_RANDOM_TIME_MILSEC;
        if (sLogTimeFile.exists()) {
            String path = sLogTimeFile.getPath();
            try {
                String content = FileUtil.readFile(path, "UTF-8");
                result = Integer.parseInt(content);
            } catch (Exception e) {
                UniSdkUtils.w(TAG, "readExternalLogtime exception: " + e);
            }
            UniSdkUtils.d(TAG, "readExternalLogtime:, path=" + path + ", result=" + result);
        }
        return result;
    }

    /**
     * These values go into the "step" field and form the first part of the key that stops
     * duplicate records.
     */
    public final static class Event {
        public final static String APPLIED_PATCH = "apply_patch_success";
        public final static String MOVED_PATCH = "move_patch_success";
        public final static String DOWNLOADED_PATCH = "download_patch_success";
        public final static String VERIFIED_PATCH = "verify_patch_success";
        public final static String PRELOADED_PATCH = "preload_patch_success";
        public final static String MATCHED_PATCH = "match_patch_info";
    }
}
