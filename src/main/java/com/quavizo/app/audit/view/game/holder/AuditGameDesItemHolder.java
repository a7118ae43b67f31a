/*
 * Binds a game-detail description row. The row has a horizontal strip of screenshot thumbnails and
 * an expandable text block that shows the game description with its title hidden. onBindViewHolder
 * fills the strip through setGameInfoPics, which sizes the container from the image count and
 * screen density and adds one view per URL built by createGameInfoPicView. Tapping any thumbnail
 * opens the preview screen on the whole screenshot list, starting at the tapped index.
 */
package com.quavizo.app.audit.view.game.holder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanonor.mjg.R;
import com.quanonor.mjg.imageselector.PreviewActivity;
import com.quanonor.mjg.imageselector.entry.Image;
import com.quavizo.app.audit.data.model.game.AuditGameDesVo;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.base.holder.AbsItemHolder;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.glide.GlideUtils;
import com.quavizo.app.widget.expand.ExpandTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: //TODO 游戏详情（展示-简介）
 **/
public class AuditGameDesItemHolder extends AbsItemHolder<AuditGameDesVo, AuditGameDesItemHolder.ViewHolder> {

    /**
     * Screen density, read once in the constructor; every pixel size below is a dp value
     * multiplied by it.
     */
    private float density;

    public AuditGameDesItemHolder(Context context) {
        super(context);
        density = ScreenUtil.getScreenDensity(mContext);
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AuditGameDesVo gameDesVo) {
        // The screenshot strip is filled only when the layout provides the container view.
        if (holder.mLlGameInfoPic != null) {
            setGameInfoPics(holder, gameDesVo.getScreenshot());
        }

        holder.mEtv.setContent(gameDesVo.getGame_description());
        holder.mEtv.setTitleVisibility(View.GONE);

    }

    /**
     * 设置宣传图片
     *
     * @param images
     */
    private void setGameInfoPics(ViewHolder holder, List<String> images) {
        // A null or empty list returns before removeAllViews, so the container keeps whatever
        // children it already has.
        if (images == null || images.size() <= 0) {
            return;
        }
        holder.mLlGameInfoPic.removeAllViews();
        // Container width is 152 dp per image plus a quarter of 152 dp. For example, 3 images at
        // density 2 give 912 + 76 = 988 px.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams((int) (152 * images.size() * density) + (int) (density * 152 / 4), FrameLayout.LayoutParams.MATCH_PARENT);
        holder.mLlGameInfoPic.setLayoutParams(frameLayoutParams);
        for (int i = 0; i < images.size(); i++) {
            View childView = createGameInfoPicView(images, i);
            // Each thumbnail is 152 dp wide with an 8 dp right margin, so at density 2 one child
            // takes 304 px plus 16 px.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (152 * density), LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, (int) (8 * density), 0);
            holder.mLlGameInfoPic.addView(childView, layoutParams);
        }
    }

    private View createGameInfoPicView(List<String> images, int position) {
        final String img_url = images.get(position);


        ImageView imageView = new ImageView(mContext);
        GlideUtils.loadNormalImage(mContext, img_url, imageView, R.mipmap.ic_placeholder_horizontal);

        // The listener captures the whole list and this position, so the preview can page through
        // all screenshots and open on the one tapped.
        imageView.setOnClickListener(view -> {
            if (images == null) return;
            ArrayList<Image> list = new ArrayList<>();
            for (String path : images) {
                Image image = new Image();
                image.setType(1);
                // The normal path and the high-resolution path are both set to the same URL.
                image.setHigh_path(path);
                image.setPath(path);
                list.add(image);
            }
            // The preview needs an activity, so nothing opens when the holder has no fragment
            // reference.
            if (_mFragment != null) {
                PreviewActivity.openActivity(_mFragment.getActivity(), list, true, position, true);
            }
        });
        return imageView;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_audit_game_detail_des;
    }

    public class ViewHolder extends AbsHolder {


        private LinearLayout mLlGameInfoPic;

        private ExpandTextView mEtv;//游戏简介、激活码说明、

        public ViewHolder(View itemView) {
            super(itemView);

            mLlGameInfoPic = findViewById(com.garrario.asia.btgame.R.id.ll_game_info_pic);

            mEtv = findViewById(R.id.etv);
        }
    }

}
