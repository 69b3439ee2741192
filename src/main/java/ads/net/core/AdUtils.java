package ads.net.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

public class AdUtils {

    /**
     * Returns "" unless both parts are non-empty. For example, ("a", "b") gives "ab", but ("a",
     * "") gives "".
     */
    public static String concatIfNotEmpty(String prefix, String suffix) {
        if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix)) {
            return "";
        }
        return prefix + suffix;
    }

    /**
     * Reports whether any installed activity handles an implicit intent with this action. An empty
     * action or a null context gives false without a query.
     */
    public static boolean isSupportAdAction(String adAction, Context context) {
        AdLoggerProvider.getLogger().log("MetaAdUtil", "isSupportAdAction action: ", adAction);
        if (TextUtils.isEmpty(adAction) || context == null) {
            return false;
        }
        Intent intent = new Intent(adAction);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return canResolveIntent(context, intent);
    }

    private static boolean canResolveIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            // MATCH_DEFAULT_ONLY limits matches to activities that declare the default category,
            // which are the ones an implicit startActivity can launch.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list == null) {
                return false;
            }
            if (!list.isEmpty()) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
