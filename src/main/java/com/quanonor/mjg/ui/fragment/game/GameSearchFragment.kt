/*
 * Runs a search screen with four result tabs (games, cards, activities, servers), a horizontal
 * list of recommended games and a row of saved history chips. Typing, tapping the search button,
 * switching tabs, pull-to-refresh and load-more all go through search(), which sends the query
 * text, the current page and the tab's type string to HttpApiHelper.search. The response is
 * cleared into or appended to the adapter of the tab that sent it. Tapping a result or
 * recommendation records its name in a history set of at most ten entries kept in Hawk, writes the
 * chosen item's keys to MMKV and opens the detail or browser page. One page counter and one
 * sequence counter are shared by all four tabs, so only the visible tab's requests update
 * anything.
 */
package com.quanonor.mjg.ui.fragment.game

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.design.internal.FlowLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.game.SearchActiveBean
import com.quanonor.mjg.bean.game.SearchActiveData
import com.quanonor.mjg.bean.game.SearchCardBean
import com.quanonor.mjg.bean.game.SearchCardData
import com.quanonor.mjg.bean.game.SearchGameBean
import com.quanonor.mjg.bean.game.SearchGameData
import com.quanonor.mjg.bean.game.SearchHistoryGameBean
import com.quanonor.mjg.bean.game.SearchRecommendGameBean
import com.quanonor.mjg.bean.game.SearchServerBean
import com.quanonor.mjg.bean.game.SearchServerData
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.ui.holder.game.SearchActiveHolder
import com.quanonor.mjg.ui.holder.game.SearchCardHolder
import com.quanonor.mjg.ui.holder.game.SearchGameHolder
import com.quanonor.mjg.ui.holder.game.SearchRecommendGameHolder
import com.quanonor.mjg.ui.holder.game.SearchServerHolder
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.quanonor.mjg.xrlv.OnRecyclerViewItemClickListener
import com.orhanobut.hawk.Hawk
import com.tencent.mmkv.MMKV

import kotlin.math.roundToInt

/*
 * 游戏搜索
 * */
class GameSearchFragment:BaseFragment() {

    /**
     * One adapter per result tab, all built in doInitOnCreate. Each is cleared when a page-1
     * response arrives for its tab, and when the user leaves that tab for another.
     */
    lateinit var mGameAdapter: BaseRecyclerAdapter<SearchGameBean>
    lateinit var mCardAdapter: BaseRecyclerAdapter<SearchCardBean>
    lateinit var mActiveAdapter: BaseRecyclerAdapter<SearchActiveBean>
    lateinit var mServerAdapter: BaseRecyclerAdapter<SearchServerBean>

    /**
     * The result list currently shown. Tab handlers hide it before pointing it at the newly chosen
     * list, so only one list is visible at a time.
     */
    var mXRlv: XRecyclerView? = null
    /**
     * Filled by processRecommend, which replaces its whole content rather than appending.
     */
    lateinit var mRecommendAdapter: BaseRecyclerAdapter<SearchRecommendGameBean>

    /**
     * Loaded from Hawk in doInitOnCreate before any chip is built. Its iteration order drives both
     * the display order in initHistory and which entry saveHistory evicts.
     */
    lateinit var mHistorySet: MutableSet<SearchHistoryGameBean>

    /**
     * Page number for the next request, shared by all four tabs. Refresh, typing and tab switches
     * reset it to 1; load-more adds one.
     */
    private var page = 1

    /**
     * Incremented by every search call. A response is applied only if its captured number still
     * equals this value, so the answer to an older keystroke cannot overwrite a newer one.
     */
    private var searchSeq = 0

    /**
     * Current tab: 1 game, 2 card, 3 activity, 4 server. It is read through searchType and
     * clearAdapter.
     */
    var type = 1

    var isListShow = false

    override var mLayoutResId: Int = R.layout.fragment_game_search

    /**
     * Current query text, kept in step with the edit box by the text watcher and the delete
     * button. The search button does nothing while it is empty.
     */
    var word_v = ""

    /**
     * The tab label currently styled as selected; processState restores its normal look before
     * styling the next one.
     */
    var mCurrentTab: TextView? = null

    /**
     * Reads the old type, so callers must run it before assigning the new type. Example: on the
     * card tab (type 2), tapping the game tab calls clearAdapter(1), which clears mCardAdapter;
     * only then is type set to 1. Choosing the same type again clears nothing.
     */
    private fun clearAdapter(newType:Int){
        if(newType != type){
            when(type){
                1->{
                    mGameAdapter.clear()
                    mGameAdapter.notifyDataSetChanged()
                }
                2->{
                    mCardAdapter.clear()
                    mCardAdapter.notifyDataSetChanged()
                }
                3->{
                    mActiveAdapter.clear()
                    mActiveAdapter.notifyDataSetChanged()
                }
                4->{
                    mServerAdapter.clear()
                    mServerAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    var mShowRlv:XRecyclerView? = null

    /**
     * Resets paging, moves the selected styling to the given tab label, hides the keyboard and
     * re-runs the search for the tab now in type.
     */
    private fun processState(mTvCurrent:TextView?){
        // 页码恢复
        page = 1
        // A null label skips the restyling but still resets the page and triggers the search.
        if(mTvCurrent != null){
            // 原生字体样式恢复
            mCurrentTab?.let {
                it.paint?.isFakeBoldText = false
                it.setTextColor(Color.parseColor("#363840"))
                it.isEnabled = true
            }
            // 新的字体样式重设
            mTvCurrent.paint.isFakeBoldText = true
            mTvCurrent.setTextColor(Color.parseColor("#FF7F00"))
            // Disabling the selected label stops it from receiving clicks, so tapping the tab
            // already shown does not clear its list or search again; the previous label is
            // re-enabled above.
            mTvCurrent.isEnabled = false
            mCurrentTab = mTvCurrent
        }
        hideSoftInput()
        // 搜索
        requireView().findViewById<TextView>(R.id.tvSearch).performClick()
    }

    /**
     * Maps type to the type string sent with the request and used to pick the response branch; any
     * value outside 1 to 4 falls back to "game".
     */
    private val searchType get() = when(type){
            1->"game"
            2->"card"
            3->"hd"
            4->"server"
            else -> "game"
        }

    /**
     * Sent with every search request. It starts false and becomes true once any response carries a
     * non-empty recommendation list; nothing in this class sets it back.
     */
    private var isNoJinPin = false

    /**
     * Allows exactly one search with an empty type string, the initial call that only fetches
     * recommendations; any later search("") returns at once.
     */
    var isFirstEmpty = true

    /**
     * Hides consOut, sends one request and routes the response by the type string it was sent
     * with, not by the tab current on arrival. A page-1 response replaces that tab's adapter
     * content; later pages append to it.
     */
    private fun search(types:String){
        val consOut = requireView().findViewById<ConstraintLayout>(R.id.consOut)
        // This runs before the early return, so consOut is hidden even when a repeated empty-type
        // call sends nothing.
        consOut.visibility = View.GONE
        if(types == "" && !isFirstEmpty) return
        isFirstEmpty = false
        // The sequence number and page are captured now because both fields may change before the
        // callback runs, for example when the user types again or loads more.
        val seq = ++searchSeq
        val reqPage = page
        HttpApiHelper.search(page, isNoJinPin, word_v, types, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if(CheckLoginJson.isNotTokenFailure(response)){
                    val resp = response?.body() ?: ""
                    // The response is dropped if the fragment's view is gone or a newer search was
                    // started. Example: typing "ab" sends seq 5 for "a" and seq 6 for "ab"; if the
                    // "a" answer arrives last, 5 != 6 and it is ignored. The empty-type call is
                    // exempt from the sequence check.
                    if(view == null || (types != "" && seq != searchSeq)) return
                    when(types){
                        "game"->{
                            // 清空原先数据
                            if(reqPage == 1){
                                mGameAdapter.clear()
                                mGameAdapter.notifyDataSetChanged()
                            }
                            // The page-1 clear above happens before parsing, so a failed response
                            // on page 1 leaves the list empty and shows the server message.
                            val bean = GsonUtils.parseJson<BaseBean<SearchGameData>>(resp, true)
                            if(bean.isOk()){
                                bean.data?.apply {
                                    // 推荐游戏列表
                                    processRecommend(gamelist)
                                    processGameList(searchResult)
                                }

                            }else{
                                ToastUtils.showShort(bean.msg)
                            }
                        }
                        "card"->{
                            // 清空原先数据
                            if(reqPage == 1){
                                mCardAdapter.clear()
                                mCardAdapter.notifyDataSetChanged()
                            }
                            val bean = GsonUtils.parseJson<BaseBean<SearchCardData>>(resp, true)
                            if(bean.isOk()){
                                bean.data?.apply {
                                    // 推荐游戏列表
                                    processRecommend(gamelist)
                                    processCardList(searchResult)
                                }

                            }else{
                                ToastUtils.showShort(bean.msg)
                            }
                        }
                        "hd"->{
                            // 清空原先数据
                            if(reqPage == 1){
                                mActiveAdapter.clear()
                                mActiveAdapter.notifyDataSetChanged()
                            }
                            val bean = GsonUtils.parseJson<BaseBean<SearchActiveData>>(resp, true)
                            if(bean.isOk()){
                                bean.data?.apply {
                                    // 推荐游戏列表
                                    processRecommend(gamelist)
                                    processActiveList(searchResult)
                                }

                            }else{
                                ToastUtils.showShort(bean.msg)
                            }
                        }
                        "server"->{
                            // 清空原先数据
                            if(reqPage == 1){
                                mServerAdapter.clear()
                                mServerAdapter.notifyDataSetChanged()
                            }
                            val bean = GsonUtils.parseJson<BaseBean<SearchServerData>>(resp, true)
                            if(bean.isOk()){
                                bean.data?.apply {
                                    // 推荐游戏列表
                                    processRecommend(gamelist)
                                    processServerList(searchResult)
                                }

                            }else{
                                ToastUtils.showShort(bean.msg)
                            }
                        }
                        ""->{
                            // The initial call only fills the recommendation row; no result
                            // adapter or empty hint is touched.
                            val bean = GsonUtils.parseJson<BaseBean<SearchGameData>>(resp)
                            if(bean.isOk()){
                                bean.data?.apply {
                                    // 推荐游戏列表
                                    processRecommend(gamelist)
                                }

                            }else{
                                ToastUtils.showShort(bean.msg)
                            }
                        }
                    }
                }
            }

            // Runs after success or failure and stops the refresh and load-more indicators of the
            // list that matches the request's type.
            override fun onFinish() {
                super.onFinish()
                if(view == null) return
                // The empty-type call has no branch here because it was not started from a list's
                // refresh or load-more.
                when(types){
                    "game"->{
                        requireView().findViewById<XRecyclerView>(R.id.xRlvSearchGame)?.refreshComplete()
                        requireView().findViewById<XRecyclerView>(R.id.xRlvSearchGame)?.loadMoreComplete()
                    }
                    "card"->{
                        requireView().findViewById<XRecyclerView>(R.id.xRlvSearchCard)?.refreshComplete()
                        requireView().findViewById<XRecyclerView>(R.id.xRlvSearchCard)?.loadMoreComplete()
                    }
                    "hd"->{
                        requireView().findViewById<XRecyclerView>(R.id.xRlvSearchActive)?.refreshComplete()
                        requireView().findViewById<XRecyclerView>(R.id.xRlvSearchActive)?.loadMoreComplete()
                    }
                    "server"->{
                        requireView().findViewById<XRecyclerView>(R.id.xRlvSearchServer)?.refreshComplete()
                        requireView().findViewById<XRecyclerView>(R.id.xRlvSearchServer)?.loadMoreComplete()
                    }
                }
            }
        })
    }

    /**
     * A null or empty list keeps the recommendations already shown. A non-empty one replaces them
     * all and sets isNoJinPin for later requests.
     */
    private fun processRecommend(list:List<SearchRecommendGameBean>?){
        list?.let{
            if(it.isNotEmpty()){
                isNoJinPin = true
                mRecommendAdapter.setAll(it)
                mRecommendAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Appends one page of game results, or marks the list as having no more pages when the page
     * came back null or empty. The empty hint then reflects the whole adapter, not just this page.
     */
    private fun processGameList(list:List<SearchGameBean>?){
        if(list != null && list.isNotEmpty()){
            // 加入到原列表中
            mGameAdapter.addAll(list)
            mGameAdapter.notifyDataSetChanged()
        }else{
            requireView().findViewById<XRecyclerView>(R.id.xRlvSearchGame)?.setNoMore(true)
        }
        // 是否显示提示文字
        if(mGameAdapter.data.isEmpty()){
            requireView().findViewById<TextView>(R.id.tvEmpty)?.visibility = View.VISIBLE
        }else{
            requireView().findViewById<TextView>(R.id.tvEmpty)?.visibility = View.GONE
        }
    }

    /**
     * Same append, no-more and empty-hint rule as the game list, applied to card results.
     */
    private fun processCardList(list:List<SearchCardBean>?){
        if(list != null && list.isNotEmpty()){
            // 加入到原列表中
            mCardAdapter.addAll(list)
            mCardAdapter.notifyDataSetChanged()
        }else{
            requireView().findViewById<XRecyclerView>(R.id.xRlvSearchCard)?.setNoMore(true)
        }
        // 是否显示提示文字
        if(mCardAdapter.data.isEmpty()){
            requireView().findViewById<TextView>(R.id.tvEmpty)?.visibility = View.VISIBLE
        }else{
            requireView().findViewById<TextView>(R.id.tvEmpty)?.visibility = View.GONE
        }
    }

    /**
     * Same rule again for activity results.
     */
    private fun processActiveList(list:List<SearchActiveBean>?){
        if(list != null && list.isNotEmpty()){
            // 加入到原列表中
            mActiveAdapter.addAll(list)
            mActiveAdapter.notifyDataSetChanged()
        }else{
            requireView().findViewById<XRecyclerView>(R.id.xRlvSearchActive)?.setNoMore(true)
        }
        // 是否显示提示文字
        if(mActiveAdapter.data.isEmpty()){
            requireView().findViewById<TextView>(R.id.tvEmpty)?.visibility = View.VISIBLE
        }else{
            requireView().findViewById<TextView>(R.id.tvEmpty)?.visibility = View.GONE
        }
    }

    /**
     * Same rule again for server results.
     */
    private fun processServerList(list:List<SearchServerBean>?){
        if(list != null && list.isNotEmpty()){
            // 加入到原列表中
            mServerAdapter.addAll(list)
            mServerAdapter.notifyDataSetChanged()
        }else{
            requireView().findViewById<XRecyclerView>(R.id.xRlvSearchServer)?.setNoMore(true)
        }
        // 是否显示提示文字
        if(mServerAdapter.data.isEmpty()){
            requireView().findViewById<TextView>(R.id.tvEmpty)?.visibility = View.VISIBLE
        }else{
            requireView().findViewById<TextView>(R.id.tvEmpty)?.visibility = View.GONE
        }
    }

    /**
     * Wiring order matters: each adapter is built before it is attached or given a click listener,
     * the history set is loaded before chips are built, and the initial recommendation request
     * goes out before the text watcher is attached.
     */
    override fun doInitOnCreate() {
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener { pop() }

        // 游戏栏
        initXRecyclerView(requireView().findViewById(R.id.xRlvSearchGame))
        // 卡牌
        initXRecyclerView(requireView().findViewById(R.id.xRlvSearchCard))
        // 活动
        initXRecyclerView(requireView().findViewById(R.id.xRlvSearchActive))
        // 开服
        initXRecyclerView(requireView().findViewById(R.id.xRlvSearchServer))

        // 游戏栏
        mGameAdapter = BaseRecyclerAdapter(mutableListOf(), R.layout.item_search_game, SearchGameHolder::class.java)
        // 卡牌
        mCardAdapter = BaseRecyclerAdapter(mutableListOf(), R.layout.item_search_game_card, SearchCardHolder::class.java)
        // 活动
        mActiveAdapter = BaseRecyclerAdapter(mutableListOf(), R.layout.item_search_game_active, SearchActiveHolder::class.java)
        // 开服
        mServerAdapter = BaseRecyclerAdapter(mutableListOf(), R.layout.item_search_game_server, SearchServerHolder::class.java)

        // Every list's load-more and refresh use searchType, so they always request the current
        // tab. Only the visible list can be scrolled, so this matches the list that fired.
        requireView().findViewById<XRecyclerView>(R.id.xRlvSearchGame)?.adapter = mGameAdapter
        requireView().findViewById<XRecyclerView>(R.id.xRlvSearchGame)?.setLoadingListener(object :XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // Example: with page 1 loaded, scrolling to the end sets page to 2 and requests
                // page 2. The response is appended because reqPage is not 1.
                page++
                search(searchType)
            }

            override fun onRefresh() {
                page = 1
                search(searchType)
            }
        })

        requireView().findViewById<XRecyclerView>(R.id.xRlvSearchCard)?.adapter = mCardAdapter
        requireView().findViewById<XRecyclerView>(R.id.xRlvSearchCard)?.setLoadingListener(object :XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                page++
                search(searchType)
            }

            override fun onRefresh() {
                page = 1
                search(searchType)
            }
        })

        requireView().findViewById<XRecyclerView>(R.id.xRlvSearchActive)?.adapter = mActiveAdapter
        requireView().findViewById<XRecyclerView>(R.id.xRlvSearchActive)?.setLoadingListener(object :XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                page++
                search(searchType)
            }

            override fun onRefresh() {
                page = 1
                search(searchType)
            }
        })

        requireView().findViewById<XRecyclerView>(R.id.xRlvSearchServer)?.adapter = mServerAdapter
        requireView().findViewById<XRecyclerView>(R.id.xRlvSearchServer)?.setLoadingListener(object :XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                page++
                search(searchType)
            }

            override fun onRefresh() {
                page = 1
                search(searchType)
            }
        })

        // 搜索结果：游戏
        mGameAdapter.setmOnItemClickListener(object : OnRecyclerViewItemClickListener {
            // Each result click saves the item's name to history, passes the detail keys through
            // MMKV and then opens the page. The keys must be written before turn so the next page
            // can read them.
            override fun onItemClick(view: View?, pos: Int, bean: Any?) {
                if(bean is SearchGameBean){
                    // 历史记录添加
                    saveHistory(SearchHistoryGameBean(bean.gamename ?: ""))
                    // A missing type or id is stored as "-1" rather than left unset.
                    MMKV.defaultMMKV().encode("game_detail_type", bean.gameType ?: "-1")
                    MMKV.defaultMMKV().encode("game_detail_id", bean.gameid ?: "-1")
                    turn(UIPages.GAME_DETAIL_F)
                }
            }

        })
        // 搜索结果：卡牌
        mCardAdapter.setmOnItemClickListener(object : OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View?, pos: Int, bean: Any?) {
                if(bean is SearchCardBean){
                    // 历史记录添加
                    saveHistory(SearchHistoryGameBean(bean.gamename ?: ""))
                    // 跳转游戏详情
                    MMKV.defaultMMKV().encode("game_detail_type", bean.gameType ?: "-1")
                    // Only card results write this flag; game results and recommendations do not
                    // write it.
                    MMKV.defaultMMKV().encode("game_detail_is_card", true)
                    MMKV.defaultMMKV().encode("game_detail_id", bean.gameid ?: "-1")
                    turn(UIPages.GAME_DETAIL_F)
                }
            }

        })
        // 搜索结果：活动
        mActiveAdapter.setmOnItemClickListener(object : OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View?, pos: Int, bean: Any?) {
                if(bean is SearchActiveBean){
                    // 历史记录添加
                    saveHistory(SearchHistoryGameBean(bean.gamename ?: ""))
                    // Activity results open the browser page with the item's url; a missing url is
                    // stored as an empty string.
                    MMKV.defaultMMKV().encode("browser_url", bean.url ?: "")
                    turn(UIPages.BROWSER_F)
                }
            }

        })
        // 搜索结果：开服
        mServerAdapter.setmOnItemClickListener(object : OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View?, pos: Int, bean: Any?) {
                if(bean is SearchServerBean){
                    // 历史记录添加
                    saveHistory(SearchHistoryGameBean(bean.gamename ?: ""))
                    // Server results store the same type and id keys as game results, plus the
                    // flag below.
                    MMKV.defaultMMKV().encode("game_detail_type", bean.gameType ?: "-1")
                    MMKV.defaultMMKV().encode("game_detail_id", bean.gameid ?: "-1")
                    // 入口是开服
                    MMKV.defaultMMKV().encode("game_detail_is_active", true)
                    turn(UIPages.GAME_DETAIL_F)
                }
            }

        })

        // 推荐游戏列表
        requireView().findViewById<RecyclerView>(R.id.rlvHot).layoutManager = LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false)
        // Recommendation clicks behave like game result clicks: they save history, store type and
        // id, and open the game detail page.
        mRecommendAdapter = BaseRecyclerAdapter(mutableListOf(), R.layout.item_search_game_recommend, SearchRecommendGameHolder::class.java)
        mRecommendAdapter.setmOnItemClickListener(object : OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View?, pos: Int, bean: Any?) {
                if(bean is SearchRecommendGameBean){
                    // 历史记录添加
                    saveHistory(SearchHistoryGameBean(bean.gamename ?: ""))
                    // 跳转游戏详情
                    MMKV.defaultMMKV().encode("game_detail_type", bean.gameType ?: "-1")
                    MMKV.defaultMMKV().encode("game_detail_id", bean.gameid ?: "-1")
                    turn(UIPages.GAME_DETAIL_F)
                }
            }

        })

        // The recommendation row scrolls horizontally through the layout manager set above.
        requireView().findViewById<RecyclerView>(R.id.rlvHot)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rlvHot)?.adapter = mRecommendAdapter

        // 搜索
        requireView().findViewById<TextView>(R.id.tvSearch)?.setOnClickListener {
            // An empty query sends nothing and leaves the keyboard open.
            if(!TextUtils.isEmpty(word_v)){
                search(searchType)
                hideSoftInput()
            }
        }

        // 编辑框删除
        requireView().findViewById<ImageButton>(R.id.iBtnDelete)?.setOnClickListener {
            // setText("") fires the text watcher, which also clears word_v, shows consOut and
            // hides the delete button.
            requireView().findViewById<EditText>(R.id.etSearch)?.setText("")
            word_v = ""
        }

        // 游戏
        requireView().findViewById<TextView>(R.id.tvGame)?.setOnClickListener {
            // The four tab handlers share one order: clear the old tab's adapter, set type, swap
            // the visible list, then restyle and search through processState.
            clearAdapter(1)
            type = 1
            // 原始列表隐藏
            mXRlv?.visibility = View.GONE
            // 新的列表显示
            mXRlv = requireView().findViewById(R.id.xRlvSearchGame)
            requireView().findViewById<XRecyclerView>(R.id.xRlvSearchGame)?.visibility = View.VISIBLE
            processState(requireView().findViewById<TextView>(R.id.tvGame))
        }
        // 卡牌
        requireView().findViewById<TextView>(R.id.tvGameCard)?.setOnClickListener {
            clearAdapter(2)
            type = 2
            mXRlv?.visibility = View.GONE
            // 新的列表显示
            mXRlv = requireView().findViewById(R.id.xRlvSearchCard)
            requireView().findViewById<XRecyclerView>(R.id.xRlvSearchCard)?.visibility = View.VISIBLE
            processState(requireView().findViewById<TextView>(R.id.tvGameCard))
        }
        // 活动
        requireView().findViewById<TextView>(R.id.tvGameActive)?.setOnClickListener {
            clearAdapter(3)
            type = 3
            // 原始列表隐藏
            mXRlv?.visibility = View.GONE
            // 新的列表显示
            mXRlv = requireView().findViewById(R.id.xRlvSearchActive)
            requireView().findViewById<XRecyclerView>(R.id.xRlvSearchActive)?.visibility = View.VISIBLE
            processState(requireView().findViewById<TextView>(R.id.tvGameActive))
        }
        // 开服
        requireView().findViewById<TextView>(R.id.tvGameServer)?.setOnClickListener {
            clearAdapter(4)
            type = 4
            mXRlv?.visibility = View.GONE
            // 新的列表显示
            mXRlv = requireView().findViewById(R.id.xRlvSearchServer)
            requireView().findViewById<XRecyclerView>(R.id.xRlvSearchServer)?.visibility = View.VISIBLE
            processState(requireView().findViewById<TextView>(R.id.tvGameServer))
        }

        // 清空历史
        requireView().findViewById<TextView>(R.id.tvClearHistory)?.setOnClickListener {
            // The guard keeps the clear from failing if the set has not been loaded yet; the
            // stored copy is deleted and the history group hidden either way.
            if(::mHistorySet.isInitialized){
                mHistorySet.clear()
            }
            requireView().findViewById<FlowLayout>(R.id.flowHistory)?.removeAllViews()
            Hawk.delete("search_history")
            requireView().findViewById<Group>(R.id.groupHistory)?.visibility = View.GONE
        }

        // 初始化历史纪录
        mHistorySet = Hawk.get("search_history", listOf<SearchHistoryGameBean>()).toMutableSet()
        // Keys are listed from the stored list; toMutableSet keeps the stored order, which
        // initHistory reverses for display.
        initHistory()
        // 首次搜索拿到热门游戏
        search("")
        // The game tab is the starting state: its list is made visible and recorded as mXRlv, and
        // its label as mCurrentTab, so the first tab switch can hide and restyle them.
        type = 1
        mXRlv = requireView().findViewById(R.id.xRlvSearchGame)
        requireView().findViewById<XRecyclerView>(R.id.xRlvSearchGame)?.visibility = View.VISIBLE
        mCurrentTab = requireView().findViewById<TextView>(R.id.tvGame)
        // The keyboard is opened on the search box as soon as the screen is set up.
        showSoftInput(requireView().findViewById(R.id.etSearch))
        // The watcher is attached after the initial setup, so only user edits, history chip taps
        // and the delete button trigger it.
        requireView().findViewById<EditText>(R.id.etSearch).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // 清除本地提示
                requireView().findViewById<TextView>(R.id.tvEmpty)?.visibility = View.GONE
                // With text present, the delete button appears and consOut is hidden; with an
                // empty box, consOut returns.
                if((s?.length ?: 0) > 0){
                    // 清空文字显示
                    requireView().findViewById<ImageButton>(R.id.iBtnDelete)?.visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.consOut)?.visibility = View.GONE
                }else{
                    requireView().findViewById<ImageButton>(R.id.iBtnDelete)?.visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.consOut)?.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Every edit resets to page 1 and, while the box is not empty, sends a new search for
            // the current tab. The sequence check in search keeps only the newest answer.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                page = 1
                if(!TextUtils.isEmpty(s)){
                    word_v = s.toString()
                    search(searchType)
                }else{
                    word_v = ""
                }
            }


        })
        // consOut starts visible because the box is empty at this point.
        requireView().findViewById<ConstraintLayout>(R.id.consOut)?.visibility = View.VISIBLE
    }

    /**
     * Rebuilds all history chips from scratch, newest first, and shows the history group only when
     * the set has entries. The group is not hidden here when the set is empty.
     */
    private fun initHistory(){
        // The set keeps insertion order, so reversing puts the most recently added name first.
        val list = mHistorySet.reversed()
        requireView().findViewById<FlowLayout>(R.id.flowHistory)?.removeAllViews()
        for(bean in list){
            // Stops building chips if the fragment is detached part-way through, since requireView
            // would no longer be usable.
            if(isDetached) return
            requireView().findViewById<FlowLayout>(R.id.flowHistory)?.addView(createHistoryItemView(bean))
        }
        if(::mHistorySet.isInitialized && mHistorySet.isNotEmpty()){
            requireView().findViewById<Group>(R.id.groupHistory)?.visibility = View.VISIBLE
        }
    }

    /**
     * Builds one chip: a RelativeLayout 36dp high wrapping a centred, single-line TextView up to
     * 120dp wide, with rounded corners and a stroke in the same colour as its fill.
     */
    private fun createHistoryItemView(bean: SearchHistoryGameBean):View{
        val layout = RelativeLayout(_mActivity)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(36f))
        layout.layoutParams = params

        val textView = TextView(_mActivity)
        textView.setTextColor(Color.parseColor("#363840"))
        textView.textSize = 13f
        textView.text = bean.gamename
        // 设置背景环形
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(ContextCompat.getColor(_mActivity, R.color.cf2f3f7))
        // The corner radius and stroke width scale with screen density. Example: at density 3 the
        // radius is 12px and the stroke is 3px.
        val diamension = BTUtils.getScreenDensity(_mActivity)
        gradientDrawable.cornerRadius = diamension * 4
        gradientDrawable.setStroke(
            (diamension * 1).roundToInt(),
            ContextCompat.getColor(_mActivity, R.color.cf2f3f7)
        )
        textView.background = gradientDrawable
        // 点击游戏名称赋值给搜索框
        textView.setOnClickListener {
            // Putting the name into the box fires the text watcher, which runs the search. The
            // cursor is then moved to the end of the text.
            requireView().findViewById<EditText>(R.id.etSearch).setText(bean.gamename)
            requireView().findViewById<EditText>(R.id.etSearch).setSelection(
                requireView().findViewById<EditText>(
                    R.id.etSearch
                ).text.length
            )
        }

        // The height is 30dp, inside the 36dp wrapper, with a 10dp right margin separating chips.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(30f))
        layoutParams.setMargins(0, 0, SizeUtils.dp2px(10f), 0)
        textView.layoutParams = layoutParams

        textView.gravity = Gravity.CENTER
        // Long names are limited to one line and 120dp wide.
        textView.maxWidth = SizeUtils.dp2px(120f)
        textView.maxLines = 1
        textView.setPadding(SizeUtils.dp2px(10f),0,SizeUtils.dp2px(10f),0)
        layout.addView(textView)
        layout.gravity = Gravity.CENTER
        return layout
    }

    /**
     * Adds a name and keeps at most ten. Whether a repeated name adds a new entry depends on how
     * SearchHistoryGameBean compares for equality; if it compares equal, the set and its order
     * stay unchanged.
     */
    fun saveHistory(bean: SearchHistoryGameBean) {
        mHistorySet.add(bean)
        // The first element is the oldest insertion. Example: with ten names stored, adding an
        // eleventh makes the size 11, so the oldest is removed and ten remain.
        if(mHistorySet.size > 10){
            mHistorySet.remove(mHistorySet.first())
        }
        // The whole set is written back, as a list so that it is read back in order, and the chips
        // are rebuilt after every click, so stored and shown history stay in step.
        Hawk.put("search_history", mHistorySet.toList())
        initHistory()
    }

}
