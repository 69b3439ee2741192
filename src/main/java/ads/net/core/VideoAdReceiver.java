/*
 * Receives ad event broadcasts on an action built from the app's own package and forwards each
 * event code to the stored video callback. One shared instance comes from the holder class.
 * setCallback replaces the callback, and register subscribes the receiver with a context. A
 * callback stays in place until a show-failure or close event clears it; after that, events are
 * only logged until a new callback is set.
 */
package ads.net.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meta.android.mpg.cm.api.IAdCallback;

final class VideoAdReceiver extends BroadcastReceiver {

    private VideoAdReceiver()
    {
    }

    public static VideoAdReceiver getInstance()
    {
        return ReceiverHolder.instance;
    }

    private static class ReceiverHolder {
        @SuppressLint("StaticFieldLeak")
        private static final VideoAdReceiver instance = new VideoAdReceiver();
    }

    /**
     * The only reference to the app's callback. While it is null, events are logged and dropped.
     */
    private IAdCallback.IVideoIAdCallback callback;

    private void clearCallback() {
        this.callback = null;
    }

    public void register(Context context) {
        if (context == null) {
            return;
        }
        IntentFilter callbackFilter = createCallbackFilter(context.getPackageName());
        // The receiver must be registered before any event can reach it.
        context.registerReceiver(this, callbackFilter);
    }

    private IntentFilter createCallbackFilter(String packageName) {
        // For example, package "com.example.game" gives the action
        // "com.example.game.mpg.cm.callback".
        return new IntentFilter(String.format("%s.mpg.cm.callback", packageName));
    }

    void setCallback(IAdCallback.IVideoIAdCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The event comes from the "callback_event" int extra. A missing extra reads as 0 and,
        // like any code outside 1 to 6, is ignored.
        switch (intent.getIntExtra("callback_event", 0)) {
            case 1: {
                // onShow
                AdLoggerProvider.getLogger().log("MetaAdVideoCBR", "onShow");
                if (this.callback != null) {
                    this.callback.onAdShow();
                }
                break;
            }
            case 2: {
                // onAdClickSkip
                AdLoggerProvider.getLogger().log("MetaAdVideoCBR", "onAdClickSkip");
                if (this.callback != null) {
                    this.callback.onAdClickSkip();
                }
                break;
            }
            case 3: {
                // onAdShowFailed
                String extra = intent.getStringExtra("callback_extra");
                AdLoggerProvider.getLogger().log("MetaAdVideoCBR", String.format("onShowFail %1s", extra));
                if (this.callback != null) {
                    // The message comes from "callback_extra" and may be null. The error code
                    // passed is always 30008.
                    this.callback.onAdShowFailed(30008, extra);
                }
                // The callback is dropped after a failed show, so later events do not reach it.
                clearCallback();
                break;
            }
            case 4: {
                // onAdReward
                AdLoggerProvider.getLogger().log("MetaAdVideoCBR", "onAdReward");
                if (this.callback != null) {
                    this.callback.onAdReward();
                }
                break;
            }
            case 5: {
                // onAdClose
                AdLoggerProvider.getLogger().log("MetaAdVideoCBR", "onAdClose");
                if (this.callback != null) {
                    this.callback.onAdClose();
                }
                // Close also drops the callback, after onAdClose has been delivered.
                clearCallback();
                break;
            }
            case 6: {
                // onAdClick
                AdLoggerProvider.getLogger().log("MetaAdVideoCBR", "onAdClick");
                if (this.callback != null) {
                    this.callback.onAdClick();
                }
                break;
            }
        }
    }
}
