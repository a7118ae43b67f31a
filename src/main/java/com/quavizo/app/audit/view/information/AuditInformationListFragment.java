/*
 * Shows a paged list of information items fetched through InformationViewModel, 12 per page, with
 * pull-to-refresh and load-more. Both refresh paths reset the page counter to 1, and load-more
 * advances it; all three then call getNetWorkData. Its callback either replaces the list (page 1)
 * or appends to it. The shared page field also carries an end marker: it becomes -1 after a later
 * page returns no data, and load-more does nothing until a refresh resets it.
 */
package com.quavizo.app.audit.view.information;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.quanonor.mjg.R;
import com.orhanobut.logger.Logger;
import com.quavizo.app.audit.data.model.recommended.InformationListVo;
import com.quavizo.app.audit.data.model.recommended.InformationVo;
import com.quavizo.app.audit.view.main.holder.InformationItemHolder;
import com.quavizo.app.audit.vm.information.InformationViewModel;
import com.quavizo.app.base.BaseListFragment;
import com.quavizo.app.base.BaseRecyclerAdapter;
import com.quavizo.app.config.Constants;
import com.quavizo.app.core.data.model.nodata.EmptyDataVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.core.view.user.welfare.holder.EmptyItemHolder;
import com.quavizo.app.utils.compat.ResCompat;

public class AuditInformationListFragment extends BaseListFragment<InformationViewModel> {

    /**
     * 1-based; -1 is the end marker that onLoadMore checks.
     */
    int page = 1;
    int pageCount = 12;

    @Override
    public Object getStateEventKey() {
        return Constants.EVENT_KEY_AUDIT_INFORMATION_LIST_STATE;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // Maps each list element class to its holder: InformationVo rows and the EmptyDataVo
        // placeholder row.
        return new BaseRecyclerAdapter.Builder()
                .bind(InformationVo.class,new InformationItemHolder(_mActivity))
                .bind(EmptyDataVo.class,new EmptyItemHolder(_mActivity))
                .build()
                .setTag(R.id.tag_fragment,this);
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
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initActionBackBarAndTitle(ResCompat.getString(R.string.info_title));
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
        // page is -1 only after an empty later page, so no request goes out past the end.
        if (page < 0) {
            return;
        }
        ++page;
        getNetWorkData();
    }

    private void getNetWorkData() {
        if (mViewModel != null) {
            // Captures the page this request is for, because page can change before the callback
            // runs (another load-more or a refresh); the rollback checks compare against it.
            final int requestPage = page;
            mViewModel.getCyInformationListData(page, pageCount, new OnBaseCallback<InformationListVo>() {
                @Override
                public void onAfter() {
                    super.onAfter();
                    // Ends the refresh and load-more indicators here rather than in each outcome
                    // branch.
                    refreshAndLoadMoreComplete();
                }

                @Override
                public void onFailure(String msg) {
                    // A later page that failed is requested again on the next load-more.
                    if (requestPage > 1 && page == requestPage) {
                        page = requestPage - 1;
                    }
                }

                @Override
                public void onSuccess(InformationListVo data) {
                    if (null != data) {
                        Logger.e("jsonResult = " + new Gson().toJson(data));
                        if(data.isStateOK()){
                            if (null != data.getData()) {
                                // A first-page result replaces the list, so a refresh does not
                                // leave old items above the new ones.
                                if (page == 1) {
                                    clearData();
                                }
                                addAllData(data.getData());
                                // Any non-null page keeps load-more open; the end is only detected
                                // when a later page returns null data.
                                setListNoMore(false);

                            } else {
                                // Null data on page 1 means there is nothing to show, so the
                                // placeholder row is added; on a later page it marks the end.
                                if (page == 1) {
                                    addDataWithNotifyData(new EmptyDataVo(R.mipmap.ic_empty_record));
                                } else {
                                    page = -1;
                                }
                                setListNoMore(true);
                                notifyData();
                            }
                        }else{
                            // Example: page 3 comes back with a bad state, page goes back to 2,
                            // and the next load-more asks for 3 again; if a refresh has already
                            // set page to 1, the check fails and nothing is rolled back.
                            if (requestPage > 1 && page == requestPage) {
                                page = requestPage - 1;
                            }
                            ToastT.error(_mActivity,data.getMsg());
                        }
                    }
                }
            });
        }
    }


    @Override
    protected boolean isAddStatusBarLayout() {
        return true;
    }
}
