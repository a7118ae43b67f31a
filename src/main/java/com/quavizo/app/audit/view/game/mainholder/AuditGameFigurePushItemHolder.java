/*
 * Binds a banner-style entry: a full-width picture whose height follows the image's aspect ratio,
 * a title, and a secondary tag outlined in a per-item color. The picture is fetched by Glide as a
 * bitmap into a custom target, which resizes the image view once the bitmap arrives. If the tag
 * color cannot be parsed, the tag falls back to the text color and background that the ViewHolder
 * captured when it was created. Tapping the banner calls appJump with the item's page type and
 * param.
 */
package com.quavizo.app.audit.view.game.mainholder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quanonor.mjg.R;
import com.quanonor.mjg.extend.glide.GlideApp;
import com.quavizo.app.audit.data.model.mainpage.figurepush.AuditGameFigurePushVo;
import com.quavizo.app.audit.view.game.AuditBaseItemHolder;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.core.tool.utilcode.ScreenUtils;

public class AuditGameFigurePushItemHolder extends AuditBaseItemHolder<AuditGameFigurePushVo, AuditGameFigurePushItemHolder.ViewHolder> {

    private float density = ScreenUtil.getScreenDensity(mContext);

    public AuditGameFigurePushItemHolder(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_audit_game_figure_push;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * The fields initialize in declaration order, so mTvIdTag must stay above the two fields that
     * read its default colors and background.
     */
    public class ViewHolder extends AbsHolder {
        private LinearLayout mLlGameFigurePush = findViewById(R.id.ll_game_figure_push);
        private AppCompatImageView mIvFigurePush = findViewById(R.id.iv_figure_push);
        private TextView mTvIdTag = findViewById(R.id.tv_id_tag);
        /**
         * The defaults are captured once, before any bind changes them, so the fallback can
         * restore the layout's original look on reused holders.
         */
        private ColorStateList mIdTagDefaultColors = mTvIdTag.getTextColors();
        private Drawable mIdTagDefaultBackground = mTvIdTag.getBackground();
        private TextView mTvGameTitle = findViewById(R.id.tv_game_title);

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AuditGameFigurePushVo itemData) {

        // Loading as a Bitmap, not a Drawable, gives the target real pixel dimensions to derive
        // the view height from.
        GlideApp.with(mContext)
                .asBitmap()
                .load(itemData.getPic())
                .centerCrop()
                .placeholder(R.mipmap.ic_placeholder_horizontal_1_2)
                .into(new CustomViewTarget<AppCompatImageView, Bitmap>(holder.mIvFigurePush) {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        // scale the image height to the full screen width
                        int imageHeight = height * ScreenUtils.getScreenWidth(mContext) / width;
                        // New LinearLayout params replace the old ones on every load, so the view
                        // height always matches the most recent image.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
                        holder.mIvFigurePush.setLayoutParams(layoutParams);
                        holder.mIvFigurePush.setImageBitmap(resource);
                    }

                    @Override
                    protected void onResourceCleared(Drawable placeholder) {
                        holder.mIvFigurePush.setImageDrawable(placeholder);
                    }
                });

        holder.mTvIdTag.setText(itemData.getTitle2());
        holder.mTvGameTitle.setText(itemData.getTitle());

        try {
            // Any exception while parsing the color or building the outline drops to the catch,
            // which restores the default tag look.
            int colorInt = Color.parseColor(itemData.getTitle2_color());
            GradientDrawable gradientDrawable = new GradientDrawable();
            float radius = density * 4f;
            gradientDrawable.setCornerRadius(radius);
            // Stroke is 0.8dp truncated to whole pixels, e.g. density 2.0 gives 1.6 and then 1px,
            // and density 1.0 gives 0px.
            double strokeFloat = density * 0.8;
            gradientDrawable.setStroke((int) strokeFloat, colorInt);
            holder.mTvIdTag.setTextColor(colorInt);
            holder.mTvIdTag.setBackground(gradientDrawable);
        } catch (Exception e) {
            // Both the text color and the background are restored, because a recycled holder may
            // still hold the previous item's colored outline.
            holder.mTvIdTag.setTextColor(holder.mIdTagDefaultColors);
            holder.mTvIdTag.setBackground(holder.mIdTagDefaultBackground);
            e.printStackTrace();
        }

        holder.mLlGameFigurePush.setOnClickListener((v) -> {
            appJump(itemData.getPage_type(), itemData.getParam());
        });
    }
}
