/*
 * Keeps the most recently created or resumed activity in a weak reference, so other code can fetch
 * a live activity without stopping it from being garbage collected. The platform calls these
 * lifecycle methods, and only the create and resume events update the record. getInstance returns
 * the one shared instance, which the holder class creates on first use.
 */
package ads.net.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private WeakReference<Activity> currentActivity;

    public static ActivityTracker getInstance()
    {
        return TrackerHolder.instance;
    }

    private static class TrackerHolder {
        private static final ActivityTracker instance = new ActivityTracker();
    }

    public Activity getCurrentActivity()
    {
        // Returns null if nothing has been recorded yet or if the activity was collected. A
        // finishing activity is also reported as null, so callers never receive one that is
        // shutting down.
        Activity activity = this.currentActivity == null ? null : this.currentActivity.get();
        if (activity != null && activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle)
    {
        this.currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity)
    {

    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        // The reference is replaced only when a different activity resumes, for example when the
        // user returns to an earlier activity after another was created on top of it.
        if (this.currentActivity == null || this.currentActivity.get() != activity) {
            this.currentActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity)
    {

    }

    @Override
    public void onActivityStopped(Activity activity)
    {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
    {

    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {

    }
}
