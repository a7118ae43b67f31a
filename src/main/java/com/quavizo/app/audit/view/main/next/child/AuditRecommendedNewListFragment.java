/*
 * Loads the main list through MainListRequest and hands the returned MainData, together with the
 * hot, new and sell LinearLayout containers, to MainViewEvent to fill. A load runs once when the
 * view is built and again on pull-to-refresh, on a base state refresh, and when a RESULT_OK result
 * with request code 1382 comes back. Each successful load also resets the visibility of the two
 * per-section more links and points all three more links at AuditTransactionNewFragment.
 */
package com.quavizo.app.audit.view.main.next.child;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.MainData;
import com.quavizo.app.audit.model.MainListRequest;
import com.quavizo.app.audit.view.main.next.MainViewEvent;
import com.quavizo.app.audit.vm.main.AuditMainViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.widget.VerticalSwipeRefreshLayout;

public class AuditRecommendedNewListFragment extends BaseFragment<AuditMainViewModel> {

    private MainListRequest request;
    private MainViewEvent event;
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    private ScrollView scrollView;

    private LinearLayout hotData, newData, sellData;
    private TextView newMore, sellMore,more;

    private final int action_transaction_good_detail = 1382;

    @Override
    public void initView(Bundle state) {
        super.initView(state);

        init();
    }


    /**
     * request and event must exist before getData runs at the end, because the load callback goes
     * on to use the event and the looked-up containers.
     */
    private void init() {

        request = new MainListRequest();
        event = new MainViewEvent(this);

        swipeRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        swipeRefreshLayout.setScrollUpChild(scrollView);
        // The spinner is cleared at once rather than on completion, so a refresh shows no progress
        // while the request is in flight.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            getData();
        });

        hotData = (LinearLayout) findViewById(R.id.hot_data);
        newData = (LinearLayout) findViewById(R.id.new_data);
        sellData = (LinearLayout) findViewById(R.id.sell_data);

        newMore = (TextView) findViewById(R.id.new_more);
        sellMore = (TextView) findViewById(R.id.sell_more);
        more = (TextView) findViewById(R.id.more);

        getData();


    }

    @Override
    protected void onStateRefresh() {
        super.onStateRefresh();
        getData();
    }

    /**
     * On success the data is bound before showSuccess switches the page state; on failure the
     * error state is shown and the message appears as a toast.
     */
    private void getData() {
        request.getMainList(new MainListRequest.OnMainDataGetCallBack() {
            @Override
            public void onSuccess(MainData data) {
                setData(data);
                showSuccess();
            }

            @Override
            public void onError(String msg) {
                showErrorTag1();
                ToastT.error(msg);
            }
        });
    }

    private void setData(MainData data) {

        // A null or empty list_ys hides sellMore, and list_zs controls newMore the same way;
        // INVISIBLE rather than GONE keeps the link's space in the layout.
        if (data.list_ys == null || data.list_ys.size() == 0) {
            sellMore.setVisibility(View.INVISIBLE);
        } else {
            sellMore.setVisibility(View.VISIBLE);
        }

        if (data.list_zs == null || data.list_zs.size() == 0) {
            newMore.setVisibility(View.INVISIBLE);
        } else {
            newMore.setVisibility(View.VISIBLE);
        }

        // The listeners are set again on every load, and each call replaces the previous listener
        // rather than adding another.
        newMore.setOnClickListener(view -> {
            startFragment(new AuditTransactionNewFragment());
        });

        more.setOnClickListener(view -> {
            startFragment(new AuditTransactionNewFragment());
        });

        sellMore.setOnClickListener(view -> {
            startFragment(new AuditTransactionNewFragment());
        });



        event.init(data, hotData, newData, sellData);

    }


    //获取交易详情页返回时参数
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only an OK result for request code 1382 reloads; other codes and results change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case action_transaction_good_detail:
                    getData();
                default:
                    break;
            }
        }
    }

    @Override
    public int getContentResId() {
        return R.id.fl_container;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragmet_audit_recommend;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }
}
