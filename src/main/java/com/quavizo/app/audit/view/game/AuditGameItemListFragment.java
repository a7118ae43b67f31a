/*
 * Shows a paged, refreshable list of games, with an optional description header and an empty-state
 * row. newInstance stores a title, an optional description and an optional base parameter map as
 * arguments, and initView reads them back. Each request copies the base parameters and adds the
 * current page and a page size of 12. The response clears and rebuilds the list on page 1 and
 * appends on later pages. A page value of -1 marks that no more pages exist and stops further
 * load-more requests.
 */
package com.quavizo.app.audit.view.game;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.game.AuditGameCollectionHeaderVo;
import com.quavizo.app.audit.data.model.game.AuditGameItemListVo;
import com.quavizo.app.audit.view.game.holder.AuditGameCollectionHeaderItemHolder;
import com.quavizo.app.audit.view.game.holder.GameItemHolder;
import com.quavizo.app.audit.vm.game.AuditGameViewModel;
import com.quavizo.app.base.BaseListFragment;
import com.quavizo.app.base.BaseRecyclerAdapter;
import com.quavizo.app.config.Constants;
import com.quavizo.app.core.data.model.nodata.EmptyDataVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.core.view.user.welfare.holder.EmptyItemHolder;
import com.quavizo.app.utils.compat.ResCompat;

import java.util.Map;
import java.util.TreeMap;

public class AuditGameItemListFragment extends BaseListFragment<AuditGameViewModel> {

    private String title_name;
    private String description;

    /**
     * One-based page number of the last requested page. It is -1 once a later page returned no
     * data.
     */
    private int page = 1;
    private int pageCount = 12;

    /**
     * Base request parameters supplied by the caller. A TreeMap keeps the keys in sorted order.
     */
    private TreeMap<String, String> params;

    public AuditGameItemListFragment() {
    }

    public static AuditGameItemListFragment newInstance(String title, TreeMap<String, String> params) {
        return newInstance(title, null, params);
    }

    /**
     * The description and params are stored only when present, so initView reads null for them
     * otherwise.
     */
    public static AuditGameItemListFragment newInstance(String title, String description, TreeMap<String, String> params) {
        AuditGameItemListFragment fragment = new AuditGameItemListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title_name", title);
        if (!TextUtils.isEmpty(description)) {
            bundle.putString("description", description);
        }
        if (params != null) {
            bundle.putSerializable("params", params);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object getStateEventKey() {
        return Constants.EVENT_KEY_AUDIT_GAME_ITEM_LIST_STATE;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new BaseRecyclerAdapter.Builder()
                .bind(AuditGameCollectionHeaderVo.class, new AuditGameCollectionHeaderItemHolder(_mActivity))
                .bind(AuditGameItemListVo.DataBean.class, new GameItemHolder(_mActivity))
                .bind(EmptyDataVo.class, new EmptyItemHolder(_mActivity))
                .build();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(_mActivity);
    }

    @Override
    public void initView(Bundle state) {
        if (getArguments() != null) {
            title_name = getArguments().getString("title_name");
            description = getArguments().getString("description");
            params = (TreeMap<String, String>) getArguments().getSerializable("params");
        }
        super.initView(state);

        showSuccess();

        // A missing or empty title falls back to a default string resource.
        if (TextUtils.isEmpty(title_name)) {
            title_name = ResCompat.getString(R.string.default_title);
        }

        initActionBackBarAndTitle(title_name);

        setRefresh();

        setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object itemData) {
                // Only game rows react to taps; the header and empty-state rows are ignored.
                if (itemData != null && itemData instanceof AuditGameItemListVo.DataBean) {
                    AuditGameItemListVo.DataBean data = (AuditGameItemListVo.DataBean) itemData;

                    goAuditGameDetail(data.getGameid(),data.getGame_type());
                }
            }
        });
    }

    @Override
    protected void onStateRefresh() {
        super.onStateRefresh();
        // Resetting to page 1 makes the response handler clear the list and re-add the header
        // before inserting data.
        this.page = 1;
        getNetWorkData();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        this.page = 1;
        getNetWorkData();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // After the end of the list is reached, page is -1 and load-more returns without a request
        // until a refresh resets it.
        if (this.page < 0) {
            return;
        }
        this.page++;
        getNetWorkData();
    }


    @Override
    public int getPageCount() {
        return pageCount;
    }

    private void getNetWorkData() {
        if (mViewModel != null) {
            // A fresh map is built on each call so page and pagecount are never written into the
            // stored base params. For example, base {type=3} on page 2 sends {page=2,
            // pagecount=12, type=3}.
            Map<String, String> params = new TreeMap<>();
            if (this.params != null) {
                for (String key : this.params.keySet()) {
                    params.put(key, this.params.get(key));
                }
            }
            params.put("page", String.valueOf(page));
            params.put("pagecount", String.valueOf(pageCount));

            mViewModel.getGameItemList(params, new OnBaseCallback<AuditGameItemListVo>() {
                @Override
                public void onAfter() {
                    super.onAfter();
                    // The refresh and load-more indicators are finished here rather than inside
                    // onSuccess.
                    refreshAndLoadMoreComplete();
                }

                @Override
                public void onSuccess(AuditGameItemListVo data) {
                    if (data != null) {
                        if (data.isStateOK()) {
                            if (data.getData() != null) {
                                // Page 1 replaces the list, with the header placed first; later
                                // pages append to it.
                                if (page == 1) {
                                    clearData();
                                    addHeadView();
                                }
                                addAllData(data.getData());
                            } else {
                                // With null data, page 1 shows the header followed by an
                                // empty-state row. A later page instead marks the end of the list.
                                if (page == 1) {
                                    clearData();
                                    addHeadView();
                                    addDataWithNotifyData(new EmptyDataVo(R.mipmap.ic_empty_record));
                                } else {
                                    //没有更多数据
                                    page = -1;
                                    setListNoMore(true);
                                }
                            }
                        } else {
                            // On a failed state, the server message is shown and a load-more page
                            // is stepped back so it is requested again; the list is left as it was.
                            if (page > 1) {
                                page--;
                            }
                            ToastT.error(_mActivity, data.getMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * The header row is added only when a non-empty description was passed to newInstance.
     */
    private void addHeadView() {
        if (!TextUtils.isEmpty(description)) {
            AuditGameCollectionHeaderVo headerVo = new AuditGameCollectionHeaderVo();
            headerVo.setDescription(description);
            addData(headerVo);
        }
    }

    @Override
    protected boolean isAddStatusBarLayout() {
        return true;
    }
}
