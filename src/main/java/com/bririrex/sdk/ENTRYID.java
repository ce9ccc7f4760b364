/*
 * Fixed integer codes, one per named social or messaging platform, plus 99 as the catch-all OTHERS
 * code.
 */
package com.bririrex.sdk;

class ENTRYID {
    public static final int ENTRY_ID_QZONE = 1;
    public static final int ENTRY_ID_MM = 2;
    public static final int ENTRY_ID_FACEBOOK = 3;
    public static final int ENTRY_ID_TWITTER = 4;
    public static final int ENTRY_ID_LINE = 5;
    public static final int ENTRY_ID_WHATSAPP = 6;
    public static final int ENTRY_ID_OTHERS = 99;
}
