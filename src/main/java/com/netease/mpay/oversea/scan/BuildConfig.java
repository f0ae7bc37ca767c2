package com.netease.mpay.oversea.scan;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
