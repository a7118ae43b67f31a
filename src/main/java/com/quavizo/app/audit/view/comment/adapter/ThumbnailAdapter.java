/*
 * Shows the chosen pictures of a comment as 72 dp squares and keeps an "add" placeholder at the
 * end while fewer than nine pictures are chosen. The host fills the list and then calls
 * refreshThumbnails, which trims or appends the placeholder and redraws; a delete tap removes a
 * picture and calls it too. Taps start the image picker or the preview from mContext, so the
 * context given must be an Activity, and the picker's answer goes back to that Activity.
 */
package com.quavizo.app.audit.view.comment.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanonor.mjg.R;
import com.quanonor.mjg.imageselector.PreviewActivity;
import com.quanonor.mjg.imageselector.entry.Image;
import com.quanonor.mjg.imageselector.utils.ImageSelectorUtils;
import com.quavizo.app.core.data.model.ThumbnailBean;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.glide.GlideUtils;
import com.quavizo.app.utils.compat.ResCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture thumbnails of a comment being written. An entry of type 1 is the "add" placeholder,
 * always last; tapping it opens the image picker (request code 17, answered to the host), tapping
 * a picture previews it, and its delete mark removes it.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {

    private static final int REQUEST_CODE = 17;
    /**
     * Largest number of pictures; counting the placeholder, the list holds at most MAX_COUNT + 1
     * entries.
     */
    private static final int MAX_COUNT = 9;

    private Context mContext;
    private List<ThumbnailBean> thumbnailBeanList;

    public ThumbnailAdapter(Context context, List<ThumbnailBean> thumbnailBeanList) {
        this.mContext = context;
        this.thumbnailBeanList = thumbnailBeanList;
    }

    public List<ThumbnailBean> getDatas() {
        return thumbnailBeanList;
    }

    /**
     * Puts pictures ahead of the placeholder without redrawing; call refreshThumbnails afterwards
     * so the count limit is applied and the list is notified.
     */
    public void addAllFirst(List<ThumbnailBean> thumbnailBeans) {
        thumbnailBeanList.addAll(0, thumbnailBeans);
    }

    /**
     * Keeps the "add" placeholder last while fewer than MAX_COUNT pictures are chosen, and drops
     * it once the limit is reached.
     */
    public void refreshThumbnails() {
        // Counting the placeholder, ten entries mean nine pictures, so the last entry, the
        // placeholder, is dropped; with 8 pictures and no placeholder, one is appended instead.
        if (getItemCount() >= MAX_COUNT + 1) {
            thumbnailBeanList.remove(getItemCount() - 1);
        } else if (!isContainsAdd()) {
            ThumbnailBean addPicThumbnail = new ThumbnailBean();
            addPicThumbnail.setType(1);
            thumbnailBeanList.add(addPicThumbnail);
        }
        notifyDataSetChanged();
    }

    private boolean isContainsAdd() {
        for (ThumbnailBean thumbnailBean : thumbnailBeanList) {
            if (thumbnailBean.getType() == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic_thumbnail, null);
        return new ThumbnailHolder(view);
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {
        ThumbnailBean bean = thumbnailBeanList.get(position);
        if (bean.getType() == 1) {
            holder.mIvDelete.setVisibility(View.GONE);
            holder.mIvThumbnail.setImageResource(R.mipmap.ic_comment_add_pic);
        } else {
            // imageType 0 is a local file path and any other value is a web URL; the preview below
            // uses the same split.
            if (bean.getImageType() == 0) {
                GlideUtils.loadLocalImage(mContext, bean.getLocalUrl(), holder.mIvThumbnail);
            } else {
                GlideUtils.loadRoundImage(mContext, bean.getHttpUrl(), holder.mIvThumbnail);
            }
            holder.mIvDelete.setVisibility(View.VISIBLE);
        }
        holder.mIvThumbnail.setOnClickListener(v -> {
            if (bean.getType() == 1) {
                // The placeholder is one of the entries, so pictures is the count without it; with
                // 3 pictures the picker may add up to 9 - 3 = 6 more.
                int pictures = getItemCount() - 1;
                if (pictures < MAX_COUNT) {
                    ImageSelectorUtils.openPhoto((Activity) mContext, REQUEST_CODE, false, MAX_COUNT - pictures);
                } else {
                    ToastT.warning(mContext, ResCompat.getString(R.string.qinzuiduoxuanqu) + MAX_COUNT + ResCompat.getString(R.string.zhangtupian));
                }
            } else {
                // The preview gets only real pictures, in list order; since the placeholder is
                // last, the tapped holder's position is also its index in this list.
                ArrayList<Image> images = new ArrayList<>();
                for (ThumbnailBean t : thumbnailBeanList) {
                    if (t.getType() == 1) {
                        continue;
                    }
                    Image image = new Image();
                    image.setType(t.getImageType());
                    image.setPath(t.getImageType() == 0 ? t.getLocalUrl() : t.getHttpUrl());
                    images.add(image);
                }
                PreviewActivity.openActivity((Activity) mContext, images, true, holder.getAdapterPosition(), true);
            }
        });
        holder.mIvDelete.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            // Ignores a tap on a holder whose item is already gone; such a holder reports
            // NO_POSITION and cannot be removed by index.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            thumbnailBeanList.remove(adapterPosition);
            // After a delete at the limit, for example from 9 pictures down to 8, this appends the
            // placeholder again.
            refreshThumbnails();
        });
    }

    @Override
    public int getItemCount() {
        return thumbnailBeanList == null ? 0 : thumbnailBeanList.size();
    }

    public static class ThumbnailHolder extends RecyclerView.ViewHolder {
        private ImageView mIvThumbnail;
        private ImageView mIvDelete;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            mIvThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            mIvDelete = itemView.findViewById(R.id.iv_delete);
            // 72 dp is turned into pixels by the screen density, for example 72 × 3.0 = 216 px,
            // and set on both sides of the picture's own layout params.
            float density = ScreenUtil.getScreenDensity(itemView.getContext());
            ViewGroup.LayoutParams lp = mIvThumbnail.getLayoutParams();
            lp.width = (int) (72 * density);
            lp.height = (int) (72 * density);
        }
    }
}
