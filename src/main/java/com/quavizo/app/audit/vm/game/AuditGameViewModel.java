/*
 * Routes game requests from screens to the repository: paged index and more-game lists, one game's
 * detail and container, its comment list, favorite toggling, a filtered item list and
 * transactions. Every method is a null-checked pass-through, so results and errors arrive only
 * through the given listener, and with no repository the request is silently skipped.
 */
package com.quavizo.app.audit.vm.game;

import android.app.Application;

import com.mvvm.base.AbsViewModel;
import com.quavizo.app.audit.data.repository.game.AuditGameRepository;
import com.quavizo.app.core.inner.OnNetWorkListener;

import java.util.Map;

public class AuditGameViewModel extends AbsViewModel<AuditGameRepository> {

    public AuditGameViewModel(Application application) {
        super(application);
    }

    public void getAuditIndexGameData(int page, int pagecount, OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.getAuditIndexGameData(page, pagecount, onNetWorkListener);
        }
    }

    /**
     * pay is forwarded as given next to page and pagecount, and none of these values are checked
     * here.
     */
    public void getAuditIndexMoreGameData(int pay, int page, int pagecount, OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.getAuditIndexMoreGameData(pay, page, pagecount, onNetWorkListener);
        }
    }

    public void getGameDetailInfo(int gameId, OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.getGameDetailInfo(gameId, onNetWorkListener);
        }
    }

    public void getGameContainer(int gameId, OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.getGameContainer(gameId, onNetWorkListener);
        }
    }

    public void getCommentListData(int transId, int page, int pageSize, OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.getCommentListData(transId, page, pageSize, onNetWorkListener);
        }
    }

    /**
     * A favorite is added by gameId with an isFav flag, but setGameUnFavorite removes one by favId
     * rather than by game id, so callers need that id at hand.
     */
    public void setGameFavorite(int gameId, int isFav, OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.setGameFavorite(gameId, isFav, onNetWorkListener);
        }
    }


    public void setGameUnFavorite(int favId, OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.setGameUnFavorite(favId, onNetWorkListener);
        }
    }

    /**
     * The map is passed on as is, so every key the request needs must already be in it.
     */
    public void getGameItemList(Map<String, String> params, OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.getGameItemList(params, onNetWorkListener);
        }
    }

    /**
     * The three ints are forwarded in this order, and since they share one type a swapped argument
     * would not be caught.
     */
    public void getTransactionListData(int hdTrade, int account, int product_type, OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.getTransactionListData(hdTrade, account, product_type, onNetWorkListener);
        }
    }
}
