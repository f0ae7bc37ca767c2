/*
 * Carries one QR code's state as QrCodeStatusRequest.parseStatus fills it in, including the
 * confirm URL and the app name.
 */
package com.netease.mpay.oversea.scan.api.response;

import com.netease.mpay.oversea.task.modules.response.Response;

import java.io.Serializable;

// 二维码状态更新结果
public class QrCodeStatus extends Response implements Serializable {
	public String uuid;
	public int status;
	public String data;
	public String confirmUrl;
	public String appName;
}
