/*
 * Passes trading requests from the UI to the repository that the AbsViewModel base supplies:
 * listing, searching, buying, paying, selling, cancelling and deleting goods or records. Each
 * method checks the repository for null first, and if it is null the call does nothing and no
 * listener is invoked. Every method returns void, so results reach callers only through the
 * OnNetWorkListener they pass in.
 */
package com.quavizo.app.audit.vm.transaction;

import android.app.Application;

import com.mvvm.base.AbsViewModel;
import com.quavizo.app.audit.data.repository.transaction.AuditTransactionRepository;
import com.quavizo.app.core.inner.OnNetWorkListener;

import java.io.File;
import java.util.Map;

public class AuditTransactionViewModel extends AbsViewModel<AuditTransactionRepository> {
    public AuditTransactionViewModel(Application application) {
        super(application);
    }

    /**
     * The query map is handed over unchanged, so its keys are interpreted by the repository, not
     * here.
     */
    public void getTradeGoodList(Map<String, String> data, OnNetWorkListener onNetWorkListener) {
        if (mRepository != null) {
            mRepository.getTradeGoodList(data, onNetWorkListener);
        }
    }

    public void checkTransaction( OnNetWorkListener onNetWorkListener) {
        if (mRepository != null) {
            mRepository.checkTransaction(onNetWorkListener);
        }
    }

    public void searchGame(Map<String, String> data, OnNetWorkListener onNetWorkListener) {
        if (mRepository != null) {
            mRepository.searchGame(data, onNetWorkListener);
        }
    }

    public void getTradeGoodDetail(String game_id,String goodsid, OnNetWorkListener onNetWorkListener) {
        if (mRepository != null) {
            mRepository.getTradeGoodDetail(game_id,goodsid, onNetWorkListener);
        }
    }

    public void offLineTradeGood(String goodsid, OnNetWorkListener onNetWorkListener) {
        if (mRepository != null) {
            mRepository.offLineTradeGood(goodsid, onNetWorkListener);
        }
    }

    /**
     * Forwards to the repository's cancelTradeGoods method, passing the id unchanged.
     */
    public void cancelTradeRecord(String id, OnNetWorkListener onNetWorkListener) {
        if (mRepository != null) {
            mRepository.cancelTradeGoods(id, onNetWorkListener);
        }
    }

    public void deleteTradeRecord(String id, OnNetWorkListener onNetWorkListener) {
        if (mRepository != null) {
            mRepository.deleteTradeRecord(id, onNetWorkListener);
        }
    }

    /**
     * buyCount is not range-checked here, so a zero or negative count reaches the repository as
     * given.
     */
    public void buyTradeGood(String goodsid, int buyCount, OnNetWorkListener onNetWorkListener) {
        if (mRepository != null) {
            mRepository.buyTradeGood(goodsid, buyCount, onNetWorkListener);
        }
    }

    public void payTradeGood(String goodsid, OnNetWorkListener onNetWorkListener) {
        if (mRepository != null) {
            mRepository.payTradeGood(goodsid, onNetWorkListener);
        }
    }

    /**
     * A null listener is passed, so the caller gets no success or failure callback for this
     * cancellation.
     */
    public void cancelTradePayOrder(String orderId) {
        if (mRepository != null) {
            mRepository.cancelTradePayOrder(orderId, null);
        }
    }

    public void getTradeCode(String orderId, OnNetWorkListener onNetWorkListener) {
        if (mRepository != null) {
            mRepository.getTradeCode(orderId, onNetWorkListener);
        }
    }

    /**
     * The File objects in fileMap travel alongside the text fields in data, and both maps go to
     * the repository untouched.
     */
    public void transactionSell(Map<String, String> data, Map<String, File> fileMap, OnNetWorkListener onNetWorkListener){
        if (mRepository != null){
            mRepository.transactionSell(data, fileMap, onNetWorkListener);
        }
    }

    public void getTransactionGame(OnNetWorkListener onNetWorkListener){
        if (mRepository != null){
            mRepository.getTransactionGame(onNetWorkListener);
        }
    }

    /**
     * Differs from getTransactionGame only in forwarding a game_id.
     */
    public void getTransactionGameXh(String game_id,OnNetWorkListener onNetWorkListener){
        if (mRepository != null){
            mRepository.getTransactionGameXh(game_id,onNetWorkListener);
        }
    }

    /**
     * The data map is forwarded as-is, so any filtering or paging values must already be in it.
     */
    public void getTradeRecordList(Map<String, String> data, OnNetWorkListener onNetWorkListener) {
        if (mRepository != null){
            mRepository.getTradeRecordList(data, onNetWorkListener);
        }
    }


}
