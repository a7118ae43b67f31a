/*
 * Empty-list row. Binding sets the picture from the EmptyDataVo, replaces only the row's top
 * padding with the item's value, and sets the row height from the item's layout field.
 */
package com.quavizo.app.core.view.user.welfare.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanonor.mjg.R;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.base.holder.AbsItemHolder;
import com.quavizo.app.core.data.model.nodata.EmptyDataVo;

/**
 * The "nothing here" row: a picture, filling the list (layout 1) or only as tall as the picture
 * (layout 2), with the row's top padding.
 */
public class EmptyItemHolder extends AbsItemHolder<EmptyDataVo, AbsHolder> {

    public EmptyItemHolder(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_audit_empty;
    }

    @Override
    public AbsHolder createViewHolder(View view) {
        return new AbsHolder(view);
    }

    @Override
    protected void onBindViewHolder(AbsHolder holder, EmptyDataVo item) {
        ImageView image = holder.findViewById(R.id.iv_empty);
        image.setImageResource(item.getImageRes());
        View row = holder.itemView;
        // Left, right and bottom padding come from the layout; only the top comes from the item.
        row.setPadding(row.getPaddingLeft(), item.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
        ViewGroup.LayoutParams params = row.getLayoutParams();
        // Layout 2 wraps the picture; any other value, not just 1, fills the parent.
        params.height = item.getLayout() == 2 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        row.setLayoutParams(params);
    }
}
