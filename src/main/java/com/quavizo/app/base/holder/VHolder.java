package com.quavizo.app.base.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.Map;

/**
 * Makes and binds the rows of one item type in a BaseRecyclerAdapter.
 */
public abstract class VHolder<T, VH extends RecyclerView.ViewHolder> {

    /**
     * View tags the adapter hands to every row view (BaseRecyclerAdapter.setTag); null until one
     * is set.
     */
    protected Map<Integer, Object> tags;

    public void setTags(Map<Integer, Object> tags) {
        this.tags = tags;
    }

    public abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onBindViewHolder(VH holder, T item);

    /**
     * Called by the adapter (another package) to bind a row.
     */
    @SuppressWarnings("unchecked")
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        onBindViewHolder((VH) holder, (T) item);
    }

    public void onViewAttachedToWindow(VH holder) {
    }
}
