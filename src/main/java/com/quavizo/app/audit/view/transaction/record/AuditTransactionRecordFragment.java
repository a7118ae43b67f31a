/*
 * Lists the user's own trade records through the shared AuditTradeListFragment. This class
 * supplies only the scene, the title and the request call. A tap on a paying, delisted or
 * sold-status record opens a dialog instead of opening the record at once. The dialog can still
 * open the record, or it can cancel or delete it. Each change uses a callback from changed(),
 * which reports the server message, returns RESULT_OK to the opener and reloads this list.
 */
package com.quavizo.app.audit.view.transaction.record;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.transaction.AuditTradeGoodInfoListVo;
import com.quavizo.app.audit.data.model.transaction.AuditTradeGoodInfoVo;
import com.quavizo.app.audit.view.transaction.AuditTradeListFragment;
import com.quavizo.app.audit.vm.transaction.AuditTransactionViewModel;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.utils.compat.ResCompat;

import java.util.Map;

/**
 * The logged-in user's own listings and purchases (trade_goods_list, scene "record"). An order
 * waiting for payment can be cancelled (trade_goods_cancel) and a delisted or sold record deleted
 * (trade_goods_del); both ask first, next to opening the listing.
 */
public class AuditTransactionRecordFragment extends AuditTradeListFragment<AuditTransactionViewModel> {

    /**
     * These are goods_status codes. Code 10 counts as sold only for the dialog; the row label
     * instead decides sold from isSelled.
     */
    private static final int STATUS_PAYING = 4;
    private static final int STATUS_OFF = -2;
    private static final int STATUS_SOLD = 10;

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

    @Override
    protected void onListingClick(AuditTradeGoodInfoVo vo) {
        int status = vo.getGoods_status();
        // Every other status keeps the base class's open behaviour and shows no dialog.
        if (status != STATUS_PAYING && status != STATUS_OFF && status != STATUS_SOLD) {
            super.onListingClick(vo);
            return;
        }
        // The paying state chooses both the label of the negative button and the call it makes, so
        // the two always match.
        boolean paying = status == STATUS_PAYING;
        AlertDialog dialog = new AlertDialog.Builder(_mActivity)
                .setMessage(vo.getGoods_title())
                .setPositiveButton(R.string.audit_record_open, (d, which) -> super.onListingClick(vo))
                .setNegativeButton(paying ? R.string.audit_record_cancel : R.string.audit_record_delete, (d, which) -> {
                    if (paying) {
                        mViewModel.cancelTradeRecord(vo.getGid(), changed());
                    } else {
                        mViewModel.deleteTradeRecord(vo.getGid(), changed());
                    }
                })
                .show();
        // This runs after show(), because only a shown dialog has the message and button views to
        // resize.
        setDefaultSystemDialogTextSize(dialog);
    }

    /**
     * A done change reloads the records and tells the caller that listings changed.
     */
    private OnBaseCallback<BaseVo> changed() {
        // A new callback is made for each action. A null response does nothing, and a failed state
        // only shows its message.
        return new OnBaseCallback<BaseVo>() {
            @Override
            public void onSuccess(BaseVo data) {
                if (data != null && data.isStateOK()) {
                    ToastT.success(_mActivity, data.getMsg());
                    // The empty Bundle carries no data; RESULT_OK alone tells the opener that
                    // listings changed.
                    setFragmentResult(Activity.RESULT_OK, new Bundle());
                    setRefresh();
                } else if (data != null) {
                    ToastT.error(_mActivity, data.getMsg());
                }
            }
        };
    }
}
