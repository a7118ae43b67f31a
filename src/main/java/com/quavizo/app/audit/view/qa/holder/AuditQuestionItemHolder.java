/*
 * Binds one question row with a preview of up to two answers. When the answer list is null or
 * empty, the preview block is hidden and a no-answer frame is shown. Otherwise the first one or
 * two answers, a line with the total answer count and the last answer date are shown. Every
 * visibility is set again on each bind, because the same holder can be bound to questions with
 * different numbers of answers.
 */
package com.quavizo.app.audit.view.qa.holder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.qa.AuditQuestionInfoVo;
import com.quavizo.app.audit.view.game.AuditBaseItemHolder;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.utils.CommonUtils;

public class AuditQuestionItemHolder extends AuditBaseItemHolder<AuditQuestionInfoVo, AuditQuestionItemHolder.ViewHolder> {

    public AuditQuestionItemHolder(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AuditQuestionInfoVo data) {
        holder.mTvGameQuestionTitle.setText(data.getContent());

        // The total comes from a_count, not from the list size, so the all-answer line can show
        // more than the two previewed. For example, a_count 15 with a list of 2 shows two rows and
        // 15.
        int a_count = data.getA_count();
        // This text is set before the empty check, so it is filled even when the list block ends
        // up hidden.
        holder.mTvAllAnswer.setText(Html.fromHtml(mContext.getResources().getString(R.string.string_game_question_all_answer, String.valueOf(a_count))));
        if (data.getAnswer_list() != null && data.getAnswer_list().size() > 0) {
            holder.mLlAnswerList.setVisibility(View.VISIBLE);
            holder.mFlNoAnswerList.setVisibility(View.GONE);

            // Both rows are hidden first and re-shown only for entries that exist. Without this, a
            // holder last bound to two answers would still show a second row for a question with
            // one.
            holder.mLlAnswer1.setVisibility(View.GONE);
            holder.mLlAnswer2.setVisibility(View.GONE);
            holder.mLlAnswerAll.setVisibility(View.VISIBLE);

            if (data.getAnswer_list().size() >= 1) {
                holder.mLlAnswer1.setVisibility(View.VISIBLE);
                // List elements must be AnswerInfoVo, or this read throws ClassCastException.
                holder.mTvAnswer1.setText(data.getAnswer_list().get(0).getContent());
            }

            // A list of 5 fills only entries 0 and 1; entries from index 2 on are not previewed.
            if (data.getAnswer_list().size() >= 2) {
                holder.mLlAnswer2.setVisibility(View.VISIBLE);
                holder.mTvAnswer2.setText(data.getAnswer_list().get(1).getContent());
            }

            // last_answer_time is in seconds. It is a long, so the multiply by 1000 runs in long.
            holder.mTvDate.setText(CommonUtils.formatTimeStamp(data.getLast_answer_time() * 1000, "MM月dd日"));

        } else {
            // Hiding the whole list container also hides answer texts and the date left from an
            // earlier bind, since they are not cleared here.
            holder.mLlAnswerList.setVisibility(View.GONE);
            holder.mFlNoAnswerList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_audit_qa_question;
    }

    public class ViewHolder extends AbsHolder {
        private LinearLayout mRootView;
        private TextView mTvGameQuestionTitle;
        private LinearLayout mLlAnswerList;
        private LinearLayout mLlAnswer1;
        private TextView mTvAnswer1;
        private LinearLayout mLlAnswer2;
        private TextView mTvAnswer2;
        private LinearLayout mLlAnswerAll;
        private TextView mTvAllAnswer;
        private TextView mTvDate;
        private FrameLayout mFlNoAnswerList;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootView = (LinearLayout) findViewById(R.id.rootView);
            mTvGameQuestionTitle = (TextView) findViewById(R.id.tv_game_question_title);
            mLlAnswerList = (LinearLayout) findViewById(R.id.ll_answer_list);
            mLlAnswer1 = (LinearLayout) findViewById(R.id.ll_answer_1);
            mTvAnswer1 = (TextView) findViewById(R.id.tv_answer_1);
            mLlAnswer2 = (LinearLayout) findViewById(R.id.ll_answer_2);
            mTvAnswer2 = (TextView) findViewById(R.id.tv_answer_2);
            mLlAnswerAll = (LinearLayout) findViewById(R.id.ll_answer_all);
            mTvAllAnswer = (TextView) findViewById(R.id.tv_all_answer);
            mTvDate = (TextView) findViewById(R.id.tv_date);
            mFlNoAnswerList = (FrameLayout) findViewById(R.id.fl_no_answer_list);
        }
    }
}
