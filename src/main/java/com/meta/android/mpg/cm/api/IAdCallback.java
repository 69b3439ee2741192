package com.meta.android.mpg.cm.api;

/**
 * 广告事件通用回调接口
 */
public interface IAdCallback {

    /**
     * 广告显示回调
     */
    void onAdShow();

    /**
     * 广告显示失败回调
     * @param errCode
     * @param errMsg
     */
    void onAdShowFailed(int errCode, String errMsg);

    /**
     * 广告点击事件回调
     */
    void onAdClick();

    /**
     * 广告关闭回调
     */
    void onAdClose();

    /**
     * 激励视频类广告需增加以下回调接口
     */
    interface IVideoIAdCallback extends IAdCallback {
        /**
         * 广告跳过按钮点击回调
         */
        void onAdClickSkip();

        /**
         * 激励事件回调
         */
        void onAdReward();
    }
}
