/*
 * Binds the header row of a question detail screen: the asker's round avatar and nickname, the
 * question time, the question text and a styled count of answers. The class supplies the row
 * layout and a ViewHolder that caches the five views, and onBindViewHolder copies one
 * AuditQADetailTopVo into them.
 */
package com.quavizo.app.audit.view.qa.holder;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.qa.AuditQADetailTopVo;
import com.quavizo.app.audit.view.game.AuditBaseItemHolder;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.glide.GlideUtils;
import com.quavizo.app.utils.CommonUtils;

public class AuditQADetailTopItemHolder extends AuditBaseItemHolder<AuditQADetailTopVo, AuditQADetailTopItemHolder.ViewHolder> {

    public AuditQADetailTopItemHolder(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final AuditQADetailTopVo data) {
        // ic_head_image_unlogin is passed as the placeholder argument for the avatar load.
        GlideUtils.loadCircleImage(mContext, data.getUser_icon(), holder.mProfileImage, R.mipmap.ic_head_image_unlogin);

        holder.mTvUserNickname.setText(data.getUser_nickname());
        // qa_time is in seconds and is a long, so the multiply cannot overflow int.
        // Unlike the answer rows, this shows year and minute.
        holder.mTvTime.setText(CommonUtils.formatTimeStamp(data.getQa_time() * 1000L, "yyyy-MM-dd HH:mm"));
        holder.mTvGameQuestionTitle.setText(data.getQuesion_content());
        // The answer count is turned into text and put into the string resource's format, and
        // Html.fromHtml parses the result, so any markup in that resource shows as styling. With 0
        // answers the same string is shown with 0.
        holder.mTvCountAnswerTotal.setText(Html.fromHtml(mContext.getResources().getString(R.string.string_game_question_info_answer_count, String.valueOf(data.getAnswerCount()))));

    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_audit_qa_detail_top;
    }

    public class ViewHolder extends AbsHolder {
        private AppCompatImageView mProfileImage;
        private TextView mTvUserNickname;
        private TextView mTvTime;
        private TextView mTvGameQuestionTitle;
        private TextView mTvCountAnswerTotal;

        /**
         * The views are found once here, so every later bind only sets text and images on these
         * fields.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mProfileImage = (AppCompatImageView) findViewById(R.id.profile_image);
            mTvUserNickname = (TextView) findViewById(R.id.tv_user_nickname);
            mTvTime = (TextView) findViewById(R.id.tv_time);
            mTvGameQuestionTitle = (TextView) findViewById(R.id.tv_game_question_title);
            mTvCountAnswerTotal = (TextView) findViewById(R.id.tv_count_answer_total);
        }
    }
}
