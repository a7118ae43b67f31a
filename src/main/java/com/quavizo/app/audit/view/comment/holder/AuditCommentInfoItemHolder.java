/*
 * Binds one comment entry into a list row: the author's round avatar and nickname, the formatted
 * release time, the text, the reply, like and view counts, and a wrapping row of thumbnails. Each
 * thumbnail is built in code and sized from the screen density read once in the constructor.
 * Tapping any thumbnail opens the image preview over the comment's whole picture list, starting at
 * the tapped one. The like label is filled but then hidden. Opening the preview needs the hosting
 * fragment; without it, a tap does nothing.
 */
package com.quavizo.app.audit.view.comment.holder;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.quanonor.mjg.R;
import com.quanonor.mjg.imageselector.PreviewActivity;
import com.quanonor.mjg.imageselector.entry.Image;
import com.quavizo.app.audit.data.model.comment.AuditCommentVo;
import com.quavizo.app.audit.data.model.game.AuditGameItemListVo;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.base.holder.AbsItemHolder;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.glide.GlideUtils;
import com.quavizo.app.utils.CommonUtils;
import com.quavizo.app.utils.compat.ResCompat;

import java.util.ArrayList;
import java.util.List;

public class AuditCommentInfoItemHolder extends AbsItemHolder<AuditCommentVo, AuditCommentInfoItemHolder.ViewHolder> {

    /**
     * Screen density, read once, used to turn dp values into pixels for the thumbnails. For
     * example, at 2.0 a thumbnail is 174 px square with 8 px side margins.
     */
    private float density;

    public AuditCommentInfoItemHolder(Context mContext) {
        super(mContext);
        this.density = ScreenUtil.getScreenDensity(mContext);
    }

    public class ViewHolder extends AbsHolder {

        private AppCompatImageView mCivPortrait;
        private TextView mTvUserNickname;
        private TextView mTvCommentTime;
        private TextView mTvCommentContent;
        private TextView mTvComments;
        private TextView mTvCommentLike;
        private TextView mTvGamePageView;
        private FlexboxLayout mFlexBoxLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mCivPortrait = (AppCompatImageView) findViewById(R.id.civ_portrait);
            mTvUserNickname = (TextView) findViewById(com.garrario.asia.btgame.R.id.tv_user_nickname);
            mTvCommentTime = (TextView) findViewById(R.id.tv_comment_time);
            mTvCommentContent = (TextView) findViewById(R.id.tv_comment_content);
            mTvComments = (TextView) findViewById(R.id.tv_comments);
            mTvCommentLike = (TextView) findViewById(R.id.tv_comment_like);
            mTvGamePageView = (TextView) findViewById(R.id.tv_game_page_view);
            mFlexBoxLayout = (FlexboxLayout) findViewById(R.id.flex_box_layout);
        }
    }

    @Override
    protected void onBindViewHolder(final ViewHolder holder, final AuditCommentVo itemData) {
        // getCommunity_info() is used without a null check here and on the next line. Unlike the
        // time parsing below, a missing author object is not caught.
        GlideUtils.loadCircleImage(mContext, itemData.getCommunity_info().getUser_icon(), holder.mCivPortrait, R.mipmap.ic_head_image_unlogin);
        holder.mTvUserNickname.setText(itemData.getCommunity_info().getUser_nickname());

        try {
            // Release time arrives as a string of seconds and is multiplied by 1000 to get
            // milliseconds. A null or non-numeric value throws, and the time view is cleared.
            long timeStamp = Long.parseLong(itemData.getRelease_time()) * 1000;
            String timeStr = CommonUtils.formatTimeStamp(timeStamp, "yyyy-MM-dd HH:mm");
            holder.mTvCommentTime.setText(timeStr);
        } catch (Exception e) {
            e.printStackTrace();
            holder.mTvCommentTime.setText("");
        }
        holder.mTvCommentContent.setText(itemData.getContent());
        // Each label is a resource string with the raw count appended directly, with no separator
        // added in code.
        holder.mTvCommentLike.setText(ResCompat.getString(R.string.nice)+itemData.getLike_count());
        holder.mTvComments.setText(ResCompat.getString(R.string.reback)+itemData.getReply_count());
        /**点赞隐藏*/
        holder.mTvCommentLike.setVisibility(View.GONE);

        // The flex row is emptied first because this bound view may already hold thumbnails from
        // an earlier bind. Without this step, pictures would pile up across binds.
        holder.mFlexBoxLayout.removeAllViews();
        if (itemData.getPic_list() != null && !itemData.getPic_list().isEmpty()) {
            holder.mFlexBoxLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < itemData.getPic_list().size(); i++) {
                holder.mFlexBoxLayout.addView(createPicView(itemData.getPic_list(), i));
            }
        } else {
            holder.mFlexBoxLayout.setVisibility(View.GONE);
        }
        // The view count is placed between the read_start string and a closing full-width
        // parenthesis.
        holder.mTvGamePageView.setText(ResCompat.getString(R.string.read_start)+itemData.getView_count()+"）");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_audit_comment_info;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Builds one tappable thumbnail for the picture at index. A LinearLayout with 4 dp side
     * margins in the flex row wraps an 87 dp square image loaded from the picture's
     * high-resolution path.
     */
    private View createPicView(List<AuditGameItemListVo.PicBean> picBeans, int index) {
        final AuditGameItemListVo.PicBean picBean = picBeans.get(index);

        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.leftMargin = (int) (density * 4);
        layoutParams.rightMargin = (int) (density * 4);

        LinearLayout container = new LinearLayout(mContext);
        container.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams((int) (87 * density), (int) (87 * density));
        layoutParams.rightMargin = (int) (density * 4);

        AppCompatImageView imageView = new AppCompatImageView(mContext);
        imageView.setLayoutParams(ll);
        container.addView(imageView);

        GlideUtils.loadNormalImage(mContext, picBean.getHigh_pic_path(), imageView);
        // The click handler captures the whole list and this index. The preview therefore shows
        // every picture of the comment in order and opens at the tapped position.
        container.setOnClickListener(v -> {
            ArrayList<Image> images = new ArrayList<>();
            for (AuditGameItemListVo.PicBean picBean1 : picBeans) {
                Image image = new Image();
                // Every preview entry gets the same type value and the high-resolution path as its
                // source.
                image.setType(1);
                image.setPath(picBean1.getHigh_pic_path());
                images.add(image);
            }
            // The preview needs an Activity from the hosting fragment. With no fragment attached,
            // the tap is ignored.
            if (_mFragment != null) {
                PreviewActivity.openActivity(_mFragment.getActivity(), images, true, index, true);
            }
        });
        return container;
    }

}
