/*
 * Shows one comment in full: the author, time, text, pictures and like and reply counts sit in a
 * header above a paged list of replies, and the user can like the comment, like a reply, or post a
 * reply. bindView reads the cid argument and then builds the views, the list and the first
 * request, in that order, because the header view must exist before the list adds it.
 * getCommentDetail fills the header through setCommentInfo and replaces the reply list, while
 * load-more calls getCommentReplyList to append later pages. The fields page, rid and hasLiked are
 * shared between the click handlers, the request callbacks and pop, which returns a like change to
 * the calling activity.
 */
package com.quanonor.mjg.ui.fragment.comment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.quanonor.mjg.R;
import com.quanonor.mjg.base.BaseFragment;
import com.quanonor.mjg.bean.BaseBean;
import com.quanonor.mjg.bean.comment.CommentListBean;
import com.quanonor.mjg.bean.comment.PicBean;
import com.quanonor.mjg.bean.comment.ReplyBean;
import com.quanonor.mjg.bean.user.UserInfo;
import com.quanonor.mjg.http.CheckLoginJson;
import com.quanonor.mjg.http.GsonUtils;
import com.quanonor.mjg.http.HttpApiHelper;
import com.quanonor.mjg.imageselector.PreviewActivity;
import com.quanonor.mjg.imageselector.entry.Image;
import com.quanonor.mjg.model.UserInfoModel;
import com.quanonor.mjg.ui.holder.comment.EmptyCommentReplyHolder;
import com.quanonor.mjg.utils.BTUtils;
import com.quanonor.mjg.utils.GlideLoadHelper;
import com.quanonor.mjg.utils.ToastUtils;
import com.quanonor.mjg.widget.CommonDialog;
import com.quanonor.mjg.widget.imageview.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is built through newInstance, which stores the comment id in its arguments;
 * bindView reads it back, so creating it any other way leaves cid unset.
 */
public class CommentDetailFragment extends BaseFragment implements View.OnClickListener {

    private XRecyclerView mRecyclerViewComment;
    private FrameLayout mFlCommentList;
    private FrameLayout mFlWriteComment;          //底部写评论
    private FrameLayout mFlComment;               //回复悬浮按钮
    private TextView mTvCommentCount;             //回复悬浮按钮数字
    private TextView mTvCommentSend;
    /**
     * Inflated in initHeaderView and attached as a list header in initList, so initViews must run
     * before initList.
     */
    private View headerView;                      //评论详情和评论列表Header1

    InnerCommentReplyAdapter mCommentReplyAdapter;
    /**
     * Toggle for the floating reply button: false means the next tap jumps down to the replies,
     * true means it scrolls back to the top.
     */
    private boolean isScroll = false;
    /**
     * Set to true only when setCommentLike gets like_shift 1 back; pop reads it to decide whether
     * to report a like change to the calling activity.
     */
    private boolean hasLiked = false;             //是否点过赞

    /**
     * Screen density from the app context, used to turn dp values into pixels for the scroll
     * offset and the dialog's input background.
     */
    private float density;

    private CommonDialog mEditDialog;
    private TextView mTvCommentRelease;   //写评论发表
    private ImageView mIvActionCommentPrize;
    private EditText mEtComment;

    /**
     * Reply page number: initData resets it to 1, and each load-more adds one before the request.
     * It is set to -1 once the server returns no data for a page, and onLoadMore then stops
     * asking.
     */
    int page = 1;
    /**
     * Number of replies asked for per page request.
     */
    int pageCount = 10;
    private String cid;
    /**
     * Id of the reply being answered, sent with setCommentReply. An empty string means the reply
     * goes to the comment itself; replyComment sets it, and the write-comment and reply-count taps
     * clear it.
     */
    private String rid;

    //评论详情Header1
    private CircleImageView mCivPortrait;          //用户头像
    private TextView mTvUserNickname;             //用户昵称
    private TextView mTvCommentTime;              //发表时间
    private TextView mTvCommentContent;           //评论内容
    private GridView mGvPics;                     //图片
    private CircleImageView mCivOtherPeopleLike1;   //点赞用户头像1
    private CircleImageView mCivOtherPeopleLike2;   //点赞用户头像2
    private CircleImageView mCivOtherPeopleLike3;   //点赞用户头像3
    private TextView mTvCommentLike;              //点赞
    private TextView mTvComments;                 //评论数
    private TextView mTvLikeNum;
    /**
     * Last comment detail loaded by setCommentInfo; it stays null until the first successful
     * detail request, which pop checks for.
     */
    CommentListBean commentListBean;


    /**
     * Puts the comment id into the arguments bundle so bindView can read it under the key "cid".
     */
    public static CommentDetailFragment newInstance(String cid) {

        CommentDetailFragment fragment = new CommentDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getMLayoutResId() {
        return R.layout.fragment_comment_detail;
    }

    @Override
    public void setMLayoutResId(int mLayoutResId) {

    }

    /**
     * Reads the comment id, then sets up views, list and the first load in this order, since
     * initList needs the header view created by initViews.
     */
    public void bindView(Bundle savedInstanceState) {

        cid = getArguments().getString("cid");

        initTitleBar("");
        initViews();
        initList();
        initData();
    }

    /**
     * Fetches the detail again when the user changes, so the header and first replies are reloaded
     * for the new user.
     */
    @Override
    public void onUserUpdate(UserInfo info) {
        super.onUserUpdate(info);
        initData();
    }

    private void initViews() {

        mFlCommentList = mRootView.findViewById(R.id.fl_comment_list);

        mRecyclerViewComment = mRootView.findViewById(R.id.recyclerView_comment);
        mTvCommentSend = mRootView.findViewById(R.id.tv_comment_send);
        mFlWriteComment = mRootView.findViewById(R.id.fl_write_comment);
        mFlComment = mRootView.findViewById(R.id.fl_comment);
        mTvCommentCount = mRootView.findViewById(R.id.tv_comment_count);
        mIvActionCommentPrize = mRootView.findViewById(R.id.iv_action_comment_prize);


        // Kept in the field for later scroll and dialog sizing; the local variable further down
        // shadows it only inside this method.
        density = BTUtils.INSTANCE.getScreenDensity(Utils.getApp());

        initHeaderView();
        mTvCommentSend.setOnClickListener(this);
        mFlWriteComment.setOnClickListener(this);
        mIvActionCommentPrize.setOnClickListener(this);

        //回复悬浮按钮
        mFlComment.setOnClickListener(this);


        // Rounded 6dp badge behind the reply count, hidden until setCommentInfo finds at least one
        // reply.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(_mActivity, R.color.c4f));
        float density = BTUtils.INSTANCE.getScreenDensity(_mActivity);
        drawable.setCornerRadius(density * 6);
        mTvCommentCount.setBackground(drawable);
        mTvCommentCount.setVisibility(View.GONE);

        // Pill background for the write-comment bar: 18dp corners and a 1dp border, for example a
        // 54px radius and a 3px stroke at density 3.
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setColor(ContextCompat.getColor(_mActivity, R.color.cf4f5f6));
        drawable2.setCornerRadius(18 * density);

        drawable2.setStroke((int) (1 * density), ContextCompat.getColor(_mActivity, R.color.cef));
        mFlWriteComment.setBackground(drawable2);

    }

    //初始化Fragment头部（评论详情）
    private void initHeaderView() {
        // Inflated with no parent, so the XML root's layout params are not applied; they are set
        // by hand at the end of this method.
        headerView = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_comment_detail_top, null);
        mCivPortrait = headerView.findViewById(R.id.civ_portrait);
        mTvUserNickname = headerView.findViewById(com.garrario.asia.btgame.R.id.tv_user_nickname);
        mTvCommentTime = headerView.findViewById(R.id.tv_comment_time);
        mTvCommentContent = headerView.findViewById(R.id.tv_comment_content);
        mGvPics = headerView.findViewById(R.id.gv_pics);
        mCivOtherPeopleLike1 = headerView.findViewById(R.id.civ_other_people_like_1);
        mCivOtherPeopleLike2 = headerView.findViewById(R.id.civ_other_people_like_2);
        mCivOtherPeopleLike3 = headerView.findViewById(R.id.civ_other_people_like_3);

        mTvCommentLike = headerView.findViewById(R.id.tv_comment_like);
        mTvComments = headerView.findViewById(R.id.tv_comments);
        mTvLikeNum = headerView.findViewById(R.id.tv_like_num);

        //评论
        mTvComments.setOnClickListener(this);


        // Full width and wrap-content height keep the header as wide as the list and as tall as
        // its own content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
    }

    private void initList() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        mRecyclerViewComment.setLayoutManager(linearLayoutManager);

        // The adapter keeps this same list object, so its clear, addAll and add change it in
        // place.
        List<ReplyBean> replyBeanList = new ArrayList<>();

        mCommentReplyAdapter = new InnerCommentReplyAdapter(_mActivity, replyBeanList);
        // The header is added before the adapter is set, so header rows sit ahead of the reply
        // rows when the list is shown.
        mRecyclerViewComment.addHeaderView(headerView);
        mRecyclerViewComment.setAdapter(mCommentReplyAdapter);
        mRecyclerViewComment.setRefreshProgressStyle(3);
        mRecyclerViewComment.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        // Pull-to-refresh restarts from page 1 through initData; load-more asks for the next reply
        // page unless the end has been reached.
        mRecyclerViewComment.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {

                // page is -1 after an empty page, so no further requests are made until a refresh
                // resets it to 1.
                if (page < 0) {
                    return;
                }
                // For example, after a refresh page is 1, so the first load-more asks for page 2
                // with 10 items.
                page++;
                getCommentReplyList();

            }
        });
    }

    /**
     * Resets paging and loads only the detail; its reply_list replaces the whole reply list, and
     * load-more continues from page 2.
     */
    private void initData() {
        page = 1;
        getCommentDetail();
    }

    //评论回复
    class InnerCommentReplyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CircleImageView mCivPortrait;          //用户头像
        private TextView mTvUserNickname1;             //用户昵称
        private TextView mTvCommentTime;              //评论时间
        private TextView mTvCommentReply;                 //评论回复
        private TextView mTvReplyPraise;               //点赞
        private ReplyBean replyBean;

        public InnerCommentReplyHolder(View itemView) {

            super(itemView);
            mCivPortrait = itemView.findViewById(R.id.civ_portrait);
            mTvUserNickname1 = itemView.findViewById(R.id.tv_user_nickname_1);
            mTvCommentTime = itemView.findViewById(R.id.tv_comment_time);
            mTvReplyPraise = itemView.findViewById(R.id.tv_reply_praise);
            mTvCommentReply = itemView.findViewById(R.id.tv_comment_reply);

            mCivPortrait.setOnClickListener(this);
            mTvUserNickname1.setOnClickListener(this);
            //点赞
            mTvReplyPraise.setOnClickListener(this);

        }

        /**
         * Fills the row from one reply: avatar, nickname, time, and a text built from an optional
         * reply-target prefix plus the content. It sets the like button state from meLike.
         */
        public void setData(ReplyBean replyBean) {

            this.replyBean = replyBean;

            //获取用户头像
            GlideLoadHelper.INSTANCE.loadImage(replyBean.getUserIcon(), mCivPortrait, R.mipmap.ic_head_image_unlogin);
            //获取用户昵称
            mTvUserNickname1.setText(replyBean.getNickname());
            //获取发表时间
            try {
                // replyTime holds seconds as a string, so it is multiplied by 1000 to get
                // milliseconds; for example "90" gives 90000. A non-numeric value throws here, the
                // error is printed, and the time view is not updated.
                long timeMillis = Long.parseLong(replyBean.getReplyTime()) * 1000;
                mTvCommentTime.setText(BTUtils.INSTANCE.formatTimeStamp(timeMillis, "MM-dd HH:mm"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When the reply answers someone, a prefix is built from a string resource, the target
            // nickname and a colon; otherwise the prefix is empty and the content stands alone.
            String tonickname = replyBean.getTonickname();

            boolean hasTarget = false;
            if (!TextUtils.isEmpty(tonickname)) {
                hasTarget = true;
                tonickname = getString(R.string.huifuaite) + tonickname + ":";
            } else {
                tonickname = "";
            }

            String content = replyBean.getContent();
            SpannableString spannableString = new SpannableString(tonickname + content);

            int resId = ContextCompat.getColor(_mActivity, R.color.c336ba7);

            if (hasTarget) {

                int end = tonickname.length();

                // The span runs from character 2 to the end of the prefix, so the first two
                // characters stay plain. Tapping the rest opens the target user's page.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        //去掉下划线
                        ds.setUnderlineText(false);
                        // resId holds a color int from ContextCompat.getColor, not a resource id,
                        // so it can be passed to setColor directly.
                        ds.setColor(resId);
                    }

                    @Override
                    public void onClick(View view) {
                        start(UserCommentFragment.newInstance(replyBean.getTouid()));
                    }
                }, 2, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            }

            // Covers everything after the prefix, or the whole text when there is no prefix (start
            // is 0). Tapping it opens the input dialog aimed at this reply.
            int start = tonickname.length();
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    //去掉下划线
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    replyComment(replyBean);
                }
            }, start, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod is needed for taps on the ClickableSpans to reach their onClick.
            mTvCommentReply.setMovementMethod(LinkMovementMethod.getInstance());
            mTvCommentReply.setText(spannableString);

            // likeCount is kept as a string, so it is shown as text; refreshCommentList rewrites
            // it as a string as well.
            mTvReplyPraise.setText(replyBean.getLikeCount());

            // A reply the user already liked (meLike 1) shows the selected icon and color, and its
            // button is disabled so it cannot be liked again from this row.
            if (replyBean.getMeLike() == 1) {
                mTvReplyPraise.setTextColor(ContextCompat.getColor(_mActivity, R.color.cff7f00));
                mTvReplyPraise.setCompoundDrawablesWithIntrinsicBounds(_mActivity.getResources().getDrawable(R.mipmap.ic_new_game_comment_like_select), null, null, null);
                mTvReplyPraise.setEnabled(false);
            } else {
                mTvReplyPraise.setTextColor(ContextCompat.getColor(_mActivity, R.color.c9));
                mTvReplyPraise.setCompoundDrawablesWithIntrinsicBounds(_mActivity.getResources().getDrawable(R.mipmap.ic_new_game_comment_like), null, null, null);
                mTvReplyPraise.setEnabled(true);
            }

        }


        /**
         * Avatar and nickname open the reply author's page; the praise button sends a like for
         * this reply's rid.
         */
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.civ_portrait:
                case R.id.tv_user_nickname_1:

                    start(UserCommentFragment.newInstance(replyBean.getUid()));

                    break;

                case R.id.tv_reply_praise:

                    setReplyLike(replyBean.getRid());

                    break;

            }
        }
    }


    /**
     * Backs the reply list with two row kinds: 0 is a single empty-state placeholder and 1 is a
     * normal reply. They are told apart by the placeholder's cid "-1".
     */
    class InnerCommentReplyAdapter extends RecyclerView.Adapter {

        private List<ReplyBean> replyBeanList;

        private Context mContext;

        public InnerCommentReplyAdapter(Context context, List<ReplyBean> replyBeanList) {
            this.replyBeanList = replyBeanList;
            this.mContext = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            // The argument here is the view type from getItemViewType, not a position.
            if (i == 0) {

                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_no_data, null);
                return new EmptyCommentReplyHolder(view);

            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_game_comment_reply, null);
                return new InnerCommentReplyHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

            // Checks the type again to pick the holder class to cast to, matching what
            // onCreateViewHolder built.
            if (getItemViewType(i) == 0) {

                ((EmptyCommentReplyHolder) viewHolder).setNoData(R.mipmap.ic_no_comment_reply);

            } else {
                ((InnerCommentReplyHolder) viewHolder).setData(replyBeanList.get(i));
            }
        }

        @Override
        public int getItemCount() {
            return replyBeanList == null ? 0 : replyBeanList.size();
        }

        @Override
        public int getItemViewType(int position) {

            // Only setCommentInfo adds a bean with cid "-1", when the detail has no reply_list.
            if ("-1".equals(replyBeanList.get(position).getCid())) {
                return 0;
            }

            return 1;

        }

        /**
         * Does not notify the list itself; setCommentInfo calls notifyDataSetChanged after
         * refilling.
         */
        public void clear() {
            replyBeanList.clear();
        }

        /**
         * Announces only the new tail; for example, 10 existing plus 10 new inserts a range
         * starting at 10 with count 10.
         */
        public void addAll(List<ReplyBean> list) {

            replyBeanList.addAll(list);

            notifyItemRangeInserted(replyBeanList.size() - list.size(), list.size());

        }

        /**
         * Announces the single new row at the last index.
         */
        public void add(ReplyBean replyBean) {
            replyBeanList.add(replyBean);
            notifyItemInserted(replyBeanList.size() - 1);
        }

        public List<ReplyBean> getData() {
            return replyBeanList;
        }
    }


    /**
     * Grid adapter for the comment's thumbnails, reusing cell views through a ViewHolder stored as
     * the view's tag.
     */
    class GridPicAdapter extends BaseAdapter {

        private List<PicBean> picBeanList;

        public GridPicAdapter(List<PicBean> picBeanList) {
            this.picBeanList = picBeanList;
        }

        @Override
        public int getCount() {
            return picBeanList == null ? 0 : picBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            // A new cell is inflated and tagged only when there is no recycled view; otherwise the
            // tag holds the image view to reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(_mActivity).inflate(R.layout.item_layout_comment_detail_pic, null);
                viewHolder.mIvCommentPic = convertView.findViewById(R.id.iv_comment_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PicBean picBean = picBeanList.get(position);

            // Loads the thumbnail path, showing the placeholder until it arrives; the full preview
            // uses high_pic_path instead.
            GlideLoadHelper.INSTANCE.loadImage(picBean.getPic_path(), viewHolder.mIvCommentPic, R.mipmap.ic_placeholder);

            return convertView;
        }

    }


    /**
     * Handles the fragment-level taps: the floating button, write bar, like icon, reply count,
     * send buttons and liker avatars.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            //悬浮按钮
            case R.id.fl_comment:

                if (!isScroll) {

                    // The list is refreshed before it scrolls, in both directions of the toggle.
                    mCommentReplyAdapter.notifyDataSetChanged();

                    //滑到评论回复的第一条数据
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerViewComment.getLayoutManager();
                    // Position 2 is used as the first reply row, past the header rows placed ahead
                    // of the replies. The offset leaves 44dp above it, for example 88px at density
                    // 2.
                    layoutManager.scrollToPositionWithOffset(2, (int) (44 * density));

                } else {

                    mCommentReplyAdapter.notifyDataSetChanged();

                    mRecyclerViewComment.smoothScrollToPosition(0);

                }

                // Flips on every tap, whatever the list's actual scroll position is.
                isScroll = !isScroll;

                break;

            //写评论
            case R.id.fl_write_comment:

                if (checkLogin()) {

                    // An empty rid makes the next post a reply to the comment itself rather than
                    // to a reply.
                    rid = "";

                    showEditDialog(getString(R.string.xiangtaqingjiao2));

                }

                break;

            //佳评点赞
            case R.id.iv_action_comment_prize:
            // Both the bottom icon and the header like text send the same comment-like request.
            case R.id.tv_comment_like:

                if (checkLogin()) {
                    setCommentLike();
                }

                break;

            //回复
            case R.id.tv_comments:

                if (checkLogin()) {
                    rid = "";
                    if (mEtComment != null) {
                        mEtComment.setHint(getString(R.string.xiangtaqingjiao2));
                    }
                }

                break;

            //发表
            case R.id.tv_comment_release:
            // Both the dialog's release button and the send view come here. The trimmed text must
            // be non-empty and at most 150 characters; for example, 151 characters shows a toast
            // and sends nothing.
            case R.id.tv_comment_send:

                if (checkLogin()) {

                    String comment = mEtComment == null ? "" : mEtComment.getText().toString().trim();
                    if (TextUtils.isEmpty(comment)) {
                        ToastUtils.showShort(R.string.qingshuruneirong2);
                        return;
                    }

                    if (comment.length() > 150) {
                        ToastUtils.showShort(R.string.shuzichaoguole2);
                        return;
                    }

                    setCommentReply(comment);

                } else {

                    // When checkLogin returns false, an open input dialog is closed.
                    if (mEditDialog != null && mEditDialog.isShowing()) {
                        mEditDialog.dismiss();
                    }

                }

                break;

            //头像列表
            case R.id.fl_other_people_like:

                if (commentListBean.getLikeUserIconList() == null) {
                    return;
                }

                // Turns each liker avatar URL into a preview image and opens the preview at the
                // first one.
                ArrayList<Image> images = new ArrayList<>();
                for (String likeUserIcon : commentListBean.getLikeUserIconList()) {
                    Image image = new Image();
                    image.setType(1);
                    image.setPath(likeUserIcon);
                    images.add(image);
                }

                PreviewActivity.openActivity(_mActivity, images, true, 0, true);

                break;

        }

    }

    /**
     * When the comment was liked here, the result carries cid and like_shift: +1 if the reloaded
     * detail shows meLike 1, otherwise -1. Nothing is set when no like happened or no detail
     * loaded.
     */
    @Override
    public void pop() {

        if (commentListBean != null) {

            if (hasLiked) {
                Intent intent = new Intent();
                intent.putExtra("cid", cid);
                int like_shift = commentListBean.getMeLike() == 1 ? 1 : -1;
                intent.putExtra("like_shift", like_shift);
                _mActivity.setResult(Activity.RESULT_OK, intent);
            }

        }

        super.pop();

    }

    /**
     * Fills the header from the loaded detail and replaces the reply list with its reply_list, or
     * with one placeholder row when that list is null. A null detail changes nothing.
     */
    private void setCommentInfo(final CommentListBean commentListBean) {

        if (commentListBean == null) {
            return;
        }

        this.commentListBean = commentListBean;

        // The title bar shows the comment's game name, replacing the empty title set in bindView.
        initTitleBar(commentListBean.getGamename());

        //获取用户头像
        GlideLoadHelper.INSTANCE.loadImage(commentListBean.getUserIcon(), mCivPortrait, R.mipmap.ic_head_image);

        //获取用户昵称
        mTvUserNickname.setText(commentListBean.getUserNickname());

        //头像及昵称点击事件
        mCivPortrait.setOnClickListener(v -> start(UserCommentFragment.newInstance(commentListBean.getUid())));
        // The click lambdas use this call's bean, so they are set again on every reload.
        mTvUserNickname.setOnClickListener(v -> start(UserCommentFragment.newInstance(commentListBean.getUid())));

        //获取发表时间
        try {
            // releaseTime is in seconds like replyTime, but the header shows the full year while
            // reply rows show only month and day.
            long timeMillis = Long.parseLong(commentListBean.getReleaseTime()) * 1000;
            mTvCommentTime.setText(BTUtils.INSTANCE.formatTimeStamp(timeMillis, "yyyy-MM-dd HH:mm"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //获取评论内容
        mTvCommentContent.setText(commentListBean.getContent());
        mTvCommentLike.setText(getString(R.string.zan2) + commentListBean.getLikeCount());
        //评论数
        mTvComments.setText(getString(R.string.huifu2) + commentListBean.getReplyCount());

        // The floating badge shows the reply count only when it is above zero; for example "3"
        // shows 3, and "0" hides it.
        if (Integer.valueOf(commentListBean.getReplyCount()) > 0) {
            mTvCommentCount.setText(commentListBean.getReplyCount());
            mTvCommentCount.setVisibility(View.VISIBLE);
        } else {
            mTvCommentCount.setVisibility(View.GONE);
        }

        // After the user likes the comment, the bottom like icon switches to its selected image
        // and stops taking taps.
        if (commentListBean.getMeLike() == 1) {
            mIvActionCommentPrize.setImageResource(R.mipmap.ic_comment_praise_select);
            mIvActionCommentPrize.setEnabled(false);
        } else {
            mIvActionCommentPrize.setImageResource(R.mipmap.ic_comment_praise);
            mIvActionCommentPrize.setEnabled(true);
        }

        float density = BTUtils.INSTANCE.getScreenDensity(_mActivity);

        if (commentListBean.getPicList() != null) {
            mGvPics.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams;

            // More than three pictures gets a 178dp tall grid, otherwise 87dp; at density 2 that
            // is 356px or 174px, with a 48dp right margin either way.
            if (commentListBean.getPicList().size() > 3) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (178 * density));
            } else {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (87 * density));
            }

            layoutParams.setMargins(0, (int) (6 * density), (int) (48 * density), 0);

            mGvPics.setLayoutParams(layoutParams);
            final GridPicAdapter gridPicAdapter = new GridPicAdapter(commentListBean.getPicList());
            mGvPics.setAdapter(gridPicAdapter);
            mGvPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (commentListBean.getPicList() == null) {
                        return;
                    }

                    // Builds the preview from the high-resolution paths in the same order as the
                    // grid, so the tapped position opens the same picture.
                    ArrayList<Image> images = new ArrayList<>();
                    for (PicBean picBean : commentListBean.getPicList()) {

                        Image image = new Image();
                        image.setType(1);
                        image.setPath(picBean.getHigh_pic_path());
                        images.add(image);
                    }

                    PreviewActivity.openActivity(_mActivity, images, true, position, true);

                }
            });
        } else {
            mGvPics.setVisibility(View.GONE);
        }

        //数据适配回复评论
        mCommentReplyAdapter.clear();
        if (commentListBean.getReply_list() != null) {
            mCommentReplyAdapter.addAll(commentListBean.getReply_list());
        } else {
            //添加空布局显示
            ReplyBean replyBean = new ReplyBean();
            replyBean.setCid("-1");
            mCommentReplyAdapter.add(replyBean);
        }

        mCommentReplyAdapter.notifyDataSetChanged();

    }


    /**
     * Holds the one image view of a picture grid cell, kept as the cell's tag.
     */
    class ViewHolder {
        private ImageView mIvCommentPic;
    }

    /**
     * Creates the bottom input dialog on first use and reuses it afterwards, so the text field,
     * release button and listeners are made once. Each call only changes the hint, shows the
     * keyboard and shows the dialog.
     */
    private void showEditDialog(String hintText) {

        if (mEditDialog == null) {

            View view = LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_edit_comment, null);

            mEditDialog = new CommonDialog(_mActivity, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            mEtComment = view.findViewById(R.id.et_comment);
            mTvCommentRelease = view.findViewById(R.id.tv_comment_release);

            mEtComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Trimmed text longer than 149 characters is cut to 149 with the cursor moved
                    // to the end. Setting the text runs this watcher again, and the second pass
                    // finds 149 and does not cut.
                    String editText = mEtComment.getText().toString().trim();

                    if (editText.length() > 149) {
                        mEtComment.setText(editText.substring(0, 149));
                        mEtComment.setSelection(mEtComment.getText().toString().length());
                        ToastUtils.showShort(R.string.shuzichaoguole2);
                    }


                    // Release is enabled and blue only while the trimmed text is non-empty, and
                    // grey and disabled otherwise.
                    if (editText.length() == 0) {
                        mTvCommentRelease.setEnabled(false);
                        mTvCommentRelease.setTextColor(ContextCompat.getColor(_mActivity, R.color.cb7));
                    } else {
                        mTvCommentRelease.setEnabled(true);
                        mTvCommentRelease.setTextColor(ContextCompat.getColor(_mActivity, R.color.c007aff));
                    }

                }
            });

            // Release goes through the fragment's onClick, so it gets the same login and length
            // checks as the send view.
            mTvCommentRelease.setOnClickListener(this);
            mEditDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    // Clearing on dismiss means each new open starts empty, including after a
                    // successful post closes the dialog.
                    mEtComment.getText().clear();
                    hideSoftInput();

                }
            });
            GradientDrawable drawable2 = new GradientDrawable();
            drawable2.setColor(ContextCompat.getColor(_mActivity, R.color.cf4f5f6));
            drawable2.setCornerRadius(18 * density);

            drawable2.setStroke((int) (1 * density), ContextCompat.getColor(_mActivity, R.color.cef));
            mEtComment.setBackground(drawable2);

        }

        mEtComment.setHint(hintText);
        showSoftInput(mEtComment);
        mEditDialog.show();
    }


    /**
     * The base class's create hook starts the same setup as bindView, with no saved state.
     */
    @Override
    public void doInitOnCreate() {

        bindView(null);

    }


    /**
     * Aims the next post at this reply by storing its rid, then opens the dialog with the reply's
     * nickname in the hint; nothing happens unless checkLogin returns true.
     */
    public void replyComment(ReplyBean replyBean) {

        if (checkLogin()) {

            if (replyBean == null) return;

            rid = replyBean.getRid();

            showEditDialog(getString(R.string.huifu3) + replyBean.getNickname());

        }
    }

    //获取评论信息
    private void getCommentDetail() {
        // Only a non-null body that passes the token check is parsed; an ok result fills the
        // screen, otherwise the server message is shown.
        HttpApiHelper.INSTANCE.getCommentInfo(cid, "1", "1", new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                String body = response.body();
                if (body != null) {

                    if (CheckLoginJson.INSTANCE.isNotTokenFailure(body, true)) {

                        BaseBean<CommentListBean> bean = (BaseBean<CommentListBean>) GsonUtils.INSTANCE.parseJson(body, new TypeToken<BaseBean<CommentListBean>>() {
                        }.getType(), true);
                        if (bean != null && bean.isOk()) {

                            setCommentInfo(bean.getData());

                        } else if (bean != null) {
                            ToastUtils.showShort(bean.getMsg());
                        }


                    }
                }
            }

            // onFinish runs after success or failure, so the pull-to-refresh indicator always
            // stops.
            @Override
            public void onFinish() {
                super.onFinish();

                if (mRecyclerViewComment != null) {
                    mRecyclerViewComment.refreshComplete();
                }

            }
        });

    }

    //请求回复评论列表
    private void getCommentReplyList() {
        // Fetches one page of replies for the current page number and appends it. A null data list
        // marks the end: page becomes -1 and the list shows no-more.
        HttpApiHelper.INSTANCE.getCommentReplyList(cid, page, pageCount, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                String body = response.body();
                if (body != null) {

                    if (CheckLoginJson.INSTANCE.isNotTokenFailure(body, true)) {
                        BaseBean<List<ReplyBean>> replyBeanBaseBean = (BaseBean<List<ReplyBean>>) GsonUtils.INSTANCE.parseJson(body, new TypeToken<BaseBean<List<ReplyBean>>>() {
                        }.getType(), true);
                        if (replyBeanBaseBean != null && replyBeanBaseBean.isOk()) {

                            if (replyBeanBaseBean.getData() != null) {

                                mCommentReplyAdapter.addAll(replyBeanBaseBean.getData());
                                // addAll has already announced the inserted range; this also
                                // rebinds every row.
                                mCommentReplyAdapter.notifyDataSetChanged();
                            } else {
                                page = -1;
                                mRecyclerViewComment.setNoMore(true);
                            }
                        } else if (replyBeanBaseBean != null) {
                            ToastUtils.showShort(replyBeanBaseBean.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the load-more indicator whether the request succeeded or not.
                mRecyclerViewComment.loadMoreComplete();
            }
        });

    }

    //发表评论回复
    private void setCommentReply(String comment) {
        // Posts the reply with the stored user's name and token and the current rid; nothing is
        // sent when no user info is stored. On success it reloads from page 1 and closes the
        // dialog, which clears the text.
        UserInfo info = UserInfoModel.INSTANCE.getUserInfo();

        if (info != null) {

            HttpApiHelper.INSTANCE.setCommentReply(cid, info.getUsername(), info.getToken(), comment, rid, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {

                    String body = response.body();
                    if (body != null) {

                        if (CheckLoginJson.INSTANCE.isNotTokenFailure(body, true)) {

                            BaseBean<Object> baseBean = (BaseBean<Object>) GsonUtils.INSTANCE.parseJson(body, new TypeToken<BaseBean<Object>>() {
                            }.getType(), true);

                            if (baseBean != null && baseBean.isOk()) {
                                ToastUtils.showShort(R.string.huifuchenggong);
                                initData();

                                if (mEditDialog != null && mEditDialog.isShowing()) {
                                    mEditDialog.dismiss();
                                }

                            } else if (baseBean != null) {
                                ToastUtils.showShort(baseBean.getMsg());
                            }
                        }
                    }
                }
            });
        }
    }

    //评论点赞
    private void setCommentLike() {

        // Sends a like for the whole comment. Only like_shift 1 in the result sets hasLiked and
        // reloads the detail; -1 and other values leave the screen unchanged.
        UserInfo info = UserInfoModel.INSTANCE.getUserInfo();

        if (info != null) {

            HttpApiHelper.INSTANCE.setCommentLike(cid, info.getUsername(), info.getToken(), new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    if (body != null) {

                        if (CheckLoginJson.INSTANCE.isNotTokenFailure(body, true)) {

                            BaseBean<CommentLikeResultsBean> baseBean = (BaseBean<CommentLikeResultsBean>) GsonUtils.INSTANCE.parseJson(body, new TypeToken<BaseBean<CommentLikeResultsBean>>() {
                            }.getType(), true);

                            if (baseBean != null && baseBean.isOk()) {

                                if (baseBean.getData() != null) {

                                    int like_shift = baseBean.getData().getLike_shift();

                                    if (like_shift != -1) {

                                        if (like_shift == 1) {
                                            hasLiked = true;
                                            initData();
                                        }
                                    }
                                }
                            } else if (baseBean != null) {
                                ToastUtils.showShort(baseBean.getMsg());
                            }
                        }
                    }
                }
            });

        }

    }

    /**
     * 回复点赞
     */

    private void setReplyLike(String rid) {

        // Likes one reply and, on success, updates the count locally through refreshCommentList
        // instead of reloading. The rid parameter here hides the rid field.
        if (checkLogin()) {
            HttpApiHelper.INSTANCE.setReplyLike(rid, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {

                    String body = response.body();
                    if (body != null) {

                        if (CheckLoginJson.INSTANCE.isNotTokenFailure(body, true)) {

                            BaseBean<Object> objectBaseBean = (BaseBean<Object>) GsonUtils.INSTANCE.parseJson(body, new TypeToken<BaseBean<Object>>() {
                            }.getType(), true);

                            if (objectBaseBean != null && objectBaseBean.isOk()) {

                                refreshCommentList(rid, 1);

                            } else if (objectBaseBean != null) {
                                ToastUtils.showShort(objectBaseBean.getMsg());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * @param rid       回复Id
     * @param likeShift 1：点赞
     */
    private void refreshCommentList(String rid, int likeShift) {
        // Finds the first reply with this rid and, for likeShift 1, adds one to its string count
        // (for example "4" becomes "5") and sets meLike to 1, so the row shows the liked, disabled
        // state.
        if (mCommentReplyAdapter != null) {
            for (ReplyBean replyBean : mCommentReplyAdapter.getData()) {
                if (replyBean.getRid().equals(rid)) {
                    if (likeShift == 1) {
                        replyBean.setLikeCount((Integer.valueOf(replyBean.getLikeCount()) + 1) + "");
                        replyBean.setMeLike(1);
                        mCommentReplyAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Shape of the data in a comment-like response; Gson fills like_shift from the field of the
     * same name.
     */
    class CommentLikeResultsBean {

        private int like_shift;

        public int getLike_shift() {
            return like_shift;
        }

        public void setLike_shift(int like_shift) {
            this.like_shift = like_shift;
        }
    }

    /**
     * Page statistics start on resume and end on pause, both using the class's simple name as the
     * page name so the two calls pair up.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

}
