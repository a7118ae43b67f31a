/*
 * Shows a four-column grid filled from the view model's market group page data: one game-type
 * block followed by genre entries. Loading runs on pull-to-refresh and on state refresh, and each
 * successful reply replaces the whole list. Tapping a genre opens a game list for it. When this
 * fragment is nested, navigation is handed to the parent fragment.
 */
package com.quavizo.app.audit.view.main;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.circle.GameTypeVo;
import com.quavizo.app.audit.data.model.recommended.ReGameCircleDataVo;
import com.quavizo.app.audit.data.model.recommended.ReGameCircleVo;
import com.quavizo.app.audit.view.game.AuditGameItemListFragment;
import com.quavizo.app.audit.view.main.holder.GameGenreItemHolder;
import com.quavizo.app.audit.view.main.holder.GameTypeItemHolder;
import com.quavizo.app.audit.vm.main.AuditMainViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.base.BaseListFragment;
import com.quavizo.app.base.BaseRecyclerAdapter;
import com.quavizo.app.config.Constants;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;

import java.util.List;
import java.util.TreeMap;

import me.yokeyword.fragmentation.ISupportFragment;

public class AuditGameListFragment extends BaseListFragment<AuditMainViewModel> {

    @Override
    public Object getStateEventKey() {
        return Constants.EVENT_KEY_AUDIT_GAME_LIST_STATE;
    }


    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // Null when not nested; it is stored on the adapter under the tag_fragment key.
        BaseFragment parentFragment = (BaseFragment) getParentFragment();
        return new BaseRecyclerAdapter.Builder<>()
                .bind(GameTypeVo.class, new GameTypeItemHolder(_mActivity))
                .bind(ReGameCircleVo.GenreDataBean.class, new GameGenreItemHolder(_mActivity))
                .build()
                .setTag(R.id.tag_fragment, parentFragment);
    }


    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public void initView(Bundle state) {
        super.initView(state);

        showSuccess();

        // Pull refresh is the only way to reload; paging is off because each reply carries the
        // whole page.
        setPullRefreshEnabled(true);
        setLoadingMoreEnabled(false);

        // Starts a refresh when the view is created.
        setRefresh();

        // Only genre items react to taps, so the GameTypeVo block and null data are ignored. The
        // genre name becomes the title, and the params carry api=gamelist and the genre id.
        setOnItemClickListener((holder, view, data) -> {
            if (null != data) {
                if (data instanceof ReGameCircleVo.GenreDataBean) {
                    ReGameCircleVo.GenreDataBean genreDataBean = (ReGameCircleVo.GenreDataBean) data;
                    TreeMap<String, String> params = new TreeMap<>();
                    params.put("api", "gamelist");
                    params.put("genre_id", genreDataBean.getGanere_id());

                    start(AuditGameItemListFragment.newInstance(genreDataBean.getGenre_name(), params));
                }
            }
        });
    }

    @Override
    public void start(ISupportFragment toFragment) {
        //嵌套时交由父Fragment跳转
        BaseFragment parentFragment = (BaseFragment) getParentFragment();
        if (null != parentFragment) {
            parentFragment.start(toFragment);
        } else {
            super.start(toFragment);
        }
    }


    @Override
    protected void onStateRefresh() {
        super.onStateRefresh();
        getNetWorkData();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        getNetWorkData();
    }

    private void getNetWorkData() {
        if (null != mViewModel) {
            mViewModel.getMarketGroupPageData(new OnBaseCallback<ReGameCircleDataVo>() {
                @Override
                public void onAfter() {
                    super.onAfter();
                    // Ends the refresh indicator in onAfter rather than in onSuccess, so it also
                    // stops when the reply is not OK.
                    refreshAndLoadMoreComplete();
                }

                @Override
                public void onSuccess(ReGameCircleDataVo data) {
                    if (null != data) {
                        if (data.isStateOK()) {
                            if (data.getData() != null) {
                                // The list is cleared, then the whole type list goes in as one
                                // GameTypeVo only when it is non-empty, then each genre goes in as
                                // its own item. For example, 3 types and 8 genres give 9 items,
                                // while no types and 8 genres give 8.
                                List<ReGameCircleVo.GameTypeDataBean> game_type_data = data.getData().getGame_type_data();
                                List<ReGameCircleVo.GenreDataBean> genre_data = data.getData().getGenre_data();
                                clearData();
                                if (game_type_data != null && !game_type_data.isEmpty()){
                                    addData(new GameTypeVo(game_type_data));
                                }
                                if (genre_data != null) {
                                    addAllData(genre_data);
                                }
                                notifyData();
                            }
                            // An OK reply with no data leaves the current list untouched and shows
                            // no message.
                            return;
                        }
                        ToastT.error(_mActivity, data.getMsg());
                    }
                }
            });
        }
    }
}
