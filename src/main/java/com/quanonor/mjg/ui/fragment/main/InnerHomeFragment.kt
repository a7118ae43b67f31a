/*
 * Hosts a five-tab home screen: each tab click records a statistic and calls changePage, which
 * restyles the old and new tab labels, builds a new child fragment, loads it into homeContainer
 * and saves the index. The index lives in an InnerHomeViewModel stored per activity under the
 * class name, so a recreated instance reopens the last tab, while a first visit picks the start
 * tab from an MMKV string. A search request fills gameList, and setSearch shows one random game
 * name in the search box. The download count and the float-key event drive the download dot and
 * the gift button.
 */
package com.quanonor.mjg.ui.fragment.main

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.quanonor.mjg.MainActivity
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.game.SearchGameData
import com.quanonor.mjg.bean.game.SearchRecommendGameBean
import com.quanonor.mjg.download.DownloadModel
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.EventModel
import com.quanonor.mjg.model.HomeViewModel
import com.quanonor.mjg.model.InnerHomeViewModel
import com.quanonor.mjg.model.TongJiModel
import com.quanonor.mjg.ui.fragment.main.home.HomeInnerAbstractFragment
import com.quanonor.mjg.ui.fragment.main.home.HomeInnerBtFragment
import com.quanonor.mjg.ui.fragment.main.home.HomeInnerDiscountFragment
import com.quanonor.mjg.ui.fragment.main.home.HomeInnerH5Fragment
import com.quanonor.mjg.ui.fragment.main.home.HomeInnerRecommendFragment
import com.quanonor.mjg.ui.fragment.main.home.HomeInnerSingleFragment
import com.quanonor.mjg.utils.ToastUtils
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.fragment_inner_home.*
import me.jessyan.lifecyclemodel.LifecycleModel
import me.jessyan.lifecyclemodel.LifecycleModelProviders
import me.yokeyword.fragmentation.ISupportFragment
import java.util.Random

class InnerHomeFragment : BaseFragment() {
    override var mLayoutResId: Int = R.layout.fragment_inner_home

    /**
     * Holds the selected tab index; -1 means no tab has been chosen yet.
     */
    private var mViewModel: InnerHomeViewModel? = null

    private var nowFragment: HomeInnerAbstractFragment? = null

    /**
     * Replaced as a whole when the search response arrives; while it is empty, setSearch leaves
     * the search text unchanged.
     */
    var gameList: List<SearchRecommendGameBean> = mutableListOf()

    override fun doInitOnCreate() {
        initTabs()
        initDatas()
    }

    private fun initDatas() {
        HttpApiHelper.search(1, false, "", "game", object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                // Responses that fail the token check are dropped without a message; a null body
                // is parsed as an empty string.
                if (CheckLoginJson.isNotTokenFailure(response)) {
                    val data = GsonUtils.parseJson<BaseBean<SearchGameData>>(
                        response?.body() ?: "",
                        object : TypeToken<BaseBean<SearchGameData>>() {}.type,
                        true
                    )
                    if (data.isOk()) {
                        data.data?.let {
                            // A null gamelist becomes an empty list, so setSearch changes nothing.
                            gameList = it.gamelist ?: mutableListOf()
                            setSearch()
                        }
                    } else {
                        ToastUtils.showShort(data.msg)
                    }
                }
            }
        })
    }

    private fun initTabs() {
        // Looks up the view model in the activity-scoped store; a missing one is created with
        // position -1 and then put back, so later instances in the same activity share it.
        mViewModel = LifecycleModelProviders.of(_mActivity).get(javaClass.simpleName)
        if (mViewModel == null) {
            mViewModel = InnerHomeViewModel()
            mViewModel?.position = -1
        }
        LifecycleModelProviders.of(_mActivity).put(javaClass.simpleName, mViewModel as LifecycleModel)

        tvTab1.setOnClickListener {
            TongJiModel.save(46)
            changePage(0)
        }

        tvTab2.setOnClickListener {
            TongJiModel.save(47)
            changePage(1)
        }

        tvTab3.setOnClickListener {
            TongJiModel.save(48)
            changePage(2)
        }

        tvTab4.setOnClickListener {
            TongJiModel.save(49)
            changePage(3)
        }

        tvTab5.setOnClickListener {
            TongJiModel.save(50)
            changePage(4)
        }

        DownloadModel.freshDownCount()

        qmuiRlSearch.setOnClickListener {
            TongJiModel.save(1)
            turn(UIPages.GAME_SEARCH_F)
        }

        ivDownload.setOnClickListener {
            HomeViewModel.homeDownload.value = false
            TongJiModel.save(2)
            turn(UIPages.DOWNLOAD_CENTER_F)
        }

        // Shows the dot only for a count above 0, with null counted as 0; the observer below and
        // onSupportVisible keep it in sync.
        vDownloadDot?.let {
            it.visibility = if (DownloadModel.downCountData.value
                            ?: 0 > 0
            ) View.VISIBLE else View.GONE
        }

        DownloadModel.downCountData.observe(this, Observer { count ->
            vDownloadDot?.let {
                it.visibility = if (count
                                ?: 0 > 0
                ) View.VISIBLE else View.GONE
            }
        })

        // Restore the last selected tab, otherwise open the configured start page
        if (mViewModel?.position ?: -1 == -1) {
            // Maps show_dj to tab 4, show_bt to 1, show_normal to 2 and show_h5 to 3; the default
            // show_jp and any unknown value open tab 0.
            when (MMKV.defaultMMKV().decodeString(
                    "init_home_show_page_first",
                    "show_jp"
            )) {
                "show_dj" -> {
                    changePage(4)
                }
                "show_bt" -> {
                    changePage(1)
                }
                "show_normal" -> {
                    changePage(2)
                }
                "show_h5" -> {
                    changePage(3)
                }
                else -> {
                    changePage(0)
                }
            }
        } else {
            // Reopens the stored tab.
            changePage(mViewModel?.position ?: -1)
        }

        EventModel.floatKey.observe(this, Observer {
            // A null event value hides the gift button.
            showOrHideDragview(it ?: false)
        })

        ivNewUserGift?.let { view ->
            view.setOnClickListener {
                // The gift request goes out only when the host activity is MainActivity.
                if (_mActivity != null && _mActivity is MainActivity) {
                    (_mActivity as MainActivity).requestNewUserGift(true)
                }
            }
        }
    }

    /**
     * Also reachable through RxBus under this tag, with the same effect as the floatKey observer.
     */
    @Subscribe(tags = [Tag("rx_bus_home_float")])
    fun showOrHideDragview(isShow: Boolean) {
        ivNewUserGift?.let { view ->
            view.visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }

    private fun setTabSelect(tvTab: TextView?) {
        tvTab?.textSize = 16F
        tvTab?.paint?.setFakeBoldText(true)
        // Disabling the selected label stops its click listener, so clicking the open tab again
        // does not reload it.
        tvTab?.isEnabled = false
    }

    private fun setTabUnSelect(tvTab: TextView?) {
        tvTab?.textSize = 13F
        tvTab?.paint?.setFakeBoldText(false)
        tvTab?.isEnabled = true
    }

    /**
     * Any index outside 1..4, including -1, falls back to tvTab1.
     */
    private fun getTvTab(position: Int): TextView? {
        return when (position) {
            1 -> {
                tvTab2
            }
            2 -> {
                tvTab3
            }
            3 -> {
                tvTab4
            }
            4 -> {
                tvTab5
            }
            else -> {
                tvTab1
            }
        }
    }

    private fun changePage(position: Int) {
        // Ignoring -1 keeps a missing position from selecting anything.
        if (-1 == position) {
            return
        }

        // Resets the previous tab only if one was selected; e.g. switching from 2 to 4 sets tvTab3
        // back to 13sp plain and tvTab5 to 16sp bold.
        if (mViewModel?.position ?: -1 != -1) {
            setTabUnSelect(getTvTab(mViewModel?.position ?: -1))
        }
        setTabSelect(getTvTab(position))
        // A new child fragment is built on every switch; none are cached.
        nowFragment = when (position) {
            1 -> {
                HomeInnerBtFragment()
            }
            2 -> {
                HomeInnerDiscountFragment()
            }
            3 -> {
                HomeInnerH5Fragment()
            }
            4 -> {
                HomeInnerSingleFragment()
            }
            else -> HomeInnerRecommendFragment()
        }

        // Loaded as the container's root without being added to the back stack.
        loadRootFragment(R.id.homeContainer, nowFragment as ISupportFragment, false, true)
        // Saved after loading so the next switch knows which label to reset and a recreated
        // fragment can restore it.
        mViewModel?.position = position
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Refreshes the dot whenever the fragment becomes visible again.
        vDownloadDot?.let {
            it.visibility = if (DownloadModel.downCountData.value
                            ?: 0 > 0
            ) View.VISIBLE else View.GONE
        }
    }

    fun setSearch() {
        if (gameList.size > 0) {
            // Picks an index in [0, size); with five games it is 0 to 4, and a null name falls
            // back to the search hint string.
            val r = Random().nextInt(gameList.size)
            view?.findViewById<TextView>(R.id.tv_search)?.apply {
                text = gameList[r].gamename ?: getStr(R.string.et_hint_search_game)
            }
        }
    }
}
