/*
 * Stand-in for the ad app on the device that serves the library's ads. It makes its actions
 * resolvable in Robolectric's package manager as an installed app's manifest would, reads each ad
 * Activity start and banner broadcast that the library sends, and answers with the callback
 * broadcasts (callback_event, callback_extra) to the package named in the request. Which events
 * the user's play gives (show, skip, reward, click, close) is the caller's to say.
 */
package com.meta.android.mpg.cm.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public final class AdAppStandIn extends BroadcastReceiver {

    public static final int SHOW = 1;
    public static final int SKIP = 2;
    public static final int FAILED = 3;
    public static final int REWARD = 4;
    public static final int CLOSE = 5;
    public static final int CLICK = 6;

    /** One ad request as the ad app reads it. */
    public static final class Request {
        /** The Intent as the library sent it (for video, the wrapper Intent around the details). */
        public final Intent sent;
        public final String pkg;
        public final String key;
        public final int pos;
        /** mpg_cm_loc_type: routed through the host wrapper. */
        public final boolean hostWrapper;
        private final String callbackAction;

        Request(Intent sent, Intent details, String fallbackPackage, String callbackSuffix) {
            this.sent = sent;
            pkg = details.getStringExtra("mpg_cm_pkg");
            key = details.getStringExtra("mpg_cm_key");
            pos = details.getIntExtra("mpg_cm_pos", 0);
            hostWrapper = details.getBooleanExtra("mpg_cm_loc_type", false);
            callbackAction = (TextUtils.isEmpty(pkg) ? fallbackPackage : pkg) + callbackSuffix;
        }

        boolean isComplete() {
            return !TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(key);
        }
    }

    private final Context game;
    /** Banner requests received, in order. */
    public final List<Request> banners = new ArrayList<>();
    /** Banner close and personal-ads operations received, in order. */
    public final List<Intent> operations = new ArrayList<>();

    /** Listens for the banner and operation broadcasts of the given game. */
    public AdAppStandIn(Context game) {
        this.game = game;
        String pkg = game.getPackageName();
        IntentFilter filter = new IntentFilter(pkg + ".banner.ad");
        filter.addAction(pkg + ".banner.ad.operation");
        filter.addAction(pkg + ".mpg.ad.operation");
        game.registerReceiver(this, filter);
    }

    /** Declares an Activity of appPackage that handles action, installing the package if needed. */
    public void serve(String appPackage, String action) {
        ShadowPackageManager pm = shadowOf(game.getPackageManager());
        ComponentName activity = new ComponentName(appPackage, action + ".AdActivity");
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(activity, filter);
    }

    /**
     * Reads the next ad Activity that was started (null when none was); a request without a
     * package or key is answered with FAILED at once.
     */
    public Request take() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        boolean interstitial = started.getAction() != null && started.getAction().endsWith(".interstitial.ad");
        Intent details = interstitial ? started : started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        Request request = new Request(started, details == null ? new Intent() : details, game.getPackageName(),
                interstitial ? ".mpg.interstitial.callback" : ".mpg.cm.callback");
        if (!request.isComplete()) {
            answer(request, FAILED, "missing package or key");
        }
        return request;
    }

    /** Sends one event for the request to the game that made it. */
    public void answer(Request request, int event, String extra) {
        Intent callback = new Intent(request.callbackAction);
        callback.putExtra("callback_event", event);
        callback.putExtra("callback_extra", extra);
        game.sendBroadcast(callback);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getAction().endsWith(".banner.ad")) {
            operations.add(intent);
            return;
        }
        Request banner = new Request(intent, intent, game.getPackageName(), ".mpg.banner.callback");
        banners.add(banner);
        if (banner.isComplete()) {
            answer(banner, SHOW, null);
        } else {
            answer(banner, FAILED, "missing package or key");
        }
    }
}
