/*
 * Tracks whether the whole app process is started, using the androidx process lifecycle, and
 * reports that as the enabled state of a Toggleable. The constructor registers the observer, and
 * the ON_START and ON_STOP callbacks flip the shared foreground flag. They pass a ForegroundAction
 * to the registered listeners only when the state actually changes.
 */
package smooth.travel.common.core.impl;

import androidx.annotation.Keep;

import app.di.OnToggleListener;
import app.di.Toggleable;
import app.prefs.ForegroundAction;
import app.analytics.WeakCache;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

public final class ForegroundManagerImpl implements Toggleable, LifecycleObserver {
    /**
     * Starts true, so an initial ON_START causes no notification.
     */
    public boolean foreground = true;

    public final WeakCache<OnToggleListener> listeners = new WeakCache<>(OnToggleListener.class);

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    @Keep
    public final void onEnterBackground() {
        // Repeated ON_STOP events leave the flag unchanged and notify nobody.
        if (foreground) {
            foreground = false;
            listeners.forEach(new ForegroundAction(this));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    @Keep
    public final void onEnterForeground() {
        if (!foreground) {
            foreground = true;
            listeners.forEach(new ForegroundAction(this));
        }
    }

    public ForegroundManagerImpl() {
        // Observe the lifecycle of the whole app process.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public boolean isEnabled() {
        return foreground;
    }

    @Override
    public void addListener(OnToggleListener listener) {
        listeners.put(listener);
    }

    @Override
    public void removeListener(OnToggleListener listener) {
        listeners.remove(listener);
    }
}
