/*
 * A base holder that caches the item view, its context and the screen density for subclasses to
 * use in init and setDatas.
 */
package com.quanonor.mjg.xrlv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * 列表项的基类：BaseRecyclerAdapter 反射创建子类，创建后调用一次 init()，每次绑定调用 setDatas()。
 */
public abstract class SimpleViewHolder<T> extends RecyclerView.ViewHolder {

    public View mView;
    public Context mContext;
    public float density;

    /**
     * BaseRecyclerAdapter finds this constructor by reflection, so subclasses must keep a public
     * one with this signature.
     */
    public SimpleViewHolder(View itemView) {
        super(itemView);
        mView = itemView;
        mContext = itemView.getContext();
        density = itemView.getResources().getDisplayMetrics().density;
    }

    public void init() {
    }

    public void setDatas(List<T> mDatas, int position) {
    }
}
