package com.meta.android.mpg.cm.api;

import android.app.Application;

public interface IMetaAdApi {

    /**
     * 初始化广告SDK
     * @param app Application实例
     * @param appKey 应用程序Key
     * @param initCallback 初始化结果回调
     */
    void init(Application app, String appKey, InitCallback initCallback);

    /**
     * 当前是否已经完成SDK初始化
     * @return 布尔值
     */
    boolean isInitialized();

    /**
     * 设置SDK日志级别。
     *
     * @param level 日志级别
     */
    void setLogLevel(int level);

    /**
     * 设置是否推荐个性化广告
     * @param needPersonalized 允许还是拒绝
     */
    void setPersonalRecommendAd(boolean needPersonalized);

    /**
     * 展示视频广告
     * @param portalId 广告位ID
     * @param callback 广告回调
     */
    void showVideoAd(int portalId, IAdCallback.IVideoIAdCallback callback);

    /**
     * 展示插屏广告
     * @param portalId 广告位ID
     * @param callback 广告回调
     */
    void showInterstitialAd(int portalId, IAdCallback callback);

    /**
     * 展示banner广告
     * @param portalId 广告位ID
     * @param callback 广告回调
     */
    void showBannerAd(int portalId, IAdCallback callback);

    /**
     * 关闭banner广告
     */
    void closeBannerAd();

    /**
     * 是否支持广告api
     * @return 布尔值
     */
    @Deprecated
    boolean isInSupportVersion();

    /**
     * 是否支持指定版本的广告api
     * */
    boolean isInSupportVersion(int apiVersion);

    /**
     * 获取广告api版本号
     * */
    String getApiVersion();
}
