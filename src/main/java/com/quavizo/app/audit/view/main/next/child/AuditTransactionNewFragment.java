/*
 * Shows a paged list of trade goods that can be narrowed by a scene chosen from a sort popup, by a
 * game picked on a search page, and by a price order that cycles on each tap. Those choices live
 * in the scene, gameid and orderby fields; every path that changes them ends in getTradeGoodList,
 * which builds the request from the current fields plus page, and setTradeGoodList, which replaces
 * or appends rows depending on whether page is 1. The page field also marks the end of data: it
 * becomes -1 once a later page comes back without data, which stops load-more until a refresh or
 * filter resets it to 1.
 */
package com.quavizo.app.audit.view.main.next.child;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.AppBarStateChangeListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.transaction.AuditTradeGoodInfoListVo;
import com.quavizo.app.audit.data.model.transaction.AuditTradeGoodInfoVo;
import com.quavizo.app.audit.view.transaction.AuditTransactionDynamicFragment;
import com.quavizo.app.audit.view.transaction.AuditTransactionGoodDetailFragment;
import com.quavizo.app.audit.view.transaction.AuditTransactionNoticeFragment;
import com.quavizo.app.audit.view.transaction.AuditTransactionSearchFragment;
import com.quavizo.app.audit.view.transaction.adapter.AuditTypeChooseAdapter;
import com.quavizo.app.audit.view.transaction.holder.AuditTradeItemHolder;
import com.quavizo.app.audit.view.transaction.record.AuditTransactionRecordFragment;
import com.quavizo.app.audit.view.transaction.sell.AuditTransactionSellFragment;
import com.quavizo.app.audit.vm.transaction.AuditTransactionViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.base.BaseRecyclerAdapter;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.data.model.nodata.EmptyDataVo;
import com.quavizo.app.core.data.model.nodata.NoMoreDataVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.core.tool.utilcode.ScreenUtils;
import com.quavizo.app.core.view.main.holder.GameNoMoreItemHolder;
import com.quavizo.app.core.view.user.welfare.holder.EmptyItemHolder;
import com.quavizo.app.utils.compat.ResCompat;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * @describe 交易大厅
 */
public class AuditTransactionNewFragment extends BaseFragment<AuditTransactionViewModel> implements View.OnClickListener {
    /**
     * Price order states, cycled by the price tab in onClick as 0, 1, 2 and back to 0;
     * setPriceType maps them to the orderby values.
     */
    private final int Transaction_Price_Normal = 0;
    private final int Transaction_Price_Up = 1;   //从低到高
    private final int Transaction_Price_Down = 2; //从高到底
    /**
     * Request codes passed to startForResult and matched in onFragmentResult.
     */
    private final int action_transaction_goods = 1350;
    private final int action_transaction_record = 1366;
    private final int action_transaction_good_detail = 1382;
    private AppBarLayout mAppBarLayout;
    private LinearLayout mLlTransactionNeedToKnow;
    private LinearLayout mLlTransactionRecord;
    private LinearLayout mLlContactKefu;
    private XRecyclerView mXrecyclerView;
    private LinearLayout mLlTransactionTabs;
    private TextView mTabTransactionNew;
    private TextView mTabTransactionScreening;
    private TextView mTabTransactionScreeningPrice;

    BaseRecyclerAdapter mTransactionListAdapter;
    /**
     * 1-based page number; set to -1 once a later page returns no data, which blocks onLoadMore.
     */
    private int page = 1;
    private int pageCount = 12;
    /**
     * Sent as the scene parameter; replaced by the part after the @ in a chosen sort entry, and
     * compared in setTradeGoodList to tag rows.
     */
    private String scene = "normal";
    private String gamename;
    private String gameid; //游戏筛选
    private String orderby;//价格筛选
    /**
     * Holds the message returned with the first page; sent as r_time when later pages are
     * requested.
     */
    private String listTag = ""; //列表标记 加载更多时用
    private int currentPrice = Transaction_Price_Normal;

    //排序弹窗控件
    private RecyclerView sortRecyclerView = null;
    private AuditTypeChooseAdapter sortAdapter;
    private PopupWindow sortPop;

    /**
     * Both arguments must be non-empty for doDefault to open the list already filtered to that
     * game; otherwise the default list loads.
     */
    public static AuditTransactionNewFragment newInstance(String gamename, String gameid) {
        AuditTransactionNewFragment fragment = new AuditTransactionNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gamename", gamename);
        bundle.putString("gameid", gameid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(Bundle state) {
        super.initView(state);

        // Arguments are optional; with none, both fields stay null and doDefault falls back to
        // NewTabClick.
        if (getArguments() != null) {
            gamename = getArguments().getString("gamename");
            gameid = getArguments().getString("gameid");
        }

        initActionBackBarAndTitle(ResCompat.getString(R.string.trade_center));
        // Views must be bound and the adapter built before doDefault, because it sets tab text and
        // requests the first page.
        bindView();
        initList();
        doDefault();
    }

    @Override
    protected boolean isHiddenStatusBar() {
        return false;
    }


    /**
     * 绑定控件
     */
    private void bindView() {
        mAppBarLayout = (AppBarLayout) findViewById(com.garrario.asia.btgame.R.id.appBarLayout);
        mLlTransactionNeedToKnow = (LinearLayout) findViewById(R.id.ll_transaction_need_to_know);
        mLlTransactionRecord = (LinearLayout) findViewById(R.id.ll_transaction_record);
        mLlContactKefu = (LinearLayout) findViewById(R.id.ll_contact_kefu);
        mXrecyclerView = (XRecyclerView) findViewById(R.id.xrecyclerView);
        mLlTransactionNeedToKnow.setOnClickListener(this);
        mLlTransactionRecord.setOnClickListener(this);
        mLlContactKefu.setOnClickListener(this);

        mTabTransactionNew = (TextView) findViewById(R.id.tab_transaction_new);
        mTabTransactionScreening = (TextView) findViewById(R.id.tab_transaction_screening);
        mTabTransactionScreeningPrice = (TextView) findViewById(R.id.tab_transaction_screening_price);
        mLlTransactionTabs = (LinearLayout) findViewById(R.id.ll_transaction_tabs);
        mTabTransactionNew.setOnClickListener(this);
        mTabTransactionScreening.setOnClickListener(this);
        mTabTransactionScreeningPrice.setOnClickListener(this);

        // Whenever the app bar returns to fully expanded, the toolbar is shown again.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    showToolbar();
                }
            }
        });
        // The toolbar's action text is reused as a notice button that opens the notice page.
        TextView actionText = (TextView) findViewById(com.library.R.id.action_text);
        actionText.setVisibility(View.VISIBLE);
        actionText.setText(R.string.notice_title);
        actionText.setBackgroundResource(R.drawable.shape_stroke_btn);
        actionText.setTextColor(ResCompat.getColor(R.color.color_9b9b9b));
        actionText.setOnClickListener(v -> {
            start(new AuditTransactionNoticeFragment());
        });
    }


    /**
     * 控件点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_transaction_need_to_know:
            case R.id.iv_transaction_need_to_know:
                start(new AuditTransactionDynamicFragment());
                break;
            case R.id.ll_transaction_record:
            case R.id.iv_transaction_record:
                // The record list and the contact action both require a login; the contact action
                // then asks the server whether selling is allowed.
                if (checkAuditLogin()) {
                    startForResult(new AuditTransactionRecordFragment(), action_transaction_record);
                }
                break;
            case R.id.ll_contact_kefu:
            case R.id.iv_contact_kefu:
                if (checkAuditLogin()) {
                    checkTransaction();
                }
                break;
            case R.id.tab_transaction_new:
                showFilterSortPop();
                break;
            case R.id.tab_transaction_screening:
                startForResult(new AuditTransactionSearchFragment(), action_transaction_goods);
                break;
            // Advances the price order before applying it and wraps after the descending state:
            // from 0 a tap gives 1 (price_up), the next gives 2 (price_down) and resets the
            // counter to -1, and the third gives 0 (no orderby). setPriceType also resets page to
            // 1, so each tap reloads from the first page.
            case R.id.tab_transaction_screening_price:
                currentPrice = currentPrice + 1;
                setPriceType(currentPrice);
                if (currentPrice >= Transaction_Price_Down) {
                    currentPrice = Transaction_Price_Normal - 1;
                }
                getTradeGoodList();
                break;
            default:
                break;
        }
    }

    /**
     * Reloads from page 1 with the current filters unchanged; used by pull-to-refresh and by
     * returns from the record and detail pages.
     */
    private void initData() {
        page = 1;
        getTradeGoodList();
    }

    private void doDefault() {
        if (!TextUtils.isEmpty(gamename) && !TextUtils.isEmpty(gameid)) {
            itemTabClick(gamename, gameid);
        } else {
            NewTabClick();
        }
    }

    private void initList() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(_mActivity);
        mXrecyclerView.setLayoutManager(mLayoutManager);
        mTransactionListAdapter = new BaseRecyclerAdapter.Builder()
                .bind(AuditTradeGoodInfoVo.class, new AuditTradeItemHolder(_mActivity))
                .bind(EmptyDataVo.class, new EmptyItemHolder(_mActivity))
                .bind(NoMoreDataVo.class, new GameNoMoreItemHolder(_mActivity)).build();
        mXrecyclerView.setAdapter(mTransactionListAdapter);
        mXrecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
                // A negative page means the last page was already reached. The increment below is
                // undone by the failure or non-OK paths if the request does not succeed.
                if (page < 0) {
                    return;
                }
                page++;
                getTradeGoodList();
            }
        });
        // Only goods rows open the detail page; the empty and no-more placeholder rows are
        // ignored.
        mTransactionListAdapter.setOnItemClickListener((view, position, data) -> {
            if (data != null && data instanceof AuditTradeGoodInfoVo) {
                AuditTradeGoodInfoVo vo = (AuditTradeGoodInfoVo) data;
                startForResult(AuditTransactionGoodDetailFragment.newInstance(vo.getGid(), vo.getGameid(), vo.getGoods_pic()), action_transaction_good_detail);
            }
        });
    }

    /**
     * 筛选控件设置
     */
    private void NewTabClick() {
        mTabTransactionNew.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_333333));
        mTabTransactionScreening.setTextColor(ContextCompat.getColor(_mActivity, R.color.audit_small_text_color));
        mTabTransactionScreening.setText(R.string.game_search);
        mTabTransactionScreening.setCompoundDrawablesWithIntrinsicBounds(null, null, _mActivity.getResources().getDrawable(R.mipmap.ic_arrow_right), null);
        page = 1;

        if (TextUtils.isEmpty(scene)) {
            scene = "normal";
        }
        gameid = "";

        currentPrice = Transaction_Price_Normal;
        setPriceType(Transaction_Price_Normal);
        getTradeGoodList();
    }

    /**
     * 游戏搜索筛选
     *
     * @param gamename
     * @param gameid
     */
    private void itemTabClick(String gamename, String gameid) {
        mTabTransactionNew.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_999999));
        mTabTransactionScreening.setText(gamename);
        mTabTransactionScreening.setCompoundDrawablesWithIntrinsicBounds(null, null, _mActivity.getResources().getDrawable(R.mipmap.ic_arrow_right), null);
        page = 1;
        this.gameid = gameid;

        currentPrice = Transaction_Price_Normal;
        setPriceType(Transaction_Price_Normal);
        getTradeGoodList();
    }

    /**
     * 价格排序
     *
     * @param priceType
     */
    private void setPriceType(int priceType) {
        switch (priceType) {
            case Transaction_Price_Normal:
                mTabTransactionScreeningPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, _mActivity.getResources().getDrawable(R.mipmap.ic_transaction_price_order_2), null);
                orderby = "";
                break;
            case Transaction_Price_Up:
                mTabTransactionScreeningPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, _mActivity.getResources().getDrawable(R.mipmap.ic_transaction_price_order_up_2), null);
                orderby = "price_up";
                break;
            case Transaction_Price_Down:
                mTabTransactionScreeningPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, _mActivity.getResources().getDrawable(R.mipmap.ic_transaction_price_order_down_2), null);
                orderby = "price_down";
                break;
        }
        page = 1;
    }

    /**
     * The popup and its list are built on first use and reused afterward; the first item starts
     * selected.
     */
    private void showFilterSortPop() {
        if (sortPop == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_audit_pop, null);
            if (sortRecyclerView == null) {
                sortRecyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);

                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                sortRecyclerView.setLayoutManager(manager);
                String[] sort_list_transaction = getActivity().getResources().getStringArray(R.array.sort_list_transaction);

                sortAdapter = new AuditTypeChooseAdapter(getActivity(), Arrays.asList(sort_list_transaction));
                sortRecyclerView.setAdapter(sortAdapter);
                sortAdapter.setOnItemClickListenter((view, position) -> {
                    // Each sort entry is read as label@scene: the label goes on the tab, and the
                    // scene is taken only when an @ is present, so an entry without one keeps the
                    // previous scene. NewTabClick then reloads with the game filter cleared.
                    String[] split = sortAdapter.getItemString(position).split("@");
                    mTabTransactionNew.setText(split[0]);
                    if (split.length > 1) {
                        scene = split[1];
                    }
                    NewTabClick();
                    sortPop.dismiss();
                });

                sortAdapter.selectItem(0);
            }

            // Tapping the blank area dismisses the popup, since outside touches are turned off
            // below.
            contentView.findViewById(R.id.id_blank).setOnClickListener(v -> sortPop.dismiss());

            // On Android N and later the height is recalculated at each show as the screen height
            // minus the bottom of the anchor's visible area, so the popup fills the space below
            // the tabs; on older versions it keeps MATCH_PARENT.
            sortPop = new PopupWindow(contentView, ScreenUtils.getScreenWidth(_mActivity), ViewGroup.LayoutParams.MATCH_PARENT, true) {
                @Override
                public void showAsDropDown(View anchor) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Rect visibleFrame = new Rect();
                        anchor.getGlobalVisibleRect(visibleFrame);
                        int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                        setHeight(height);
                    }
                    super.showAsDropDown(anchor);
                }
            };
            sortPop.setOutsideTouchable(false);
            // Semi-transparent black backdrop drawn behind the list.
            ColorDrawable dw = new ColorDrawable(0x76000000);
            sortPop.setBackgroundDrawable(dw);
        }

        sortPop.showAsDropDown(mLlTransactionTabs);
    }

    //用户返回参数
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The search page is expected to return gamename and gameid in data; record and detail
        // returns just reload the current list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case action_transaction_goods:
                    String gameName = data.getString("gamename");
                    String gameId = data.getString("gameid");
                    itemTabClick(gameName, gameId);
                    break;
                case action_transaction_record:
                case action_transaction_good_detail:
                    initData();
                    break;
                default:
                    break;
            }
        }

        Log.e("dasd", "dasd" + requestCode);
    }

    /**
     * 获取交易商品列表
     */
    private void getTradeGoodList() {
        // Parameters are added only when non-empty, so with no game and no price order the request
        // carries just scene, page and pagecount.
        Map<String, String> params = new TreeMap<>();
        params.clear();
        if (!TextUtils.isEmpty(scene)) {
            params.put("scene", scene);
        }
        if (!TextUtils.isEmpty(orderby)) {
            params.put("orderby", orderby);
        }
        if (!TextUtils.isEmpty(gameid)) {
            params.put("gameid", gameid);
        }
        params.put("page", String.valueOf(page));
        params.put("pagecount", String.valueOf(pageCount));
        // A first-page request re-enables load-more; later pages send listTag as r_time when one
        // was recorded.
        if (page == 1) {
            mXrecyclerView.setNoMore(false);
        } else {
            if (!TextUtils.isEmpty(listTag)) {
                params.put("r_time", listTag);
            }
        }
        Log.e("mViewModel", "" + mViewModel);
        // Without a view model no request is made and the list keeps its current rows.
        if (mViewModel != null) {
            mViewModel.getTradeGoodList(params, new OnBaseCallback<AuditTradeGoodInfoListVo>() {

                @Override
                public void onAfter() {
                    super.onAfter();
                    mXrecyclerView.loadMoreComplete();
                    mXrecyclerView.refreshComplete();
                }

                @Override
                public void onFailure(String msg) {
                    super.onFailure(msg);
                    // Undoes the increment from onLoadMore so the same page is requested again
                    // next time.
                    if (page > 1) {
                        page--;
                    }
                    showErrorTag1();
                }

                @Override
                public void onSuccess(AuditTradeGoodInfoListVo auditTradeGoodInfoListVo) {
                    showSuccess();
                    setTradeGoodList(auditTradeGoodInfoListVo);
                }
            });
        }
    }

    /**
     * A first page with data replaces the rows, while later pages append. A response without data
     * shows an empty placeholder on page 1, or on later pages appends a no-more row and sets page
     * to -1. A response whose state is not OK rolls page back and shows its message.
     */
    private void setTradeGoodList(AuditTradeGoodInfoListVo vo) {
        if (vo != null) {
            if (vo.isStateOK()) {
                if (vo.getData() != null) {
                    if (page == 1) {
                        mTransactionListAdapter.clear();
                    }
                    for (AuditTradeGoodInfoVo vo1 : vo.getData()) {
                        // Rows are tagged 1 for the normal scene and 2 for trends; other scenes
                        // leave the flag as received.
                        if (scene.equals("normal")) {
                            vo1.setIsSelled(1);
                        } else {
                            if (scene.equals("trends")) {
                                vo1.setIsSelled(2);
                            }
                        }
                    }

                    mTransactionListAdapter.addAllData(vo.getData());
                    mTransactionListAdapter.notifyDataSetChanged();
                } else {
                    if (page == 1) {
                        mTransactionListAdapter.clear();
                        mTransactionListAdapter.addData(new EmptyDataVo(R.mipmap.ic_empty_record));
                    } else {
                        page = -1;
                        mTransactionListAdapter.addData(new NoMoreDataVo());
                    }
                    mTransactionListAdapter.notifyDataSetChanged();

                    mXrecyclerView.setNoMore(true);
                }

                // After a first-page OK response the list scrolls to the top, the app bar expands
                // and listTag is refreshed.
                if (page == 1) {
                    listTag = vo.getMsg();
                    mXrecyclerView.smoothScrollToPosition(0);
                    mAppBarLayout.setExpanded(true, true);
                }

            } else {
                // Rolls back the load-more increment, as the failure path does.
                if (page > 1) {
                    page--;
                }
                ToastT.error(vo.getMsg());
            }
        }
    }

    /**
     * 检查交易状态，成功则进入出售页面
     */
    private void checkTransaction() {
        if (mViewModel != null) {
            // A loading indicator covers the call; if the server reports OK and the user is still
            // logged in, the sell page opens, otherwise the server message is shown.
            mViewModel.checkTransaction(new OnBaseCallback() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    loading();
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    loadingComplete();
                }

                @Override
                public void onSuccess(BaseVo vo) {
                    if (vo != null) {
                        if (vo.isStateOK()) {
                            if (checkAuditLogin()) {
                                start(AuditTransactionSellFragment.newInstance());
                            }
                        } else {
                            ToastT.error(vo.getMsg());
                        }
                    }
                }
            });
        }
    }



    @Override
    public int getContentResId() {
        return R.id.ll_content_layout;
    }
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_transaction_main2_child;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }
}
