// Stand-in for LifecycleModelProviders (me.jessyan.lifecyclemodel): one LifecycleModelProvider per
// activity, dropped (and its models cleared) when the activity's lifecycle reaches ON_DESTROY.
package me.jessyan.lifecyclemodel;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

public final class LifecycleModelProviders {

    private static final Map<FragmentActivity, LifecycleModelProvider> sProviders = new HashMap<>();

    private LifecycleModelProviders() {
    }

    public static LifecycleModelProvider of(final FragmentActivity activity) {
        LifecycleModelProvider provider = sProviders.get(activity);
        if (provider == null) {
            provider = new LifecycleModelProvider();
            sProviders.put(activity, provider);
            activity.getLifecycle().addObserver(new GenericLifecycleObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        LifecycleModelProvider removed = sProviders.remove(activity);
                        if (removed != null) {
                            removed.clear();
                        }
                    }
                }
            });
        }
        return provider;
    }
}
