/*
 * A RecyclerView view holder that caches child views by id, so repeated lookups on a recycled row
 * skip the view-tree search.
 */
package com.quavizo.app.base.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class AbsHolder extends RecyclerView.ViewHolder {

    public View convertView;
    private final SparseArray<View> views;

    public AbsHolder(View itemView) {
        super(itemView);
        this.views = new SparseArray();
        this.convertView = itemView;
    }

    public <T extends View> T findViewById(int viewId) {
        View view = this.views.get(viewId);
        // A missing id is stored as null, so later calls search again.
        if(view == null) {
            view = this.itemView.findViewById(viewId);
            this.views.put(viewId, view);
        }

        return (T) view;
    }




}
