/*
 * A RecyclerView adapter over one list of T with a single item layout. onCreateViewHolder inflates
 * the layout, copies the stored tags onto the new view, builds the holder class by reflection and
 * calls its init once. onBindViewHolder hands the whole list and a position to setDatas. The list
 * passed in becomes the backing list and is shared with the caller, and every mutator ends with
 * notifyDataSetChanged, which rebinds all visible items.
 */
package com.quanonor.mjg.xrlv;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：一个布局、一个 SimpleViewHolder 子类（反射创建）。
 * setTag 的值会放到每个列表项的 View 上，holder 在 init() 中读取。
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SimpleViewHolder<T>> {

    private final List<T> mDatas;
    private final int mLayoutId;
    private final Class<? extends SimpleViewHolder<T>> mHolderClass;
    private final SparseArray<Object> mTags = new SparseArray<>();
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public BaseRecyclerAdapter(List<T> data, @LayoutRes int layoutId, Class<? extends SimpleViewHolder<T>> holderClass) {
        // null becomes a fresh empty list, so the mutators never meet a null.
        mDatas = data == null ? new ArrayList<T>() : data;
        mLayoutId = layoutId;
        mHolderClass = holderClass;
    }

    @Override
    public SimpleViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        // Tags reach only views made after setTag; holders built before that call don't get them.
        for (int i = 0; i < mTags.size(); i++) {
            view.setTag(mTags.keyAt(i), mTags.valueAt(i));
        }
        SimpleViewHolder<T> holder;
        try {
            // The holder class needs a public constructor taking just a View, so it can't be a
            // non-static inner class; any failure becomes an IllegalStateException.
            holder = mHolderClass.getConstructor(View.class).newInstance(view);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + mHolderClass.getName(), e);
        }
        holder.init();
        return holder;
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder<T> holder, final int position) {
        holder.setDatas(mDatas, position);
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position was captured at bind time, and this check avoids reading past the
                    // end if the list shrank before a rebind.
                    if (position < mDatas.size()) {
                        mOnItemClickListener.onItemClick(v, position, mDatas.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * View.setTag(int, Object) accepts only resource ids as keys, so key must be one. Returns this
     * for chaining.
     */
    public BaseRecyclerAdapter<T> setTag(int key, Object tag) {
        mTags.put(key, tag);
        return this;
    }

    public void setmOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public List<T> getData() {
        return mDatas;
    }

    /**
     * This is the same live list as getData, so a caller who changes it must call a notify method
     * itself.
     */
    public List<T> getDatas() {
        return mDatas;
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public void setAll(List<T> data) {
        mDatas.clear();
        if (data != null) mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public void addAll(List<T> data) {
        if (data != null) mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public void addDatas(List<T> data) {
        addAll(data);
    }

    public void addAllFirst(List<T> data) {
        if (data != null) mDatas.addAll(0, data);
        notifyDataSetChanged();
    }

    public void add(T item) {
        mDatas.add(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }
}
