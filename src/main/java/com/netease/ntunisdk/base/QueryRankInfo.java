package com.netease.ntunisdk.base;

/**
 * The game's rank query; the channels that answer it read no field of it.
 */
public class QueryRankInfo {
}
