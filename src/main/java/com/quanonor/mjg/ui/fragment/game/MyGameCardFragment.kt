/*
 * Shows the current user's claimed gift codes as a paged, pull-to-refresh list. Refresh resets
 * page to 1 and load-more increments it, and both then call getUserCards. That method sends the
 * stored username and token with page and pageCount, parses the reply into
 * BaseBean<List<UserCardInfoBean>>, and either replaces (page 1) or appends to the adapter's data.
 * Becoming visible while the adapter is empty triggers a refresh, and each request's onFinish
 * stops both loading indicators.
 */
package com.quanonor.mjg.ui.fragment.game

import android.view.View
import com.google.gson.reflect.TypeToken
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.mygame.UserCardInfoBean
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.holder.mygame.CardGiftHolder
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import kotlinx.android.synthetic.main.fragment_my_game_list_card.*

/**
 * 已领取的礼包
 */
class MyGameCardFragment : BaseFragment() {

    override var mLayoutResId = R.layout.fragment_my_game_list_card

    // The page index starts at 1; it is reset on refresh, incremented on load-more, and sent with
    // every request.
    var page = 1
    // Page size passed to getAllGiftRecord on every request.
    var pageCount = 12

    // Set in doInitOnCreate; onSupportVisible checks isInitialized before reading it, so a
    // visibility callback that comes earlier is harmless.
    lateinit var adapter: BaseRecyclerAdapter<UserCardInfoBean>

    override fun doInitOnCreate() {

        this.initXRecyclerView(xRlvCard, null, null, ivEmpty)
        adapter = BaseRecyclerAdapter(ArrayList(), R.layout.item_my_gift, CardGiftHolder::class.java)
        xRlvCard.adapter = adapter
        xRlvCard.setLoadingListener(object : XRecyclerView.LoadingListener {

            override fun onRefresh() {
                // Re-enables load-more, which an earlier empty page may have switched off.
                xRlvCard.setNoMore(false)
                page = 1
                getUserCards()
            }

            override fun onLoadMore() {
                page++
                getUserCards()
            }
        })
    }

    private fun getUserCards() {
        // No request is sent while the fragment is not visible; onSupportVisible refreshes once it
        // is shown with no data.
        if (!isSupportVisible) {
            return
        }
        //获取用户信息
        val passportInfoBean = UserInfoModel.getUserInfo()
        // Without stored user info nothing is requested; missing username or token fields are sent
        // as empty strings.
        if (passportInfoBean != null) {
            //获取用户领取过的所有礼包码
            HttpApiHelper.getAllGiftRecord(passportInfoBean.username ?: "", passportInfoBean.token ?: "", page, pageCount,
                object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        //判断token是否失效
                        if (CheckLoginJson.isNotTokenFailure(response)) {
                            val responseBodyString = response?.body() ?: ""
                            // An empty or missing body is ignored, so the list is left unchanged.
                            if (responseBodyString.isNotEmpty()) {
                                val baseBean = GsonUtils.parseJson<BaseBean<List<UserCardInfoBean>>>(responseBodyString, object : TypeToken<BaseBean<List<UserCardInfoBean>>>() {}.type)
                                if (baseBean.isOk()) {
                                    val giftBeans = baseBean.data
                                    // A null or empty page marks the end of the list and keeps the
                                    // rows already shown; for example, a refresh that returns
                                    // nothing leaves the old items in place.
                                    if (giftBeans?.isEmpty() != false) {
                                        if (xRlvCard != null) {
                                            xRlvCard?.setNoMore(true)
                                        }
                                    } else {
                                        // Page 1 replaces the contents, so a refresh does not
                                        // duplicate rows; later pages append.
                                        if (page == 1) {
                                            adapter.clear()
                                        }
                                        adapter.addAll(giftBeans)
                                        adapter.notifyDataSetChanged()
                                    }
                                } else {
                                    // A reply that is not OK shows the server's message and leaves
                                    // the list as it was.
                                    ToastUtils.showShort(baseBean.msg)
                                }
                            }
                        }

                    }

                    // OkGo calls onFinish after success or error, so both the refresh and the
                    // load-more spinners are always stopped.
                    override fun onFinish() {
                        super.onFinish()
                        if (xRlvCard != null) {
                            xRlvCard?.refreshComplete()
                            xRlvCard?.loadMoreComplete()
                        }
                    }
                })
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Refreshes only after the adapter exists and holds no items, so returning to an already
        // filled list does not reload it.
        if (this::adapter.isInitialized && adapter.data.isEmpty()) {
            xRlvCard?.refresh()
        }
    }

    override fun pop() {
        super.pop()
        // Hides the empty-state image when this fragment is popped.
        ivEmpty?.visibility = View.GONE
    }


}
