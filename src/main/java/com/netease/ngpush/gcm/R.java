package com.netease.ngpush.gcm;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020007;
    }
    public static final class string {
        public static final int app_name=0x7f080006;
        public static final int ngpush_gcm_senderid=0x7f080095;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090006;
        public static final int AppTheme=0x7f090007;
    }
}
