package com.quavizo.app.audit.view.transaction.buy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.vm.transaction.AuditTransactionViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.glide.GlideUtils;
import com.quavizo.app.utils.compat.ResCompat;

/**
 * Buying a listing: shows it and places the order (trade_goods_order). A placed order closes the
 * page with RESULT_OK, so the listing reloads and shows its new state.
 */
public class AuditTransactionBuyFragment extends BaseFragment<AuditTransactionViewModel> {

    private String gid;
    private String good_pic;
    private String goods_title;
    private String gamename;
    private String goods_price;

    public static AuditTransactionBuyFragment newInstance(String gid, String good_pic, String goods_title, String gamename,
                                                          String goods_price, String gameid, String game_type) {
        return newInstance(gid, good_pic, goods_title, gamename, goods_price, gameid, game_type, 0);
    }

    /**
     * from 1: paying an order the user already placed.
     */
    public static AuditTransactionBuyFragment newInstance(String gid, String good_pic, String goods_title, String gamename,
                                                          String goods_price, String gameid, String game_type, int from) {
        AuditTransactionBuyFragment fragment = new AuditTransactionBuyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        bundle.putString("good_pic", good_pic);
        bundle.putString("goods_title", goods_title);
        bundle.putString("gamename", gamename);
        bundle.putString("goods_price", goods_price);
        bundle.putString("gameid", gameid);
        bundle.putString("game_type", game_type);
        bundle.putInt("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_transaction_buy;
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
            gid = getArguments().getString("gid");
            good_pic = getArguments().getString("good_pic");
            goods_title = getArguments().getString("goods_title");
            gamename = getArguments().getString("gamename");
            goods_price = getArguments().getString("goods_price");
        }
        showSuccess();
        initActionBackBarAndTitle(ResCompat.getString(R.string.store_sure_pay));

        ImageView ivGoodsPic = findViewById(R.id.iv_goods_pic);
        TextView tvGoodsTitle = findViewById(R.id.tv_goods_title);
        TextView tvGameName = findViewById(R.id.tv_game_name);
        TextView tvGoodsPrice = findViewById(R.id.tv_goods_price);
        Button btnBuy = findViewById(R.id.btn_buy);
        GlideUtils.loadRoundImage(_mActivity, good_pic, ivGoodsPic, R.mipmap.ic_placeholder);
        tvGoodsTitle.setText(goods_title);
        tvGameName.setText(gamename);
        tvGoodsPrice.setText("¥" + goods_price);
        btnBuy.setOnClickListener(v -> {
            if (checkAuditLogin()) {
                buy();
            }
        });
    }

    private void buy() {
        if (mViewModel == null) {
            return;
        }
        mViewModel.buyTradeGood(gid, 1, new OnBaseCallback() {
            @Override
            public void onBefore() {
                super.onBefore();
                loading();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                loadingComplete();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                ToastT.error(_mActivity, message);
            }

            @Override
            public void onSuccess(BaseVo data) {
                if (data == null) {
                    return;
                }
                if (data.isStateOK()) {
                    ToastT.success(_mActivity, data.getMsg());
                    setFragmentResult(Activity.RESULT_OK, new Bundle());
                    pop();
                } else {
                    ToastT.error(_mActivity, data.getMsg());
                }
            }
        });
    }
}
