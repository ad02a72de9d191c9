/*
 * Stand-in for the Tencent Bugly crash-report SDK (com.tencent.bugly.crashreport.CrashReport),
 * which is not available here. initCrashReport is accepted and nothing is uploaded; the app's own
 * crash log and mail report are unaffected.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    /**
     * Empty body: no crash handler is installed.
     */
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
