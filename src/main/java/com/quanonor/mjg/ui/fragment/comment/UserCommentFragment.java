/*
 * Shows one user's profile header, the games they have played and a paged list of their game
 * comments. Setup runs once: bindView reads the user id from the arguments, wires the collapsing
 * app bar, builds both lists, then loads page 1. Each request is built in getUserCommentList and
 * sent through HttpApiHelper. The response fills the header, the played-games strip and the
 * comment adapter. Later pages append. Comment rows open the comment detail, the game detail, an
 * image preview, or a like request whose result updates the row in place.
 */
package com.quanonor.mjg.ui.fragment.comment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garrario.asia.btgame.R;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.quanonor.mjg.base.BaseFragment;
import com.quanonor.mjg.bean.BaseBean;
import com.quanonor.mjg.bean.comment.CommentListBean;
import com.quanonor.mjg.bean.comment.PicBean;
import com.quanonor.mjg.bean.comment.PlayedGameBean;
import com.quanonor.mjg.bean.user.UserInfo;
import com.quanonor.mjg.enums.UIPages;
import com.quanonor.mjg.http.CheckLoginJson;
import com.quanonor.mjg.http.GsonUtils;
import com.quanonor.mjg.http.HttpApiHelper;
import com.quanonor.mjg.imageselector.PreviewActivity;
import com.quanonor.mjg.imageselector.entry.Image;
import com.quanonor.mjg.model.UserInfoModel;
import com.quanonor.mjg.ui.holder.PlayedGameHolder;
import com.quanonor.mjg.ui.holder.comment.EmptyCommentReplyHolder;
import com.quanonor.mjg.ui.inner.MyAppBarStateChangeListener;
import com.quanonor.mjg.utils.GlideLoadHelper;
import com.quanonor.mjg.utils.ToastUtils;
import com.quanonor.mjg.widget.imageview.CircleImageView;
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Fragment that owns every view and list shown for the user, plus the paging state shared by the
 * refresh and load-more callbacks.
 */
public class UserCommentFragment extends BaseFragment {

    private CollapsingToolbarLayout mCollapsing;
    private AppBarLayout mAppBarLayout;
    private CircleImageView mProfileImage;
    private TextView mTvUserNickname;
    private TextView mTvUserPraiseCount;
    private TextView mTvUserCommentsCount;
    private LinearLayout mFlTopTitle;
    private ImageView mIcActionbarBack;
    private XRecyclerView mXrecyclerView;
    private UserCommentListAdapter mCommentListAdapter;
    private  RecyclerView rlvPlayed;
    private BaseRecyclerAdapter playedAdapter;
    private TextView mTitleView;
    private TextView mPlayedTitleTv;

    /**
     * Page number for the next request; 1 means the first page, and -1 marks the list as exhausted
     * so onLoadMore stops asking until a refresh resets it to 1.
     */
    private int page=1;
    /**
     * Sent as the "pagecount" parameter on every request, so each page asks for 12 comments.
     */
    private int pageCount=12;
    /**
     * Header data from the latest first-page response; the collapsed title reads the nickname from
     * it, and it stays null until such a response arrives.
     */
    TopInfo top_info;
    /**
     * User id taken from the fragment arguments and sent as "uid" with every list request.
     */
    private String uid;



    /**
     * Stores the user id under the "uid" key that bindView reads back, so the fragment must be
     * created through this method or given that argument.
     */
    public static UserCommentFragment newInstance(String userId) {
        UserCommentFragment fragment = new UserCommentFragment();
        Bundle args = new Bundle();
        args.putString("uid", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getMLayoutResId() {
        // Layout inflated for this fragment; every findViewById in initViews and initList looks
        // inside it.
        return com.quanonor.mjg.R.layout.fragment_user_comment;
    }

    @Override
    public void setMLayoutResId(int mLayoutResId) {

    }

    /**
     * The order matters: uid must be read before initData builds the request, and initViews and
     * initList must find the views before any response tries to fill them.
     */
    public void bindView() {
        uid = getArguments().getString("uid");

        initViews();

        initList();

        initData();
    }

    private void initViews(){
        // The back arrow in the top bar leaves this fragment.
        mRootView.findViewById(R.id.ic_actionbar_back).setOnClickListener((v) -> {
            pop();
        });
        mTitleView = mRootView.findViewById(R.id.ic_actionbar_title);
        mAppBarLayout = (AppBarLayout) mRootView.findViewById(R.id.appBarLayout);
        mCollapsing = (CollapsingToolbarLayout) mRootView.findViewById(com.quanonor.mjg.R.id.collapsing);
        mProfileImage = (CircleImageView) mRootView.findViewById(R.id.iv_icon);
        mTvUserNickname = (TextView) mRootView.findViewById(R.id.tv_nickname);
        mTvUserPraiseCount = (TextView) mRootView.findViewById(com.quanonor.mjg.R.id.tv_count_like);
        mTvUserCommentsCount = (TextView) mRootView.findViewById(com.quanonor.mjg.R.id.tv_count_comment);
        mFlTopTitle = (LinearLayout) mRootView.findViewById(com.quanonor.mjg.R.id.fl_top_title);
        mIcActionbarBack = (ImageView) mRootView.findViewById(R.id.ic_actionbar_back);
        mXrecyclerView = (XRecyclerView) mRootView.findViewById(com.quanonor.mjg.R.id.xrecyclerView);
        rlvPlayed = mRootView.findViewById(com.quanonor.mjg.R.id.rlvPlayed);
        mPlayedTitleTv = mRootView.findViewById(com.quanonor.mjg.R.id.tv_played_title);
        // Drives the top bar from the app bar's scroll. The offset callback fades the background,
        // and the state callback swaps the title between empty and the user's nickname.
        mAppBarLayout.addOnOffsetChangedListener(new MyAppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // When fully expanded, the bar is transparent over the header and shows no title,
                // since the header itself shows the nickname.
                if (state == State.EXPANDED) {
                    mFlTopTitle.setBackgroundColor(ContextCompat.getColor(_mActivity,com.quanonor.mjg.R.color.transparent));
                    mIcActionbarBack.setImageResource(com.quanonor.mjg.R.mipmap.ic_actionbar_back_black);
                    setTitle("");
                } else if (state == State.COLLAPSED) {
                    setTitleView();
                } else {
                    setTitle("");
                }
            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Fade the top bar from transparent to white as the app bar collapses
                float totalScrollRange = appBarLayout.getTotalScrollRange();
                // Alpha is the scrolled fraction of the range scaled to 0–255, then written as
                // hex. For example, an offset of -150 with a range of 300 gives 0.5 × 255 = 127.5,
                // which rounds to 128 and becomes "80".
                String ff = Integer.toHexString(Math.round(Math.abs(i) / totalScrollRange * 255)).toUpperCase();
                if (ff.length() == 1) {
                    ff = "0" + ff;
                }
                // The two-digit alpha is placed before white in #AARRGGBB form, so "80" gives
                // "#80FFFFFF", a half-transparent white. The zero padding above keeps small values
                // such as "A" valid as "0A".
                String hex = "#" + ff + "FFFFFF";
                mFlTopTitle.setBackgroundColor(Color.parseColor(hex));
                // Passes the offset on to the base listener after the fade colour is set.
                super.onOffsetChanged(appBarLayout, i);
            }
        });

        // Header counters start at "0" so the header reads sensibly before the first response, or
        // when that response has no header data.
        mTvUserPraiseCount.setText(_mActivity.getResources().getString(com.quanonor.mjg.R.string.huodedianzanshu, "0"));
        mTvUserCommentsCount.setText(_mActivity.getResources().getString(com.quanonor.mjg.R.string.youzhidianpingshu, "0"));
    }

    private void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * Used when the bar is fully collapsed: a solid white background with the nickname as the
     * title. If no header data has arrived yet, the title is left unchanged.
     */
    private void setTitleView() {
        mFlTopTitle.setBackgroundColor(ContextCompat.getColor(_mActivity,com.quanonor.mjg.R.color.white));
        mIcActionbarBack.setImageResource(com.quanonor.mjg.R.mipmap.ic_actionbar_back_black);
        if (top_info != null) {
            setTitle(top_info.getUser_nick_name());
        }
    }

    /**
     * Builds two independent lists: a horizontal strip of played games and the vertical, pageable
     * comment list. Both start with empty backing lists that responses fill later.
     */
    private void initList() {
        LinearLayoutManager playedGameLayoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false);
        rlvPlayed.setLayoutManager(playedGameLayoutManager);
        List<PlayedGameBean> playedGameBeanList = new ArrayList<>();
        // The adapter is tagged with this fragment under tag_first, so PlayedGameHolder can reach
        // it through the adapter.
        playedAdapter = new BaseRecyclerAdapter<>(playedGameBeanList, com.quanonor.mjg.R.layout.item_game_played, PlayedGameHolder.class)
                .setTag(com.quanonor.mjg.R.id.tag_first, this);
        rlvPlayed.setAdapter(playedAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        mXrecyclerView.setLayoutManager(linearLayoutManager);
        List<ItemCommentBean> itemCommentBeanList = new ArrayList<>();
        mCommentListAdapter = new UserCommentListAdapter(itemCommentBeanList);
        mXrecyclerView.setAdapter(mCommentListAdapter);
        // Pull-to-refresh reloads from page 1. Load-more advances the page unless an earlier empty
        // page has set it to -1.
        mXrecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
                // A negative page means the server has already returned no comment list for a
                // later page, so no further request is made.
                if (page < 0) return;
                page++;
                getUserCommentList();
            }
        });
    }

    /**
     * Resets paging to the first page. That response replaces the header, the played games and
     * every comment row instead of appending.
     */
    private void initData(){
        page = 1;
        getUserCommentList();
    }

    /**
     * Fills the header from the response. A null value leaves the counters at their earlier values
     * and only resets the back icon.
     */
    private void setTopInfo(TopInfo topInfo) {
        top_info = topInfo;
        if (top_info != null) {
            mIcActionbarBack.setImageResource(com.quanonor.mjg.R.mipmap.ic_actionbar_back_black);
            GlideLoadHelper.INSTANCE.loadImage(top_info.getUser_icon_path(), mProfileImage, com.quanonor.mjg.R.mipmap.ic_head_image);
            mTvUserNickname.setText(top_info.getUser_nick_name());
            mTvUserPraiseCount.setText(_mActivity.getResources().getString(com.quanonor.mjg.R.string.huodedianzanshu, String.valueOf(top_info.getLike_count())));
            mTvUserCommentsCount.setText(_mActivity.getResources().getString(com.quanonor.mjg.R.string.youzhidianpingshu, String.valueOf(top_info.getComment_count())));
            // Tapping the avatar opens a full-screen preview of the user's icon;
            // commentShowPortrait ignores an empty path.
            mProfileImage.setOnClickListener((v) -> {
                commentShowPortrait(topInfo.getUser_icon_path());
            });
        } else {
            mIcActionbarBack.setImageResource(com.quanonor.mjg.R.mipmap.ic_actionbar_back_black);
        }
    }

    /**
     * Request parameters are held in one reused sorted map and cleared on every call, so no key
     * from an earlier page survives into the next request.
     */
    TreeMap<String, String> paramsMap;
    /**
     * Sends the request for the current page and merges the result into the adapter. onFinish
     * stops the matching refresh or load-more indicator whether the request succeeded or not.
     */
    private void getUserCommentList(){
        if (paramsMap == null){
            paramsMap = new TreeMap<>();
        }
        paramsMap.clear();
        paramsMap.put("uid",uid);
        // Only a first-page request asks for "top_info", which is the only case where the header
        // and played games are updated.
        if (page == 1) {
            paramsMap.put("top_info", "1");
        }
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("pagecount", String.valueOf(pageCount));
        // Captures the page this request was made for, because page may change through a refresh
        // or load-more before the callback runs.
        final int requestPage = page;

        HttpApiHelper.INSTANCE.getUserCommentList(paramsMap,new StringCallback(){
            @Override
            public void onSuccess(Response<String> response) {
                // A later page that is no longer the current one is outdated and is dropped; a
                // first page always replaces the list.
                if (requestPage != 1 && requestPage != page) return;
                String body = response.body();
                // Bodies that fail the token check, and non-OK results, never touch the lists.
                // Only a non-OK parsed result shows its message, through the toast below.
                if (body != null && CheckLoginJson.INSTANCE.isNotTokenFailure(body,true)){
                    BaseBean<UserCommentInfo> baseGameBean=GsonUtils.INSTANCE.parseJson(body,new TypeToken<BaseBean<UserCommentInfo>>() {}.getType(),true);
                    if (baseGameBean!=null&&baseGameBean.isOk()){
                        UserCommentInfo userCommentInfo = baseGameBean.getData();
                        // First page: the adapter is cleared and rebuilt. If the data object
                        // itself is null, nothing is cleared and the old rows stay.
                        if (requestPage == 1) {
                            if (userCommentInfo != null) {
                                setTopInfo(userCommentInfo.getTop_info());
                                mCommentListAdapter.clear();
                                List<PlayedGameBean> playedGameBeans = userCommentInfo.getPlaygame_list();
                                // The played-games title and strip are hidden together when the
                                // list is missing or empty, and shown together when it has
                                // entries.
                                if (playedGameBeans == null || playedGameBeans.size() <= 0) {
                                    mPlayedTitleTv.setVisibility(View.GONE);
                                    rlvPlayed.setVisibility(View.GONE);
                                } else {
                                    if (playedAdapter != null) {
                                        mPlayedTitleTv.setVisibility(View.VISIBLE);
                                        rlvPlayed.setVisibility(View.VISIBLE);
                                        playedAdapter.setAll(playedGameBeans);
                                        playedAdapter.notifyDataSetChanged();
                                    }
                                }
                                // Each comment is wrapped as view type 1. A missing list adds a
                                // single type-0 placeholder row instead. A present but empty list
                                // adds no rows at all.
                                if (userCommentInfo.getComment_list() != null) {
                                    List<ItemCommentBean> commentBeanList = new ArrayList<>();
                                    for (CommentListBean item : userCommentInfo.getComment_list()) {
                                        commentBeanList.add(new ItemCommentBean(1, item));
                                    }
                                    mCommentListAdapter.addAll(commentBeanList);
                                } else {
                                    mCommentListAdapter.add(new ItemCommentBean(0));
                                }
                                mCommentListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Later pages append only. A missing data object or comment list marks
                            // the end, so page becomes -1 and the footer shows no more data.
                            if (userCommentInfo != null && userCommentInfo.getComment_list() != null) {
                                List<ItemCommentBean> commentBeanList = new ArrayList<>();
                                for (CommentListBean item : userCommentInfo.getComment_list()) {
                                    commentBeanList.add(new ItemCommentBean(1, item));
                                }
                                mCommentListAdapter.addAll(commentBeanList);
                                mCommentListAdapter.notifyDataSetChanged();
                            } else {
                                page = -1;
                                mXrecyclerView.setNoMore(true);
                            }
                        }
                    }else if (baseGameBean != null){
                        ToastUtils.showShort(baseGameBean.getMsg());
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Picks which XRecyclerView indicator to stop from the page value at request
                // time. Page 1 ends a pull-to-refresh; any other value ends a load-more.
                if (requestPage == 1) {
                    mXrecyclerView.refreshComplete();
                } else {
                    mXrecyclerView.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void doInitOnCreate() {
       bindView();
    }

    /**
     * Adapter over ItemCommentBean rows. The view type stored in each row picks between the
     * empty-state placeholder (0) and a comment card (any other value).
     */
    class UserCommentListAdapter extends RecyclerView.Adapter {
        private List<ItemCommentBean> itemCommentBeanList;

        public UserCommentListAdapter(List<ItemCommentBean> itemCommentBeanList) {
            this.itemCommentBeanList = itemCommentBeanList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == 0) {
                View inflate = LayoutInflater.from(_mActivity).inflate(com.quanonor.mjg.R.layout.layout_no_data, null);
                inflate.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                return new EmptyCommentReplyHolder(inflate);
            } else {
                View inflate = LayoutInflater.from(_mActivity).inflate(com.quanonor.mjg.R.layout.item_comments, null);
                return new CommentHolder(inflate);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Placeholder rows carry no data and only show the no-comments image. Every other row
            // must hold a CommentListBean, which is cast here.
            if (getItemViewType(position) == 0) {
                EmptyCommentReplyHolder emptyCommentReplyHolder = (EmptyCommentReplyHolder) viewHolder;
                emptyCommentReplyHolder.setNoData(com.quanonor.mjg.R.mipmap.ic_no_comments);
                return;
            }
            CommentHolder holder = (CommentHolder) viewHolder;
            holder.setData((CommentListBean) itemCommentBeanList.get(position).getData());
        }

        @Override
        public int getItemCount() {
            return itemCommentBeanList == null ? 0 : itemCommentBeanList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type comes straight from the row, so the placeholder and comments can share
            // one list.
            return itemCommentBeanList.get(position).getViewType();
        }

        public void clear() {
            itemCommentBeanList.clear();
        }

        /**
         * Notifies only the appended range. For example, 12 existing rows plus 12 new rows reports
         * an insertion at index 12 with a count of 12.
         */
        public void addAll(List<ItemCommentBean> list) {
            itemCommentBeanList.addAll(list);
            notifyItemRangeInserted(itemCommentBeanList.size() - list.size(), list.size());
        }

        public void add(ItemCommentBean itemCommentBean) {
            itemCommentBeanList.add(itemCommentBean);
            notifyItemInserted(itemCommentBeanList.size() - 1);
        }

        public List<ItemCommentBean> getData() {
            return itemCommentBeanList;
        }

    }

    /**
     * Holder for one comment card. Text and icon taps go to onClick, and the picture thumbnails go
     * to picClickListener. Both read the bean stored by the most recent setData, so a reused
     * holder always acts on the comment it currently shows.
     */
    class CommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FrameLayout mFlRootView;
        private ImageView mCivPortrait;
        private TextView mMonthTv;
        private TextView mDateTv;
        private TextView mGameNameTv;
        private LinearLayout mLlCommentInfo;
        private TextView mTvCommentContent;
        private LinearLayout mLlCommentPics;
        private ImageView mIvCommentPic1;
        private ImageView mIvCommentPic2;
        private FrameLayout mFlCommentPic3;
        private ImageView mIvCommentPic3;
        private FrameLayout mFlCommentPicShadow;
        private TextView mTvMoreCommentPic;
        private FrameLayout mFlCommentReply;
        private LinearLayout mLlReplyList;
        private LinearLayout mFlOtherPeopleLike;
        private CircleImageView mCivOtherPeopleLike1;
        private CircleImageView mCivOtherPeopleLike2;
        private CircleImageView mCivOtherPeopleLike3;
        private TextView mTvLikeNum;
        private TextView mTvComments;
        private TextView mTvCommentLike;
        private FrameLayout mFlBottom;
        private FrameLayout mLlNewGameDetailServer;
        /**
         * The comment last bound by setData; every click handler in this holder reads it.
         */
        CommentListBean commentListBean;

        public CommentHolder(View contentView) {
            super(contentView);
            mFlRootView = (FrameLayout) contentView.findViewById(com.quanonor.mjg.R.id.fl_rootView);
            mCivPortrait = (ImageView) contentView.findViewById(R.id.iv_icon);
            mMonthTv = (TextView) contentView.findViewById(com.quanonor.mjg.R.id.tv_month);
            mDateTv = (TextView) contentView.findViewById(com.quanonor.mjg.R.id.tv_date);
            mGameNameTv = (TextView) contentView.findViewById(com.quanonor.mjg.R.id.tv_name);
            mLlCommentInfo = (LinearLayout) contentView.findViewById(com.quanonor.mjg.R.id.ll_comment_info);
            mTvCommentContent = (TextView) contentView.findViewById(com.quanonor.mjg.R.id.tv_comment_content);
            mLlCommentPics = (LinearLayout) contentView.findViewById(com.quanonor.mjg.R.id.ll_comment_pics);
            mIvCommentPic1 = (ImageView) contentView.findViewById(com.quanonor.mjg.R.id.iv_comment_pic_1);
            mIvCommentPic2 = (ImageView) contentView.findViewById(com.quanonor.mjg.R.id.iv_comment_pic_2);
            mFlCommentPic3 = (FrameLayout) contentView.findViewById(com.quanonor.mjg.R.id.fl_comment_pic_3);
            mIvCommentPic3 = (ImageView) contentView.findViewById(com.quanonor.mjg.R.id.iv_comment_pic_3);
            mFlCommentPicShadow = (FrameLayout) contentView.findViewById(com.quanonor.mjg.R.id.fl_comment_pic_shadow);
            mTvMoreCommentPic = (TextView) contentView.findViewById(com.quanonor.mjg.R.id.tv_more_comment_pic);
            mFlCommentReply = (FrameLayout) contentView.findViewById(com.quanonor.mjg.R.id.fl_comment_reply);
            mLlReplyList = (LinearLayout) contentView.findViewById(com.quanonor.mjg.R.id.ll_reply_list);
            mFlOtherPeopleLike = (LinearLayout) contentView.findViewById(com.quanonor.mjg.R.id.fl_other_people_like);
            mCivOtherPeopleLike1 = (CircleImageView) contentView.findViewById(com.quanonor.mjg.R.id.civ_other_people_like_1);
            mCivOtherPeopleLike2 = (CircleImageView) contentView.findViewById(com.quanonor.mjg.R.id.civ_other_people_like_2);
            mCivOtherPeopleLike3 = (CircleImageView) contentView.findViewById(com.quanonor.mjg.R.id.civ_other_people_like_3);
            mTvLikeNum = (TextView) contentView.findViewById(com.quanonor.mjg.R.id.tv_like_num);
            mTvComments = (TextView) contentView.findViewById(com.quanonor.mjg.R.id.tv_comments);
            mTvCommentLike = (TextView) contentView.findViewById(com.quanonor.mjg.R.id.tv_comment_like);
            mFlBottom = (FrameLayout) contentView.findViewById(com.quanonor.mjg.R.id.fl_bottom);
            mLlNewGameDetailServer = (FrameLayout) contentView.findViewById(com.quanonor.mjg.R.id.ll_new_game_detail_server);

            mLlCommentInfo.setOnClickListener(this);
            mTvCommentContent.setOnClickListener(this);
            mCivPortrait.setOnClickListener(this);
            mGameNameTv.setOnClickListener(this);
            mTvComments.setOnClickListener(this);
            mTvCommentLike.setOnClickListener(this);

            mIvCommentPic1.setOnClickListener(picClickListener);
            mIvCommentPic2.setOnClickListener(picClickListener);
            mIvCommentPic3.setOnClickListener(picClickListener);
            mFlCommentPicShadow.setOnClickListener(picClickListener);
        }

        /**
         * Maps the tapped thumbnail to the index at which the preview opens. Both the third
         * picture and the "+N" overlay open at index 2, and the first picture falls to the default
         * of 0.
         */
        View.OnClickListener picClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = 0;
                switch (v.getId()) {
                    case com.quanonor.mjg.R.id.iv_comment_pic_2:
                        pos = 1;
                        break;
                    case com.quanonor.mjg.R.id.fl_comment_pic_shadow:
                        pos = 2;
                        break;
                    case com.quanonor.mjg.R.id.iv_comment_pic_3:
                        pos = 2;
                        break;
                    default:
                        break;
                }
                // Opens the full picture list, not only the three thumbnails, so swiping in the
                // preview reaches every picture.
                ShowCommentPics(commentListBean.getPicList(), pos);
            }
        };


        /**
         * Binds one comment: game icon and name, release month and day, text, like and reply
         * counts, like state and up to three thumbnails. Every view whose visibility depends on
         * the bean is reset here, because holders are reused.
         */
        public void setData(CommentListBean bean) {
            this.commentListBean = bean;
            GlideLoadHelper.INSTANCE.loadImage(bean.getGameicon(), mCivPortrait, com.quanonor.mjg.R.mipmap.ic_head_image);
            mGameNameTv.setText(bean.getGamename());
            String releaseTime = bean.getReleaseTime();
            String month = "";
            String day = "";
            // The release time is used only when it is a non-empty string of digits. It is read as
            // seconds and multiplied by 1000 into milliseconds; any other value leaves both date
            // labels empty.
            if(!TextUtils.isEmpty(releaseTime)&& TextUtils.isDigitsOnly(releaseTime)){
                Long time = (Long.parseLong(releaseTime) * 1000);
                Date date = new Date(time);
                // The month is shown without padding and followed by 月, while the day is always
                // two digits, so the 5th shows as "05".
                SimpleDateFormat df = new SimpleDateFormat("M月", Locale.getDefault());
                SimpleDateFormat df2 = new SimpleDateFormat("dd", Locale.getDefault());
                month = df.format(date);
                day = df2.format(date);
            }
            mMonthTv.setText(month);
            mDateTv.setText(day);
            mTvCommentContent.setText(bean.getContent());
            mTvCommentLike.setText(bean.getLikeCount());
            mTvComments.setText(bean.getReplyCount());
            // A comment already liked by this user is drawn in the highlight colour and disabled,
            // so it cannot be tapped again. Otherwise the grey style is restored and tapping is
            // enabled again.
            if (bean.getMeLike() == 1) {
                mTvCommentLike.setTextColor(ContextCompat.getColor(_mActivity, com.quanonor.mjg.R.color.cff7f00));
                mTvCommentLike.setCompoundDrawablesWithIntrinsicBounds(_mActivity.getResources().getDrawable(com.quanonor.mjg.R.mipmap.ic_new_game_comment_like_select),
                        null, null, null);
                mTvCommentLike.setEnabled(false);
            } else {
                mTvCommentLike.setTextColor(ContextCompat.getColor(_mActivity, com.quanonor.mjg.R.color.c9));
                mTvCommentLike.setCompoundDrawablesWithIntrinsicBounds(_mActivity.getResources().getDrawable(com.quanonor.mjg.R.mipmap.ic_user_praise),
                        null, null, null);
                mTvCommentLike.setEnabled(true);
            }
            List<PicBean> picList = bean.getPicList();

            // All thumbnails are hidden first and then shown one by one according to the list
            // size, so a holder reused from a card with more pictures shows no stale images.
            if (picList != null&&picList.size()>0) {
                mLlCommentPics.setVisibility(View.VISIBLE);
                mIvCommentPic1.setVisibility(View.GONE);
                mIvCommentPic2.setVisibility(View.GONE);
                mFlCommentPic3.setVisibility(View.GONE);
                mFlCommentPicShadow.setVisibility(View.GONE);
                if (picList.size() >= 1) {
                    mIvCommentPic1.setVisibility(View.VISIBLE);
                    GlideLoadHelper.INSTANCE.loadImage(picList.get(0).getPic_path(), mIvCommentPic1, com.quanonor.mjg.R.mipmap.ic_placeholder);
                }
                if (picList.size() >= 2) {
                    mIvCommentPic2.setVisibility(View.VISIBLE);
                    GlideLoadHelper.INSTANCE.loadImage(picList.get(1).getPic_path(), mIvCommentPic2, com.quanonor.mjg.R.mipmap.ic_placeholder);
                }
                if (picList.size() >= 3) {
                    mFlCommentPic3.setVisibility(View.VISIBLE);
                    mIvCommentPic3.setVisibility(View.VISIBLE);
                    GlideLoadHelper.INSTANCE.loadImage(picList.get(2).getPic_path(), mIvCommentPic3, com.quanonor.mjg.R.mipmap.ic_placeholder);
                    // Beyond three pictures, the overlay on the third thumbnail shows the
                    // remainder; for example, five pictures show "+2".
                    if (picList.size() > 3) {
                        mFlCommentPicShadow.setVisibility(View.VISIBLE);
                        mTvMoreCommentPic.setText("+" + String.valueOf(picList.size() - 3));
                    }
                }
            } else {
                mLlCommentPics.setVisibility(View.GONE);
            }

            // The reply area is always hidden in this list.
            mFlCommentReply.setVisibility(View.GONE);
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.quanonor.mjg.R.id.tv_comments:
                case com.quanonor.mjg.R.id.tv_comment_content:
                case com.quanonor.mjg.R.id.ll_comment_info:
                    commentToDetail(commentListBean.getCid());
                    break;
                // Passes the game id and type under the keys the game detail page reads, then
                // navigates there; goGameDetail below does the same thing for callers outside the
                // holder.
                case R.id.iv_icon:
                case com.quanonor.mjg.R.id.tv_name:
                    put("game_detail_id", commentListBean.getGameid());
                    put("game_detail_type", commentListBean.getGame_type());
                    turn(UIPages.GAME_DETAIL_F);
                    break;
                case com.quanonor.mjg.R.id.tv_comment_like:
                    commentLikeOrNot(commentListBean.getCid());
                    break;
                default:

                    break;
            }
        }
    }

    public void goGameDetail(String gameId, String gameType) {
        put("game_detail_id", gameId);
        put("game_detail_type", gameType);
        turn(UIPages.GAME_DETAIL_F);
    }

    @Override
    public void commentToDetail(String cid) {
        // Opens the comment detail with request code 291 so a result can come back to this
        // fragment.
        startForResult(CommentDetailFragment.newInstance(cid), 291);
    }

    /**
     * Wraps a single image path as a one-item preview list opened at index 0. Empty or null paths
     * do nothing.
     */
    public void commentShowPortrait(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ArrayList<Image> lists = new ArrayList<>();
        Image image = new Image();
        image.setType(1);
        image.setPath(path);
        lists.add(image);
        PreviewActivity.openActivity(_mActivity, lists, true, 0, true);
    }

    /**
     * The like request is sent only when checkLogin passes.
     */
    public void commentLikeOrNot(String cid) {
        if (checkLogin()) {
            setCommentLike(cid);
        }
    }

    /**
     * Sends the like with the stored username and token; nothing is sent if no user info is
     * stored. The returned like_shift picks the toast, and then refreshCommentList updates the
     * matching row.
     */
    private void setCommentLike(final String cid) {
        UserInfo userInfo = UserInfoModel.INSTANCE.getUserInfo();
        if (userInfo != null) {
            HttpApiHelper.INSTANCE.setCommentLike(cid, userInfo.getUsername(), userInfo.getToken(), new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    if (body != null && CheckLoginJson.INSTANCE.isNotTokenFailure(body,true)) {
                        BaseBean<CommentLikeResultsBean> baseGameBean = GsonUtils.INSTANCE.parseJson(body, new TypeToken<BaseBean<CommentLikeResultsBean>>() {
                        }.getType(), true);
                        if (baseGameBean != null && baseGameBean.isOk()) {
                            if (baseGameBean.getData() != null) {
                                CommentLikeResultsBean result = baseGameBean.getData();
                                // A value of -1 shows the unlike toast and 1 shows the like toast;
                                // any other value shows no toast but is still passed on.
                                switch (result.getLike_shift()) {
                                    case -1:
                                        ToastUtils.showShort(com.quanonor.mjg.R.string.quxiaozanchegngong3);
                                        break;
                                    case 1:
                                        ToastUtils.showShort(com.quanonor.mjg.R.string.dianzanchegngong3);
                                        break;
                                }
                                refreshCommentList(cid, result.getLike_shift());
                            }
                        } else if (baseGameBean != null) {
                            ToastUtils.showShort(baseGameBean.getMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * Response data of the like call; only like_shift is read.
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
     * Finds the first row whose comment id matches and stops there. Only a shift of 1 changes it:
     * the count string is parsed, increased by one, written back, and the row is marked as liked.
     * For example, "7" becomes "8".
     */
    private void refreshCommentList(String cid, int like_count) {
        if (mCommentListAdapter != null) {
            for (ItemCommentBean item : mCommentListAdapter.getData()) {
                CommentListBean comment = (CommentListBean) item.getData();
                if (comment.getCid().equals(cid)) {
                    if (like_count == 1) {
                        int old_like = Integer.valueOf(comment.getLikeCount());
                        comment.setLikeCount("" + (old_like + 1));
                        comment.setMeLike(1);
                        mCommentListAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void ShowCommentPics(List<PicBean> comments, int pos) {
        if (comments == null) {
            return;
        }
        ArrayList<Image> lists = new ArrayList<>();
        for (PicBean temp : comments) {
            Image image = new Image();
            image.setType(1);
            image.setPath(temp.getHigh_pic_path());
            lists.add(image);
        }
        PreviewActivity.openActivity(_mActivity, lists, true, pos, true);
    }



    /**
     * One adapter row: the view type chooses the layout, and data holds the CommentListBean for
     * comment rows or stays null for the placeholder.
     */
    static class ItemCommentBean {
        private int viewType;
        private Object data;

        public ItemCommentBean(int viewType, Object data) {
            this.viewType = viewType;
            this.data = data;
        }

        public ItemCommentBean(int viewType) {
            this.viewType = viewType;
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }

    /**
     * Data object of the list response. Gson fills it by field name, so these names must match the
     * JSON keys top_info, comment_list and playgame_list.
     */
    class UserCommentInfo {
        private TopInfo top_info;
        private List<CommentListBean> comment_list;
        private List<PlayedGameBean> playgame_list;

        public TopInfo getTop_info() {
            return top_info;
        }

        public void setTop_info(TopInfo top_info) {
            this.top_info = top_info;
        }

        public List<CommentListBean> getComment_list() {
            return comment_list;
        }

        public void setComment_list(List<CommentListBean> comment_list) {
            this.comment_list = comment_list;
        }

        public List<PlayedGameBean> getPlaygame_list() {
            return playgame_list;
        }

        public void setPlaygame_list(List<PlayedGameBean> playgame_list) {
            this.playgame_list = playgame_list;
        }
    }

    /**
     * Header block of the first-page response. The nickname, icon path, like count and comment
     * count fill the header, and the nickname also fills the collapsed title.
     */
    class TopInfo {
        private float comment_income_total;
        private int like_count;
        private String user_nick_name;
        private String user_icon_path;
        private int comment_count;

        public String getUser_nick_name() {
            return user_nick_name;
        }

        public void setUser_nick_name(String user_nick_name) {
            this.user_nick_name = user_nick_name;
        }

        public String getUser_icon_path() {
            return user_icon_path;
        }

        public void setUser_icon_path(String user_icon_path) {
            this.user_icon_path = user_icon_path;
        }

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public float getComment_income_total() {
            return comment_income_total;
        }

        public void setComment_income_total(float comment_income_total) {
            this.comment_income_total = comment_income_total;
        }
    }
}
