/*
 * Shows the recommended home list. init finds the three data sections and the refresh controls,
 * then getData asks MainListRequest for the main data. On success setData updates the "more" links
 * and passes the data and section layouts to MainViewEvent, then the success state is shown; on
 * failure the error state and a toast appear. Pull-to-refresh, the state refresh callback and an
 * OK result for request code 1382 all reload through getData.
 */
package com.quavizo.app.audit.view.main.next;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.MainData;
import com.quavizo.app.audit.model.MainListRequest;
import com.quavizo.app.audit.view.transaction.AuditTransactionDynamicFragment;
import com.quavizo.app.audit.vm.main.AuditMainViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.widget.VerticalSwipeRefreshLayout;

public class AuditRecommendedMainListFragment extends BaseFragment<AuditMainViewModel> {

    /**
     * Request code for returned results; only a RESULT_OK result with this code reloads the data.
     */
    private final int action_transaction_good_detail = 1382;

    private MainListRequest request;

    private MainViewEvent event;

    private VerticalSwipeRefreshLayout swipeRefreshLayout;

    private LinearLayout hotData;
    private LinearLayout newData;
    private LinearLayout sellData;

    private ScrollView scrollView;


    private TextView more, newMore, sellMore;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        init();

        // init has already started the first data request by the time loginByAuth is called.
        if (mViewModel != null) {
            mViewModel.loginByAuth();
        }
    }

    private void init() {
        request = new MainListRequest();

        event = new MainViewEvent(this);

        hotData = (LinearLayout) findViewById(R.id.hot_data);
        newData = (LinearLayout) findViewById(R.id.new_data);
        sellData = (LinearLayout) findViewById(R.id.sell_data);

        swipeRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        swipeRefreshLayout.setScrollUpChild(scrollView);

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The spinner is dismissed at once rather than when the reload finishes; the success
            // or error state set by getData reports the outcome.
            swipeRefreshLayout.setRefreshing(false);
            getData();
        });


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

    private void getData() {
        request.getMainList(new MainListRequest.OnMainDataGetCallBack() {
            @Override
            public void onSuccess(MainData mainData) {
                setData(mainData);
                showSuccess();
            }

            @Override
            public void onError(String msg) {
                showErrorTag1();
                ToastT.error(msg);
            }
        });
    }

    private void setData(MainData mainData) {

        // The sell and new "more" links are visible only when list_ys or list_zs, respectively, is
        // non-null and non-empty; INVISIBLE keeps their space in the layout.
        if (mainData.list_ys != null && mainData.list_ys.size() != 0) {
            sellMore.setVisibility(View.VISIBLE);
        } else {
            sellMore.setVisibility(View.INVISIBLE);
        }
        if (mainData.list_zs != null && mainData.list_zs.size() != 0) {
            newMore.setVisibility(View.VISIBLE);
        } else {
            newMore.setVisibility(View.INVISIBLE);
        }

        // Listeners are set again on every load, each replacing the last. Both the new and the
        // plain "more" links switch the host activity to its second tab; the null check covers a
        // fragment no longer attached.
        newMore.setOnClickListener(view -> {
            AuditNextMainActivity activity = (AuditNextMainActivity) getActivity();
            if (activity != null) {
                activity.indexEvent(1);
            }
        });

        more.setOnClickListener(view -> {
            AuditNextMainActivity activity = (AuditNextMainActivity) getActivity();
            if (activity != null) {
                activity.indexEvent(1);
            }
        });

        sellMore.setOnClickListener(view -> {
            startFragment(new AuditTransactionDynamicFragment());
        });


        // Section rendering is left to MainViewEvent, which receives the data together with the
        // three target layouts.
        event.init(mainData, hotData, newData, sellData);

    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case action_transaction_good_detail:
                    // 刷新
                    getData();
                    break;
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
