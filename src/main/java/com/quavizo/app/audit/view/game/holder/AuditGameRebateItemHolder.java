/*
 * Binds a game-detail rebate row. The flash rebate text and the regular rebate text are joined and
 * shown as HTML in an expandable text block with its title hidden. The apply button is hidden on
 * every bind, though its click is still wired to the fragment's audit login check.
 */
package com.quavizo.app.audit.view.game.holder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.game.AuditGameRebateVo;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.base.holder.AbsItemHolder;
import com.quavizo.app.widget.expand.ExpandTextView;

/**
 * @description: //TODO 游戏详情（展示-返利）
 **/
public class AuditGameRebateItemHolder extends AbsItemHolder<AuditGameRebateVo, AuditGameRebateItemHolder.ViewHolder> {

    public AuditGameRebateItemHolder(Context context) {
        super(context);
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AuditGameRebateVo rebateVo) {
        // Flash content comes first and regular content is appended straight after it, with no
        // separator, before both are parsed together as HTML.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(rebateVo.getRebate_flash_content())) {
            sb.append(rebateVo.getRebate_flash_content());
        }
        if (!TextUtils.isEmpty(rebateVo.getRebate_content())) {
            sb.append(rebateVo.getRebate_content());
        }

        String rebateContent = sb.toString();
        // When both parts are empty, the text block is left untouched rather than cleared, and its
        // title visibility is not changed.
        if (!TextUtils.isEmpty(rebateContent)) {
            holder.mEtv.setContent(Html.fromHtml(rebateContent));
            holder.mEtv.setTitleVisibility(View.GONE);
        }

        holder.mTvApplyRebate.setVisibility(View.GONE);
        // A click runs the login check only when the holder has a fragment reference.
        holder.mTvApplyRebate.setOnClickListener(v -> {
            if (_mFragment != null) {
                _mFragment.checkAuditLogin();
            }
        });

    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_audit_game_detail_rebate;
    }

    public class ViewHolder extends AbsHolder {

        private TextView mTvApplyRebate;
        private ExpandTextView mEtv;

        public ViewHolder(View itemView) {
            super(itemView);

            mTvApplyRebate = findViewById(R.id.tv_apply_rebate);
            mEtv = findViewById(R.id.etv);
        }
    }
}
