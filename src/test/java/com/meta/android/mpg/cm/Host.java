package com.meta.android.mpg.cm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meta.android.mpg.cm.api.IAdCallback;
import com.meta.android.mpg.cm.api.InitCallback;
import com.meta.android.mpg.cm.standin.VerificationServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    /** Inits with "game-key" against a verification server that knows the game. */
    static String verify(Application app) throws Exception {
        VerificationServer server = new VerificationServer(Collections.singletonMap(app.getPackageName(), "game-key"));
        System.setProperty("mpg.cm.verify.url", server.url());
        try {
            return init(app, "game-key");
        } finally {
            server.stop();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A game's ad callback that keeps what it got, in order. */
    static final class Events implements IAdCallback.IVideoIAdCallback {
        final List<String> got = new ArrayList<>();

        @Override
        public void onAdShow() {
            got.add("show");
        }

        @Override
        public void onAdShowFailed(int errCode, String errMsg) {
            got.add("failed " + errCode + " " + errMsg);
        }

        @Override
        public void onAdClick() {
            got.add("click");
        }

        @Override
        public void onAdClose() {
            got.add("close");
        }

        @Override
        public void onAdClickSkip() {
            got.add("skip");
        }

        @Override
        public void onAdReward() {
            got.add("reward");
        }
    }
}
