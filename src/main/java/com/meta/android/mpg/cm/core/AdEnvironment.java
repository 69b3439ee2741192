package com.meta.android.mpg.cm.core;

import android.content.Context;
import android.text.TextUtils;

import ads.net.core.AdLoggerProvider;

/**
 * Decides from the cache directory path whether the app is sandboxed and, if so, takes the first
 * path segment after the data directory prefix as the channel package. The state is static and
 * shared. Until initChannel runs, isSandboxed reports false and getChannelPackage returns "".
 */
final class AdEnvironment {

    private static boolean sandboxed = false;
    private static String channelPackage;

    static void initChannel(Context context) {
        String path = context.getCacheDir().getAbsolutePath();

        AdLoggerProvider.getLogger().log("MetaAdEnv", "check path", path);

        // If the path matches but starts with neither prefix, channelPackage keeps its earlier
        // value, which is null at first. getChannelPackage then returns "".
        if (!TextUtils.isEmpty(path) && path.contains("l/d")) {
            AdLoggerProvider.getLogger().log("MetaAdEnv", "inside");
            sandboxed = true;
            if (path.startsWith("/data/data/")) {
                channelPackage = extractChannelPackage(path, "/data/data/");
            } else if (path.startsWith("/data/user/0/")) {
                channelPackage = extractChannelPackage(path, "/data/user/0/");
            }
        } else {
            sandboxed = false;
            // Outside the sandbox the app's own package is recorded, but getChannelPackage still
            // returns "" because it requires the sandboxed flag.
            channelPackage = context.getPackageName();
        }
        AdLoggerProvider.getLogger().log("MetaAdEnv", "channelPackage", channelPackage);
    }

    static boolean isSandboxed() {
        return sandboxed;
    }

    static String getChannelPackage() {
        return isSandboxed() && !TextUtils.isEmpty(channelPackage) ? channelPackage : "";
    }

    private static String extractChannelPackage(String path, String startWith) {
        // replace removes every occurrence of the prefix, not only the leading one. The first
        // remaining segment is kept, so "/data/data/com.example.host/cache" gives
        // "com.example.host".
        String tmp = path.replace(startWith, "");

        AdLoggerProvider.getLogger().log("MetaAdEnv", "path", tmp);

        return tmp.split("/")[0];
    }
}
