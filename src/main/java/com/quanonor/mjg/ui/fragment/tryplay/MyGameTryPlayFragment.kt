/*
 * Shows the logged-in user's trial list in an XRecyclerView, one server page at a time. The shared
 * page counter ties the pieces together: pull-to-refresh resets it to 1 and empties the adapter,
 * and load-more increments it, before both call getData. getData sends the stored username, token
 * and page, and its callback parses the reply into BaseBean<MyTrialListBean>. setViewData then
 * appends the items, and the callback's onFinish stops whichever spinner is running. A page with
 * fewer than 12 items turns load-more off until the next refresh.
 */
package com.quanonor.mjg.ui.fragment.tryplay

import android.support.v7.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.trial.MyTrialInfo
import com.quanonor.mjg.bean.trial.MyTrialListBean
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.holder.tryplay.MyGameTryPlayHolder
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter

class MyGameTryPlayFragment : BaseFragment() {

    /**
     * Holds every loaded page in order, because each response is appended rather than replacing
     * what is there.
     */
    var adapter: BaseRecyclerAdapter<MyTrialInfo>? = null
    override var mLayoutResId = R.layout.fragment_my_game_try_play



    /**
     * This is the page number sent with the next request, starting at 1.
     */
    var page = 1

    override fun doInitOnCreate() {
        initTitleBar(R.string.wodeshiwan)

        view!!.findViewById<XRecyclerView>(R.id.xRlv).layoutManager = LinearLayoutManager(_mActivity)
        val list = ArrayList<MyTrialInfo>()
        adapter = BaseRecyclerAdapter(list, R.layout.item_my_game_try_play, MyGameTryPlayHolder::class.java)
        // Stores this fragment on the adapter under tag_first, so code that holds the adapter can
        // reach the fragment.
        adapter?.setTag(R.id.tag_first, this)
        view!!.findViewById<XRecyclerView>(R.id.xRlv).adapter = adapter
        view!!.findViewById<XRecyclerView>(R.id.xRlv).setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // The counter is raised before the request, so getData asks for the next page.
                page++
                getData()
            }

            override fun onRefresh() {
                // Undoes the end-of-list state that setViewData set, so a new refresh can page
                // again from the start.
                view!!.findViewById<XRecyclerView>(R.id.xRlv)?.setNoMore(false)
                view!!.findViewById<XRecyclerView>(R.id.xRlv)?.isLoadingMoreEnabled = true
                adapter?.clear()
                adapter?.notifyDataSetChanged()
                page = 1
                getData()
            }
        })

        // This runs after the listener is set, so the refresh goes through onRefresh and loads
        // page 1.
        view!!.findViewById<XRecyclerView>(R.id.xRlv).refresh()
    }

    fun getData() {
        // No request is made when checkLogin() is false, and missing user info sends empty
        // strings.
        if (checkLogin()) {
            HttpApiHelper.getMyTrialList(
                UserInfoModel.getUserInfo()?.username ?: "",
                UserInfoModel.getUserInfo()?.token ?: "",
                page, object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        // On a token failure the method returns early, but onFinish still stops
                        // the spinners.
                        if (!CheckLoginJson.isNotTokenFailure(response)) return
                        val body = response?.body() ?: ""
                        if (body.isEmpty()) return
                        val listType = object : TypeToken<BaseBean<MyTrialListBean>>() {}.type
                        val baseBean = GsonUtils.parseJson<BaseBean<MyTrialListBean>>(body, listType)
                        baseBean?.let {
                            if (baseBean.isOk()) {
                                setViewData(baseBean.data)
                            } else {
                                ToastUtils.showShort(baseBean.msg)
                            }
                        }
                    }

                    // Both indicators are stopped because either onRefresh or onLoadMore may have
                    // started this request.
                    override fun onFinish() {
                        super.onFinish()
                        view?.findViewById<XRecyclerView>(R.id.xRlv)?.loadMoreComplete()
                        view?.findViewById<XRecyclerView>(R.id.xRlv)?.refreshComplete()
                    }
                })
        }
    }

    private fun setViewData(data: MyTrialListBean?) {
        if (data == null) return
        // A missing list becomes empty, and its size of 0 is below 12, so paging ends.
        val list: List<MyTrialInfo> = data.list ?: ArrayList()
        if (list != null) {
            // For example, a page of 12 items keeps load-more on, while a page of 7 marks the end.
            if (list.size < 12) {
                view?.findViewById<XRecyclerView>(R.id.xRlv)?.setNoMore(true)
                view?.findViewById<XRecyclerView>(R.id.xRlv)?.isLoadingMoreEnabled = false
            }
            adapter?.addAll(list)
            adapter?.notifyDataSetChanged()
        } else {
            view?.findViewById<XRecyclerView>(R.id.xRlv)?.setNoMore(true)
            view?.findViewById<XRecyclerView>(R.id.xRlv)?.isLoadingMoreEnabled = false
        }
    }

}
