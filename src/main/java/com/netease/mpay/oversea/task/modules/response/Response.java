package com.netease.mpay.oversea.task.modules.response;

/**
 * Base of the typed results the requests parse.
 */
public class Response {
}
