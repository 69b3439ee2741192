/*
 * Walks through init in the order a game meets it: empty key, unreachable server, wrong key, right
 * key. The tests run in name order and share the MetaAdApi.get() instance, so each failing step
 * leaves the library uninitialized for the next one. The last step shows that after verification,
 * a repeat init answers success at once.
 */
package com.meta.android.mpg.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meta.android.mpg.cm.standin.VerificationServer;

import java.util.Collections;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Verifying the app key and init, in the order a game meets it; MetaAdApi.get() keeps state between steps. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InitTest {

    private static VerificationServer serverKnowing(Application app) throws Exception {
        VerificationServer server = new VerificationServer(Collections.singletonMap(app.getPackageName(), "game-key"));
        System.setProperty("mpg.cm.verify.url", server.url());
        return server;
    }

    @Test
    public void a_emptyKeyIsRefusedAtOnce() throws Exception {
        // An empty key fails with 10004 before any verification is tried.
        assertEquals("10004 params invalid", Host.init(RuntimeEnvironment.getApplication(), ""));
        assertFalse(MetaAdApi.get().isInitialized());
    }

    @Test
    public void b_unreachableServerIsANetworkError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the URL property to the server and then stops it at once, so the post has nothing
        // to connect to.
        serverKnowing(app).stop();
        assertEquals("10001 network error", Host.init(app, "game-key"));
        assertFalse(MetaAdApi.get().isInitialized());
    }

    @Test
    public void c_unknownKeyFailsVerification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VerificationServer server = serverKnowing(app);
        try {
            // The server is running but holds a different key for the package.
            assertEquals("10001 verification failed", Host.init(app, "other-key"));
            assertFalse(MetaAdApi.get().isInitialized());
        } finally {
            server.stop();
        }
    }

    @Test
    public void d_knownKeyInitsOnTheMainThreadAndARepeatAnswersAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("success", Host.verify(app));
        assertTrue(MetaAdApi.get().isInitialized());
        // The server that verify() used is stopped by now, so this success comes without a second
        // verification.
        assertEquals("success", Host.init(app, "game-key"));
    }
}
