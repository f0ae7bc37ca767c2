/*
 * Stand-in for the code scanner library's settings (the library cannot be had here).
 */
package com.netease.codescanner;

public class CodeScanConfig {
    /** Whether frames that hold no code are reported to handleDecodeError. */
    public boolean decode_generateErrorPreview;
}
