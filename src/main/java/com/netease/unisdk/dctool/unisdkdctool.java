/*
 * Collects network diagnosis requests from the game and passes them to a native library through
 * JNI, and adds helpers that read the device's network type, memory, CPU and device ID. Callers
 * write options into one shared parameter template. An action method (automatic start, head, ping
 * or trace) then queues a clone of that template tagged with an action type and tries to drain the
 * queue. The native library loads on a background thread when the class initializes, and the
 * loaded flag is raised and the queue drained on a timer thread 8 seconds after loading finishes,
 * so earlier requests wait in the queue. ntInitConfigOfdctool should run first, because the device
 * helpers read the stored Context and native callbacks deliver upload IDs to the stored listener.
 */
package com.netease.unisdk.dctool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All state is static, so the class works as one process-wide channel to the native library and is
 * never instantiated.
 */
@SuppressWarnings("WeakerAccess")
public class unisdkdctool {
    // 底层 libunisdkdctool 提供的 JNI 接口

    public static native void ntSetLogOpenwithNative(boolean b);

    public static native void ntSetUseHttpswithNative(boolean b);

    public static native void ntSetSaURLwithNative(String s);

    public static native void ntSetGroupIdwithNative(String sGroupId);

    public static native void ntSetRegionURLwithNative(String RegionURL);

    public static native void ntSetRegionwithNative(int region);

    public static native void ntSetProductwithNative(String product);

    public static native void ntSetOswithNative(String os);

    public static native void ntSetOsVersionwithNative(String osv);

    public static native void ntSetMobileTypewithNative(String MobileType);

    public static native void ntSetNetworkTypewithNative(String NetworkType);

    public static native void ntSetStartTypewithNative(String StartType);

    public static native void ntSetUserNamewithNative(String UserName);

    public static native void ntSetUserIdwithNative(String userid);

    public static native void ntSetDeviceIdwithNative(String deviceid);

    public static native void ntSetChannelNamewithNative(String channelName);

    public static native void ntSetChannelSDKInitialwithNative(boolean channelSDKinit);

    public static native void ntSetChannelSDKSignInwithNative(boolean channelSDKSigninresult);

    public static native void ntSetChannelSDKPaymentwithNative(boolean channelSDKpayment);

    public static native void ntSetScenewithNative(int scene);

    public static native void ntSetUploadURLwithNative(String UploadURL);

    /**
     * Starts the automatic diagnosis with whatever settings were pushed before it; ntStartQueue
     * calls it only for entries of type 0.
     */
    public static native void ntStartwithNative();

    public static native void ntManualHeadwithNative();

    public static native void ntManualPingwithNative();

    public static native void ntManualTracewithNative();

    public static native void ntSetManualURL1withNative(String manualURL1);

    public static native void ntSetManualURL2withNative(String manualURL2);

    public static native void ntSetManualURL3withNative(String manualURL3);

    public static native void ntSetServerNamewithNative(String ServerName);

    public static native void ntSetServerIPwithNative(String ServerIP);

    public static native void ntSetServerPortwithNative(int port);

    public static native void ntSetServerListURLwithNative(String ServerListURL);

    public static native void ntSetPatchURLwithNative(String PatchURL);

    public static native void ntSetPatchListURLwithNative(String PatchListURL);

    /**
     * Called only from ntResetDocument, and only once the loaded flag is set.
     */
    public static native void ntResetDocumentwithNative();

    public static native void ntSetPropwithNative(String k, String v);

    /**
     * Reached only through ntGetSDKLog, which skips the call until the library is marked loaded.
     */
    public static native String ntGetSDKLogwithNative();

    public static native String ntGetPropwithNative(String k);

    static {
        // Static initialization follows source order, so this block runs before the field
        // initializers below, and the declaration further down sets the flag to false again.
        // Threads started here that call a static method of this class wait until class
        // initialization has finished.
        SDKloadedSuccessed = false;
        DCTOOLlog("System loadLibrary with Thread, current thread=" + Thread.currentThread().getId());
        // The catch covers only creating and starting the loader thread. If loadLibrary throws on
        // that thread, the exception is not caught here and the timer is never scheduled, so the
        // flag stays false and requests only pile up in the queue.
        try {
            java.util.TimerTask task = new java.util.TimerTask() {
                @Override
                public void run() {
                    // 8s 以后，假设so库加载成功
                    SDKloadedSuccessed = true;
                    DCTOOLlog("System loadLibrary, after Xs, Consider Successed, current thread=" + Thread.currentThread().getId());
                    // Runs on the Timer thread and drains every request queued while the library
                    // was loading; after this, each action method drains its own entry at once.
                    ntStartDetect();
                }
            };
            Thread thr = new Thread(new Runnable() {
                @Override
                public void run() {
                    // 在独立线程中加载so库
                    System.loadLibrary("unisdkdctool");
                    DCTOOLlog("System loadLibrary, have DONE, current thread=" + Thread.currentThread().getId());
                    DCTOOLlog("System loadLibrary, TimerTask call, current thread=" + Thread.currentThread().getId());
                    // 加载完成后再等8s，开始处理队列
                    java.util.Timer timer = new java.util.Timer();
                    // The 8000 ms count starts after loadLibrary returns, so the total wait is the
                    // load time plus 8 seconds; the Timer runs the task once.
                    timer.schedule(task, 8000);
                }
            });
            thr.start();
        } catch (Exception e) {
            DCTOOLlog("System loadLibrary, Exception=" + e.getLocalizedMessage());
            SDKloadedSuccessed = false;
            e.printStackTrace();
        }
    }

    /**
     * Gate for every JNI call, false until the timer task fires. The getters and ntResetDocument
     * read it without taking the class lock.
     */
    private static boolean SDKloadedSuccessed = false;
    /**
     * Set only by ntInitConfigOfdctool. While it is null the device helpers return their defaults,
     * and its runtime type chooses where the device ID comes from.
     */
    private static Context unisdkdctoolCtx = null;
    /**
     * Receives upload IDs from OnToolCallback through finishUploadID; while it is null, IDs are
     * only logged.
     */
    private static unisdkdctoolListener dctoolListener = null;
    /**
     * Last upload ID handed on, used to drop repeated callbacks; each init clears it, so the next
     * ID is always delivered.
     */
    private static String uploadID = null;
    /**
     * Template that the setters write into. Action methods queue dctoolparams.clone() and keep the
     * template, so values carry over to later actions until they are set again.
     */
    private static unisdkdctoolparams dctoolparams = new unisdkdctoolparams();
    /**
     * Accessed from the caller's thread and from the timer thread, under the class lock; new
     * entries go to index 0, so the list runs newest first.
     */
    private static List<unisdkdctoolparams> dctoolparamsList = new ArrayList<unisdkdctoolparams>();

    // 单次调用接口
    public static void ntInitConfigOfdctool(Context ctx, unisdkdctoolListener listener) {
        // Not synchronized with the action methods; calling again replaces the context and
        // listener and forgets the last upload ID.
        unisdkdctoolCtx = ctx;
        dctoolListener = listener;
        uploadID = null;
        if (unisdkdctoolCtx == null) {
            DCTOOLlog("检查下初始化时传入的AppContext是否为null，一般是在调用时间过早导致AppContext为null导致的。" +
                    "这种情况可以忽略；或者调整下初始化的调用时机；或者增加判断，在AppContext为null的时候，不要调用诊断。");
        }
        DCTOOLlog("ntInitConfigOfdctool AppContext :" + ctx + ".");
        DCTOOLlog("ntInitConfigOfdctool listener :" + listener + ".");
    }

    // java获取终端网络类型
    public static String ntGetNetworktype() {
        // Returned as is when there is no context, no active network, the network is not
        // connected, or its type name is neither WIFI nor MOBILE.
        String NETWORK_TYPE = "unknown";
        try {
            if (unisdkdctoolCtx == null) {
                DCTOOLlog("检查下初始化时传入的AppContext是否为null，一般是在调用时间过早导致AppContext为null导致的。" +
                        "这种情况可以忽略；或者调整下初始化的调用时机；或者增加判断，在AppContext为null的时候，不要调用诊断。");
                return NETWORK_TYPE;
            }
            // 获取终端网络及处理情况
            ConnectivityManager connmanagercheck = (ConnectivityManager) unisdkdctoolCtx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ninfo = connmanagercheck.getActiveNetworkInfo();
            if (ninfo != null && ninfo.isConnected()) {
                String _strTypeName = ninfo.getTypeName();
                if (_strTypeName.equalsIgnoreCase("WIFI")) {
                    NETWORK_TYPE = "wifi";
                } else if (_strTypeName.equalsIgnoreCase("MOBILE")) {
                    int ntcode = ninfo.getSubtype();
                    String _strSubTypeName = ninfo.getSubtypeName();
                    // The subtype code is checked first, so NETWORK_TYPE_LTE gives "4G" and
                    // NETWORK_TYPE_HSPA gives "3G"; codes not listed fall through to the name
                    // check in the default branch.
                    switch (ntcode) {
                        // 2G移动网络
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            NETWORK_TYPE = "2G";
                            break;
                        // 3G移动网络
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            NETWORK_TYPE = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE: // 准4G 移动网络
                            NETWORK_TYPE = "4G";
                            break;
                        default:
                            // For an unlisted code, a subtype name of TD-SCDMA, WCDMA or CDMA2000
                            // still counts as 3G; any other subtype name is returned verbatim
                            // instead of a generation label.
                            if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")
                                    || _strSubTypeName.equalsIgnoreCase("WCDMA")
                                    || _strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                                NETWORK_TYPE = "3G";
                            } else {
                                NETWORK_TYPE = _strSubTypeName;
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception leaves NETWORK_TYPE holding its last assigned value, which is
            // "unknown" if the failure came before a branch set it.
            e.printStackTrace();
        }
        DCTOOLlog("Getting NETWORK_TYPE in java : " + NETWORK_TYPE);
        return NETWORK_TYPE;
    }

    // java获取终端设备信息，包括: 网络类型、内存、CPU、设备id
    // device_id: 设备唯一标识，为ANDROID_ID或设备IMEI
    public static String ntGetDeviceInfo() {
        // Stays "unknown" if any step below throws. Helpers that lack a context return their own
        // defaults instead of throwing, and those defaults still get formatted in.
        String DeviceInfo = "unknown";
        try {
            String network_type = ntGetNetworktype();
            String[] mem_ram = getRamMemory();
            String mem_total = mem_ram[0];
            String mem_idle = mem_ram[1];
            String cpu_model = getCpuName();
            String cpu_clockspeed = getCurCpuFreq();
            String device_id = getDeviceUDID();

            // Builds key/value pairs in JSON syntax without enclosing braces, such as
            // "network_type":"wifi","mem_total":"3072.0",…, so the caller can splice them into a
            // larger object.
            DeviceInfo = String.format("\"network_type\":\"%s\",\"mem_total\":\"%s\"" +
                            ",\"mem_idle\":\"%s\",\"cpu_model\":\"%s\",\"cpu_clockspeed\":\"%s\",\"device_id\":\"%s\"",
                    network_type, mem_total, mem_idle, cpu_model, cpu_clockspeed,
                    device_id);
            DCTOOLlog("Getting DeviceInfo in java : " + DeviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DeviceInfo;
    }

    // java获取终端设备内存信息
    @SuppressLint("NewApi")
    public static String[] getRamMemory() {
        // 获得RAM的总和、空余的容量
        String[] ramInfo = {"0.0", "0.0"};
        try {
            if (unisdkdctoolCtx == null) {
                DCTOOLlog("检查下初始化时传入的AppContext是否为null，一般是在调用时间过早导致AppContext为null导致的。" +
                        "这种情况可以忽略；或者调整下初始化的调用时机；或者增加判断，在AppContext为null的时候，不要调用诊断。");
                return ramInfo;
            }
            ActivityManager am = (ActivityManager) unisdkdctoolCtx
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // 精确到小数点后一位
            float kbTotalSize = mi.totalMem / 1024.0f;
            // Converts bytes to MB in two steps of 1024: totalMem 3221225472 gives 3145728 KB and
            // then 3072.0 MB. String.format uses the default locale, so the decimal separator may
            // be a comma.
            float mbTotalSize = kbTotalSize / 1024.0f;
            float kbAvailSize = mi.availMem / 1024.0f;
            float mbAvailSize = kbAvailSize / 1024.0f;
            ramInfo[0] = String.format("%.1f", mbTotalSize);
            ramInfo[1] = String.format("%.1f", mbAvailSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ramInfo;
    }

    // 获取设备UDID
    public static String getDeviceUDID() {
        // This default is kept when there is no context or when the lookup throws; here the
        // exception is dropped without a stack trace, unlike in the other helpers.
        String deviceId = "unknown_activity_Notcreate_or_Notset";
        if (unisdkdctoolCtx == null) {
            DCTOOLlog("检查下初始化时传入的AppContext是否为null，一般是在调用时间过早导致AppContext为null导致的。" +
                    "这种情况可以忽略；或者调整下初始化的调用时机；或者增加判断，在AppContext为null的时候，不要调用诊断。");
        } else {
            try {
                // An Activity context reads Settings.Secure.ANDROID_ID, and any other context,
                // such as the application context, asks TelephonyManager for the device ID.
                if (unisdkdctoolCtx instanceof Activity) {
                    deviceId = Settings.Secure.getString(
                            unisdkdctoolCtx.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                } else {
                    TelephonyManager tmanager = (TelephonyManager) unisdkdctoolCtx
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = tmanager.getDeviceId();
                }
            } catch (Exception ignored) {

            }
        }
        return deviceId;
    }

    /**
     * Diagnostic only: logs every line of /proc/cpuinfo with a "---" prefix and returns nothing.
     * An IOException ends it without logging.
     */
    public static void getCpuMemory() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            String str;
            while ((str = br.readLine()) != null) {
                DCTOOLlog("---" + str);
            }
            br.close();
        } catch (IOException e) {
            return;
        }
    }

    /**
     * Returns {name, frequency}, each element carrying its own fallback of "unknown" or "0".
     */
    public static String[] getCpuInfo() {
        String[] infos = new String[2];
        String cpuName = getCpuName();
        String cpuFrequency = getCurCpuFreq();
        infos[0] = cpuName;
        infos[1] = cpuFrequency;
        return infos;
    }

    public static String getCpuName() {
        FileReader fr = null;
        BufferedReader br = null;
        try {
            //cpu型号
            try {
                fr = new FileReader("/proc/cpuinfo");
                br = new BufferedReader(fr);
                String s;
                // Takes the text after the colon on the first line that names the model: "model
                // name", or "Processor" and "Hardware" on ARM kernels, where "processor" holds an index.
                while ((s = br.readLine()) != null) {
                    // Splits once on a colon that has whitespace after it: "model name\t: X" gives
                    // ["model name", "X"], while a line without whitespace after its colon yields
                    // one field and is skipped.
                    String[] field = s.split("\\s*:\\s+", 2);
                    if (field.length == 2 && (field[0].equals("model name")
                            || field[0].equals("Processor") || field[0].equals("Hardware"))) {
                        // Returning here still runs the finally block, which closes both readers.
                        return field[1];
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } finally {
            //关闭流，释放资源
            try {
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached when the file can't be opened or read, or when no line names a model.
        return "unknown";
    }

    public static String getCurCpuFreq() {
        // Stays "0" when the file is missing or unreadable; otherwise it holds the first line,
        // trimmed, which is cpu0's current frequency in kHz as the kernel reports it.
        String result = "0";
        FileReader fr = null;
        BufferedReader br = null;
        try {
            try {
                fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
                br = new BufferedReader(fr);
                String text = br.readLine();
                result = text.trim();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static int getCpuIdle() {
        // Stays 0 when the path can't be opened or read.
        int result = 0;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            try {
                fr = new FileReader("/sys/devices/system/cpu/cpu0/cpuidle/state0/");
                br = new BufferedReader(fr);
                String text = br.readLine();
                result = Integer.parseInt(text.trim());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /************************************************************************
     *************************************************************************
     ** 以下为调用底层Native的配置 ***********************************************
     * ************************************************************************
     * ***********************************************************************
     */

    private static synchronized void ntStartDetect() {
        // An exception from a native setter or from the list ends the drain quietly; entries not
        // yet reached stay queued for the next call.
        try {
            DCTOOLlog("ntStart() queue size (" + dctoolparamsList.size()
                    + "), current thread=" + Thread.currentThread().getId());
            // Until the timer task raises the flag, this only logs the queue size and leaves the
            // queue untouched.
            if (SDKloadedSuccessed) {
                DCTOOLlog("ntStart() after so loaded, current thread=" + Thread.currentThread().getId());
                // Walks from the end because new entries go in at index 0, so the oldest request
                // runs first. Removing index i leaves the lower indices unchanged, so the
                // countdown never skips an entry.
                for (int i = dctoolparamsList.size() - 1; i >= 0; i--) {
                    ntStartQueue(i);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Replays one snapshot in a set order: every setting goes to native first, then its key/value
     * props, then the action that its type selects, and last the entry is removed. Settings must
     * come before the action because the action reads the native state current at that moment. A
     * type outside 0 to 3 still pushes its settings and is removed without running anything.
     */
    private static void ntStartQueue(int index) {
        // Both the load flag and the bounds check are rechecked before the entry is read.
        if (SDKloadedSuccessed && index < dctoolparamsList.size()) {
            unisdkdctoolparams param = dctoolparamsList.get(index);
            ntSetLogOpenwithNative(param.isLogopen());
            ntSetUseHttpswithNative(param.isUsehttps());
            ntSetSaURLwithNative(param.getSaurl());
            ntSetManualURL1withNative(param.getCustomize_host1());
            ntSetManualURL2withNative(param.getCustomize_host2());
            ntSetManualURL3withNative(param.getCustomize_host3());
            ntSetGroupIdwithNative(param.getGroupid());
            ntSetRegionURLwithNative(param.getRegionurl());
            ntSetUploadURLwithNative(param.getUploadurl());
            ntSetRegionwithNative(param.getRegion());
            ntSetProductwithNative(param.getProduct());
            ntSetOswithNative(param.getOs());
            ntSetOsVersionwithNative(param.getOsversion());
            ntSetMobileTypewithNative(param.getMobiletype());
            ntSetNetworkTypewithNative(param.getNetworktype());
            ntSetStartTypewithNative(param.getStarttype());
            ntSetUserNamewithNative(param.getUsername());
            ntSetUserIdwithNative(param.getUserid());
            ntSetDeviceIdwithNative(param.getDeviceid());
            ntSetChannelNamewithNative(param.getChannelname());
            ntSetChannelSDKInitialwithNative(param.isInitresult());
            ntSetChannelSDKSignInwithNative(param.isSigninresult());
            ntSetChannelSDKPaymentwithNative(param.isPayment());
            ntSetScenewithNative(param.getScene());
            ntSetServerNamewithNative(param.getServername());
            ntSetServerIPwithNative(param.getServerip());
            ntSetServerPortwithNative(param.getServerport());
            ntSetServerListURLwithNative(param.getServerlisturl());
            ntSetPatchURLwithNative(param.getPatchurl());
            ntSetPatchListURLwithNative(param.getPatchlisturl());
            // A null or empty prop map sends no keys. This method never clears props in native
            // code; only ntResetDocument calls the native reset.
            if (param.getProp() != null && param.getProp().size() > 0) {
                for (Map.Entry<String, String> ent : param.getProp().entrySet()) {
                    ntSetPropwithNative(ent.getKey(), ent.getValue());
                }
            }
            if (param.getType() == 0) { //rtnethead
                ntStartwithNative();
            }
            if (1 == param.getType()) {//head
                ntManualHeadwithNative();
            }
            if (2 == param.getType()) {//ping
                ntManualPingwithNative();
            }
            if (3 == param.getType()) {//trace
                ntManualTracewithNative();
            }
            // Removal comes after the native calls, so a call that throws leaves the entry in
            // place to be retried on the next drain.
            dctoolparamsList.remove(index);
        }

    }

    // 参数通过JNI传递至底层
    // 行为类参数
    public static synchronized void ntStart() {//自动诊断
        try {
            // The type is written into the shared template before cloning and stays there until
            // the next action overwrites it; type 0 selects ntStartwithNative.
            dctoolparams.setType(0);
            // Index 0 keeps the list newest first. If the clone throws, the failure is swallowed
            // and the drain below still runs for the entries already queued.
            dctoolparamsList.add(0, dctoolparams.clone());
        } catch (Exception ignored) {

        }
        // Before the library is ready this call only queues the request; afterwards it runs the
        // request at once on the caller's thread, while holding the class lock.
        ntStartDetect();
    }

    public static synchronized void ntManualHead() {
        try {
            // Type 1 selects the native head check; the rest matches ntStart.
            dctoolparams.setType(1);
            dctoolparamsList.add(0, dctoolparams.clone());
        } catch (Exception ignored) {

        }
        ntStartDetect();
    }

    public static synchronized void ntManualPing() {
        try {
            // Type 2 selects the native ping; the rest matches ntStart.
            dctoolparams.setType(2);
            dctoolparamsList.add(0, dctoolparams.clone());
        } catch (Exception ignored) {

        }
        ntStartDetect();
    }

    public static synchronized void ntManualTrace() {
        try {
            // Type 3 selects the native trace; the rest matches ntStart.
            dctoolparams.setType(3);
            dctoolparamsList.add(0, dctoolparams.clone());
        } catch (Exception ignored) {

        }
        ntStartDetect();
    }

    // 只做设置，不做调用
    public static void ntSetLogOpen(boolean v) {
        // Setters are not synchronized with the action methods. A value set here reaches native
        // only when a later action queues and drains a clone, and it then applies to every later
        // action until it is set again.
        dctoolparams.setLogopen(v);
    }

    public static void ntSetUseHttps(boolean v) {
        dctoolparams.setUsehttps(v);
    }

    public static void ntSetSaURL(String URL) {
        dctoolparams.setSaurl(URL);
    }

    // 手动参数 针对游戏服务商自定义接口时端口号和域名
    public static void ntSetManualURL1(String URL) {
        dctoolparams.setCustomize_host1(URL);
    }

    public static void ntSetManualURL2(String URL) {
        dctoolparams.setCustomize_host2(URL);
    }

    public static void ntSetManualURL3(String URL) {
        dctoolparams.setCustomize_host3(URL);
    }

    // debug参数
    public static void ntSetGroupId(String gid) {
        dctoolparams.setGroupid(gid);
    }

    // 控制参数读取
    public static void ntSetRegionURL(String URL) {
        dctoolparams.setRegionurl(URL);
    }

    // 上传参数接口地址
    public static void ntSetUploadURL(String URL) {
        dctoolparams.setUploadurl(URL);
    }

    // 地区 国内0,国外1
    public static void ntSetRegion(int region) {
        dctoolparams.setRegion(region);
    }

    // 产品
    public static void ntSetProduct(String result) {
        dctoolparams.setProduct(result);
    }

    public static void ntSetOs(String result) {
        dctoolparams.setOs(result);
    }

    public static void ntSetOsVersion(String result) {
        dctoolparams.setOsversion(result);
    }

    // 手动参数
    public static void ntSetMobileType(String result) {
        dctoolparams.setMobiletype(result);
    }

    // 手动参数
    public static void ntSetNetworkType(String result) {
        dctoolparams.setNetworktype(result);
    }

    // 手动参数
    public static void ntSetStartType(String result) {
        dctoolparams.setStarttype(result);
    }

    // 用户名称
    public static void ntSetUserName(String result) {
        dctoolparams.setUsername(result);
    }

    // 用户id
    public static void ntSetUserId(String result) {
        dctoolparams.setUserid(result);
    }

    // 设备id
    public static void ntSetDeviceId(String result) {
        dctoolparams.setDeviceid(result);
    }

    // 手动参数
    public static void ntSetChannelName(String result) {
        dctoolparams.setChannelname(result);
    }

    // 手动参数
    public static void ntSetChannelSDKInitial(boolean result) {
        dctoolparams.setInitresult(result);
    }

    // 手动参数
    public static void ntSetChannelSDKSignIn(boolean result) {
        dctoolparams.setSigninresult(result);
    }

    // 手动参数
    public static void ntSetChannelSDKPayment(boolean result) {
        dctoolparams.setPayment(result);
    }

    // 游戏场景
    public static void ntSetScene(int scene) {
        dctoolparams.setScene(scene);
    }

    // 服务器部分 ///////////////////////////////////////
    public static void ntSetServerName(String host) {
        dctoolparams.setServername(host);
    }

    public static void ntSetServerIP(String host) {
        dctoolparams.setServerip(host);
    }

    public static void ntSetServerPort(int port) {
        dctoolparams.setServerport(port);
    }

    // 服务列表设置，用于自动探测所有服务
    public static void ntSetServerListURL(String host) {
        dctoolparams.setServerlisturl(host);
    }

    // 流量分离接口地址
    public static void ntSetPatchURL(String host) {
        dctoolparams.setPatchurl(host);
    }

    // 流量分离接口地址
    public static void ntSetPatchListURL(String host) {
        dctoolparams.setPatchlisturl(host);
    }

    //---------------------------------
    // 针对 特殊诊断用，可以继续通过Key-Value向底层传递结构型参数扩展
    public static void ntResetDocument() {
        // Clears the template's props at once, but the native reset runs only if the library is
        // already marked loaded; before that, no reset is sent and none is queued for later.
        dctoolparams.getProp().clear();
        if (SDKloadedSuccessed) {
            ntResetDocumentwithNative();
        }
    }

    public static void ntSetProp(String k, String v) {
        // Keys build up across actions until ntResetDocument; putting a key that already exists
        // replaces its value.
        dctoolparams.getProp().put(k, v);
    }
    //---------------------------------
    // 用来给外部接入商输出日志用

    public static String ntGetSDKLog() {
        // Returns an empty string until the flag is raised, so no JNI call is made before the
        // library is marked loaded.
        return SDKloadedSuccessed ? ntGetSDKLogwithNative() : "";
    }

    public static String ntGetProp(String k) {
        // Uses the same gate as ntGetSDKLog: an empty string until the library is marked loaded,
        // then the native value for key k.
        return SDKloadedSuccessed ? ntGetPropwithNative(k) : "";
    }

    //---------------------------------
    // 回调函数，供底层通知内容改变时调用
    @SuppressWarnings("unused")
    public static void OnToolCallback(String desc) {
        try {
            DCTOOLlog("OnToolCallback : " + desc);
            DCTOOLlog("OnToolCallback, current thread=" + Thread.currentThread().getId());
            // Drops a callback whose desc equals the last one seen: "a", "a", "b" reaches the
            // listener as "a", "b". The check runs on whatever thread native code calls from,
            // without a lock.
            if (uploadID == null || !uploadID.equals(desc)) {
                uploadID = desc;
                finishUploadID(desc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void finishUploadID(String result) {
        // With no listener the ID is only logged, yet uploadID has already been updated, so the
        // same ID arriving again is dropped until ntInitConfigOfdctool clears it.
        if (dctoolListener == null) {
            DCTOOLlog("检查下初始化时传入的dctoolListener回调是否为null，一般是在调用时间过早导致dctoolListener为null导致的。" +
                    "这种情况可以忽略；或者调整下初始化的调用时机；");
        } else {
            DCTOOLlog("onUploadID, current thread=" + Thread.currentThread().getId());
            dctoolListener.onUploadID(result);
        }
    }

    private static void DCTOOLlog(String logStr) {
        // Every Java-side message goes to logcat at debug level under the tag DCTOOL, whatever
        // value ntSetLogOpen was given; that setting only reaches native code.
        Log.d("DCTOOL", logStr);
    }
}
