/*
 * Shows the detail page for one game: a collapsing header with the icon, blurred background,
 * labels and Q&A counts, plus a tabbed pager with an info list and, when enabled, comment and
 * trade lists. The bottom bar holds download/play and comment buttons, and the favorite icon sits
 * in the header. getNewWorkData asks the view model for the detail, the first comment page and the
 * first trade page; the callbacks fill gameInfoVo, the adapters and the paging counters. Download
 * state is read from the global OkDownload/DownloadManager records by a per-game tag. The shared
 * downloadListener redraws the button and is unregistered when the view is destroyed. Paging
 * counters use -1 to mean no more pages.
 */
package com.quavizo.app.audit.view.game;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.widget.MsgView;
import com.google.android.flexbox.FlexboxLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.quanonor.mjg.R;
import com.quanonor.mjg.extend.glide.GlideApp;
import com.orhanobut.logger.Logger;
import com.quavizo.app.adapter.SimplePagerAdapter;
import com.quavizo.app.audit.AuditConstant;
import com.quavizo.app.audit.data.model.comment.AuditCommentListVo;
import com.quavizo.app.audit.data.model.comment.AuditCommentVo;
import com.quavizo.app.audit.data.model.game.AuditGameDataVo;
import com.quavizo.app.audit.data.model.game.AuditGameDesVo;
import com.quavizo.app.audit.data.model.game.AuditGameRebateVo;
import com.quavizo.app.audit.data.model.game.AuditGameWelfareVo;
import com.quavizo.app.audit.data.model.mainpage.AuditGameInfoVo;
import com.quavizo.app.audit.data.model.transaction.AuditTradeGoodInfoListVo;
import com.quavizo.app.audit.data.model.transaction.AuditTradeGoodInfoVo;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.view.comment.SubmitCommentFragment;
import com.quavizo.app.audit.view.game.holder.AuditCommentItemHolder;
import com.quavizo.app.audit.view.game.holder.AuditGameDesItemHolder;
import com.quavizo.app.audit.view.game.holder.AuditGameRebateItemHolder;
import com.quavizo.app.audit.view.game.holder.AuditGameWelfareItemHolder;
import com.quavizo.app.audit.view.qa.AuditGameQAListFragment;
import com.quavizo.app.audit.view.transaction.AuditTransactionGoodDetailFragment;
import com.quavizo.app.audit.view.transaction.holder.AuditTradeItemHolder;
import com.quavizo.app.audit.vm.game.AuditGameViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.base.BaseRecyclerAdapter;
import com.quavizo.app.config.Constants;
import com.quavizo.app.config.EventConfig;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.data.model.game.GameExtraVo;
import com.quavizo.app.core.data.model.nodata.EmptyDataVo;
import com.quavizo.app.core.data.model.nodata.NoMoreDataVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.AppUtil;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.core.ui.eventbus.EventCenter;
import com.quavizo.app.core.view.browser.BrowserActivity;
import com.quavizo.app.core.view.main.holder.GameNoMoreItemHolder;
import com.quavizo.app.core.view.user.welfare.holder.EmptyItemHolder;
import com.quavizo.app.glide.GlideUtils;
import com.quavizo.app.notify.DownloadNotifyManager;
import com.quavizo.app.utils.CommonUtils;
import com.quavizo.app.utils.compat.ResCompat;
import com.quavizo.app.utils.sdcard.SdCardManager;
import com.quanonor.mjg.ui.inner.MyAppBarStateChangeListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情
 */
public class AuditGameDetailInfoFragment extends BaseFragment<AuditGameViewModel> implements View.OnClickListener {

    /**
     * Log tag; initView appends "_" and the game id, so each instance of the page logs under its
     * own tag.
     */
    private String TAG = AuditGameDetailInfoFragment.class.getSimpleName();

    /**
     * Game id read from the arguments. It is used for every request, as the state-event tag and as
     * the Q&A target.
     */
    protected int gameid;
    /**
     * Starts with the argument value, then is overwritten by the server's game_type in
     * setGameInfoList. The code tests 1 (outlined top labels and tag cloud), 2 (top labels
     * skipped) and 3 (browser instead of download, size hidden).
     */
    protected int game_type;
    protected boolean isFromSDK;
    protected String SDKPackageName;

    /**
     * Header views. The offset listener on mAppBarLayout fades mLlGameTitle's background and turns
     * pull-to-refresh on or off.
     */
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsing;
    private ImageView mIvGameBg;
    private LinearLayout mLlGameTitle;
    private TextView mTitleBottomLine;

    /**
     * Tab strip container. initViewPager hides it when only one page exists.
     */
    private FrameLayout mFlTabLayout;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewpager;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ImageView mGameIconIV;

    private TextView mTvGameName;

    private LinearLayout mLlGameType;
    private TextView mTvGameSize;
    private View mViewMidLine;
    private TextView mTvGameIntro;

    private FrameLayout mFlCloudLayout;
    private FlexboxLayout mFlexboxLayout;
    private FrameLayout mFlDiscount;

    private LinearLayout mLlLayoutGameDiscount;
    private TextView mTvGameDiscount;
    private TextView mTvStrDiscount;

    private LinearLayout mLlLayoutGameRecycleDiscount;

    private LinearLayout mLlGameDetailQa;
    private TextView mTvUserCountPlayedGame, mTvQuestionCountSolved, mTvAskQuestions;
    private ImageView mIvGameFavorite;


    private FrameLayout mFlDownload;
    private TextView mTvDownload;
    private ProgressBar mDownloadProgress;
    private LinearLayout mLlSubmitComment;


    /**
     * Page views of the pager. mRecyclerView1 always exists; mRecyclerView2 and mRecyclerView3 are
     * created only when comments or trading are enabled, so they can be null.
     */
    private RecyclerView mRecyclerView1;
    private XRecyclerView mRecyclerView2;
    private XRecyclerView mRecyclerView3;

    private SimplePagerAdapter mViewAdapter;

    /**
     * Adapters paired with the three lists. mAdapter2 and mAdapter3 stay null when their feature
     * flag is off.
     */
    private BaseRecyclerAdapter mAdapter1;
    private BaseRecyclerAdapter mAdapter2;
    private BaseRecyclerAdapter mAdapter3;

    /**
     * Latest game detail from the server; null until the first successful response. The click and
     * lifecycle handlers that read it check for null first.
     */
    private AuditGameInfoVo gameInfoVo;


    /**
     * Feature flags copied from AuditConstant. They decide which pager tabs, bottom buttons and
     * requests exist, and they must agree between initViewPager and getNewWorkData, or a request
     * would target a list that was never built.
     */
    private final boolean AUDIT_IS_ALLOW_COMMENT = AuditConstant.AUDIT_IS_ALLOW_COMMENT;
    private final boolean AUDIT_IS_ALLOW_DOWNLOAD = AuditConstant.AUDIT_IS_ALLOW_DOWNLOAD;
    private final boolean AUDIT_IS_ALLOW_TRADING = AuditConstant.AUDIT_IS_ALLOW_TRADING;

    /**
     * Next comment page to show: set to 1 on every reload, incremented by load-more, and set to -1
     * once a short or empty page arrives, which makes onLoadMore a no-op.
     */
    private int page;
    /**
     * Same paging contract as page, but for the trade list.
     */
    private int transactionPage;
    /**
     * Page size sent with each comment request. A response with fewer items marks the last page;
     * for example, 7 items against 12 ends paging.
     */
    private int pageCount = 12;
    private int transactionPageCount = 12;

    /**
     * Mirrors the favorite icon. The click handler reads it to choose between the add and the
     * remove request.
     */
    boolean isGameFavorite = false;

    /**
     * Bottom bar halves: the first holds the download/play button, the second the comment button.
     */
    private LinearLayout mLlBottomButton1;
    private LinearLayout mLlBottomButton2;

    /**
     * Game name shown as the toolbar title when the header is collapsed; null until
     * setGameMainInfo runs.
     */
    private String mGameTitle;

    /**
     * Shortcut for a page not opened from the SDK; the overload chain ends in the four-argument
     * version with isFromSDK false and an empty package name.
     */
    public static AuditGameDetailInfoFragment newInstance(int gameid, int game_type) {
        return newInstance(gameid, game_type, false);
    }

    public static AuditGameDetailInfoFragment newInstance(int gameid, int game_type, boolean isFromSDK) {
        return newInstance(gameid, game_type, isFromSDK, "");
    }

    /**
     * Packs every parameter into the argument bundle under the keys initView reads back, so the
     * values survive fragment recreation.
     */
    public static AuditGameDetailInfoFragment newInstance(int gameid, int game_type, boolean isFromSDK, String sdkPackageName) {
        AuditGameDetailInfoFragment fragment = new AuditGameDetailInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("gameid", gameid);
        bundle.putInt("game_type", game_type);
        bundle.putBoolean("isFromSDK", isFromSDK);
        bundle.putString("SDKPackageName", sdkPackageName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object getStateEventKey() {
        return Constants.EVENT_KEY_AUDIT_GAME_DETAIL_STATE;
    }

    /**
     * Uses the game id as the tag, so state events can address one detail page when several are on
     * the stack.
     */
    @Override
    protected String getStateEventTag() {
        return String.valueOf(gameid);
    }

    @Override
    public int getContentResId() {
        return R.id.ll_content_layout;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_game_detail_info;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        if (getArguments() != null) {
            gameid = getArguments().getInt("gameid", gameid);
            game_type = getArguments().getInt("game_type", game_type);
            isFromSDK = getArguments().getBoolean("isFromSDK", false);
            SDKPackageName = getArguments().getString("SDKPackageName");
            // Appended only when arguments exist, so a page without arguments keeps the plain
            // class name as tag.
            TAG += "_" + gameid;
        }

        super.initView(savedInstanceState);

        bindViews();

        getNewWorkData();
    }

    /**
     * Posting with a zero delay runs the expand on a later message, after the views just refreshed
     * by setGameInfoList have been laid out, and animates the header back open.
     */
    private void forceAppBarExpanded() {
        mAppBarLayout.postDelayed(() -> mAppBarLayout.setExpanded(true, true), 0);
    }

    /**
     * Binds header, info and download views, sets up pull-to-refresh, and builds the pager last,
     * because initViewPager needs mFlTabLayout and mSlidingTabLayout to be bound.
     */
    private void bindViews() {
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        mAppBarLayout = findViewById(com.garrario.asia.btgame.R.id.appBarLayout);
        mCollapsing = findViewById(R.id.collapsing);
        mIvGameBg = findViewById(com.garrario.asia.btgame.R.id.iv_game_bg);
        mLlGameTitle = findViewById(R.id.ll_game_title);
        mTitleBottomLine = findViewById(R.id.title_bottom_line);
        // The collapsing header draws its own background, so the title underline stays hidden.
        mTitleBottomLine.setVisibility(View.GONE);

        mFlTabLayout = findViewById(R.id.fl_tab_layout);
        mSlidingTabLayout = findViewById(R.id.sliding_tab_layout);
        mViewpager = findViewById(R.id.viewpager);

        initActionBackBarAndTitle("");

        bindGameInfoViews();

        bindGameDownloadViews();

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Start and end offsets in pixels move the spinner so it appears lower, under the header.
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);

        // A pull reloads the detail and resets both lists to page 1; getNewWorkData's onAfter
        // stops the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            getNewWorkData();
        });

        initViewPager();
    }

    /**
     * Builds the page list and the title list in step: the info page is always first, then
     * comments and trades when their flags are on. The page index of each list therefore depends
     * on the flags, and setCommentCount relies on comments being index 1.
     */
    private void initViewPager() {
        initList1();

        List<View> list = new ArrayList<>();
        list.add(mRecyclerView1);

        List<String> titles = new ArrayList<>();
        titles.add(ResCompat.getString(R.string.point));

        if (AUDIT_IS_ALLOW_COMMENT) {
            initList2();
            list.add(mRecyclerView2);
            titles.add(ResCompat.getString(R.string.jugement));
        }

        if (AUDIT_IS_ALLOW_TRADING) {
            initList3();
            list.add(mRecyclerView3);
            titles.add(ResCompat.getString(R.string.goods));
        }

        // SimplePagerAdapter takes titles as an array, so the list is copied in order.
        String[] tt = new String[titles.size()];
        for (int i = 0; i < tt.length; i++) {
            tt[i] = titles.get(i);
        }

        mViewAdapter = new SimplePagerAdapter(list, tt);

        int size = tt.length;

        mFlTabLayout.setVisibility(View.VISIBLE);

        // One page needs no tabs. Two tabs get 82 * 2 = 164 and three get 54 * 2 = 108 as tab
        // width; other counts keep the default.
        if (size == 1) {
            mFlTabLayout.setVisibility(View.GONE);
        } else if (size == 2) {
            mSlidingTabLayout.setTabWidth(82 * 2);
        } else if (size == 3) {
            mSlidingTabLayout.setTabWidth(54 * 2);
        }

        mViewpager.setAdapter(mViewAdapter);
        mViewpager.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.white));
        // The tab strip is linked only after the pager has its adapter, so it can read the titles.
        mSlidingTabLayout.setViewPager(mViewpager);
    }

    /**
     * Info tab list: a plain RecyclerView whose adapter maps each data class to its item holder.
     * setGameInfoList fills it with the description item followed by a footer.
     */
    private void initList1() {
        mRecyclerView1 = new RecyclerView(_mActivity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRecyclerView1.setLayoutParams(params);

        LinearLayoutManager layout = new LinearLayoutManager(_mActivity);
        mRecyclerView1.setLayoutManager(layout);

        mAdapter1 = new BaseRecyclerAdapter.Builder<>()
                .bind(AuditGameWelfareVo.class, new AuditGameWelfareItemHolder(_mActivity))
                .bind(AuditGameRebateVo.class, new AuditGameRebateItemHolder(_mActivity))
                .bind(AuditGameDesVo.class, new AuditGameDesItemHolder(_mActivity))
                .bind(NoMoreDataVo.class, new GameNoMoreItemHolder(_mActivity))
                .build().setTag(R.id.tag_fragment, this);

        mRecyclerView1.setAdapter(mAdapter1);
    }

    /**
     * Comment tab list. Pull-to-refresh is off, because the outer SwipeRefreshLayout handles
     * reloads; only load-more drives paging here.
     */
    private void initList2() {
        mRecyclerView2 = new XRecyclerView(_mActivity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRecyclerView2.setLayoutParams(params);

        LinearLayoutManager layout = new LinearLayoutManager(_mActivity);
        mRecyclerView2.setLayoutManager(layout);

        mAdapter2 = new BaseRecyclerAdapter.Builder<>()
                .bind(AuditCommentVo.class, new AuditCommentItemHolder(_mActivity))
                .bind(NoMoreDataVo.class, new GameNoMoreItemHolder(_mActivity))
                .bind(EmptyDataVo.class, new EmptyItemHolder(_mActivity))
                .build().setTag(R.id.tag_fragment, this);

        mRecyclerView2.setAdapter(mAdapter2);
        mRecyclerView2.setPullRefreshEnabled(false);
        mRecyclerView2.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reachable only if pull-to-refresh were on; it just resets the counter without
                // fetching.
                page = 1;
            }

            @Override
            public void onLoadMore() {
                // page is -1 after the last page, so scrolling to the end stops issuing requests.
                if (page < 0) {
                    return;
                }
                // Incremented before the request, so getCommentList always sends the page being
                // loaded.
                page++;
                getCommentList();
            }
        });
    }

    /**
     * Trade tab list, with the same paging scheme as comments but driven by transactionPage, plus
     * a click handler that opens the trade detail.
     */
    private void initList3() {
        mRecyclerView3 = new XRecyclerView(_mActivity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRecyclerView3.setLayoutParams(params);

        LinearLayoutManager layout = new LinearLayoutManager(_mActivity);
        mRecyclerView3.setLayoutManager(layout);

        mAdapter3 = new BaseRecyclerAdapter.Builder<>()
                .bind(AuditTradeGoodInfoVo.class, new AuditTradeItemHolder(_mActivity))
                .bind(NoMoreDataVo.class, new GameNoMoreItemHolder(_mActivity))
                .bind(EmptyDataVo.class, new EmptyItemHolder(_mActivity))
                .build().setTag(R.id.tag_fragment, this);

        mRecyclerView3.setAdapter(mAdapter3);
        mRecyclerView3.setPullRefreshEnabled(false);
        mRecyclerView3.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                transactionPage = 1;
            }

            @Override
            public void onLoadMore() {
                // -1 marks that the last trade page was already loaded.
                if (transactionPage < 0) {
                    return;
                }
                transactionPage++;
                getTransactionList();
            }
        });
        // Only trade items open a detail; the footer and empty placeholders are ignored by the
        // type check.
        mAdapter3.setOnItemClickListener((view, position, data) -> {
            if (data instanceof AuditTradeGoodInfoVo) {
                AuditTradeGoodInfoVo tradeGoodInfoVo = (AuditTradeGoodInfoVo) data;
                start(AuditTransactionGoodDetailFragment.newInstance(tradeGoodInfoVo.getGid(),
                        tradeGoodInfoVo.getGameid(), tradeGoodInfoVo.getGoods_pic()));
            }
        });
    }

    /**
     * Binds the header widgets and sets up the Q&A button, the app bar listener and the favorite
     * toggle. The Q&A counts start with the hint strings until setGameQACount replaces them.
     */
    private void bindGameInfoViews() {
        mGameIconIV = findViewById(com.garrario.asia.btgame.R.id.gameIconIV);
        mTvGameName = findViewById(com.garrario.asia.btgame.R.id.tv_game_name);

        mLlGameType = findViewById(R.id.ll_game_type);
        mTvGameSize = findViewById(com.garrario.asia.btgame.R.id.tv_game_size);
        mViewMidLine = findViewById(R.id.view_mid_line);
        mTvGameIntro = findViewById(R.id.tv_game_intro);

        mFlCloudLayout = findViewById(R.id.fl_cloud_layout);
        mFlexboxLayout = findViewById(R.id.flexbox_layout);

        mFlDiscount = findViewById(R.id.fl_discount);
        mLlLayoutGameDiscount = findViewById(R.id.ll_layout_game_discount);
        mTvGameDiscount = findViewById(R.id.tv_game_discount);
        mTvStrDiscount = findViewById(R.id.tv_str_discount);

        mLlLayoutGameRecycleDiscount = findViewById(R.id.ll_layout_game_recycle_discount);

        mLlGameDetailQa = findViewById(R.id.ll_game_detail_qa);
        mTvUserCountPlayedGame = findViewById(R.id.tv_user_count_played_game);
        mTvQuestionCountSolved = findViewById(R.id.tv_question_count_solved);
        mTvAskQuestions = findViewById(R.id.tv_ask_questions);
        mIvGameFavorite = findViewById(R.id.iv_game_favorite);

        GradientDrawable drawable = new GradientDrawable();
        // density turns the 16 dp radius into pixels for the rounded Q&A button.
        drawable.setCornerRadius(density * 16);
        drawable.setColor(Color.parseColor("#FF6C6C"));
        mTvAskQuestions.setBackground(drawable);

        mTvUserCountPlayedGame.setText(R.string.qa_hint_1);
        mTvQuestionCountSolved.setText(R.string.qa_hint_2);

        mTvAskQuestions.setOnClickListener(v -> {
            // checkAuditLogin must pass before any action that needs an account; on failure
            // nothing is opened.
            if (checkAuditLogin()) {
                start(AuditGameQAListFragment.newInstance(gameid));
            }
        });

        setAppBarLayout();

        mIvGameFavorite.setOnClickListener(v -> {
            if (checkAuditLogin()) {
                // Copied to a local so the null check and the id read use the same object.
                AuditGameInfoVo gameInfoVo = this.gameInfoVo;
                if (gameInfoVo == null) {
                    return;
                }
                // The request sent follows the icon state, not gameInfoVo.getIs_favorite(), so
                // repeated taps toggle from the last successful change.
                if (isGameFavorite) {
                    setGameUnFavorite(gameInfoVo.getGameid());
                } else {
                    setGameFavorite(gameInfoVo.getGameid());
                }
            }
        });

        mLlGameDetailQa.setVisibility(AUDIT_IS_ALLOW_COMMENT ? View.VISIBLE : View.GONE);
    }


    /**
     * Sends the add request with the extra argument 2. Only a response with an OK state changes
     * the icon, so a failed request leaves isGameFavorite unchanged.
     */
    private void setGameFavorite(int gameId) {
        if (mViewModel != null) {
            mViewModel.setGameFavorite(gameId, 2, new OnBaseCallback() {
                @Override
                public void onSuccess(BaseVo data) {
                    if (data != null && data.isStateOK()) {
                        ToastT.success(ResCompat.getString(R.string.add_success));
                        setGameViewFavorite(true);
                    }
                }
            });
        }
    }

    /**
     * Mirror of setGameFavorite: the icon flips back only after an OK response.
     */
    private void setGameUnFavorite(int gameId) {
        if (mViewModel != null) {
            mViewModel.setGameUnFavorite(gameId, new OnBaseCallback() {
                @Override
                public void onSuccess(BaseVo data) {
                    if (data != null && data.isStateOK()) {
                        ToastT.success(ResCompat.getString(R.string.remove_success));
                        setGameViewFavorite(false);
                    }
                }
            });
        }
    }

    /**
     * Ties the title bar to the header scroll. Each offset change fades the bar's white background
     * in step with collapse, and state changes swap icons and title. setExpandedTitleView runs
     * once so the first frame matches an open header.
     */
    private void setAppBarLayout() {
        mAppBarLayout.addOnOffsetChangedListener(new MyAppBarStateChangeListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh works only while the header is fully open (offset 0). Once the
                // header starts collapsing, a downward drag scrolls the header instead of starting
                // a reload.
                if (verticalOffset >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
                float totalScrollRange = appBarLayout.getTotalScrollRange();
                //计算alpha值
                String alphaStr = Integer.toHexString(Math.round(Math.abs(verticalOffset) / totalScrollRange * 255)).toUpperCase();
                //填充16进制不够2位的情况
                if (alphaStr.length() == 1) {
                    // A small ratio such as 5 gives "5", which is padded to "05" because
                    // parseColor needs eight hex digits after "#".
                    alphaStr = "0" + alphaStr;
                }
                //组合出颜色
                String colorStr = "#" + alphaStr + "FFFFFF";
                // parseColor throws on a malformed string, for example when the scroll range is 0
                // and the division gives NaN. The exception is caught so scrolling keeps working.
                try {
                    mLlGameTitle.setBackgroundColor(Color.parseColor(colorStr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The parent listener computes the EXPANDED, COLLAPSED or IDLE state that calls
                // onStateChanged below, so it must still run after the fade.
                super.onOffsetChanged(appBarLayout, verticalOffset);
            }

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                switch (state) {
                    case EXPANDED:
                        //展开状态
                        setExpandedTitleView();
                        break;
                    case COLLAPSED:
                        //折叠状态
                        setCollapsedTitleView();
                        break;
                    case IDLE:
                        //中间状态
                        setTitle("");
                        break;
                    default:
                        break;
                }
            }
        });
        setExpandedTitleView();
    }

    /**
     * Open header: transparent bar and white back icon over the blurred image. The status bar
     * value 0xCCCCCC has a zero alpha byte.
     */
    private void setExpandedTitleView() {
        mLlGameTitle.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.transparent));
        setActionBackBar(R.mipmap.ic_actionbar_back_white);
        setStatusBar(0xCCCCCC);
    }

    /**
     * Collapsed header: solid white bar, black back icon, and a status bar value 0xFFCCCCCC that
     * differs from the expanded one only in its opaque alpha byte. The title shows the loaded game
     * name.
     */
    private void setCollapsedTitleView() {
        mLlGameTitle.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.white));
        setActionBackBar(R.mipmap.ic_actionbar_back_black);
        setStatusBar(0xFFCCCCCC);
        setTitle(mGameTitle);
    }

    /**
     * Binds the bottom bar and routes the download container, the progress bar and the comment
     * button to onClick.
     */
    private void bindGameDownloadViews() {
        mLlBottomButton1 = findViewById(R.id.ll_bottom_button_1);
        mLlBottomButton2 = findViewById(R.id.ll_bottom_button_2);

        mTvDownload = (TextView) findViewById(com.garrario.asia.btgame.R.id.tv_download);
        mFlDownload = findViewById(R.id.fl_download);
        mDownloadProgress = findViewById(R.id.download_progress);
        mLlSubmitComment = findViewById(R.id.ll_submit_comment);
        mLlSubmitComment.setOnClickListener(this);

        if (mFlDownload != null) {
            GradientDrawable drawable = new GradientDrawable();
            // Rounded background of 39 dp radius in the main audit color; skipped if the layout
            // lacks the view.
            drawable.setCornerRadius(density * 39);
            drawable.setColor(ContextCompat.getColor(_mActivity, R.color.audit_main_color));
            mFlDownload.setBackground(drawable);
        }

        if (mFlDownload != null && mDownloadProgress != null) {
            this.mFlDownload.setOnClickListener(this);
            this.mDownloadProgress.setOnClickListener(this);
        }

        // Visibility is decided here from the argument game_type; the corrected type from the
        // server does not re-run this line.
        mLlBottomButton1.setVisibility((AUDIT_IS_ALLOW_DOWNLOAD && game_type != 3) ? View.VISIBLE : View.GONE);
        mLlBottomButton2.setVisibility(AUDIT_IS_ALLOW_COMMENT ? View.VISIBLE : View.GONE);
    }

    /**
     * Updates the flag only when the icon view exists, so the flag and the picture stay in step.
     */
    private void setGameViewFavorite(boolean isGameFavorite) {
        if (null != mIvGameFavorite) {
            this.isGameFavorite = isGameFavorite;
            int res;
            if (isGameFavorite) {
                res = R.mipmap.ic_game_favorite_2;
            } else {
                res = R.mipmap.ic_game_favorite_1;
            }
            mIvGameFavorite.setImageResource(res);
        }
    }


    /**
     * Events reach this page through the base class. Install events may change whether the game
     * can be opened, so the button is redrawn; every event then goes to the login check.
     */
    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        // The app install event re-syncs the download button. Every event is also checked for the
        // login/logout code below.
        if (eventCenter.getEventCode() == EventConfig.APP_INSTALL_EVENT_CODE) {
            setGameDownloadStatus();
        }

        onAuditUserLoginOrLogoutListener(eventCenter);
    }

    //后台账号登录或登出后，主动刷新页面
    private void onAuditUserLoginOrLogoutListener(EventCenter eventCenter) {
        //后台登录登出事件
        if (eventCenter.getEventCode() == EventConfig.AUDIT_USER_LOGIN_EVENT_CODE) {
            Logger.e("audit login");
            //刷新页面
            getNewWorkData();
        }
    }


    /**
     * A page shown again after being hidden may have missed progress changes, so the button is
     * synced from the stored download record.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setGameDownloadStatus();
        }
    }

    /**
     * Returning from another screen, such as the system installer, can change the installed state,
     * so the button is redrawn.
     */
    @Override
    public void onResume() {
        super.onResume();
        setGameDownloadStatus();
    }

    /**
     * The download task is shared and outlives this view. Unregistering by the same tag stops
     * later progress callbacks from writing into destroyed views.
     */
    @Override
    public void onDestroyView() {
        if (gameInfoVo != null) {
            DownloadTask task = OkDownload.getInstance().getTask(gameInfoVo.getGameDownloadTag());
            if (task != null) {
                task.unRegister(downloadListener);
            }
        }
        super.onDestroyView();
    }

    /**
     * The progress bar covers the download container, so both ids start the same action.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.download_progress || id == R.id.fl_download) {
            clickDownload();
        } else if (id == R.id.ll_submit_comment) {
            clickSubmitComment();
        }
    }

    /**
     * Requires login and loaded detail. Type 3 opens the download URL in the in-app browser
     * instead of downloading; other types go through download(), which chooses start, pause, open
     * or install.
     */
    private void clickDownload() {
        if (checkAuditLogin()) {
            if (gameInfoVo == null) {
                return;
            }
            Logger.e("down url：" + gameInfoVo.getGame_download_url());

            if (game_type == 3) {
                BrowserActivity.newInstance(_mActivity, gameInfoVo.getGame_download_url(), true, gameInfoVo.getGamename(), String.valueOf(gameid));
            } else {
                download();
            }
            //点击下载或开始游戏后，将游戏一键设为收藏（不論设置结果如何，均触发下载或直接进入游戏）
            if (gameInfoVo.getIs_favorite() == 0) {
                setGameFavorite(gameInfoVo.getGameid());
            }
        }
    }

    /**
     * Syncs the button with the stored download record. Without loaded detail or a logged-in user
     * it does nothing, so the button keeps its previous text.
     */
    private void setGameDownloadStatus() {
        if (gameInfoVo == null) {
            return;
        }
        if (!LhhUserInfoModel.getInstance().isLogined()) {
            return;
        }
        Progress progress = DownloadManager.getInstance().get(gameInfoVo.getGameDownloadTag());
        // No stored record means no download has been made: the progress bar hides, and type 3
        // shows "start play" while other types show the quick-download text.
        if (progress == null) {
            mDownloadProgress.setVisibility(View.GONE);
            if (game_type == 3) {
                mTvDownload.setText(R.string.start_play);
            } else {
                mTvDownload.setText(R.string.download_quick);
            }
        } else {
            refresh(progress);
            // restore returns the task for a stored record, and registering the listener makes
            // later progress update this page; the listener is removed again in onDestroyView.
            DownloadTask task = OkDownload.restore(progress);
            if (task != null) {
                task.register(downloadListener);
            }
        }
    }

    /**
     * Order of checks: a deny flag of 1, then any server error text, then URL validation, each
     * showing a warning and stopping. Only then does the stored record decide the action. The
     * checks come first so a blocked game never starts a task.
     */
    private void download() {
        if (gameInfoVo.getIs_deny() == 1) {
            ToastT.warning(_mActivity, ResCompat.getString(R.string.not_support_download));
            return;
        }
        String game_download_error = gameInfoVo.getGame_download_error();
        if (!TextUtils.isEmpty(game_download_error)) {
            ToastT.warning(_mActivity, game_download_error);
            return;
        }
        if (!CommonUtils.downloadUrlVerification(gameInfoVo.getGame_download_url())) {
            ToastT.warning(_mActivity, ResCompat.getString(R.string.download_error));
            return;
        }
        Progress progress = DownloadManager.getInstance().get(gameInfoVo.getGameDownloadTag());
        if (progress == null) {
            // First download: checkWiFiType runs the callback to create the task.
            checkWiFiType(() -> {
                fileDownload(gameInfoVo);
            });
        } else {
            if (progress != null) {
                final DownloadTask task = OkDownload.restore(progress);
                task.register(downloadListener);
                // Stopped, failed or queued tasks resume after the network check.
                if (progress.status == Progress.NONE || progress.status == Progress.PAUSE || progress.status == Progress.ERROR || progress.status == Progress.WAITING) {
                    checkWiFiType(() -> {
                        if (task != null) {
                            task.start();
                        }
                    });
                } else if (progress.status == Progress.LOADING) {
                    // Tapping while loading pauses, so the same button toggles a running download.
                    if (task != null) {
                        task.pause();
                    }
                } else if (progress.status == Progress.FINISH) {
                    // A finished task opens the game if its package, saved in extra1 by
                    // fileDownload, is installed. Otherwise it installs the saved file, or
                    // downloads again if that file is gone.
                    GameExtraVo gameExtraVo = (GameExtraVo) progress.extra1;
                    String packageName = "";
                    if (gameExtraVo == null) {
                        packageName = "";
                    } else {
                        packageName = gameExtraVo.getClient_package_name();
                    }
                    //已安装 - > 启动游戏，否则进行下载/安装
                    if (!TextUtils.isEmpty(packageName) && AppUtil.isAppAvailable(_mActivity, packageName)) {
                        //启动游戏
                        AppUtil.open(_mActivity, packageName);
                    } else {
                        File file = new File(progress.filePath);
                        if (file.exists()) {
                            AppUtil.install(_mActivity, file);
                        } else {
                            checkWiFiType(() -> {
                                if (task != null) {
                                    task.start();
                                }
                            });
                        }
                    }
                }
            }
            // Redraws from the record as it was when clicked; the registered listener then shows
            // later changes.
            refresh(progress);
        }
    }

    /**
     * Maps a download record to the button. For WAITING and LOADING, a fraction of 0.4567 sets the
     * bar to (int) 45.67 = 45 and shows "45.67%" after the down_has text. A null record leaves the
     * views as they are.
     */
    private void refresh(Progress progress) {
        if (progress == null) {
            return;
        }
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            float fraction = progress.fraction;
            mDownloadProgress.setVisibility(View.VISIBLE);
            mDownloadProgress.setMax(100);
            mDownloadProgress.setProgress((int) (fraction * 100));

            DecimalFormat format = new DecimalFormat("#0.00");
            String s = ResCompat.getString(R.string.down_has) + format.format(fraction * 100) + "%";
            mTvDownload.setText(s);
        } else if (progress.status == Progress.NONE) {
            float fraction = progress.fraction;
            mDownloadProgress.setVisibility(View.VISIBLE);
            mDownloadProgress.setMax(100);
            mDownloadProgress.setProgress((int) (fraction * 100));

            mTvDownload.setText(ResCompat.getString(R.string.download_go));
        } else if (progress.status == Progress.PAUSE) {
            float fraction = progress.fraction;
            mDownloadProgress.setVisibility(View.VISIBLE);
            mDownloadProgress.setMax(100);
            mDownloadProgress.setProgress((int) (fraction * 100));

            mTvDownload.setText(ResCompat.getString(R.string.pausing));
        } else if (progress.status == Progress.ERROR) {
            mDownloadProgress.setVisibility(View.VISIBLE);
            mTvDownload.setText(getString(R.string.continues));
        } else if (progress.status == Progress.FINISH) {
            GameExtraVo gameExtraVo = (GameExtraVo) progress.extra1;
            String packageName = "";
            if (gameExtraVo == null) {
                packageName = "";
            } else {
                packageName = gameExtraVo.getClient_package_name();
            }
            mDownloadProgress.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(packageName) && AppUtil.isAppAvailable(_mActivity, packageName)) {
                mTvDownload.setText(R.string.open);
            } else {
                File file = new File(progress.filePath);
                if (file.exists()) {
                    mTvDownload.setText(R.string.install);
                } else {
                    mTvDownload.setText(R.string.download_quick);
                }
            }
        }
    }

    /**
     * Creates, persists and starts a task keyed by the game's download tag. save() writes the
     * record to DownloadManager, which lets setGameDownloadStatus and download() find it again by
     * the same tag. The GameExtraVo is stored as extra1 for the package check and the notification
     * id.
     */
    private void fileDownload(AuditGameInfoVo gameInfoVo) {
        GetRequest<File> request = OkGo.get(gameInfoVo.getGame_download_url());

        OkDownload.request(gameInfoVo.getGameDownloadTag(), request)
                .folder(SdCardManager.getInstance().getDownloadApkDir().getPath())
                .fileName(gameInfoVo.getGamename())
                .extra1(gameInfoVo.getGameExtraVo())
                .register(downloadListener)
                .save()
                .start();
    }

    /**
     * One listener object is shared by every register call on this page, so unRegister in
     * onDestroyView removes the same instance.
     */
    DownloadListener downloadListener = new DownloadListener("audit_download") {
        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onProgress(Progress progress) {
            // Each progress tick redraws the button and updates the system notification for this
            // download.
            AuditGameDetailInfoFragment.this.refresh(progress);
            DownloadNotifyManager.getInstance().doNotify(_mActivity, progress);
        }

        @Override
        public void onError(Progress progress) {
            progress.exception.printStackTrace();

            GameExtraVo gameExtraVo = (GameExtraVo) progress.extra1;
            // The notification id is the game id from the extra saved when the task was created.
            DownloadNotifyManager.getInstance().cancelNotify(gameExtraVo.getGameid());

            Toast.makeText(_mActivity, R.string.string_download_game_fail, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // The path is read from the record rather than the callback's file argument, and
            // install runs only if the file exists.
            File installFile = new File(progress.filePath);
            if (installFile.exists()) {
                AppUtil.install(_mActivity, installFile);
            }
        }

        @Override
        public void onRemove(Progress progress) {
            GameExtraVo gameExtraVo = (GameExtraVo) progress.extra1;
            DownloadNotifyManager.getInstance().cancelNotify(gameExtraVo.getGameid());
        }
    };

    /**
     * Opens the comment form for the loaded game after login; before the detail loads, taps do
     * nothing.
     */
    private void clickSubmitComment() {
        if (gameInfoVo == null) {
            return;
        }
        if (checkAuditLogin()) {
            start(SubmitCommentFragment.newInstance(String.valueOf(gameInfoVo.getGameid()), gameInfoVo.getGamename()));
        }
    }

    /**
     * A retry from the base state view reloads everything through the same path as
     * pull-to-refresh.
     */
    @Override
    protected void onStateRefresh() {
        super.onStateRefresh();
        getNewWorkData();
    }

    /**
     * Fills the header from gameInfoVo: name, round icon, a blurred copy of the icon as
     * background, labels, size, summary, discount, favorite state, Q&A counts and the comment
     * badge. The mid line is shown first and then hidden by each rule that removes the text beside
     * it.
     */
    private void setGameMainInfo() {
        if (gameInfoVo != null) {
            if (mViewMidLine != null) {
                mViewMidLine.setVisibility(View.VISIBLE);
            }
            Log.e("test", gameInfoVo.getBenefit_content() + "");
            Log.e("test", gameInfoVo.getClient_size() + "");
            Log.e("test", gameInfoVo.getBenefit_content() + "");
            Log.e("test", gameInfoVo.getGame_summary() + "");
            Log.e("test", gameInfoVo.getDiscount() + "");
            Log.e("test", gameInfoVo.getRebate_content() + "");

            mGameTitle = gameInfoVo.getGamename();

            GlideUtils.loadRoundImage(_mActivity, gameInfoVo.getGameicon(), mGameIconIV);

            // The icon is loaded again as a bitmap so it can be blurred into the background;
            // failures and clears are ignored, leaving the old image.
            GlideApp.with(_mActivity)
                    .asBitmap()
                    .load(gameInfoVo.getGameicon())
                    .into(new CustomViewTarget<ImageView, Bitmap>(mIvGameBg) {
                        @Override
                        protected void onResourceCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {

                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            CommonUtils.setBlurImage(mIvGameBg, resource);
                        }
                    });

            if (mTvGameName != null) {
                mTvGameName.setText(gameInfoVo.getGamename());
            }

            // Type 2 games show no top labels.
            if (game_type != 2) {
                setGameTypes();
            }


            if (mTvGameSize != null) {
                mTvGameSize.setText(gameInfoVo.getClient_size() + "M");

                // The size and its divider hide for type 3 games and when the size is 0, which
                // would otherwise read "0M".
                if (game_type == 3 || gameInfoVo.getClient_size() == 0) {
                    if (mViewMidLine != null) {
                        mViewMidLine.setVisibility(View.GONE);
                    }
                    mTvGameSize.setVisibility(View.GONE);
                }
            }

            if (mTvGameIntro != null) {
                // The summary is always wrapped in quotes; an empty summary hides only the
                // divider, so the quote marks still show.
                mTvGameIntro.setText("\"" + gameInfoVo.getGame_summary() + "\"");

                if (TextUtils.isEmpty(gameInfoVo.getGame_summary())) {
                    mViewMidLine.setVisibility(View.GONE);
                }
            }

            if (mTvGameDiscount != null) {
                mTvGameDiscount.setText(String.valueOf(gameInfoVo.getDiscount()));
            }

            setBtGameTag();
            // The server flag 1 marks a favorite; any other value shows the plain icon.
            setGameViewFavorite(gameInfoVo.getIs_favorite() == 1);
            setGameQACount();

            setCommentCount();
        }
    }

    /**
     * Puts the comment count on tab index 1 as a small badge. The early return for disabled
     * comments matters, because index 1 then holds no comment tab. A count of 0 or less hides the
     * badge.
     */
    private void setCommentCount() {
        if (gameInfoVo == null) {
            return;
        }
        if (!AUDIT_IS_ALLOW_COMMENT) {
            return;
        }
        int commentCount = gameInfoVo.getComment_count();
        if (commentCount > 0) {
            mSlidingTabLayout.showMsg(1, commentCount);
            MsgView tabMsgView = mSlidingTabLayout.getMsgView(1);
            if (tabMsgView != null) {
                tabMsgView.setTextColor(Color.parseColor("#FFFFFF"));
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(density * 8);
                // Badge restyled with white text on a rounded light fill, 4 dp side padding and
                // size 9 text.
                drawable.setColor(Color.parseColor("#FFE6D9"));
                tabMsgView.setBackground(drawable);
                tabMsgView.setPadding((int) (density * 4), 0, (int) (density * 4), 0);
                tabMsgView.setTextSize(9);
            }
        } else {
            mSlidingTabLayout.hideMsg(1);
        }
    }

    /**
     * Replaces the hint texts with counts when they are nonzero. For the player count, characters
     * 1 to s1.length() are colored and enlarged; for 1234 the span is [1, 5).
     */
    private void setGameQACount() {
        if (gameInfoVo != null) {
            int playCount = gameInfoVo.getPlay_user_count();
            if (playCount == 0) {
                mTvUserCountPlayedGame.setText(R.string.qa_hint_1);
            } else {
                String s1 = String.valueOf(playCount);
                String playerStr = _mActivity.getResources().getString(R.string.string_game_played_count, s1);
                SpannableString spannableString = new SpannableString(playerStr);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF6C6C"));
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) (17 * density));
                spannableString.setSpan(foregroundColorSpan, 1, s1.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(absoluteSizeSpan, 1, s1.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvUserCountPlayedGame.setText(spannableString);
            }

            int answerCount = gameInfoVo.getAnswer_count();
            int questionCount = gameInfoVo.getQuestion_count();

            if (questionCount == 0) {
                mTvQuestionCountSolved.setText(R.string.qa_hint_2);
            } else {
                String s1 = String.valueOf(questionCount);
                String s2 = String.valueOf(answerCount);
                String questionStr = _mActivity.getResources().getString(R.string.string_game_solved_count,
                        s1, s2);

                // The solved-count string is a formatted resource with question and answer counts
                // and is parsed as HTML, so markup in the resource styles it.
                mTvQuestionCountSolved.setText(Html.fromHtml(questionStr));
            }
        }
    }

    /**
     * Builds the label cloud only for type 1 games: each label becomes a colored chip with 4 dp
     * side and 3 dp vertical margins. For other types the cloud stays hidden.
     */
    private void setBtGameTag() {
        if (game_type == 1) {
            mFlexboxLayout.removeAllViews();
            if (mFlCloudLayout == null || mFlexboxLayout == null) {
                return;
            }
            if (gameInfoVo.getGame_labels() != null && gameInfoVo.getGame_labels().size() > 0) {
                mFlCloudLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < gameInfoVo.getGame_labels().size(); i++) {
                    View tag = createTagView(gameInfoVo.getGame_labels().get(i));
                    FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) (density * 4), (int) (density * 3), (int) (density * 4), (int) (density * 3));
                    mFlexboxLayout.addView(tag, params);
                }
            } else {
                mFlCloudLayout.setVisibility(View.GONE);
            }
            mFlCloudLayout.setVisibility(View.GONE);
        } else {
            mFlCloudLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the discount badge from showDiscount(): 0 hides it, 1 shows the plain discount, and
     * 2 shows the flash discount large on the first line above the normal one, smaller and struck
     * through. Any exception while reading the values hides the badge.
     */
    private void setGameDiscount() {
        mLlLayoutGameRecycleDiscount.setVisibility(View.GONE);
        if (1 == game_type) {
            mFlDiscount.setVisibility(View.GONE);
        } else {
            mFlDiscount.setVisibility(View.VISIBLE);
            mLlLayoutGameDiscount.setVisibility(View.VISIBLE);
            try {
                if (gameInfoVo.showDiscount() == 0) {
                    mFlDiscount.setVisibility(View.GONE);
                } else if (gameInfoVo.showDiscount() == 1) {
                    mTvGameDiscount.setText(String.valueOf(gameInfoVo.getDiscount()));
                    mTvStrDiscount.setVisibility(View.VISIBLE);
                    mFlDiscount.setBackgroundResource(R.mipmap.ic_game_detail_discount);
                } else if (gameInfoVo.showDiscount() == 2) { //秒杀折扣+普通折扣
                    mTvStrDiscount.setVisibility(View.GONE);
                    mFlDiscount.setBackgroundResource(R.mipmap.ic_game_detail_discount_2);
                    String discountStr2 = gameInfoVo.getDiscount() + ResCompat.getString(R.string.zhe);
                    String discountStr1 = gameInfoVo.getFlash_discount() + ResCompat.getString(R.string.zhe);
                    // The spans split at discountStr1.length(): [0, L1) gets 17 dip, and [L1, end)
                    // includes the newline and gets 12 dip plus the strikethrough.
                    SpannableString spannableString = new SpannableString(discountStr1 + "\n" + discountStr2);

                    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(17, true);
                    spannableString.setSpan(absoluteSizeSpan, 0, discountStr1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
                    StrikethroughSpan strikeSpan = new StrikethroughSpan();
                    spannableString.setSpan(absoluteSizeSpan, discountStr1.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(strikeSpan, discountStr1.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    mTvGameDiscount.setMovementMethod(LinkMovementMethod.getInstance());

                    mTvGameDiscount.setText(spannableString);
                }
                mTvGameDiscount.setGravity(Gravity.CENTER);
            } catch (Exception e) {
                e.printStackTrace();
                mFlDiscount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the top label row from scratch, so reloads do not duplicate chips. Type 1 uses
     * outlined grey tags and other types use colored tags, each with 6 dp right margin.
     */
    private void setGameTypes() {
        mLlGameType.removeAllViews();
        if (gameInfoVo.getTop_labels() != null) {
            for (int i = 0; i < gameInfoVo.getTop_labels().size(); i++) {
                View view;
                if (game_type == 1) {
                    view = createBTTypeTags(gameInfoVo.getTop_labels().get(i));
                } else {
                    view = createTagView(gameInfoVo.getTop_labels().get(i));
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, (int) (density * 6), 0);
                mLlGameType.addView(view, params);
            }
        }
    }

    /**
     * Outlined chip: white fill, 1 dp grey border, 24 dp radius and 10 sp text. The second
     * setTextColor replaces the white set above, so the text is grey.
     */
    private View createBTTypeTags(AuditGameInfoVo.GameLabelsBean labelsBean) {
        TextView textView = new TextView(_mActivity);
        textView.setTextColor(ContextCompat.getColor(_mActivity, R.color.white));
        textView.setPadding((int) (4 * density), (int) (1 * density), (int) (4 * density), (int) (1 * density));
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);
        textView.setText(labelsBean.getLabel_name());
        Log.e("labelsBean", labelsBean.getLabel_name() + "");

        textView.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_8e8e94));
        GradientDrawable drawable = new GradientDrawable();

        drawable.setCornerRadius(density * 24);
        drawable.setColor(ContextCompat.getColor(_mActivity, R.color.white));
        drawable.setStroke((int) (density * 1), ContextCompat.getColor(_mActivity, R.color.color_cccccc));

        textView.setBackground(drawable);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        return textView;
    }


    /**
     * Colored chip with a fill from the label's bgcolor. A missing or malformed color makes
     * parseColor throw, and the chip falls back to the main audit color. The later padding call
     * overrides the first one with 6 dp sides, and the height is fixed at 20 dp.
     */
    private View createTagView(AuditGameInfoVo.GameLabelsBean labelsBean) {
        TextView textView = new TextView(_mActivity);
        textView.setTextColor(ContextCompat.getColor(_mActivity, R.color.white));
        textView.setPadding((int) (4 * density), (int) (1 * density), (int) (4 * density), (int) (1 * density));
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);
        textView.setText(labelsBean.getLabel_name());
        Log.e("labelsBean", labelsBean.getLabel_name() + "");

        GradientDrawable drawable = new GradientDrawable();
        textView.setTextColor(Color.parseColor("#FFFFFF"));

        try {
            drawable.setColor(Color.parseColor(labelsBean.getBgcolor()));
        } catch (Exception e) {
            e.printStackTrace();
            drawable.setColor(ContextCompat.getColor(_mActivity, R.color.audit_main_color));
        }

        drawable.setCornerRadius(density * 24);
        textView.setPadding((int) (6 * density), (int) (1 * density), (int) (6 * density), (int) (1 * density));
        textView.setBackgroundDrawable(drawable);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, (int) (20 * density)));
        return textView;
    }


    /**
     * 获取游戏详情
     */
    private void getNewWorkData() {
        // Every request needs the view model; without it nothing is fetched and the spinner stays
        // as it is.
        if (mViewModel != null) {
            mViewModel.getGameDetailInfo(gameid, new OnBaseCallback<AuditGameDataVo>() {
                @Override
                public void onAfter() {
                    // onAfter stops the refresh spinner and switches the page to its content state
                    // whether or not the request succeeded.
                    super.onAfter();
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    showSuccess();
                }

                @Override
                public void onSuccess(AuditGameDataVo data) {
                    setGameInfoList(data);
                }
            });

            // Each reload restarts both lists at page 1, so a list that had reached its end (-1)
            // can page again.
            if (AUDIT_IS_ALLOW_COMMENT) {
                page = 1;
                getCommentList();
            }

            if (AUDIT_IS_ALLOW_TRADING) {
                transactionPage = 1;
                getTransactionList();
            }
        }
    }

    /**
     * 获取评论列表
     */
    private void getCommentList() {
        // Fetches the comment page held in page. On page 1 the no-more flag is cleared first, so
        // load-more can fire again after a reload.
        if (mViewModel != null) {
            if (page == 1) {
                if (mRecyclerView2 != null) {
                    mRecyclerView2.setNoMore(false);
                }
            }
            mViewModel.getCommentListData(gameid, page, pageCount, new OnBaseCallback<AuditCommentListVo>() {
                @Override
                public void onAfter() {
                    super.onAfter();
                    if (mRecyclerView2 != null) {
                        // loadMoreComplete runs after every response, success or failure, so the
                        // list's loading footer never stays stuck.
                        mRecyclerView2.loadMoreComplete();
                    }
                }

                @Override
                public void onSuccess(AuditCommentListVo data) {
                    setCommentList(data);
                }
            });
        }
    }

    /**
     * 获取交易列表
     */
    private void getTransactionList() {
        // Trade counterpart of getCommentList, using transactionPage and transactionPageCount.
        if (mViewModel != null) {
            if (transactionPage == 1) {
                if (mRecyclerView3 != null) {
                    mRecyclerView3.setNoMore(false);
                }
            }
            mViewModel.getTransactionListData(gameid, transactionPage, transactionPageCount, new OnBaseCallback<AuditTradeGoodInfoListVo>() {
                @Override
                public void onAfter() {
                    super.onAfter();
                    if (mRecyclerView3 != null) {
                        mRecyclerView3.loadMoreComplete();
                    }
                }

                @Override
                public void onSuccess(AuditTradeGoodInfoListVo data) {
                    setTransactionList(data);
                }
            });
        }
    }

    /**
     * Merges a trade page into mAdapter3. Page 1 clears old rows first; a short page ends paging,
     * and an empty first page shows the empty placeholder with 24 dp top padding. A non-OK
     * response only shows the server message and leaves the list and counter unchanged.
     */
    private void setTransactionList(AuditTradeGoodInfoListVo data) {
        if (data != null) {
            if (data.isStateOK()) {
                if (data.getData() != null && !data.getData().isEmpty()) {
                    if (transactionPage == 1) {
                        mAdapter3.clear();
                    }
                    mAdapter3.addAllData(data.getData());

                    // A short page is the last one: with 12 per page, 5 items set transactionPage
                    // to -1. The footer row is added only after page 1, so a single short page
                    // shows no footer.
                    if (data.getData().size() < transactionPageCount) {
                        if (transactionPage > 1) {
                            mAdapter3.addData(new NoMoreDataVo());
                        }
                        transactionPage = -1;
                        mRecyclerView3.setNoMore(true);
                    }
                } else {
                    if (transactionPage == 1) {
                        mAdapter3.clear();
                        EmptyDataVo emptyDataVo = new EmptyDataVo(R.mipmap.ic_empty_record)
                                .setLayout(2)
                                .setPaddingTop((int) (24 * density));
                        mAdapter3.addData(emptyDataVo);
                    } else {
                        mAdapter3.addData(new NoMoreDataVo());
                    }
                    transactionPage = -1;
                    mRecyclerView3.setNoMore(true);
                }
                mAdapter3.notifyDataSetChanged();
            } else {
                ToastT.error(_mActivity, data.getMsg());
            }
        }
    }

    /**
     * Stores the detail and corrects game_type before setGameMainInfo, which branches on it. It
     * rebuilds the info list as description plus footer, syncs the download button, and reopens
     * the header.
     */
    private void setGameInfoList(AuditGameDataVo data) {
        if (data != null) {
            if (data.isStateOK()) {
                AuditGameInfoVo gameInfoVo = data.getData();
                if (gameInfoVo != null) {
                    this.gameInfoVo = gameInfoVo;
                    game_type = this.gameInfoVo.getGame_type();//修正游戏类型

                    setGameMainInfo();

                    // Cleared before adding, so a pull-to-refresh replaces the info rows instead
                    // of appending them.
                    mAdapter1.clear();
                    mAdapter1.addData(this.gameInfoVo.getGameDesVo());
                    mAdapter1.addData(new NoMoreDataVo());
                    mAdapter1.notifyDataSetChanged();

                    setGameDownloadStatus();
                    forceAppBarExpanded();
                }
            } else {
                ToastT.error(_mActivity, data.getMsg());
            }
        }
    }

    /**
     * Merges a comment page into mAdapter2. Unlike trades, a short page always appends the footer,
     * even on page 1. An empty page 1 shows the empty placeholder, and any empty or short page
     * sets page to -1 to stop load-more.
     */
    private void setCommentList(AuditCommentListVo data) {
        if (data != null) {
            if (data.isStateOK()) {
                if (data.getData() != null && !data.getData().isEmpty()) {
                    if (page == 1) {
                        mAdapter2.clear();
                    }
                    mAdapter2.addAllData(data.getData());
                    if (data.getData().size() < pageCount) {
                        page = -1;
                        mRecyclerView2.setNoMore(true);
                        mAdapter2.addData(new NoMoreDataVo());
                    }
                } else {
                    if (page == 1) {
                        mAdapter2.clear();
                        mAdapter2.addData(new EmptyDataVo(R.mipmap.ic_empty_record));
                    } else {
                        mAdapter2.addData(new NoMoreDataVo());
                    }
                    page = -1;
                    mRecyclerView2.setNoMore(true);
                }
                mAdapter2.notifyDataSetChanged();
            } else {
                ToastT.error(_mActivity, data.getMsg());
            }
        }
    }
}
