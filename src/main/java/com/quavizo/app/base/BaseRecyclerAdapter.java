package com.quavizo.app.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavizo.app.base.holder.VHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of mixed items; each item class is bound to the VHolder that makes and binds its rows.
 * Adding and clearing do not notify; callers call notifyDataSetChanged.
 */
public class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Class<?>> classes;
    private final List<VHolder> holders;
    private final Map<Integer, Object> tags = new HashMap<>();
    private final List<Object> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    private BaseRecyclerAdapter(List<Class<?>> classes, List<VHolder> holders) {
        this.classes = classes;
        this.holders = holders;
    }

    /**
     * Every row view made after this call carries the tag (the row holders read R.id.tag_fragment
     * to find their fragment).
     */
    public BaseRecyclerAdapter setTag(int key, Object value) {
        tags.put(key, value);
        for (VHolder holder : holders) {
            holder.setTags(tags);
        }
        return this;
    }

    public void clear() {
        items.clear();
    }

    public void addData(Object item) {
        items.add(item);
    }

    public void addAllData(List<?> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The index of the item's class among the bound classes (the exact class first, then a
     * superclass).
     */
    @Override
    public int getItemViewType(int position) {
        Class<?> cls = items.get(position).getClass();
        int index = classes.indexOf(cls);
        if (index < 0) {
            for (int i = 0; i < classes.size(); i++) {
                if (classes.get(i).isAssignableFrom(cls)) {
                    return i;
                }
            }
            throw new IllegalStateException("No holder bound for " + cls.getName());
        }
        return index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (RecyclerView.ViewHolder) holders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    /**
     * The item click listener is set first, so a row holder that sets its own listener on the row
     * view replaces it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(v, position, item));
        }
        holders.get(getItemViewType(position)).bindViewHolder(holder, item);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holders.get(holder.getItemViewType()).onViewAttachedToWindow(holder);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object itemData);
    }

    public static class Builder<T> {
        private final List<Class<?>> classes = new ArrayList<>();
        private final List<VHolder> holders = new ArrayList<>();

        public Builder<T> bind(Class<?> cls, VHolder holder) {
            classes.add(cls);
            holders.add(holder);
            return this;
        }

        public BaseRecyclerAdapter build() {
            return new BaseRecyclerAdapter(classes, holders);
        }
    }
}
