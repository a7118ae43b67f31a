/*
 * Shows two stacked lists of rebate games in one recycler view, plus a search dialog, and sends a
 * chosen game to an apply screen. getData starts two separate requests. getCanApplyList fills
 * mCanApplyList1 with the user's reward records, one row per recharge day. getCanApplyGameList
 * fills mCanApplyList2 page by page. Each callback calls freshUI, which rebuilds the adapter data
 * from both lists and collapses the first list unless isExpanded is set. The search dialog is
 * built on first open, waits delayMillis after typing before refreshing its own list, pages
 * through gameSearch with searchPage, and passes a picked result through doApplyRequest to
 * goApplyReward.
 */
package com.quanonor.mjg.ui.fragment.reward

import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TableRow
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.google.gson.reflect.TypeToken
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.apply.RebateInfoBean
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.adapter.reward.ApplyRewardAdapter
import com.quanonor.mjg.ui.holder.reward.SearchApplyGameHolder
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.widget.CommonDialog
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.quanonor.mjg.xrlv.OnRecyclerViewItemClickListener
import com.tencent.mmkv.MMKV
import java.lang.reflect.Type

class InnerRequestApplyFragment : BaseFragment() {
    override var mLayoutResId = R.layout.fragment_inner_recharge_apply
    /**
     * While true, the next text change is not searched and the flag is cleared; it is read and
     * reset only in afterTextChanged.
     */
    private var isSearchClick = false

    /**
     * Chooses whether freshUI shows the whole first list or only its first four entries plus its
     * last; expand and close change it and rebuild the adapter data.
     */
    var isExpanded = false

    private lateinit var mAdapter: ApplyRewardAdapter
    private var mEtSearch: EditText? = null
    private var mTvSearch: TextView? = null
    private var mLRecyclerView: XRecyclerView? = null
    private var mIvActionBack: ImageView? = null
    private var mOtherView: View? = null
    /**
     * A new empty adapter replaces this each time the dialog opens, so earlier search results are
     * not kept between openings.
     */
    private var mSearchAdapter: BaseRecyclerAdapter<RebateInfoBean>? = null

    /**
     * Created on the first showSearchGameDialog call; actionDialogDismiss and the item click
     * handler use it without checking, and both are only reachable from the dialog.
     */
    private lateinit var searchGameDialog: CommonDialog

    /**
     * Wires the search row to the dialog and sets up the main list, whose first load is getData;
     * the list setup is skipped when _mActivity is null.
     */
    override fun doInitOnCreate() {

        requireView().findViewById<TableRow>(R.id.trBtnSearch).setOnClickListener { showSearchGameDialog() }

        requireView().findViewById<XRecyclerView>(R.id.xRlvCoupon).run {
            _mActivity?.let {
                layoutManager = LinearLayoutManager(it)
                mAdapter = ApplyRewardAdapter(_mActivity!!, this@InnerRequestApplyFragment)
                requireView().findViewById<XRecyclerView>(R.id.xRlvCoupon).adapter = mAdapter
                requireView().findViewById<XRecyclerView>(R.id.xRlvCoupon).setLoadingListener(object :
                    XRecyclerView.LoadingListener {
                    override fun onLoadMore() {
                        // Load more only fetches the next page of the paged game list; the reward
                        // list in mCanApplyList1 is loaded whole and is not paged.
                        page++
                        getCanApplyGameList()
                    }

                    override fun onRefresh() {
                        // Refresh restarts paging at 1, turns load more back on after an empty
                        // page turned it off, and empties both lists so the two requests in
                        // getData rebuild them starting from their headers.
                        page = 1
                        requireView().findViewById<XRecyclerView>(R.id.xRlvCoupon).setLoadingMoreEnabled(true)
                        mCanApplyList1.clear()
                        mCanApplyList2.clear()

                        getData()

                    }
                })

                getData()
            }

        }
    }

    /**
     * The view lookups and listeners run once, but initSearchListView runs on every opening and
     * resets the result list; the keyboard request is posted to the edit text to run 200 ms after
     * show.
     */
    private fun showSearchGameDialog() {
        if (!this::searchGameDialog.isInitialized) {
            val view = LayoutInflater.from(_mActivity).inflate(R.layout.new_layout_search_dialog, null)
            searchGameDialog = _mActivity?.let { CommonDialog(it, view, -1, -2, Gravity.TOP,R.style.common_dialog_right_to_left) }!!
            mIvActionBack =
                view.findViewById(com.garrario.asia.btgame.R.id.ic_actionbar_back) as ImageView?
            mEtSearch = view.findViewById(R.id.et_search) as EditText?
            mTvSearch =
                view.findViewById(com.garrario.asia.btgame.R.id.tv_search) as TextView?
            mLRecyclerView =
                view.findViewById(R.id.lRecyclerView) as XRecyclerView?
            mOtherView = view.findViewById(R.id.other_view)

            mEtSearch?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Each change cancels the pending search and, for non-blank text, schedules
                // searchRunnable delayMillis later, so only the last change within 500 ms triggers
                // a refresh; blank text hides the result list instead.
                override fun afterTextChanged(s: Editable?) {
                    if (!isSearchClick) {
                        mHandler.removeCallbacks(searchRunnable)
                        val text = mEtSearch?.text.toString()
                        if (TextUtils.isEmpty(text.trim())) {
                            mLRecyclerView?.visibility = View.GONE
                        } else {
                            mHandler.postDelayed(searchRunnable, delayMillis.toLong())
                        }
                    } else {
                        isSearchClick = false
                    }
                }
            })
            mEtSearch?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Both the send action and an Enter key event start a search at once;
                    // returning false lets the default editor handling continue.
                    if (actionId == EditorInfo.IME_ACTION_SEND || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                        KeyboardUtils.hideSoftInput(mEtSearch)
                        mLRecyclerView?.refresh()
                    }
                    return false
                }
            })
            mTvSearch?.setOnClickListener({ mLRecyclerView?.refresh() })
            //返回
            mIvActionBack?.setOnClickListener { actionDialogDismiss() }
            mOtherView?.setOnClickListener { actionDialogDismiss() }
        }
        initSearchListView()
        searchGameDialog.show()
        mEtSearch?.postDelayed(object : Runnable {
            override fun run() {
                KeyboardUtils.showSoftInput(mEtSearch)
            }
        }, 200)
    }

    /**
     * Hides the keyboard first and dismisses the dialog 20 ms later, only if it is still showing.
     */
    private fun actionDialogDismiss() {
        KeyboardUtils.hideSoftInput(mEtSearch)
        mEtSearch?.postDelayed({
            if (searchGameDialog.isShowing) {
                searchGameDialog.dismiss()
            }
        }, 20)
    }

    /**
     * Refreshing the search list resets searchPage to 1 and empties the adapter before calling
     * gameSearch; load more appends the next page to the existing rows.
     */
    private fun initSearchListView() {
        val linearLayoutManager = LinearLayoutManager(_mActivity)
        mLRecyclerView?.layoutManager = linearLayoutManager
        mSearchAdapter = BaseRecyclerAdapter<RebateInfoBean>(
            ArrayList<RebateInfoBean>(),
            R.layout.item_search_apply_game, SearchApplyGameHolder::class.java
        )
        mLRecyclerView?.adapter = mSearchAdapter
        mLRecyclerView?.setRefreshProgressStyle(3)
        mLRecyclerView?.setArrowImageView(R.drawable.ic_pulltorefresh_arrow)
        mSearchAdapter?.setmOnItemClickListener(object : OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View, position: Int, o: Any) {
                if (o is RebateInfoBean) {
                    KeyboardUtils.hideSoftInput(mEtSearch)
                    doApplyRequest(o, o.game_type)
                }
                // The dialog closes after any row click, even when the clicked item is not a
                // RebateInfoBean.
                if (searchGameDialog.isShowing) {
                    searchGameDialog.dismiss()
                }
            }
        })

        mLRecyclerView?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                searchPage = 1
                mSearchAdapter?.clear()
                mSearchAdapter?.notifyDataSetChanged()
                gameSearch()
            }

            override fun onLoadMore() {
                if (searchPage < 0) {
                    return
                }
                searchPage++
                gameSearch()
            }
        })
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The APPLY_SUCCEED flag in default MMKV storage is set back to false by getCanApplyList;
        // if it is true when the fragment becomes visible, the search list is refreshed.
        if (MMKV.defaultMMKV().decodeBool("APPLY_SUCCEED", false)) {
            mLRecyclerView?.refresh()
        }
    }

    // Expands each game into one entry per recharge day
    private fun processRechargeData(list: List<RebateInfoBean>) {
        // New rows are inserted at index 0, which reverses the order across games and days: game A
        // with days d1, d2 and game B with d1 become B-d1, A-d2, A-d1.
        val rebateInfoBeans = ArrayList<RebateInfoBean>()
        for (rebateInfoBean in list) {
            val days = rebateInfoBean.days
            if (days != null) {
                for (rechargeInfoBean in days) {
                    val bean = RebateInfoBean()
                    bean.gameicon = rebateInfoBean.gameicon
                    bean.gameid = rebateInfoBean.gameid
                    bean.gamename = rebateInfoBean.gamename
                    bean.game_type = rebateInfoBean.game_type
                    // The minimum amount comes from fl_zuidijine, and xh_username and username
                    // both take the source username.
                    bean.leastAmount = rebateInfoBean.fl_zuidijine
                    bean.fl_jiaoseid = rebateInfoBean.fl_jiaoseid
                    bean.fl_jiaoseidnote = rebateInfoBean.fl_jiaoseidnote
                    bean.xh_username = rebateInfoBean.username
                    bean.username = rebateInfoBean.username
                    bean.usershowname = rebateInfoBean.usershowname
                    bean.days = rebateInfoBean.days
                    // Each copy keeps the full days list but gets its own day and total as
                    // strings.
                    bean.rechargeTime = rechargeInfoBean.day.toString()
                    bean.rechargeAmount = rechargeInfoBean.total.toString()
                    bean.jiangli_jilu = rebateInfoBean.jiangli_jilu
                    bean.setType(rebateInfoBean.type)
                    bean.isCanApply = rebateInfoBean.isCanApply
                    rebateInfoBeans.add(0, bean)
                }
            }
        }
        try {
            // The type 1 header is added only when the list is empty, which is the case after
            // getCanApplyList clears it.
            if (mCanApplyList1.isEmpty()) {
                mCanApplyList1.add(
                    RebateInfoBean(
                        1,
                        getString(R.string.wodeyouxi)
                    )
                )
            }

            mCanApplyList1.addAll(rebateInfoBeans)

            // The type 2 entry is added when more than three games arrive, counting games and not
            // day rows; it becomes the last entry, which freshUI keeps visible when collapsed.
            if (list.size > 3) {
                mCanApplyList1.add(RebateInfoBean(2, ""))
            }
            freshUI()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun gameSearch() {
        // The search text is kept local so main-list paging does not use it.
        val keyword = mEtSearch?.text.toString().trim()
        // Uses the same endpoint as the main list but with searchPage and the typed keyword;
        // results are appended to mSearchAdapter, not to mCanApplyList2.
        HttpApiHelper.getCanApplyGameList(searchPage, keyword, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {

                // When the token check fails, the callback stops here and leaves the rows
                // unchanged; onFinish still ends the refresh and load-more indicators.
                if (!CheckLoginJson.isNotTokenFailure(response)) {
                    return
                }
                val retString = response?.body() ?: ""
                if (retString.isNotEmpty()) {
                    val type: Type = object :
                        TypeToken<BaseBean<List<RebateInfoBean>>>() {}.type
                    val retBean: BaseBean<List<RebateInfoBean>> =
                        GsonUtils.parseJson(retString, type) as? BaseBean<List<RebateInfoBean>> ?: return
                    if (retBean.isOk()) {
                        if (retBean.data != null && retBean.data!!.isNotEmpty()) {
                            mSearchAdapter?.addAll(retBean.data!!)
                            mSearchAdapter?.notifyDataSetChanged()
                        } else {
                            //已加载所有搜索游戏  或者 没有搜索到该关键字游戏
                            if (searchPage == 1) {
                                ToastUtils.showShort(getString(R.string.meiyousousuodaoduiyingtiaojiandeyouxi))
                            } else {
                                ToastUtils.showShort(getString(R.string.meiyougengduotiaojiandeyouxi))
                            }
                        }
                    } else {
                        ToastUtils.showShort(retBean.msg)
                    }
                }
            }

            override fun onFinish() {
                super.onFinish()
                mLRecyclerView?.refreshComplete()
                mLRecyclerView?.loadMoreComplete()
            }
        })
    }

    private var word_v = ""
    /**
     * Page of the main game list, starting at 1; onLoadMore increments it and onRefresh resets it.
     */
    private var page = 1

    /**
     * The two requests run in parallel and their callbacks may arrive in either order; each calls
     * freshUI on its own, so the list can show one part before the other arrives.
     */
    private fun getData() {
        getCanApplyList()
        getCanApplyGameList()
    }

    fun getCanApplyGameList() {
        // Page 1 clears mCanApplyList2 before the request, so rows from an earlier load are
        // dropped; later pages append.
        if (page == 1) {
            mCanApplyList2.clear()
        }
        HttpApiHelper.getCanApplyGameList(page, word_v, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {

                if (!CheckLoginJson.isNotTokenFailure(response)) {
                    return
                }
                val retString = response?.body() ?: ""
                if (retString.isNotEmpty()) {
                    val type: Type = object :
                        TypeToken<BaseBean<List<RebateInfoBean>>>() {}.type
                    val retBean: BaseBean<List<RebateInfoBean>> =
                        GsonUtils.parseJson(retString, type) as? BaseBean<List<RebateInfoBean>> ?: return
                    if (retBean.isOk()) {
                        if (retBean.data != null && retBean.data!!.isNotEmpty()) {
                            // The type 1 header with the can-apply title is added in front only
                            // with the first non-empty page.
                            if (mCanApplyList2.isEmpty()) {
                                mCanApplyList2.add(
                                    RebateInfoBean(
                                        1,
                                        getStr(R.string.can_request_apply_game)
                                    )
                                )
                            }
                            mCanApplyList2.addAll(retBean.data!!)

                            freshUI()
                        } else {
                            // An empty page ends paging: load more stays disabled for the main
                            // list until the next refresh.
                            view?.findViewById<XRecyclerView>(R.id.xRlvCoupon)?.setLoadingMoreEnabled(false)
                        }
                    } else {
                        ToastUtils.showShort(retBean.msg)
                    }
                }
            }


            override fun onFinish() {
                super.onFinish()
                view?.findViewById<XRecyclerView>(R.id.xRlvCoupon)?.refreshComplete()
                view?.findViewById<XRecyclerView>(R.id.xRlvCoupon)?.loadMoreComplete()
            }
        })
    }

    /**
     * mCanApplyList1 holds the reward rows with their header and optional type 2 entry, and
     * mCanApplyList2 holds the paged game rows with their header; freshUI joins them in that
     * order.
     */
    private var mCanApplyList1: MutableList<RebateInfoBean> = ArrayList()
    private var mCanApplyList2: MutableList<RebateInfoBean> = ArrayList()

    /**
     * Collapsed example: a list1 of header, four day rows and the type 2 entry has six entries, so
     * entries 0 to 3 and the last one give five rows. With five or more entries and isExpanded
     * set, all are shown; with fewer than five, all are shown either way.
     */
    private fun freshUI() {
        mAdapter.let {
            it.mData.clear()

            if (mCanApplyList1.size >= 5) {
                if (isExpanded) {
                    it.mData.addAll(mCanApplyList1)
                } else {
                    it.mData.addAll(mCanApplyList1.subList(0, 4))
                    it.mData.add(mCanApplyList1.last())
                }
            } else if (mCanApplyList1.size > 0) {
                it.mData.addAll(mCanApplyList1)
            }

            it.mData.addAll(mCanApplyList2)

            it.notifyDataSetChanged()
        }

    }

    /**
     * Resets APPLY_SUCCEED and clears mCanApplyList1 before the request; with no stored user no
     * request is made and list1 stays empty.
     */
    fun getCanApplyList() {
        MMKV.defaultMMKV().encode("APPLY_SUCCEED", false)
        mCanApplyList1.clear()
        UserInfoModel.getUserInfo()?.let {
            HttpApiHelper.getGameRewardList(it.username, it.token, null, object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {

                    if (!CheckLoginJson.isNotTokenFailure(response)) {
                        return
                    }
                    val retString = response?.body() ?: ""
                    if (retString.isNotEmpty()) {
                        val type: Type = object :
                            TypeToken<BaseBean<List<RebateInfoBean>>>() {}.type
                        val retBean: BaseBean<List<RebateInfoBean>> =
                            GsonUtils.parseJson<BaseBean<List<RebateInfoBean>>>(retString, type)
                        if (retBean.isOk()) {
                            if (retBean.data != null && !retBean.data!!.isEmpty()) {
                                for (rechargeGameInfo in retBean.data!!) {
                                    // Every record from this endpoint is marked applicable and
                                    // given type 4 before it is split into day rows.
                                    rechargeGameInfo.isCanApply = true
                                    rechargeGameInfo.setType(4)
                                }
                                processRechargeData(retBean.data!!)
                            }
                        } else {
                            ToastUtils.showShort(retBean.msg)
                        }
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    view?.findViewById<XRecyclerView>(R.id.xRlvCoupon)?.refreshComplete()
                    view?.findViewById<XRecyclerView>(R.id.xRlvCoupon)?.loadMoreComplete()
                }
            })
        }

    }

    /**
     * Handler() binds to the looper of the thread that creates the fragment and runs
     * searchRunnable for the typing delay.
     */
    private val mHandler = Handler()
    private var delayMillis = 500L
    /**
     * Refreshing the search list goes through its onRefresh, which restarts searchPage and calls
     * gameSearch.
     */
    private val searchRunnable: Runnable = object : Runnable {
        override fun run() {
            mLRecyclerView?.refresh()
        }
    }
    private var searchPage = 1

    /**
     * For a bean not marked applicable, the first entry in mCanApplyList1 with the same gameid is
     * sent instead, carrying that reward row's data; otherwise the given bean is sent. With no
     * arguments, an empty bean and game_type 1_2_3_4 are used.
     */
    fun doApplyRequest(rebateInfoBean: RebateInfoBean = RebateInfoBean(), game_type: String = "1_2_3_4") {
        if (!rebateInfoBean.isCanApply && !mCanApplyList1.isEmpty()) {
            for (bean in mCanApplyList1) {
                if (bean.gameid == rebateInfoBean.gameid) {
                    goApplyReward(bean, game_type)
                    return
                }
            }
        }
        goApplyReward(rebateInfoBean, game_type)

    }

    fun goApplyReward(rebateInfoBean: RebateInfoBean, game_type: String) {
        // Starts ApplyRewardFragment for a result with request code 2111 through the parent
        // fragment; with any other parent nothing happens.
        if (parentFragment is ApplyForRewardCenterFragment) {
            (parentFragment as ApplyForRewardCenterFragment).startForResult(
                ApplyRewardFragment.newInstance(rebateInfoBean, game_type),
                2111
            )
        }
    }

    /**
     * Shows the full first list; close goes back to four entries plus the last.
     */
    fun expand() {
        isExpanded = true
        freshUI()
    }

    fun close() {
        isExpanded = false
        freshUI()
    }
}
