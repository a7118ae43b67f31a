/*
 * Binds one comment row: avatar, nickname, release time, text, up to three picture thumbnails, and
 * a reply block built from TextViews created in code. A picture tap opens a preview of the whole
 * picture list at the tapped index, and a row tap opens the comment's detail page; each needs a
 * host fragment. Replies go through setReplyList, which stores the total reply count in a field
 * before calling setReplyData, which reads it. These two calls must keep that order.
 */
package com.quavizo.app.audit.view.game.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quanonor.mjg.imageselector.PreviewActivity;
import com.quanonor.mjg.imageselector.entry.Image;
import com.quavizo.app.audit.data.model.comment.AuditCommentVo;
import com.quavizo.app.audit.data.model.comment.AuditReplyInfoVo;
import com.quavizo.app.audit.data.model.game.AuditGameItemListVo;
import com.quavizo.app.audit.view.comment.AuditCommentDetailFragment;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.base.holder.AbsItemHolder;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.glide.GlideUtils;
import com.quavizo.app.utils.CommonUtils;
import com.quavizo.app.utils.compat.ResCompat;

import java.util.ArrayList;
import java.util.List;

public class AuditCommentItemHolder extends AbsItemHolder<AuditCommentVo, AuditCommentItemHolder.ViewHolder> {

    /**
     * Total reply count of the row being bound. setReplyList sets it and setReplyData reads it
     * when drawing the view-all line. It is shared by all rows, so it holds the last bound value.
     */
    private int reply_count;
    /**
     * Screen density, read once and used to turn dp values into pixels; for example, 4 dp at
     * density 2.0 gives 8 px.
     */
    private float density;

    public AuditCommentItemHolder(Context context) {
        super(context);

        density = ScreenUtil.getScreenDensity(mContext);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AuditCommentVo vo) {
        GlideUtils.loadCircleImage(mContext, vo.getCommunity_info().getUser_icon(), holder.mCivPortrait, R.mipmap.ic_head_image_unlogin);
        holder.mTvUserNickname.setText(vo.getCommunity_info().getUser_nickname());

        try {
            // release_time is seconds held in a string and is scaled to milliseconds, so "90"
            // becomes 90000. A null or unparsable value throws, lands in the catch, and leaves the
            // time blank.
            long time = Long.parseLong(vo.getRelease_time()) * 1000L;
            holder.mTvTime.setText(CommonUtils.formatTimeStamp(time, "MM-dd HH:mm"));
        } catch (Exception e) {
            holder.mTvTime.setText("");
            e.printStackTrace();
        }

        holder.mTvCommentContent.setText(vo.getContent());

        List<AuditGameItemListVo.PicBean> pic_list = vo.getPic_list();
        // Rows are recycled, so every thumbnail and the overlay are hidden first, and only the
        // ones needed are shown again.
        if (pic_list != null && pic_list.size() > 0) {
            holder.mLlCommentPics.setVisibility(View.VISIBLE);
            holder.mIvCommentPic1.setVisibility(View.GONE);
            holder.mIvCommentPic2.setVisibility(View.GONE);
            holder.mFlCommentPic3.setVisibility(View.GONE);
            holder.mFlCommentPicShadow.setVisibility(View.GONE);

            if (pic_list.size() >= 1) {
                holder.mIvCommentPic1.setVisibility(View.VISIBLE);
                GlideUtils.loadNormalImage(mContext, pic_list.get(0).getPic_path(), holder.mIvCommentPic1);
            }

            if (pic_list.size() >= 2) {
                holder.mIvCommentPic2.setVisibility(View.VISIBLE);
                GlideUtils.loadNormalImage(mContext, pic_list.get(1).getPic_path(), holder.mIvCommentPic2);
            }

            if (pic_list.size() >= 3) {
                holder.mFlCommentPic3.setVisibility(View.VISIBLE);
                holder.mIvCommentPic3.setVisibility(View.VISIBLE);
                GlideUtils.loadNormalImage(mContext, pic_list.get(2).getPic_path(), holder.mIvCommentPic3);

                // More than three pictures shows the overlay with the number left over, so 5
                // pictures give "+2"; the third thumbnail stays visible under it.
                if (pic_list.size() > 3) {
                    holder.mFlCommentPicShadow.setVisibility(View.VISIBLE);
                    holder.mTvMoreCommentPic.setText("+" + String.valueOf(pic_list.size() - 3));
                }
            }

            // Each tap previews the full list starting at that index; both the frame and the image
            // of the third slot open index 2.
            holder.mIvCommentPic1.setOnClickListener(v -> ShowCommentPics(vo.getPic_list(), 0));
            holder.mIvCommentPic2.setOnClickListener(v -> ShowCommentPics(vo.getPic_list(), 1));
            holder.mFlCommentPic3.setOnClickListener(v -> ShowCommentPics(vo.getPic_list(), 2));
            holder.mIvCommentPic3.setOnClickListener(v -> ShowCommentPics(vo.getPic_list(), 2));
        } else {
            holder.mLlCommentPics.setVisibility(View.GONE);
        }

        // A null reply list hides the block. An empty list still shows it, with no rows unless the
        // count adds the view-all line.
        if (vo.getReply_list() != null) {
            holder.mFlCommentReply.setVisibility(View.VISIBLE);
            List<AuditReplyInfoVo> replyList = new ArrayList<>();
            replyList.addAll(vo.getReply_list());
            AuditReplyInfoVo vo1 = new AuditReplyInfoVo();

            // When the total count is above three, a placeholder with cid -1 is appended, and
            // setReplyData draws it as the view-all line. The placeholder goes into a new list, so
            // the model's own reply list is left as it was.
            if (vo.getReply_count() > 3) {
                vo1.setCid(-1);
                replyList.add(vo1);
            }
            setReplyList(holder, replyList, vo.getReply_count());
        } else {
            holder.mFlCommentReply.setVisibility(View.GONE);
        }

        // Opens the detail page for this comment's cid; with no host fragment the tap does
        // nothing.
        holder.mFlRootView.setOnClickListener((v) -> {
            if (_mFragment != null) {
                _mFragment.start(AuditCommentDetailFragment.newInstance(vo.getCid()));
            }
        });
    }

    private void setReplyList(ViewHolder holder, List<AuditReplyInfoVo> replyList, int reply_count) {
        this.reply_count = reply_count;
        // Reply views left over from a recycled row are removed before the new ones are added.
        holder.mLlReplyList.removeAllViews();
        for (int i = 0; i < replyList.size(); i++) {
            final AuditReplyInfoVo vo = replyList.get(i);
            TextView textView = new TextView(mContext);
            setReplyData(textView, vo);
            // Adds 4 dp of padding above and below each reply line.
            textView.setPadding(0, (int) (4 * density), 0, (int) (4 * density));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            holder.mLlReplyList.addView(textView, layoutParams);
        }
    }

    public void setReplyData(TextView textView, final AuditReplyInfoVo vo) {
        textView.setTextSize(13);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_1e1e1e));
        textView.setLineSpacing(0, 1.1f);
        // AbsoluteSizeSpan takes pixels, so 12 * density means 12 dp, which is 24 px at density
        // 2.0.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) (12 * density));

        // The cid -1 placeholder shows two string resources around reply_count, in 12 sp with a
        // fixed link color and no spans.
        if (vo.getCid() == -1) {
            String checkAll = ResCompat.getString(R.string.check_all);
            String repNumStr = ResCompat.getString(R.string.reback_num);
            String text = checkAll + reply_count + repNumStr;
            textView.setTextSize(12);
            textView.setText(text);
            textView.setTextColor(Color.parseColor("#336ba7"));
        } else {
            String user_name = vo.getCommunity_info() != null ? vo.getCommunity_info().getUser_nickname() : null;
            String to_nickname = vo.getTo_community_info() != null ? vo.getTo_community_info().getUser_nickname() : null;
            String content = vo.getContent();
            // Missing names become empty strings so the span offsets below stay inside the text.
            if (TextUtils.isEmpty(user_name)) {
                user_name = "";
            }

            boolean hadTo = false;
            if (TextUtils.isEmpty(to_nickname)) {
                to_nickname = "";
            } else {
                // A reply to someone gets the reply prefix resource in front of the target name,
                // and hadTo records that the second span is needed.
                to_nickname = ResCompat.getString(R.string.huifuaite) + to_nickname;
                hadTo = true;
            }

            // The text is name, prefixed target, a colon, then the content; a null content is
            // joined as the four characters "null".
            SpannableString spannableString = new SpannableString(user_name + to_nickname + ":" + content);

            ForegroundColorSpan userColorSpan = new ForegroundColorSpan(Color.parseColor("#336ba7"));

            int start = 0;
            // end covers the name plus one more character, which is the first character of the
            // prefix or the colon. The size span below uses it.
            int end = user_name.length() + 1;
            spannableString.setSpan(userColorSpan, start, start + user_name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            if (hadTo) {
                ForegroundColorSpan toColorSpan = new ForegroundColorSpan(Color.parseColor("#336ba7"));
                // The target span starts two characters after the name and ends where the prefixed
                // target ends, so it skips the first two characters of that prefixed text. For
                // example, name "Ann" and a 6-character prefixed target give offsets 5 to 9.
                int toUserStart = user_name.length() + 2;
                int endLength = to_nickname.length();//to_nickname需要展示的字符为蓝色字体
                int toUserEnd = toUserStart + (endLength - 2);
                spannableString.setSpan(toColorSpan, toUserStart, toUserEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan((int) (12 * density)), toUserStart, toUserEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // The 12 dp size applies to the name and the one character after it; with an empty
            // name it covers only the first character.
            spannableString.setSpan(absoluteSizeSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableString);
        }
    }

    public class ViewHolder extends AbsHolder {
        /**
         * Field initializers run after super(view), so itemView is already set when these lookups
         * happen.
         */
        private FrameLayout mFlRootView = (FrameLayout) itemView.findViewById(R.id.fl_rootView);
        private AppCompatImageView mCivPortrait = (AppCompatImageView) itemView.findViewById(R.id.civ_portrait);
        private TextView mTvUserNickname = (TextView) itemView.findViewById(com.garrario.asia.btgame.R.id.tv_user_nickname);
        private FrameLayout mFlCommentIntegralAll = (FrameLayout) itemView.findViewById(R.id.fl_comment_integral_all);
        private LinearLayout mFlCommentIntegral = (LinearLayout) itemView.findViewById(R.id.fl_comment_integral);
        private TextView mTvCommentIntegral = (TextView) itemView.findViewById(R.id.tv_comment_integral);
        private TextView mTvHighQualityComment = (TextView) itemView.findViewById(R.id.tv_high_quality_comment);
        private LinearLayout mLlCommentInfo = (LinearLayout) itemView.findViewById(R.id.ll_comment_info);
        private TextView mTvCommentContent = (TextView) itemView.findViewById(R.id.tv_comment_content);
        private LinearLayout mLlCommentPics = (LinearLayout) itemView.findViewById(R.id.ll_comment_pics);
        private ImageView mIvCommentPic1 = (ImageView) itemView.findViewById(R.id.iv_comment_pic_1);
        private ImageView mIvCommentPic2 = (ImageView) itemView.findViewById(R.id.iv_comment_pic_2);
        private FrameLayout mFlCommentPic3 = (FrameLayout) itemView.findViewById(R.id.fl_comment_pic_3);
        private ImageView mIvCommentPic3 = (ImageView) itemView.findViewById(R.id.iv_comment_pic_3);
        private FrameLayout mFlCommentPicShadow = (FrameLayout) itemView.findViewById(R.id.fl_comment_pic_shadow);
        private TextView mTvMoreCommentPic = (TextView) itemView.findViewById(R.id.tv_more_comment_pic);
        private FrameLayout mFlCommentReply = (FrameLayout) itemView.findViewById(R.id.fl_comment_reply);
        private LinearLayout mLlReplyList = (LinearLayout) itemView.findViewById(R.id.ll_reply_list);
        private TextView mTvTime = (TextView) itemView.findViewById(com.garrario.asia.btgame.R.id.tv_time);

        public ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    /**
     * 预览画面
     *
     * @param position
     */
    public void ShowCommentPics(List<AuditGameItemListVo.PicBean> picBeanList, int position) {
        // Does nothing when there is no host fragment or no picture list.
        if (_mFragment != null) {
            if (picBeanList != null) {
                ArrayList<Image> imageList = new ArrayList<>();
                for (AuditGameItemListVo.PicBean picBean : picBeanList) {
                    Image image = new Image();
                    // Each picture becomes an Image of type 1 holding its normal and
                    // high-resolution paths, and position is passed on unchanged as the start
                    // index.
                    image.setType(1);
                    image.setPath(picBean.getPic_path());
                    image.setHigh_path(picBean.getHigh_pic_path());
                    imageList.add(image);
                }
                PreviewActivity.openActivity(_mFragment.getActivity(), imageList, true, position, true);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_game_comment;
    }
}
