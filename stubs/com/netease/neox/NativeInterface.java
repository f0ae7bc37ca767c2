/*
 * Stand-in for the native game engine's Java entry points (the engine itself is not part of this
 * project). Each call is kept in received, in order, so a run can read what the engine was told.
 */
package com.netease.neox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeInterface {
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public static void NativeNotifySchemeCommand(String command) {
        received.add("scheme:" + command);
    }

    public static void NativeOnRegisterPushService(String regId) {
        received.add("push:" + regId);
    }

    public static void NativeOnShareEnd(int pfId, int result, String failMsg) {
        received.add("share:" + pfId + ":" + result + ":" + failMsg);
    }
}
