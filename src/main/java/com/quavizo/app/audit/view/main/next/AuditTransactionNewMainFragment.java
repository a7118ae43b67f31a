/*
 * Shows a paged list of trade goods fetched through the view model, under a header of shortcut
 * links and a tab row that sets the sort scene, the game filter and the price order. The fields
 * scene, orderby, gameid, page and listTag are shared state: each tab handler changes some of
 * them, resets page to 1 and calls getTradeGoodList, which turns them into a request map.
 * setTradeGoodList then replaces or extends the adapter contents, sets page to -1 when a later
 * page returns no data, and on a first page stores the reply message as listTag. Results from the
 * search, record and detail screens arrive in onFragmentResult and refilter or reload the list.
 */
package com.quavizo.app.audit.view.main.next;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.garrario.asia.btgame.R;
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

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class AuditTransactionNewMainFragment extends BaseFragment<AuditTransactionViewModel> implements View.OnClickListener {

    private LinearLayout mLlTransactionNeedToKnow;
    private LinearLayout mLlTransactionRecord;
    private LinearLayout mLlContactKefu;

    private LinearLayout mLlTransactionTabs;
    private TextView mTabTransactionNew;
    private TextView mTabTransactionScreening;
    private TextView mTabTransactionScreeningPrice;

    private XRecyclerView mXrecyclerView;

    BaseRecyclerAdapter mTransactionListAdapter;

    private AuditTypeChooseAdapter sortAdapter;


    /**
     * Price order states read by setPriceType; currentPrice cycles through them and briefly holds
     * -1 so that the next increment lands on 0.
     */
    private final int Transaction_Price_Normal = 0;
    private final int Transaction_Price_Up = 1;
    private final int Transaction_Price_Down = 2;

    private AppBarLayout mAppBarLayout;

    private String gamename;
    private String gameid;
    /**
     * Request codes passed to startFragmentForResult and matched in onFragmentResult;
     * MainViewEvent also uses 1382 when it opens the detail screen.
     */
    private final int action_transaction_goods = 1350;
    private final int action_transaction_record = 1366;
    private final int action_transaction_good_detail = 1382;

    /**
     * One-based page number; -1 means a later page came back without data, which stops onLoadMore
     * until a refresh or a tab change sets it back to 1.
     */
    private int page = 1;
    private int pageCount = 12;
    private String orderby;
    /**
     * Sent as the scene parameter and set from the part after '@' in a sort popup entry; "normal"
     * and "trends" also decide the sold flag given to each item.
     */
    private String scene = "normal";
    /**
     * Reply message stored from the first page and sent as r_time with every later page; it stays
     * empty until a first page succeeds.
     */
    private String listTag = "";

    private int currentPrice = 0;

    /**
     * When either value is empty, doDefault ignores both and shows the unfiltered list.
     */
    public static AuditTransactionNewMainFragment newInstance(String gamename, String gameid) {
        AuditTransactionNewMainFragment fragment = new AuditTransactionNewMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gamename", gamename);
        bundle.putString("gameid", gameid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(Bundle state) {
        super.initView(state);
        if (getArguments() != null) {
            gamename = getArguments().getString("gamename");
            gameid = getArguments().getString("gameid");
        }
        // Views are bound and the adapter is built before doDefault, because doDefault sends the
        // first request and its callbacks write into the list.
        bindView();
        initList();
        doDefault();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, and only these three request codes trigger
        // work.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case action_transaction_goods:
                    // The search screen returns the chosen game, which replaces the filter and
                    // reloads from page 1 with the price order reset.
                    String gamename = data.getString("gamename");
                    String gameId = data.getString("gameid");
                    itemTabClick(gamename, gameId);
                    break;
                case action_transaction_record:
                case action_transaction_good_detail:
                    // Returning from the record or detail screen reloads page 1 and keeps the
                    // current filters.
                    initData();
                    break;
                default:
                    break;
            }
        }
        Log.e("dasd", "dasd" + requestCode);
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    public int getContentResId() {
        return com.quanonor.mjg.R.id.ll_content_layout;
    }

    @Override
    protected boolean isHiddenStatusBar() {
        return true;
    }


    private void bindView() {
        // Only the ll_ containers, the sell container and the three tabs get this fragment as
        // their click listener.
        mAppBarLayout = findViewById(R.id.appBarLayout);
        mLlTransactionNeedToKnow = findViewById(com.quanonor.mjg.R.id.ll_transaction_need_to_know);
        mLlTransactionRecord = findViewById(com.quanonor.mjg.R.id.ll_transaction_record);
        mLlContactKefu = findViewById(com.quanonor.mjg.R.id.ll_contact_kefu);
        mXrecyclerView = findViewById(com.quanonor.mjg.R.id.xrecyclerView);
        mLlTransactionNeedToKnow.setOnClickListener(this);
        mLlTransactionRecord.setOnClickListener(this);
        mLlContactKefu.setOnClickListener(this);
        findViewById(com.quanonor.mjg.R.id.ll_transaction_sell_account).setOnClickListener(this);

        mTabTransactionNew = findViewById(com.quanonor.mjg.R.id.tab_transaction_new);
        mTabTransactionScreening = findViewById(com.quanonor.mjg.R.id.tab_transaction_screening);
        mTabTransactionScreeningPrice = findViewById(com.quanonor.mjg.R.id.tab_transaction_screening_price);
        mLlTransactionTabs = findViewById(com.quanonor.mjg.R.id.ll_transaction_tabs);

        mTabTransactionNew.setOnClickListener(this);
        mTabTransactionScreening.setOnClickListener(this);
        mTabTransactionScreeningPrice.setOnClickListener(this);


        // Each time the app bar becomes fully expanded, showToolbar is called; every other state
        // is ignored.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    showToolbar();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.quanonor.mjg.R.id.ll_transaction_need_to_know:
            case com.quanonor.mjg.R.id.iv_transaction_need_to_know:
                startFragment(new AuditTransactionDynamicFragment());
                break;
            case com.quanonor.mjg.R.id.ll_transaction_record:
            case com.quanonor.mjg.R.id.iv_transaction_record:
                // The record and sell screens open only when checkAuditLogin returns true.
                if (checkAuditLogin()) {
                    startFragmentForResult(new AuditTransactionRecordFragment(), action_transaction_record);
                }
                break;
            case com.quanonor.mjg.R.id.ll_contact_kefu:
            case com.quanonor.mjg.R.id.iv_contact_kefu:
                startFragment(new AuditTransactionNoticeFragment());
                break;
            case com.quanonor.mjg.R.id.ll_transaction_sell_account:
            case com.quanonor.mjg.R.id.iv_transaction_sell_account:
                if (checkAuditLogin()) {
                    // Selling first asks the server through checkTransaction, which opens the sell
                    // screen only after an OK reply.
                    checkTransaction();
                }
                break;
            case com.quanonor.mjg.R.id.tab_transaction_new:
                showFilterSortPop();
                break;
            case com.quanonor.mjg.R.id.tab_transaction_screening:
                startFragmentForResult(new AuditTransactionSearchFragment(), action_transaction_goods);
                break;
            case com.quanonor.mjg.R.id.tab_transaction_screening_price:
                // Cycles the price order: from 0 a click gives 1 (price_up), the next gives 2
                // (price_down) and then sets currentPrice to -1, so the third click increments to
                // 0 and clears orderby. setPriceType has already reset page to 1 before the
                // request.
                currentPrice++;
                setPriceType(currentPrice);
                if (currentPrice >= 2) {
                    currentPrice = -1;
                }
                getTradeGoodList();
                break;
        }
    }


    @Override
    public int getLayoutResId() {
        return com.quanonor.mjg.R.layout.fragment_audit_transaction_main2;
    }

    /**
     * Restarts at page 1 and keeps all filters; pull to refresh and returning screens use this
     * path.
     */
    private void initData() {
        page = 1;
        getTradeGoodList();
    }


    private void doDefault() {
        // Filters by game only when both arguments are present; otherwise the list starts
        // unfiltered.
        if (!TextUtils.isEmpty(gamename) && !TextUtils.isEmpty(gameid)) {
            itemTabClick(gamename, gameid);
        } else {
            NewTabClick();
        }
    }

    private void initList() {
        LinearLayoutManager llm = new LinearLayoutManager(_mActivity);

        mXrecyclerView.setLayoutManager(llm);
        // Each row type maps to a holder: goods, the placeholder for an empty first page and the
        // end marker for an empty later page.
        mTransactionListAdapter = new BaseRecyclerAdapter.Builder<>()
                .bind(AuditTradeGoodInfoVo.class, new AuditTradeItemHolder(_mActivity))
                .bind(EmptyDataVo.class, new EmptyItemHolder(_mActivity))
                .bind(NoMoreDataVo.class, new GameNoMoreItemHolder(_mActivity))
                .build();
        mXrecyclerView.setAdapter(mTransactionListAdapter);
        mXrecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
                // page is -1 once a later page has come back without data, so further load-more
                // calls are skipped.
                if (page < 0) {
                    return;
                }
                // The page is advanced before the request; onFailure or a non-OK reply steps it
                // back so that the same page is asked for again.
                page++;
                getTradeGoodList();
            }
        });
        mTransactionListAdapter.setOnItemClickListener((view, pos, itemData) -> {
            // Only goods rows open the detail screen and placeholder rows do nothing; the detail
            // result makes onFragmentResult reload page 1.
            if (itemData != null && itemData instanceof AuditTradeGoodInfoVo) {
                AuditTradeGoodInfoVo tempVo = (AuditTradeGoodInfoVo) itemData;
                startFragmentForResult(AuditTransactionGoodDetailFragment.newInstance(tempVo.getGid(), tempVo.getGameid(), tempVo.getGoods_pic()), action_transaction_good_detail);
            }
        });
    }


    /**
     * Clears the game filter and restores the search tab label, keeps the current scene or falls
     * back to "normal" when it is empty, then reloads page 1 with the price order reset.
     */
    private void NewTabClick() {
        mTabTransactionNew.setTextColor(ContextCompat.getColor(_mActivity, com.quanonor.mjg.R.color.color_333333));
        mTabTransactionScreening.setTextColor(ContextCompat.getColor(_mActivity, com.quanonor.mjg.R.color.audit_small_text_color));
        mTabTransactionScreening.setText(com.quanonor.mjg.R.string.game_search);
        Drawable drawableRight = _mActivity.getResources().getDrawable(com.quanonor.mjg.R.mipmap.ic_arrow_right);
        mTabTransactionScreening.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);

        page = 1;
        if (TextUtils.isEmpty(scene)) {
            scene = "normal";
        }
        // With gameid empty, getTradeGoodList leaves the gameid parameter out.
        gameid = "";
        currentPrice = Transaction_Price_Normal;
        setPriceType(Transaction_Price_Normal);
        getTradeGoodList();
    }

    /**
     * Unlike NewTabClick, this leaves the scene unchanged, so the game filter works together with
     * the last chosen sort.
     */
    private void itemTabClick(String title, String id) {
        mTabTransactionNew.setTextColor(ContextCompat.getColor(_mActivity, com.quanonor.mjg.R.color.color_999999));
        mTabTransactionScreening.setText(title);
        Drawable drawableRight = _mActivity.getResources().getDrawable(com.quanonor.mjg.R.mipmap.ic_arrow_right);
        mTabTransactionScreening.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);

        page = 1;
        gameid = id;
        currentPrice = Transaction_Price_Normal;
        setPriceType(Transaction_Price_Normal);
        getTradeGoodList();
    }

    /**
     * Maps a price state to its arrow icon and orderby value, and an empty orderby is left out of
     * the request. Any other value, such as -1, changes nothing but page.
     */
    private void setPriceType(int type) {
        switch (type) {
            case Transaction_Price_Normal:
                Drawable drawableRight = _mActivity.getResources().getDrawable(com.quanonor.mjg.R.mipmap.ic_transaction_price_order_2);
                mTabTransactionScreeningPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                orderby = "";
                break;
            case Transaction_Price_Up:
                drawableRight = _mActivity.getResources().getDrawable(com.quanonor.mjg.R.mipmap.ic_transaction_price_order_up_2);
                mTabTransactionScreeningPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                orderby = "price_up";
                break;
            case Transaction_Price_Down:
                drawableRight = _mActivity.getResources().getDrawable(com.quanonor.mjg.R.mipmap.ic_transaction_price_order_down_2);
                mTabTransactionScreeningPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                orderby = "price_down";
                break;
        }
        // The page is reset on every call, because a new order makes the pages already loaded
        // stale.
        page = 1;
    }


    private PopupWindow sortPop;

    private RecyclerView sortRecyclerView = null;

    /**
     * The popup and its list are built on first use and reused afterwards, so the adapter's
     * selection survives between openings.
     */
    private void showFilterSortPop() {
        if (sortPop == null) {
            View popView = LayoutInflater.from(getActivity()).inflate(com.quanonor.mjg.R.layout.layout_audit_pop, null);
            if (sortRecyclerView == null) {
                sortRecyclerView = popView.findViewById(com.quanonor.mjg.R.id.recyclerView);
                LinearLayoutManager llm = new LinearLayoutManager(getActivity());

                sortRecyclerView.setLayoutManager(llm);
                String[] sorts = getActivity().getResources().getStringArray(com.quanonor.mjg.R.array.sort_list_transaction);
                sortAdapter = new AuditTypeChooseAdapter(getActivity(), Arrays.asList(sorts));
                sortRecyclerView.setAdapter(sortAdapter);
                sortAdapter.setOnItemClickListenter((v, pos) -> {
                    String sortStr = sortAdapter.getItemString(pos);
                    // Entries have the form "label@scene": the label goes on the tab and the part
                    // after '@' becomes the scene, and an entry without '@' keeps the previous
                    // scene. For example, "X@trends" sets scene to trends, and the loaded items
                    // are then flagged with 2.
                    String[] sorts1 = sortStr.split("@");
                    mTabTransactionNew.setText(sorts1[0]);
                    if (sorts1.length > 1) {
                        scene = sorts1[1];
                    }
                    NewTabClick();
                    sortPop.dismiss();
                });
                // The first entry starts out selected.
                sortAdapter.selectItem(0);
            }
            View view = popView.findViewById(com.quanonor.mjg.R.id.id_blank);
            view.setOnClickListener(v -> sortPop.dismiss());
            // The popup is as wide as the screen and focusable, so it takes touches until it is
            // dismissed.
            sortPop = new PopupWindow(popView, ScreenUtils.getScreenWidth(_mActivity), ViewGroup.LayoutParams.MATCH_PARENT, true) {
                @Override
                public void showAsDropDown(View anchor) {
                    // On API 24 and higher, the height becomes the distance from the anchor's
                    // bottom edge to the bottom of the display, so the popup covers only the area
                    // below the tab row; a 1920-pixel display with the anchor ending at 600 gives
                    // 1320.
                    if (Build.VERSION.SDK_INT >= 24) {
                        Rect visibleFrame = new Rect();
                        anchor.getGlobalVisibleRect(visibleFrame);
                        int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                        setHeight(height);
                    }
                    super.showAsDropDown(anchor);
                }
            };

            // Touches outside do not dismiss the popup; tapping the blank view inside the layout
            // does.
            sortPop.setOutsideTouchable(false);
            //设置背景色
            ColorDrawable dw = new ColorDrawable(0x76000000);
            sortPop.setBackgroundDrawable(dw);
        }

        sortPop.showAsDropDown(mLlTransactionTabs);
    }

    /**
     * Builds the request from the shared state: scene, orderby and gameid are sent only when they
     * are non-empty, while page and pagecount are always sent.
     */
    private void getTradeGoodList() {
        Map<String, String> postMap = new TreeMap<>();
        postMap.clear();
        if (!TextUtils.isEmpty(scene)) {
            postMap.put("scene", scene);
        }
        if (!TextUtils.isEmpty(orderby)) {
            postMap.put("orderby", orderby);
        }
        if (!TextUtils.isEmpty(gameid)) {
            postMap.put("gameid", gameid);
        }
        postMap.put("page", String.valueOf(page));
        postMap.put("pagecount", String.valueOf(pageCount));

        // A first page turns load-more back on; later pages also carry listTag, taken from the
        // first page's reply, as r_time.
        if (page == 1) {
            mXrecyclerView.setNoMore(false);
        } else {
            if (!TextUtils.isEmpty(listTag)) {
                postMap.put("r_time", listTag);
            }
        }
        Log.e("mViewModel", "" + mViewModel);
        // Without a view model no request is made, and the list is left as it is.
        if (mViewModel != null) {
            mViewModel.getTradeGoodList(postMap, new OnBaseCallback<AuditTradeGoodInfoListVo>() {
                @Override
                public void onAfter() {
                    super.onAfter();
                    mXrecyclerView.loadMoreComplete();
                    mXrecyclerView.refreshComplete();
                }

                @Override
                public void onFailure(String msg) {
                    super.onFailure(msg);
                    // On failure the list is left as it was, and a failed later page is requested
                    // again on the next load.
                    if (page > 1) {
                        page--;
                    }
                    showErrorTag1();
                }

                @Override
                public void onSuccess(AuditTradeGoodInfoListVo troubleVo) {
                    showSuccess();
                    setTradeGoodList(troubleVo);
                }
            });
        }
    }

    /**
     * For an OK reply with data, page 1 replaces the list and later pages append to it. Without
     * data, page 1 shows the empty placeholder, while a later page appends the end marker and sets
     * page to -1. A non-OK reply leaves the list unchanged and shows its message; a null reply is
     * ignored.
     */
    private void setTradeGoodList(AuditTradeGoodInfoListVo vo) {
        if (vo != null) {
            if (vo.isStateOK()) {
                if (vo.getData() != null) {
                    if (page == 1) {
                        mTransactionListAdapter.clear();
                    }
                    for (AuditTradeGoodInfoVo data : vo.getData()) {
                        // Items get a sold flag from the scene: 1 for normal, 2 for trends, and no
                        // change for any other scene.
                        if (scene.equals("normal")) {
                            data.setIsSelled(1);
                        } else if (scene.equals("trends")) {
                            data.setIsSelled(2);
                        }
                    }


                    mTransactionListAdapter.addAllData(vo.getData());
                    mTransactionListAdapter.notifyDataSetChanged();
                } else {
                    if (page == 1) {
                        mTransactionListAdapter.clear();
                        mTransactionListAdapter.addData(new EmptyDataVo(com.quanonor.mjg.R.mipmap.ic_empty_record));
                    } else {
                        page = -1;
                        mTransactionListAdapter.addData(new NoMoreDataVo());
                    }
                    mTransactionListAdapter.notifyDataSetChanged();
                    mXrecyclerView.setNoMore(true);
                }
                // Only a successful first page stores its message as listTag, scrolls to the top
                // and expands the app bar; once page has been set to -1 this is skipped.
                if (page == 1) {
                    listTag = vo.getMsg();
                    mXrecyclerView.smoothScrollToPosition(0);
                    mAppBarLayout.setExpanded(true, true);
                }
            } else {
                // As in onFailure, a rejected later page is stepped back so that the next load
                // asks for it again.
                if (page > 1) {
                    page--;
                }
                ToastT.error(vo.getMsg());
            }
        }
    }

    /**
     * Shows a loading indicator while the check runs. An OK reply opens the sell screen after
     * checking login once more, any other reply shows its message, and a null reply does nothing.
     */
    private void checkTransaction() {
        if (mViewModel != null) {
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
                public void onSuccess(BaseVo baseVo) {
                    if (baseVo != null) {
                        if (baseVo.isStateOK()) {
                            if (checkAuditLogin()) {
                                startFragment(AuditTransactionSellFragment.newInstance());
                            }
                        } else {
                            ToastT.error(baseVo.getMsg());
                        }
                    }
                }
            });
        }
    }
}
