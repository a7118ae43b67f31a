/*
 * Lets the user pick a game and then one of its accounts. The game list is loaded in one request
 * with no paging. Both the first refresh and an error-view retry reach getNetWorkData. A tap
 * remembers the game and opens AuditTransactionChooseXhFragment for a result. When that screen
 * returns RESULT_OK, its bundle gets the game fields added, becomes this screen's result, and this
 * screen pops. A cancelled account pick leaves this list open.
 */
package com.quavizo.app.audit.view.transaction.sell;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.mainpage.AuditGameInfoVo;
import com.quavizo.app.audit.data.model.mainpage.AuditGameListVo;
import com.quavizo.app.audit.view.transaction.holder.AuditSearchGameItemHolder;
import com.quavizo.app.audit.vm.transaction.AuditTransactionViewModel;
import com.quavizo.app.base.BaseListFragment;
import com.quavizo.app.base.BaseRecyclerAdapter;
import com.quavizo.app.core.data.model.nodata.EmptyDataVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.core.view.user.welfare.holder.EmptyItemHolder;
import com.quavizo.app.utils.compat.ResCompat;

/**
 * Choosing the game of a listing among the user's games (trade_user_game), then one of its
 * accounts. Returns RESULT_OK with gameid, gamename, gameicon, game_type and the account fields
 * (xh_name, xh_nickname, xh_id).
 */
public class AuditTransactionChooseGameFragment extends BaseListFragment<AuditTransactionViewModel> {

    /**
     * This request code matches the account picker's result in onFragmentResult.
     */
    private static final int action_choose_xh = 30600;

    /**
     * gameid and xh_id hold the caller's current choice and are used only to preselect an account.
     * chosenGame is set on tap and read when the result comes back.
     */
    private String gameid;
    private int xh_id;
    private AuditGameInfoVo chosenGame;

    public static AuditTransactionChooseGameFragment newInstance(String gameid, int xh_id) {
        AuditTransactionChooseGameFragment fragment = new AuditTransactionChooseGameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameid", gameid);
        bundle.putInt("xh_id", xh_id);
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
                .bind(AuditGameInfoVo.class, new AuditSearchGameItemHolder(_mActivity))
                .bind(EmptyDataVo.class, new EmptyItemHolder(_mActivity))
                .build();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(_mActivity);
    }

    @Override
    public void initView(Bundle state) {
        // Without arguments, gameid stays null and xh_id stays 0. With arguments, a missing xh_id
        // becomes -1.
        if (getArguments() != null) {
            gameid = getArguments().getString("gameid");
            xh_id = getArguments().getInt("xh_id", -1);
        }
        super.initView(state);
        initActionBackBarAndTitle(ResCompat.getString(R.string.default_title));
        // The content is shown at once; the list stays empty until the request answers.
        showSuccess();
        // The single request returns every game, so there is nothing more to load.
        setLoadingMoreEnabled(false);
        setOnItemClickListener((view, position, itemData) -> {
            if (itemData instanceof AuditGameInfoVo) {
                chosenGame = (AuditGameInfoVo) itemData;
                // Game ids are compared as strings. With argument "123", a tap on game 123 passes
                // xh_id so its account is preselected; any other game, or a null gameid, passes
                // -1.
                String id = String.valueOf(chosenGame.getGameid());
                startForResult(AuditTransactionChooseXhFragment.newInstance(id, chosenGame.getGamename(),
                        chosenGame.getGameicon(), id.equals(gameid) ? xh_id : -1), action_choose_xh);
            }
        });
        // This asks for the first refresh; the request itself is made in onRefresh.
        setRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        getNetWorkData();
    }

    @Override
    protected void onStateRefresh() {
        super.onStateRefresh();
        getNetWorkData();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a confirmed pick with data continues. A back press from the account picker returns
        // here with nothing set.
        if (requestCode == action_choose_xh && resultCode == RESULT_OK && data != null && chosenGame != null) {
            // The game fields go into the picker's own bundle, so the caller gets the game and
            // account fields together. gameid and game_type go in as strings.
            data.putString("gameid", String.valueOf(chosenGame.getGameid()));
            data.putString("gamename", chosenGame.getGamename());
            data.putString("gameicon", chosenGame.getGameicon());
            data.putString("game_type", String.valueOf(chosenGame.getGame_type()));
            setFragmentResult(RESULT_OK, data);
            // The result is set before pop(), so the caller receives it as this screen closes.
            pop();
        }
    }

    private void getNetWorkData() {
        if (mViewModel == null) {
            return;
        }
        mViewModel.getTransactionGame(new OnBaseCallback<AuditGameListVo>() {
            @Override
            public void onAfter() {
                super.onAfter();
                // The refresh indicator stops in onAfter rather than onSuccess, so it also stops
                // on the early returns below.
                refreshAndLoadMoreComplete();
            }

            @Override
            public void onSuccess(AuditGameListVo data) {
                // A null or failed response keeps the rows already shown.
                if (data == null) {
                    return;
                }
                if (!data.isStateOK()) {
                    ToastT.error(_mActivity, data.getMsg());
                    return;
                }
                // Clearing first makes a refresh replace the rows instead of appending to them.
                clearData();
                if (data.getData() != null && !data.getData().isEmpty()) {
                    addAllData(data.getData());
                    notifyData();
                } else {
                    // A null or empty list becomes a single EmptyDataVo row, which the
                    // EmptyItemHolder bound in createAdapter draws.
                    addDataWithNotifyData(new EmptyDataVo(R.mipmap.ic_empty_record));
                }
            }
        });
    }

    @Override
    protected boolean isAddStatusBarLayout() {
        // Besides adding the status-bar spacer, returning true keeps BaseFragment from moving the
        // title bar into an fl_layout_title frame.
        return true;
    }
}
