/*
 * The example a game follows: a game runs inside a sandbox container, verifies its key, shows a
 * rewarded video, an interstitial and a banner, and prints every callback and result it gets.
 * Robolectric is the Android host here; the host's part (the main looper, the ad Activities that
 * were asked for) is played by run() below, the verification server and the ad app by the
 * stand-ins in stubs/. Run it with: mvn -B test -Dtest=GameExample
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.api.IAdCallback;
import com.meta.android.mpg.cm.api.IMetaAdApi;
import com.meta.android.mpg.cm.api.InitCallback;
import com.meta.android.mpg.cm.standin.AdAppStandIn;
import com.meta.android.mpg.cm.standin.SandboxContainer;
import com.meta.android.mpg.cm.standin.VerificationServer;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs a game's whole ad flow once and prints each callback and result. A SandboxContainer wraps
 * the Robolectric application so the library sees the game inside a container. A
 * VerificationServer holds the game's key. AdAppStandIn declares the container's wrapper and
 * interstitial Activities and sends the ad app's answers. Order matters: the verify URL property
 * and the served actions come before init, init must answer before any show, and each answer
 * broadcast reaches a Game callback only when idle() runs the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Must match the key the server holds for the game's package; with any other key, init fails
     * verification, as InitTest expects.
     */
    private static final String APP_KEY = "example-game-key";
    /**
     * Serves as the container's data directory name and as the prefix of the wrapper and
     * interstitial actions served below.
     */
    private static final String CONTAINER = "com.example.box";

    /** The game's side: what it calls, and a callback that prints what it gets. */
    static final class Game implements InitCallback, IAdCallback.IVideoIAdCallback {
        private final String name;
        /**
         * Set by either init callback, success or failure; the wait loop in run() stops as soon as
         * it turns true.
         */
        boolean initAnswered;

        Game(String name) {
            this.name = name;
        }

        @Override public void onInitSuccess() { initAnswered = true; System.out.println("init: onInitSuccess"); }
        @Override public void onInitFailed(int code, String msg) { initAnswered = true; System.out.println("init: onInitFailed " + code + " " + msg); }
        @Override public void onAdShow() { System.out.println(name + ": onAdShow"); }
        @Override public void onAdShowFailed(int code, String msg) { System.out.println(name + ": onAdShowFailed " + code + " " + msg); }
        @Override public void onAdClick() { System.out.println(name + ": onAdClick"); }
        @Override public void onAdClose() { System.out.println(name + ": onAdClose"); }
        @Override public void onAdClickSkip() { System.out.println(name + ": onAdClickSkip"); }
        @Override public void onAdReward() { System.out.println(name + ": onAdReward"); }
    }

    /**
     * Runs the tasks queued on Robolectric's main looper, which is where posted callbacks and sent
     * broadcasts are delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        // Sends Android Log output to stdout, so the library's own lines appear between the
        // printed callbacks.
        ShadowLog.stream = System.out;
        // The package name and everything else come from the game; only the cache directory lies
        // inside /data/data/com.example.box, which AdEnvironmentTest shows is what marks the game
        // as sandboxed.
        Application game = new SandboxContainer(RuntimeEnvironment.getApplication(), "/data/data/" + CONTAINER);
        VerificationServer server = new VerificationServer(Collections.singletonMap(game.getPackageName(), APP_KEY));
        // Must be set before init, because verification posts to this URL.
        System.setProperty("mpg.cm.verify.url", server.url());
        AdAppStandIn adApp = new AdAppStandIn(game);
        // With this served, the video request goes to the container's own wrapper action;
        // SandboxTest shows it is chosen over the generic wrapper.
        adApp.serve(CONTAINER, CONTAINER + ".mpg.cm.wrapper");
        adApp.serve(CONTAINER, CONTAINER + ".interstitial.ad");

        IMetaAdApi api = MetaAdApi.get();
        api.setLogLevel(4);
        System.out.println("getApiVersion: " + api.getApiVersion());
        Game init = new Game("init");
        api.init(game, APP_KEY, init);
        // Polls up to 500 times with 10 ms sleeps, about five seconds in all, because verification
        // answers from another thread and its callback must be run on the main looper.
        for (int i = 0; i < 500 && !init.initAnswered; i++) {
            Thread.sleep(10);
            idle();
        }
        // Verification is finished once init has answered; none of the shows below go to the
        // server.
        server.stop();
        System.out.println("isInitialized: " + api.isInitialized());
        System.out.println("isInSupportVersion(): " + api.isInSupportVersion()
                + ", video: " + api.isInSupportVersion(1) + ", interstitial: " + api.isInSupportVersion(3));

        // The ad Activity is started within this call, so take() can read it right away without
        // idling.
        api.showVideoAd(1, new Game("video"));
        AdAppStandIn.Request video = adApp.take();
        System.out.println("ad app got video: pkg " + video.pkg + ", pos " + video.pos);
        // Each answer is a broadcast to the game, and none of them reaches the Game callback until
        // idle() runs below.
        for (int event : new int[] {AdAppStandIn.SHOW, AdAppStandIn.REWARD, AdAppStandIn.CLOSE}) {
            adApp.answer(video, event, null);
        }
        idle();

        api.showInterstitialAd(2, new Game("interstitial"));
        AdAppStandIn.Request interstitial = adApp.take();
        System.out.println("ad app got interstitial: pos " + interstitial.pos);
        adApp.answer(interstitial, AdAppStandIn.SHOW, null);
        adApp.answer(interstitial, AdAppStandIn.CLICK, null);
        adApp.answer(interstitial, AdAppStandIn.CLOSE, null);
        idle();

        // The banner is a broadcast, not an Activity start: AdAppStandIn records it and answers
        // SHOW only when idle() delivers it.
        api.showBannerAd(3, new Game("banner"));
        idle();
        System.out.println("ad app got banner: pos " + adApp.banners.get(0).pos);
        // Both calls send operation broadcasts, which AdAppStandIn keeps in the order they arrive,
        // so index 0 is the close and index 1 is the personal-ads switch.
        api.closeBannerAd();
        api.setPersonalRecommendAd(false);
        idle();
        System.out.println("ad app got operations: banner close "
                + adApp.operations.get(0).getIntExtra("mpg_cm_banner_operation", 0)
                + ", personal ads " + adApp.operations.get(1).getBooleanExtra("extra_personal_recommend_ad", true)
                + " (operation type " + adApp.operations.get(1).getIntExtra("mpg_cm_ad_operation_type", 0) + ")");
    }
}
