/*
 * Fills the shared trade list with the scene "trends", a title from a string resource, and the
 * view model's trade list call as the request.
 */
package com.quavizo.app.audit.view.transaction;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.transaction.AuditTradeGoodInfoListVo;
import com.quavizo.app.audit.vm.transaction.AuditTransactionViewModel;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.utils.compat.ResCompat;

import java.util.Map;

/**
 * Recently traded listings (trade_goods_list, scene "trends").
 */
public class AuditTransactionDynamicFragment extends AuditTradeListFragment<AuditTransactionViewModel> {

    @Override
    protected String getScene() {
        return "trends";
    }

    @Override
    protected String getTitle() {
        return ResCompat.getString(R.string.sell_out_done);
    }

    @Override
    protected void requestList(Map<String, String> params, OnBaseCallback<AuditTradeGoodInfoListVo> callback) {
        // mViewModel is used without a check because the caller returns early when it is null.
        mViewModel.getTradeGoodList(params, callback);
    }
}
