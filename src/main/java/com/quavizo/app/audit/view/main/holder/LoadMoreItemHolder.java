/*
 * Shows a single row from item_load_more whose root opens the full news list: tapping it starts a
 * new AuditInformationListFragment on the hosting fragment. The bound LoadMoreVo is never read.
 */
package com.quavizo.app.audit.view.main.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.recommended.LoadMoreVo;
import com.quavizo.app.audit.view.information.AuditInformationListFragment;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.base.holder.AbsItemHolder;

public class LoadMoreItemHolder extends AbsItemHolder<LoadMoreVo, LoadMoreItemHolder.ViewHolder> {
    
    
    public LoadMoreItemHolder(Context context) {
        super(context);
    }


    @Override
    protected void onBindViewHolder(ViewHolder holder, LoadMoreVo data) {
        // The listener is set again on each bind. If no hosting fragment is set at the moment of
        // the tap, nothing happens.
        holder.mLlRootview.setOnClickListener(v -> {
            if (_mFragment != null) {
                _mFragment.start(new AuditInformationListFragment());
            }
        });
    }

    public class ViewHolder extends AbsHolder {

        private LinearLayout mLlRootview;

        public ViewHolder(View itemView) {
            super(itemView);
            mLlRootview = findViewById(R.id.ll_rootview);
        }

    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_load_more;
    }
}
