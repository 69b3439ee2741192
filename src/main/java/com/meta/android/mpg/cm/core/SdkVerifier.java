/*
 * Posts the game package name and app key to a remote verification endpoint on a background
 * thread, and passes the outcome to the supplied callback.
 */
package com.meta.android.mpg.cm.core;

import ads.net.core.AdThreadPool;
import ads.net.core.HttpClient;
import ads.net.core.HttpResult;
import ads.net.core.RequestBuilder;
import ads.net.core.ResultCallback;

import java.util.HashMap;
import java.util.Map;

final class SdkVerifier {

    static <T> void requestVerification(final String pkgName, final String appKey,
                                        final ResultCallback<HttpResult<T>> callback) {
        // The request is built and sent inside the pool task, so the caller returns at once;
        // HttpClient decides which thread runs the callback.
        AdThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("gamePackage", pkgName);
                params.put("appKey", appKey);
                RequestBuilder builder = new RequestBuilder()
                        .addParams(params)
                        .post()
                        .setUrl(System.getProperty("mpg.cm.verify.url", "https://combine.example/apiserv/api/intermodal/sdkVerification"));
                HttpClient.getInstance().request(builder, callback);
            }
        });

    }
}
