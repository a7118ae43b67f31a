/*
 * Binds one reply in a comment thread: avatar, short time, nickname, and a reply text built as a
 * SpannableString. When the reply targets another user, the text starts with a prefix made of the
 * "at" string, that user's nickname and a colon, and most of the prefix is drawn in a highlight
 * color. The content after the prefix is a clickable span that asks an AuditCommentDetailFragment
 * host to start a reply to this item. The like count and liked state are set, then the like view
 * is hidden.
 */
package com.quavizo.app.audit.view.comment.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.comment.AuditReplyInfoVo;
import com.quavizo.app.audit.view.comment.AuditCommentDetailFragment;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.base.holder.AbsItemHolder;
import com.quavizo.app.glide.GlideUtils;
import com.quavizo.app.utils.CommonUtils;
import com.quavizo.app.utils.compat.ResCompat;

public class AuditReplyItemHolder extends AbsItemHolder<AuditReplyInfoVo, AuditReplyItemHolder.ViewHolder> {


    public AuditReplyItemHolder(Context mContext) {
        super(mContext);
    }

    public class ViewHolder extends AbsHolder {
        private AppCompatImageView mCivPortrait;
        private TextView mTvUserNickname1;
        private TextView mTvCommentReply;
        private TextView mTvCommentTime;
        private TextView mTvReplyPraise;


        public ViewHolder(View itemView) {
            super(itemView);
            mCivPortrait = (AppCompatImageView) findViewById(R.id.civ_portrait);
            mTvUserNickname1 = (TextView) findViewById(R.id.tv_user_nickname_1);
            mTvCommentReply = (TextView) findViewById(R.id.tv_comment_reply);
            mTvCommentTime = (TextView) findViewById(R.id.tv_comment_time);
            mTvReplyPraise = (TextView) findViewById(R.id.tv_reply_praise);
        }
    }

    @Override
    protected void onBindViewHolder(final ViewHolder holder, final AuditReplyInfoVo item) {
        GlideUtils.loadCircleImage(mContext, item.getCommunity_info().getUser_icon(), holder.mCivPortrait, R.mipmap.ic_head_image_unlogin);

        // Time and nickname share one try block. If either throws, both views keep whatever text
        // they held before this bind.
        try {
            // Reply time is a number of seconds. It is multiplied by 1000L so the product is
            // computed as a long in milliseconds; for example 90 becomes 90000.
            long timeStamp = item.getReply_time() * 1000L;
            String timeStr = CommonUtils.formatTimeStamp(timeStamp, "MM-dd HH:mm");
            holder.mTvCommentTime.setText(timeStr);

            holder.mTvUserNickname1.setText(item.getCommunity_info().getUser_nickname());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The prefix stays empty, with no highlight, when the reply has no target user or the
        // target's nickname is empty.
        String toNickName = "";
        if (item.getTo_community_info() != null) {
            toNickName = item.getTo_community_info().getUser_nickname();
        }
        boolean isShowColor = false;
        if(!TextUtils.isEmpty(toNickName)){
            toNickName = ResCompat.getString(R.string.at)+toNickName+":";
            isShowColor = true;
        }
        String content = item.getContent();
        // Java string concatenation turns a null content into the text "null".
        SpannableString spanString = new SpannableString(toNickName+content);
        int highlightColor = Color.parseColor("#336ba7");
        if(isShowColor){
            int end = toNickName.length();
            // The color span runs from index 2 to the end of the prefix, so the prefix's first two
            // characters keep the normal text color.
            spanString.setSpan(new ForegroundColorSpan(highlightColor), 2, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The clickable part starts right after the prefix, so tapping the target's name does not
        // trigger a reply. With an empty prefix, start is 0 and the whole text is clickable.
        int start = toNickName.length();
        spanString.setSpan(new ClickableSpan() {
            // Overriding without calling super skips ClickableSpan's default drawing, so the link
            // keeps the plain text color as well as losing its underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                /*去掉下划线*/
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // A reply is started only when the host fragment is a comment detail screen; in
                // any other host the tap is ignored.
                if(_mFragment!=null && _mFragment instanceof AuditCommentDetailFragment){
                    ((AuditCommentDetailFragment)_mFragment).replyComment(item);
                }
            }
        }, start, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is required for the TextView to send touches to the ClickableSpan;
        // without it, onClick never fires.
        holder.mTvCommentReply.setMovementMethod(LinkMovementMethod.getInstance());
        holder.mTvCommentReply.setText(spanString);
        holder.mTvReplyPraise.setText(String.valueOf(item.getLike_count()));
        // When me_like is 1, the view shows the selected color and icon and is disabled so it
        // cannot be pressed again. Any other value restores the default look and enables it.
        if (item.getMe_like() == 1) {
            //已点赞
            holder.mTvReplyPraise.setTextColor(ContextCompat.getColor(mContext, R.color.audit_main_color));
            holder.mTvReplyPraise.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.ic_new_game_comment_like_select), null, null, null);
            holder.mTvReplyPraise.setEnabled(false);
        } else {
            //未点赞
            holder.mTvReplyPraise.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
            holder.mTvReplyPraise.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.ic_new_game_comment_like), null, null, null);
            holder.mTvReplyPraise.setEnabled(true);
        }
        /**点赞隐藏*/
        holder.mTvReplyPraise.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_audit_game_comment_reply;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }


}
