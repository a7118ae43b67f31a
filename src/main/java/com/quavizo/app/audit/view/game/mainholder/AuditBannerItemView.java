/*
 * Binds a carousel row at the top of a list. onBindViewHolder sets the banner height from the
 * screen width and copies each entry into a BannerVo for the banner widget. It also supplies one
 * Glide-loaded ImageView per entry and routes taps back to the entry at the tapped index for a
 * jump. When the row is attached inside a staggered grid, it is made to span all columns.
 */
package com.quavizo.app.audit.view.game.mainholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanonor.mjg.R;
import com.quanonor.mjg.extend.glide.GlideApp;
import com.quavizo.app.audit.data.model.mainpage.banner.AuditBannerListVo;
import com.quavizo.app.audit.data.model.mainpage.banner.AuditBannerVo;
import com.quavizo.app.audit.view.game.AuditBaseItemHolder;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.core.data.model.banner.BannerVo;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.widget.banner.BannerView;

import java.util.ArrayList;
import java.util.List;

public class AuditBannerItemView extends AuditBaseItemHolder<AuditBannerListVo, AuditBannerItemView.ViewHolder> {

    /**
     * Width-to-height ratio of the banner. A 1080 px wide screen gives a height of (int)(1080 /
     * 2.3) = 469 px.
     */
    private float scale = 2.3f;

    public AuditBannerItemView(Context context) {
        super(context);
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.common_audit_banner_view;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AuditBannerListVo bannerAdListVo) {
        int height = (int) (ScreenUtil.getScreenWidth(mContext) / scale);
        // New layout params are set on every bind, replacing the ones the layout was inflated
        // with.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        holder.mBannerView.setLayoutParams(layoutParams);
        // With null or empty data, nothing is built and no click listener is set; only the height
        // is applied.
        if (bannerAdListVo.getData() != null && !bannerAdListVo.getData().isEmpty()) {
            // Each entry is copied field by field into the BannerVo type that build takes, and the
            // copies keep the same order as the data.
            List<BannerVo> list = new ArrayList<>();
            for (AuditBannerVo vo : bannerAdListVo.getData()) {
                BannerVo bannerVo = new BannerVo();

                bannerVo.setGame_type(vo.getGame_type());
                bannerVo.setJump_target(vo.getJump_target());
                bannerVo.setType(vo.getType());
                bannerVo.setPic(vo.getPic());
                bannerVo.setPage_type(vo.getPage_type());
                bannerVo.setParam(vo.getParam());

                list.add(bannerVo);
            }

            // build receives the copied list, while the view factory rereads the same data in the
            // same order. As a result, view i and BannerVo i describe one banner.
            holder.mBannerView.delayTime(5)
                    .setBannerView(new BannerView.OnBindView() {
                        @Override
                        public List<ImageView> bindView() {
                            List<ImageView> list = new ArrayList<>();
                            if (bannerAdListVo.getData() != null) {
                                for (int i = 0; i < bannerAdListVo.getData().size(); i++) {
                                    AuditBannerVo bannerVo = bannerAdListVo.getData().get(i);
                                    // Each entry gets a full-size ImageView, center-cropped, with
                                    // a horizontal placeholder shown while the picture loads.
                                    ImageView im = new ImageView(mContext);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    im.setLayoutParams(params);
                                    list.add(im);
                                    GlideApp.with(mContext)
                                            .asBitmap()
                                            .load(bannerVo.getPic())
                                            .placeholder(R.mipmap.ic_placeholder_horizontal_1_2)
                                            .centerCrop()
                                            .into(im);
                                }
                            }

                            return list;
                        }
                    })
                    .build(list);

            // The tapped position is used as an index into the original data, matching the order
            // of the views built above.
            holder.mBannerView.setOnBannerItemClickListener(position -> {
                // Any failure, such as a position outside the data, is printed and the tap does
                // nothing further.
                try {
                    AuditBannerVo bannerVo = bannerAdListVo.getData().get(position);
                    if (bannerVo != null) {
                        appJump(bannerVo.getJumpInfo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });

        }
    }


    /**
     * This runs on every attach, so the row takes the full width in a staggered grid; with any
     * other layout manager the params are left alone.
     */
    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        //是否占据整行
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
    }

    /**
     * Static, so it holds only the banner view and no reference to the enclosing holder.
     */
    static class ViewHolder extends AbsHolder {
        private BannerView mBannerView;

        ViewHolder(View itemView) {
            super(itemView);
            mBannerView = findViewById(R.id.banner);
        }
    }
}
