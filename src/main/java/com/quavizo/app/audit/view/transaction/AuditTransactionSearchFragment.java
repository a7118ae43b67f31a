/*
 * Lets the user search games by keyword, shows paged results in a pull-to-refresh list, and
 * returns the picked game's name and id to whoever opened it. Typing schedules searchRunnable
 * after a pause, while the keyboard action and the search button refresh the list at once; each
 * refresh reaches onRefresh, which restarts at page 1, and onLoadMore fetches the next page.
 * searchPage is state shared by every step: 1 means results replace the list, higher values
 * append, and -1 marks that the last page was reached. The history panel shows while the box is
 * empty and hides when a request finishes.
 */
package com.quavizo.app.audit.view.transaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.garrario.asia.btgame.R;
import com.quavizo.app.audit.data.model.mainpage.AuditGameInfoVo;
import com.quavizo.app.audit.data.model.mainpage.AuditGameListVo;
import com.quavizo.app.audit.view.transaction.holder.AuditSearchGameItemHolder;
import com.quavizo.app.audit.vm.transaction.AuditTransactionViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.base.BaseRecyclerAdapter;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.core.tool.utilcode.KeyboardUtils;
import com.quavizo.app.utils.compat.ResCompat;

import java.util.Map;
import java.util.TreeMap;

public class AuditTransactionSearchFragment extends BaseFragment<AuditTransactionViewModel> {
    private ImageView mIcActionbarBack;
    private LinearLayout mLlSearch;
    private EditText mEtSearch;
    private TextView mTvSearch;
    private LinearLayout mLlSearchHistory;
    private XRecyclerView mXRecyclerView;
    private BaseRecyclerAdapter mSearchAdapter;
    private FlexboxLayout mFlexBoxLayout;

    /**
     * While true, the next text change starts no search and resets the flag to false.
     */
    private boolean isSearchClick = false;

    /**
     * Reused for every request; cleared and refilled with kw, page and pagecount, and as a TreeMap
     * it holds the keys in sorted order.
     */
    private Map<String, String> params;
    // 网络请求延时器
    private Handler mHandler = new Handler();
    // 网络请求延时时间
    long delayMillis = 500;

    /**
     * One-based page to request; set to -1 once a later page comes back with no data, which blocks
     * further load-more.
     */
    private int searchPage = 1;
    /**
     * Page size sent as pagecount on every request.
     */
    private int searchPageCount = 12;

    /**
     * Posted by the text watcher; calling refresh leads to onRefresh and so to a fresh page-1
     * search.
     */
    Runnable searchRunnable = () -> {
        if (mXRecyclerView != null) {
            mXRecyclerView.refresh();
        }
    };

    @Override
    public int getLayoutResId() {
        return com.quanonor.mjg.R.layout.fragment_audit_transaction_search;
    }

    @Override
    public int getContentResId() {
        return com.quanonor.mjg.R.id.ll_content_layout;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initActionBackBarAndTitle("");
        showSuccess();

        bindView();

        initList();
    }

    @Override
    public void onDestroyView() {
        // Drops any pending debounced search so it cannot call refresh on the list after the view
        // is gone.
        mHandler.removeCallbacks(searchRunnable);
        super.onDestroyView();
    }

    private void bindView() {
        mIcActionbarBack = (ImageView) findViewById(R.id.ic_actionbar_back);
        mLlSearch = (LinearLayout) findViewById(com.quanonor.mjg.R.id.ll_search);
        mEtSearch = (EditText) findViewById(com.quanonor.mjg.R.id.et_search);
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mLlSearchHistory = (LinearLayout) findViewById(com.quanonor.mjg.R.id.ll_search_history);
        mXRecyclerView = (XRecyclerView) findViewById(com.quanonor.mjg.R.id.xRecyclerView);
        mFlexBoxLayout = (FlexboxLayout) findViewById(com.quanonor.mjg.R.id.flex_box_layout);

        // Runs after every view is found, because the listeners use mEtSearch and mXRecyclerView.
        setListeners();
    }

    private void initList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        mSearchAdapter = new BaseRecyclerAdapter.Builder<>()
                .bind(AuditGameInfoVo.class, new AuditSearchGameItemHolder(_mActivity))
                .build();
        mXRecyclerView.setAdapter(mSearchAdapter);

        mXRecyclerView.setRefreshProgressStyle(3);
        mXRecyclerView.setArrowImageView(com.quanonor.mjg.R.drawable.ic_pulltorefresh_arrow);

        // Only game items react; the keyboard is hidden and the id is passed on as a string.
        mSearchAdapter.setOnItemClickListener((view, pos, data) -> {
            if (data != null && data instanceof AuditGameInfoVo) {
                KeyboardUtils.hideSoftInput(_mActivity, mEtSearch);

                AuditGameInfoVo gameInfo = (AuditGameInfoVo) data;
                selectTargetGame(gameInfo.getGamename(), String.valueOf(gameInfo.getGameid()));
            }
        });

        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                gameSearch();
            }

            @Override
            public void onLoadMore() {
                // After the final page searchPage is -1, so load-more does nothing until a refresh
                // resets it to 1.
                if (searchPage < 0) {
                    return;
                } else {
                    // Advances before fetching, e.g. from 1 to 2 so the request asks for page=2
                    // and the results are appended.
                    searchPage++;
                    getSearchGameList();
                }
            }
        });
    }

    private void selectTargetGame(String gameName, String gameId) {
        // With no previous fragment on the stack the result goes to the hosting activity as an
        // Intent, otherwise back to that fragment as a Bundle; both use the keys gamename and
        // gameid.
        if (getPreFragment() == null) {
            Intent data = new Intent();
            data.putExtra("gamename", gameName);
            data.putExtra("gameid", gameId);
            _mActivity.setResult(Activity.RESULT_OK, data);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("gamename", gameName);
            bundle.putString("gameid", gameId);
            setFragmentResult(Activity.RESULT_OK, bundle);
        }
        pop();
    }

    private void setListeners() {
        mIcActionbarBack.setOnClickListener(v -> {
            pop();
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!isSearchClick) {
                    // Each edit cancels the pending search, so only a pause of delayMillis starts
                    // one: three letters typed 200 ms apart give one search 500 ms after the last.
                    mHandler.removeCallbacks(searchRunnable);
                    if (TextUtils.isEmpty(mEtSearch.getText().toString().trim())) {
                        mXRecyclerView.setVisibility(View.GONE);
                        //如果删空了，显示搜索记录页面
                        showSearchHistory();
                    } else {
                        mHandler.postDelayed(searchRunnable, delayMillis);
                    }
                } else {
                    // One change is skipped and the flag is cleared, so the following edits search
                    // as usual.
                    isSearchClick = false;
                }
            }
        });

        mXRecyclerView.setOnTouchListener((view, event) -> {
            KeyboardUtils.hideSoftInput(_mActivity, mEtSearch);
            // Returning false lets the touch carry on to the list's own scroll and pull handling.
            return false;
        });

        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            //点击搜索按键后的操作
            if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                KeyboardUtils.hideSoftInput(_mActivity, mEtSearch);
                mXRecyclerView.refresh();
            }
            // Returning false leaves the editor's default action handling in place.
            return false;
        });

        //搜索
        mTvSearch.setOnClickListener(v -> {
            mXRecyclerView.refresh();
        });

        // Shows the history panel and opens the keyboard 200 ms after the listeners are set up.
        mEtSearch.postDelayed(() -> {
            showSearchHistory();
            showSoftInput(mEtSearch);
        }, 200);
    }

    //游戏搜索
    private void gameSearch() {
        if (mEtSearch == null) {
            return;
        }
        if (mXRecyclerView == null) {
            return;
        }

        // Clears any no-more state from an earlier search so load-more works again.
        mXRecyclerView.setNoMore(false);//恢复初值
        doSearchGame();
    }

    private void doSearchGame() {
        if (params == null) {
            params = new TreeMap<>();
        }

        searchPage = 1;
        getSearchGameList();
    }

    /**
     * 显示搜索历史
     */
    private void showSearchHistory() {
        mLlSearchHistory.setVisibility(View.VISIBLE);
    }

    private void getSearchGameList() {
        String search_str = mEtSearch.getText().toString().trim();
        // An empty keyword sends no request: the hint is shown as a warning and whichever spinner
        // is running is stopped, chosen by searchPage.
        if (TextUtils.isEmpty(search_str)) {
            ToastT.warning(mEtSearch.getHint());
            if (searchPage == 1) {
                mXRecyclerView.refreshComplete();
            } else {
                mXRecyclerView.loadMoreComplete();
            }
            return;
        }
        if (params == null) {
            params = new TreeMap<>();
        }
        // Cleared first so no value from the previous request remains, e.g. kw=abc, page=2,
        // pagecount=12.
        params.clear();
        params.put("kw", search_str);
        params.put("page",String.valueOf(searchPage));
        params.put("pagecount",String.valueOf(searchPageCount));
        if (searchPage == 1) {
            mXRecyclerView.setNoMore(false);
        }

        // The request is sent only when a view model is present.
        if (mViewModel != null) {
            mViewModel.searchGame(params, new OnBaseCallback<AuditGameListVo>() {
                @Override
                public void onAfter() {
                    super.onAfter();

                    // Page 1 ends the pull-to-refresh and scrolls to the top; later pages only end
                    // the load-more spinner.
                    if (searchPage == 1) {
                        mXRecyclerView.refreshComplete();
                        mXRecyclerView.scrollToPosition(0);
                    } else {
                        mXRecyclerView.loadMoreComplete();
                    }
                    mLlSearchHistory.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(AuditGameListVo data) {
                    // Made visible again because emptying the box or an empty first page hides the
                    // list.
                    mXRecyclerView.setVisibility(View.VISIBLE);
                    setSearchGameList(data);
                }
            });
        }
    }

    private void setSearchGameList(AuditGameListVo vo) {
        // A failed state shows the response message as an error and leaves the list as it was.
        if (vo.isStateOK()) {
            if (vo.getData() != null) {
                // Page 1 replaces the current items; later pages append to them.
                if (searchPage == 1) {
                    mSearchAdapter.clear();
                }
                mSearchAdapter.addAllData(vo.getData());
                mSearchAdapter.notifyDataSetChanged();
            } else {
                // No data on page 1 means no match, so the list is emptied, hidden and a no-data
                // warning shown; on a later page it marks the end instead.
                if (searchPage == 1) {
                    mSearchAdapter.clear();
                    mSearchAdapter.notifyDataSetChanged();
                    mXRecyclerView.setVisibility(View.GONE);

                    ToastT.warning(ResCompat.getString(com.quanonor.mjg.R.string.search_no_data));
                }else {
                    searchPage = -1;
                    mXRecyclerView.setNoMore(true);
                }
            }
        } else {
            ToastT.error(vo.getMsg());
        }
    }
}
