/*
 * Shows one comment and its replies as a list, with a bottom bar for writing a reply. A refresh
 * loads the comment detail and resets the list to the comment followed by its first replies, or an
 * empty placeholder. The same load sets the title, the reply-count badge and the like icon.
 * Load-more then fetches further reply pages by cid using page and pageCount, and sets page to -1
 * once a short or empty page ends the list. Tapping the bar, or calling replyComment with a reply,
 * opens a bottom dialog; its release button posts the text with the current rid, and success
 * triggers a refresh.
 */
package com.quavizo.app.audit.view.comment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.comment.AuditCommentInfoVo;
import com.quavizo.app.audit.data.model.comment.AuditCommentVo;
import com.quavizo.app.audit.data.model.comment.AuditReplyInfoVo;
import com.quavizo.app.audit.data.model.comment.AuditReplyListVo;
import com.quavizo.app.audit.view.comment.holder.AuditCommentInfoItemHolder;
import com.quavizo.app.audit.view.comment.holder.AuditReplyItemHolder;
import com.quavizo.app.audit.vm.comment.CommentViewModel;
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
 * @Description 评论详情
 */
public class AuditCommentDetailFragment extends BaseListFragment<CommentViewModel> implements View.OnClickListener {
    
    private FrameLayout mFlWriteComment;
    private ImageView mIvActionCommentPrize;
    private FrameLayout mFlComment;
    private CommonDialog mEditDialog;
    private EditText mEtComment;
    private TextView mTvCommentRelease;
    /**
     * Read from the arguments and sent with every detail, reply-list and post request.
     */
    private String cid;//评论id
    /**
     * Empty when the post replies to the comment itself; replyComment sets it to the chosen
     * reply's rid before the dialog opens.
     */
    private String rid;//回复id
    private FrameLayout mFlContentLayout;
    private LinearLayout mContentLayout;
    private TextView mTvCommentCount;
    
    /**
     * The id travels in the arguments bundle under "cid", which is where initView reads it back.
     */
    public static AuditCommentDetailFragment newInstance(String cid) {
        AuditCommentDetailFragment fragment = new AuditCommentDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // Each item class maps to its holder: the comment, each reply, and the empty placeholder;
        // the fragment itself is attached under tag_fragment.
        return new BaseRecyclerAdapter.Builder<>()
                .bind(AuditCommentVo.class, new AuditCommentInfoItemHolder(_mActivity))
                .bind(AuditReplyInfoVo.class, new AuditReplyItemHolder(_mActivity))
                .bind(EmptyDataVo.class, new EmptyItemHolder(_mActivity))
                .build().setTag(R.id.tag_fragment, this);
    }
    
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(_mActivity);
    }
    
    @Override
    public void initView(Bundle savedInstanceState) {
        // cid must be read first, because it is also used as the title until the loaded game name
        // replaces it.
        if(getArguments() != null){
            cid = getArguments().getString("cid");
        }
        super.initView(savedInstanceState);
        bindView();
        initActionBackBarAndTitle(cid);
        setRefresh();
    }
    
    @Override
    public void onRefresh() {
        super.onRefresh();
        getNetWorkData();
    }
    
    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // page is -1 once a reply page came back short or empty, so no further request is made.
        if(page < 0){
            return;
        }
        getMoreReplyList();
    }
    
    @Override
    protected void onStateRefresh() {
        super.onStateRefresh();
        getNetWorkData();
    }
    
    private void bindView() {
        mFlContentLayout = (FrameLayout) findViewById(R.id.fl_content_layout);
        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
        mContentLayout.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color_f4f4f4));
        View view = LayoutInflater.from(_mActivity).inflate(R.layout.layout_comment_detail_write, null);
        
        mTvCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
        mIvActionCommentPrize = (ImageView) view.findViewById(R.id.iv_action_comment_prize);
        mFlWriteComment = (FrameLayout) view.findViewById(R.id.fl_write_comment);
        mFlComment = (FrameLayout) view.findViewById(R.id.fl_comment);
        
        // The reply-count badge gets a red background with 6dp corners; it stays hidden until a
        // count above zero arrives.
        GradientDrawable replyGD = new GradientDrawable();
        replyGD.setColor(ContextCompat.getColor(_mActivity, R.color.color_ff4f4f));
        replyGD.setCornerRadius(6f * density);
        mTvCommentCount.setBackground(replyGD);
        mTvCommentCount.setVisibility(View.GONE);
        // The write bar is 48dp tall, and the list gets the same bottom margin so the bar, pinned
        // to the bottom, never covers it; at density 3 that is 144px.
        int height = (int) (48 * density);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        param.setMargins(0, 0, 0, height);
        mContentLayout.setLayoutParams(param);
        
        FrameLayout.LayoutParams flParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        flParam.gravity = Gravity.BOTTOM;
        mFlContentLayout.addView(view, flParam);
        
        mFlWriteComment.setOnClickListener(this);
        mIvActionCommentPrize.setOnClickListener(this);
    }
    
    private void getNetWorkData(){
        if(mViewModel != null){
            // Reset to 1 because the detail response already carries the first replies, so the
            // next load-more asks for page 2.
            page = 1;
            mViewModel.getCommentDetail(cid, new OnBaseCallback<AuditCommentInfoVo>() {
                @Override
                public void onAfter() {
                    super.onAfter();
                    // Ends the refresh or load-more indicator once the request is over.
                    refreshAndLoadMoreComplete();
                }
                
                @Override
                public void onSuccess(AuditCommentInfoVo data) {
                    showSuccess();
                    if(data != null){
                        if(data.isStateOK()){
                            if(data.getData() != null){
                                initActionBackBarAndTitle(data.getData().getGamename());
                                if(data.getData().getReply_count() > 0){
                                    mTvCommentCount.setText(String.valueOf(data.getData().getReply_count()));
                                    mTvCommentCount.setVisibility(View.VISIBLE);
                                }else{
                                    mTvCommentCount.setVisibility(View.GONE);
                                }
                                
                                // me_like equal to 1 means already liked: the selected icon is
                                // shown and disabled so it cannot be tapped again.
                                if(data.getData().getMe_like() == 1){
                                    mIvActionCommentPrize.setImageResource(R.mipmap.ic_comment_praise_select);
                                    mIvActionCommentPrize.setEnabled(false);
                                }else{
                                    mIvActionCommentPrize.setImageResource(R.mipmap.ic_comment_praise);
                                    mIvActionCommentPrize.setEnabled(true);
                                }
                                
                                // The list is rebuilt in order: comment first, then replies; with
                                // a null reply_list a placeholder is added instead and loading
                                // more is switched off.
                                clearData();
                                addData(data.getData());
                                if(data.getData().getReply_list() != null){
                                    addAllData(data.getData().getReply_list());
                                }else{
                                    addDataWithNotifyData(new EmptyDataVo(R.mipmap.ic_empty_record));
                                    setListNoMore(true);
                                }
                                notifyData();
                            }
                        }else{
                            ToastT.error(_mActivity, data.getMsg());
                        }
                    }
                }
            });
        }
    }
    
    int page = 1;
    int pageCount = 10;
    
    @Override
    public int getPageCount() {
        return pageCount;
    }
    
    private void getMoreReplyList(){
        if(mViewModel != null){
            // Incremented before the request; a failed state response decrements it again so the
            // same page is requested next time.
            page ++;
            mViewModel.getCommentReplyList(cid, page, pageCount, new OnBaseCallback<AuditReplyListVo>() {
                @Override
                public void onAfter() {
                    super.onAfter();
                    refreshAndLoadMoreComplete();
                }
                
                @Override
                public void onSuccess(AuditReplyListVo data) {
                    if(data != null){
                        if(data.isStateOK()){
                            if(data.getData() != null){
                                addAllData(data.getData());
                                // Example with pageCount 10: a page of 7 replies sets page to -1,
                                // so the next onLoadMore returns early.
                                if(data.getData().size() < getPageCount()){
                                    page = -1;
                                }
                            }else{
                                page = -1;
                                setListNoMore(true);
                            }
                            notifyData();
                        }else{
                            page --;
                            ToastT.error(_mActivity, data.getMsg());
                        }
                    }
                }
            });
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_write_comment:
                if(checkAuditLogin()){
                    // Cleared so a new post goes to the comment, not to a reply chosen earlier.
                    rid = "";
                    showEditDialog(ResCompat.getString(R.string.ta_question));
                }
                break;
            case R.id.tv_comment_release:
                if (checkAuditLogin()) {
                    // Trimmed text is checked again at send time: empty text and anything over 150
                    // characters are refused with a warning.
                    String content = mEtComment.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        ToastT.warning(_mActivity, R.string.inpunt_content_hint);
                        return;
                    }
                    if (content.length() > 150) {
                        ToastT.warning(_mActivity, R.string.txt_over);
                        return;
                    }
                    ToastT.normal(_mActivity, ResCompat.getString(R.string.content_hint) + content);
                    setCommentReply(content);
                } else {
                    // When the login check fails, an open dialog is closed.
                    if (mEditDialog != null && mEditDialog.isShowing()) {
                        mEditDialog.dismiss();
                    }
                }
                break;
            case R.id.iv_action_comment_prize:
                break;
        }
    }
    
    private void setCommentReply(String content){
        if(mViewModel != null){
            mViewModel.setCommentReply(cid, rid, content, new OnBaseCallback() {
                @Override
                public void onSuccess(BaseVo data) {
                    if(data != null){
                        if (data.isStateOK()) {
                            ToastT.success(_mActivity, R.string.comment_success);
                            // On success the detail is reloaded, and dismissing the dialog clears
                            // its text through the dismiss listener.
                            setRefresh();
                            if (mEditDialog != null && mEditDialog.isShowing()) {
                                mEditDialog.dismiss();
                            }
                        } else {
                            ToastT.error(_mActivity, data.getMsg());
                        }
                    }
                }
            });
        }
    }
    
    public void replyComment(AuditReplyInfoVo item){
        if(checkAuditLogin()){
            if(item == null){
                return;
            }
            // The post will target this reply, and the hint names the reply author's nickname.
            rid = item.getRid();
            showEditDialog(ResCompat.getString(R.string.reback_start) + item.getCommunity_info().getUser_nickname());
        }
    }
    
    private void showEditDialog(String hintStr){
        // The dialog and its views are built once and reused; later calls only change the hint and
        // show it again.
        if (mEditDialog == null) {
            View view = LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_edit_comment, null);
            mEditDialog = new CommonDialog(_mActivity, view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            mEtComment = (EditText) view.findViewById(R.id.et_comment);
            mTvCommentRelease = (TextView) view.findViewById(R.id.tv_comment_release);
            
            mEtComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
                }
            
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                
                }
            
                @Override
                public void afterTextChanged(Editable s) {
                    // Example: trimmed text of 160 characters is replaced by its first 149, and
                    // the cursor moves to the end; setText fires this watcher again with 149
                    // characters, which no longer exceeds the limit.
                    String avatar = mEtComment.getText().toString().trim();
                    if (avatar.length() > 149) {
                        mEtComment.setText(avatar.substring(0, 149));
                        mEtComment.setSelection(mEtComment.getText().toString().length());
                        ToastT.warning(_mActivity, R.string.txt_over);
                    }
                    // While the trimmed text is empty, the release button is disabled and greyed;
                    // otherwise it is enabled and blue.
                    if (avatar.length() == 0) {
                        mTvCommentRelease.setEnabled(false);
                        mTvCommentRelease.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_b7b7b7));
                    } else {
                        mTvCommentRelease.setEnabled(true);
                        mTvCommentRelease.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_007aff));
                    }
                }
            });
            mTvCommentRelease.setOnClickListener(this);
    
            // Dismissal clears the text, which through the watcher disables the release button,
            // and hides the keyboard.
            mEditDialog.setOnDismissListener(dialog -> {
                mEtComment.getText().clear();
                hideSoftInput();
            });
            
            GradientDrawable editGd = new GradientDrawable();
            editGd.setColor(ContextCompat.getColor(_mActivity, R.color.color_f4f5f6));
            // Input background: 18dp corners and a 1dp light border, both scaled by screen
            // density.
            editGd.setCornerRadius(18f * density);
            editGd.setStroke((int) (1f * density), ContextCompat.getColor(_mActivity, R.color.color_efefef));
            mEtComment.setBackground(editGd);
        }
        mEtComment.setHint(hintStr);
        showSoftInput(mEtComment);
        mEditDialog.show();
    }
    
    @Override
    protected boolean isAddStatusBarLayout() {
        return true;
    }
    
    @Override
    public Object getStateEventKey() {
        return null;
    }
}
