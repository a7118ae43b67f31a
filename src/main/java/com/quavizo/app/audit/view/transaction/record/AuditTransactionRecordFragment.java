package com.quavizo.app.audit.view.transaction.record;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.transaction.AuditTradeGoodInfoListVo;
import com.quavizo.app.audit.view.transaction.AuditTradeListFragment;
import com.quavizo.app.audit.vm.transaction.AuditTransactionViewModel;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.utils.compat.ResCompat;

import java.util.Map;

/**
 * The logged-in user's own listings (trade_goods_list, scene "record").
 */
public class AuditTransactionRecordFragment extends AuditTradeListFragment<AuditTransactionViewModel> {

    @Override
    protected String getScene() {
        return "record";
    }

    @Override
    protected String getTitle() {
        return ResCompat.getString(R.string.title_record);
    }

    @Override
    protected void requestList(Map<String, String> params, OnBaseCallback<AuditTradeGoodInfoListVo> callback) {
        mViewModel.getTradeRecordList(params, callback);
    }
}
