/*
 * Forwards new push registration ids to native code. Incoming notifications get the app's drawable
 * named "notification" as their icon before the base receiver handles them.
 */
package com.netease.gmdl;

import android.content.Context;

import com.netease.neox.NativeInterface;
import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;

public class PushNotificationReceiver extends PushClientReceiver {
	@Override
	public void onGetNewDevId(Context context, String reg_id) {
		NativeInterface.NativeOnRegisterPushService(reg_id);
	}
	
	@Override
    public void onReceiveNotifyMessage(Context context, NotifyMessage message) {
		String packageName = context.getPackageName();
		// getIdentifier returns 0 if no such drawable exists.
		int resId = context.getResources().getIdentifier("notification", "drawable", packageName);
		message.setIcon(resId);
		super.onReceiveNotifyMessage(context, message);
	}
}
