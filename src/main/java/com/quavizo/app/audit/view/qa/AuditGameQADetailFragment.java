/*
 * Shows one question's detail as a list: a header item built from the question, then pages of its
 * answers. A pull refresh or a state retry reloads page 1 of the detail call, which brings the
 * header data and the first answers together. Load-more then asks for further answer pages by the
 * same qid. Both paths share the page field: a refresh resets it to 1, load-more advances it, and
 * an empty answer page sets it to -1, which stops further load-more calls until the next refresh.
 */
package com.quavizo.app.audit.view.qa;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.quavizo.app.audit.data.model.qa.AuditAnswerInfoVo;
import com.quavizo.app.audit.data.model.qa.AuditAnswerListVo;
import com.quavizo.app.audit.data.model.qa.AuditQADetailInfoVo;
import com.quavizo.app.audit.data.model.qa.AuditQADetailTopVo;
import com.quavizo.app.audit.view.qa.holder.AuditAnswerItemHolder;
import com.quavizo.app.audit.view.qa.holder.AuditQADetailTopItemHolder;
import com.quavizo.app.audit.vm.qa.QAViewModel;
import com.quavizo.app.base.BaseListFragment;
import com.quavizo.app.base.BaseRecyclerAdapter;
import com.quavizo.app.core.data.model.nodata.EmptyDataVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.core.view.user.welfare.holder.EmptyItemHolder;

import java.util.List;

public class AuditGameQADetailFragment extends BaseListFragment<QAViewModel> {
    /**
     * Question id read from the arguments in initView and sent with every request.
     */
    private String qid;

    /**
     * Next answer page to ask for, starting at 1; -1 marks that no further answers exist.
     */
    private int page = 1;
    /**
     * Page size sent with each request and reported to the base list through getPageCount.
     */
    private int pageCount = 12;

    public static AuditGameQADetailFragment newInstance(String qid) {
        AuditGameQADetailFragment fragment = new AuditGameQADetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("qid", qid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isAddStatusBarLayout() {
        return true;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new BaseRecyclerAdapter.Builder()
                .bind(AuditQADetailTopVo.class, new AuditQADetailTopItemHolder(_mActivity))
                .bind(AuditAnswerInfoVo.class, new AuditAnswerItemHolder(_mActivity))
                .bind(EmptyDataVo.class,new EmptyItemHolder(_mActivity))
                .build();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(_mActivity);
    }

    @Override
    public void initView(Bundle bundle) {
        // qid is read before super.initView so it is already set when the base setup runs.
        if (getArguments() != null) {
            qid = getArguments().getString("qid");
        }
        super.initView(bundle);
        initActionBackBarAndTitle("");
        setRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        getQADetailData();
    }

    @Override
    protected void onStateRefresh() {
        super.onStateRefresh();
        getQADetailData();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // A page of -1 means the last answer page came back empty, so load-more does nothing until
        // a refresh resets it to 1.
        if (page < 0) return;
        getAnswerListData();
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    private void getQADetailData() {
        if (mViewModel == null) return;

        // A refresh always restarts at page 1, which also clears a -1 end marker left by an
        // earlier load.
        page = 1;
        mViewModel.getQADetailData(qid, page, pageCount, new OnBaseCallback<AuditQADetailInfoVo>() {

            @Override
            public void onAfter() {
                super.onAfter();
                showSuccess();
                refreshAndLoadMoreComplete();
            }

            @Override
            public void onSuccess(AuditQADetailInfoVo data) {
                if (data != null) {
                    if (data.isStateOK()) {
                        if (data.getData() != null) {
                            setTitle(data.getData().getGamename());

                            // Old items are cleared only once a usable response arrives, so a
                            // refresh that fails or returns a bad state keeps the current list on
                            // screen.
                            clearData();

                            //top info
                            AuditQADetailTopVo topVo = new AuditQADetailTopVo();
                            // community_info may be absent, in which case the header keeps no user
                            // icon or nickname.
                            if (data.getData().getCommunity_info() != null) {
                                topVo.setUser_icon(data.getData().getCommunity_info().getUser_icon());
                                topVo.setUser_nickname(data.getData().getCommunity_info().getUser_nickname());
                            }
                            topVo.setQa_time(data.getData().getAdd_time());
                            topVo.setAnswerCount(data.getData().getA_count());
                            topVo.setQuesion_content(data.getData().getContent());
                            addData(topVo);

                            // Answers follow the header; if there are none, page becomes -1 and no
                            // empty placeholder is added, so only the header is shown.
                            setAnswerList(data.getData().getAnswer_list());

                            notifyData();
                        }
                    } else {
                        ToastT.error(_mActivity, data.getMsg());
                    }
                }
            }
        });

    }

    private void getAnswerListData() {
        if (mViewModel == null) return;

        // The page advances before the request is sent, e.g. 1 to 2 on the first load-more, and is
        // stepped back if the call fails or the state is not OK.
        page += 1;
        // requestPage lets the callbacks undo only their own step. If a refresh reset page to 1,
        // or an empty result set it to -1, while this call was pending, page no longer equals
        // requestPage and is left alone. For example, a request for page 3 fails while page is
        // still 3, so page drops back to 2.
        final int requestPage = page;
        mViewModel.getAnswerListData(qid, page, pageCount, new OnBaseCallback<AuditAnswerListVo>() {

            @Override
            public void onAfter() {
                super.onAfter();
                refreshAndLoadMoreComplete();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                if (page == requestPage) {
                    page = requestPage - 1;
                }
            }

            @Override
            public void onSuccess(AuditAnswerListVo data) {
                if (data != null) {
                    if (data.isStateOK()) {
                        setAnswerList(data.getData());
                        notifyData();
                    } else {
                        if (page == requestPage) {
                            page = requestPage - 1;
                        }
                        ToastT.error(_mActivity, data.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Appends one page of answers. A null or empty list marks the end instead: page becomes -1 and
     * the list is told there is nothing more to load.
     */
    private void setAnswerList(List<AuditAnswerInfoVo> data) {
        if (data != null && !data.isEmpty()) {
            addAllData(data);
        } else {
            page = -1;
            setListNoMore(true);
        }
    }
}
