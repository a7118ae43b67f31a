/*
 * Shows a game collection as a list. The collection id arrives through MMKV, and a styled TextView
 * header is built and attached to an XRecyclerView. Refreshing the list triggers the network load.
 * The response sets the title bar, the header text and the adapter rows, and onFinish ends the
 * refresh indicator whether the request succeeded or not. Load-more is disabled, so the whole
 * collection comes from a single request.
 */
package com.quanonor.mjg.ui.fragment.game

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.reflect.TypeToken
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.game.CollectionBean
import com.quanonor.mjg.bean.home.HomeGameBean
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.ui.holder.game.GameCollectionItemHolder
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.fragment_collection.*

/**
 * @Description:   游戏合集
 */

class CollectionFragment : BaseFragment() {
    override var mLayoutResId = R.layout.fragment_collection



    lateinit var id: String // 跳转时传入的合集id
    lateinit var mAdapter: BaseRecyclerAdapter<HomeGameBean>
    lateinit var mHeaderView: TextView

    override fun doInitOnCreate() {
        // The title starts empty; setCollection replaces it with the collection title once data
        // arrives.
        initTitleBar(R.string.empty)
        // 读取跳转时传入的合集id
        val collectionId = MMKV.defaultMMKV().decodeString("game_collection_id", "-1")
        if ("-1" == collectionId) {
            ToastUtils.showShort(R.string.toast_collection_not_exist)
            pop()
            return
        }
        // Clearing the handoff keys makes a later opening without a new id pop, instead of reusing
        // this one.
        MMKV.defaultMMKV().removeValuesForKeys(arrayOf("game_collection_id", "game_collection_tyep"))
        id = collectionId
        // 填充头部信息
        mHeaderView = TextView(_mActivity)
        // The padding is given in dp and converted to pixels. At density 3, 12 becomes 36 px and 6
        // becomes 18 px.
        val screenDensity = BTUtils.getScreenDensity(_mActivity)
        val horizontalPadding = (12 * screenDensity).toInt()
        val verticalPadding = (6 * screenDensity).toInt()
        mHeaderView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        mHeaderView.setBackgroundColor(Color.parseColor("#FFF3E6"))
        mHeaderView.setTextColor(ContextCompat.getColor(_mActivity, R.color.cff7f00))
        mHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        mHeaderView.gravity = Gravity.CENTER_VERTICAL
        // The header is sized to the full screen width, so its background spans the list.
        val layoutParams = ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        mHeaderView.setLayoutParams(layoutParams)
        val manager = LinearLayoutManager(_mActivity)
        xRlv?.layoutManager = manager
        val list: MutableList<HomeGameBean> = mutableListOf()
        mAdapter = BaseRecyclerAdapter(list, R.layout.item_home_game_common, GameCollectionItemHolder::class.java)
        mAdapter.setTag(R.id.tag_first, this)
        // The header is added before the adapter is set, so it sits above the first game row.
        xRlv?.addHeaderView(mHeaderView)
        xRlv?.adapter = mAdapter
        xRlv?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                initData()
            }

            // Left empty because load-more is switched off below.
            override fun onLoadMore() {

            }
        })
        xRlv?.setLoadingMoreEnabled(false)

        // refresh() fires the listener's onRefresh, so the first load runs through the same
        // initData path as pull-to-refresh.
        xRlv?.refresh()
    }

    private fun initData() {
        HttpApiHelper.getGameCollectionList(id, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                response?.body()?.let {
                    val beanType = object : TypeToken<BaseBean<CollectionBean>>() {}.type
                    val bean: BaseBean<CollectionBean> = GsonUtils.parseJson(it, beanType)
                    if (bean.isOk()) {
                        setCollection(bean.data)
                    } else {
                        ToastUtils.showShort(bean.msg)
                    }
                }
            }

            // onFinish runs after both success and error, so the refresh indicator never stays
            // spinning.
            override fun onFinish() {
                super.onFinish()
                xRlv?.refreshComplete()
            }
        })
    }

    private fun setCollection(data: CollectionBean?) {
        // With null data, a non-ok response or a network error, the list keeps its previous rows
        // and the title keeps its earlier value.
        if (data != null) {
            initTitleBar(data.title ?: "")
            mHeaderView.text = data.description ?: ""
            mAdapter.setAll(data.list)
            // A full notify is needed because every row may have changed.
            mAdapter.notifyDataSetChanged()
        }
    }


}
