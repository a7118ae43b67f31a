/*
 * Lazily looks up child views of a RecyclerView row by ID and caches each result in a SparseArray,
 * so repeated lookups skip findViewById.
 */
package com.jcodecraeer.xrecyclerview.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public abstract class AbsHolder extends RecyclerView.ViewHolder {
	public View convertView;
	//key 缓存项view的ID    value:view
	private final SparseArray<View> views;
	public AbsHolder(View view) {
		super(view);
		this.views = new SparseArray<View>();
		this.convertView=view;
	}
    @SuppressWarnings("unchecked")
	public <T extends View> T getViewById(final int id) {
        // A null lookup result is cached as well, so a missing ID is searched again on every call.
        View view = this.views.get(id);
        if(null == view) {
            view = this.itemView.findViewById(id);
            this.views.put(id, view);
        }
        return (T) view;
    }
}
