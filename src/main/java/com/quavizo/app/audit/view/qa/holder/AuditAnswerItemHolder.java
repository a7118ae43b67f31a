/*
 * Binds one answer row in the audit Q&A screens: the answerer's round avatar, nickname, answer
 * text and posting day. The class gives the base type the row layout id and a ViewHolder built
 * from that layout, and onBindViewHolder then fills the holder's cached views from one
 * AuditAnswerInfoVo. The holder must exist before binding, because binding only reads its fields.
 */
package com.quavizo.app.audit.view.qa.holder;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.qa.AuditAnswerInfoVo;
import com.quavizo.app.audit.view.game.AuditBaseItemHolder;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.glide.GlideUtils;
import com.quavizo.app.utils.CommonUtils;

public class AuditAnswerItemHolder extends AuditBaseItemHolder<AuditAnswerInfoVo, AuditAnswerItemHolder.ViewHolder> {


    public AuditAnswerItemHolder(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AuditAnswerInfoVo data) {
        // Community info must be non-null here, because both the icon and the nickname on the next
        // line are read from it. ic_head_image_unlogin is passed as the placeholder argument.
        GlideUtils.loadCircleImage(mContext, data.getCommunity_info().getUser_icon(), holder.mProfileImage, R.mipmap.ic_head_image_unlogin);

        holder.mTvUserNickname.setText(data.getCommunity_info().getUser_nickname());
        holder.mTvGameUserAnswer.setText(data.getContent());
        // add_time is in seconds. It is a long, so multiplying by 1000 cannot overflow int:
        // 1,600,000,000 s becomes 1,600,000,000,000 ms. Only month and day are shown.
        holder.mTvAnswerTime.setText(CommonUtils.formatTimeStamp(data.getAdd_time() * 1000L, "MM月dd日"));


    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_audit_qa_game_answer;
    }

    public class ViewHolder extends AbsHolder {
        private AppCompatImageView mProfileImage;
        private TextView mTvUserNickname;
        private TextView mTvGameUserAnswer;
        private TextView mTvAnswerTime;

        /**
         * Each view is looked up once when the holder is built, so every later bind writes
         * straight to these cached fields.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mProfileImage = (AppCompatImageView) findViewById(R.id.profile_image);
            mTvUserNickname = (TextView) findViewById(R.id.tv_user_nickname);
            mTvGameUserAnswer = (TextView) findViewById(R.id.tv_game_user_answer);
            mTvAnswerTime = (TextView) findViewById(R.id.tv_answer_time);
        }
    }
}
