/*
 * Reads the listing's picture, title, game name, price and mode from its arguments and shows them;
 * the buy button, once checkAuditLogin passes, sends one of two order requests that share one
 * callback. A good answer sets RESULT_OK and passes the returned order's pay_str to
 * AliPayInstance. A finished payment closes the page, while a cancelled or failed one calls
 * cancelTradePayOrder with the order id and leaves the page open.
 */
package com.quavizo.app.audit.view.transaction.buy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.vm.transaction.AuditTransactionViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.core.data.model.transaction.PayBeanVo;
import com.quavizo.app.core.inner.AbsAliPayCallback;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.pay.alipay.AliPayInstance;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.glide.GlideUtils;
import com.quavizo.app.utils.compat.ResCompat;

/**
 * Buying a listing: shows it, places the order (trade_goods_order), or with from 1 takes the user's
 * waiting order (trade_goods_pay), and pays it through the payment service. Its result is RESULT_OK
 * once there is an order.
 */
public class AuditTransactionBuyFragment extends BaseFragment<AuditTransactionViewModel> {

    private String gid;
    private String good_pic;
    private String goods_title;
    private String gamename;
    private String goods_price;
    /**
     * 0 for a new order and 1 for paying an existing one; buy uses it to choose the request.
     */
    private int from;

    /**
     * Default entry: from is 0, so buy places a new order.
     */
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
            // Without arguments, from stays 0 and the texts stay null.
            from = getArguments().getInt("from");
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
        // The price string is shown as sent, after a yuan sign.
        tvGoodsPrice.setText("¥" + goods_price);
        btnBuy.setOnClickListener(v -> {
            // buy runs only when checkAuditLogin returns true.
            if (checkAuditLogin()) {
                buy();
            }
        });
    }

    private void buy() {
        if (mViewModel == null) {
            return;
        }
        // One callback serves both requests, so loading, errors and the pay step behave the same
        // for each.
        OnBaseCallback<PayBeanVo> callback = new OnBaseCallback<PayBeanVo>() {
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
            public void onSuccess(PayBeanVo data) {
                if (data == null) {
                    return;
                }
                // Paying needs both an OK status and an order body; an OK answer without data
                // falls through to the message toast.
                if (data.isStateOK() && data.getData() != null) {
                    // The listing now waits for this buyer's payment.
                    setFragmentResult(Activity.RESULT_OK, new Bundle());
                    pay(data.getData());
                } else {
                    ToastT.error(_mActivity, data.getMsg());
                }
            }
        };
        // from 1 pays the waiting order by gid; any other value places a new one.
        if (from == 1) {
            mViewModel.payTradeGood(gid, callback);
        } else {
            mViewModel.buyTradeGood(gid, 1, callback);
        }
    }

    /**
     * Hands the order to the payment service. Paid closes the page; otherwise the payment is
     * dropped (trade_pay_cancel) and the order waits, to be paid again or cancelled in the records.
     */
    private void pay(PayBeanVo.DataBean order) {
        // pay_str is passed on unchanged; the order id is kept for cancelling below.
        AliPayInstance.getInstance().pay(_mActivity, order.getPay_str(), new AbsAliPayCallback() {
            @Override
            public void onAliPaySuccess() {
                ToastT.success(_mActivity, ResCompat.getString(R.string.pay_success));
                // RESULT_OK was already set when the order came back, so the caller gets it when
                // this page closes.
                pop();
            }

            @Override
            public void onCancel() {
                // Cancel and failure both send cancelTradePayOrder for this order id; the page
                // stays open, and the result set earlier still holds.
                mViewModel.cancelTradePayOrder(order.getOrderid());
                ToastT.warning(_mActivity, ResCompat.getString(R.string.pay_cancel));
            }

            @Override
            public void onFailure(String resultStatus) {
                mViewModel.cancelTradePayOrder(order.getOrderid());
                ToastT.error(_mActivity, ResCompat.getString(R.string.pay_fail));
            }
        });
    }
}
