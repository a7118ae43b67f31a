/*
 * Binds a game-detail welfare row by showing the benefit content, parsed as HTML, in an expandable
 * text block with its title hidden.
 */
package com.quavizo.app.audit.view.game.holder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.game.AuditGameWelfareVo;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.base.holder.AbsItemHolder;
import com.quavizo.app.widget.expand.ExpandTextView;

/**
 * @description: //TODO 游戏详情（展示-福利）
 **/
public class AuditGameWelfareItemHolder extends AbsItemHolder<AuditGameWelfareVo, AuditGameWelfareItemHolder.ViewHolder> {

    public AuditGameWelfareItemHolder(Context context) {
        super(context);
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AuditGameWelfareVo gameWelfareVo) {
        String welfareContent = gameWelfareVo.getBenefit_content();
        // Null or empty content skips the update entirely, so neither the text nor the title
        // visibility is touched on this bind.
        if (!TextUtils.isEmpty(welfareContent)) {
            holder.mEtv.setContent(Html.fromHtml(welfareContent));
            holder.mEtv.setTitleVisibility(View.GONE);
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_audit_game_detail_welfare;
    }

    public class ViewHolder extends AbsHolder {

        private ExpandTextView mEtv;

        public ViewHolder(View itemView) {
            super(itemView);
            // The expandable text view is the only view this row looks up and binds.
            mEtv = findViewById(R.id.etv);
        }
    }
}
