/*
 * Shows the user's liked games in a paged XRecyclerView with a tinted text header, and loads each
 * page from the server through HttpApiHelper.getUserGameList. Pull-to-refresh sets page back to 1,
 * and load-more increments it before the request. The request callback undoes that increment when
 * nothing was loaded. onSupportVisible starts a refresh whenever the adapter is still empty. An
 * RxBus event tagged rx_bus_cancel_like removes a favourite on the server and refreshes the list
 * on success. page is the shared state that ties the listener, the request and its callbacks
 * together.
 */
package com.quanonor.mjg.ui.fragment.game

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.reflect.TypeToken
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.mygame.UserGameInfoBean
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.holder.mygame.GameViewHolder
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import kotlinx.android.synthetic.main.fragment_my_game_list_like.*
import kotlin.math.roundToInt

class MyGameLikeFragment : BaseFragment() {
    override var mLayoutResId = R.layout.fragment_my_game_list_like


    /**
     * Converts dp paddings to pixels; with a density of 3, 12dp becomes 36px and 6dp becomes 18px.
     */
    val density = ScreenUtils.getScreenDensity()
    override fun doInitOnCreate() {
        val headerView = TextView(_mActivity)
        headerView.setPadding(
            (12f * density).roundToInt(),
            (6f * density).roundToInt(),
            (12f * density).roundToInt(),
            (6f * density).roundToInt()
        )
        headerView.setBackgroundColor(Color.parseColor("#FFF3E6"))
        headerView.setTextColor(ContextCompat.getColor(_mActivity, R.color.cff7f00))
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        headerView.gravity = Gravity.CENTER
        // The width is the full screen width, so the header band spans the whole list instead of
        // wrapping its text.
        headerView.layoutParams =
            ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        headerView.text = getString(R.string.my_game_lick_header)
        initXRecyclerView(xRlvLike, headerView, null, ivEmpty)
        // The adapter starts with an empty mutable list, and each row uses item_my_game bound by
        // GameViewHolder.
        adapter = BaseRecyclerAdapter(
            mutableListOf<UserGameInfoBean>(),
            R.layout.item_my_game,
            GameViewHolder::class.java
        )
        xRlvLike?.adapter = adapter
        xRlvLike?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Clears an earlier end-of-list state so that load-more works again after the list
                // reloads.
                xRlvLike?.setNoMore(false)
                page = 1
                getUserLikes()
            }

            override fun onLoadMore() {
                // page is advanced before the request is sent, and it is rolled back if that page
                // does not load.
                page++
                getUserLikes()
            }
        })
    }

    private fun getUserLikes() {
        // While the fragment is hidden no request is sent, and a load-more increment is undone so
        // the same page is requested next time.
        if (!isSupportVisible) {
            if (page > 1) page--
            return
        }
        // Without stored user info no request is made.
        UserInfoModel.getUserInfo()?.let { userBean ->
            HttpApiHelper.getUserGameList(
                userBean.username ?: "",
                userBean.token ?: "",
                page,
                pageCount,
                object : StringCallback() {
                    // Each request gets its own flag, set only when the server answers ok, and
                    // onFinish reads it to decide whether to roll page back.
                    private var loaded = false

                    override fun onSuccess(response: Response<String>?) {
                        // Responses that fail this token check are ignored here and leave loaded
                        // false.
                        if (CheckLoginJson.isNotTokenFailure(response)) {
                            response?.body()?.let {
                                if (it.isNotEmpty()) {
                                    GsonUtils.parseJson<BaseBean<List<UserGameInfoBean>>>(
                                        it,
                                        object : TypeToken<BaseBean<List<UserGameInfoBean>>>() {}.type
                                    ).let { baseBean ->
                                        if (baseBean.isOk()) {
                                            loaded = true
                                            val data = baseBean.data
                                            if (data != null && data.isNotEmpty()) {
                                                // Page 1 replaces the list and later pages append to
                                                // it; for example, page 2 adds its 12 items after
                                                // the first 12.
                                                if (page == 1) adapter.clear()
                                                adapter.addAll(data)
                                                adapter.notifyDataSetChanged()
                                            } else {
                                                // An empty first page means the list is now empty
                                                if (page == 1) {
                                                    adapter.clear()
                                                    adapter.notifyDataSetChanged()
                                                }
                                                // A page with no items marks the end of the list, so
                                                // further load-more is stopped until the next
                                                // refresh.
                                                xRlvLike?.setNoMore(true)
                                            }
                                        } else {
                                            // A non-ok reply only shows the server message, and
                                            // the page is rolled back in onFinish.
                                            ToastUtils.showShort(baseBean.msg)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // onFinish runs once the request has ended, whether it succeeded or failed.
                    override fun onFinish() {
                        super.onFinish()
                        // For example, if load-more for page 3 fails, page goes back to 2 and the
                        // next load-more asks for page 3 again; page 1 is never decremented.
                        if (!loaded && page > 1) page--
                        xRlvLike?.let { xRlv ->
                            xRlv.refreshComplete()
                            // Both completion calls are made so that whichever indicator, refresh
                            // or load-more, is showing gets stopped.
                            xRlv.loadMoreComplete()
                        }
                    }
                })
        }
    }

    /**
     * Assigned in doInitOnCreate; onSupportVisible checks isInitialized because it can run before
     * that.
     */
    lateinit var adapter: BaseRecyclerAdapter<UserGameInfoBean>

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Returning to a list that already has items does not reload it.
        if (this::adapter.isInitialized && adapter.data.isEmpty()) {
            xRlvLike?.refresh()
        }
    }

    var page = 1
    /**
     * The number of items requested per page.
     */
    var pageCount = 12


    private fun setGameFavorite(bean: UserGameInfoBean) {
        if (!isSupportVisible) return
        val userBean = UserInfoModel.getUserInfo() ?: return
        HttpApiHelper.gameAction(
            userBean.username ?: "",
            userBean.token ?: "",
            bean.gameid,
            2,
            object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    if (CheckLoginJson.isNotTokenFailure(response)) {
                        response?.body()?.let {
                            if (it.isNotEmpty()) {
                                val baseBean = GsonUtils.parseJson<BaseBean<Any>>(
                                    it,
                                    object : TypeToken<BaseBean<Any>>() {}.type
                                )
                                if (baseBean.isOk()) {
                                    ToastUtils.showShort(R.string.string_game_favorite_success)
                                } else {
                                    ToastUtils.showShort(baseBean.msg)
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Invoked through RxBus for the rx_bus_cancel_like tag; it does nothing while the fragment is
     * hidden or no user is stored.
     */
    @Subscribe(tags = [Tag("rx_bus_cancel_like")])
    fun setGameUnFavorite(bean: UserGameInfoBean) {
        if (!isSupportVisible) return
        val userBean = UserInfoModel.getUserInfo() ?: return
        HttpApiHelper.cancelGameFavorite(
            userBean.username ?: "",
            userBean.token ?: "",
            bean.gameid,
            object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    if (CheckLoginJson.isNotTokenFailure(response)) {
                        response?.body()?.let {
                            if (it.isNotEmpty()) {
                                val baseBean = GsonUtils.parseJson<BaseBean<Any>>(
                                    it,
                                    object : TypeToken<BaseBean<Any>>() {}.type
                                )
                                if (baseBean.isOk()) {
                                    ToastUtils.showShort(R.string.string_game_cancel_favorite_success)
                                    // A successful cancel reloads the list from page 1, so the
                                    // removed game drops out.
                                    xRlvLike?.refresh()
                                } else {
                                    ToastUtils.showShort(baseBean.msg)
                                }
                            }
                        }
                    }
                }
            })
    }

    override fun pop() {
        super.pop()
        // Hides the empty-state image when this fragment is popped.
        ivEmpty?.visibility = View.GONE
    }
}
