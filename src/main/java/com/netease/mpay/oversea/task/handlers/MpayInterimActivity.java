package com.netease.mpay.oversea.task.handlers;

/**
 * The transparent host of the login flows, which show only dialogs over the game.
 */
public class MpayInterimActivity extends MpayActivity {
}
