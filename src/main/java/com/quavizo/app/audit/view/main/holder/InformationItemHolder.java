/*
 * Binds one news entry (InformationVo) to a card with an image and a title. Tapping either one
 * opens the entry's URL in BrowserActivity. The image is loaded with Glide as a bitmap,
 * center-cropped and rounded, into a custom target. That target sets the ImageView height from the
 * bitmap's aspect ratio before showing the bitmap, so the view's proportions follow each loaded
 * image.
 */
package com.quavizo.app.audit.view.main.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quanonor.mjg.R;
import com.quanonor.mjg.extend.glide.GlideApp;
import com.quavizo.app.audit.data.model.recommended.InformationVo;
import com.quavizo.app.audit.view.game.AuditBaseItemHolder;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.core.view.browser.BrowserActivity;
import com.quavizo.app.glide.GlideRoundTransform;

/**
 * @Description: 资讯
 */
public class InformationItemHolder extends AuditBaseItemHolder<InformationVo, InformationItemHolder.ViewHolder> {


    public InformationItemHolder(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, InformationVo data) {
        // Listeners are set again on each bind, so a recycled holder opens the URL of the entry it
        // now shows rather than its earlier one.
        holder.mIvImage.setOnClickListener(v -> itemClick(data));
        holder.mTvTitle.setOnClickListener(v -> itemClick(data));

        GlideApp.with(mContext)
                .asBitmap()
                .load(data.getPic())
                .centerCrop()
                .transform(new GlideRoundTransform(mContext, 5))
                .placeholder(R.mipmap.ic_placeholder_horizontal_1_2)
                .into(new CustomViewTarget<ImageView, Bitmap>(holder.mIvImage) {
                    // The placeholder is shown when the resource is cleared.
                    @Override
                    protected void onResourceCleared(Drawable placeholder) {
                        holder.mIvImage.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Scale the image height to the full item width, keeping its aspect ratio
                        float image_scale = resource.getWidth() * 1.0f / (resource.getHeight() * 1.0f);

                        // The target width is the screen width less 14 dp on each side. For
                        // example, on a 1080 px screen where 14 dp converts to 42 px, the width is
                        // 996. An 800 × 400 bitmap has a ratio of 2.0, so the height is 996 / 2.0
                        // = 498.
                        int width = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dp2px(mContext, 14f) * 2;
                        int height = (int) (width / image_scale);

                        // The cast requires the image's parent to be a LinearLayout. Only the
                        // height is changed; the width stays as the layout defines it.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mIvImage.getLayoutParams();
                        layoutParams.height = height;
                        holder.mIvImage.setLayoutParams(layoutParams);
                        holder.mIvImage.setImageBitmap(resource);

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {

                    }
                });

        holder.mTvTitle.setText(data.getTitle());
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    private void itemClick(InformationVo data) {
        // Without a hosting fragment there is no activity to start the browser from, so the click
        // is ignored.
        if (_mFragment != null) {
            BrowserActivity.newInstance(_mFragment.getActivity(),data.getUrl());
        }
    }


    public class ViewHolder extends AbsHolder {

        private ImageView mIvImage;
        private TextView mTvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvImage = findViewById(R.id.iv_image);
            mTvTitle = findViewById(com.garrario.asia.btgame.R.id.tv_title);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_information;
    }
}
