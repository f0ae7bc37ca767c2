/*
 * Result object handed to MpayLoginCallback on login or bind success, carrying uid, token, device
 * id and the bound login types as LOGIN_TYPE codes.
 */
package com.netease.mpay.oversea;

public class User {
	public String uid;

	/**
	 * 登录方式
	 */
	public static final int LOGIN_TYPE_GUEST = 1;
	public static final int LOGIN_TYPE_GAMECENTER = 2;
	public static final int LOGIN_TYPE_GOOGLE = 3;
	public static final int LOGIN_TYPE_FACEBOOK = 4;
	public static final int LOGIN_TYPE_TWITTER = 5;
	public static final int LOGIN_TYPE_DMM = 6;
	public static final int LOGIN_TYPE_STEAM = 7;

	/**
	 * 登录后，会返回token以校验身份
	 */
	public String token;

	/**
	 * SDK设备ID
	 */
	public String deviceId;


	/**
	 * 已绑定的Provider列表.
	 */
	public int[] boundTypes;

	/**
	 * Stores the boundTypes array reference as given, so the caller and this object share one
	 * array.
	 */
	public User(String uid, String token, String deviceId, int[] boundTypes) {
		this.uid = uid;
		this.token = token;
		this.deviceId = deviceId;
		this.boundTypes = boundTypes;
	}
}
