/*
 * Shows the review result for one comment. newInstance puts comment_id and verify_status into the
 * arguments, and bindView reads them back, binds the views and asks the server for the review
 * details. A successful reply goes through setViewData, which fills the texts and stores the bean
 * and the server status that the action button depends on. For status 1 the button opens the game
 * detail page. For -1 it either shows a toast or opens WriteCommentsFragment with request code 17,
 * and a RESULT_OK for that request closes this page.
 */
package com.quanonor.mjg.ui.fragment.comment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.quanonor.mjg.R;
import com.quanonor.mjg.base.BaseFragment;
import com.quanonor.mjg.bean.BaseBean;
import com.quanonor.mjg.bean.user.UserInfo;
import com.quanonor.mjg.enums.UIPages;
import com.quanonor.mjg.http.GsonUtils;
import com.quanonor.mjg.http.HttpApiHelper;
import com.quanonor.mjg.model.UserInfoModel;
import com.quanonor.mjg.utils.BTUtils;
import com.quanonor.mjg.utils.ToastUtils;
import com.tencent.mmkv.MMKV;

/**
 * ================================================
 * 评论审核结果页
 * <p>
 * ================================================
 */
public class CommentReviewResultFragment extends BaseFragment {

    private TextView mTvGameName;//游戏名称
    private TextView mTvCommentTime;//评论时间
    private TextView mTvReviewResult;//是否审核通过
    private TextView mTvReviewReason;//审核失败原因说明
    private TextView mTvAction;//操作按钮，去游戏详情或去修改评论内容
    private TextView mTvTxtTag;

    /**
     * Filled from the arguments in bindView and sent unchanged with the request.
     */
    private int comment_id;
    private int verify_status;
    /**
     * The ids travel in the arguments Bundle, so they are available again when the fragment is
     * recreated.
     */
    public static CommentReviewResultFragment newInstance(int commentId,int verifyStatus) {
        CommentReviewResultFragment fragment = new CommentReviewResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("comment_id", commentId);
        bundle.putInt("verify_status", verifyStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getMLayoutResId() {
        return R.layout.fragment_comment_review_result;
    }

    /**
     * The layout comes only from getMLayoutResId, so any value passed here is ignored.
     */
    @Override
    public void setMLayoutResId(int mLayoutResId) {

    }

    @Override
    public void doInitOnCreate() {
        bindView();
    }

    /**
     * Order matters: the arguments are read before the request that sends them, and the views are
     * bound before a reply can reach setViewData.
     */
    public void bindView() {
        comment_id = getArguments().getInt("comment_id");
        verify_status = getArguments().getInt("verify_status");
        initTitleBar(R.string.xitongxiaoxi);
        initViews();
        getCommentVerify();
    }

    private void initViews(){
        mTvGameName=(TextView) mRootView.findViewById(com.garrario.asia.btgame.R.id.tv_game_name);
        mTvCommentTime=(TextView) mRootView.findViewById(R.id.tv_comment_time);
        mTvReviewResult=(TextView) mRootView.findViewById(R.id.tv_review_result);
        mTvReviewReason=(TextView) mRootView.findViewById(R.id.tv_review_reason);
        mTvAction=(TextView) mRootView.findViewById(R.id.tv_action);
        mTvTxtTag=(TextView) mRootView.findViewById(R.id.tv_txt_tag);

        // Until a reply has been shown, commentVerifyBean is null and taps do nothing; a status
        // other than 1 or -1 also does nothing.
        mTvAction.setOnClickListener(v -> {
            if(commentVerifyBean==null){
                return;
            }
            if(newVerify_status==1){//游戏详情
                // The game id and type are written to MMKV under "game_detail_id" and
                // "game_detail_type" before the detail page is opened.
                MMKV.defaultMMKV().encode("game_detail_id",commentVerifyBean.getGameid());
                MMKV.defaultMMKV().encode("game_detail_type",commentVerifyBean.getGame_type());
                turn(UIPages.GAME_DETAIL_F);
            }else if(newVerify_status==-1){//审核不通过
                if(commentVerifyBean.getIs_modify()==0){//0：当前条评论已无法再修改
                    ToastUtils.showShort(R.string.dianpingxiugaicishuguoduo);
                }else if(commentVerifyBean.getIs_modify()==1){
                    //1：可进入评论编辑
                    startForResult(WriteCommentsFragment.newInstance(
                            commentVerifyBean.getGameid(),
                            commentVerifyBean.getGamename(),
                            commentVerifyBean.getCid()),17);
                }else if(commentVerifyBean.getIs_modify()==2){
                    // 2：您有一条待审核修改请勿重复提交
                    ToastUtils.showShort(R.string.yitijiaoxiugaibukeshongfutijiaoo);
                }
            }
        });
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 17 is the request code used when opening WriteCommentsFragment.
        if(requestCode==17&&resultCode==Activity.RESULT_OK){
            // Any other request code or result leaves this page open.
            pop();
        }
    }

    /**
     * Null until setViewData receives a non-null bean from a successful reply.
     */
    CommentVerifyBean commentVerifyBean;
    /**
     * The status returned by the server, which can differ from the verify_status argument; the
     * click handler uses this value.
     */
    private int newVerify_status;
    private void setViewData(CommentVerifyBean commentVerifyBean){

        if(commentVerifyBean==null){
            return;
        }
        this.commentVerifyBean=commentVerifyBean;
        mTvGameName.setText(commentVerifyBean.getGamename());
        try {
            // release_time is seconds as text and is multiplied by 1000 for milliseconds; for
            // example "120" becomes 120000. Non-numeric or null text throws, the exception is
            // caught, and the time view keeps its layout text.
            long longTime=Long.parseLong(commentVerifyBean.getRelease_time())*1000;

            mTvCommentTime.setText(BTUtils.INSTANCE.formatTimeStamp(longTime,"yyyy-MM-dd HH:mm"));
        } catch (Exception e) {
            e.printStackTrace();
        }
//        -1：不通过，1：通过
        newVerify_status=commentVerifyBean.getVerify_status();
        // For any status other than 1 or -1, the tag, result and button texts stay as they are,
        // but the reason is still set.
        if(newVerify_status==1){
            mTvTxtTag.setText(getString(R.string.jianglishuoming));
            mTvReviewResult.setText(getString(R.string.tongguo));
            mTvAction.setText(getString(R.string.chakanyouxi));
        }else if(commentVerifyBean.getVerify_status()==-1){
            mTvTxtTag.setText(getString(R.string.jutiyuanyin));
            mTvReviewResult.setText(getString(R.string.weitongguo));
            mTvAction.setText(getString(R.string.mashangxiugai));
        }
        mTvReviewReason.setText(commentVerifyBean.getReason());
    }

    /**
     * 获取审核评论信息
     */
    private void getCommentVerify(){
        // With no user info no request is made, so the views stay unfilled and the button does
        // nothing.
        UserInfo userInfo = UserInfoModel.INSTANCE.getUserInfo();
        if(userInfo!=null){
            HttpApiHelper.INSTANCE.getCommentVerify(userInfo.getUsername(),
                    userInfo.getToken(),
                    comment_id,
                    verify_status,
                    new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // The page may have been left before the answer came.
                            if (!isAdded()) {
                                return;
                            }
                            String s = response.body();
                            // A null body is ignored without any message.
                            if (s != null) {
                                // The reply is parsed as BaseBean wrapping a CommentVerifyBean; a
                                // failed status shows the server's message as a toast.
                                BaseBean bean = (BaseBean) GsonUtils.INSTANCE.parseJson(s,
                                        new TypeToken<BaseBean<CommentVerifyBean>>() {
                                        }.getType(), true);
                                if (bean.isOk()) {
                                    setViewData((CommentVerifyBean) bean.getData());
                                } else {
                                    ToastUtils.showShort(bean.getMsg());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Filled by Gson from the reply's data; field names match the JSON keys, and is_modify decides
     * what a failed review's button does.
     */
    class CommentVerifyBean{
        private String cid;
        private String gameid;
        private String gamename;
        private String release_time;
        private int verify_status;
        private String reason;
        private int is_modify;// 1：可进入评论编辑  0：当前条评论已无法再修改  2：您有一条待审核修改请勿重复提交
        private String game_type;

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getGameid() {
            return gameid;
        }

        public void setGameid(String gameid) {
            this.gameid = gameid;
        }

        public String getGamename() {
            return gamename;
        }

        public void setGamename(String gamename) {
            this.gamename = gamename;
        }

        public String getRelease_time() {
            return release_time;
        }

        public void setRelease_time(String release_time) {
            this.release_time = release_time;
        }

        public int getVerify_status() {
            return verify_status;
        }

        public void setVerify_status(int verify_status) {
            this.verify_status = verify_status;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public int getIs_modify() {
            return is_modify;
        }

        public void setIs_modify(int is_modify) {
            this.is_modify = is_modify;
        }

        public String getGame_type() {
            return game_type;
        }

        public void setGame_type(String game_type) {
            this.game_type = game_type;
        }
    }
}
