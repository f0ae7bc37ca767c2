/*
 * Callback a game passes to every MpayOverseaApi action: successes arrive as User objects, and
 * failures arrive as one of these integer codes plus a message.
 */
package com.netease.mpay.oversea;

public interface MpayLoginCallback {
	int ERR_NETWORK = 1001;
	int ERR_LOGIN_FAILED = 1002;
	int ERR_BIND_FAILED = 1003;
	int CLOSE_USER_CENTER = 1004;
	int ERR_UNKNOWN = 1005;

	void onBindSuccess(final User user);
	void onLoginSuccess(final User user);
	void onUserLogout();
	void onFailure(final int errorCode, final String errorMessage);
}
