package ads.net.core;

import android.content.Context;

import com.meta.android.mpg.cm.api.IAdCallback;

/**
 * Static entry points that register the video, interstitial and banner receivers with a context
 * and pass app callbacks to each receiver's shared instance. A receiver gets broadcasts only after
 * initAll has registered it.
 */
public final class AdFacade {
    public static void initAll(Context ctx) {
        VideoAdReceiver.getInstance().register(ctx);
        InterstitialAdReceiver.getInstance().register(ctx);
        BannerAdReceiver.getInstance().register(ctx);
    }
    public static void setVideoCallback(IAdCallback.IVideoIAdCallback callback) {
        VideoAdReceiver.getInstance().setCallback(callback);
    }
    public static void setInterstitialCallback(IAdCallback callback) {
        InterstitialAdReceiver.getInstance().setCallback(callback);
    }
    public static void setBannerCallback(IAdCallback callback) {
        BannerAdReceiver.getInstance().setCallback(callback);
    }
}
