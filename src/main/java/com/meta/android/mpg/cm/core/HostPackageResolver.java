package com.meta.android.mpg.cm.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Checks whether the com.meta.box package is installed and exposes a wrapper intent action only
 * when it was found. The lookup is skipped when AdEnvironment reports a sandbox. That flag is read
 * at call time, so initChannel must run first for the skip to apply.
 */
public class HostPackageResolver {

    private static String hostPackage;

    public static void initHostPackage(Context context) {
        if (AdEnvironment.isSandboxed()) {
            return;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo("com.meta.box", 0);
            // A missing package throws and is ignored. hostPackage then stays null and
            // getWrapperAction returns "".
            hostPackage = info.packageName;
        } catch (Exception ignored) {
        }
    }

    // The host wrapper action is only returned when the host app was found
    public static String getWrapperAction() {
        return TextUtils.isEmpty(hostPackage) ? "" : "com.meta.box.mpg.cm.wrapper";
    }
}
