package com.meta.android.mpg.cm.core;

/**
 * 广告类型常量值
 *
 */
public final class AdType {

    /**
     * 广告类型-激励视频
     */
    public final static int AD_TYPE_VIDEO = 1;

    /**
     * 广告类型-插屏
     */
    public final static int AD_TYPE_INTERSTITIAL = 3;

    /**
     * 广告类型-banner
     */
    public final static int AD_TYPE_BANNER = 5;
}
