// Stand-in for LifecycleModel (me.jessyan.lifecyclemodel): a model kept for an activity's life.
package me.jessyan.lifecyclemodel;

public interface LifecycleModel {

    /** Called when the activity that holds the model is destroyed. */
    void onCleared();
}
