package com.meta.android.mpg.cm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meta.android.mpg.cm.api.InitCallback;

/** The host's part in tests: runs init as a game does and plays the main looper until it answers. */
final class Host {

    private Host() {
    }

    /** Returns "success", "success off the main thread" or "code message"; null when nothing came. */
    static String init(Application app, String appKey) throws InterruptedException {
        final String[] answer = new String[1];
        MetaAdApi.get().init(app, appKey, new InitCallback() {
            @Override
            public void onInitSuccess() {
                answer[0] = Looper.myLooper() == Looper.getMainLooper() ? "success" : "success off the main thread";
            }

            @Override
            public void onInitFailed(int errCode, String errMsg) {
                answer[0] = errCode + " " + errMsg;
            }
        });
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }
}
