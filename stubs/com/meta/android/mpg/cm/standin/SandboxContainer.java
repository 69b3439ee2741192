/*
 * Stand-in for a sandbox container app that runs a game inside itself: the game's Application seen
 * through the container, whose cache directory lies inside the container's data directory
 * (<container data dir>/virtual/data/user/0/<game package>/cache). Everything else goes to the game.
 */
package com.meta.android.mpg.cm.standin;

import android.app.Application;

import java.io.File;

public final class SandboxContainer extends Application {

    private final String containerDataDir;

    /** containerDataDir is the container's own data directory, e.g. /data/data/com.example.box. */
    public SandboxContainer(Application game, String containerDataDir) {
        this.containerDataDir = containerDataDir;
        attachBaseContext(game);
    }

    @Override
    public File getCacheDir() {
        return new File(containerDataDir + "/virtual/data/user/0/" + getPackageName() + "/cache");
    }
}
