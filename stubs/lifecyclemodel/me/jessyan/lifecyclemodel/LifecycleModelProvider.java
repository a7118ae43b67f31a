// Stand-in for LifecycleModelProvider (me.jessyan.lifecyclemodel): the models of one activity by
// key; all are cleared when the activity is destroyed.
package me.jessyan.lifecyclemodel;

import java.util.HashMap;
import java.util.Map;

public class LifecycleModelProvider {

    private final Map<String, LifecycleModel> mModels = new HashMap<>();

    LifecycleModelProvider() {
    }

    /** The model stored under key, or null. */
    @SuppressWarnings("unchecked")
    public <T extends LifecycleModel> T get(String key) {
        return (T) mModels.get(key);
    }

    public <T extends LifecycleModel> void put(String key, T model) {
        mModels.put(key, model);
    }

    void clear() {
        for (LifecycleModel model : mModels.values()) {
            model.onCleared();
        }
        mModels.clear();
    }
}
