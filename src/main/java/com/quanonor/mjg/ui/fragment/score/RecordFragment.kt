/*
 * Shows a logged-in user's account change records in two tabs, coin and score, each split into
 * income and outgoing directions, with one paged list cached per tab and direction. The tab and
 * direction controls only flip isCoin and isInCome and then call checkDatas(). checkDatas() copies
 * the matching cached list into that tab's shared adapter. When that cache is empty, it triggers
 * the list's refresh instead, so onRefresh resets the page and fetches through getCoinData() or
 * getScoreData(). Each fetch appends its page to the cache it was requested for and calls
 * checkDatas() again to show it, while a lazily built popup shows a text beside an anchor view.
 */
package com.quanonor.mjg.ui.fragment.score

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.reflect.TypeToken
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.score.CoinInfoBean
import com.quanonor.mjg.bean.score.ScoreInfoBean
import com.quanonor.mjg.bean.score.ScoreLogBean
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.holder.score.CoinInfoHolder
import com.quanonor.mjg.ui.holder.score.ScoreInfoHolder
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tencent.mmkv.MMKV

/**
 * 帐变记录
 */
class RecordFragment : BaseFragment() {
    override var mLayoutResId = R.layout.fragment_record

    /**
     * True while the income direction is selected, false for outgoing; the list listeners and
     * fetchers use it to pick which page counter and cache to touch.
     */
    var isInCome = true
    /**
     * True while the coin tab is selected, false for the score tab.
     */
    var isCoin = true

    /**
     * Loaded rows, one cache per tab and direction; the adapters only show a copy chosen from
     * these, so switching back to a direction that already has rows does not refetch it.
     */
    var mCoinIncomeList: MutableList<CoinInfoBean> = mutableListOf()
    var mCoinOutList: MutableList<CoinInfoBean> = mutableListOf()
    var mScoreIncomeList: MutableList<ScoreInfoBean> = mutableListOf()
    var mScoreOutList: MutableList<ScoreInfoBean> = mutableListOf()
    /**
     * One adapter per tab, shared by both directions; checkDatas() replaces its contents whenever
     * the direction or tab changes.
     */
    lateinit var mCoinAdapter: BaseRecyclerAdapter<CoinInfoBean>
    lateinit var mScoreAdapter: BaseRecyclerAdapter<ScoreInfoBean>

    /**
     * Last requested page per tab and direction, starting at 1. onRefresh resets it to 1 and
     * onLoadMore raises it before fetching, so after two load-mores the coin income request asks
     * for page 3 with pageCount rows.
     */
    var mPageCoinIncome = 1
    var mPageCoinOut = 1
    var mPageScoreIncome = 1
    var mPageScoreOut = 1
    /**
     * Page size sent with every coin and score request.
     */
    var pageCount = 15

    /**
     * The adapters must be created before the final check() call, because the tab listener runs
     * checkDatas(), which reads the lateinit adapters.
     */
    override fun doInitOnCreate() {
        initTitleBar(R.string.title_record)
        // Without a login or stored user info the page is popped and nothing below is set up.
        if (!UserInfoModel.isLogin()) {
            pop()
            return
        }
        if (UserInfoModel.getUserInfo() == null) {
            pop()
            return
        }
        isCoin = MMKV.defaultMMKV().decodeBool("record_tabs_is_coin", true)

        //选择标签
        view!!.findViewById<RadioGroup>(R.id.rgTab)?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbCoin -> {
                    isCoin = true
                    view!!.findViewById<XRecyclerView>(R.id.xRlvScore).visibility = View.GONE
                    view!!.findViewById<XRecyclerView>(R.id.xRlvCoin).visibility = View.VISIBLE
                }
                R.id.rbScore -> {
                    isCoin = false
                    view!!.findViewById<XRecyclerView>(R.id.xRlvCoin).visibility = View.GONE
                    view!!.findViewById<XRecyclerView>(R.id.xRlvScore).visibility = View.VISIBLE
                }
            }
            // Reloads the newly visible tab's adapter from its cache, or fetches when that cache
            // is empty.
            checkDatas()
        }

        //入账记录
        view!!.findViewById<TextView>(R.id.tvInCome)?.setOnClickListener {
            view!!.findViewById<TextView>(R.id.tvInCome)?.isEnabled = false
            view!!.findViewById<TextView>(R.id.tvOut)?.isEnabled = true

            view!!.findViewById<TextView>(R.id.tvInCome)?.setTextColor(Color.parseColor("#ff7f00"))
            view!!.findViewById<TextView>(R.id.tvInCome)?.paint?.isFakeBoldText = true
            view!!.findViewById<TextView>(R.id.tvOut)?.setTextColor(Color.parseColor("#363840"))
            view!!.findViewById<TextView>(R.id.tvOut)?.paint?.isFakeBoldText = false

            view!!.findViewById<QMUIRoundButton>(R.id.vInCome)?.visibility = View.VISIBLE
            view!!.findViewById<QMUIRoundButton>(R.id.vOut)?.visibility = View.GONE
            // A direction change keeps the current tab; checkDatas() swaps in the cache for the
            // new direction.
            isInCome = true
            checkDatas()
        }
        //出账记录
        view!!.findViewById<TextView>(R.id.tvOut)?.setOnClickListener {
            view!!.findViewById<TextView>(R.id.tvInCome)?.isEnabled = true
            view!!.findViewById<TextView>(R.id.tvOut)?.isEnabled = false

            view!!.findViewById<TextView>(R.id.tvOut)?.setTextColor(Color.parseColor("#ff7f00"))
            view!!.findViewById<TextView>(R.id.tvOut)?.paint?.isFakeBoldText = true
            view!!.findViewById<TextView>(R.id.tvInCome)?.setTextColor(Color.parseColor("#363840"))
            view!!.findViewById<TextView>(R.id.tvInCome)?.paint?.isFakeBoldText = false

            view!!.findViewById<QMUIRoundButton>(R.id.vInCome)?.visibility = View.GONE
            view!!.findViewById<QMUIRoundButton>(R.id.vOut)?.visibility = View.VISIBLE
            isInCome = false
            checkDatas()
        }

        //初始化
        view!!.findViewById<TextView>(R.id.tvInCome)?.isEnabled = false
        view!!.findViewById<TextView>(R.id.tvOut)?.isEnabled = true

        view!!.findViewById<TextView>(R.id.tvInCome)?.setTextColor(Color.parseColor("#ff7f00"))
        view!!.findViewById<TextView>(R.id.tvInCome)?.paint?.isFakeBoldText = true
        view!!.findViewById<TextView>(R.id.tvOut)?.setTextColor(Color.parseColor("#363840"))
        view!!.findViewById<TextView>(R.id.tvOut)?.paint?.isFakeBoldText = false

        view!!.findViewById<QMUIRoundButton>(R.id.vInCome)?.visibility = View.VISIBLE
        view!!.findViewById<QMUIRoundButton>(R.id.vOut)?.visibility = View.GONE
        // Same look as after tapping income, but without checkDatas(); the first load comes from
        // the tab selection at the end of this method.
        isInCome = true


        //初始化列表
        view!!.findViewById<XRecyclerView>(R.id.xRlvCoin)?.layoutManager =
            LinearLayoutManager(_mActivity)
        mCoinAdapter = BaseRecyclerAdapter<CoinInfoBean>(
            ArrayList<CoinInfoBean>(),
            R.layout.item_record, CoinInfoHolder::class.java
        )
        mCoinAdapter.setTag(com.quanonor.mjg.R.id.tag_first, this@RecordFragment)
        view!!.findViewById<XRecyclerView>(R.id.xRlvCoin)?.adapter = mCoinAdapter

        // Footer texts shown while a load-more runs and after setNoMore(true).
        view!!.findViewById<XRecyclerView>(R.id.xRlvCoin)?.setFootViewText(
            getStr(
                com.quanonor.mjg.R.string.xrecyler_footer_loading
            ), getStr(com.quanonor.mjg.R.string.xrecyler_footer_no_more)
        )

        view!!.findViewById<XRecyclerView>(R.id.xRlvCoin)?.setLoadingListener(object :
            XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Clears the no-more state left by an earlier empty page, so load-more works again
                // after a refresh.
                view!!.findViewById<XRecyclerView>(R.id.xRlvCoin)?.setNoMore(false)
                // Only the current direction's cache and counter are reset; the other direction
                // keeps its rows and page.
                if (isInCome) {
                    mPageCoinIncome = 1
                    mCoinIncomeList.clear()
                } else {
                    mPageCoinOut = 1
                    mCoinOutList.clear()
                }
                getCoinData()
            }

            override fun onLoadMore() {
                // The counter is raised before the request; if that page comes back empty it stays
                // raised and the list is marked as having no more.
                if (isInCome) {
                    mPageCoinIncome++
                } else {
                    mPageCoinOut++
                }
                getCoinData()
            }
        })

        view!!.findViewById<XRecyclerView>(R.id.xRlvScore)?.layoutManager =
            LinearLayoutManager(_mActivity)
        mScoreAdapter = BaseRecyclerAdapter<ScoreInfoBean>(
            ArrayList<ScoreInfoBean>(),
            R.layout.item_record, ScoreInfoHolder::class.java
        )
        mScoreAdapter.setTag(com.quanonor.mjg.R.id.tag_first, this@RecordFragment)
        view!!.findViewById<XRecyclerView>(R.id.xRlvScore)?.adapter = mScoreAdapter

        view!!.findViewById<XRecyclerView>(R.id.xRlvScore)?.setFootViewText(
            getStr(
                com.quanonor.mjg.R.string.xrecyler_footer_loading
            ), getStr(com.quanonor.mjg.R.string.xrecyler_footer_no_more)
        )
        view!!.findViewById<XRecyclerView>(R.id.xRlvScore)?.setLoadingListener(object :
            XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Same reset and paging rules as the coin list, applied to the score counters and
                // caches.
                view!!.findViewById<XRecyclerView>(R.id.xRlvScore)?.setNoMore(false)
                if (isInCome) {
                    mPageScoreIncome = 1
                    mScoreIncomeList.clear()
                } else {
                    mPageScoreOut = 1
                    mScoreOutList.clear()
                }
                getScoreData()

            }

            override fun onLoadMore() {
                if (isInCome) {
                    mPageScoreIncome++
                } else {
                    mPageScoreOut++
                }
                getScoreData()
            }
        })

        // RadioGroup.check() runs the tab listener only when it changes the selection, so
        // visibility is also set here directly; when the listener does run, its checkDatas()
        // starts the first fetch for an empty cache.
        if (isCoin) {
            view!!.findViewById<RadioGroup>(R.id.rgTab).check(R.id.rbCoin)
            view!!.findViewById<XRecyclerView>(R.id.xRlvCoin)?.visibility = View.VISIBLE
        } else {
            view!!.findViewById<RadioGroup>(R.id.rgTab).check(R.id.rbScore)
            view!!.findViewById<XRecyclerView>(R.id.xRlvScore)?.visibility = View.VISIBLE
        }
    }

    /**
     * An empty cache clears the adapter and calls refresh(), which runs the list's onRefresh and
     * so fetches page 1; when that fetch returns rows it calls back here, and this second pass
     * takes the setAll branch. The empty image is decided after this, so it shows while the first
     * fetch is pending and stays if nothing arrives.
     */
    private fun checkDatas() {
        // Both empty images start hidden; only the current tab's image may be shown again below.
        view!!.findViewById<ImageView>(R.id.ivEmptyCoin)?.visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.ivEmptyScore)?.visibility = View.GONE
        if (isCoin) {
            if (isInCome) {
                if (mCoinIncomeList.isEmpty()) {
                    mCoinAdapter.clear()
                    mCoinAdapter.notifyDataSetChanged()
                    view!!.findViewById<XRecyclerView>(R.id.xRlvCoin)?.refresh()
                } else {
                    mCoinAdapter.setAll(mCoinIncomeList)
                    mCoinAdapter.notifyDataSetChanged()

                }
            } else {
                if (mCoinOutList.isEmpty()) {
                    mCoinAdapter.clear()
                    mCoinAdapter.notifyDataSetChanged()
                    view!!.findViewById<XRecyclerView>(R.id.xRlvCoin)?.refresh()
                } else {
                    mCoinAdapter.setAll(mCoinOutList)
                    mCoinAdapter.notifyDataSetChanged()

                }
            }

            if (mCoinAdapter.itemCount == 0) {
                view!!.findViewById<ImageView>(R.id.ivEmptyCoin)?.visibility = View.VISIBLE
            }
        } else {

            if (isInCome) {
                if (mScoreIncomeList.isEmpty()) {
                    mScoreAdapter.clear()
                    mScoreAdapter.notifyDataSetChanged()
                    view!!.findViewById<XRecyclerView>(R.id.xRlvScore)?.refresh()
                } else {
                    mScoreAdapter.setAll(mScoreIncomeList)
                    mScoreAdapter.notifyDataSetChanged()

                }
            } else {
                if (mScoreOutList.isEmpty()) {
                    mScoreAdapter.clear()
                    mScoreAdapter.notifyDataSetChanged()
                    view!!.findViewById<XRecyclerView>(R.id.xRlvScore)?.refresh()
                } else {
                    mScoreAdapter.setAll(mScoreOutList)
                    mScoreAdapter.notifyDataSetChanged()

                }
            }
            if (mScoreAdapter.itemCount == 0) {
                view!!.findViewById<ImageView>(R.id.ivEmptyScore)?.visibility = View.VISIBLE
            }
        }
    }

    private fun getCoinData() {
        // The page comes from the counter that onRefresh or onLoadMore has just set for the
        // current direction.
        val page = if (isInCome) mPageCoinIncome else mPageCoinOut
        val inCome = isInCome
        // No request is made when checkLogin() returns false.
        if (!checkLogin()) return

        val userInfo = UserInfoModel.getUserInfo()
        HttpApiHelper.orderRecord(
            isInCome,
            userInfo?.username ?: "",
            userInfo?.token ?: "",
            page,
            pageCount,
            object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    // Returns early when the response is a token failure, or when the user has
                    // left the page and its view is gone.
                    if (!CheckLoginJson.isNotTokenFailure(response)) return
                    if (view == null) return

                    // An empty or missing body ends the callback without any message.
                    val json = response?.body() ?: ""
                    if (json.isEmpty()) return

                    val type = object : TypeToken<BaseBean<List<CoinInfoBean>>>() {}.type
                    // When parseJson's result is not a BaseBean, the callback ends here.
                    val bean = GsonUtils.parseJson(json, type) as? BaseBean<List<CoinInfoBean>> ?: return
                    if (bean.isOk()) {
                        bean.data?.let {
                            if (it.isNotEmpty()) {
                                // Goes to the direction the request was sent for, even if the user
                                // has switched since. Page 1 replaces the cached list and later
                                // pages append to it.
                                if (inCome) {
                                    if (mPageCoinIncome == 1) mCoinIncomeList.clear()
                                    mCoinIncomeList.addAll(it)
                                } else {
                                    if (mPageCoinOut == 1) mCoinOutList.clear()
                                    mCoinOutList.addAll(it)
                                }
                                checkDatas()
                            } else {
                                // An empty page is treated as the end of the list: the footer
                                // switches to its no-more text and the cache is left as it was.
                                view!!.findViewById<XRecyclerView>(R.id.xRlvCoin)
                                    ?.setNoMore(true)
                            }
                        } ?: apply {
                            view!!.findViewById<XRecyclerView>(R.id.xRlvCoin)?.setNoMore(
                                true
                            )
                        }
                    } else {
                        // A reply that is not ok shows the server's message and leaves the caches
                        // unchanged.
                        ToastUtils.showShort(bean.msg)
                    }
                }

                // OkGo calls onFinish after success or error, so both the refresh and the
                // load-more indicators are stopped here, whichever one started this request; view?
                // skips this once the view is gone.
                override fun onFinish() {
                    super.onFinish()
                    view?.findViewById<XRecyclerView>(R.id.xRlvCoin)?.refreshComplete()
                    view?.findViewById<XRecyclerView>(R.id.xRlvCoin)?.loadMoreComplete()
                }
            })
    }

    /**
     * Same flow as getCoinData(), except that the rows are wrapped in ScoreLogBean.list; a null
     * data, a null list or an empty list all mark the score list as having no more.
     */
    private fun getScoreData() {
        val page = if (isInCome) mPageScoreIncome else mPageScoreOut
        val inCome = isInCome

        if (!checkLogin()) return

        val userInfo = UserInfoModel.getUserInfo()
        HttpApiHelper.intergralLogs(
            isInCome,
            userInfo?.username ?: "",
            userInfo?.token ?: "", page, pageCount, object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    if (!CheckLoginJson.isNotTokenFailure(response)) return
                    if (view == null) return

                    val json = response?.body() ?: ""
                    if (json.isEmpty()) return

                    val type = object : TypeToken<BaseBean<ScoreLogBean>>() {}.type
                    val bean = GsonUtils.parseJson(json, type) as? BaseBean<ScoreLogBean> ?: return
                    if (bean.isOk()) {
                        if (bean.data != null) {
                            val list = bean.data?.list
                            if (list != null && list.isNotEmpty()) {
                                if (inCome) {
                                    if (mPageScoreIncome == 1) mScoreIncomeList.clear()
                                    mScoreIncomeList.addAll(list)
                                } else {
                                    if (mPageScoreOut == 1) mScoreOutList.clear()
                                    mScoreOutList.addAll(list)
                                }
                                checkDatas()
                            } else {
                                view!!.findViewById<XRecyclerView>(R.id.xRlvScore)
                                    ?.setNoMore(true)
                            }
                        } else {
                            view!!.findViewById<XRecyclerView>(R.id.xRlvScore)?.setNoMore(
                                true
                            )
                        }
                    } else {
                        ToastUtils.showShort(bean.msg)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    view?.findViewById<XRecyclerView>(R.id.xRlvScore)?.refreshComplete()
                    view?.findViewById<XRecyclerView>(R.id.xRlvScore)?.loadMoreComplete()
                }
            })
    }

    /**
     * Each time the fragment becomes visible again, the current adapter is reloaded from its
     * cache, or a fetch starts when the cache is empty.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        checkDatas()
    }

    /**
     * Created on the first call to showFloatView() and reused afterwards; tvContent points at the
     * text view inside it.
     */
    var floatPop: PopupWindow? = null

    var tvContent: TextView? = null
    /**
     * Ignores a null anchor or empty text; otherwise forwards to showFloatView() with the
     * arguments in that order.
     */
    fun showFLoatView(tvRemark: TextView?, s: String) {
        if (tvRemark != null && s.isNotEmpty()) {
            showFloatView(s, tvRemark)
        }
    }

    fun showFloatView(content: String, anchor: View) {
        // The popup and its layout are built once; later calls only replace the text and show it
        // again.
        if (floatPop == null) {
            val view = LayoutInflater.from(_mActivity).inflate(R.layout.layout_pop_float, null)
            tvContent = view.findViewById(com.garrario.asia.btgame.R.id.tvContent)
            // The last argument makes the popup focusable; the fully transparent drawable set
            // below gives it a background without painting any colour.
            floatPop = PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
            floatPop?.isOutsideTouchable = false
            val dw = ColorDrawable(0x00000000)
            floatPop?.setBackgroundDrawable(dw)
        }
        tvContent?.text = content
        // Shown below the anchor, shifted 30 dp to the right.
        floatPop?.showAsDropDown(anchor, SizeUtils.dp2px(30f), 0)
    }
}
