/*
 * Shows a paged list of trial-play entries in a pull-to-refresh list and cycles a tip label
 * through reward players. doInitOnCreate wires the list and calls refresh(), so every load goes
 * through getData with the shared page counter. A parsed, successful response reaches setViewData,
 * which appends items, turns paging on or off by page size, and restarts the tip runnable on
 * handler. onDestroyView removes pending callbacks so the runnable stops once the view is gone.
 */
package com.quanonor.mjg.ui.fragment.tryplay

import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.trial.RewardPlayerInfo
import com.quanonor.mjg.bean.trial.TrialInfo
import com.quanonor.mjg.bean.trial.TrialListBean
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.ui.holder.tryplay.GameTryPlayHolder
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter

class GameTryPlayFragment : BaseFragment() {
    override var mLayoutResId = R.layout.fragment_game_try_play
    override fun doInitOnCreate() {
        initTitleBar(R.string.title_shiwansongli)
        view!!.findViewById<TextView>(R.id.tvHeaderMyTryPlay)?.setOnClickListener {
            // Opens the user's own trial-play page only when checkLogin() returns true.
            if (checkLogin())
                turn(UIPages.MY_GAME_TRY_PLAY_F)
        }
        view!!.findViewById<XRecyclerView>(R.id.xRlv).layoutManager = LinearLayoutManager(_mActivity)
        // The adapter starts empty and is filled only by setViewData; this fragment is stored on
        // it under R.id.tag_first.
        adapter = BaseRecyclerAdapter(mutableListOf(), R.layout.item_game_try_play, GameTryPlayHolder::class.java).apply {
            setTag(R.id.tag_first, this@GameTryPlayFragment)
        }
        view!!.findViewById<XRecyclerView>(R.id.xRlv).adapter = adapter
        view!!.findViewById<XRecyclerView>(R.id.xRlv).setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // The list is cleared before page resets to 1, so a refresh replaces the items
                // instead of appending a second copy.
                adapter?.clear()
                adapter?.notifyDataSetChanged()
                page = 1
                getData()
            }

            override fun onLoadMore() {
                // The page is advanced before the request is sent; onError steps it back if the
                // request fails.
                page++
                getData()
            }
        })
        // Calling refresh() fires onRefresh, so the first load takes the same path as a manual
        // pull-to-refresh.
        view!!.findViewById<XRecyclerView>(R.id.xRlv).refresh()
    }

    var page = 1
    private var adapter: BaseRecyclerAdapter<TrialInfo>? = null
    fun getData() {
        HttpApiHelper.getTrialList(page, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (CheckLoginJson.isNotTokenFailure(response)) {
                    val res = response?.body() ?: ""
                    // An empty body is ignored with no message, but onFinish still stops the
                    // loading indicators.
                    if (res.isEmpty()) return
                    val bean = GsonUtils.parseJson<BaseBean<TrialListBean>>(res, object : TypeToken<BaseBean<TrialListBean>>() {}.type)
                    bean?.apply {
                        if (isOk()) {
                            setViewData(data)
                        } else {
                            ToastUtils.showShort(bean.msg)
                        }
                    }

                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                // Rollback only happens above page 1. For example, if a load-more from page 2 to 3
                // fails, page returns to 2 and the next load-more asks for 3 again.
                if (page > 1) page--
            }

            override fun onFinish() {
                super.onFinish()
                // onFinish runs on both success and error, so both indicators are stopped
                // whichever request was in progress.
                if (view?.findViewById<XRecyclerView>(R.id.xRlv) != null) {
                    view?.findViewById<XRecyclerView>(R.id.xRlv)?.refreshComplete()
                    view?.findViewById<XRecyclerView>(R.id.xRlv)?.loadMoreComplete()
                }
            }
        })
    }

    private fun setViewData(data: TrialListBean?) {
        // Guards against a response that arrives after the view has been destroyed.
        if (view == null) return
        data?.apply {
            val list = this.list ?: mutableListOf()
            val list_reward = this.list_reward ?: mutableListOf()
            if (list.isNotEmpty()) {
                // A page with fewer than 12 items counts as the last page. For example, 7 items
                // disables load-more, while 12 keeps it on. An empty page leaves the paging state
                // as it was.
                if (list.size < 12) {
                    view!!.findViewById<XRecyclerView>(R.id.xRlv)?.setNoMore(true)
                    view!!.findViewById<XRecyclerView>(R.id.xRlv)?.setLoadingMoreEnabled(false)
                } else {
                    view!!.findViewById<XRecyclerView>(R.id.xRlv)?.setNoMore(false)
                    view!!.findViewById<XRecyclerView>(R.id.xRlv)?.setLoadingMoreEnabled(true)
                }
                adapter?.addAll(list)
            }
            // An empty reward list keeps the players from the previous response.
            if (list_reward.isNotEmpty()) {
                players.clear()
                currentIndex = 0
                players.addAll(list_reward)
            }
            if (players.isNotEmpty()) {
                view!!.findViewById<TextView>(R.id.tv_tips)?.visibility = View.VISIBLE
                if (handler == null) {
                    handler = Handler()
                }
                // Removing callbacks before posting keeps a single rotation chain, even when
                // setViewData runs again.
                handler?.removeCallbacks(runnable)
                handler?.post(runnable)
            } else {
                view!!.findViewById<TextView>(R.id.tv_tips)?.visibility = View.GONE
            }
        }
    }

    private fun pools() {
        // Schedules the next rotation 3000 ms later.
        handler?.postDelayed(runnable, 3000)
    }

    override fun onDestroyView() {
        // A null token removes every pending callback and message on this handler.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    var players = mutableListOf<RewardPlayerInfo>()
    var currentIndex = 0
    var handler: Handler? = null
    // Cycles the reward tip through the players, rescheduling itself every 3 seconds
    var runnable = object : Runnable {
        override fun run() {
            if (players.size > 1) {
                // The index wraps back to 0 once it reaches players.size - 1, and each pass
                // reschedules itself through pools().
                currentIndex = if (players.size - 1 == currentIndex) {
                    0
                } else {
                    currentIndex + 1
                }
                view!!.findViewById<TextView>(R.id.tv_tips)?.text = players?.get(currentIndex)?.nickname ?: "玩家"
                pools()
            } else {
                // With one player, the tip shows index 0 and is not rescheduled, so rotation
                // stops. The runnable is only posted when players is non-empty.
                view!!.findViewById<TextView>(R.id.tv_tips)?.text = players?.get(0)?.nickname ?: "玩家"
            }
        }
    }
}
