/*
 * Binds one ReGameCircleVo.GenreDataBean to a single cell of item_game_genre. The genre icon is
 * loaded with rounded corners through GlideUtils, and the genre name goes into the text view. No
 * click handling is set here.
 */
package com.quavizo.app.audit.view.main.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.recommended.ReGameCircleVo;
import com.quavizo.app.audit.view.game.AuditBaseItemHolder;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.glide.GlideUtils;

public class GameGenreItemHolder extends AuditBaseItemHolder<ReGameCircleVo.GenreDataBean, GameGenreItemHolder.ViewHolder> {

    public GameGenreItemHolder(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, ReGameCircleVo.GenreDataBean data) {
        GlideUtils.loadRoundImage(mContext, data.getIcon(), holder.mIvGameIcon);
        holder.mTvGameName.setText(data.getGenre_name());
    }

    public class ViewHolder extends AbsHolder {
        private LinearLayout mRootView;
        private ImageView mIvGameIcon;
        private TextView mTvGameName;

        /**
         * The view lookups run once per created holder, so each bind only sets content on views
         * that have already been found.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mRootView = findViewById(R.id.rootView);
            mIvGameIcon = findViewById(R.id.iv_game_icon);
            mTvGameName = findViewById(com.garrario.asia.btgame.R.id.tv_game_name);
        }
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_game_genre;
    }
}
