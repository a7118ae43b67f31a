/*
 * Shows two paged lists of activities in one fragment, one of recommendations and one of
 * announcements, and switches between them with two tab labels and a ViewAnimator. A tab click
 * restyles both tabs, brings that tab's list into view and calls refresh on it. The list's loading
 * listener then resets or advances that list's own page counter and fetches the page. On page 1
 * the response handler replaces the adapter contents, and on later pages it appends to them.
 * onFinish stops that list's spinners, and onSupportVisible starts the first load by clicking the
 * active tab while its list is still empty.
 */
package com.quanonor.mjg.ui.fragment.main.discovery

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.animation.AnimationUtils
import com.google.gson.reflect.TypeToken
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.activate.ActivitiesInfoBean
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.ui.holder.activate.ActivitiesAnnouncementHolder
import com.quanonor.mjg.ui.holder.activate.ActivitiesRecommendHolder
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import kotlinx.android.synthetic.main.fragment_discovery_activate.*
import java.lang.reflect.Type

/**
 * 发现-优惠活动
 */
class DiscoveryActivateFragment : BaseFragment() {

    companion object {
        /**
         * Sets "hasTitle" to true, which doInitOnCreate reads to show the header and set the title
         * bar text; a fragment built without this bundle leaves the header as the layout sets it.
         */
        fun newInstance(): DiscoveryActivateFragment {
            val fragment = DiscoveryActivateFragment()
            val bundle = Bundle()
            bundle.putBoolean("hasTitle", true)
            fragment.arguments = bundle
            return fragment
        }
    }

    override var mLayoutResId: Int = R.layout.fragment_discovery_activate
    override var skip: Boolean = true

    /**
     * Marks which tab was last selected, so onSupportVisible knows which list to load when the
     * fragment is shown.
     */
    var isRecommend = true
    /**
     * Each list has its own page counter: refresh sets it to 1 and load more adds 1, and a value
     * of 1 tells the response handler to clear the list before adding.
     */
    var recommendPage = 1
    var announcementPage = 1
    lateinit var mRecommendAdapter: BaseRecyclerAdapter<ActivitiesInfoBean>
    lateinit var mAnnouncementAdapter: BaseRecyclerAdapter<ActivitiesInfoBean>
    /**
     * Page size, sent as a string with both requests.
     */
    val pageCount = "12"

    override fun doInitOnCreate() {
        arguments?.let {
            if (it.getBoolean("hasTitle", false)) {
                header?.visibility = View.VISIBLE
                initTitleBar(R.string.title_activate_center)
            }
        }
        tvActivityRecommend?.setOnClickListener {
            isRecommend = true
            tvActivityRecommend?.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorPrimary))
            viewActivityRecommend?.visibility = View.VISIBLE
            tvActivityAnnouncement?.setTextColor(ContextCompat.getColor(_mActivity, R.color.c6))
            viewActivityAnnouncement?.visibility = View.INVISIBLE
            // If the animator already shows the recommend list, only the visibilities are set;
            // otherwise showPrevious moves the animator back one child.
            val animator = this.viewAnimator
            val currentView = animator?.currentView

            if (animator != null && currentView != null && currentView.id == com.garrario.asia.btgame.R.id.xRlvRecommend) {
                this.xRlvRecommend?.visibility = View.VISIBLE
                this.xRlvAnnouncement?.visibility = View.GONE
            } else {
                this.viewAnimator?.showPrevious()
            }
            // refresh() fires onRefresh of the listener set below, which resets recommendPage to 1
            // and sends the request.
            this.xRlvRecommend?.refresh()
        }
        tvActivityAnnouncement?.setOnClickListener {
            isRecommend = false
            tvActivityRecommend?.setTextColor(ContextCompat.getColor(_mActivity, R.color.c6))
            viewActivityRecommend?.visibility = View.INVISIBLE
            tvActivityAnnouncement?.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorPrimary))
            viewActivityAnnouncement?.visibility = View.VISIBLE
            // Mirrors the recommend tab, except that it checks for the announcement list and moves
            // forward with showNext.
            val animator = this.viewAnimator
            val currentView = animator?.currentView

            if (animator != null && currentView != null && currentView.id == com.garrario.asia.btgame.R.id.xRlvAnnouncement) {
                this.xRlvRecommend?.visibility = View.GONE
                this.xRlvAnnouncement?.visibility = View.VISIBLE
            } else {
                this.viewAnimator?.showNext()
            }
            this.xRlvAnnouncement?.refresh()
        }
        // These animations play whenever showNext or showPrevious switches the visible list.
        this.viewAnimator?.inAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.actionsheet_dialog_in_x)
        this.viewAnimator?.outAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.actionsheet_dialog_out_x)

        // Both adapters start empty, and the holder class given to each one binds its rows.
        mRecommendAdapter = BaseRecyclerAdapter(ArrayList(), R.layout.item_activities_recommend, ActivitiesRecommendHolder::class.java)
        mAnnouncementAdapter = BaseRecyclerAdapter(ArrayList(), R.layout.item_activities_announcement, ActivitiesAnnouncementHolder::class.java)

        this.xRlvRecommend?.layoutManager = LinearLayoutManager(_mActivity)
        this.xRlvRecommend?.adapter = mRecommendAdapter
        // For example, after two load-mores recommendPage is 3; a pull-to-refresh sets it back to
        // 1, and the page-1 response replaces every item.
        this.xRlvRecommend?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                recommendPage = 1
                getRecommendDatas()
            }

            override fun onLoadMore() {
                recommendPage += 1
                getRecommendDatas()
            }
        })

        this.xRlvAnnouncement?.layoutManager = LinearLayoutManager(_mActivity)
        this.xRlvAnnouncement?.adapter = mAnnouncementAdapter
        this.xRlvAnnouncement?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                announcementPage = 1
                getAnnouncementDatas()
            }

            override fun onLoadMore() {
                announcementPage += 1
                getAnnouncementDatas()
            }
        })
    }

    private fun getRecommendDatas() {
        // The request is skipped while the fragment is not visible to the user, so no callback
        // runs for that call.
        if (!isSupportVisible) return
        HttpApiHelper.getRecommendDatas(recommendPage, pageCount, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                // A null response or an empty body becomes "", which skips parsing and leaves the
                // list unchanged.
                val json = response?.body() ?: ""
                if (json.isNotEmpty()) {
                    // The TypeToken keeps the full generic type, so Gson can build the nested list
                    // of ActivitiesInfoBean.
                    val type: Type = object : TypeToken<BaseBean<List<ActivitiesInfoBean>>>() {}.type
                    val bean = GsonUtils.parseJson<BaseBean<List<ActivitiesInfoBean>>>(json, type)
                    if (bean.isOk()) {
                        val data = bean.data
                        // A non-empty page replaces the contents on page 1 and is appended on any
                        // later page.
                        if (data != null && data.isNotEmpty()) {
                            if (recommendPage == 1) mRecommendAdapter.clear()
                            mRecommendAdapter.addAll(data)
                        } else {
                            // An empty page 1 clears old items, and an empty later page shows a
                            // "no more records" toast instead.
                            if (recommendPage == 1) mRecommendAdapter.clear()
                            else ToastUtils.showShort(getStr(R.string.toast_no_more_records))
                        }
                    } else {
                        // When the server reports failure through isOk, its message is shown and
                        // the list stays as it was.
                        ToastUtils.showShort(bean.msg)
                    }
                }
            }

            // onFinish runs after both success and error, so both spinners stop whichever of
            // refresh or load more started the request.
            override fun onFinish() {
                super.onFinish()
                this@DiscoveryActivateFragment.xRlvRecommend?.refreshComplete()
                this@DiscoveryActivateFragment.xRlvRecommend?.loadMoreComplete()
            }
        })
    }

    private fun getAnnouncementDatas() {
        // Follows the same rules as getRecommendDatas, but uses announcementPage, the announcement
        // adapter and the announcement list.
        if (!isSupportVisible) return
        HttpApiHelper.getAnnouncementDatas(announcementPage, pageCount, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                val json = response?.body() ?: ""
                if (json.isNotEmpty()) {
                    val type: Type = object : TypeToken<BaseBean<List<ActivitiesInfoBean>>>() {}.type
                    val bean = GsonUtils.parseJson<BaseBean<List<ActivitiesInfoBean>>>(json, type)
                    if (bean.isOk()) {
                        val data = bean.data
                        if (data != null && data.isNotEmpty()) {
                            if (announcementPage == 1) mAnnouncementAdapter.clear()
                            mAnnouncementAdapter.addAll(data)
                        } else {
                            if (announcementPage == 1) mAnnouncementAdapter.clear()
                            else ToastUtils.showShort(getStr(R.string.toast_no_more_records))
                        }
                    } else {
                        ToastUtils.showShort(bean.msg)
                    }
                }
            }

            override fun onFinish() {
                super.onFinish()
                this@DiscoveryActivateFragment.xRlvAnnouncement?.refreshComplete()
                this@DiscoveryActivateFragment.xRlvAnnouncement?.loadMoreComplete()
            }
        })

    }

    /**
     * Each time the fragment is shown, the active tab is clicked only if its list is on page 1 and
     * has no items. performClick runs the same path as a user tap, including the refresh. Once
     * data has loaded, or after a load more, showing the fragment again fetches nothing.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (isRecommend) {
            if (recommendPage == 1) {
                if (mRecommendAdapter.data.isEmpty()) tvActivityRecommend?.performClick()
            }
        } else {
            if (announcementPage == 1) {
                if (mAnnouncementAdapter.data.isEmpty()) tvActivityAnnouncement?.performClick()
            }
        }

    }

}
