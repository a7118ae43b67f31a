/*
 * Binds the game summary row on the audit Q&A screen: game icon, game name, how many users played
 * it, and the question and answer totals. The holder caches four views, and onBindViewHolder fills
 * them from one AuditQAInfoVo.DataBean, using string resources to format the counts.
 */
package com.quavizo.app.audit.view.qa.holder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.qa.AuditQAInfoVo;
import com.quavizo.app.audit.view.game.AuditBaseItemHolder;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.glide.GlideUtils;

public class AuditQAInfoItemHolder extends AuditBaseItemHolder<AuditQAInfoVo.DataBean, AuditQAInfoItemHolder.ViewHolder> {

    public AuditQAInfoItemHolder(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AuditQAInfoVo.DataBean data) {
        GlideUtils.loadNormalImage(mContext, data.getGameicon(), holder.mIvGameIcon, R.mipmap.ic_head_image_unlogin);

        holder.mTvGameName.setText(data.getGamename());
        // The play count fills the resource's format and the result goes through Html.fromHtml, so
        // markup in that string is rendered as styling.
        holder.mTvUserCountPlayedGame.setText(Html.fromHtml(mContext.getResources().getString(R.string.string_game_played_count, String.valueOf(data.getGame_play_count()))));
        // No Html parsing happens on this line. The question count is the first format argument
        // and the answer count the second, so the resource's placeholders must keep that order: 12
        // questions and 30 answers fill them as 12, then 30.
        holder.mTvQuestionsCount.setText(mContext.getResources().getString(R.string.string_game_question_and_answer, String.valueOf(data.getQuestion_count()), String.valueOf(data.getAnswer_count())));
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_audit_qa_game_info;
    }

    public class ViewHolder extends AbsHolder {
        private ImageView mIvGameIcon;
        private TextView mTvGameName;
        private TextView mTvUserCountPlayedGame;
        private TextView mTvQuestionsCount;

        /**
         * Views are found once per holder, so binding touches only these fields.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mIvGameIcon = (ImageView) findViewById(R.id.iv_game_icon);
            mTvGameName = (TextView) findViewById(R.id.tv_game_name);
            mTvUserCountPlayedGame = (TextView) findViewById(R.id.tv_user_count_played_game);
            mTvQuestionsCount = (TextView) findViewById(R.id.tv_questions_count);
        }
    }
}
