/*
 * Shows the chosen game's icon and name taken from the arguments, then loads that game's accounts
 * by gameid. The accounts go into an AuditTypeChooseAdapter as nicknames, and the one whose id
 * equals xh_id is preselected. A tap returns that account's name, nickname and id as RESULT_OK and
 * pops at once. The list is requested once per view creation, and there is no refresh.
 */
package com.quavizo.app.audit.view.transaction.sell;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.transaction.AuditGameXhInfoVo;
import com.quavizo.app.audit.view.transaction.adapter.AuditTypeChooseAdapter;
import com.quavizo.app.audit.vm.transaction.AuditTransactionViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.glide.GlideUtils;
import com.quavizo.app.utils.compat.ResCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Choosing one of the user's accounts in a game (trade_user_xhlist). Returns RESULT_OK with
 * xh_name, xh_nickname and xh_id.
 */
public class AuditTransactionChooseXhFragment extends BaseFragment<AuditTransactionViewModel> {

    private String gameid;
    private String gamename;
    private String gameicon;
    /**
     * xh_id is the account to preselect; -1 matches none.
     */
    private int xh_id;

    private RecyclerView mRecyclerView;

    public static AuditTransactionChooseXhFragment newInstance(String gameid, String gamename, String gameicon, int xh_id) {
        AuditTransactionChooseXhFragment fragment = new AuditTransactionChooseXhFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameid", gameid);
        bundle.putString("gamename", gamename);
        bundle.putString("gameicon", gameicon);
        bundle.putInt("xh_id", xh_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_transaction_choose_xh;
    }

    @Override
    public int getContentResId() {
        return R.id.ll_content_layout;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    public void initView(Bundle state) {
        super.initView(state);
        if (getArguments() != null) {
            gameid = getArguments().getString("gameid");
            gamename = getArguments().getString("gamename");
            gameicon = getArguments().getString("gameicon");
            // The arguments are read after super.initView, but before anything below uses them.
            xh_id = getArguments().getInt("xh_id", -1);
        }
        showSuccess();
        initActionBackBarAndTitle(ResCompat.getString(R.string.chose_account));
        ImageView ivGameIcon = findViewById(R.id.iv_game_icon);
        TextView tvGameName = findViewById(R.id.tv_game_name);
        GlideUtils.loadRoundImage(_mActivity, gameicon, ivGameIcon, R.mipmap.ic_placeholder);
        tvGameName.setText(gamename);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        getNetWorkData();
    }

    private void getNetWorkData() {
        if (mViewModel == null) {
            return;
        }
        mViewModel.getTransactionGameXh(gameid, new OnBaseCallback<AuditGameXhInfoVo>() {
            @Override
            public void onSuccess(AuditGameXhInfoVo data) {
                if (data == null) {
                    return;
                }
                if (data.isStateOK()) {
                    // A null list becomes an empty one, so setXhList builds an adapter with no
                    // rows instead of failing.
                    setXhList(data.getData() == null ? new ArrayList<>() : data.getData());
                } else {
                    // On failure only the message is shown, and the RecyclerView keeps no adapter.
                    ToastT.error(_mActivity, data.getMsg());
                }
            }
        });
    }

    /**
     * names and list share their indices, so the clicked position indexes straight back into list.
     */
    private void setXhList(List<AuditGameXhInfoVo.DataBean> list) {
        List<String> names = new ArrayList<>();
        // With account ids [5, 8] and xh_id 8, selected ends as 1. With no match it stays -1, and
        // on duplicate ids the last match wins.
        int selected = -1;
        for (int i = 0; i < list.size(); i++) {
            names.add(list.get(i).getXh_nickname());
            if (list.get(i).getXh_id() == xh_id) {
                selected = i;
            }
        }
        AuditTypeChooseAdapter adapter = new AuditTypeChooseAdapter(_mActivity, names);
        adapter.selectItem(selected);
        adapter.setOnItemClickListenter((v, pos) -> {
            // The pick is returned at once with no confirmation; the game picker then adds the
            // game fields to this bundle.
            AuditGameXhInfoVo.DataBean xh = list.get(pos);
            Bundle bundle = new Bundle();
            bundle.putString("xh_name", xh.getXh_name());
            bundle.putString("xh_nickname", xh.getXh_nickname());
            bundle.putInt("xh_id", xh.getXh_id());
            setFragmentResult(RESULT_OK, bundle);
            pop();
        });
        mRecyclerView.setAdapter(adapter);
    }
}
