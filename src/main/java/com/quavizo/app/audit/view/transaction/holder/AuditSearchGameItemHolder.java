/*
 * Builds one row of a game list from an AuditGameInfoVo. The ViewHolder looks up the icon and two
 * text views once, when the row is created, and onBindViewHolder fills them for each item it is
 * given. The row layout also has tag, participate and detail views, which this holder hides at
 * construction and never shows again.
 */
package com.quavizo.app.audit.view.transaction.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.mainpage.AuditGameInfoVo;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.base.holder.AbsItemHolder;
import com.quavizo.app.glide.GlideUtils;

/**
 * One game found by a search or offered for choosing: icon, name and genre. Taps are handled by
 * the list's item listener.
 */
public class AuditSearchGameItemHolder extends AbsItemHolder<AuditGameInfoVo, AuditSearchGameItemHolder.ViewHolder> {

    public AuditSearchGameItemHolder(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_audit_game;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AuditGameInfoVo vo) {
        // R.mipmap.ic_placeholder is passed as the placeholder image for the round icon.
        GlideUtils.loadRoundImage(mContext, vo.getGameicon(), holder.mIvGameIcon, R.mipmap.ic_placeholder);
        holder.mTvGameName.setText(vo.getGamename());
        holder.mTvGameType.setText(vo.getGenre_str());
    }

    public class ViewHolder extends AbsHolder {
        private ImageView mIvGameIcon;
        private TextView mTvGameName;
        private TextView mTvGameType;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvGameIcon = findViewById(R.id.iv_game_icon);
            mTvGameName = findViewById(R.id.tv_game_name);
            mTvGameType = findViewById(R.id.tv_game_type);
            // The holder never makes these three views visible again, so a reused row keeps them
            // hidden.
            findViewById(R.id.tv_game_tag).setVisibility(View.GONE);
            findViewById(R.id.tv_participate).setVisibility(View.GONE);
            findViewById(R.id.tv_game_detail).setVisibility(View.GONE);
        }
    }
}
