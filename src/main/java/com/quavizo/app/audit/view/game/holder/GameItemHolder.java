/*
 * Binds one row of a game list. A rounded icon, the name, the genre text and the intro are copied
 * from the list entry, and the tag view is always hidden. The view holder styles itself once at
 * creation: the participate label gets a filled rounded background and the tag gets an outlined
 * one. Both use the audit main color and are sized from the enclosing holder's screen density.
 */
package com.quavizo.app.audit.view.game.holder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.game.AuditGameItemListVo;
import com.quavizo.app.audit.view.game.AuditBaseItemHolder;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.glide.GlideUtils;

public class GameItemHolder extends AuditBaseItemHolder<AuditGameItemListVo.DataBean, GameItemHolder.ViewHolder> {

    /**
     * Set in the constructor and read by the inner ViewHolder when it builds its backgrounds, so
     * all corner radii and paddings scale with the screen.
     */
    private float density;

    public GameItemHolder(Context context) {
        super(context);
        density = ScreenUtil.getScreenDensity(mContext);
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AuditGameItemListVo.DataBean dataBean) {
        GlideUtils.loadRoundImage(mContext, dataBean.getGameicon(), holder.mIvGameIcon);
        holder.mTvGameName.setText(dataBean.getGamename());
        holder.mTvGameType.setText(dataBean.getGenre_name_str());
        // The tag is hidden on every bind, even though the view holder gives it a background, text
        // color and padding.
        holder.mTvGameTag.setVisibility(View.GONE);
        holder.mTvGameDetail.setText(dataBean.getGame_intro());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_audit_game;
    }

    public class ViewHolder extends AbsHolder {

        private LinearLayout mRootView;
        private ImageView mIvGameIcon;
        /**
         * mTvParticipate gets no per-item text here; only its background is set, in the
         * constructor.
         */
        private TextView mTvGameName, mTvGameType, mTvGameTag, mTvGameDetail, mTvParticipate;


        public ViewHolder(View itemView) {
            super(itemView);

            mRootView = findViewById(R.id.rootView);
            mIvGameIcon = itemView.findViewById(R.id.iv_game_icon);

            mTvGameName = itemView.findViewById(com.garrario.asia.btgame.R.id.tv_game_name);
            mTvGameType = itemView.findViewById(com.garrario.asia.btgame.R.id.tv_game_type);
            mTvGameTag = itemView.findViewById(R.id.tv_game_tag);
            mTvParticipate = itemView.findViewById(R.id.tv_participate);
            mTvGameDetail = itemView.findViewById(com.garrario.asia.btgame.R.id.tv_game_detail);

            //美化
            GradientDrawable gradientDrawableFill = new GradientDrawable();
            gradientDrawableFill.setColor(ContextCompat.getColor(mContext, R.color.audit_main_color));
            // The corner radius is 16 dp; at density 2 this is 32 px.
            gradientDrawableFill.setCornerRadius(16 * density);
            mTvParticipate.setBackground(gradientDrawableFill);


            GradientDrawable bagDrawable = new GradientDrawable();
            bagDrawable.setCornerRadius(16 * density);//圆角

            bagDrawable.setColor(ContextCompat.getColor(mContext, R.color.white));
            // The stroke width is 0.5 dp truncated to whole pixels, so density 2 and density 3
            // both give a 1 px outline.
            bagDrawable.setStroke((int) (0.5 * density), ContextCompat.getColor(mContext, R.color.audit_main_color));
            mTvGameTag.setBackground(bagDrawable);

            mTvGameTag.setTextColor(ContextCompat.getColor(mContext, R.color.audit_main_color));
            // Padding is 8 dp horizontal and 3 dp vertical; at density 3 that is 24 px and 9 px.
            mTvGameTag.setPadding((int) (8 * density), (int) (3 * density), (int) (8 * density), (int) (3 * density));

        }
    }


}
