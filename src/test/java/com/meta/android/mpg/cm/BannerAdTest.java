/*
 * Checks banner show and close and the personal-ads switch as broadcasts between the library and
 * AdAppStandIn. The tests run in name order and share the MetaAdApi.get() instance, so a_ sees the
 * library before any init and b_ verifies first.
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

/** Banner show and close, and the personal-ads switch, as broadcasts to the ad app. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BannerAdTest {

    @Test
    public void a_beforeInitNothingReachesTheAdApp() {
        AdAppStandIn adApp = new AdAppStandIn(RuntimeEnvironment.getApplication());
        Host.Events events = new Host.Events();
        MetaAdApi.get().showBannerAd(1, events);
        MetaAdApi.get().closeBannerAd();
        MetaAdApi.get().setPersonalRecommendAd(true);
        Host.idle();
        // Only showBannerAd reports the failure, with code 20003; close and the personal switch
        // send nothing and report nothing.
        assertEquals(Collections.singletonList("failed 20003 uninitialized verification"), events.got);
        assertTrue(adApp.banners.isEmpty());
        assertTrue(adApp.operations.isEmpty());
    }

    @Test
    public void b_bannerEventsComeBackAndOperationsReachTheAdApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdAppStandIn adApp = new AdAppStandIn(app);
        IMetaAdApi api = MetaAdApi.get();
        assertEquals("success", Host.verify(app));

        Host.Events events = new Host.Events();
        api.showBannerAd(3, events);
        Host.idle();
        AdAppStandIn.Request banner = adApp.banners.get(0);
        assertEquals(3, banner.pos);
        // The banner carries the verified key, so it was sent after init.
        assertEquals("game-key", banner.key);
        // Nothing is idled yet; all three answers are queued and delivered by the next idle.
        adApp.answer(banner, AdAppStandIn.CLICK, null);
        adApp.answer(banner, AdAppStandIn.CLOSE, null);
        // A click after close is dropped: the expected list ends at close.
        adApp.answer(banner, AdAppStandIn.CLICK, null);
        Host.idle();
        // The show came from AdAppStandIn itself, which answers SHOW when it receives a banner
        // request with both package and key.
        assertEquals(Arrays.asList("show", "click", "close"), events.got);

        api.closeBannerAd();
        api.setPersonalRecommendAd(false);
        Host.idle();
        Intent close = adApp.operations.get(0);
        assertEquals(app.getPackageName() + ".banner.ad.operation", close.getAction());
        assertEquals(1, close.getIntExtra("mpg_cm_banner_operation", 0));
        Intent personal = adApp.operations.get(1);
        assertEquals(100, personal.getIntExtra("mpg_cm_ad_operation_type", 0));
        assertFalse(personal.getBooleanExtra("extra_personal_recommend_ad", true));
    }
}
