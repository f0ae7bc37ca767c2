package com.netease.ntunisdk.base;

/**
 * Result codes passed to codeScannerFinish; values skip 6-9 and 12-20, so new codes must not reuse
 * a number already taken.
 */
public interface OnCodeScannerListener {

    //user scan qrcode
    static final int SUCCESS = 0;
    static final int PARAM_INVALID = 1;
    static final int UID_MISMATCH = 2;
    static final int RETURN_GAME = 3;
    static final int PERMISSIONS_DENY = 4;
    static final int QR_CODE_INVALID = 5;
    /**
     * FAIL and PICTURE_EMPTY are valid results too, though the javadoc below does not list them.
     */
    static final int FAIL = 10;
    static final int PICTURE_EMPTY = 11;

    //ext
    static final int EXT_QRCODE_SUEESS = 21;

    /**
     * @param resultCode SUCCESS PARAM_INVALID UID_MISMATCH RETURN_GAME PERMISSIONS_DENY
     * @param message    result message
     */
    public void codeScannerFinish(int resultCode, String message);

}
