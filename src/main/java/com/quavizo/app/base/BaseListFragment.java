package com.quavizo.app.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mvvm.base.AbsViewModel;
import com.quanonor.mjg.R;

import java.util.List;

/**
 * A screen that is a refreshable, pageable list of mixed items. Changing the data through these
 * methods redraws the list except addData (call notifyData after a batch). A page of fewer than
 * getPageCount() items ends loading more until the next refresh.
 */
public abstract class BaseListFragment<VM extends AbsViewModel> extends BaseFragment<VM> {

    /**
     * Space above the list for views that stay while the list scrolls.
     */
    protected FrameLayout mFlListFixTop;

    private XRecyclerView mRecyclerView;
    private BaseRecyclerAdapter mAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_base_list;
    }

    /**
     * The error state covers the list only, so the title stays.
     */
    @Override
    public int getContentResId() {
        return R.id.audit_recycler_view;
    }

    protected abstract BaseRecyclerAdapter createAdapter();

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViews();
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(createLayoutManager());
            mAdapter = createAdapter();
            if (mAdapter != null) {
                mRecyclerView.setAdapter(mAdapter);
            }
            mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    BaseListFragment.this.onRefresh();
                }

                @Override
                public void onLoadMore() {
                    BaseListFragment.this.onLoadMore();
                }
            });
        }
    }

    /**
     * Finds the list views; subclasses that look up more views call super first.
     */
    protected void findViews() {
        mFlListFixTop = findViewById(R.id.fl_list_fix_top);
        mRecyclerView = findViewById(R.id.audit_recycler_view);
    }

    /**
     * Pull-to-refresh (or setRefresh) asks for the first page; subclasses call super, which allows
     * loading more again.
     */
    public void onRefresh() {
        setListNoMore(false);
    }

    /**
     * The list reached its end and wants the next page.
     */
    public void onLoadMore() {
    }

    /**
     * Items per page.
     */
    public int getPageCount() {
        return 12;
    }

    /**
     * Shows the refresh row and calls onRefresh.
     */
    public void setRefresh() {
        if (mRecyclerView != null) {
            mRecyclerView.refresh();
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        if (mRecyclerView != null) {
            mRecyclerView.setPullRefreshEnabled(enabled);
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        if (mRecyclerView != null) {
            mRecyclerView.setLoadingMoreEnabled(enabled);
        }
    }

    /**
     * Hides the refresh row and the loading-more footer.
     */
    public void refreshAndLoadMoreComplete() {
        if (mRecyclerView != null) {
            mRecyclerView.refreshComplete();
            mRecyclerView.loadMoreComplete();
        }
    }

    public void setListNoMore(boolean noMore) {
        if (mRecyclerView != null) {
            mRecyclerView.setNoMore(noMore);
        }
    }

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(listener);
        }
    }

    public void clearData() {
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addData(Object item) {
        if (mAdapter != null) {
            mAdapter.addData(item);
        }
    }

    public void addDataWithNotifyData(Object item) {
        addData(item);
        notifyData();
    }

    /**
     * Adds one page of items.
     */
    public void addAllData(List<?> list) {
        if (mAdapter != null) {
            mAdapter.addAllData(list);
            mAdapter.notifyDataSetChanged();
            if (list != null && list.size() < getPageCount()) {
                setListNoMore(true);
            }
        }
    }

    public void notifyData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
