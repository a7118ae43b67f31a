/*
 * Binds one game-album entry to a card row whose layout resource this class returns, with the base
 * class creating the ViewHolder from it. On each bind the whole card jumps via appJump with the
 * entry's page type and param. The card shows the round icon, title and description, and up to
 * three comma-separated labels as tag chips. The "look out" view is always shown and the
 * collection button is always hidden.
 */
package com.quavizo.app.audit.view.game.mainholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.mainpage.gamealbum.AuditGameAlbumVo;
import com.quavizo.app.audit.view.game.AuditBaseItemHolder;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.glide.GlideUtils;

public class AuditGameAlbumItemHolder extends AuditBaseItemHolder<AuditGameAlbumVo, AuditGameAlbumItemHolder.ViewHolder> {

    /**
     * Field initializers run after super(context) returns, so this reads density from whatever
     * mContext the base constructor left set.
     */
    private float density = ScreenUtil.getScreenDensity(mContext);

    public AuditGameAlbumItemHolder(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_audit_game_album;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Field initializers run after AbsHolder's constructor, so itemView is already available for
     * every lookup below.
     */
    public class ViewHolder extends AbsHolder {

        private LinearLayout mLlRootview = itemView.findViewById(R.id.ll_rootview);
        /**
         * The icon and name ids come from a different R class than the other views in this holder.
         */
        private ImageView mGameIconIV = itemView.findViewById(com.garrario.asia.btgame.R.id.gameIconIV);
        private TextView mTvGameName = itemView.findViewById(com.garrario.asia.btgame.R.id.tv_game_name);
        private LinearLayout mLlTagCollection = itemView.findViewById(R.id.ll_tag_collection);
        private TextView mTvTagCollection1 = itemView.findViewById(R.id.tv_tag_collection_1);
        private TextView mTvTagCollection2 = itemView.findViewById(R.id.tv_tag_collection_2);
        private TextView mTvTagCollection3 = itemView.findViewById(R.id.tv_tag_collection_3);
        private TextView mTvGameIntro = itemView.findViewById(R.id.tv_game_intro);
        private FrameLayout mFlLookOut = itemView.findViewById(R.id.fl_look_out);
        private TextView mTvLookOut = itemView.findViewById(R.id.tv_look_out);
        private ImageView mIvCollectionButton = itemView.findViewById(R.id.iv_collection_button);

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AuditGameAlbumVo itemData) {
        // The listener is replaced on every bind, so a recycled row always jumps with the current
        // item's page type and param.
        holder.mLlRootview.setOnClickListener((v) -> {
            appJump(itemData.getPage_type(), itemData.getParam());
        });
        GlideUtils.loadRoundImage(mContext, itemData.getPic(), holder.mGameIconIV);
        holder.mTvGameName.setText(itemData.getTitle());
        holder.mTvGameIntro.setText(itemData.getDescription());

        // One drawable instance becomes the background of all three tags, so any later change to
        // it shows on all of them at once.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#FFF4E8"));
        // Corner radius is 2 density-independent pixels converted to pixels, e.g. density 3.0
        // gives 6px.
        float radius = density * 2f;
        gradientDrawable.setCornerRadius(radius);
        holder.mTvTagCollection1.setBackground(gradientDrawable);
        holder.mTvTagCollection2.setBackground(gradientDrawable);
        holder.mTvTagCollection3.setBackground(gradientDrawable);
        // A null labels string hides all three tags.
        try {
            String labels = itemData.getLabels();
            // The -1 limit keeps trailing empty pieces, so "a,b," yields three elements and shows
            // a third tag with empty text, while an empty string yields one empty element and
            // shows tag 1 only.
            String[] labelArr = labels == null ? new String[0] : labels.split(",", -1);
            // Each tag is set to VISIBLE or GONE explicitly because recycled rows may still carry
            // the previous item's visibility.
            if (labelArr.length >= 1) {
                holder.mTvTagCollection1.setVisibility(View.VISIBLE);
                holder.mTvTagCollection1.setText(labelArr[0]);
            } else {
                holder.mTvTagCollection1.setVisibility(View.GONE);
            }

            if (labelArr.length >= 2) {
                holder.mTvTagCollection2.setVisibility(View.VISIBLE);
                holder.mTvTagCollection2.setText(labelArr[1]);
            } else {
                holder.mTvTagCollection2.setVisibility(View.GONE);
            }

            if (labelArr.length >= 3) {
                holder.mTvTagCollection3.setVisibility(View.VISIBLE);
                holder.mTvTagCollection3.setText(labelArr[2]);
            } else {
                holder.mTvTagCollection3.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These two are reset on every bind regardless of the item, so the look-out view is always
        // visible and the collection button always gone.
        holder.mTvLookOut.setVisibility(View.VISIBLE);
        holder.mIvCollectionButton.setVisibility(View.GONE);

    }
}
