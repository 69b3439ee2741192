/*
 * Verifies an app key against a remote service, then shows video, interstitial and banner ads by
 * handing Intents to other components. The object is a singleton. init stores the Application and
 * key, registers the activity tracker and resolves the channel and host packages. It sets the
 * initialized flag only when verification succeeds, and every show and operation method checks
 * that flag before reading the stored application. Video and interstitial ads start an Activity
 * matched by action name, while banner display, banner close and the personalization switch go out
 * as broadcasts. Each ad's callback is handed to AdFacade before the ad is launched.
 */
package com.meta.android.mpg.cm.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ads.net.core.ActivityTracker;
import ads.net.core.AdFacade;
import ads.net.core.AdLogger;
import ads.net.core.AdLoggerProvider;
import ads.net.core.AdUtils;
import ads.net.core.HttpResult;
import ads.net.core.ResultCallback;

import com.meta.android.mpg.cm.api.IAdCallback;
import com.meta.android.mpg.cm.api.IMetaAdApi;
import com.meta.android.mpg.cm.api.InitCallback;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MetaAdApiImpl implements IMetaAdApi {


    /**
     * Holder idiom: the JVM initializes this nested class once, on the first getInstance call, so
     * the instance is created lazily without explicit locking.
     */
    private static class SingletonHolder {
        private static final IMetaAdApi INSTANCE = new MetaAdApiImpl();
    }

    private MetaAdApiImpl() {
    }

    public static IMetaAdApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Set by init only after its parameter check passes, and left null before that; methods read
     * it only after the initialized check.
     */
    private Application application;
    private String appKey;
    /**
     * Channel package read in initCore; it is the prefix of the channel wrapper action and the
     * interstitial action.
     */
    private String channelPackage;
    /**
     * Becomes true only in the verification success callback and false again on failure; every
     * public entry point reads it.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * The channel is initialized before its package is read. This runs before verification starts,
     * so channelPackage is ready by the time initialized turns true.
     */
    private void initCore() {
        AdEnvironment.initChannel(application);
        HostPackageResolver.initHostPackage(application);
        channelPackage = AdEnvironment.getChannelPackage();
    }

    private void initReceivers() {
        AdFacade.initAll(application);
    }

    /**
     * Returns false for an unverified SDK (20003) or a null context (10004), reporting the failure
     * through the callback only when one is given.
     */
    private boolean checkParams(Context context, IAdCallback adCallback) {
        final AdLogger logger = AdLoggerProvider.getLogger();
        if (!initialized.get()) {
            logger.log("MetaAdApiImpl", "checkParamIllegal.not verified");
            if (adCallback != null) {
                adCallback.onAdShowFailed(20003, "uninitialized verification");
            }
            return false;
        }
        if (context == null) {
            logger.log("MetaAdApiImpl", "checkParamIllegal.context is null");
            if (adCallback != null) {
                adCallback.onAdShowFailed(10004, "params invalid");
            }
            return false;
        }
        logger.log("MetaAdApiImpl", "checkParamIllegal.success");
        return true;
    }

    /**
     * Any exception from startActivity, such as no Activity matching the action, is caught and
     * reported with the same 10004 code as null inputs; success returns before the failure
     * callback.
     */
    private void startAdActivity(final Context context, IAdCallback adCallback, Intent actionIntent) {
        final AdLogger logger = AdLoggerProvider.getLogger();
        logger.log("MetaAdApiImpl", "startAdActivityByAction.context: ", context);
        if (context != null && actionIntent != null) {
            try {
                context.startActivity(actionIntent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                logger.log("MetaAdApiImpl", "startAdActivityByAction.startActivity.ErrorInfo: ", e.getMessage());
            }
        }
        if (adCallback != null) {
            adCallback.onAdShowFailed(10004, "params invalid");
        }
    }

    /**
     * Same pattern as startAdActivity but for broadcasts; its log tags reuse the startAdActivity
     * wording.
     */
    private void sendAdBroadcast(Context context, IAdCallback adCallback, Intent intent) {
        final AdLogger logger = AdLoggerProvider.getLogger();
        logger.log("MetaAdApiImpl", "startAdActivityByAction.context: " + context);
        if (context != null && intent != null) {
            try {
                context.sendBroadcast(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                logger.log("MetaAdApiImpl", "startAdActivityByAction.startActivity.ErrorInfo: " + e.getMessage());
            }
        }
        if (adCallback != null) {
            adCallback.onAdShowFailed(10004, "params invalid");
        }
    }

    @Override
    public void init(Application app, final String appKey, final InitCallback callback) {
        final AdLogger logger = AdLoggerProvider.getLogger();
        // A repeat call after success reports success at once without verifying again, even if a
        // different key is passed.
        if (isInitialized()) {
            logger.log("MetaAdApiImpl", "init-->onSuccess already initialized");
            if (callback != null) {
                callback.onInitSuccess();
            }
            return;
        }
        logger.log("MetaAdApiImpl", "init-->appKey:" + appKey);
        // A null app or empty key fails with 10004 before any field or listener is touched.
        if (app == null || TextUtils.isEmpty(appKey)) {
            logger.log("MetaAdApiImpl", "init-->params invalid");
            if (callback != null) {
                callback.onInitFailed(10004, "params invalid");
            }
            return;
        }
        this.application = app;
        this.appKey = appKey;
        // Unregistering first keeps the tracker from being registered twice when init is retried
        // after a failed verification.
        app.unregisterActivityLifecycleCallbacks(ActivityTracker.getInstance());
        app.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        initCore();
        logger.log("MetaAdApiImpl", "init-->check");
        // Verification is asynchronous, so init returns before either callback branch runs.
        SdkVerifier.requestVerification(app.getPackageName(), appKey, new ResultCallback<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {
                initialized.set(true);
                logger.log("MetaAdApiImpl", "init-->onSuccess");
                initReceivers();
                if (callback != null) {
                    callback.onInitSuccess();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // Clearing the flag lets a later init call retry the whole sequence.
                initialized.set(false);
                logger.log("MetaAdApiImpl", "init-->onFail errCode:" + errCode + ", errMsg:" + errMsg);
                if (callback != null) {
                    // Both outcomes use code 10001; an upstream errCode of 1000 is reported as a
                    // network error and any other code as a verification failure.
                    callback.onInitFailed(10001, errCode != 1000 ? "verification failed" : "network error");
                }
            }
        });
    }

    @Override
    public boolean isInitialized() {
        return initialized.get();
    }

    @Override
    public void setLogLevel(int level) {
        AdLoggerProvider.getLogger().setLogLevel(level);
    }

    @Override
    public void setPersonalRecommendAd(boolean needPersonalized) {
        // Ignored silently before verification; the broadcast carries operation type 100 and an
        // action built from the host app's package name.
        if (initialized.get()) {
            Intent intent = new Intent();
            intent.putExtra("mpg_cm_pkg", application.getPackageName());
            intent.putExtra("extra_personal_recommend_ad", needPersonalized);
            intent.putExtra("mpg_cm_ad_operation_type", 100);
            intent.setAction(AdUtils.concatIfNotEmpty(application.getPackageName(), ".mpg.ad.operation"));
            sendAdBroadcast(application, null, intent);
        }
    }

    @Override
    public void showVideoAd(int position, IAdCallback.IVideoIAdCallback adCallback) {
        final AdLogger logger = AdLoggerProvider.getLogger();
        logger.log("MetaAdApiImpl", String.format(Locale.getDefault(), "showVideoAd: pos:%1d", position));
        // 1. 检测参数
        if (!checkParams(application, adCallback)) {
            return;
        }
        // 2. 检测SDK版本
        if (!isInSupportVersion(AdType.AD_TYPE_VIDEO)) {
            logger.log("MetaAdApiImpl", "showVideoAd-->not support version");
            if (adCallback != null) {
                adCallback.onAdShowFailed(30007, "version not support");
            }
            return;
        }
        // 3. 组装广告信息。
        Intent baseIntent = new Intent();
        baseIntent.putExtra("mpg_cm_pkg", application.getPackageName());
        baseIntent.putExtra("mpg_cm_key", appKey);
        baseIntent.putExtra("mpg_cm_pos", position);

        // 4. 组装广告行为信息，即广告处理框由哪里响应。
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Stays empty when no wrapper action is found, which ends the call with 30007 below.
        String wrapperAction = "";
        Context context = application;
        // First choice is the channel package's own wrapper, then the generic wrapper, then the
        // host wrapper.
        final String concatChannelAction = AdUtils.concatIfNotEmpty(channelPackage, ".mpg.cm.wrapper");
        // 4.1) 渠道包提供的 wrapper 行为
        if (AdUtils.isSupportAdAction(concatChannelAction, application)) {
            wrapperAction = concatChannelAction;
        }
        // 4.2) 通用 wrapper 行为
        else if (AdUtils.isSupportAdAction("com.meta.mpg.cm.wrapper", application)) {
            wrapperAction = "com.meta.mpg.cm.wrapper";
        }
        // 4.3) 基座的 wrapper 行为：有当前 Activity 时用它启动，并去掉 FLAG_ACTIVITY_NEW_TASK
        else if (AdUtils.isSupportAdAction(HostPackageResolver.getWrapperAction(), application)) {
            wrapperAction = HostPackageResolver.getWrapperAction();
            // Marks the request as routed through the host wrapper.
            baseIntent.putExtra("mpg_cm_loc_type", true);
            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            if (activity != null) {
                context = activity;
                // Launching from an Activity keeps the ad in the current task, so NEW_TASK is
                // dropped; the application context fallback still needs it.
                intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        // 3. 执行跳转，行为不为空，执行跳转。
        if (TextUtils.isEmpty(wrapperAction)) {
            if (adCallback != null) {
                adCallback.onAdShowFailed(30007, "version not support");
            }
            return;
        }
        // The ad details travel as a nested Intent so that whichever wrapper handles the action
        // receives them unchanged.
        intent.putExtra(Intent.EXTRA_INTENT, baseIntent);
        // 4.1 设置广告行为信息，即广告处理框去处理
        intent.setAction(wrapperAction);
        // The callback is registered before the launch so the handling side can report results.
        AdFacade.setVideoCallback(adCallback);
        startAdActivity(context, adCallback, intent);
    }

    @Override
    public void showInterstitialAd(final int position, final IAdCallback adCallback) {
        final AdLogger logger = AdLoggerProvider.getLogger();
        logger.log("MetaAdApiImpl", String.format(Locale.getDefault(), "showInterstitialAd: pos:%1d", position));
        // 1. 检测参数
        if (!checkParams(application, adCallback)) {
            return;
        }
        // 2. 检测SDK版本
        if (!isInSupportVersion(AdType.AD_TYPE_INTERSTITIAL)) {
            if (adCallback != null) {
                adCallback.onAdShowFailed(30007, "version not support");
            }
            return;
        }
        // 3. 组装广告信息
        Intent baseIntent = new Intent();
        baseIntent.putExtra("mpg_cm_pkg", application.getPackageName());
        baseIntent.putExtra("mpg_cm_key", appKey);
        baseIntent.putExtra("mpg_cm_pos", position);
        baseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 4.1 设置广告行为信息，即广告处理框去处理
        baseIntent.setAction(AdUtils.concatIfNotEmpty(channelPackage, ".interstitial.ad"));
        AdFacade.setInterstitialCallback(adCallback);
        startAdActivity(application, adCallback, baseIntent);
    }

    @Override
    public void showBannerAd(final int position, final IAdCallback adCallback) {
        final AdLogger logger = AdLoggerProvider.getLogger();
        logger.log("MetaAdApiImpl", "showBannerAd: pos:" + position);
        // 1. 检测参数
        if (!checkParams(application, adCallback)) {
            return;
        }
        // 2. 组装广告信息
        Intent baseIntent = new Intent();
        baseIntent.putExtra("mpg_cm_pkg", application.getPackageName());
        baseIntent.putExtra("mpg_cm_key", appKey);
        baseIntent.putExtra("mpg_cm_pos", position);
        AdFacade.setBannerCallback(adCallback);
        // 3. 设置广告行为信息，以广播发送
        baseIntent.setAction(AdUtils.concatIfNotEmpty(application.getPackageName(), ".banner.ad"));
        sendAdBroadcast(application, adCallback, baseIntent);

    }


    @Override
    public void closeBannerAd() {
        final AdLogger logger = AdLoggerProvider.getLogger();
        logger.log("MetaAdApiImpl", "closeBannerAd");
        if (initialized.get()) {
            Intent intent = new Intent();
            intent.putExtra("mpg_cm_pkg", application.getPackageName());
            intent.putExtra("mpg_cm_banner_operation", 1);
            intent.setAction(AdUtils.concatIfNotEmpty(application.getPackageName(), ".banner.ad.operation"));
            sendAdBroadcast(application, null, intent);
        }
    }

    @Override
    public boolean isInSupportVersion() {
        return isInSupportVersion(AdType.AD_TYPE_VIDEO) && isInSupportVersion(AdType.AD_TYPE_INTERSTITIAL);
    }

    @Override
    public boolean isInSupportVersion(int adType) {
        if (!isInitialized()) {
            AdLoggerProvider.getLogger().log("MetaAdApiImpl", "isInSupportVersion-->not initialized");
            return false;
        }
        boolean supported;
        switch (adType) {
            case AdType.AD_TYPE_VIDEO:
                final String channelAction = AdUtils.concatIfNotEmpty(channelPackage, ".mpg.cm.wrapper");
                supported = AdUtils.isSupportAdAction("com.meta.mpg.cm.wrapper", application)
                        || AdUtils.isSupportAdAction(channelAction, application)
                        || AdUtils.isSupportAdAction(HostPackageResolver.getWrapperAction(), application);
                break;
            case AdType.AD_TYPE_INTERSTITIAL:
                supported = AdUtils.isSupportAdAction(AdUtils.concatIfNotEmpty(channelPackage, ".interstitial.ad"), application);
                break;
            default:
                supported = false;
                break;
        }
        return supported;
    }

    @Override
    public String getApiVersion() {
        // Fixed version string, independent of any verification result.
        return "v1.1.0";
    }
}
