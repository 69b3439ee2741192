/*
 * For a game inside a sandbox container, checks that video goes through the container's own
 * wrapper action, not the generic one, and that interstitial events come back to the game.
 */
package com.meta.android.mpg.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meta.android.mpg.cm.api.IMetaAdApi;
import com.meta.android.mpg.cm.standin.AdAppStandIn;
import com.meta.android.mpg.cm.standin.SandboxContainer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A game inside a sandbox container: the container's channel wrapper and its interstitial. */
@RunWith(RobolectricTestRunner.class)
public class SandboxTest {

    @Test
    public void channelWrapperComesFirstAndInterstitialEventsComeBack() throws Exception {
        Application game = new SandboxContainer(RuntimeEnvironment.getApplication(), "/data/data/com.example.box");
        AdAppStandIn adApp = new AdAppStandIn(game);
        // The generic wrapper is installed as well, so the choice below is not made for lack of
        // another wrapper.
        adApp.serve("com.example.ads", "com.meta.mpg.cm.wrapper");
        adApp.serve("com.example.box", "com.example.box.mpg.cm.wrapper");
        adApp.serve("com.example.box", "com.example.box.interstitial.ad");
        IMetaAdApi api = MetaAdApi.get();
        assertEquals("success", Host.verify(game));
        // True here, with the container's wrapper and interstitial served; VideoAdTest shows it
        // false with only the generic wrapper.
        assertTrue(api.isInSupportVersion());

        api.showVideoAd(1, new Host.Events());
        assertEquals("com.example.box.mpg.cm.wrapper", adApp.take().sent.getAction());

        Host.Events events = new Host.Events();
        api.showInterstitialAd(2, events);
        AdAppStandIn.Request request = adApp.take();
        assertEquals("com.example.box.interstitial.ad", request.sent.getAction());
        assertEquals(2, request.pos);
        adApp.answer(request, AdAppStandIn.SHOW, null);
        // FAILED comes back as 30008 with the extra as its message, and the CLICK after it is
        // dropped, since the expected list ends there.
        adApp.answer(request, AdAppStandIn.FAILED, "no fill");
        adApp.answer(request, AdAppStandIn.CLICK, null);
        Host.idle();
        assertEquals(Arrays.asList("show", "failed 30008 no fill"), events.got);
    }
}
