/*
 * The end-of-list row: it inflates item_audit_no_more into a plain AbsHolder and binds nothing, so
 * every NoMoreDataVo shows the same static layout whatever it holds.
 */
package com.quavizo.app.core.view.main.holder;

import android.content.Context;
import android.view.View;

import com.quanonor.mjg.R;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.base.holder.AbsItemHolder;
import com.quavizo.app.core.data.model.nodata.NoMoreDataVo;

/**
 * The "no more data" row at the end of a list.
 */
public class GameNoMoreItemHolder extends AbsItemHolder<NoMoreDataVo, AbsHolder> {

    public GameNoMoreItemHolder(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_audit_no_more;
    }

    @Override
    public AbsHolder createViewHolder(View view) {
        return new AbsHolder(view);
    }

    /**
     * Nothing to bind; the layout alone carries the content.
     */
    @Override
    protected void onBindViewHolder(AbsHolder holder, NoMoreDataVo item) {
    }
}
