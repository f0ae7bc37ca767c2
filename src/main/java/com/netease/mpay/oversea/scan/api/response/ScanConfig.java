/*
 * Holds the scan domain regex read by ScanConfigRequest; it stays null until parsed.
 */
package com.netease.mpay.oversea.scan.api.response;

import com.netease.mpay.oversea.task.modules.response.Response;

import java.io.Serializable;

public class ScanConfig extends Response implements Serializable {
	public String scanDomainRegex = null;
}
