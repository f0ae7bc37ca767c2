/*
 * A mutable bean of diagnosis settings: plain ints and booleans, URL, host, user and device
 * strings, and a map of extra string props. Each scalar field has its own getter and setter. prop
 * has no setter: it is reached through getProp and edited in place. Unset fields keep Java's
 * defaults (0, false, null), and prop starts empty. No setter checks or converts its argument, so
 * whatever a caller passes is what the getters return.
 */
package com.netease.unisdk.dctool;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of one diagnosis request. unisdkdctool queues a clone of it per action, so each
 * queued request keeps the settings and props it had when it was made.
 */
public class unisdkdctoolparams implements Cloneable {
    /**
     * type, region and scene are stored as the caller's raw ints. Nothing here limits their range,
     * so 0 may be a real value or simply unset, and the two cannot be told apart.
     */
    private int type;
    private int region;
    private int scene;
    /**
     * Stored without any port-range check. An unset port reads back as 0.
     */
    private int serverport;
    /**
     * The five flags all default to false, so a request built without setting them reads as off on
     * each.
     */
    private boolean logopen;
    private boolean usehttps;
    private boolean initresult;
    private boolean signinresult;
    private boolean payment;
    /**
     * Every String field starts as null. Callers that read a getter before its setter must allow
     * for null, not an empty string.
     */
    private String saurl;
    private String customize_host1;
    private String customize_host2;
    private String customize_host3;
    private String groupid;
    private String regionurl;
    private String uploadurl;
    private String product;
    private String os;
    private String osversion;
    private String mobiletype;
    private String networktype;
    private String starttype;
    private String username;
    private String userid;
    private String deviceid;
    private String channelname;
    private String servername;
    private String serverip;
    private String serverlisturl;
    private String patchurl;
    private String patchlisturl;
    /**
     * Built once per instance and never replaced except inside clone. That gives each clone its
     * own map instead of one shared with the instance it was copied from.
     */
    private HashMap<String, String> prop = new HashMap<String, String>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRegion() {
        return region;
    }

    public void setRegion(int region) {
        this.region = region;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public int getServerport() {
        return serverport;
    }

    public void setServerport(int serverport) {
        this.serverport = serverport;
    }

    public boolean isLogopen() {
        return logopen;
    }

    public void setLogopen(boolean logopen) {
        this.logopen = logopen;
    }

    public boolean isUsehttps() {
        return usehttps;
    }

    public void setUsehttps(boolean usehttps) {
        this.usehttps = usehttps;
    }

    public boolean isInitresult() {
        return initresult;
    }

    public void setInitresult(boolean initresult) {
        this.initresult = initresult;
    }

    public boolean isSigninresult() {
        return signinresult;
    }

    public void setSigninresult(boolean signinresult) {
        this.signinresult = signinresult;
    }

    public boolean isPayment() {
        return payment;
    }

    public void setPayment(boolean payment) {
        this.payment = payment;
    }

    public String getSaurl() {
        return saurl;
    }

    public void setSaurl(String saurl) {
        this.saurl = saurl;
    }

    public String getCustomize_host1() {
        return customize_host1;
    }

    public void setCustomize_host1(String customize_host1) {
        this.customize_host1 = customize_host1;
    }

    public String getCustomize_host2() {
        return customize_host2;
    }

    public void setCustomize_host2(String customize_host2) {
        this.customize_host2 = customize_host2;
    }

    public String getCustomize_host3() {
        return customize_host3;
    }

    public void setCustomize_host3(String customize_host3) {
        this.customize_host3 = customize_host3;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getRegionurl() {
        return regionurl;
    }

    public void setRegionurl(String regionurl) {
        this.regionurl = regionurl;
    }

    public String getUploadurl() {
        return uploadurl;
    }

    public void setUploadurl(String uploadurl) {
        this.uploadurl = uploadurl;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsversion() {
        return osversion;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public String getMobiletype() {
        return mobiletype;
    }

    public void setMobiletype(String mobiletype) {
        this.mobiletype = mobiletype;
    }

    public String getNetworktype() {
        return networktype;
    }

    public void setNetworktype(String networktype) {
        this.networktype = networktype;
    }

    public String getStarttype() {
        return starttype;
    }

    public void setStarttype(String starttype) {
        this.starttype = starttype;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getChannelname() {
        return channelname;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getServerip() {
        return serverip;
    }

    public void setServerip(String serverip) {
        this.serverip = serverip;
    }

    public String getServerlisturl() {
        return serverlisturl;
    }

    public void setServerlisturl(String serverlisturl) {
        this.serverlisturl = serverlisturl;
    }

    public String getPatchurl() {
        return patchurl;
    }

    public void setPatchurl(String patchurl) {
        this.patchurl = patchurl;
    }

    public String getPatchlisturl() {
        return patchlisturl;
    }

    public void setPatchlisturl(String patchlisturl) {
        this.patchlisturl = patchlisturl;
    }

    /**
     * Returns the live map, not a copy. A put through it changes this instance at once, and it
     * does not reach any clone made earlier, because clone copied the map.
     */
    public Map<String, String> getProp() {
        return prop;
    }

    /**
     * clone declares CloneNotSupportedException because Object.clone does. Since the class
     * implements Cloneable the exception is not thrown here, but callers must still catch or
     * declare it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public unisdkdctoolparams clone() throws CloneNotSupportedException {
        // super.clone copies every field by value. The ints, booleans and immutable Strings need
        // nothing more, but the prop reference would then point at the same map in both objects.
        unisdkdctoolparams copy = (unisdkdctoolparams) super.clone();
        // HashMap.clone returns Object, which makes this cast unchecked. The copy is shallow, but
        // its keys and values are immutable Strings, so nothing mutable stays shared.
        copy.prop = (HashMap<String, String>) prop.clone();
        return copy;
    }
}
