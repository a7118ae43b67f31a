/*
 * Runs one category page of the home screen: an XRecyclerView with pull-to-refresh and paging,
 * under a header with a banner, notice ticker, trial card and hot/new tab switch. Subclasses pick
 * the category and the view-model key. All data lives in a HomeInnerViewModel kept in the
 * activity, so pages, rows and the last home response outlive the fragment. requestData fills
 * mVM.data and rebuilds both tab lists through setHotData and setNewData, while getHomeGameList
 * appends pages to one tab. The adapter is refilled from the tab list that mVM.isHot selects, and
 * onSupportVisible replays cached data through setDatas or requests it.
 */
package com.quanonor.mjg.ui.fragment.main.home

import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.View
import com.google.gson.reflect.TypeToken
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.home.Chapingguanggao
import com.quanonor.mjg.bean.home.GonggaoBt
import com.quanonor.mjg.bean.home.HomeBean
import com.quanonor.mjg.bean.home.HomeGameBean
import com.quanonor.mjg.bean.home.HomeGameListBean
import com.quanonor.mjg.bean.home.HomeIndexBean
import com.quanonor.mjg.bean.home.Lunbotu
import com.quanonor.mjg.bean.home.TrialGameBean
import com.quanonor.mjg.db.MessageBean
import com.quanonor.mjg.download.DownloadModel
import com.quanonor.mjg.enums.GameTypeEnum
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.extend.glide.GlideApp
import com.quanonor.mjg.extend.method.logE
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.HomeInnerViewModel
import com.quanonor.mjg.model.TongJiModel
import com.quanonor.mjg.ui.adapter.home.HomeAdapter
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.widget.adtext.AdViewAdapter
import com.quanonor.mjg.widget.glide.GlideImageLoader
import com.tencent.mmkv.MMKV
import com.youth.banner.Transformer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_home_inner_abstract.*
import kotlinx.android.synthetic.main.inner_home_header_view.view.*
import me.jessyan.lifecyclemodel.LifecycleModelProviders

abstract class HomeInnerAbstractFragment : BaseFragment() {
    /**
     * Key for the activity-scoped view model store. Fragments returning the same key share one
     * HomeInnerViewModel, and with it its pages, rows and cached response.
     */
    abstract fun getGameFragmentClassName(): String
    /**
     * Category of this page. getGameType turns it into the numeric code sent with both requests
     * and used to pick list slots and statistics positions.
     */
    abstract var mGameType: GameTypeEnum
    /**
     * Becomes true once this instance has shown a trial, so a later response without one keeps the
     * card that is shown instead of hiding it.
     */
    private var isHasTrial = false
    /**
     * Inflated once in doInitOnCreate and added as the list header. Header widgets are reached
     * through it with ?., so calls made before inflation do nothing.
     */
    private var headerView: View? = null
    /**
     * Assigned first in doInitOnCreate; reading it before that throws, as lateinit does.
     */
    internal lateinit var mVM: HomeInnerViewModel
    /**
     * Created in doInitOnCreate. Its data list is cleared and refilled from mVM.hotList or
     * mVM.newList after each change.
     */
    internal var mAdapter: HomeAdapter? = null

    override var mLayoutResId: Int = R.layout.fragment_home_inner_abstract
    internal var mY = 0
    /**
     * Set by a failed page request so that its onFinish keeps the loading view while the home
     * request it sends runs; cleared again in onFinish. A failed home request does not set it.
     */
    var isError: Boolean = false
    /**
     * Holds only the banner entries that have a picture, in the same order as the images given to
     * the banner, so the banner's click index picks the matching entry here.
     */
    var bannerList = mutableListOf<Lunbotu>()

    override fun doInitOnCreate() {
        logE(msg = "调用这里")
        // Looks the view model up by the subclass key; on the first visit it creates one and
        // stores it, so a recreated fragment picks up the earlier state.
        mVM = LifecycleModelProviders.of(_mActivity).get(getGameFragmentClassName()) ?: HomeInnerViewModel().apply {
            LifecycleModelProviders.of(_mActivity).put(getGameFragmentClassName(), this)
        }

        headerView = View.inflate(_mActivity, R.layout.inner_home_header_view, null)
        xRlv.layoutManager = LinearLayoutManager(_mActivity)
        xRlv.addHeaderView(headerView)
        xRlv.setNoMore(true)
        xRlv.setRefreshProgressStyle(22)
        xRlv.defaultRefreshHeaderView.setRefreshTimeVisible(true)
        xRlv.setPullRefreshEnabled(true)
        // Recommend shows one list without paging: load-more is off and both tabs are flagged as
        // finished.
        if (mGameType == GameTypeEnum.Recommend) {
            xRlv.setLoadingMoreEnabled(false)
            xRlv.setNoMore(true)
            mVM.hotNoMore = true
            mVM.newNoMore = true
        } else {
            xRlv.setLoadingMoreEnabled(true)
            xRlv.setNoMore(false)
        }
        // Redraws the trial card from the trial kept in the view model by an earlier instance. A
        // null trial reaches setTrialInfo's hide branch, because isHasTrial is still false here.
        setTrialInfo(mVM.trialData)
        // The back-to-top button jumps to position 0, the header added above.
        iv_action_top?.setOnClickListener { xRlv?.scrollToPosition(0) }

        xRlv.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Pull-to-refresh restarts both tabs at page 1, clears their rows and resets their
                // end flags (true on Recommend) before the home request is sent.
                mVM.hotPage = 1
                mVM.newPage = 1
                mVM.hotList.clear()
                mVM.newList.clear()
                mVM.hotNoMore = mGameType == GameTypeEnum.Recommend
                mVM.newNoMore = mGameType == GameTypeEnum.Recommend
                showLoading()
                requestData()

            }

            // Loads the next page of the tab that is showing. The page number is raised first and
            // then sent with sort "hot" or "newest"; for example, newPage 1 becomes 2 and page 2
            // is requested.
            override fun onLoadMore() {
                if (mVM.isHot) {
                    mVM.hotPage = mVM.hotPage.plus(1)
                    getHomeGameList(mVM.hotPage, "hot")
                } else {
                    mVM.newPage = mVM.newPage.plus(1)
                    getHomeGameList(mVM.newPage, "newest")
                }

            }

        })
        DownloadModel.freshDownCount()
        mAdapter = HomeAdapter(this, _mActivity)
        xRlv.adapter = mAdapter
        headerView?.apply {
            // On categories 1 to 4 the button opens the game center after saving the numeric
            // category from getGameType under "game_center_type" in MMKV and recording the
            // statistics position. On Recommend it goes to the ranking list instead.
            if (mGameType != GameTypeEnum.Recommend) {
                tvBtnMore?.setText(getString(R.string.gengduoleixing))
                tvBtnMore?.visibility = View.VISIBLE
                tvBtnMore?.setOnClickListener {
                    TongJiModel.save(getMorePosition())
                    MMKV.defaultMMKV().encode("game_center_type", getGameType().toString())
                    turn(UIPages.GAME_CENTER_F)
                }
            } else {
                tvBtnMore.visibility = View.VISIBLE
                tvBtnMore.setText(getString(R.string.chakangengduopaihang))
                tvBtnMore.setOnClickListener(ToRankClickListener)
            }
            // Tab switching is done by listener classes that receive the header and this fragment;
            // setDatas triggers them again through performClick.
            tvHot.setOnClickListener(HotTabClickListener(this, this@HomeInnerAbstractFragment))
            tvNew.setOnClickListener(NewTabClickListener(this, this@HomeInnerAbstractFragment))

            // The notice ticker stays hidden until setAdData gets a non-empty list, and the banner
            // shows a placeholder background until images load.
            aderView.visibility = View.GONE
            bannerVp.setBackgroundResource(R.mipmap.ic_placeholder_horizontal)

            xRlv.addOnScrollListener(ListScrollListener(this, this@HomeInnerAbstractFragment))
            tvSign?.setOnClickListener {
                // The sign-in task page and the favorites page open only when checkLogin returns
                // true; the booking and try-play pages open without that check.
                if (checkLogin()) {
                    turn(UIPages.TASK_MANAGER_F)
                }
            }

            tvBooking?.setOnClickListener { turn(UIPages.NEW_GAME_BOOK_F) }
            tvMyGame?.setOnClickListener { if (checkLogin()) turn(UIPages.MY_GAME_FAVORITE_F) }
            tvBtnMorePlay?.setOnClickListener { turn(UIPages.GAME_TRY_PLAY_F) }
        }

    }

    /**
     * Rebuilds the header and the list from mVM.data when the fragment becomes visible, or
     * requests the home data if nothing is cached yet. Tab lists that already hold rows are kept,
     * so pages loaded earlier survive switching away and back.
     */
    private fun setDatas() {
        headerView?.apply {
            // The header's constraint group is shown only on Recommend.
            if (mGameType == GameTypeEnum.Recommend) {
                constraintGroup?.visibility = View.VISIBLE
            } else {
                constraintGroup?.visibility = View.GONE
            }
            val data = mVM.data
            if (data != null) {
                try {
                    // The loading view is shown while rows are rebuilt and hidden near the end of
                    // this try block; an exception is only printed.
                    showLoading()
                    setBanner(data.lunbotu)
                    setAdData(data.gonggaoBt)
                    // Recommend (code 0) takes its rows from the sectioned fields of the response,
                    // while categories 1 to 4 use only hotList and newList.
                    if (getGameType() == 0) {
                        if (mVM.hotList.isEmpty())
                            setHotData(true, data.chapingguanggao, data.meizhouremen, data.btHot, data.zkHot, data.h5Hot, null)
                        if (mVM.newList.isEmpty())
                            setNewData(true, data.chapingguanggao, data.zuixinshangjia, data.btNew, data.zkNew, data.h5New, null)
                    } else {
                        if (mVM.hotList.isEmpty())
                            // The category list goes into the slot that matches the code, and the
                            // other slots get null. For code 3, data.hotList is passed as h5List,
                            // and btList, zkList and singleList are null.
                            setHotData(true, null, null, if (getGameType() == 1) data.hotList else null, if (getGameType() == 2) data.hotList else null, if (getGameType() == 3) data.hotList else null, if (getGameType() == 4) data.hotList else null)
                        if (mVM.newList.isEmpty())
                            setNewData(true, null, null, if (getGameType() == 1) data.newList else null, if (getGameType() == 2) data.newList else null, if (getGameType() == 3) data.newList else null, if (getGameType() == 4) data.newList else null)
                    }


                    // Adapter rows are replaced by a copy of the active tab's list, then the
                    // matching tab is clicked so its listener runs for the restored tab.
                    mAdapter?.data?.clear()
                    if (mVM.isHot) {
                        mAdapter?.data?.addAll(mVM.hotList)
                        tvHot.performClick()
                    } else {
                        mAdapter?.data?.addAll(mVM.newList)
                        tvNew.performClick()
                    }
                    mAdapter?.notifyDataSetChanged()
                    hideLoading()
                    // Load-more follows the view model's end flags, which processHomeList sets
                    // when a page comes back without a list.
                    xRlv.setLoadingMoreEnabled(!mVM.getNoMore())
                    xRlv.setFootViewText(getStr(R.string.huoqugengduoyouxizhong), getStr(R.string.meiyougengduoyouxile))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                // With no cached response, the loading view is shown and the data is fetched;
                // processHomeData fills the list when it arrives.
                showLoading()
                requestData()

            }
        }
    }


    /**
     * Fetches one page of games for this category and one tab, with sort "hot" or "newest".
     * processHomeList appends the results, and a failure falls back to a full home request.
     */
    private fun getHomeGameList(page: Int, sort: String) {
        HttpApiHelper.getHomeGameList(getGameType(), sort, page, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                // Responses that fail the token check are dropped; an empty body is ignored, and
                // parse errors are only printed.
                if (CheckLoginJson.isNotTokenFailure(response)) {
                    val responseData = response?.body() ?: ""
                    if (responseData.isNotEmpty()) {
                        try {
                            processHomeList(responseData, sort)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                isError = true
                requestData()
            }

            // A cached copy of the page is handled like a live one, with false passed as the
            // second argument of the token check.
            override fun onCacheSuccess(response: Response<String>?) {
                super.onCacheSuccess(response)
                if (CheckLoginJson.isNotTokenFailure(response, false)) {
                    val responseData = response?.body() ?: ""
                    if (responseData.isNotEmpty()) {
                        try {
                            processHomeList(responseData, sort)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            }

            // Ends the pull-to-refresh animation on every outcome.
            override fun onFinish() {
                super.onFinish()
                if (!isError) {
                    hideLoading()
                }
                isError = false
                xRlv?.refreshComplete()
            }
        })
    }

    /**
     * Parses a page response and appends it to the hot or new tab list without clearing. A null
     * list marks that tab finished and appends an end row; a response that is not ok only shows
     * its message.
     */
    private fun processHomeList(json: String, sort: String) {
        val type = object : TypeToken<BaseBean<HomeGameListBean>>() {}.type
        val bean = GsonUtils.parseJson<BaseBean<HomeGameListBean>>(json, type)
        if (bean.isOk()) {
            // A page that comes back while the fragment is hidden is stored but not shown.
            bean.data?.list?.let { list ->
                if (sort == "hot") setHotData(false, null, null, if (getGameType() == 1) list else null, if (getGameType() == 2) list else null, if (getGameType() == 3) list else null, if (getGameType() == 4) list else null)
                else setNewData(false, null, null, if (getGameType() == 1) list else null, if (getGameType() == 2) list else null, if (getGameType() == 3) list else null, if (getGameType() == 4) list else null)
                if (isSupportVisible()) {
                    //如果没改变tab，则更新数据
                    if (sort == "hot" == mVM.isHot) {

                        mAdapter?.data?.clear()
                        if (mVM.isHot) {
                            mAdapter?.data?.addAll(mVM.hotList)
                        } else {
                            mAdapter?.data?.addAll(mVM.newList)
                        }
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            } ?: run {
                // No list means the server has no more pages for this tab.
                if (sort == "hot") mVM.hotNoMore = true
                else mVM.newNoMore = true
                // Type "6" is the end-of-list row. It goes into the tab list and, when that tab is
                // the one showing, straight into the adapter as well.
                HomeIndexBean().apply {
                    this.type = "6"
                    if (sort == "hot") mVM.hotList.add(this)
                    else mVM.newList.add(this)
                    if ((sort == "hot") == mVM.isHot) mAdapter?.data?.add(this)
                }
                mAdapter?.notifyDataSetChanged()
                // Disables load-more once mVM.getNoMore() returns true for the updated flags.
                xRlv.setLoadingMoreEnabled(!mVM.getNoMore())
            }

        } else {
            // A response that is not ok leaves the lists and page flags unchanged and only shows
            // the server message.
            ToastUtils.showShort(bean.msg)
        }
    }

    /**
     * Fetches the whole home payload for this category. Live and cached responses both go through
     * processHomeData, which stores the payload and, when visible, rebuilds both tab lists from
     * scratch.
     */
    private fun requestData() {
        HttpApiHelper.getHomeData(getGameType(), object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (CheckLoginJson.isNotTokenFailure(response)) {
                    processHomeData(response)
                }
            }

            override fun onCacheSuccess(response: Response<String>?) {
                super.onCacheSuccess(response)
                if (CheckLoginJson.isNotTokenFailure(response, false)) {
                    processHomeData(response)
                }
            }

            // Stops the pull-to-refresh animation that onRefresh started, whatever the outcome.
            override fun onFinish() {
                super.onFinish()
                if (!isError) {
                    hideLoading()
                }
                isError = false
                xRlv?.refreshComplete()
            }
        })
    }

    /**
     * Parses the home payload and caches it in mVM.data first, so setDatas can rebuild from it
     * later. The header and both tab lists are rebuilt only while the fragment is visible;
     * otherwise setDatas does it on the next onSupportVisible. A missing body does nothing, and a
     * bean that is not ok or has no data shows its message.
     */
    private fun processHomeData(response: Response<String>?) {
        val responseData = response?.body() ?: ""

        if (responseData.isNotEmpty()) {
            val type = object : TypeToken<BaseBean<HomeBean>>() {}.type
            val bean = GsonUtils.parseJson<BaseBean<HomeBean>>(responseData, type)
            if (bean.isOk()) {
                bean.data?.let { data ->
                    mVM.data = data
                    if (isSupportVisible()) {

                        setBanner(data.lunbotu)
                        setAdData(data.gonggaoBt)
                        // The trial card is refreshed here, from a live or cached home response.
                        setTrialInfo(data.trial)
                        // Both tabs are rebuilt with isClear true, which resets their rows and
                        // position counters. On Recommend the same ad list goes to both: the hot
                        // tab takes the first ad and the new tab the second.
                        if (getGameType() == 0) {
                            setHotData(true, data.chapingguanggao, data.meizhouremen, data.btHot, data.zkHot, data.h5Hot, null)
                            setNewData(true, data.chapingguanggao, data.zuixinshangjia, data.btNew, data.zkNew, data.h5New, null)

                        } else {
                            setHotData(true, null, null, if (getGameType() == 1) data.hotList else null, if (getGameType() == 2) data.hotList else null, if (getGameType() == 3) data.hotList else null, if (getGameType() == 4) data.hotList else null)
                            setNewData(true, null, null, if (getGameType() == 1) data.newList else null, if (getGameType() == 2) data.newList else null, if (getGameType() == 3) data.newList else null, if (getGameType() == 4) data.newList else null)
                        }

                        // The adapter receives the rebuilt rows of the tab that is showing.
                        mAdapter?.data?.clear()
                        if (mVM.isHot) {
                            mAdapter?.data?.addAll(mVM.hotList)
                        } else {
                            mAdapter?.data?.addAll(mVM.newList)
                        }

                        mAdapter?.notifyDataSetChanged()

                    }
                } ?: ToastUtils.showShort(bean.msg)
            } else {
                ToastUtils.showShort(bean.msg)
            }
        }
    }

    /**
     * Fills the header's trial card from trial and caches it in mVM.trialData for later instances.
     * A null trial hides the card only when this instance has not shown one yet.
     */
    private fun setTrialInfo(trial: TrialGameBean?) {
        headerView?.apply {
            if (trial != null) {
                mVM.trialData = trial
                isHasTrial = true
                constraintTryPlay?.visibility = View.VISIBLE
                // If the icon view is missing, return@apply leaves the block here, so the
                // listeners, texts and end date below are not set.
                GlideApp.with(_mActivity)
                        .load(trial.gameicon ?: "")
                        .placeholder(R.mipmap.icon99)
                        .into(qmuiIvTryPlayGameIcon ?: return@apply)
                vDetail?.setOnClickListener {
                    // The detail id defaults to "0" and the type to "1" when the trial lacks them;
                    // both are stored in MMKV before turning to the detail page.
                    MMKV.defaultMMKV().putString("game_detail_id", trial.gameid ?: "0")
                    MMKV.defaultMMKV().putString("game_detail_type", trial.game_type ?: "1")
                    turn(UIPages.GAME_DETAIL_F)
                }
                tvTryPlayGameName?.setText(trial.gamename ?: "")
                tvTryPlayGameType?.setText("${trial.apksize}MB | ${trial.genre_name}")
                myNumberTv?.setNumber(trial.user_count ?: "99")
                btnTryPlay?.setOnClickListener {
                    MMKV.defaultMMKV().putString("trial_detail_id", trial.tid)
                    MMKV.defaultMMKV().putString("trial_detail_status", trial.status_v ?: "0")
                    turn(UIPages.DETAIL_GAME_TRY_PLAY_F)
                }
                // endtime is in seconds, and a missing or non-numeric value becomes 0. Multiplying
                // by 1000 gives the milliseconds that Date expects, so "60" becomes 60000 ms.
                val endTime = (trial.endtime ?: "0").toLongOrNull() ?: 0L
                // Only month and day are shown, formatted with the device's default locale and
                // time zone.
                val endTimeStr = SimpleDateFormat("MM月dd日", Locale.getDefault()).format(Date(endTime * 1000))
                val text = resources.getString(R.string.try_play_date, endTimeStr)
                // Html.fromHtml makes markup in the try_play_date string render instead of showing
                // as text.
                tvTryPlay?.setText(Html.fromHtml(text))
            } else if (!isHasTrial) {
                constraintTryPlay?.visibility = View.GONE
            }
        }
    }

    /**
     * Maps the category to the code used by requests, list slots and statistics: 1 BtGame, 2
     * DiscountGame, 3 Html5Game, 4 SingleGame, and 0 for Recommend or any other value.
     */
    private fun getGameType(): Int {
        return when (mGameType) {
            GameTypeEnum.BtGame -> 1
            GameTypeEnum.DiscountGame -> 2
            GameTypeEnum.Html5Game -> 3
            GameTypeEnum.SingleGame -> 4
            else -> 0
        }
    }

    /**
     * Rebuilds the banner from list: autoplay is stopped, entries are filtered, the click handler
     * is replaced and the banner is started again with the new images.
     */
    private fun setBanner(list: List<Lunbotu?>?) {
        bannerList.clear()
        headerView?.bannerVp?.stopAutoPlay()
        val imgList = mutableListOf<String>()
        if (list != null && list.isNotEmpty()) {
            // Null entries and entries without a picture are skipped in both lists, so index i
            // names the same entry in imgList and bannerList. For example, [A, null, B] gives two
            // images, with B at index 1.
            list.forEach { lunbotu ->
                if (lunbotu != null) {
                    val pic = lunbotu.pic
                    if (!pic.isNullOrEmpty()) {
                        bannerList.add(lunbotu)
                        imgList.add(lunbotu.pic ?: "")
                    }
                }
            }
        }
        headerView?.bannerVp?.setOnBannerListener {
            // The statistic gets a 1-based slot, so the first banner is recorded as 1.
            TongJiModel.save(getBannerPosition(), it + 1)
            bannerList[it].apply {
                // jumpType picks the page. For "heji", "gameinfo" and "page", the entry's url
                // field carries the collection id, game id or web address and is stored in MMKV
                // first, as "-1" or empty when null. "no_jump" and unknown types only record the
                // statistic.
                when (jumpType) {
                    "couponlist" -> {
                        turn(UIPages.MY_GAME_COUPON_F)
                    }
                    "gonglv" -> {
                        turn(UIPages.SAVE_MONEY_F)
                    }
                    "inivite" -> {
                        turn(UIPages.APP_SHARE_F)
                    }
                    "heji" -> {
                        MMKV.defaultMMKV().encode("game_collection_id", url ?: "-1")
                        turn(UIPages.GAME_COLLECTION_F) //合集页面
                    }
                    "gameinfo" -> {
                        MMKV.defaultMMKV().encode("game_detail_type", "1")
                        MMKV.defaultMMKV().encode("game_detail_id", url ?: "-1")
                        turn(UIPages.GAME_DETAIL_F) // 游戏详情页面
                    }
                    "page" -> {
                        MMKV.defaultMMKV().encode("browser_url", url ?: "")
                        turn(UIPages.BROWSER_F)
                    }
                    "payorder" -> {
                        turn(UIPages.STORERMB_F)
                    }
                    "no_jump" -> {

                    }
                    else -> {

                    }

                }
            }


        }

        // Images rotate every 2500 ms with a depth-page transition and load through Glide. An
        // empty list still starts the banner, just without images.
        headerView?.bannerVp?.setImages(imgList)
                ?.setDelayTime(2500)
                ?.isAutoPlay(true)
                ?.setBannerStyle(1)
                ?.setBannerAnimation(Transformer.DepthPage)
                ?.setIndicatorGravity(6)
                //设置图片加载器
                ?.setImageLoader(GlideImageLoader())
                //banner设置方法全部调用完毕时最后调用
                ?.start()
    }

    /**
     * This getter and the four below map the category code to fixed statistics position ids. The
     * else branch covers Recommend and any other code.
     */
    private fun getBannerPosition(): Int {
        return when (getGameType()) {
            1 -> 51
            2 -> 58
            3 -> 65
            4 -> 72
            else -> 3
        }
    }

    /**
     * The result tags the notice ticker's adapter in setAdData.
     */
    private fun getGongGaoPosition(): Int {
        return when (getGameType()) {
            1 -> 52
            2 -> 59
            3 -> 66
            4 -> 73
            else -> 8
        }
    }

    /**
     * Returning 0 for Recommend means no override: setHotData then keeps the section-specific
     * position set on each row.
     */
    private fun getHotPosition(): Int {
        return when (getGameType()) {
            1 -> 53
            2 -> 60
            3 -> 67
            4 -> 74
            else -> 0
        }
    }

    /**
     * Same rule as getHotPosition, applied to the new tab.
     */
    private fun getNewPosition(): Int {
        return when (getGameType()) {
            1 -> 54
            2 -> 61
            3 -> 68
            4 -> 75
            else -> 0
        }
    }

    /**
     * Unlike the other getters, the fallback here equals the BtGame value, 55.
     */
    private fun getMorePosition(): Int {
        return when (getGameType()) {
            1 -> 55
            2 -> 62
            3 -> 69
            4 -> 76
            else -> 55
        }
    }

    //热门数据处理
    private fun setHotData(isClear: Boolean, gg: List<Chapingguanggao?>?, list: List<HomeGameBean?>?, btList: List<HomeGameBean?>?, zkList: List<HomeGameBean?>?, h5List: List<HomeGameBean?>?, singleList: List<HomeGameBean?>?) {
        // Builds mVM.hotList in a fixed order: main list, one ad, bt, zk, h5 and single sections,
        // then an end marker. isClear true starts over, resetting the list and the running
        // hotPosition counter; false appends a page and keeps counting. With code 1, a first page
        // of 10 games gets ids 1 to 10 and the next page starts at 11. Each game's statistics
        // fields are written onto the passed HomeGameBean itself.
        if (isClear) {
            mVM.hotList.clear()
            mVM.hotPosition = 0

        }

        // pos counts main-list games whose indexTutui is "0" and tj counts the rest, each starting
        // from 1, so the two groups get separate id sequences.
        var pos = 0
        var tj = 0
        list?.forEach {
            if (it != null) {
                if (getGameType() == 0) {
                    // On Recommend, main-list games are flagged isReco.
                    it.isReco = true
                }
                val isTop = it.indexTutui ?: "0"
                when (isTop) {
                    "0" -> {
                        pos += 1
                        it.tj_position = 9
                        it.tj_position_id = pos
                    }
                    else -> {
                        tj += 1
                        it.tj_position = 12
                        it.tj_position_id = tj
                    }
                }
                // On categories 1 to 4, the per-section position is replaced by the category's hot
                // position and the shared running counter. On Recommend, getHotPosition is 0 and
                // the section values stay.
                val hotPosition = getHotPosition()
                if (hotPosition != 0) {
                    mVM.hotPosition += 1
                    it.tj_position = hotPosition
                    it.tj_position_id = mVM.hotPosition
                }
                HomeIndexBean().apply {
                    bean = it
                    // The row type copies indexTutui, defaulting to "0", the same marker used
                    // above to pick a counter.
                    type = it.indexTutui ?: "0"
                    mVM.hotList.add(this)
                }
            }
        }

        // Only the first ad goes to the hot tab, as a type "4" row with position 12 and id 1;
        // setNewData uses the second.
        if (gg != null && gg.isNotEmpty()) {
            gg[0]?.let {
                it.tj_position = 12
                it.tj_position_id = 1
                HomeIndexBean().apply {
                    chapingguanggao = it
                    type = "4"
                    mVM.hotList.add(this)
                }
            }

        }
        btList?.let {
            if (it.isNotEmpty()) {
                // On Recommend, each non-empty section is preceded by a title row: a synthetic
                // HomeGameBean carrying the section's indexTutui and title, added as type "3".
                if (getGameType() == 0) {
                    HomeGameBean().apply {
                        indexTutui = "1"
                        title = getStr(R.string.title_inner_home_bt)
                        gameType = "3"
                        tj_position = 32
                        tj_position_id = 1
                    }.let { header ->
                        HomeIndexBean().apply {
                            bean = header
                            type = "3"
                            mVM.hotList.add(this)
                        }
                    }
                }
                // Counters restart for each section: games with indexTutui "0" count in btTj under
                // position 13, and the others count in btPosition under 14.
                var btPosition = 0
                var btTj = 0
                it.forEach {
                    //每条携带推荐id
                    if (it != null) {

                        when (it.indexTutui ?: "0") {
                            "0" -> {
                                btTj += 1
                                it.tj_position = 13
                                it.tj_position_id = btTj
                            }
                            else -> {
                                btPosition += 1
                                it.tj_position = 14
                                it.tj_position_id = btPosition
                            }
                        }
                        val hotPosition = getHotPosition()
                        if (hotPosition != 0) {
                            mVM.hotPosition += 1
                            it.tj_position = hotPosition
                            it.tj_position_id = mVM.hotPosition
                        }
                        HomeIndexBean().apply {
                            bean = it
                            type = it.indexTutui ?: "0"
                            mVM.hotList.add(this)
                        }
                    }
                }
            }

        }

        // The zk section follows the same steps, with positions 15 and 16 and a title at 33.
        zkList?.let {
            if (it.isNotEmpty()) {
                if (getGameType() == 0) {
                    HomeGameBean().apply {
                        indexTutui = "2"
                        title = getStr(R.string.title_inner_home_zk)
                        gameType = "3"
                        tj_position = 33
                        tj_position_id = 1
                    }.let { header ->
                        HomeIndexBean().apply {
                            bean = header
                            type = "3"
                            mVM.hotList.add(this)
                        }
                    }
                }

                var btPosition = 0
                var btTj = 0

                it.forEach {
                    //每条携带推荐id
                    if (it != null) {

                        when (it.indexTutui ?: "0") {
                            "0" -> {
                                btTj += 1
                                it.tj_position = 15
                                it.tj_position_id = btTj
                            }
                            else -> {
                                btPosition += 1
                                it.tj_position = 16
                                it.tj_position_id = btPosition
                            }
                        }
                        val hotPosition = getHotPosition()
                        if (hotPosition != 0) {
                            mVM.hotPosition += 1
                            it.tj_position = hotPosition
                            it.tj_position_id = mVM.hotPosition
                        }
                        HomeIndexBean().apply {
                            bean = it
                            type = it.indexTutui ?: "0"
                            mVM.hotList.add(this)
                        }
                    }
                }
            }

        }

        // The h5 section uses positions 17 and 38 and a title at 34.
        h5List?.let {
            if (it.isNotEmpty()) {
                if (getGameType() == 0) {
                    HomeGameBean().apply {
                        indexTutui = "3"
                        title = getStr(R.string.title_inner_home_h5)
                        gameType = "3"
                        tj_position = 34
                        tj_position_id = 1
                    }.let { header ->
                        HomeIndexBean().apply {
                            bean = header
                            type = "3"
                            mVM.hotList.add(this)
                        }
                    }
                }

                var btPosition = 0
                var btTj = 0

                it.forEach {
                    //每条携带推荐id
                    if (it != null) {


                        when (it.indexTutui ?: "0") {
                            "0" -> {
                                btTj += 1
                                it.tj_position = 17
                                it.tj_position_id = btTj
                            }
                            else -> {

                                btPosition += 1
                                it.tj_position = 38
                                it.tj_position_id = btPosition
                            }
                        }
                        val hotPosition = getHotPosition()
                        if (hotPosition != 0) {
                            mVM.hotPosition += 1
                            it.tj_position = hotPosition
                            it.tj_position_id = mVM.hotPosition
                        }
                        HomeIndexBean().apply {
                            bean = it
                            type = it.indexTutui ?: "0"
                            mVM.hotList.add(this)
                        }
                    }
                }
            }

        }

        singleList?.let {
            if (it.isNotEmpty()) {
                if (getGameType() == 0) {
                    HomeGameBean().apply {
                        indexTutui = "4"
                        title = getStr(R.string.title_inner_home_h5)
                        gameType = "3"
                        tj_position = 34
                        tj_position_id = 1
                    }.let { header ->
                        HomeIndexBean().apply {
                            bean = header
                            type = "4"
                            mVM.hotList.add(this)
                        }
                    }

                }
                var btPosition = 0
                var btTj = 0

                it.forEach {
                    //每条携带推荐id
                    if (it != null) {



                        when (it.indexTutui ?: "0") {
                            "0" -> {
                                btPosition += 1
                                it.tj_position = 17
                                it.tj_position_id = btPosition
                            }
                            else -> {
                                btTj += 1

                                it.tj_position = 38
                                it.tj_position_id = btTj
                            }
                        }
                        val hotPosition = getHotPosition()
                        if (hotPosition != 0) {
                            mVM.hotPosition += 1
                            it.tj_position = hotPosition
                            it.tj_position_id = mVM.hotPosition
                        }
                        HomeIndexBean().apply {
                            bean = it
                            type = it.indexTutui ?: "0"
                            mVM.hotList.add(this)
                        }
                    }
                }
            }
        }
        // The type "5" closing row is added only when a Recommend list is built from scratch, so
        // appended pages never add a second one.
        if (isClear && getGameType() == 0) {
            HomeIndexBean().apply {
                type = "5"
                mVM.hotList.add(this)
            }
        }
    }

    /**
     * Builds mVM.newList the way setHotData builds the hot list, with its own newPosition counter
     * and its own values: 10 and 39 for the main list, 29–31 and 40–42 for sections, and 35–37 for
     * section titles.
     */
    private fun setNewData(isClear: Boolean, gg: List<Chapingguanggao?>?, list: List<HomeGameBean?>?, btList: List<HomeGameBean?>?, zkList: List<HomeGameBean?>?, h5List: List<HomeGameBean?>?, singleList: List<HomeGameBean?>?) {
        // isClear resets the rows and the running newPosition; a page append keeps both.
        if (isClear) {
            mVM.newList.clear()
            mVM.newPosition = 0

        }
        var pos = 0
        var tj = 0
        list?.forEach {
            if (it != null) {
                if (getGameType() == 0) {
                    it.isReco = true
                }
                when (it.indexTutui ?: "0") {
                    "0" -> {
                        pos += 1
                        it.tj_position = 10
                        it.tj_position_id = pos
                    }
                    else -> {
                        tj += 1
                        it.tj_position = 39
                        it.tj_position_id = tj
                    }
                }

                // As in the hot tab, categories 1 to 4 replace the per-section value with
                // getNewPosition and a running id.
                val newPosition = getNewPosition()
                if (newPosition != 0) {
                    mVM.newPosition += 1
                    it.tj_position = newPosition
                    it.tj_position_id = mVM.newPosition
                }

                HomeIndexBean().apply {
                    bean = it
                    type = it.indexTutui ?: "0"
                    mVM.newList.add(this)
                }
            }
        }




        // With two or more ads, the new tab takes the second, marked position 39 and id 1. With
        // exactly one, it falls back to the first; an empty list adds no ad row.
        if (gg != null) {
            if (gg.size > 1) {
                gg[1]?.let {
                    it.tj_position = 39
                    it.tj_position_id = 1
                    HomeIndexBean().apply {
                        chapingguanggao = it
                        type = "4"
                        mVM.newList.add(this)
                    }

                }
            } else if (gg.size > 0) {
                gg[0]?.let {
                    // the single ad is shared with the hot list, so the new list gets its own copy
                    val copy = it.copy()
                    copy.tj_position = 39
                    copy.tj_position_id = 1
                    HomeIndexBean().apply {
                        chapingguanggao = copy
                        type = "4"
                        mVM.newList.add(this)
                    }
                }

            }
        }





        // On Recommend, each section is preceded by a title row, as in setHotData, with title
        // positions 35 to 37.
        btList?.let {
            if (it.isNotEmpty()) {
                if (getGameType() == 0) {
                    HomeGameBean().apply {
                        indexTutui = "1"
                        title = getStr(R.string.title_inner_home_bt)
                        gameType = "3"
                        tj_position = 35
                        tj_position_id = 1
                    }.let { header ->
                        HomeIndexBean().apply {
                            bean = header
                            type = "3"
                            mVM.newList.add(this)
                        }
                    }
                }
                var btPosition = 0
                var btTj = 0
                it.forEach {
                    //每条携带推荐id
                    if (it != null) {

                        when (it.indexTutui ?: "0") {
                            "0" -> {
                                btTj += 1
                                it.tj_position = 29
                                it.tj_position_id = btTj
                            }
                            else -> {

                                btPosition += 1
                                it.tj_position = 40
                                it.tj_position_id = btPosition
                            }
                        }
                        val newPosition = getNewPosition()
                        if (newPosition != 0) {
                            mVM.newPosition += 1
                            it.tj_position = newPosition
                            it.tj_position_id = mVM.newPosition
                        }
                        HomeIndexBean().apply {
                            bean = it
                            type = it.indexTutui ?: "0"
                            mVM.newList.add(this)
                        }
                    }
                }
            }
        }

        zkList?.let {
            if (it.isNotEmpty()) {
                if (getGameType() == 0) {
                    HomeGameBean().apply {
                        indexTutui = "2"
                        title = getStr(R.string.title_inner_home_zk)
                        gameType = "3"
                        tj_position = 36
                        tj_position_id = 1
                    }.let { header ->
                        HomeIndexBean().apply {
                            bean = header
                            type = "3"
                            mVM.newList.add(this)
                        }

                    }

                }
                var btPosition = 0
                var btTj = 0

                it.forEach {
                    //每条携带推荐id
                    if (it != null) {

                        when (it.indexTutui ?: "0") {
                            "0" -> {
                                btTj += 1
                                it.tj_position = 30
                                it.tj_position_id = btTj
                            }
                            else -> {
                                btPosition += 1

                                it.tj_position = 41
                                it.tj_position_id = btPosition
                            }
                        }
                        val newPosition = getNewPosition()
                        if (newPosition != 0) {
                            mVM.newPosition += 1
                            it.tj_position = newPosition
                            it.tj_position_id = mVM.newPosition
                        }
                        HomeIndexBean().apply {
                            bean = it
                            type = it.indexTutui ?: "0"
                            mVM.newList.add(this)
                        }
                    }
                }
            }

        }

        h5List?.let {
            if (it.isNotEmpty()) {
                if (getGameType() == 0) {
                    HomeGameBean().apply {
                        indexTutui = "3"
                        title = getStr(R.string.title_inner_home_h5)
                        gameType = "3"
                        tj_position = 37
                        tj_position_id = 1
                    }.let { header ->
                        HomeIndexBean().apply {
                            bean = header
                            type = "3"
                            mVM.newList.add(this)
                        }

                    }

                }
                var btPosition = 0
                var btTj = 0

                it.forEach {
                    //每条携带推荐id
                    if (it != null) {


                        when (it.indexTutui ?: "0") {
                            "0" -> {
                                btTj += 1
                                it.tj_position = 31
                                it.tj_position_id = btTj
                            }
                            else -> {

                                btPosition += 1
                                it.tj_position = 42
                                it.tj_position_id = btPosition
                            }
                        }
                        val newPosition = getNewPosition()
                        if (newPosition != 0) {
                            mVM.newPosition += 1
                            it.tj_position = newPosition
                            it.tj_position_id = mVM.newPosition
                        }
                        HomeIndexBean().apply {
                            bean = it
                            type = it.indexTutui ?: "0"
                            mVM.newList.add(this)
                        }
                    }
                }
            }

        }

        singleList?.let {
            if (it.isNotEmpty()) {
                if (getGameType() == 0) {
                    HomeGameBean().apply {
                        indexTutui = "4"
                        title = getStr(R.string.title_inner_home_h5)
                        gameType = "3"
                        tj_position = 37
                        tj_position_id = 1
                    }.let { header ->
                        HomeIndexBean().apply {
                            bean = header
                            type = "4"
                            mVM.newList.add(this)
                        }

                    }

                }
                var btPosition = 0
                var btTj = 0

                it.forEach {
                    //每条携带推荐id
                    if (it != null) {

                        when (it.indexTutui ?: "0") {
                            "0" -> {
                                btPosition += 1
                                it.tj_position = 31
                                it.tj_position_id = btPosition
                            }
                            else -> {
                                btTj += 1

                                it.tj_position = 42
                                it.tj_position_id = btTj
                            }
                        }
                        val newPosition = getNewPosition()
                        if (newPosition != 0) {
                            mVM.newPosition += 1
                            it.tj_position = newPosition
                            it.tj_position_id = mVM.newPosition
                        }
                        HomeIndexBean().apply {
                            bean = it
                            type = it.indexTutui ?: "0"
                            mVM.newList.add(this)
                        }
                    }
                }
            }
        }

        // The closing type "5" row is added only for a Recommend list built from scratch.
        if (isClear && getGameType() == 0) {
            HomeIndexBean().apply {
                type = "5"
                mVM.newList.add(this)
            }
        }
    }

    /**
     * Shows the notice ticker with a fresh adapter tagged by the category's statistics position. A
     * null or empty list leaves the ticker as it was: hidden after doInitOnCreate, or still
     * showing earlier notices.
     */
    private fun setAdData(list: List<GonggaoBt>?) {
        if (!list.isNullOrEmpty()) {
            headerView?.let {
                it.aderView?.visibility = View.VISIBLE
                it.aderView?.setAdapter(AdViewAdapter(list, getGongGaoPosition()))
                it.aderView?.start()
            }
        }
    }

    /**
     * Converts messages into notice items: the msg, title and mid of each non-null message fill a
     * GonggaoBt, with "message" and an empty string as its second and third arguments. A null list
     * gives an empty result.
     */
    private fun getMessageAdDates(list: ArrayList<MessageBean>?): List<GonggaoBt> {
        return ArrayList<GonggaoBt>().apply {
            list?.forEach {
                if (it != null) {
                    add(GonggaoBt(it.msg, "message", "", it.title, it.mid))
                }
            }
        }
    }

    /**
     * Each time the fragment becomes visible, the banner resumes and setDatas redraws from the
     * cached view model, requesting data only when none is cached.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        headerView?.bannerVp?.startAutoPlay()
        setDatas()
    }

    /**
     * Banner rotation pauses while the fragment is hidden; onSupportVisible and setBanner restart
     * it.
     */
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        headerView?.bannerVp?.stopAutoPlay()
    }
}
