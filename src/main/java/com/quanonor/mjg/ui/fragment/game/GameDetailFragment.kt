package com.quanonor.mjg.ui.fragment.game

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.comment.CommentListBean
import com.quanonor.mjg.bean.game.Cardlist
import com.quanonor.mjg.bean.game.GDActivityBean
import com.quanonor.mjg.bean.game.GDServerBean
import com.quanonor.mjg.bean.game.GameInfoBean
import com.quanonor.mjg.bean.game.LikeGame
import com.quanonor.mjg.bean.game.VipBean
import com.quanonor.mjg.download.DownloadModel
import com.quanonor.mjg.widget.CommonDialog
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.tencent.mmkv.MMKV

class GameDetailFragment : BaseFragment() {

    private var cardCode: TextView? = null
    private var cardDetailDialog: CommonDialog? = null
    private var isActivityExpand = false
    private var isHide = false
    private var isServerExpand = false
    private var mActivityAdapter: BaseRecyclerAdapter<GDActivityBean>? = null
    lateinit var mCardAdapter: BaseRecyclerAdapter<Cardlist>
    lateinit var mCommentAdapter: BaseRecyclerAdapter<CommentListBean>
    var mCurrentTab: TextView? = null
    private var mEditDialog: CommonDialog? = null
    private var mEtComment: EditText? = null
    var mGDBean: GameInfoBean? = null
    var mIsGameFavorite = false
    private var mServerAdapter: BaseRecyclerAdapter<GDServerBean>? = null
    private var mTvCancel: TextView? = null
    private var mTvCardCode: TextView? = null
    private var mTvCommentRelease: TextView? = null
    private var mTvCopy: TextView? = null
    private var mTvOpenGame: TextView? = null
    private var mTvTaoOpenGame: TextView? = null
    private var mViewLine: View? = null
    private var mViewTaoLine: View? = null
    private var mVipAdapter: BaseRecyclerAdapter<VipBean>? = null
    private var searchCardDialog: CommonDialog? = null
    private var targetCid: String? = null
    private var tvClose: TextView? = null
    private var tvClose2: TextView? = null
    private var tvCopy: TextView? = null
    private var tvGift: TextView? = null
    private var tvGiftContent: TextView? = null
    private var tvGiftTime: TextView? = null
    private var tvGiftUsage: TextView? = null
    lateinit var youLikeAdapter: BaseRecyclerAdapter<LikeGame>

    override var mLayoutResId = R.layout.fragment_game_detail
    var pagers: List<View> = ArrayList()
    var gameId = "-1" // 游戏ID
    var gameType = "-1" // 游戏类型
    var commentPage = 1
    val commentPageCount = 12

    var isToCard = false
    var isToActive = false
    var isFromSDK = false
    var SDKPackageName = ""

    private var huoDongList: MutableList<GDActivityBean> = ArrayList()
    private var serverList: MutableList<GDServerBean> = ArrayList()

    override fun doInitOnCreate() {
        // Each value is read with a default, so a missing key yields "-1", false or "" and the !!
        // is never reached with null.
        gameId = MMKV.defaultMMKV().decodeString("game_detail_id", "-1")!!
        gameType = MMKV.defaultMMKV().decodeString("game_detail_type", "-1")!!
        isToCard = MMKV.defaultMMKV().decodeBool("game_detail_is_card", false)
        isToActive = MMKV.defaultMMKV().decodeBool("game_detail_is_active", false)
        isFromSDK = MMKV.defaultMMKV().decodeBool("game_detail_from_sdk", false)
        SDKPackageName = MMKV.defaultMMKV().decodeString("game_detail_pkg_sdk", "")!!
        // pop() does not return from this method, so the keys below are still cleared and
        // refresh() and initViews() still run after it.
        if ("-1" == gameId || "-1" == gameType) {
            pop()
        }
        // From here on, type "4" is handled exactly as type "2". This runs after the "-1" check,
        // so it never affects that check.
        if ("4" == gameType) gameType = "2"
        // The handoff keys are cleared once read, so a later detail screen opened without setting
        // them does not inherit this game's id, type or flags.
        MMKV.defaultMMKV().removeValueForKey("game_detail_id")
        MMKV.defaultMMKV().removeValueForKey("game_detail_type")
        MMKV.defaultMMKV().removeValueForKey("game_detail_is_card")
        MMKV.defaultMMKV().removeValueForKey("game_detail_is_active")
        MMKV.defaultMMKV().removeValueForKey("game_detail_from_sdk")
        MMKV.defaultMMKV().removeValueForKey("game_detail_pkg_sdk")
        // refresh() runs before initViews() because the download label reads mGDBean's package
        // name.
        refresh()
        initViews()
    }

    private fun initViews() {
        initViewPagerAndTabs()
        DownloadModel.freshDownCount()
        initGameDownloadView()
    }

    private fun initGameDownloadView() {
        requireView().findViewById<ProgressBar>(R.id.pb)?.visibility = View.GONE
        // Type "3" always shows the start-game label, whatever is installed.
        if ("3" == gameType) {
            requireView().findViewById<TextView>(R.id.tv_download)?.text = getStr(R.string.kaishiyouxi)
        } else {
            // Until mGDBean and its package name are set, the install check is given an empty
            // package name.
            if (AppUtils.isAppInstalled(mGDBean?.packagename ?: "")) {
                requireView().findViewById<TextView>(R.id.tv_download)?.text = getStr(R.string.open)
            } else {
                requireView().findViewById<TextView>(R.id.tv_download)?.text = getStr(R.string.dd_lijixiazai)
            }
        }
    }

    // 显示或隐藏小红点
    private fun freshDownTips() {
        // A null count counts as 0, which hides the dot.
        if ((DownloadModel.downCountData.value ?: 0) > 0) requireView().findViewById<View>(R.id.view_download_tip)?.visibility = View.VISIBLE
        else requireView().findViewById<View>(R.id.view_download_tip)?.visibility = View.GONE
    }
}
