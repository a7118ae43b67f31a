/*
 * Shows a paged, single-column list of games for one game type. The first page comes from an index
 * response, and load-more pages extend it. A refresh resets page to 1 and requests index data,
 * which clears the list and rebuilds it as banner, recommended, tab and selected sections. A
 * load-more increments page and appends game list entries. Both paths map each entry by tp_type to
 * a figure-push, album or album-list object, or add it as it is, then call notifyData once. The
 * page field is shared state between the two paths: -1 marks the end and blocks further load-more
 * until a refresh.
 */
package com.quavizo.app.audit.view.game;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.mainpage.AuditGameInfoVo;
import com.quavizo.app.audit.data.model.mainpage.AuditGameListVo;
import com.quavizo.app.audit.data.model.mainpage.AuditHomeGameIndexVo;
import com.quavizo.app.audit.data.model.mainpage.banner.AuditBannerListVo;
import com.quavizo.app.audit.data.model.mainpage.boutique.AuditBoutiqueGameListVo;
import com.quavizo.app.audit.data.model.mainpage.figurepush.AuditGameFigurePushVo;
import com.quavizo.app.audit.data.model.mainpage.gamealbum.AuditGameAlbumListVo;
import com.quavizo.app.audit.data.model.mainpage.gamealbum.AuditGameAlbumVo;
import com.quavizo.app.audit.data.model.mainpage.tabgame.AuditTabGameInfoVo;
import com.quavizo.app.audit.view.game.mainholder.AuditBannerItemView;
import com.quavizo.app.audit.view.game.mainholder.AuditBoutiqueGameItemHolder;
import com.quavizo.app.audit.view.game.mainholder.AuditGameAlbumItemHolder;
import com.quavizo.app.audit.view.game.mainholder.AuditGameAlbumListItemHolder;
import com.quavizo.app.audit.view.game.mainholder.AuditGameFigurePushItemHolder;
import com.quavizo.app.audit.view.game.mainholder.AuditGameNormalItemHolder;
import com.quavizo.app.audit.view.game.mainholder.AuditTabGameItemHolder;
import com.quavizo.app.audit.vm.game.AuditGameViewModel;
import com.quavizo.app.base.BaseListFragment;
import com.quavizo.app.base.BaseRecyclerAdapter;
import com.quavizo.app.config.Constants;
import com.quavizo.app.core.data.model.nodata.NoMoreDataVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.core.view.main.holder.GameNoMoreItemHolder;
import com.quavizo.app.utils.compat.ResCompat;

/**
 * 审核服---游戏大厅列表
 */
public class AuditGameMainFragment extends BaseListFragment<AuditGameViewModel> {
    public static final String SP_AUDIT_MAIN_PAGER = "SP_AUDIT_MAIN_PAGER";

    public static final String AUDIT_MAX_GAME_ID = "AUDIT_MAX_GAME_ID";

    /**
     * Current page: 1 after a refresh, incremented for each load-more, rolled back on failure, and
     * set to -1 once a page comes back with no entries.
     */
    protected int page = 1;
    /**
     * Page size, sent only with load-more requests; the index request carries just the type and
     * page.
     */
    protected int pageCount = 10;

    /**
     * Read from the arguments in initView. Values 1 to 4 select a title string; any other value,
     * including 0 when no arguments were set, gives an empty title. It is also sent with every
     * request and copied into the recommended and tab rows.
     */
    protected int game_type;

    /**
     * Returned by isAddStatusBarLayout; stays false when no arguments were set.
     */
    protected boolean hasActionBar;

    /**
     * Defaults hasActionBar to true.
     */
    public static AuditGameMainFragment newInstance(int game_type) {
        return newInstance(game_type, true);
    }

    public static AuditGameMainFragment newInstance(int game_type, boolean hasActionBar) {
        AuditGameMainFragment fragment = new AuditGameMainFragment();
        Bundle bundle = new Bundle();
        // initView reads these values back under the same two keys, so the key strings must stay
        // in step.
        bundle.putInt("game_type", game_type);
        bundle.putBoolean("hasActionBar", hasActionBar);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object getStateEventKey() {
        return Constants.EVENT_KEY_AUDIT_GAME_MAIN_LIST_STATE;
    }

    @Override
    protected String getStateEventTag() {
        // Paired with the shared key above; for type 3 this returns "3", so instances for
        // different types carry different tags.
        return String.valueOf(game_type);
    }

    @Override
    protected boolean isAddStatusBarLayout() {
        return hasActionBar;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // Maps each item class put into the list to the holder that draws it: banner, recommended,
        // tab, plain game, album, figure-push, album-list and no-more rows. Every object passed to
        // addData in this fragment is one of these classes. The built adapter is tagged with this
        // fragment under R.id.tag_fragment.
        return new BaseRecyclerAdapter.Builder<>()
                .bind(AuditBannerListVo.class, new AuditBannerItemView(_mActivity))
                .bind(AuditBoutiqueGameListVo.class, new AuditBoutiqueGameItemHolder(_mActivity))
                .bind(AuditTabGameInfoVo.class, new AuditTabGameItemHolder(_mActivity))
                .bind(AuditGameInfoVo.class, new AuditGameNormalItemHolder(_mActivity))
                .bind(AuditGameAlbumVo.class, new AuditGameAlbumItemHolder(_mActivity))
                .bind(AuditGameFigurePushVo.class, new AuditGameFigurePushItemHolder(_mActivity))
                .bind(AuditGameAlbumListVo.class, new AuditGameAlbumListItemHolder(_mActivity))
                .bind(NoMoreDataVo.class, new GameNoMoreItemHolder(_mActivity))
                .build().setTag(R.id.tag_fragment, this);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(_mActivity);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Arguments are applied after super.initView. setTitleView reads game_type, so it must run
        // after this block.
        if (getArguments() != null) {
            game_type = getArguments().getInt("game_type");
            hasActionBar = getArguments().getBoolean("hasActionBar");
        }

        setTitleView();
        setRefresh();
        setLayoutTitle();
    }

    private void setLayoutTitle() {
        FrameLayout fl_layout_title = (FrameLayout) findViewById(R.id.fl_layout_title);
        // Hides the title frame when the layout has one; a layout without it is left alone.
        if (fl_layout_title != null) fl_layout_title.setVisibility(View.GONE);
    }

    private void setTitleView() {
        String title;
        switch (game_type) {
            case 1:
                title = ResCompat.getString(R.string.home_tab_bt);
                break;
            case 2:
                title = ResCompat.getString(R.string.discount_game);
                break;
            case 3:
                title = ResCompat.getString(R.string.html5_game);
                break;
            case 4:
                title = ResCompat.getString(R.string.single_game);
                break;
            // Unknown types fall back to an empty title instead of failing.
            default:
                title = "";
                break;
        }
        initActionBackBarAndTitle(title);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A pull-to-refresh and a state-view refresh (below) both restart from page 1 through
        // getNetData.
        getNetData();
    }

    @Override
    protected void onStateRefresh() {
        super.onStateRefresh();
        getNetData();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // page is -1 after an empty page, so no further pages are requested until a refresh sets
        // it back to 1.
        if (page < 0) return;
        getMoreNewData();
    }

    private void getNetData() {
        // Without a view model nothing is requested and page keeps its old value.
        if (mViewModel != null) {
            page = 1;
            getIndexData();
        }
    }

    private void getMoreNewData() {
        if (mViewModel != null) {
            // Incremented before the request so the request asks for the next page; the failure
            // paths undo it.
            page++;
            getIndexMoreData();
        }
    }

    private void getIndexData() {
        mViewModel.getAuditIndexGameData(game_type, page, new OnBaseCallback<AuditHomeGameIndexVo>() {
            @Override
            public void onSuccess(AuditHomeGameIndexVo data) {
                handleIndexGameData(data);
            }

            @Override
            public void onAfter() {
                // Closing the loading state here rather than in onSuccess keeps it separate from
                // what handleIndexGameData does with the response.
                showSuccess();
                refreshAndLoadMoreComplete();
            }
        });
    }

    private void getIndexMoreData() {
        mViewModel.getAuditIndexMoreGameData(game_type, page, pageCount, new OnBaseCallback<AuditGameListVo>() {
            @Override
            public void onAfter() {
                refreshAndLoadMoreComplete();
            }

            @Override
            public void onFailure(String msg) {
                // Rolls back the increment from getMoreNewData so the next load-more asks for the
                // same page again; page 1 is never decremented.
                if (page > 1) page--;
            }

            @Override
            public void onSuccess(AuditGameListVo data) {
                if (data != null) {
                    if (data.isStateOK()) {
                        if (data.getData() != null && !data.getData().isEmpty()) {
                            for (AuditGameInfoVo vo : data.getData()) {
                                // tp_type 1, 2 and 3 replace the entry with its figure-push, album
                                // or album-list object, so the adapter picks that holder. Any
                                // other value keeps the entry as a plain game row.
                                if (vo.getTp_type() == 1) {
                                    //推荐位
                                    addData(vo.getGameFigurePushVo());
                                } else if (vo.getTp_type() == 2) {
                                    //游戏专辑
                                    addData(vo.getGameAlbumVo());
                                } else if (vo.getTp_type() == 3) {
                                    //游戏专辑（列表）
                                    addData(vo.getGameAlbumListVo());
                                } else {
                                    addData(vo);
                                }
                            }
                        } else {
                            // A missing or empty data list marks the end: -1 blocks onLoadMore,
                            // and a no-more row closes the list.
                            page = -1;
                            setListNoMore(true);
                            addData(new NoMoreDataVo());
                        }
                        // One notify covers every row added above; it is skipped for a non-OK
                        // state, where nothing was added.
                        notifyData();
                    } else {
                        // A non-OK state also rolls back the page, for example from 3 to 2, and
                        // shows the server message.
                        if (page > 1) page--;
                        ToastT.error(_mActivity, data.getMsg());
                    }
                }
            }
        });
    }

    private void handleIndexGameData(AuditHomeGameIndexVo data) {
        if (data != null) {
            if (data.isStateOK()) {
                AuditHomeGameIndexVo.DataBean dataBean = data.getData();
                if (dataBean != null) {
                    // The list is cleared only once an OK response with data has arrived, so a
                    // null or non-OK refresh keeps the old rows.
                    clearData();
                    // The banner row is always first, whatever the slider list holds.
                    addData(new AuditBannerListVo(dataBean.getSlider_list()));
                    // For game_type 2 the recommended row is added even when its list is null or
                    // empty; for other types it is added only when the list has entries.
                    if (game_type == 2) {
                        AuditBoutiqueGameListVo auditBoutiqueGameListVo = new AuditBoutiqueGameListVo(dataBean.getRecommend_list());
                        auditBoutiqueGameListVo.setGame_type(game_type);
                        addData(auditBoutiqueGameListVo);
                    } else {
                        if (dataBean.getRecommend_list() != null && dataBean.getRecommend_list().size() > 0) {
                            AuditBoutiqueGameListVo auditBoutiqueGameListVo = new AuditBoutiqueGameListVo(dataBean.getRecommend_list());
                            auditBoutiqueGameListVo.setGame_type(game_type);
                            addData(auditBoutiqueGameListVo);
                        }
                    }
                    // The tab row carries the hot and newest lists plus the max game id, and it is
                    // always added after the banner and recommended rows.
                    AuditTabGameInfoVo auditTabGameInfoVo = new AuditTabGameInfoVo(dataBean.getHot_list(), dataBean.getNewest_list(), dataBean.getMax_gameid());
                    auditTabGameInfoVo.setGame_type(game_type);
                    addData(auditTabGameInfoVo);

                    if (dataBean.getSelected_list() != null && !dataBean.getSelected_list().isEmpty()) {
                        for (AuditGameInfoVo vo : dataBean.getSelected_list()) {
                            if (vo.getTp_type() == 1) {
                                //推荐位
                                addData(vo.getGameFigurePushVo());
                            } else if (vo.getTp_type() == 2) {
                                //游戏专辑
                                addData(vo.getGameAlbumVo());
                            } else if (vo.getTp_type() == 3) {
                                //游戏专辑（列表）
                                addData(vo.getGameAlbumListVo());
                            } else {
                                addData(vo);
                            }
                        }
                    } else {
                        // No selected entries means there is no later page. page becomes -1, so
                        // onLoadMore does nothing until the next refresh.
                        page = -1;
                        addData(new NoMoreDataVo());
                        setListNoMore(true);
                    }
                    notifyData();
                }
            } else {
                // On a non-OK state the existing rows stay, and only the message is shown.
                ToastT.error(_mActivity, data.getMsg());
            }
        }
    }
}
