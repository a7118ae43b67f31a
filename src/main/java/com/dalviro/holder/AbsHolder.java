/*
 * Base RecyclerView holder that caches child views by id, so repeated getViewById calls skip
 * findViewById.
 */
package com.dalviro.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public abstract class AbsHolder extends RecyclerView.ViewHolder {

    public View convertView;
    private final SparseArray<View> views;

    public AbsHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
        this.convertView = itemView;
    }

    //获取子view
    public <T extends View> T getViewById(int viewId) {
        View view = views.get(viewId);
        // A missing id gives null, which is stored but still triggers a fresh search on the next
        // call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
