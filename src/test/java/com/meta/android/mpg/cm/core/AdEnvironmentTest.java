/*
 * Checks that AdEnvironment reads the channel package from the cache path. A cache directory under
 * /data/data/<pkg> or /data/user/0/<pkg> gives that package and marks the game sandboxed. The
 * plain application's cache path gives an empty channel package and no sandbox.
 */
package com.meta.android.mpg.cm.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meta.android.mpg.cm.standin.SandboxContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sandbox check and the channel package read from the cache path. */
@RunWith(RobolectricTestRunner.class)
public class AdEnvironmentTest {

    @Test
    public void containerPathsGiveTheContainerAndAPlainPathIsNotSandboxed() {
        Application game = RuntimeEnvironment.getApplication();
        AdEnvironment.initChannel(new SandboxContainer(game, "/data/data/com.example.box"));
        assertTrue(AdEnvironment.isSandboxed());
        assertEquals("com.example.box", AdEnvironment.getChannelPackage());

        // Each initChannel call replaces the earlier result, so this second container's name is
        // what is read now.
        AdEnvironment.initChannel(new SandboxContainer(game, "/data/user/0/com.other.box"));
        assertEquals("com.other.box", AdEnvironment.getChannelPackage());

        // The plain application's cache path matches neither container form.
        AdEnvironment.initChannel(game);
        assertFalse(AdEnvironment.isSandboxed());
        assertEquals("", AdEnvironment.getChannelPackage());
    }
}
