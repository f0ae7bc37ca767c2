/*
 * Holds a package name with its first-install and last-update times as a mutable record, and
 * exposes two static string prefixes that are built when the class loads by joining the small
 * character helpers below.
 */
package com.netease.ntunisdk.base.utils;

public class SomeInfo {
    private String packageName;
    /**
     * Both times are stored exactly as passed in, with no unit or range check.
     */
    private long firstInstallTime;
    private long lastUpdateTime;

    public SomeInfo(String packageName, long firstInstallTime, long lastUpdateTime) {
        this.packageName = packageName;
        this.firstInstallTime = firstInstallTime;
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getPn() {
        return this.packageName;
    }

    public void setPn(String packageName) {
        this.packageName = packageName;
    }

    public long getFit() {
        return this.firstInstallTime;
    }


    public void setFit(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public long getLut() {
        return this.lastUpdateTime;
    }

    public void setLut(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
    // "android" and "com.android", assembled from single characters
    public static String SI_PREFIX1 = "an"+c2()+"oi"+cc();
    /**
     * This relies on SI_PREFIX1 being declared above it, because static fields initialize in text
     * order; swapping the two would concatenate "null" here.
     */
    public static String SI_PREFIX2= ntes() + "." +SI_PREFIX1;
    /**
     * Returns cc() followed by dd(), the two letters SI_PREFIX1 inserts after "an".
     */
    public static String c2(){
        return new StringBuffer().append(cc()).append(dd()).toString();
    }
    /**
     * Joins ee(), "o" and ff() into the segment that SI_PREFIX2 puts before the dot.
     */
    public static String ntes(){
        return new StringBuffer().append(ee()).append("o").append(ff()).toString();
    }
    public static char cc(){
        return 'd';
    }
    public static String dd(){
        return "r";
    }
    public static char ee(){
        return 'c';
    }
    public static char ff(){
        return 'm';
    }
}
