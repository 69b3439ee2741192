/*
 * Checks that when only the host wrapper action is served, a video ad is started through that
 * wrapper from the current Activity rather than as a new task. After the first Activity pauses, a
 * second one finishes and the first resumes, the next start again comes from the first Activity.
 */
package com.meta.android.mpg.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.meta.android.mpg.cm.standin.AdAppStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** With the host app installed and no other wrapper, video goes through the host wrapper. */
@RunWith(RobolectricTestRunner.class)
public class HostWrapperTest {

    @Test
    public void videoIsStartedFromTheCurrentActivityThroughTheHostWrapper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdAppStandIn adApp = new AdAppStandIn(app);
        adApp.serve("com.meta.box", "com.meta.box.mpg.cm.wrapper");
        assertEquals("success", Host.verify(app));
        // setup() brings the Activity to resumed, which makes it the current Activity that the
        // start comes from.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();

        MetaAdApi.get().showVideoAd(7, new Host.Events());
        AdAppStandIn.Request request = adApp.take();
        assertEquals("com.meta.box.mpg.cm.wrapper", request.sent.getAction());
        assertTrue(request.hostWrapper);
        // No FLAG_ACTIVITY_NEW_TASK here, unlike VideoAdTest's generic-wrapper case, where the
        // flag is set.
        assertEquals(0, request.sent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(7, request.pos);

        // A second activity finishes and the first comes back: the ad starts from the first again.
        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        second.get().finish();
        second.pause();
        first.resume();
        MetaAdApi.get().showVideoAd(7, new Host.Events());
        // Read from the first Activity's shadow, not the application's, which shows the start came
        // from that Activity.
        Intent started = shadowOf(first.get()).getNextStartedActivity();
        assertEquals("com.meta.box.mpg.cm.wrapper", started.getAction());
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
