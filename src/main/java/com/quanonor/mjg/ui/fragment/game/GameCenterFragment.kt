/*
 * Shows a themed game center for one game type: a header, a horizontal top strip of featured or
 * recently played games, and a paged vertical game list filtered by genre tabs. doInitOnCreate
 * reads the type, recolours the views, builds the three adapters and wires the listeners, then
 * calls getGenreNames. Once genres arrive, setTabs adds fixed pseudo-genres with negative ids and
 * creates one tab per entry. Selecting a tab stores mCurrentGenreBean and refreshes the list,
 * which resets page to 1 and calls getGameList. Each response fills the top strip at most once,
 * guarded by isNoJinPin and isNoHistory, and appends a page to mAdapter only if the genre is still
 * current.
 */
package com.quanonor.mjg.ui.fragment.game

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.gson.reflect.TypeToken
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.game.GameCenterBean
import com.quanonor.mjg.bean.game.GameInfoBean
import com.quanonor.mjg.bean.game.GenreBean
import com.quanonor.mjg.bean.game.HistoryBean
import com.quanonor.mjg.bean.game.Jinpin
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.TongJiModel
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.holder.game.GameCenterCommonGameHolder
import com.quanonor.mjg.ui.holder.game.GameCenterPlayedGameHolder
import com.quanonor.mjg.ui.holder.game.GameCenterRecommendGameHolder
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.fragment_game_center.view.*

/**
 * 游戏中心
 */
class GameCenterFragment : BaseFragment() {
    companion object {
        /**
         * Stores the type under the "gameType" key, which doInitOnCreate reads back; without it
         * the fragment behaves as type "1".
         */
        fun newInstance(type: String): GameCenterFragment {
            val fragment = GameCenterFragment()
            val bundle = Bundle()
            bundle.putString("gameType", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override var mLayoutResId = R.layout.fragment_game_center
    var gameType = "1"

    override fun doInitOnCreate() {
        // Both the Bundle default and the elvis fall back to "1". A value other than "1" to "4"
        // skips every styling branch below but still loads data with that type.
        gameType = arguments?.getString("gameType", "1") ?: "1"
        view?.header?.ivBack?.setOnClickListener { pop() }
        view?.header?.qmuiFrameSearch?.setOnClickListener {
            // Picks the statistics code from the type: "2" gives 25, "3" gives 27, and anything
            // else, including "4", gives 23.
            TongJiModel.save(
                    when (gameType) {
                        "2" -> 25
                        "3" -> 27
                        else -> 23
                    },
                    1
            )
            turn(UIPages.GAME_SEARCH_F)
        }
        val drawable = (view?.qmuiRecomendTitle?.background as QMUIRoundButtonDrawable)
        // Types "2" and "4" share one theme. They differ only in the tab that setTabs preselects
        // and in the genre value that getGameList sends.
        when (gameType) {
            "1" -> {
                view?.header?.tvTitle?.text = getStr(R.string.title_game_center_bt)
                view?.header?.tvSearch?.setTextColor(Color.parseColor("#ffb319"))
                view?.header?.ivSearch?.setImageResource(R.mipmap.ic_game_center_search_bt)
                drawable.setBgData(ColorStateList.valueOf(Color.parseColor("#ffb319")))
                view?.tabs?.setTabTextColors(Color.parseColor("#323233"), Color.parseColor("#ff7f00"))
                view?.tabs?.setSelectedTabIndicatorColor(Color.parseColor("#ff7f00"))
                view?.viewTopBg?.setImageResource(R.mipmap.ic_game_center_bg_bt)
            }
            "2", "4" -> {
                view?.header?.tvTitle?.text = getStr(R.string.title_game_center_discount)
                view?.header?.tvSearch?.setTextColor(Color.parseColor("#3399ff"))
                view?.header?.ivSearch?.setImageResource(R.mipmap.ic_game_center_search_discount)
                drawable.setBgData(ColorStateList.valueOf(Color.parseColor("#3399ff")))
                view?.tabs?.setTabTextColors(Color.parseColor("#323233"), Color.parseColor("#3399ff"))
                view?.tabs?.setSelectedTabIndicatorColor(Color.parseColor("#3399ff"))
                view?.viewTopBg?.setImageResource(R.mipmap.ic_game_center_bg_discount)
            }
            "3" -> {
                view?.header?.tvTitle?.text = getStr(R.string.title_game_center_h5)
                view?.header?.tvSearch?.setTextColor(Color.parseColor("#13BFA3"))
                view?.header?.ivSearch?.setImageResource(R.mipmap.ic_game_center_search_h5)
                drawable.setBgData(ColorStateList.valueOf(Color.parseColor("#13BFA3")))
                view?.tabs?.setTabTextColors(Color.parseColor("#323233"), Color.parseColor("#13BFA3"))
                view?.tabs?.setSelectedTabIndicatorColor(Color.parseColor("#13BFA3"))
                view?.viewTopBg?.setImageResource(R.mipmap.ic_game_center_bg_h5)

                // Only the H5 type relabels the recommend heading and wires the featured/played
                // switch below.
                view?.tvRecommendName?.setText(R.string.xiaobiantuijian)

                // A logged-in H5 user starts with the recommend title hidden. getGameList later
                // shows either the title or rgTabH5, depending on whether a play history comes
                // back.
                if (UserInfoModel.isLogin()) {
                    this@GameCenterFragment.view?.qmuiRecomendTitle?.visibility = View.GONE
                }
                this@GameCenterFragment.view?.rgTabH5?.visibility = View.GONE
                // Swaps which adapter the top strip shows. Both adapters keep their data, so
                // switching back and forth needs no new request.
                this@GameCenterFragment.view?.rgTabH5?.setOnCheckedChangeListener { _, checkedId ->
                    when (checkedId) {
                        R.id.rbRecommend -> {
                            this@GameCenterFragment.view?.rlvTop?.adapter = mTopAdapter
                        }
                        R.id.rbPlayed -> {
                            this@GameCenterFragment.view?.rlvTop?.adapter = mHistoryAdapter
                        }
                    }
                }
            }
        }
        view?.tabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
                // Reselecting a tab reloads only when the list is empty, so tapping the current
                // tab retries an empty or failed load.
                if (mAdapter.data.isEmpty()) {
                    view?.xRlv?.refresh()
                }
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                // Tab positions match mGenreList indices because setTabs adds exactly one tab per
                // list entry in list order. A null tab falls back to index 0.
                val pos = p0?.position ?: 0
                mCurrentGenreBean = mGenreList[pos]
                // refresh() runs the onRefresh callback below, so every tab change restarts the
                // list from page 1 for the new genre.
                view?.xRlv?.refresh()
            }

        })

        // The top strip scrolls horizontally. The featured and played adapters use the same item
        // layout but different holders.
        view?.rlvTop?.layoutManager = LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false)
        mTopAdapter = BaseRecyclerAdapter(
                mutableListOf(), R.layout.item_game_center_item_top,
                GameCenterRecommendGameHolder::class.java
        )
        mHistoryAdapter = BaseRecyclerAdapter(
                mutableListOf(), R.layout.item_game_center_item_top,
                GameCenterPlayedGameHolder::class.java
        )
        view?.rlvTop?.setHasFixedSize(true)
        view?.rlvTop?.adapter = mTopAdapter
        view?.xRlv?.layoutManager = LinearLayoutManager(_mActivity)
        view?.xRlv?.setHasFixedSize(true)
        mAdapter = BaseRecyclerAdapter(
                mutableListOf(), R.layout.item_home_game_common,
                GameCenterCommonGameHolder::class.java
        )
        // Stores this fragment on the list adapter under R.id.tag_first, so it can be read back
        // from the adapter.
        mAdapter.setTag(R.id.tag_first, this)
        view?.xRlv?.adapter = mAdapter
        view?.xRlv?.setPullRefreshEnabled(true)
        view?.xRlv?.setLoadingMoreEnabled(true)
        view?.xRlv?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                showLoading()
                // Scrolls up, clears the no-more flag and empties the list before page 1 is
                // requested, so the old genre's items never remain while the new page loads.
                view?.xRlv?.smoothScrollToPosition(0)
                view?.xRlv?.setNoMore(false)
                mAdapter.clear()
                mAdapter.notifyDataSetChanged()
                page = 1
                getGameList()
            }

            override fun onLoadMore() {
                showLoading()
                // The incremented page is what getGameList sends.
                page++
                getGameList()
            }
        })
        view?.xRlv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = view?.xRlv?.layoutManager
                val firstVisibleItem = if (layoutManager is LinearLayoutManager) {
                    layoutManager.findFirstVisibleItemPosition()
                } else {
                    0
                }
                // The back-to-top button appears once the first visible position is 6 or more, and
                // hides again nearer the top.
                if (firstVisibleItem > 5) {
                    view?.iv_action_top?.visibility = View.VISIBLE
                } else {
                    view?.iv_action_top?.visibility = View.GONE
                }
            }
        })
        view?.iv_action_top?.setOnClickListener {
            view?.xRlv?.smoothScrollToPosition(0)
        }
        view?.xRlv?.setFootViewText(
                getStr(R.string.listview_loading),
                getStr(R.string.listview_game_center_no_more)
        )
        showLoading()
        getGenreNames()
    }

    // Once a flag is true, later responses never replace that strip's content. isNoJinPin is also
    // passed as the first request argument.
    var isNoJinPin = false
    var isNoHistory = false

    var page = 1
    // pageCount is the page size sent to the server. The last-page check in getGameList compares
    // against a literal 12, not this field.
    var pageCount = 12

    lateinit var mTopAdapter: BaseRecyclerAdapter<Jinpin>
    lateinit var mHistoryAdapter: BaseRecyclerAdapter<HistoryBean>
    lateinit var mAdapter: BaseRecyclerAdapter<GameInfoBean>
    // Stays uninitialised until the first tab is selected. getGameList checks this before building
    // a request.
    lateinit var mCurrentGenreBean: GenreBean
    var mGenreList: MutableList<GenreBean> = arrayListOf()

    private fun getGameList() {
        // Before genres have loaded no request is made, and only the loading and refresh
        // indicators are stopped.
        if (::mCurrentGenreBean.isInitialized) {
            val id = mCurrentGenreBean.id ?: "0"
            // Captured by reference so the callback can tell whether the user switched tabs while
            // the request was in flight.
            val requestedGenre = mCurrentGenreBean
            var isOld = false
            // Maps pseudo-genre ids to request parameters. For example, "-2" sends sort "new" with
            // the fragment's type, and "-6" sends sort "all" with genre "4". "-5" sends sort
            // "activity" with pro "1". A real genre id sends sort "all" with pro "".
            val sort = when (id) {
                "-1" -> "hot"
                "-2" -> "new"
                "-6" -> {
                    isOld = true
                    "all"
                }
                "-5" -> "activity"
                "-4" -> getString(R.string.manv)
                else -> "all"
            }
            val pro = when (id) {
                "-5" -> "1"
                else -> ""
            }
            var genre = gameType
            if (isOld) genre = "4"
            HttpApiHelper.getGameList(
                    isNoJinPin,
                    genre,
                    id,
                    pro,
                    sort,
                    page,
                    pageCount,
                    object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            val res = response?.body()
                            if (res != null) {
                                val type = object : TypeToken<BaseBean<GameCenterBean>>() {}.type
                                val main: BaseBean<GameCenterBean> = GsonUtils.parseJson(res, type)
                                if (main.isOk()) {
                                    // Null data returns early and skips checkEmpty. onFinish still
                                    // stops the indicators.
                                    val data = main.data ?: return
                                    // The featured strip is filled from the first response that
                                    // carries a non-empty jinpin list, whichever genre or page it
                                    // came from.
                                    if (!isNoJinPin) {
                                        val jinpin = data.jinpin
                                        if (!jinpin.isNullOrEmpty()) {
                                            isNoJinPin = true
                                            mTopAdapter.setAll(jinpin)
                                            mTopAdapter.notifyDataSetChanged()
                                        }
                                    }

                                    if (!isNoHistory) {
                                        val history = data.game_history
                                        // An empty history shows the recommend title and hides the
                                        // switch. The check repeats on every response until some
                                        // history arrives.
                                        if (history.isNullOrEmpty()) {
                                            view?.qmuiRecomendTitle?.visibility = View.VISIBLE
                                            view?.rgTabH5?.visibility = View.GONE
                                        } else {
                                            view?.qmuiRecomendTitle?.visibility = View.GONE
                                            view?.rgTabH5?.visibility = View.VISIBLE
                                            isNoHistory = true
                                            // Once history arrives, the strip shows history first
                                            // and the radio group lets the user switch back to
                                            // featured games.
                                            view?.rlvTop?.adapter = mHistoryAdapter
                                            mHistoryAdapter.setAll(history)
                                            mHistoryAdapter.notifyDataSetChanged()
                                        }
                                    }

                                    // The strip updates above still apply, but the list part of a
                                    // response for a genre that is no longer selected is dropped,
                                    // so it cannot mix into the new tab's list.
                                    if (requestedGenre !== mCurrentGenreBean) return
                                    val list = data.list
                                    if (!list.isNullOrEmpty()) {
                                        // Page 1 clears again so the list holds only this response
                                        // even if items were added since onRefresh cleared it.
                                        if (page == 1) mAdapter.clear()
                                        mAdapter.addAll(list)
                                        mAdapter.notifyDataSetChanged()
                                        // A short page means the end of the list. For example, 7
                                        // items marks no more, while exactly 12 leaves load-more
                                        // enabled.
                                        if (list.size < 12) {
                                            view?.xRlv?.setNoMore(true)
                                        }
                                    } else {
                                        // An empty page also ends loading, which covers a genre
                                        // whose item count is an exact multiple of 12.
                                        view?.xRlv?.setNoMore(true)
                                    }

                                    checkEmpty()
                                } else {
                                    ToastUtils.showShort(main.msg)
                                }
                            }
                        }

                        // onFinish runs after both success and error, so the loading overlay and
                        // both the refresh and load-more indicators always stop.
                        override fun onFinish() {
                            super.onFinish()
                            hideLoading()
                            view?.xRlv?.refreshComplete()
                            view?.xRlv?.loadMoreComplete()
                        }
                    }
            )
        } else {
            hideLoading()
            view?.xRlv?.refreshComplete()
            view?.xRlv?.loadMoreComplete()
        }
    }

    private fun checkEmpty() {
        // Shows the empty image when the list adapter has no items and hides it otherwise.
        if (::mAdapter.isInitialized) {
            val data = mAdapter.data
            if (data.isNullOrEmpty()) {
                view?.ivEmpty?.visibility = View.VISIBLE
            } else {
                view?.ivEmpty?.visibility = View.GONE
            }
        }
    }

    private fun getGenreNames() {
        // Genres load only once. setTabs adds entries to mGenreList, so later calls also skip the
        // request.
        if (mGenreList.isNullOrEmpty()) {
            HttpApiHelper.getGameGenreList(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    val res = response?.body()
                    if (res != null) {
                        val type = object : TypeToken<BaseBean<MutableList<GenreBean>>>() {}.type
                        val main: BaseBean<MutableList<GenreBean>> = GsonUtils.parseJson(res, type)
                        if (main.isOk()) {
                            val data = main.data
                            // Tabs are built only from a non-empty server list. Otherwise no tab
                            // exists, no genre is selected and no game list loads.
                            if (!data.isNullOrEmpty()) {
                                mGenreList.clear()
                                mGenreList.addAll(data)
                                setTabs()
                            }
                        } else {
                            ToastUtils.showShort(main.msg ?: "")
                        }
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    hideLoading()
                }
            })
        }
    }

    private fun setTabs() {
        // Resulting order: type "1" is [-1, -2, -4, server genres]; types "2" and "4" are [-1, -2,
        // -6, -5, server genres]; any other type is [-1, -2, -5, server genres].
        mGenreList.add(0, GenreBean("1", "1", "-1", getStr(R.string.remen)))
        mGenreList.add(1, GenreBean("1", "1", "-2", getStr(R.string.xinyou)))
        when (gameType) {
            "1" -> mGenreList.add(2, GenreBean("1", "1", "-4", getStr(R.string.manv)))
            "2", "4" -> {
                mGenreList.add(2, GenreBean("1", "1", "-6", getStr(R.string.danji)))
                mGenreList.add(3, GenreBean("1", "1", "-5", getStr(R.string.youhuodong)))
            }
            else -> mGenreList.add(2, GenreBean("1", "1", "-5", getStr(R.string.youhuodong)))
        }
        mGenreList.forEach {
            // TabLayout selects the first tab it is given. Adding tab 0 therefore already fires
            // onTabSelected and the first list load.
            view?.tabs?.let { tabs -> tabs.addTab(tabs.newTab().setText(it.name)) }
        }

        if (gameType == "4") {
            // Type "4" opens on index 2, the "-6" entry, which getGameList sends with genre "4".
            view?.tabs?.getTabAt(2)?.select()
        } else {
            // The stored init_sort_type picks the initial tab: "new" selects index 1, while "hot"
            // or the literal string "else" selects index 0. Any other stored value leaves tab 0,
            // which was selected when it was added. Reselecting tab 0 reaches onTabReselected,
            // which reloads only if the list is still empty.
            val sort = MMKV.defaultMMKV().decodeString("init_sort_type", "hot") ?: "hot"
            when (sort) {
                "new" -> {
                    view?.tabs?.getTabAt(1)?.select()
                }
                "hot" -> {
                    view?.tabs?.getTabAt(0)?.select()
                }
                "else" -> {
                    view?.tabs?.getTabAt(0)?.select()
                }
            }
        }
    }
}
