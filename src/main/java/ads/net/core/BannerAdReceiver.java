/*
 * Receives banner ad events sent as broadcasts to this app and forwards them to the IAdCallback
 * currently set. register() subscribes the single shared instance to an action built from the
 * package name plus .mpg.banner.callback. setCallback must be called before events arrive, or they
 * are only logged. Show-failed and close end the ad and clear the callback, so later broadcasts do
 * not reach it; show and click keep it.
 */
package ads.net.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meta.android.mpg.cm.api.IAdCallback;

final class BannerAdReceiver extends BroadcastReceiver
{
    private IAdCallback callback;

    private BannerAdReceiver()
    {}

    public static BannerAdReceiver getInstance()
    {
        return BannerReceiverHolder.instance;
    }

    private void clearCallback()
    {
        callback = null;
    }

    /**
     * For package com.example.game the action is com.example.game.mpg.banner.callback.
     */
    private IntentFilter buildFilter(String packageName)
    {
        return new IntentFilter(String.format("%s.mpg.banner.callback", packageName));
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Event codes are 1 show, 3 show failed, 5 close and 6 click. A missing extra reads as 0
        // and, like any other value, is ignored.
        int event = intent.getIntExtra("callback_event", 0);
        switch (event)
        {
            case 1:
            {
                AdLoggerProvider.getLogger().log("MetaAdBannerCBR", "onShow");
                if (null != callback)
                    callback.onAdShow();
                break;
            }

            case 3:
            {
                // callback_extra carries the failure text, which may be null; the failure is
                // reported with the fixed code 30008.
                String msg = intent.getStringExtra("callback_extra");
                AdLoggerProvider.getLogger().log("MetaAdBannerCBR", String.format("onShowFail %1s", msg));
                if (null != callback)
                    callback.onAdShowFailed(30008, msg);
                clearCallback();
                break;
            }

            case 5:
            {
                AdLoggerProvider.getLogger().log("MetaAdBannerCBR", "onAdClose");
                if (null != callback)
                    callback.onAdClose();
                clearCallback();
                break;
            }

            case 6:
            {
                AdLoggerProvider.getLogger().log("MetaAdBannerCBR", "onAdClick");
                if (null != callback)
                    callback.onAdClick();
                break;
            }

            default:
                break;
        }
    }

    void setCallback(IAdCallback callback)
    {
        this.callback = callback;
    }

    /**
     * A null context is skipped; otherwise the shared instance is registered for this app's banner
     * action.
     */
    public void register(Context context)
    {
        if (null != context)
        {
            context.registerReceiver(this, buildFilter(context.getPackageName()));
        }
    }

    private static class BannerReceiverHolder
    {
        /**
         * The lint warning is suppressed here; the instance's only field is the callback.
         */
        @SuppressLint("StaticFieldLeak")
        private static final BannerAdReceiver instance = new BannerAdReceiver();
    }
}
