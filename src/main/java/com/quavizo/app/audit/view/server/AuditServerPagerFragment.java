/*
 * Loads one game type's server-opening list page by page, twelve rows per page, into the base
 * list, with one row holder and an empty-state row. page is the only paging state: refresh and
 * state refresh reset it to 1, load-more raises it, a failed page rolls it back, and -1 marks that
 * the end was reached. The first page clears old rows before adding, and an empty first page shows
 * the empty picture instead of rows.
 */
package com.quavizo.app.audit.view.server;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.game.AuditServerListVo;
import com.quavizo.app.audit.view.server.holder.AuditServerListHolder;
import com.quavizo.app.audit.vm.server.AuditServerViewModel;
import com.quavizo.app.base.BaseListFragment;
import com.quavizo.app.base.BaseRecyclerAdapter;
import com.quavizo.app.core.data.model.nodata.EmptyDataVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.core.view.user.welfare.holder.EmptyItemHolder;

/**
 * Server-opening list of one game type (serverlist), paged. An empty dt asks for every day.
 */
public class AuditServerPagerFragment extends BaseListFragment<AuditServerViewModel> {

    /**
     * Read from the arguments set by newInstance; stays 0 when there are none.
     */
    private int game_type;
    /**
     * The page to ask for next, counting from 1; it becomes -1 once an empty later page has come
     * back.
     */
    private int page = 1;
    private int pageCount = 12;

    public static AuditServerPagerFragment newInstance(int game_type) {
        AuditServerPagerFragment fragment = new AuditServerPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("game_type", game_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new BaseRecyclerAdapter.Builder()
                .bind(AuditServerListVo.DataBean.class, new AuditServerListHolder(_mActivity))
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
        if (getArguments() != null) {
            // Read before super.initView, so the value is in place before the base setup runs.
            game_type = getArguments().getInt("game_type");
        }
        super.initView(state);
        showSuccess();
        setRefresh();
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
        // -1 means the last page was already seen, so no request is sent.
        if (page < 0) {
            return;
        }
        page++;
        getNetWorkData();
    }

    private void getNetWorkData() {
        if (mViewModel != null) {
            mViewModel.getServerList(game_type, "", page, pageCount, new OnBaseCallback<AuditServerListVo>() {
                @Override
                public void onAfter() {
                    super.onAfter();
                    refreshAndLoadMoreComplete();
                }

                @Override
                public void onFailure(String msg) {
                    super.onFailure(msg);
                    // Rolls back the raised page so the next load-more asks for it again: page 3
                    // fails, page goes back to 2, and the next load-more asks for 3.
                    if (page > 1) {
                        page--;
                    }
                }

                @Override
                public void onSuccess(AuditServerListVo data) {
                    // A null answer changes nothing, and page stays raised.
                    if (data == null) {
                        return;
                    }
                    if (!data.isStateOK()) {
                        if (page > 1) {
                            page--;
                        }
                        ToastT.error(_mActivity, data.getMsg());
                        return;
                    }
                    // Only the first page replaces the rows; later pages append.
                    if (page == 1) {
                        clearData();
                    }
                    if (data.getData() != null && !data.getData().isEmpty()) {
                        addAllData(data.getData());
                        notifyData();
                    } else {
                        // An empty first page is shown as the empty row, and an empty later page
                        // sets page to -1; both stop load-more.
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
    }
}
