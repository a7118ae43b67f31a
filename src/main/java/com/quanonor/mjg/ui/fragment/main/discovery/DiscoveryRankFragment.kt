/*
 * Shows a two-tab game ranking screen (hot and new), where each list's first three entries fill a
 * fixed header and the rest go into a scrolling list. Every time the fragment becomes visible,
 * onSupportVisible refetches the rank data. getDatas splits each server list into mHot3/mNew3 and
 * an adapter, draws the header and sets isInitData. Tab clicks flip isHot, and processTab swaps
 * the adapter, restyles both tabs and redraws the header once data exists. Header slots and
 * buttons act on the selected tab's entry of the same index, and download listeners update a
 * slot's button only while the tab they were created on is still selected.
 */
package com.quanonor.mjg.ui.fragment.main.discovery

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.google.gson.reflect.TypeToken
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.game.BaseGameBean
import com.quanonor.mjg.bean.game.RankData
import com.quanonor.mjg.bean.rank.RankBean
import com.quanonor.mjg.download.BTDownListener
import com.quanonor.mjg.download.DownloadModel
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.ui.holder.rank.RankHolder
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

class DiscoveryRankFragment : BaseFragment() {

    /**
     * Selects which list every header, click and listener reads: true for the hot list, false for
     * the new list. It starts true so the top icon drawn in doInitOnCreate matches the hot tab
     * that is selected at the end of that method.
     */
    private var isHot = true

    /**
     * Holds at most the first three entries of each server list. All header code acts only when
     * the selected list holds three entries, so a list of one or two entries leaves the header
     * unchanged and its clicks inert.
     */
    private var mHot3 = ArrayList<RankBean>()
    private var mNew3 = ArrayList<RankBean>()

    override var mLayoutResId = R.layout.fragment_discovery_rank

    private var headerView: View? = null
    /**
     * Each adapter holds entries from index 3 onward of its list. Both must be assigned before
     * processTab or getDatas runs, or the lateinit access throws.
     */
    private lateinit var mHotAdapter: BaseRecyclerAdapter<RankBean>
    private lateinit var mNewAdapter: BaseRecyclerAdapter<RankBean>

    /**
     * Becomes true only after a successful response whose data object is non-null. It gates every
     * header click and the header redraw in processTab, and nothing in this class sets it back to
     * false.
     */
    private var isInitData = false

    /**
     * Wires the three header slots, the three action buttons, the rank list and the two tabs. The
     * final hot-tab performClick depends on both adapters having been assigned above it.
     */
    override fun doInitOnCreate() {
        //set top icon
        requireView().findViewById<ImageView>(R.id.ivTop).run {
            if (isHot) {
                setImageResource(R.mipmap.ic_rank_top_hot)
            } else {
                setImageResource(R.mipmap.ic_rank_top_new)
            }
        }

        // Slot 1 opens the detail page for entry 0 of the selected tab. A null type or id is sent
        // as "-1", and the click does nothing before data arrives or unless the list holds exactly
        // three entries.
        requireView().findViewById<ConstraintLayout>(R.id.cons1).setOnClickListener {
            if (isInitData) {
                if (isHot) {
                    if (mHot3.size == 3) {
                        put("game_detail_type", mHot3[0].gameType ?: "-1")
                        put("game_detail_id", mHot3[0].gameid ?: "-1")
                        turn(UIPages.GAME_DETAIL_F)
                    }
                } else {
                    if (mNew3.size == 3) {
                        put("game_detail_type", mNew3[0].gameType ?: "-1")
                        put("game_detail_id", mNew3[0].gameid ?: "-1")
                        turn(UIPages.GAME_DETAIL_F)
                    }
                }
            }
        }

        // Same as slot 1 but for entry 1 of the selected tab.
        requireView().findViewById<ConstraintLayout>(R.id.cons2).setOnClickListener {
            if (isInitData) {
                if (isHot) {
                    if (mHot3.size == 3) {
                        put("game_detail_type", mHot3[1].gameType ?: "-1")
                        put("game_detail_id", mHot3[1].gameid ?: "-1")
                        turn(UIPages.GAME_DETAIL_F)
                    }
                } else {
                    if (mNew3.size == 3) {
                        put("game_detail_type", mNew3[1].gameType ?: "-1")
                        put("game_detail_id", mNew3[1].gameid ?: "-1")
                        turn(UIPages.GAME_DETAIL_F)
                    }
                }
            }
        }

        // Same as slot 1 but for entry 2 of the selected tab.
        requireView().findViewById<ConstraintLayout>(R.id.cons3).setOnClickListener {
            if (isInitData) {
                if (isHot) {
                    if (mHot3.size == 3) {
                        put("game_detail_type", mHot3[2].gameType ?: "-1")
                        put("game_detail_id", mHot3[2].gameid ?: "-1")
                        turn(UIPages.GAME_DETAIL_F)
                    }
                } else {
                    if (mNew3.size == 3) {
                        put("game_detail_type", mNew3[2].gameType ?: "-1")
                        put("game_detail_id", mNew3[2].gameid ?: "-1")
                        turn(UIPages.GAME_DETAIL_F)
                    }
                }
            }
        }

        // Button 1 acts on entry 0. If checkLogin returns false, the click ends before any data
        // check.
        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn1).setOnClickListener {
            if (!checkLogin())
                return@setOnClickListener

            if (!isInitData || (if (isHot) mHot3 else mNew3).size < 3)
                return@setOnClickListener

            // Like the header clicks, this needs the selected tab's three entries.
            val b = if (isHot) {
                mHot3[0]
            } else {
                mNew3[0]
            }

            // Type "3" entries are not downloaded. Their gameDownload value goes to launchHtml5,
            // and an entry of type "1" with the same data would instead reach downloadGame below.
            if (b.gameType == "3") {
                launchHtml5(b.gameDownload ?: "")
                return@setOnClickListener
            }

            with(this@DiscoveryRankFragment) {
                // The listener built here records slot 1 and the current isHot value, so its
                // progress text only shows while this tab stays selected.
                downloadGame(
                    BaseGameBean(
                        b.gamename ?: "",
                        b.gameicon ?: "",
                        b.gameid ?: "",
                        b.gameType ?: "-1",
                        b.packagename ?: "",
                        b.gameDownload ?: ""
                    ), getBTListener(b.gameid ?: "", 1)
                )
            }
        }

        // Button 2 follows the same path as button 1 for entry 1 and slot 2.
        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn2).setOnClickListener {
            if (!checkLogin())
                return@setOnClickListener

            if (!isInitData || (if (isHot) mHot3 else mNew3).size < 3)
                return@setOnClickListener

            val b = if (isHot) {
                mHot3[1]
            } else {
                mNew3[1]
            }

            if (b.gameType == "3") {
                launchHtml5(b.gameDownload ?: "")
                return@setOnClickListener
            }

            with(this@DiscoveryRankFragment) {
                downloadGame(
                    BaseGameBean(
                        b.gamename ?: "",
                        b.gameicon ?: "",
                        b.gameid ?: "",
                        b.gameType ?: "-1",
                        b.packagename ?: "",
                        b.gameDownload ?: ""
                    ), getBTListener(b.gameid ?: "", 2)
                )
            }
        }

        // Button 3 follows the same path as button 1 for entry 2 and slot 3.
        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn3).setOnClickListener {
            if (!checkLogin())
                return@setOnClickListener

            if (!isInitData || (if (isHot) mHot3 else mNew3).size < 3)
                return@setOnClickListener

            val b = if (isHot) {
                mHot3[2]
            } else {
                mNew3[2]
            }

            if (b.gameType == "3") {
                launchHtml5(b.gameDownload ?: "")
                return@setOnClickListener
            }

            with(this@DiscoveryRankFragment) {
                downloadGame(
                    BaseGameBean(
                        b.gamename ?: "",
                        b.gameicon ?: "",
                        b.gameid ?: "",
                        b.gameType ?: "-1",
                        b.packagename ?: "",
                        b.gameDownload ?: ""
                    ), getBTListener(b.gameid ?: "", 3)
                )
            }
        }

        initXRecyclerView(requireView().findViewById(R.id.xRlvRank))

        // Pull-to-refresh and load-more are both off, so the list content changes only through
        // getDatas.
        requireView().findViewById<XRecyclerView>(R.id.xRlvRank).setLoadingMoreEnabled(false)
        requireView().findViewById<XRecyclerView>(R.id.xRlvRank).setPullRefreshEnabled(false)

        // Both adapters use the same row layout and holder. setTag passes this fragment under
        // R.id.tag_first so the holder can reach it.
        mHotAdapter =
            BaseRecyclerAdapter(ArrayList(), R.layout.item_gameinfo_rank, RankHolder::class.java)
        mHotAdapter.setTag(R.id.tag_first, this)

        mNewAdapter =
            BaseRecyclerAdapter(ArrayList(), R.layout.item_gameinfo_rank, RankHolder::class.java)
        mNewAdapter.setTag(R.id.tag_first, this)

        // This mNewAdapter is replaced at once by the hot-tab performClick below, which swaps in
        // mHotAdapter.
        requireView().findViewById<XRecyclerView>(R.id.xRlvRank).adapter = mNewAdapter

        requireView().findViewById<TextView>(R.id.tvTabHot).setOnClickListener {
            isHot = true
            processTab()
        }
        requireView().findViewById<TextView>(R.id.tvTabNew).setOnClickListener {
            isHot = false
            processTab()
        }

        // Runs the hot tab listener, which sets isHot to true and applies hot styling via
        // processTab. isInitData is still false here, so no header is drawn yet.
        requireView().findViewById<TextView>(R.id.tvTabHot).performClick()
    }

    /**
     * Applies the selected tab to the list, both tab labels, their indicators and the top icon,
     * then redraws the header if data has loaded.
     */
    private fun processTab() {
        // swapAdapter with true removes and recycles the rows of the previous adapter instead of
        // reusing them for the new one.
        requireView().findViewById<XRecyclerView>(R.id.xRlvRank)
            ?.swapAdapter(if (isHot) mHotAdapter else mNewAdapter, true)

        requireView().findViewById<TextView>(R.id.tvTabHot)?.paint?.isFakeBoldText = isHot
        requireView().findViewById<TextView>(R.id.tvTabNew)?.paint?.isFakeBoldText = !isHot

        requireView().findViewById<TextView>(R.id.tvTabHot)
            ?.setTextColor(Color.parseColor(if (isHot) "#ff7f00" else "#8a9099"))
        requireView().findViewById<TextView>(R.id.tvTabNew)
            ?.setTextColor(Color.parseColor(if (isHot) "#8a9099" else "#ff7f00"))

        requireView().findViewById<TextView>(R.id.tvTabHot)?.textSize = if (isHot) 17f else 15f
        requireView().findViewById<TextView>(R.id.tvTabNew)?.textSize = if (isHot) 15f else 17f

        // The selected tab is disabled and the other enabled. With isHot true, tvTabHot stops
        // taking clicks, so tapping the current tab again does not rerun processTab.
        requireView().findViewById<TextView>(R.id.tvTabHot)?.isEnabled = !isHot
        requireView().findViewById<TextView>(R.id.tvTabNew)?.isEnabled = isHot

        requireView().findViewById<View>(R.id.vHot)?.visibility = if (isHot)
            View.VISIBLE else View.INVISIBLE
        requireView().findViewById<View>(R.id.vNew)?.visibility = if (!isHot)
            View.VISIBLE else View.INVISIBLE

        requireView().findViewById<ImageView>(R.id.ivHot)?.visibility = if (isHot)
            View.VISIBLE else View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.ivNew)?.visibility = if (isHot)
            View.INVISIBLE else View.VISIBLE

        requireView().findViewById<ImageView>(R.id.ivTop).run {
            if (isHot) {
                setImageResource(R.mipmap.ic_rank_top_hot)
            } else {
                setImageResource(R.mipmap.ic_rank_top_new)
            }
        }

        // Before the first successful load there is nothing to draw, and getDatas calls
        // processHeader itself once data arrives.
        if (!isInitData) {
            return
        } else {
            processHeader()
        }
    }

    /**
     * Loads both rank lists in one request and splits each into header entries and list rows.
     * showLoading is always paired with hideLoading in onFinish, whether the request succeeds,
     * returns empty or fails.
     */
    private fun getDatas() {
        showLoading()
        HttpApiHelper.getRankData(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                val body = response?.body() ?: ""
                // An empty or missing body returns without touching any list, so the screen keeps
                // whatever the last load showed.
                if (body.isEmpty()) return

                val data = GsonUtils.parseJson(
                    body,
                    object : TypeToken<BaseBean<RankData>>() {}.type
                ) as BaseBean<RankData>

                if (data.isOk()) {
                    data.data?.run {
                        // A null or empty hotlist keeps the previous top three and rows. For a
                        // hotlist of 5, mHot3 gets indices 0 to 2 and the adapter gets 3 to 4. For
                        // a hotlist of 2, mHot3 gets both and the adapter gets subList(2, 2),
                        // which is empty.
                        hotlist?.run {
                            if (isNotEmpty()) {
                                mHot3.clear()
                                mHot3.addAll(subList(0, minOf(3, this.size)))
                                mHotAdapter.setAll(subList(minOf(3, this.size), this.size))
                                mHotAdapter.notifyDataSetChanged()
                            }
                        }

                        // newlist is split the same way as hotlist, into mNew3 and mNewAdapter.
                        newlist?.run {
                            if (isNotEmpty()) {
                                mNew3.clear()
                                mNew3.addAll(subList(0, minOf(3, this.size)))
                                mNewAdapter.setAll(subList(minOf(3, this.size), this.size))
                                mNewAdapter.notifyDataSetChanged()
                            }
                        }

                        // Only the selected tab's header is drawn here. The other tab's header is
                        // drawn by processTab when that tab is chosen, which works because
                        // isInitData is set true right after.
                        processHeader()
                        isInitData = true
                    }
                } else {
                    // A response that is not OK shows the server message and leaves the lists and
                    // isInitData as they were.
                    ToastUtils.showShort(data.msg)
                }

            }

            override fun onFinish() {
                super.onFinish()
                hideLoading()
            }
        })
    }

    /**
     * Fills the three header slots from the selected tab: icons, names, button labels and type
     * tags. It returns at once unless that list holds at least three entries.
     */
    private fun processHeader() {
        if ((if (isHot) mHot3 else mNew3).size < 3) return
        val b1 = if (isHot) mHot3[0] else mNew3[0]
        val b2 = if (isHot) mHot3[1] else mNew3[1]
        val b3 = if (isHot) mHot3[2] else mNew3[2]

        // nothing else is updated when an icon view is missing
        val ivIcon1 = requireView().findViewById<ImageView>(R.id.ivIcon1) ?: return
        GlideLoadHelper.loadBTPortrait(
            b1.gameicon ?: "",
            ivIcon1
        )
        val ivIcon2 = requireView().findViewById<ImageView>(R.id.ivIcon2) ?: return
        GlideLoadHelper.loadBTPortrait(
            b2.gameicon ?: "",
            ivIcon2
        )
        val ivIcon3 = requireView().findViewById<ImageView>(R.id.ivIcon3) ?: return
        GlideLoadHelper.loadBTPortrait(
            b3.gameicon ?: "",
            ivIcon3
        )

        requireView().findViewById<TextView>(R.id.tvName1)?.text = (b1.gamename ?: "")
        requireView().findViewById<TextView>(R.id.tvName2)?.text = (b2.gamename ?: "")
        requireView().findViewById<TextView>(R.id.tvName3)?.text = (b3.gamename ?: "")
        // Each call sets one slot's button label and, for types "1", "2" and "4", may bind a
        // download listener to that slot.
        processDownload(b1, 1)
        processDownload(b2, 2)
        processDownload(b3, 3)

        // Tag mapping used for all three slots: type "1" shows the bt tag, "3" shows the h5 tag,
        // and any other value, null included, hides the tag with GONE.
        when (b1.gameType) {
            "1" -> {
                requireView().findViewById<ImageView>(R.id.ivTagType1)?.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivTagType1)
                    ?.setImageResource(R.mipmap.ic_home_game_icon_tag_bt)
            }
            "3" -> {
                requireView().findViewById<ImageView>(R.id.ivTagType1)?.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivTagType1)
                    ?.setImageResource(R.mipmap.ic_home_game_icon_tag_h5)
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.ivTagType1)?.visibility = View.GONE
            }
        }

        when (b2.gameType) {
            "1" -> {
                requireView().findViewById<ImageView>(R.id.ivTagType2)?.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivTagType2)
                    ?.setImageResource(R.mipmap.ic_home_game_icon_tag_bt)
            }
            "3" -> {
                requireView().findViewById<ImageView>(R.id.ivTagType2)?.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivTagType2)
                    ?.setImageResource(R.mipmap.ic_home_game_icon_tag_h5)
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.ivTagType2)?.visibility = View.GONE
            }
        }

        when (b3.gameType) {
            "1" -> {
                requireView().findViewById<ImageView>(R.id.ivTagType3)?.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivTagType3)
                    ?.setImageResource(R.mipmap.ic_home_game_icon_tag_bt)
            }
            "3" -> {
                requireView().findViewById<ImageView>(R.id.ivTagType3)?.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivTagType3)
                    ?.setImageResource(R.mipmap.ic_home_game_icon_tag_h5)
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.ivTagType3)?.visibility = View.GONE
            }
        }
    }

    /**
     * Sets the button label for slot index 1, 2 or 3. Any other index changes no label.
     */
    fun processDownload(b: RankBean, index: Int) {
        // Only types "1", "2" and "4" reach the install and download checks below. Type "3" gets
        // R.string.kaishiwan and every other type, null included, gets R.string.dl_xiazai, and
        // both of those cases return without binding a listener.
        when (b.gameType) {
            "1", "2", "4" -> {
            }
            "3" -> {
                when (index) {
                    1 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn1)
                            ?.text = getString(R.string.kaishiwan)
                    }
                    2 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn2)
                            ?.text = getString(R.string.kaishiwan)
                    }
                    3 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn3)
                            ?.text = getString(R.string.kaishiwan)
                    }
                }
                return
            }
            else -> {
                when (index) {
                    1 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn1)
                            ?.text = getString(R.string.dl_xiazai)
                    }
                    2 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn2)
                            ?.text = getString(R.string.dl_xiazai)
                    }
                    3 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn3)
                            ?.text = getString(R.string.dl_xiazai)
                    }
                }
                return
            }
        }

        // AppUtils.isAppInstalled looks the package name up on the device. An installed game gets
        // R.string.dakaid and no listener is bound for it.
        if (AppUtils.isAppInstalled(b.packagename ?: "")) {
            when (index) {
                1 -> {
                    requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn1)
                        ?.text = getString(R.string.dakaid)
                }
                2 -> {
                    requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn2)
                        ?.text = getString(R.string.dakaid)
                }
                3 -> {
                    requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn3)
                        ?.text = getString(R.string.dakaid)
                }
            }
        } else {
            when (index) {
                1 -> {
                    requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn1)
                        ?.text = getString(R.string.dl_xiazai)
                }
                2 -> {
                    requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn2)
                        ?.text = getString(R.string.dl_xiazai)
                }
                3 -> {
                    requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn3)
                        ?.text = getString(R.string.dl_xiazai)
                }
            }
            if (DownloadModel.checkTaskExist(b.gameid ?: "")) {// existing task: show its current state
                DownloadModel.bindListener(
                    b.gameid ?: "",
                    getBTListener(b.gameid ?: "", index)
                )
                // freshListState supplies the text for a task that already exists, so a download
                // started elsewhere shows its state instead of R.string.dl_xiazai.
                val st = DownloadModel.freshListState(b.gameid ?: "")
                when (index) {
                    1 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn1)?.text = st
                    }
                    2 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn2)?.text = st
                    }
                    3 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn3)?.text = st
                    }
                }
            }
            // The listener is bound for this game id whether or not a task exists yet. A download
            // started later from this slot can then report into the slot's button.
            DownloadModel.bindListener(b.gameid ?: "", getBTListener(b.gameid ?: "", index))
        }
    }

    /**
     * Builds a download listener tagged with the game id that writes to one slot's button. i and
     * mIsHot are fixed when the listener is created, and every callback checks mIsHot against the
     * live isHot. For example, a listener made on the hot tab for slot 2 stops changing qmuiBtn2
     * while the new tab is shown, because that button then belongs to the new list's entry 1.
     */
    fun getBTListener(tag: String, index: Int) = object : BTDownListener(tag) {
        val i = index
        val mIsHot = isHot

        // Progress text comes from DownloadModel.getPercents for the reported Progress.
        override fun onProgress(progress: Progress) {
            if (isHot == mIsHot) {
                when (i) {
                    1 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn1)
                            ?.text = DownloadModel.getPercents(progress)
                    }
                    2 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn2)
                            ?.text = DownloadModel.getPercents(progress)
                    }
                    3 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn3)
                            ?.text = DownloadModel.getPercents(progress)
                    }
                }
            }
        }

        // Removing the task returns the slot to the R.string.dl_xiazai label.
        override fun onRemove() {
            if (isHot == mIsHot) {
                when (i) {
                    1 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn1)
                            ?.text = getString(R.string.dl_xiazai)
                    }
                    2 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn2)
                            ?.text = getString(R.string.dl_xiazai)
                    }
                    3 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn3)
                            ?.text = getString(R.string.dl_xiazai)
                    }
                }
            }
        }

        // Errors and pauses share the same R.string.dl_jixu label.
        override fun onError() {
            if (isHot == mIsHot) {
                when (i) {
                    1 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn1)
                            ?.text = getString(R.string.dl_jixu)
                    }
                    2 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn2)
                            ?.text = getString(R.string.dl_jixu)
                    }
                    3 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn3)
                            ?.text = getString(R.string.dl_jixu)
                    }
                }
            }
        }

        override fun onPause(progress: Progress) {
            if (isHot == mIsHot) {
                when (i) {
                    1 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn1)
                            ?.text = getString(R.string.dl_jixu)
                    }
                    2 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn2)
                            ?.text = getString(R.string.dl_jixu)
                    }
                    3 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn3)
                            ?.text = getString(R.string.dl_jixu)
                    }
                }
            }
        }

        // A finished download switches the slot to R.string.dl_anzhuang.
        override fun onFinish() {
            if (isHot == mIsHot) {
                when (i) {
                    1 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn1)
                            ?.text = getString(R.string.dl_anzhuang)
                    }
                    2 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn2)
                            ?.text = getString(R.string.dl_anzhuang)
                    }
                    3 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn3)
                            ?.text = getString(R.string.dl_anzhuang)
                    }
                }
            }
        }

        // Start shows R.string.dl_dengdai until the first onProgress replaces it with a
        // percentage.
        override fun onStart() {
            if (isHot == mIsHot) {
                when (i) {
                    1 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn1)
                            ?.text = getString(R.string.dl_dengdai)
                    }
                    2 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn2)
                            ?.text = getString(R.string.dl_dengdai)
                    }
                    3 -> {
                        requireView().findViewById<QMUIRoundButton>(R.id.qmuiBtn3)
                            ?.text = getString(R.string.dl_dengdai)
                    }
                }
            }
        }
    }

    /**
     * Runs on every visit to this fragment, not just the first. It scrolls the list back to the
     * top and refetches. Because isInitData stays true from an earlier load, clicks keep using the
     * previous data until the new response replaces it.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        requireView().findViewById<XRecyclerView>(R.id.xRlvRank)?.smoothScrollToPosition(0)

        getDatas()
    }
}
