/*
 * Receives interstitial ad events sent as broadcasts to this app and passes them to the
 * IAdCallback currently stored. register() subscribes the one shared instance to the action made
 * from the package name plus .mpg.interstitial.callback, and setCallback must come before any
 * events, or they are only logged. A show failure or a close ends the ad and clears the callback,
 * so broadcasts that arrive later reach nobody. Show and click leave the callback in place for the
 * events that follow.
 */
package ads.net.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meta.android.mpg.cm.api.IAdCallback;

final class InterstitialAdReceiver extends BroadcastReceiver
{
    private IAdCallback callback;

    private InterstitialAdReceiver()
    {}

    public static InterstitialAdReceiver getInstance()
    {
        return InterstitialReceiverHolder.instance;
    }

    private void clearCallback()
    {
        callback = null;
    }

    /**
     * For package com.example.game the action is com.example.game.mpg.interstitial.callback.
     */
    private IntentFilter buildFilter(String packageName)
    {
        return new IntentFilter(String.format("%s.mpg.interstitial.callback", packageName));
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Codes 1, 3, 5 and 6 mean show, show failed, close and click. An absent extra defaults to
        // 0 and falls into the ignored default branch, as do unknown codes.
        int event = intent.getIntExtra("callback_event", 0);
        switch (event)
        {
            case 1:
            {
                AdLoggerProvider.getLogger().log("MetaAdInterstitialCBR", "onShow");
                if (null != callback)
                    callback.onAdShow();
                break;
            }

            case 3:
            {
                // The failure text comes from callback_extra and may be null; it is forwarded with
                // the fixed code 30008.
                String msg = intent.getStringExtra("callback_extra");
                AdLoggerProvider.getLogger().log("MetaAdInterstitialCBR", String.format("onShowFail %1s", msg));
                if (null != callback)
                    callback.onAdShowFailed(30008, msg);
                clearCallback();
                break;
            }

            case 5:
            {
                AdLoggerProvider.getLogger().log("MetaAdInterstitialCBR", "onAdClose");
                if (null != callback)
                    callback.onAdClose();
                // Clearing after close means a later show or click broadcast is logged but not
                // forwarded until setCallback is called again.
                clearCallback();
                break;
            }

            case 6:
            {
                AdLoggerProvider.getLogger().log("MetaAdInterstitialCBR", "onAdClick");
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
     * A null context is skipped; otherwise the shared instance is registered for this app's
     * interstitial action.
     */
    public void register(Context context)
    {
        if (null != context)
        {
            context.registerReceiver(this, buildFilter(context.getPackageName()));
        }
    }

    private static class InterstitialReceiverHolder
    {
        /**
         * The lint warning is suppressed here; the instance's only field is the callback.
         */
        @SuppressLint("StaticFieldLeak")
        private static final InterstitialAdReceiver instance = new InterstitialAdReceiver();
    }
}
