/*
 * Shows the fixed item_information_title layout as a header row. Binding does nothing with the
 * InformationTitleVo, and the ViewHolder keeps no view references, so all of the row's content
 * comes from the layout itself.
 */
package com.quavizo.app.audit.view.main.holder;

import android.content.Context;
import android.view.View;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.information.InformationTitleVo;
import com.quavizo.app.audit.view.game.AuditBaseItemHolder;
import com.quavizo.app.base.holder.AbsHolder;

public class InformationTitleItemHolder extends AuditBaseItemHolder<InformationTitleVo, InformationTitleItemHolder.ViewHolder> {

    public InformationTitleItemHolder(Context context) {
        super(context);
    }
    
    @Override
    protected void onBindViewHolder(ViewHolder holder, InformationTitleVo data) {

    }

    public class ViewHolder extends AbsHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_information_title;
    }
}
