/*
 * Checks and requests Android runtime permissions. requestPermissions keeps only permissions that
 * are neither excepted nor already granted. If none remain, it reports true to the callback;
 * otherwise it asks the system, whose answer goes to the activity under requestCode.
 */
package com.netease.mpay.oversea.scan.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.netease.mpay.oversea.tools.Logging;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
	/**
	 * Returns 0 if the package info cannot be read, which sends hasPermission down the
	 * PermissionChecker path.
	 */
	private static int getTargetSdkVersion(Context context) {
		int targetSdkVersion = 0;
		try {
			final PackageInfo info = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			targetSdkVersion = info.applicationInfo.targetSdkVersion;
		} catch (PackageManager.NameNotFoundException e) {
			Logging.logStackTrace(e);
		} catch (Exception e) {
			Logging.logStackTrace(e);
		}
		return targetSdkVersion;
	}

	public static boolean hasPermission(Context context, String permission) {
		boolean hasPermission = false;
		try {
			// Apps targeting M (23) or later use the plain grant check. Older targets use
			// PermissionChecker, which also consults app ops. Any exception yields false.
			if (getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
				hasPermission = ContextCompat
						.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
			} else {
				hasPermission = PermissionChecker
						.checkSelfPermission(context, permission)
						== PackageManager.PERMISSION_GRANTED;
			}
		} catch (NullPointerException ignore) {
		} catch (Exception ignore) {
		}
		return hasPermission;
	}

	/**
	 * An empty or null permission counts as listed, so it is never requested; otherwise a null
	 * list means not listed. For example, list {A, B} gives true for B and false for C.
	 */
	private static boolean isPermissionListed(String[] list, String permission) {
		boolean result = true;
		if (!TextUtils.isEmpty(permission)) {
			result = false;
			if (null != list) {
				boolean found = false;
				for (String p : list) {
					if (TextUtils.equals(p, permission)) {
						found = true;
						break;
					}
				}
				result = found;
			}
		}
		return result;
	}

	public interface PermissionCallback {
		void onResult(boolean successed);
	}

	public void requestPermissions(Activity activity,
								   String[] permissions,
								   String[] exceptPermissions,
								   int requestCode,
								   PermissionCallback callback) {
		// This gate uses the device SDK, not the target SDK that hasPermission checks. With CAMERA
		// and STORAGE passed, STORAGE excepted and CAMERA not granted, only CAMERA is requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (null != permissions)) {
			List<String> permissionList = new ArrayList<String>();
			for (String permission : permissions) {
				if (!isPermissionListed(exceptPermissions, permission) && !hasPermission(activity, permission))
					permissionList.add(permission);
			}

			if (permissionList.size() < 1) {
				callback.onResult(true);
			} else {
				String[] reqPermissions = new String[permissionList.size()];
				permissionList.toArray(reqPermissions);
				ActivityCompat.requestPermissions(activity,
						reqPermissions,
						requestCode);
			}
		} else {
			callback.onResult(true);
		}
	}
}
