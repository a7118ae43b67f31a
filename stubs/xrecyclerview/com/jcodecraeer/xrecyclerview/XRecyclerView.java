// Stand-in for com.jcodecraeer.xrecyclerview.XRecyclerView: a RecyclerView whose adapter is wrapped
// with a pull-to-refresh row, header rows and a "loading more" / "no more" footer row.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {

    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER_BASE = 10002;

    private static final int FOOTER_LOADING = 0;
    private static final int FOOTER_COMPLETE = 1;
    private static final int FOOTER_NO_MORE = 2;
    private static final int FOOTER_MORE = 3;

    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    private final ArrowRefreshHeader mRefreshHeader;
    private final FrameLayout mFootContainer;
    private View mFootView;
    private CustomFooterViewCallBack mFooterCallBack;
    private String mLoadingText;
    private String mNoMoreText = "No more";
    private final int mRefreshHeight;

    private Adapter mInnerAdapter;
    private WrapAdapter mWrapAdapter;
    private View mEmptyView;
    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData;
    private boolean isNoMore;
    private float mLastY = -1;

    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
            checkEmpty();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.headerCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.headerCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + mWrapAdapter.headerCount(), itemCount);
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + mWrapAdapter.headerCount(), itemCount);
            checkEmpty();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int offset = mWrapAdapter.headerCount();
            mWrapAdapter.notifyItemMoved(fromPosition + offset, toPosition + offset);
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        mRefreshHeader = new ArrowRefreshHeader(context);
        mRefreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        // The loading text falls back to fixed English when the app has no listview_loading
        // string, and the no-more text is always fixed English. The library's footer takes both
        // texts from its own string resources.
        int loading = context.getResources().getIdentifier("listview_loading", "string", context.getPackageName());
        mLoadingText = loading != 0 ? context.getString(loading) : "Loading...";
        TextView footText = new TextView(context);
        footText.setGravity(Gravity.CENTER);
        footText.setPadding(0, mRefreshHeight / 4, 0, mRefreshHeight / 4);
        mFootContainer = new FrameLayout(context);
        mFootContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setFootViewInternal(footText, null);
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            isLoadingData = false;
        }
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    /** Accepted for compatibility; this stand-in has no progress animations. */
    public void setRefreshProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        mRefreshHeader.setArrowImageView(resId);
    }

    public ArrowRefreshHeader getDefaultRefreshHeaderView() {
        return mRefreshHeader;
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setFootViewText(String loading, String noMore) {
        mLoadingText = loading;
        mNoMoreText = noMore;
        if (mFooterCallBack == null && mFootView.getVisibility() == View.VISIBLE) {
            ((TextView) mFootView).setText(isNoMore ? noMore : loading);
        }
    }

    public void setFootView(View view, CustomFooterViewCallBack callBack) {
        setFootViewInternal(view, callBack);
    }

    private void setFootViewInternal(View view, CustomFooterViewCallBack callBack) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mFootContainer.removeAllViews();
        mFootContainer.addView(view);
        mFootView = view;
        mFooterCallBack = callBack;
        view.setVisibility(View.GONE);
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        checkEmpty();
    }

    /** Shows the refresh row and asks the listener for the first page. */
    public void refresh() {
        if (mLoadingListener == null) {
            return;
        }
        // When pull-to-refresh is off, this stub skips only the refresh row and still calls
        // onRefresh if a listener is set. The library does nothing at all in that case.
        if (pullRefreshEnabled) {
            mRefreshHeader.setState(ArrowRefreshHeader.STATE_REFRESHING);
            mRefreshHeader.setVisibleHeight(mRefreshHeight);
        }
        mLoadingListener.onRefresh();
    }

    public void refreshComplete() {
        // The row collapses at once. The library shows the done state briefly, then scrolls the
        // header away with an animation.
        mRefreshHeader.setState(ArrowRefreshHeader.STATE_DONE);
        mRefreshHeader.setVisibleHeight(0);
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        setFooterState(isNoMore ? FOOTER_NO_MORE : FOOTER_COMPLETE);
    }

    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        setFooterState(noMore ? FOOTER_NO_MORE : FOOTER_MORE);
    }

    public void destroy() {
        if (mInnerAdapter != null && mWrapAdapter != null) {
            mInnerAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mLoadingListener = null;
        mHeaderViews.clear();
    }

    private void setFooterState(int state) {
        if (mFooterCallBack != null) {
            if (state == FOOTER_LOADING) {
                mFooterCallBack.onLoadingMore(mFootView);
            } else if (state == FOOTER_NO_MORE) {
                mFooterCallBack.onSetNoMore(mFootView, true);
            } else if (state == FOOTER_MORE) {
                mFooterCallBack.onSetNoMore(mFootView, false);
            } else {
                mFooterCallBack.onLoadMoreComplete(mFootView);
            }
            return;
        }
        // With no callback the footer is plain text. The library's default footer also shows a
        // progress indicator while loading.
        TextView text = (TextView) mFootView;
        if (state == FOOTER_LOADING) {
            text.setText(mLoadingText);
            text.setVisibility(View.VISIBLE);
        } else if (state == FOOTER_NO_MORE) {
            text.setText(mNoMoreText);
            text.setVisibility(View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
        }
    }

    private void checkEmpty() {
        if (mEmptyView != null && mInnerAdapter != null) {
            mEmptyView.setVisibility(mInnerAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mInnerAdapter != null && mWrapAdapter != null) {
            mInnerAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mInnerAdapter = adapter;
        if (adapter == null) {
            mWrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        adapter.registerAdapterDataObserver(mDataObserver);
        checkEmpty();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || mWrapAdapter == null
                || !loadingMoreEnabled || isNoMore || isLoadingData) {
            return;
        }
        // A load-more starts here even while a pull refresh is still running. The library holds it
        // back until the refresh state ends.
        LayoutManager layoutManager = getLayoutManager();
        int last;
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            last = -1;
            for (int p : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        } else {
            return;
        }
        // The last data row (the one just above the footer) is on screen.
        if (last >= mWrapAdapter.getItemCount() - 2) {
            isLoadingData = true;
            setFooterState(FOOTER_LOADING);
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLastY == -1) {
            mLastY = e.getY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - mLastY;
                mLastY = e.getY();
                if (canPull() && (dy > 0 || mRefreshHeader.getVisibleHeight() > 0)) {
                    int height = Math.max(0, (int) (mRefreshHeader.getVisibleHeight() + dy / 2));
                    mRefreshHeader.setVisibleHeight(height);
                    mRefreshHeader.setState(height > mRefreshHeight
                            ? ArrowRefreshHeader.STATE_RELEASE_TO_REFRESH : ArrowRefreshHeader.STATE_NORMAL);
                    return true;
                }
                break;
            default:
                mLastY = -1;
                if (canPull()) {
                    if (mRefreshHeader.getState() == ArrowRefreshHeader.STATE_RELEASE_TO_REFRESH && mLoadingListener != null) {
                        refresh();
                    } else {
                        mRefreshHeader.setVisibleHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private boolean canPull() {
        // The list is at its top when the refresh row is on screen at the top edge.
        return pullRefreshEnabled && mWrapAdapter != null && mRefreshHeader.getParent() == this
                && mRefreshHeader.getTop() >= 0
                && mRefreshHeader.getState() != ArrowRefreshHeader.STATE_REFRESHING;
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }

    /** Adds the refresh row, the header rows and the footer row around the user's adapter. */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter mAdapter;

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
        }

        int headerCount() {
            return (pullRefreshEnabled ? 1 : 0) + mHeaderViews.size();
        }

        boolean isFixed(int position) {
            return position < headerCount() || position >= headerCount() + mAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headerCount() + mAdapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            int refresh = pullRefreshEnabled ? 1 : 0;
            if (position < refresh) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < headerCount()) {
                return TYPE_HEADER_BASE + position - refresh;
            }
            int inner = position - headerCount();
            if (inner < mAdapter.getItemCount()) {
                // The library throws when an inner adapter returns a view type of 10000 or more,
                // since those numbers are reserved for its own rows. This stub passes such a type
                // on unchecked, so onCreateViewHolder may take it for the refresh, footer or a
                // header row.
                return mAdapter.getItemViewType(inner);
            }
            return TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View fixed = null;
            if (viewType == TYPE_REFRESH_HEADER) {
                fixed = mRefreshHeader;
            } else if (viewType == TYPE_FOOTER) {
                fixed = mFootContainer;
            } else if (viewType >= TYPE_HEADER_BASE && viewType - TYPE_HEADER_BASE < mHeaderViews.size()) {
                fixed = mHeaderViews.get(viewType - TYPE_HEADER_BASE);
                ViewGroup.LayoutParams lp = fixed.getLayoutParams();
                if (!(lp instanceof RecyclerView.LayoutParams)) {
                    fixed.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
            if (fixed == null) {
                return mAdapter.onCreateViewHolder(parent, viewType);
            }
            if (fixed.getParent() instanceof ViewGroup) {
                ((ViewGroup) fixed.getParent()).removeView(fixed);
            }
            return new FixedHolder(fixed);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isFixed(position)) {
                mAdapter.onBindViewHolder(holder, position - headerCount());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isFixed(position)) {
                mAdapter.onBindViewHolder(holder, position - headerCount(), payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) manager;
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isFixed(position) ? grid.getSpanCount() : 1;
                    }
                });
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (holder instanceof FixedHolder) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            } else {
                mAdapter.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                mAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                mAdapter.onViewRecycled(holder);
            }
        }
    }
}
