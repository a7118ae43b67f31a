/*
 * Shared paging logic for trade listing screens: a subclass gives the scene, the title and the
 * actual request, while this class builds the parameters, tracks the page, marks each row's
 * isSelled and fills or empties the list. page starts at 1. A refresh resets it, load-more raises
 * it, a failure of the page that was asked for rolls it back, and an empty later page sets it to
 * -1.
 */
package com.quavizo.app.audit.view.transaction;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.transaction.AuditTradeGoodInfoListVo;
import com.quavizo.app.audit.data.model.transaction.AuditTradeGoodInfoVo;
import com.quavizo.app.audit.view.transaction.holder.AuditTradeItemHolder;
import com.quavizo.app.audit.vm.transaction.AuditTransactionViewModel;
import com.quavizo.app.base.BaseListFragment;
import com.quavizo.app.base.BaseRecyclerAdapter;
import com.quavizo.app.core.data.model.nodata.EmptyDataVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.core.view.user.welfare.holder.EmptyItemHolder;

import java.util.Map;
import java.util.TreeMap;

/**
 * A paged list of trade_goods_list for one scene; a listing with goods_status 10 shows as sold
 * (isSelled 2). A row opens the listing; when the listing reports a change the list reloads and
 * reports RESULT_OK to its own caller. Generic so that each screen names its view model in its own
 * superclass.
 */
public abstract class AuditTradeListFragment<T extends AuditTransactionViewModel> extends BaseListFragment<T> {

    /**
     * Request code that ties the detail page's result to this list in onFragmentResult.
     */
    private static final int action_transaction_good_detail = 1382;

    private int page = 1;
    private int pageCount = 12;

    @Override
    public Object getStateEventKey() {
        return null;
    }

    /**
     * The scene sent to trade_goods_list.
     */
    protected abstract String getScene();

    protected abstract String getTitle();

    /**
     * Must send params and pass each answer to callback; the callback holds all paging and row
     * logic, so an implementation adds nothing to the list itself.
     */
    protected abstract void requestList(Map<String, String> params, OnBaseCallback<AuditTradeGoodInfoListVo> callback);

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new BaseRecyclerAdapter.Builder()
                .bind(AuditTradeGoodInfoVo.class, new AuditTradeItemHolder(_mActivity))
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
    public void initView(Bundle state) {
        super.initView(state);
        initActionBackBarAndTitle(getTitle());
        showSuccess();
        // Only listing rows react to taps; the empty-state row is ignored.
        setOnItemClickListener((view, position, itemData) -> {
            if (itemData instanceof AuditTradeGoodInfoVo) {
                onListingClick((AuditTradeGoodInfoVo) itemData);
            }
        });
        setRefresh();
    }

    /**
     * A row opens its listing.
     */
    protected void onListingClick(AuditTradeGoodInfoVo vo) {
        startForResult(AuditTransactionGoodDetailFragment.newInstance(vo.getGid(), vo.getGameid(), vo.getGoods_pic()),
                action_transaction_good_detail);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == action_transaction_good_detail && resultCode == Activity.RESULT_OK) {
            // Passes the change on with an empty bundle before reloading, so the screen that
            // opened this list is told as well.
            setFragmentResult(Activity.RESULT_OK, new Bundle());
            setRefresh();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        getNetWorkData();
    }

    @Override
    protected void onStateRefresh() {
        super.onStateRefresh();
        page = 1;
        getNetWorkData();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // -1 marks that an empty later page came back, so no more requests are sent.
        if (page < 0) {
            return;
        }
        page++;
        getNetWorkData();
    }

    private void getNetWorkData() {
        if (mViewModel == null) {
            return;
        }
        // TreeMap keeps the keys sorted: page, pagecount, scene.
        Map<String, String> params = new TreeMap<>();
        params.put("scene", getScene());
        params.put("page", String.valueOf(page));
        params.put("pagecount", String.valueOf(pageCount));
        // Records which page this request is for, since page can change before the answer comes
        // back.
        final int requestPage = page;
        requestList(params, new OnBaseCallback<AuditTradeGoodInfoListVo>() {
            @Override
            public void onAfter() {
                super.onAfter();
                refreshAndLoadMoreComplete();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // Rolls back only if no refresh or newer load-more has moved page since: load-more
                // asks for 3, a refresh then sets page to 1, and the late failure of 3 leaves 1
                // alone.
                if (requestPage > 1 && page == requestPage) {
                    page--;
                }
            }

            @Override
            public void onSuccess(AuditTradeGoodInfoListVo data) {
                if (data == null) {
                    return;
                }
                if (!data.isStateOK()) {
                    if (requestPage > 1 && page == requestPage) {
                        page--;
                    }
                    ToastT.error(_mActivity, data.getMsg());
                    return;
                }
                // The first page replaces the rows; later pages append.
                if (page == 1) {
                    clearData();
                }
                if (data.getData() != null && !data.getData().isEmpty()) {
                    for (AuditTradeGoodInfoVo vo : data.getData()) {
                        // goods_status 10 gives isSelled 2, and any other value gives 1.
                        vo.setIsSelled(vo.getGoods_status() == 10 ? 2 : 1);
                    }
                    addAllData(data.getData());
                    notifyData();
                } else {
                    // An empty first page shows the empty row, and an empty later page sets page
                    // to -1; both tell the base list there is no more.
                    if (page == 1) {
                        addDataWithNotifyData(new EmptyDataVo(R.mipmap.ic_empty_record));
                    } else {
                        page = -1;
                    }
                    setListNoMore(true);
                }
            }
        });
    }

    @Override
    protected boolean isAddStatusBarLayout() {
        // Asks the base fragment to add its status bar layout to this screen.
        return true;
    }
}
