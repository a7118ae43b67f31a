/*
 * Shows a game's question list with a header item and a floating ask button, and lets a logged-in
 * user post a new question. A refresh loads page 1, which carries the header data, whether asking
 * is allowed today, the played count and the first questions. Load-more appends further question
 * pages. The page field is shared by both paths, with -1 as the end marker. The ask button opens a
 * bottom dialog that is built once and reused. Its confirm button routes back through this
 * fragment's onClick, which validates the text before uploading. A successful upload triggers a
 * refresh. Tapping a question opens its detail screen.
 */
package com.quavizo.app.audit.view.qa;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.qa.AuditQAInfoVo;
import com.quavizo.app.audit.data.model.qa.AuditQuestionInfoVo;
import com.quavizo.app.audit.data.model.qa.AuditQuestionListVo;
import com.quavizo.app.audit.view.qa.holder.AuditQAInfoItemHolder;
import com.quavizo.app.audit.view.qa.holder.AuditQuestionItemHolder;
import com.quavizo.app.audit.vm.qa.QAViewModel;
import com.quavizo.app.base.BaseListFragment;
import com.quavizo.app.base.BaseRecyclerAdapter;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.data.model.nodata.EmptyDataVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quanonor.mjg.widget.CommonDialog;
import com.quavizo.app.core.view.user.welfare.holder.EmptyItemHolder;
import com.quavizo.app.utils.compat.ResCompat;

/**
 * @Description:问答页面
 */
public class AuditGameQAListFragment extends BaseListFragment<QAViewModel> implements View.OnClickListener {
    /**
     * Game id read from the arguments in initView and sent with every list and upload request.
     */
    private int gameid;
    /**
     * Next question page to request; -1 means the last page came back empty.
     */
    private int page = 1;
    private int pageCount = 12;

    private FrameLayout mFlContentLayout;
    private LinearLayout mContentLayout;

    /**
     * Id given to the ask button built in code, so onClick can tell it apart from the dialog's
     * confirm view.
     */
    private final int qAButtonId = 0x7777;

    private CommonDialog askQuestionDialog;

    /**
     * The dialog's views are looked up once, when the dialog is first built, and stay null until
     * then.
     */
    private TextView mTvTitle;
    private TextView mTvBtnConfirm;
    private EditText mEtAnswerCommit;

    /**
     * Stays false until a refresh succeeds, so tapping the ask button before the first load only
     * shows a warning.
     */
    private boolean isCanAskQuestion = false;
    /**
     * Played count from the last successful refresh, put into the dialog title.
     */
    private int game_played_count;

    public static AuditGameQAListFragment newInstance(int gameid) {
        AuditGameQAListFragment fragment = new AuditGameQAListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("gameid", gameid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isAddStatusBarLayout() {
        return true;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new BaseRecyclerAdapter.Builder()
                .bind(AuditQAInfoVo.DataBean.class, new AuditQAInfoItemHolder(_mActivity))
                .bind(AuditQuestionInfoVo.class, new AuditQuestionItemHolder(_mActivity))
                .bind(EmptyDataVo.class, new EmptyItemHolder(_mActivity))
                .build()
                .setTag(R.id.tag_fragment, this);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(_mActivity);
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public void initView(Bundle bundle) {
        if (getArguments() != null) {
            gameid = getArguments().getInt("gameid");
        }
        super.initView(bundle);
        initActionBackBarAndTitle(ResCompat.getString(R.string.qa_title));
        bindViews();
        setRefresh();

        // Only question rows open the detail screen; the header and empty-placeholder rows ignore
        // taps.
        setOnItemClickListener((view, position, data) -> {
            if (data != null && data instanceof AuditQuestionInfoVo) {
                startForResult(AuditGameQADetailFragment.newInstance(((AuditQuestionInfoVo) data).getQid()), 1110);
            }
        });
    }

    private void bindViews() {
        mFlContentLayout = (FrameLayout) findViewById(R.id.fl_content_layout);
        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);


        // The ask button is created in code and laid over the list at the bottom of the frame
        // layout, with a rounded background of radius 24 times density.
        Button btnQA = new Button(_mActivity);
        btnQA.setId(qAButtonId);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(24 * density);
        gradientDrawable.setColor(ContextCompat.getColor(_mActivity,R.color.audit_main_color));
        btnQA.setBackground(gradientDrawable);

        btnQA.setText(R.string.to_qa);
        btnQA.setTextColor(ContextCompat.getColor(_mActivity, R.color.white));
        btnQA.setTextSize(14f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.height = (int) (40 * density);
        params.gravity = Gravity.BOTTOM;
        // The side margins are 36, the top margin 22 and the bottom margin 16, each multiplied by
        // density; the height is 40 times density.
        params.setMargins((int) (36 * density), (int) (22 * density), (int) (36 * density), (int) (16 * density));
        mFlContentLayout.addView(btnQA, params);
        btnQA.setOnClickListener(this);

        // 78 is the top margin of 22 plus the height of 40 plus the bottom margin of 16, so the
        // list ends just above the button instead of being covered by it.
        int bottomMargin = (int) (78 * density);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        layoutParams.setMargins(0, 0, 0, bottomMargin);
        mContentLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == qAButtonId) {
            // Both branches check login first, so a logged-out user can neither open the dialog
            // nor submit from it.
            if (!checkAuditLogin()) {
                return;
            }

            if (!isCanAskQuestion) {
                ToastT.warning(_mActivity, ResCompat.getString(R.string.today_more));
                return;
            }

            showAskQuestionDialog();


        } else if (id == R.id.tv_btn_confirm) {

            if (!checkAuditLogin()) {
                return;
            }
            // Text is trimmed before the checks, so surrounding spaces don't count. For example, "
            // hi  " becomes "hi", which has 2 characters and is rejected as shorter than 5; only 5
            // to 500 characters are uploaded.
            String content = mEtAnswerCommit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastT.warning(_mActivity, ResCompat.getString(R.string.qingshuruneirong));
                return;
            }
            if (content.length() < 5) {
                ToastT.warning(_mActivity, ResCompat.getString(R.string.not_more));
                return;
            }
            if (content.length() > 500) {
                ToastT.warning(_mActivity, ResCompat.getString(R.string.shuzichaoguole2));
                return;
            }

            uploadUserQuestion(content);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        getQAInfoData();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // After the end marker of -1, load-more does nothing until a refresh resets the page.
        if (page < 0) return;
        getQAMoreData();
    }

    @Override
    protected void onStateRefresh() {
        super.onStateRefresh();
        getQAInfoData();
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    /**
     * 查询提问问答信息
     */
    private void getQAInfoData() {
        if (mViewModel == null) return;

        // A refresh always restarts at page 1 and clears any earlier end marker.
        page = 1;
        mViewModel.getQAInfoData(gameid, page, pageCount, new OnBaseCallback<AuditQAInfoVo>() {

            @Override
            public void onAfter() {
                super.onAfter();
                showSuccess();
                refreshAndLoadMoreComplete();
            }

            @Override
            public void onSuccess(AuditQAInfoVo data) {
                if (data != null) {
                    if (data.isStateOK()) {
                        if (data.getData() != null) {
                            // The ask permission and the played count are taken again on every
                            // successful refresh.
                            isCanAskQuestion = data.getData().getCan_question() == 1;
                            game_played_count = data.getData().getGame_play_count();
                            clearData();
                            // The header item always goes first, ahead of any questions or the
                            // empty placeholder.
                            addData(data.getData());
                            if (data.getData().getQuestion_list() != null && !data.getData().getQuestion_list().isEmpty()) {
                                addAllData(data.getData().getQuestion_list());
                            } else {
                                // With no questions, a placeholder row is shown and page becomes
                                // -1, so load-more stops right away.
                                addData(new EmptyDataVo(R.mipmap.ic_empty_record));
                                page = -1;
                                setListNoMore(true);
                            }
                            notifyData();
                        }
                    } else {
                        ToastT.error(_mActivity, data.getMsg());
                    }
                }
            }
        });

    }

    /**
     * 加载多条问答信息
     */
    private void getQAMoreData() {
        if (mViewModel == null) return;

        // The page advances before the request and is stepped back if the call fails.
        page += 1;

        mViewModel.getMoreQuestionList(gameid, page, pageCount, new OnBaseCallback<AuditQuestionListVo>() {

            @Override
            public void onAfter() {
                super.onAfter();
                refreshAndLoadMoreComplete();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // The step back happens only when page is above 1, so a page of 1 set by a
                // refresh, or a -1 end marker, is left as it is; for example, a failed request for
                // page 3 returns page to 2.
                if (page > 1) {
                    page -= 1;
                }
            }

            @Override
            public void onSuccess(AuditQuestionListVo data) {
                if (data != null) {
                    if (data.isStateOK()) {
                        if (data.getData() != null && !data.getData().isEmpty()) {
                            addAllData(data.getData());
                        } else {
                            // An empty page marks the end: page becomes -1 and the list is told
                            // there is no more, while notifyData still runs below.
                            page = -1;
                            setListNoMore(true);
                        }
                        notifyData();
                    } else {
                        if (page > 1) {
                            page -= 1;
                        }
                        ToastT.error(_mActivity, data.getMsg());
                    }
                }
            }
        });

    }

    /**
     * 我要提问
     */
    private void uploadUserQuestion(String content) {
        if (mViewModel == null) return;
        mViewModel.uploadUserQuestion(gameid, content, new OnBaseCallback() {

            @Override
            public void onSuccess(BaseVo data) {
                if (data != null) {
                    if (data.isStateOK()) {
                        if (mEtAnswerCommit != null) {
                            // The input is cleared after a successful upload, so reopening the
                            // dialog starts with an empty field.
                            mEtAnswerCommit.getText().clear();
                        }
                        // setRefresh reloads the list, which also refreshes the ask permission and
                        // the played count.
                        setRefresh();
                        ToastT.success(_mActivity, ResCompat.getString(R.string.has_send_qa));

                    } else {
                        ToastT.error(_mActivity, data.getMsg());
                    }
                }
            }
        });
    }

    private void showAskQuestionDialog() {
        // The dialog, its view lookups, its listeners and its initial setup are created only on
        // the first open and reused afterwards.
        if (askQuestionDialog == null) {
            askQuestionDialog = new CommonDialog(_mActivity,
                    LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_edit_ask_question, null),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
            );
            mTvTitle = askQuestionDialog.findViewById(com.garrario.asia.btgame.R.id.tv_title);
            mTvBtnConfirm = askQuestionDialog.findViewById(R.id.tv_btn_confirm);
            mEtAnswerCommit = askQuestionDialog.findViewById(R.id.et_answer_commit);

            // Dismissing the dialog clears the typed text and hides the keyboard, so an abandoned
            // question is not kept.
            askQuestionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mEtAnswerCommit.getText().clear();
                    hideSoftInput();
                }
            });

            // The confirm view reports to this fragment's onClick under R.id.tv_btn_confirm, where
            // validation and upload happen.
            mTvBtnConfirm.setOnClickListener(this);

            // Because showDialogInit runs only here, the title keeps the played count from the
            // first open, and the text watcher is registered just once.
            showDialogInit();
        }
         // The keyboard is requested for the input on every open, not only the first.
         showSoftInput(mEtAnswerCommit);
        askQuestionDialog.show();
    }

    private void showDialogInit() {
        String title_str = String.valueOf(game_played_count);
        // The formatted string takes the count as its argument and is parsed as HTML, so markup in
        // the resource is styled in the title.
        Spanned temp = Html.fromHtml(_mActivity.getResources().getString(R.string.string_ask_question,title_str));
        mTvTitle.setText(temp);

        mTvBtnConfirm.setText(R.string.qa_action);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(16 * density);
        gradientDrawable.setColor(ContextCompat.getColor(_mActivity, R.color.colorPrimary));
        mTvBtnConfirm.setBackground(gradientDrawable);

        mEtAnswerCommit.setHint(R.string.answer_hint);

        mEtAnswerCommit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = mEtAnswerCommit.getText().toString().trim();
                // Input longer than 499 characters after trimming is cut to its first 499. For
                // example, 520 characters become 499, with the cursor moved to the end. The
                // setText call runs this watcher again, but at 499 characters it no longer
                // truncates.
                if (temp.length() > 499) {
                    mEtAnswerCommit.setText(temp.substring(0, 499));
                    mEtAnswerCommit.setSelection(mEtAnswerCommit.getText().toString().length());
                    ToastT.warning(_mActivity, ResCompat.getString(R.string.toast_comment_out_of_length));
                }
            }
        });
    }
}
