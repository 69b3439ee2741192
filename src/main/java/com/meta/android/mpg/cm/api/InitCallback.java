package com.meta.android.mpg.cm.api;

/**
 * 广告SDK初始化回调
 */
public interface InitCallback {

    /**
     * 广告SDK初始化成功
     */
    void onInitSuccess();

    /**
     * 广告SDK初始化失败
     * @param errCode 错误码
     * @param errMsg 错误详细信息
     */
    void onInitFailed(int errCode, String errMsg);
}
