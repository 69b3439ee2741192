/*
 * Checks rewarded video through the generic wrapper, for a game outside any sandbox. The tests run
 * in name order on the shared MetaAdApi.get() instance: a_ runs before init and b_ after
 * verification. With no wrapper served, a show fails at once with 30007. With the wrapper served,
 * the request carries the package, key and position and is started as a new task.
 */
package com.meta.android.mpg.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.meta.android.mpg.cm.api.IMetaAdApi;
import com.meta.android.mpg.cm.standin.AdAppStandIn;

import java.util.Arrays;
import java.util.Collections;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rewarded video through the generic wrapper, for a game outside any sandbox. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VideoAdTest {

    @Test
    public void a_beforeInitNothingIsShownOrSupported() {
        new AdAppStandIn(RuntimeEnvironment.getApplication()).serve("com.example.ads", "com.meta.mpg.cm.wrapper");
        Host.Events events = new Host.Events();
        MetaAdApi.get().showVideoAd(1, events);
        // Fails with 20003 even though a wrapper is served, so the init check decides before any
        // wrapper is looked up.
        assertEquals(Collections.singletonList("failed 20003 uninitialized verification"), events.got);
        assertFalse(MetaAdApi.get().isInSupportVersion(1));
    }

    @Test
    public void b_videoReachesTheAdAppAndItsEventsComeBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdAppStandIn adApp = new AdAppStandIn(app);
        IMetaAdApi api = MetaAdApi.get();
        assertEquals("success", Host.verify(app));

        Host.Events noWrapper = new Host.Events();
        api.showVideoAd(5, noWrapper);
        // No wrapper action is served in this test yet, so the show fails at once and nothing is
        // started.
        assertEquals(Collections.singletonList("failed 30007 version not support"), noWrapper.got);

        adApp.serve("com.example.ads", "com.meta.mpg.cm.wrapper");
        assertTrue(api.isInSupportVersion(1));
        assertFalse(api.isInSupportVersion(3));
        // The no-argument form stays false with only the generic video wrapper served.
        assertFalse(api.isInSupportVersion());
        assertFalse(api.isInSupportVersion(2));

        Host.Events events = new Host.Events();
        api.showVideoAd(5, events);
        AdAppStandIn.Request request = adApp.take();
        assertEquals("com.meta.mpg.cm.wrapper", request.sent.getAction());
        assertEquals(app.getPackageName(), request.pkg);
        assertEquals("game-key", request.key);
        assertEquals(5, request.pos);
        // The generic wrapper is not the host wrapper, so the location flag is false and the start
        // carries FLAG_ACTIVITY_NEW_TASK.
        assertFalse(request.hostWrapper);
        assertTrue((request.sent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The REWARD sent after CLOSE never reaches the game, as the expected list shows.
        for (int event : new int[] {AdAppStandIn.SHOW, AdAppStandIn.REWARD, AdAppStandIn.CLOSE, AdAppStandIn.REWARD}) {
            adApp.answer(request, event, null);
        }
        Host.idle();
        assertEquals(Arrays.asList("show", "reward", "close"), events.got);

        Host.Events interstitial = new Host.Events();
        api.showInterstitialAd(6, interstitial);
        // No interstitial action is served, so the interstitial fails at once, just as the
        // unserved video did.
        assertEquals(Collections.singletonList("failed 30007 version not support"), interstitial.got);
    }
}
