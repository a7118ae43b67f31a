/*
 * Drives a game detail screen: it reads a game id, type and entry flags handed over through the
 * default MMKV store, requests the game info and a paged comment list, and fills a header, a
 * four-page ViewPager and a bottom download bar. Every game-info answer rebuilds the pages through
 * initViews and then fills them in setGameViews. Each rebuild replaces the page views and
 * adapters, while the selected tab, the download-count observer and the app-bar and page listeners
 * are kept. Favorites, comment likes, replies and gift cards each call HttpApiHelper with the
 * stored user name and token, parse a BaseBean with GsonUtils, and show the server message in a
 * toast when it is not ok. Download progress comes back through BTDownListener callbacks, which
 * act only for the current game id while the fragment is not paused.
 */
package com.quanonor.mjg.ui.fragment.game

import android.app.ActionBar
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.reflect.TypeToken
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.orhanobut.hawk.Hawk
import com.qmuiteam.qmui.layout.QMUIRelativeLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.BaseBean
import com.quanonor.mjg.bean.comment.CommentLikeResultsBean
import com.quanonor.mjg.bean.comment.CommentListBean
import com.quanonor.mjg.bean.comment.PicBean
import com.quanonor.mjg.bean.game.BaseGameBean
import com.quanonor.mjg.bean.game.Cardlist
import com.quanonor.mjg.bean.game.GDActivityBean
import com.quanonor.mjg.bean.game.GDServerBean
import com.quanonor.mjg.bean.game.GameInfoBean
import com.quanonor.mjg.bean.game.LikeGame
import com.quanonor.mjg.bean.game.VipBean
import com.quanonor.mjg.download.BTDownListener
import com.quanonor.mjg.download.DownloadModel
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.http.CheckLoginJson
import com.quanonor.mjg.http.GsonUtils
import com.quanonor.mjg.http.HttpApiHelper
import com.quanonor.mjg.model.UserInfoModel
import com.quanonor.mjg.ui.adapter.ViewPagerAdapter
import com.quanonor.mjg.ui.dialog.GameCouponDlgModel
import com.quanonor.mjg.ui.fragment.comment.UserCommentFragment
import com.quanonor.mjg.ui.fragment.comment.WriteCommentsFragment
import com.quanonor.mjg.ui.holder.comment.GDCommentHolder
import com.quanonor.mjg.ui.holder.game.GDActivityHolder
import com.quanonor.mjg.ui.holder.game.GDGiftHolder
import com.quanonor.mjg.ui.holder.game.GDLikeHolder
import com.quanonor.mjg.ui.holder.game.GDServerHolder
import com.quanonor.mjg.ui.holder.game.GDVIPHolder
import com.quanonor.mjg.ui.inner.MyAppBarStateChangeListener
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.GlideLoadHelper
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.widget.CommonDialog
import com.quanonor.mjg.widget.RecycleViewDivider
import com.quanonor.mjg.widget.expand.ExpandTextView
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.quanonor.mjg.xrlv.OnRecyclerViewItemClickListener
import com.tencent.mmkv.MMKV

import org.jsoup.Jsoup

import kotlin.math.roundToInt

/**
 * Game detail fragment: it shows the game's picture strip, the comment list
 * and the comment editing dialog with its like and reply actions.
 */
class GameDetailFragment : BaseFragment() {

    /**
     * Views of the gift-code dialog (with tvGift, tvCopy and tvClose); showGiftDialog builds a new
     * dialog on every call and points these fields at that dialog's views.
     */
    private var cardCode: TextView? = null
    /**
     * Built on the first showGiftDetail call and reused afterwards; tvGiftContent, tvGiftUsage,
     * tvGiftTime and tvClose2 point into it and are refilled on each call.
     */
    private var cardDetailDialog: CommonDialog? = null    //礼包内容
    /**
     * Internal together with the adapters and the two lists below; initPager2 hands this fragment
     * to the activity and server expand click listeners.
     */
    internal var isActivityExpand = false
    /**
     * True between onPause and onResume; every BTDownListener callback from getBTListener skips
     * its view update while it is set.
     */
    private var isHide = false
    internal var isServerExpand = false
    internal var mActivityAdapter: BaseRecyclerAdapter<GDActivityBean>? = null
    /**
     * Assigned in initPager3 on every page build, so it always belongs to the current gift page;
     * setGameViews fills it from the bean's cardlist.
     */
    lateinit var mCardAdapter: BaseRecyclerAdapter<Cardlist>
    /**
     * Assigned in initPager4 on every page build; refreshCommentList checks isInitialized before
     * using it, and getGameInfo copies its items across each rebuild.
     */
    lateinit var mCommentAdapter: BaseRecyclerAdapter<CommentListBean>
    /**
     * The tab that is currently selected; processTabs keeps it disabled. On a rebuild its
     * performClick moves the new ViewPager back to the same page.
     */
    var mCurrentTab: TextView? = null
    /**
     * Created on the first showEditDialog call and reused; mEtComment and mTvCommentRelease point
     * into it, and their listeners are attached only once.
     */
    private var mEditDialog: CommonDialog? = null
    private var mEtComment: EditText? = null
    /**
     * Last game info parsed from a successful getGameInfo answer; null until then, so download,
     * comment and header code check it or fall back to empty strings.
     */
    var mGDBean: GameInfoBean? = null
    /**
     * Changed only through setGameViewFavorite, so the flag, the icon and the label agree; the
     * like button reads it to choose between adding and cancelling the favorite.
     */
    var mIsGameFavorite = false
    internal var mServerAdapter: BaseRecyclerAdapter<GDServerBean>? = null
    private var mTvCancel: TextView? = null
    private var mTvCardCode: TextView? = null
    private var mTvCommentRelease: TextView? = null
    private var mTvCopy: TextView? = null
    private var mTvOpenGame: TextView? = null
    private var mTvTaoOpenGame: TextView? = null
    private var mViewLine: View? = null
    private var mViewTaoLine: View? = null
    private var mVipAdapter: BaseRecyclerAdapter<VipBean>? = null
    /**
     * Built on the first showSearchCardDialog call and reused; mTvCardCode, mTvCopy, mTvCancel,
     * mViewTaoLine and mTvTaoOpenGame point into it.
     */
    private var searchCardDialog: CommonDialog? = null               //搜索提码窗口
    /**
     * Comment id the reply dialog answers; showEditDialog sets it on every call, so the release
     * listener, which is attached once, always replies to the comment opened last.
     */
    private var targetCid: String? = null
    private var tvClose: TextView? = null
    private var tvClose2: TextView? = null
    private var tvCopy: TextView? = null
    private var tvGift: TextView? = null
    private var tvGiftContent: TextView? = null
    private var tvGiftTime: TextView? = null
    private var tvGiftUsage: TextView? = null
    /**
     * Assigned in initPager1 on every build; like the comment and card adapters it receives this
     * fragment as tag R.id.tag_first.
     */
    lateinit var youLikeAdapter: BaseRecyclerAdapter<LikeGame>

    override var mLayoutResId = R.layout.fragment_game_detail
    /**
     * Page views in ViewPager order: 0 info, 1 activities with servers and VIP, 2 gift cards, 3
     * comments. Cleared and refilled on every build, so views found through it belong to the
     * current pages only.
     */
    var pagers: MutableList<View> = ArrayList()
    /**
     * "-1" means no id was handed over; the value comes from MMKV and is replaced later by the
     * bean's gameid or by freshLikeGame.
     */
    var gameId = "-1" // 游戏ID
    var gameType = "-1" // 游戏类型
    /**
     * One-based comment page; refresh, pull-to-refresh and freshLikeGame reset it to 1, load-more
     * increments it, and a page-1 answer clears the list before adding.
     */
    var commentPage = 1
    /**
     * Page size sent with every comment request; the list stops loading more once a page comes
     * back empty or null.
     */
    val commentPageCount = 20

    /**
     * Both flags are read only at the end of the first initViewPagerAndTabs, so they must be set
     * before it runs.
     */
    var isToCard = false
    var isToActive = false
    /**
     * When isFromSDK is set, the gift-code dialog shows an extra button that launches the package
     * named by SDKPackageName.
     */
    var isFromSDK = false
    var SDKPackageName = ""

    /**
     * setGameViews copies the bean's activity and server lists into these and then clicks the
     * matching more row, whose listener was given this fragment.
     */
    internal var huoDongList: MutableList<GDActivityBean> = ArrayList()
    internal var serverList: MutableList<GDServerBean> = ArrayList()

    override fun doInitOnCreate() {
        // Hand-off values stored in the default MMKV store by the opening screen; missing keys
        // give "-1", false or "" as shown.
        gameId = MMKV.defaultMMKV().decodeString("game_detail_id", "-1")!!
        gameType = MMKV.defaultMMKV().decodeString("game_detail_type", "-1")!!
        isToCard = MMKV.defaultMMKV().decodeBool("game_detail_is_card", false)
        isToActive = MMKV.defaultMMKV().decodeBool("game_detail_is_active", false)
        isFromSDK = MMKV.defaultMMKV().decodeBool("game_detail_from_sdk", false)
        SDKPackageName = MMKV.defaultMMKV().decodeString("game_detail_pkg_sdk", "")!!
        // A missing id or type requests pop(); the rest of this method, including the key removal
        // and the requests, still runs after that call.
        if ("-1" == gameId || "-1" == gameType) {
            pop()
        }
        // Type "4" is shown as "2" until the game info arrives; getGameInfo and setGameViews then
        // take the server's gameType, and setGameIconInfo handles "4" the same as "2".
        if ("4" == gameType) gameType = "2"
        // Every hand-off key is removed after reading, so a later detail screen opened without
        // them gets the defaults instead of these values.
        MMKV.defaultMMKV().removeValueForKey("game_detail_id")
        MMKV.defaultMMKV().removeValueForKey("game_detail_type")
        MMKV.defaultMMKV().removeValueForKey("game_detail_is_card")
        MMKV.defaultMMKV().removeValueForKey("game_detail_is_active")
        MMKV.defaultMMKV().removeValueForKey("game_detail_from_sdk")
        MMKV.defaultMMKV().removeValueForKey("game_detail_pkg_sdk")
        // refresh runs before initViews while pagers is still empty, which is why refresh reads
        // the comment page with getOrNull(3).
        refresh()
        initViews()
    }

    private fun initViews() {
        // Pages are built first, then DownloadModel is asked to refresh its count, then the
        // download label is set from gameType and the install check.
        initViewPagerAndTabs()
        DownloadModel.freshDownCount()
        initGameDownloadView()
    }

    private fun initGameDownloadView() {
        // Label follows the fragment's gameType: "3" shows R.string.kaishiyouxi, otherwise
        // R.string.open when the package is installed, else R.string.dd_lijixiazai. Before any
        // answer mGDBean is null and the check runs with "".
        requireView().findViewById<ProgressBar>(R.id.pb)?.visibility = View.GONE
        if ("3" == gameType) {
            requireView().findViewById<TextView>(R.id.tv_download)?.text = getStr(R.string.kaishiyouxi)
        } else {
            if (AppUtils.isAppInstalled(mGDBean?.packagename ?: "")) {
                requireView().findViewById<TextView>(R.id.tv_download)?.text = getStr(R.string.open)
            } else {
                requireView().findViewById<TextView>(R.id.tv_download)?.text = getStr(R.string.dd_lijixiazai)
            }
        }
    }

    // 显示或隐藏小红点
    private fun freshDownTips() {
        // Reads the LiveData's current value once, counting null as 0; the observer set up in
        // initViewPagerAndTabs handles later changes.
        if ((DownloadModel.downCountData.value ?: 0) > 0) requireView().findViewById<View>(R.id.view_download_tip)?.visibility = View.VISIBLE
        else requireView().findViewById<View>(R.id.view_download_tip)?.visibility = View.GONE
    }

    private fun initViewPagerAndTabs() {
        // Each game-info answer builds the pages again; the observer and the app-bar and page
        // listeners are added only on the view's first build, and later builds keep the tab.
        val firstBuild = view!!.findViewById<ViewPager>(R.id.vp)?.adapter == null

        // Bound to this fragment's lifecycle; adding it only once keeps later builds from stacking
        // extra observers on the same LiveData.
        if (firstBuild) DownloadModel.downCountData.observe(this, Observer {
            if ((it ?: 0) > 0) {
                view!!.findViewById<View>(R.id.view_download_tip)?.visibility = View.VISIBLE
            } else {
                view!!.findViewById<View>(R.id.view_download_tip)?.visibility = View.GONE
            }
        })
        // Sets the dot from the current count right away, which also covers rebuilds where no new
        // observer is added.
        freshDownTips()

        // Click listeners are set again on every build; setOnClickListener replaces the previous
        // one, so unlike the add-style listeners they do not stack.
        view!!.findViewById<ImageView>(R.id.ivBack1)?.setOnClickListener {
            pop()
        }
        view!!.findViewById<ImageButton>(R.id.ivDownload1)?.setOnClickListener {
            turn(UIPages.DOWNLOAD_CENTER_F)
        }
        view!!.findViewById<ImageButton>(R.id.ivShare1)?.setOnClickListener {
            turn(UIPages.APP_SHARE_F)
        }
        //设置appbar滑动监听事件
        if (firstBuild) view!!.findViewById<AppBarLayout>(R.id.appBarLayout)?.addOnOffsetChangedListener(object : MyAppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: MyAppBarStateChangeListener.State?) {
                when (state) {
                    MyAppBarStateChangeListener.State.EXPANDED//展开
                    -> {
                        setExpandedTitleView()
                    }
                    MyAppBarStateChangeListener.State.COLLAPSED//折叠
                    -> {
                        setCollapsedTitleView()
                    }
                    MyAppBarStateChangeListener.State.IDLE//中间
                    -> {
                        // In the middle state the title is cleared, so the game name shows only
                        // while the bar is fully collapsed.
                        setTitle("")
                    }
                    null -> {}
                }
            }

            override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {
                //处理标题透明效果
                val scale = (Math.abs(i) / (appBarLayout?.totalScrollRange?.toFloat() ?: 1F) * 255)
                var hitString = Integer.toHexString(Math.round(scale)).toUpperCase()
                if (hitString.length == 1) {
                    hitString = "0$hitString"
                }
                view!!.findViewById<ConstraintLayout>(R.id.constraintTitle)?.setBackgroundColor(Color.parseColor("#${hitString}FFFFFF"))
                super.onOffsetChanged(appBarLayout, i)
            }

        })

        // Pages are inflated fresh on every build; the active page goes to index 1 and the comment
        // page to index 3, so list positions match the tab positions used below.
        val pager1 = View.inflate(_mActivity, R.layout.pager_detail_info, null)
        val pager2 = View.inflate(_mActivity, R.layout.pager_detail_comment, null)
        val pager3 = View.inflate(_mActivity, R.layout.pager_detail_card, null)
        val pager4 = View.inflate(_mActivity, R.layout.pager_detail_active, null)
        pagers.clear()
        pagers.add(pager1)
        pagers.add(pager4)
        pagers.add(pager3)
        pagers.add(pager2)


        // A new adapter on every build replaces the old pages in the ViewPager, which also drops
        // views still referenced by the previous adapters.
        val adapter = ViewPagerAdapter()
        adapter.mDatas.addAll(pagers)
        view!!.findViewById<ViewPager>(R.id.vp)?.adapter = adapter

        adapter.notifyDataSetChanged()

        //添加页面切换监听事件
        if (firstBuild) view!!.findViewById<ViewPager>(R.id.vp)?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    0 -> {
                        processTabs(view!!.findViewById<TextView>(R.id.tvTabInfo))
                    }
                    1 -> {
                        processTabs(view!!.findViewById<TextView>(R.id.tvTabActive))
                    }
                    2 -> {
                        processTabs(view!!.findViewById<TextView>(R.id.tvTabCard))
                    }
                    3 -> {
                        processTabs(view!!.findViewById<TextView>(R.id.tvTabComment))
                    }
                }
            }
        })

        //设置顶部Tab的点击监听事件
        view!!.findViewById<TextView>(R.id.tvTabInfo)?.setOnClickListener {
            processTabs(view!!.findViewById<TextView>(R.id.tvTabInfo))
            view!!.findViewById<ViewPager>(R.id.vp)?.currentItem = 0
            //滑动到顶
            pagers?.get(0)?.findViewById<NestedScrollView>(R.id.nsv)?.smoothScrollTo(0, 0)
        }

        // Each tab click selects its tab and sets the ViewPager item; positions 3, 2 and 1 match
        // the pagers order built above.
        view!!.findViewById<TextView>(R.id.tvTabComment)?.setOnClickListener {
            processTabs(view!!.findViewById<TextView>(R.id.tvTabComment))
            view!!.findViewById<ViewPager>(R.id.vp)?.currentItem = 3
        }

        view!!.findViewById<TextView>(R.id.tvTabCard)?.setOnClickListener {
            processTabs(view!!.findViewById<TextView>(R.id.tvTabCard))
            view!!.findViewById<ViewPager>(R.id.vp)?.currentItem = 2
        }

        view!!.findViewById<TextView>(R.id.tvTabActive)?.setOnClickListener {
            processTabs(view!!.findViewById<TextView>(R.id.tvTabActive))
            view!!.findViewById<ViewPager>(R.id.vp)?.currentItem = 1
        }

        //初始化完成后，处理跳入指定cardview的操作
        if (!firstBuild) {
            // On a rebuild the previously selected tab is clicked again. View.performClick runs
            // the listener even though processTabs left the tab disabled, so the new pager returns
            // to the same page.
            mCurrentTab?.performClick()
        } else if (isToCard) {
            view!!.findViewById<TextView>(R.id.tvTabCard)?.performClick()
        } else if (isToActive) {
            view!!.findViewById<TextView>(R.id.tvTabActive)?.performClick()
        } else {
            view!!.findViewById<TextView>(R.id.tvTabInfo)?.performClick()
        }

        // The progress bar starts hidden on every build; only onProgress in the download listener
        // makes it visible.
        view!!.findViewById<ProgressBar>(R.id.pb)?.visibility = View.GONE

        //------------------------下载按钮点击事件--------------//


        if (gameType == "3") {
            view!!.findViewById<TextView>(R.id.tv_download)?.text = getStr(R.string.kaishiyouxi)
        } else {
            //判重，是否是否已下载按钮
            if (AppUtils.isAppInstalled(mGDBean?.packagename ?: "")) {
                view!!.findViewById<TextView>(R.id.tv_download)?.text = getStr(R.string.open)
            } else {
                view!!.findViewById<TextView>(R.id.tv_download)?.text = getStr(R.string.dd_lijixiazai)
            }
        }



        // A download or launch needs a logged-in user; checkLogin decides, and download() itself
        // still returns early while mGDBean is null.
        view!!.findViewById<QMUIRelativeLayout>(R.id.qmuiBtn)?.setOnClickListener {

            if (checkLogin())
                download()
        }

        //----------喜欢按钮事件---------------
        view!!.findViewById<RelativeLayout>(R.id.rlBtnLike)?.setOnClickListener {
            if (mIsGameFavorite) {
                setGameUnFavorite()
            } else {
                setGameFavorite(true)
            }
        }

        view!!.findViewById<RelativeLayout>(R.id.rlBtnComment)?.setOnClickListener {
            // onlineTime is in seconds; times the code converts to milliseconds and compares with
            // now. Example "60" gives 60000 ms, in the past, so the write page opens. A null value
            // counts as "0"; a non-numeric one throws, is caught, and nothing opens.
            if (checkLogin() && mGDBean != null) {
                try {
                    val onlineTime = mGDBean?.onlineTime ?: "0"
                    val onlineMillis = onlineTime.toLong() * 1000
                    if (onlineMillis <= System.currentTimeMillis()) {
                        start(WriteCommentsFragment.newInstance(gameId, mGDBean?.gamename ?: ""))
                    } else {
                        val time: String = BTUtils.formatTimeStamp(onlineMillis, "yyyy-MM-dd HH:mm")
                        ToastUtils.showShort(getStr(R.string.shoufa_start) + time + getStr(R.string.shoufa_end))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Every build resets the like button to not favorited; setGameViews then applies the
        // bean's isFavorite flag once the answer is handled.
        setGameViewFavorite(false)

        //--------------领取优惠卷按钮事件--------------------
        view!!.findViewById<QMUIRoundButton>(R.id.qmuiCoupons)?.setOnClickListener {
            // The coupon page receives the game id through this MMKV key rather than through
            // arguments.
            MMKV.defaultMMKV().encode("game_coupon_id", gameId)
            turn(UIPages.GAME_COUPON_F)
        }

        // Each initPager method fills a fixed pagers index: initPager1 uses 0, initPager3 uses 2,
        // initPager4 uses 3 and initPager2 uses 1; each one also creates a new adapter.
        initPager1()
        initPager3()
        initPager4()
        initPager2()
    }

    private fun initPager1() {
        val pager = pagers?.get(0) ?: return
        pager.findViewById<QMUIRoundButton>(R.id.qmuiBtnApply)
            .setOnClickListener { turn(UIPages.APPLY_FOR_FEEDBACK_CENTER_F) }

        // Horizontal list backed by a new youLikeAdapter; setGameViews fills it from the bean's
        // likeGameList and hides the section when that list is empty.
        val linearLayoutManager = LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false)
        pager.findViewById<RecyclerView>(R.id.recyclerView_youlike).layoutManager = linearLayoutManager
        pager.findViewById<RecyclerView>(R.id.recyclerView_youlike).setHasFixedSize(true)
        youLikeAdapter = BaseRecyclerAdapter(ArrayList(), R.layout.item_game_detail_game_like, GDLikeHolder::class.java)
        youLikeAdapter.setTag(R.id.tag_first, this)
        pager.findViewById<RecyclerView>(R.id.recyclerView_youlike).adapter = youLikeAdapter
    }

    private fun initPager4() {
        val pager = pagers?.get(3) ?: return
        // Comment page setup: a fresh mCommentAdapter and loading listeners that drive
        // getCommentList through commentPage.
        pager.findViewById<XRecyclerView>(R.id.xRlvComment).layoutManager = LinearLayoutManager(_mActivity)
        mCommentAdapter = BaseRecyclerAdapter(ArrayList(), R.layout.item_comments_old, GDCommentHolder::class.java)
        mCommentAdapter.setTag(R.id.tag_first, this)
        pager.findViewById<XRecyclerView>(R.id.xRlvComment).adapter = mCommentAdapter
        pager.findViewById<XRecyclerView>(R.id.xRlvComment).defaultRefreshHeaderView.setRefreshTimeVisible(true)
        pager.findViewById<XRecyclerView>(R.id.xRlvComment).setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Pull-to-refresh restarts at page 1 and clears the no-more flag so load-more
                // works again.
                commentPage = 1
                pagers?.get(3)?.findViewById<XRecyclerView?>(R.id.xRlvComment)?.setNoMore(false)
                showLoading()
                getCommentList()
            }

            override fun onLoadMore() {
                // The page number is raised before the request; a page-1 answer clears the list,
                // later pages are appended.
                ++commentPage
                showLoading()
                getCommentList()
            }
        })
    }

    private fun initPager3() {
        val pager = pagers?.get(2) ?: return
        // The my-cards page opens only for a logged-in user.
        pager.findViewById<TextView>(R.id.tvMyCard).setOnClickListener {
            if (checkLogin()) start(MyGameFragment.newInstance(MyGameFragment.MANAGEMENT_TYPE_MY_CARD_GIFT))
        }
        pager.findViewById<ImageView>(R.id.ivEmpty).setImageResource(R.mipmap.ic_no_gift)
        pager.findViewById<XRecyclerView>(R.id.xRlvCard).layoutManager = LinearLayoutManager(_mActivity)
        pager.findViewById<XRecyclerView>(R.id.xRlvCard).setHasFixedSize(true)
        pager.findViewById<XRecyclerView>(R.id.xRlvCard).setNoMore(false)
        mCardAdapter = BaseRecyclerAdapter(ArrayList(), R.layout.item_gift, GDGiftHolder::class.java)
        mCardAdapter.setTag(R.id.tag_first, this)
        pager.findViewById<XRecyclerView>(R.id.xRlvCard).adapter = mCardAdapter
        // Pull refresh and load-more are both off because the gift list arrives complete inside
        // the game info and is filled by setGameViews.
        pager.findViewById<XRecyclerView>(R.id.xRlvCard).setPullRefreshEnabled(false)
        pager.findViewById<XRecyclerView>(R.id.xRlvCard).setLoadingMoreEnabled(false)
    }

    private fun initPager2() {
        val pager = pagers?.get(1) ?: return
        // Activities, the server list and its more row start hidden, and the no-server image
        // starts visible; setGameViews reverses these when data is present.
        pager.findViewById<LinearLayout>(R.id.llActive).visibility = View.GONE

        val activeLayoutManager = LinearLayoutManager(_mActivity)
        pager.findViewById<RecyclerView>(R.id.rlvActive).layoutManager = activeLayoutManager
        activeLayoutManager.isSmoothScrollbarEnabled = true
        pager.findViewById<RecyclerView>(R.id.rlvActive).isNestedScrollingEnabled = false
        mActivityAdapter = BaseRecyclerAdapter(ArrayList(), R.layout.item_game_detail_active, GDActivityHolder::class.java)
        pager.findViewById<RecyclerView>(R.id.rlvActive).adapter = mActivityAdapter
        mActivityAdapter?.setmOnItemClickListener(object : OnRecyclerViewItemClickListener {
            // Clicking an activity stores its URL under browser_url in MMKV and turns to the
            // browser page, which takes the URL from there.
            override fun onItemClick(view: View?, position: Int, data: Any?) {
                if (data is GDActivityBean) {
                    MMKV.defaultMMKV().encode("browser_url", data.url)
                    turn(UIPages.BROWSER_F)
                }
            }
        })
        pager.findViewById<LinearLayout>(R.id.llActiveMore).setOnClickListener(ActivityExpandClickListener(pager, this))
        pager.findViewById<ImageView>(R.id.iv_no_data_server).setImageResource(R.mipmap.ic_no_server)
        pager.findViewById<ImageView>(R.id.iv_no_data_server).visibility = View.VISIBLE

        val serverLayoutManager = LinearLayoutManager(_mActivity)
        pager.findViewById<RecyclerView>(R.id.rlvServer).layoutManager = serverLayoutManager
        serverLayoutManager.isSmoothScrollbarEnabled = true
        pager.findViewById<RecyclerView>(R.id.rlvServer).isNestedScrollingEnabled = false
        mServerAdapter = BaseRecyclerAdapter(ArrayList(), R.layout.item_game_detail_server, GDServerHolder::class.java)
        pager.findViewById<RecyclerView>(R.id.rlvServer).adapter = mServerAdapter
        pager.findViewById<LinearLayout>(R.id.llServerMore).setOnClickListener(ServerExpandClickListener(pager, this))

        pager.findViewById<LinearLayout>(R.id.llServerMore).visibility = View.GONE
        pager.findViewById<RecyclerView>(R.id.rlvServer).visibility = View.GONE
        pager.findViewById<RecyclerView>(R.id.rlvVip).layoutManager = LinearLayoutManager(_mActivity)
        // Header row of the VIP table
        val vipList = ArrayList<VipBean>().apply {
            add(0, VipBean(getStr(R.string.vip_level), getStr(R.string.vip_cny)))
        }
        // The VIP table starts with only the header row; setGameViews replaces its contents with
        // the rows decoded from the HTML intro when there are any.
        mVipAdapter = BaseRecyclerAdapter(vipList, R.layout.item_game_detail_vip, GDVIPHolder::class.java)
        pager.findViewById<RecyclerView>(R.id.rlvVip)
            .addItemDecoration(RecycleViewDivider(_mActivity!!, LinearLayoutManager.VERTICAL, 2, Color.parseColor("#ffe6cc")))
        pager.findViewById<RecyclerView>(R.id.rlvVip).adapter = mVipAdapter
    }

    private fun processTabs(tab: TextView?) {
        // The previous tab is re-enabled and the new one disabled, so the disabled state marks the
        // selection; passing the same tab leaves it disabled.
        mCurrentTab?.isEnabled = true
        tab?.isEnabled = false
        mCurrentTab = tab
    }

    private fun setGameViewFavorite(isFavorited: Boolean) {
        // Flag, icon and label are set together; a null ImageView or TextView from findViewById is
        // skipped.
        mIsGameFavorite = isFavorited
        view!!.findViewById<ImageView?>(R.id.ivLike)
            ?.setImageResource(if (isFavorited) R.mipmap.ic_new_game_favorite_2 else R.mipmap.ic_new_game_favorite_1)
        view!!.findViewById<TextView?>(R.id.tvLike)
            ?.setText(getStr(if (isFavorited) R.string.yishoucang else R.string.shoucang))
    }

    fun setTitle(title: String) {
        requireView().findViewById<TextView>(R.id.tvTitleName1)?.text = title
    }

    private fun setCollapsedTitleView() {
        // Collapsed bar: white background, dark share and download icons, and the game name as
        // title when the bean is loaded.
        requireView().findViewById<ConstraintLayout>(R.id.constraintTitle)?.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.white))
        requireView().findViewById<ImageView>(R.id.ivBack1)?.setImageResource(R.mipmap.ic_actionbar_back_black)
        requireView().findViewById<ImageButton>(R.id.ivShare1)?.setImageResource(R.mipmap.ic_new_game_detail_share)
        requireView().findViewById<ImageButton>(R.id.ivDownload1)?.setImageResource(R.mipmap.ic_new_game_detail_download)
        mGDBean?.apply {
            setTitle(gamename ?: "")
        }
    }

    private fun setExpandedTitleView() {
        // Expanded bar: transparent background with white share and download icons; the title is
        // not set here.
        requireView().findViewById<ConstraintLayout>(R.id.constraintTitle)?.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.transparent))
        requireView().findViewById<ImageView>(R.id.ivBack1)?.setImageResource(R.mipmap.ic_actionbar_back_black)
        requireView().findViewById<ImageButton>(R.id.ivShare1)?.setImageResource(R.mipmap.ic_new_game_detail_share_white)
        requireView().findViewById<ImageButton>(R.id.ivDownload1)?.setImageResource(R.mipmap.ic_new_game_detail_download_white)
    }

    private fun refresh() {
        // Full reload: comments restart at page 1 and the game info is requested again, which
        // rebuilds all pages when its answer arrives.
        commentPage = 1
        pagers.getOrNull(3)?.findViewById<XRecyclerView?>(R.id.xRlvComment)?.setNoMore(false)
        showLoading()
        getGameInfo()
        getCommentList()
    }

    /**
     *  获取游戏信息
     *
     */
    private fun getGameInfo() {
        HttpApiHelper.getGameInfo(gameId, object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                // A false result from CheckLoginJson.isNotTokenFailure ends the callback before
                // parsing, so nothing on screen changes.
                if (!CheckLoginJson.isNotTokenFailure(response)) {
                    return
                }
                val responseBody = response?.body() ?: ""
                try {
                    // Parse or view errors inside this try are caught and printed, leaving the
                    // screen as it was.
                    val dataRC = GsonUtils.parseJson(
                        responseBody,
                        object : TypeToken<BaseBean<GameInfoBean>>() {}.type
                    ) as BaseBean<GameInfoBean>
                    if (dataRC.isOk()) {
                        dataRC.data?.let { data ->
                            mGDBean = data
                            // The bean is stored even when detached, but the views, the coupon
                            // dialog and gameType are touched only while attached. The pages
                            // are built again on the chosen tab, so only this game's sections show;
                            // a comment page that arrived first is handed to the new comment list.
                            if (!isDetached) {
                                gameType = data.gameType ?: "-1"
                                GameCouponDlgModel.showDlg(
                                    data.gameicon ?: "",
                                    data.coupons?.toMutableList(),
                                    _mActivity
                                )
                                // initViews runs initPager4, which replaces mCommentAdapter with
                                // an empty one, so the current comments and the empty-image state
                                // are saved first and restored afterwards.
                                val comments = mCommentAdapter.data.toList()
                                val emptyComments = pagers[3].findViewById<View>(R.id.ivEmptyComment).visibility
                                initViews()
                                mCommentAdapter.addAll(comments)
                                pagers[3].findViewById<View>(R.id.ivEmptyComment).visibility = emptyComments
                                // setGameViews runs after the rebuild so it fills the new pages
                                // and adapters, not the discarded ones.
                                setGameViews()
                            }
                        }
                    } else {
                        ToastUtils.showShort(dataRC.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onFinish() {
                // onFinish runs after success or failure, so the loading indicator from refresh or
                // freshLikeGame is always hidden.
                super.onFinish()
                hideLoading()
            }
        })
    }

    /**
     *  获取游戏评论列表
     *
     */
    private fun getCommentList() {
        HttpApiHelper.getCommenList(
            gameId,
            commentPage,
            commentPageCount,
            object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    if (!CheckLoginJson.isNotTokenFailure(response)) {
                        return
                    }
                    // An empty body fails in parseJson and lands in the catch below, leaving the
                    // list as it was.
                    val responseBody = response?.body()?.toString() ?: ""
                    try {
                        val dataRC = GsonUtils.parseJson(
                            responseBody,
                            object : TypeToken<BaseBean<List<CommentListBean>>>() {}.type
                        ) as BaseBean<List<CommentListBean>>
                        if (dataRC.isOk()) {
                            val data = dataRC.data
                            // A non-empty page is added, clearing first on page 1; an empty or
                            // null page sets no-more so load-more stops asking.
                            if (data != null && data.isNotEmpty()) {
                                if (commentPage == 1) {
                                    mCommentAdapter.clear()
                                }
                                mCommentAdapter.addAll(data)
                                mCommentAdapter.notifyDataSetChanged()
                            } else {
                                pagers?.get(3)?.findViewById<XRecyclerView>(R.id.xRlvComment)?.setNoMore(true)
                            }
                            // The empty image depends on the whole adapter, not on the last page,
                            // so an empty later page still shows earlier comments.
                            mCommentAdapter.data?.let {
                                if (it.isEmpty()) {
                                    pagers?.get(3)?.findViewById<ImageView>(R.id.ivEmptyComment)?.visibility =
                                        View.VISIBLE
                                } else {
                                    pagers?.get(3)?.findViewById<ImageView>(R.id.ivEmptyComment)?.visibility =
                                        View.GONE
                                }
                            } ?: let {
                                pagers?.get(3)?.findViewById<ImageView>(R.id.ivEmptyComment)?.visibility =
                                    View.VISIBLE
                            }
                        } else {
                            ToastUtils.showShort(dataRC.msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onFinish() {
                    super.onFinish()
                    hideLoading()
                    // Both completion calls stop the XRecyclerView header and footer whichever
                    // request was running; the !! requires pagers to hold the comment page by
                    // then.
                    pagers?.get(3)!!.findViewById<XRecyclerView>(R.id.xRlvComment).refreshComplete()
                    pagers?.get(3)!!.findViewById<XRecyclerView>(R.id.xRlvComment).loadMoreComplete()
                }
            })
    }

    private fun setGameUnFavorite() {
        // Without login nothing is sent; on success the icon and flag switch back through
        // setGameViewFavorite(false).
        if (!checkLogin()) {
            return
        }
        val userInfo = UserInfoModel.getUserInfo()
        val username = userInfo?.username ?: ""
        val token = userInfo?.token ?: ""
        HttpApiHelper.cancelGameFavorite(
            username,
            token,
            gameId,
            object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    if (!CheckLoginJson.isNotTokenFailure(response)) {
                        return
                    }
                    val responseBody = response?.body() ?: ""
                    val dataRC = GsonUtils.parseJson(
                        responseBody,
                        object : TypeToken<BaseBean<Any>>() {}.type
                    ) as BaseBean<Any>
                    if (dataRC.isOk()) {
                        ToastUtils.showShort(R.string.string_game_cancel_favorite_success)
                        setGameViewFavorite(false)
                    } else {
                        ToastUtils.showShort(dataRC.msg)
                    }
                }
            })
    }

    /**
     *  收藏游戏
     *
     */
    private fun setGameFavorite(isShowTips: Boolean = true) {
        // With isShowTips false a successful request shows no toast and leaves the icon and
        // mIsGameFavorite unchanged.
        if (!checkLogin()) {
            return
        }
        val userInfo = UserInfoModel.getUserInfo()
        val username = userInfo?.username ?: ""
        val token = userInfo?.token ?: ""

            HttpApiHelper.gameAction(
                username,
                token,
                gameId,
                2,
                object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        if (!CheckLoginJson.isNotTokenFailure(response)) {
                            return
                        }
                        val responseBody = response?.body() ?: ""
                        val dataRC = GsonUtils.parseJson(
                            responseBody,
                            object : TypeToken<BaseBean<Any>>() {}.type
                        ) as BaseBean<Any>
                        if (dataRC.isOk()) {
                            if (isShowTips) {
                                ToastUtils.showShort(R.string.string_game_favorite_success)
                                setGameViewFavorite(true)
                            }

                        } else {
                            ToastUtils.showShort(dataRC.msg)
                        }
                    }
                })

    }

    // Fills the detail screen's views from the loaded game data:
    // coupon, comments, game info, cards, activities, servers and VIP entries.
    private fun setGameViews(){
        mGDBean?.run {
            // The bean's id replaces gameId when present, so download listeners filtered by gameId
            // compare against the server's id.
            gameId = this.gameid ?: gameId
            val isFavorite = this.isFavorite ?: "0"
            setGameViewFavorite(isFavorite == "1")
            this@GameDetailFragment.gameType = this.gameType ?: "-1"
            requireView().findViewById<LinearLayout>(R.id.constraintCoupon)?.visibility = if(hasCoupon == "1") View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(R.id.tv1)?.text = this.coupon_title ?: ""
            requireView().findViewById<TextView>(R.id.tv2)?.text = this.coupon_intro ?: ""
            // The count text is parsed leniently: "12" shows 12 on the comment tab, while "0",
            // null or "abc" become 0 and hide the badge.
            val commentCount = (this.commentCount ?: "0").toIntOrNull() ?: 0
            when {
                commentCount == 0 -> requireView().findViewById<TextView>(R.id.tv_tab_comment_count)?.visibility = View.GONE
                else -> {
                    requireView().findViewById<TextView>(R.id.tv_tab_comment_count)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_tab_comment_count)?.text = commentCount.toString()
                }
            }
            setDownloadState()
            setGameIconInfo()
            // Info page: screenshots, description, the two HTML sections turned into plain text,
            // and the like list, each hidden when empty.
            pagers?.get(0)?.run {
                val gameShots = this@run
                if (gameShots != null) {
                    // 游戏信息
                    this@GameDetailFragment.setGameInfoPics(this@GameDetailFragment.mGDBean?.gameShootList)
                    val gameDes = this@GameDetailFragment.mGDBean?.gamedes ?: ""
                    if (gameDes.isNotEmpty()) {
                        findViewById<ExpandTextView>(R.id.etv_game_info)?.setContent(gameDes)
                    }
                    //bt福利
                    val zhuanshuyouxifuli = this@GameDetailFragment.mGDBean?.zhuanshuyouxifuli ?: ""
                    if (zhuanshuyouxifuli.isNotEmpty()) {
                        // Html.fromHtml turns the server's HTML into styled text and toString
                        // keeps only its plain characters for the ExpandTextView.
                        findViewById<ExpandTextView>(R.id.etv_bt_welfare)?.setContent(Html.fromHtml(zhuanshuyouxifuli).toString())
                        findViewById<LinearLayout>(R.id.ll_new_game_detail_bt_welfare)?.visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_new_game_detail_bt_welfare)?.visibility = View.GONE
                    }
                    //充值返利
                    val zhuanshuchongzhifanli = this@GameDetailFragment.mGDBean?.zhuanshuchongzhifanli ?: ""
                    if (zhuanshuchongzhifanli.isNotEmpty()) {
                        findViewById<ExpandTextView>(R.id.etv_recharge_rebate)?.setContent(Html.fromHtml(zhuanshuchongzhifanli).toString())
                        findViewById<LinearLayout>(R.id.ll_new_game_detail_recharge_rebate)?.visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_new_game_detail_recharge_rebate)?.visibility = View.GONE
                    }
                    // 猜您喜欢
                    val youLikeList = this@GameDetailFragment.mGDBean?.likeGameList
                    if (youLikeList != null && youLikeList.isNotEmpty()) {
                        findViewById<LinearLayout>(R.id.ll_new_game_detail_youlike)?.visibility = View.VISIBLE
                        this@GameDetailFragment.youLikeAdapter.setAll(youLikeList)
                        this@GameDetailFragment.youLikeAdapter.notifyDataSetChanged()
                    } else {
                        findViewById<LinearLayout>(R.id.ll_new_game_detail_youlike)?.visibility = View.GONE
                    }
                    // Each fill scrolls the info page back to the top, which matters when
                    // freshLikeGame switches games from further down.
                    findViewById<NestedScrollView>(R.id.nsv)?.smoothScrollTo(0,0)
                }

            }
            //礼包
            val giftList = this@GameDetailFragment.mGDBean?.cardlist
            // A non-empty gift list shows its size on the card tab and hides the empty image;
            // otherwise the adapter is cleared and the image shown.
            if (giftList != null && giftList.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_tab_card_count)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_tab_card_count)?.text = giftList.size.toString()
                pagers?.get(2)?.findViewById<ImageView>(R.id.ivEmpty)?.visibility = View.GONE
                mCardAdapter.setAll(giftList)
                mCardAdapter.notifyDataSetChanged()
            } else {
                requireView().findViewById<TextView>(R.id.tv_tab_card_count)?.visibility = View.GONE
                mCardAdapter.clear()
                mCardAdapter.notifyDataSetChanged()
                pagers?.get(2)?.findViewById<ImageView>(R.id.ivEmpty)?.visibility = View.VISIBLE
            }
            //开服、活动
            this@GameDetailFragment.pagers?.get(1)?.run {
                val activityLists = this@GameDetailFragment.mGDBean?.dujiahuodong
                // Activities show their count on the active tab and replace the placeholder; a
                // missing list only hides the count.
                if (activityLists != null && activityLists.isNotEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_tab_active_count)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_tab_active_count)?.text = activityLists.size.toString()
                    this@GameDetailFragment.pagers?.get(1)?.findViewById<RelativeLayout>(R.id.rlHolder)?.visibility = View.GONE
                    this@GameDetailFragment.pagers?.get(1)?.findViewById<LinearLayout>(R.id.llActive)?.visibility = View.VISIBLE
                    // Refilled in place; huoDongList is created with the fragment, so access
                    // here never throws.
                    huoDongList.clear()
                    huoDongList.addAll(activityLists)
                    // The more row's listener runs once after the list is refilled so the section
                    // shows its first entries.
                    this@GameDetailFragment.pagers?.get(1)?.findViewById<LinearLayout>(R.id.llActiveMore)?.performClick()
                    // The more row appears only with more than three activities; with three or
                    // fewer every entry is already listed.
                    if (activityLists.size <= 3) {
                        findViewById<LinearLayout>(R.id.llActiveMore)?.visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.llActiveMore)?.visibility = View.VISIBLE
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tv_tab_active_count)?.visibility = View.GONE
                }

            }

            //服务器
            this@GameDetailFragment.pagers?.get(1)?.run {
                val sererList = this@GameDetailFragment.mGDBean?.serverlist
                // Servers replace the placeholder and the no-server image; as with activities, the
                // more row appears only for more than three entries.
                if (sererList != null && sererList.isNotEmpty()) {
                    this@GameDetailFragment.pagers?.get(1)?.findViewById<RelativeLayout>(R.id.rlHolder)?.visibility = View.GONE
                    this@GameDetailFragment.pagers?.get(1)?.findViewById<RecyclerView>(R.id.rlvServer)?.visibility = View.VISIBLE
                    this@GameDetailFragment.pagers?.get(1)?.findViewById<ImageView>(R.id.iv_no_data_server)?.visibility = View.GONE
                    this@GameDetailFragment.pagers?.get(1)?.findViewById<LinearLayout>(R.id.llServer)?.visibility = View.VISIBLE
                    serverList.clear()
                    serverList.addAll(sererList)
                    this@GameDetailFragment.pagers?.get(1)?.findViewById<LinearLayout>(R.id.llServerMore)?.performClick()
                    if (sererList.size <= 3) {
                        findViewById<LinearLayout>(R.id.llServerMore)?.visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.llServerMore)?.visibility = View.VISIBLE
                    }
                }
                //vip
                val vipList = this@GameDetailFragment.decodeHtmlToVip()
                if (vipList.isNotEmpty()) {
                    this@GameDetailFragment.pagers?.get(1)?.findViewById<RelativeLayout>(R.id.rlHolder)?.visibility = View.GONE
                    this@GameDetailFragment.pagers?.get(1)?.findViewById<LinearLayout>(R.id.llVip)?.visibility = View.VISIBLE
                    mVipAdapter?.setAll(vipList)
                    this@GameDetailFragment.mVipAdapter?.notifyDataSetChanged()
                }
            }

        }
    }

    private fun setDownloadState() {
        // Elvis binds tighter than ==, so a missing isReservation counts as "0"; a "1" disables
        // the button with the R.string.jingqingqidai label.
        if (mGDBean?.isReservation ?: "0" == "1") {
            view?.findViewById<TextView>(R.id.tv_download)?.text = getString(R.string.jingqingqidai)
            view?.findViewById<TextView>(R.id.tv_download)?.isEnabled = false
        } else {
            view?.findViewById<TextView>(R.id.tv_download)?.isEnabled = true
            // Uses the bean's own gameType, not the fragment's field; a missing one counts as "0"
            // and falls to the else branch.
            when (mGDBean?.gameType ?: "0") {
                "3" -> {
                    view?.findViewById<TextView>(R.id.tv_download)?.text =
                        getString(R.string.kaishiyouxi)
                }
                "1", "2", "4" -> {
                    if (AppUtils.isAppInstalled(
                            mGDBean?.packagename ?: ""
                        )
                    ) {
                        view?.findViewById<TextView>(R.id.tv_download)?.text =
                            getString(R.string.dakaid)
                    } else {
                        view?.findViewById<TextView>(R.id.tv_download)?.text =
                            getString(R.string.dd_lijixiazai)
                        // For an uninstalled game with a task already known to DownloadModel, the
                        // listener is bound and the label shows the task's state.
                        if (DownloadModel.checkTaskExist(
                                mGDBean?.gameid ?: ""
                            )
                        ) {
                            DownloadModel.bindListener(
                                mGDBean?.gameid ?: "",
                                getBTListener(mGDBean?.gameid ?: "")
                            )
                            val state = DownloadModel.freshDetailState(
                                mGDBean?.gameid ?: ""
                            )
                            view?.findViewById<TextView>(R.id.tv_download)?.text = state
                        }
                        // The listener is bound again here, so an uninstalled game always has a
                        // listener for this id whether or not a task existed.
                        DownloadModel.bindListener(
                            mGDBean?.gameid ?: "",
                            getBTListener(mGDBean?.gameid ?: "")
                        )
                    }
                }
                else -> {
                    view?.findViewById<TextView>(R.id.tv_download)?.text =
                        getString(R.string.dd_lijixiazai)
                }
            }
        }
    }

    /**
     * 下载按钮被点击
     */
    private fun download() {
        if (mGDBean != null) {
            // A reservation game only shows a toast; nothing is launched or downloaded.
            if (mGDBean?.isReservation ?: "0" == "1") {
                ToastUtils.showShort(R.string.toast_book_down_error)
            } else {
                // An installed package is launched through its launch intent rather than
                // downloaded again.
                if (AppUtils.isAppInstalled(mGDBean?.packagename ?: "")) {
                    startActivity(
                        _mActivity.packageManager.getLaunchIntentForPackage(
                            mGDBean?.packagename ?: ""
                        )
                    )
                } else {
                    val downloadUrl = mGDBean?.gameDownload ?: ""
                    // An empty download URL stops here with a toast for every type.
                    if (downloadUrl == "") {
                        ToastUtils.showShort(R.string.toast_url_error)
                        return
                    }
                    val errorMsg = mGDBean?.gameDownloadError
                    // Type "3" opens the URL in the browser page with the H5 flag, handed over
                    // through put.
                    if (gameType == "3") {
                        put("browser_is_h5_game", true)
                        put("browser_url", downloadUrl)
                        turn(UIPages.BROWSER_F)
                    } else if (errorMsg.isNullOrEmpty()) {
                        if (!BTUtils.downloadUrlVerification(downloadUrl)) {
                            ToastUtils.showShort(getString(R.string.download_url_failure))
                            return
                        }
                        val bean = BaseGameBean(
                            mGDBean?.gamename ?: "",
                            mGDBean?.gameicon ?: "",
                            mGDBean?.gameid ?: "-1",
                            mGDBean?.gameType ?: "-1",
                            mGDBean?.packagename ?: "",
                            mGDBean?.gameDownload ?: ""
                        )
                        downloadGame(bean, getBTListener(mGDBean?.gameid ?: ""))
                    } else {
                        ToastUtils.showShort(errorMsg ?: BLANK_STRING)
                    }
                }
            }
        }
    }

    override fun onSupportVisible() {
        // Each time the fragment becomes visible the dot, the whole game info and the comments are
        // reloaded and the download label is reset.
        super.onSupportVisible()
        freshDownTips()
        refresh()
        setDownloadState()
    }

    /**
     * 设置游戏折扣
     */
    private fun setDiscount(tvDiscount: TextView?) {
        if (mGDBean != null) {
            // A missing hideDiscountLabel counts as "1", so the label stays hidden unless the
            // server sends something else.
            if ((mGDBean?.hideDiscountLabel ?: "1") == "1") {
                tvDiscount?.visibility = View.GONE
            } else {
                val discount = mGDBean?.discount?.toFloatOrNull()
                // Only discounts strictly between 0 and 10 are shown; 0, 10, negatives and
                // non-numbers hide the label.
                if (discount != null && discount > 0 && discount < 10) {
                    tvDiscount?.visibility = View.VISIBLE
                    val money = BTUtils.percentOff(discount).toFloat()
                    val moneyStr =
                        if (money % 1.0 == 0.0) money.roundToInt()
                            .toString() else money.toString()
                    val disCount = "${getStr(R.string.youhui)}\n${moneyStr}%"
                    val ss = SpannableStringBuilder(disCount)
                    // Both spans run from index 3 to the last character, leaving the trailing "%"
                    // unstyled; index 3 starts the number only when the label is two characters
                    // long.
                    ss.setSpan(
                        RelativeSizeSpan(1.3f),
                        3,
                        disCount.length - 1,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    ss.setSpan(
                        StyleSpan(Typeface.BOLD),
                        3,
                        disCount.length - 1,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    tvDiscount?.text = ss
                } else {
                    tvDiscount?.visibility = View.GONE
                }
            }
        }
    }

    private fun setGameIconInfo() {
        // Chooses one of three header layouts by the fragment's gameType and loads the icon as a
        // blurred background.
        mGDBean?.run {
            val bgImgUrl = ""
            // "1" shows the BT header, "3" the H5 header, "2" and "4" the discount header;
            // any other type only loads the background image
            when (this@GameDetailFragment.gameType) {
                "1" -> {
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopDiscount)?.visibility = View.GONE
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopH5)?.visibility = View.GONE
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopBt)?.visibility = View.VISIBLE
                    // apply returns the icon view; when that view is missing, ?: return leaves
                    // setGameIconInfo, so the blurred background below is not loaded either.
                    view!!.findViewById<ImageView>(com.quanonor.mjg.R.id.btIcon)?.apply {
                        GlideLoadHelper.loadBTPortrait(gameicon ?: "", this)
                        view!!.findViewById<TextView>(com.quanonor.mjg.R.id.btGameName)?.text = gamename ?: ""
                        view!!.findViewById<TextView>(com.quanonor.mjg.R.id.btGameIntro)?.text = gameIntro ?: ""
                        view!!.findViewById<TextView>(com.quanonor.mjg.R.id.btSizeGenre)?.text = StringBuilder().append(apksize?:"0").append("MB | ").append(genreName ?: "").toString()
                        // 标签部分
                        mGDBean?.biaoqianarr?.apply {
                            // index counts every entry, null ones included, so a null entry still
                            // uses a tag slot; entries after the third are ignored and a missing
                            // colour falls back to "#ff7f00".
                            var index = 0
                            forEach {
                                index++
                                it?.apply {
                                    val bgcolor = this.bgcolor?: "#ff7f00"
                                    val biaoqian = this.biaoqian?: ""
                                    when (index) {
                                        1 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.btTag1)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.btTag1)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.btTag1)?.visibility = View.VISIBLE
                                        }
                                        2 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.btTag2)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.btTag2)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.btTag2)?.visibility = View.VISIBLE
                                        }
                                        3 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.btTag3)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.btTag3)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.btTag3)?.visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }
                        }
                    }?:return
                }
                "3" -> {
                    setDiscount(view!!.findViewById(com.quanonor.mjg.R.id.tvDiscountH5))
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopDiscount)?.visibility = View.GONE
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopBt)?.visibility = View.GONE
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopH5)?.visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(com.quanonor.mjg.R.id.h5Icon)?.apply {
                        GlideLoadHelper.loadBTPortrait(gameicon ?: "", this)
                        view!!.findViewById<TextView>(com.quanonor.mjg.R.id.h5GameName)?.text = gamename ?: ""
                        view!!.findViewById<TextView>(com.quanonor.mjg.R.id.h5GameIntro)?.text = gameIntro ?: ""
                        view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.qmuiBtnH5Launcher)?.setOnClickListener { }
                        // 标签部分
                        mGDBean?.topBiaoqianarr?.apply {
                            var index = 0
                            forEach {
                                index++
                                it?.apply {
                                    val bgcolor = this.bgcolor?: "#ff7f00"
                                    val biaoqian = this.biaoqian?: ""
                                    when (index) {
                                        1 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.h5Tag1)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.h5Tag1)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.h5Tag1)?.visibility = View.VISIBLE
                                        }
                                        2 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.h5Tag2)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.h5Tag2)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.h5Tag2)?.visibility = View.VISIBLE
                                        }
                                        3 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.h5Tag3)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.h5Tag3)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.h5Tag3)?.visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }
                        }
                    }?:return
                }
                "2" -> {
                    setDiscount(view!!.findViewById(com.quanonor.mjg.R.id.tvDiscountDiscount))
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopBt)?.visibility = View.GONE
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopH5)?.visibility = View.GONE
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopDiscount)?.visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(com.quanonor.mjg.R.id.discountIcon)?.apply {
                        GlideLoadHelper.loadBTPortrait(gameicon ?: "", this)
                        view!!.findViewById<TextView>(com.quanonor.mjg.R.id.discountGameName)?.text = gamename ?: ""
                        view!!.findViewById<TextView>(com.quanonor.mjg.R.id.discountGameIntro)?.text = StringBuilder().append(apksize?:"0").append("MB | ").append(gameIntro ?: "").toString()
                        // 标签部分
                        mGDBean?.topBiaoqianarr?.apply {
                            var index = 0
                            forEach {
                                index++
                                it?.apply {
                                    val bgcolor = this.bgcolor?: "#ff7f00"
                                    val biaoqian = this.biaoqian?: ""
                                    when (index) {
                                        1 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag1)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag1)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag1)?.visibility = View.VISIBLE
                                        }
                                        2 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag2)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag2)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag2)?.visibility = View.VISIBLE
                                        }
                                        3 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag3)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag3)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag3)?.visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }
                        }
                    }?:return
                }
                "4" -> {
                    setDiscount(view!!.findViewById(com.quanonor.mjg.R.id.tvDiscountDiscount))
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopBt)?.visibility = View.GONE
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopH5)?.visibility = View.GONE
                    view!!.findViewById<ConstraintLayout>(com.quanonor.mjg.R.id.constraintTopDiscount)?.visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(com.quanonor.mjg.R.id.discountIcon)?.apply {
                        GlideLoadHelper.loadBTPortrait(gameicon ?: "", this)
                        view!!.findViewById<TextView>(com.quanonor.mjg.R.id.discountGameName)?.text = gamename ?: ""
                        view!!.findViewById<TextView>(com.quanonor.mjg.R.id.discountGameIntro)?.text = StringBuilder().append(apksize?:"0").append("MB | ").append(gameIntro ?: "").toString()
                        // 标签部分
                        mGDBean?.topBiaoqianarr?.apply {
                            var index = 0
                            forEach {
                                index++
                                it?.apply {
                                    val bgcolor = this.bgcolor?: "#ff7f00"
                                    val biaoqian = this.biaoqian?: ""
                                    when (index) {
                                        1 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag1)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag1)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag1)?.visibility = View.VISIBLE
                                        }
                                        2 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag2)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag2)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag2)?.visibility = View.VISIBLE
                                        }
                                        3 -> {
                                            (view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag3)?.background as QMUIRoundButtonDrawable).setBgData(ColorStateList.valueOf(Color.parseColor(bgcolor)))
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag3)?.text = biaoqian
                                            view!!.findViewById<QMUIRoundButton>(com.quanonor.mjg.R.id.discountTag3)?.visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }
                        }
                    }?:return
                }
            }
            // The icon is loaded as a bitmap and handed to setBlurImage for iv_game_bg; bgImgUrl
            // is "" and used only when the icon is null.
            Glide.with(this@GameDetailFragment)
                .asBitmap()
                .load(mGDBean?.gameicon?:bgImgUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val context: Context = _mActivity
                        view!!.findViewById<ImageView>(com.quanonor.mjg.R.id.iv_game_bg)?.apply {
                            setBlurImage(context, this, resource)
                        }
                    }
                })
        }
    }

    /**
     * 游戏图片列表
     */
    private fun setGameInfoPics(picUrls: List<String>?) {
        picUrls?.apply {
            // An empty or null list returns before the strip is cleared.
            if (this.isEmpty()) return

            // Old pictures are removed first, so reloading the same page does not duplicate them.
            pagers?.get(0)?.findViewById<LinearLayout>(R.id.ll_game_info_pic)?.removeAllViews()
            val dm = DisplayMetrics()
            _mActivity.windowManager.defaultDisplay.getMetrics(dm)

            val density = dm.density
            val width = 152 * density
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // Strip width is 152dp per picture plus a quarter of one picture. Example: density 2
            // and 3 pictures gives 912 + 76 = 988px.
            val llLayoutParams = FrameLayout.LayoutParams((this.size * 152 * density).toInt() + (width/4).toInt(), height)
            pagers?.get(0)?.findViewById<LinearLayout>(R.id.ll_game_info_pic)?.layoutParams = llLayoutParams
            for ((index) in this.withIndex()) {
                val view = createGameInfoPicView(this, index)
                // Each picture gets a fixed 152dp width and the strip's full height.
                pagers?.get(0)?.findViewById<LinearLayout>(R.id.ll_game_info_pic)?.addView(view, LinearLayout.LayoutParams(width.toInt(), height))
            }
        }
    }

    private fun createGameInfoPicView(picture: List<String>?, index: Int): View {
        val view = LayoutInflater.from(_mActivity).inflate(R.layout.item_game_info_pic, null)

        // A null list gives BLANK_STRING as the URL, which the loader receives together with the
        // placeholder.
        val closure = picture?.get(index) ?: BLANK_STRING
        val imgGameInfoPic = view.findViewById<ImageView>(R.id.pic)
        GlideLoadHelper.getInstance().loadImage(closure, imgGameInfoPic, R.mipmap.ic_placeholder_vertical)
        imgGameInfoPic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                picture ?: return
                // Both picture paths get the same URL; the list and the tapped index go to Hawk
                // for the image page, which the code opens right after.
                val imgList: MutableList<PicBean> = mutableListOf()
                picture.forEach {
                    imgList.add(PicBean().apply {
                        pic_path = it
                        high_pic_path = it
                    })
                }
                Hawk.put("image_list", imgList)
                Hawk.put("image_list_index", index)
                turn(UIPages.IMAGE_F)
            }
        })

        return view
    }

    /**
     * 获取游戏详情请求
     *
     * @param type 游戏类型
     * @param gameid 游戏的ID
     */
    fun freshLikeGame(type: String?, gameid: String?) {
        // Switches the screen to another game; empty type or id does nothing.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(gameid)) {

            this.gameId = gameid ?: BLANK_STRING
            this.gameType = type ?: BLANK_STRING

            view!!.findViewById<ProgressBar>(R.id.pb)?.visibility = View.GONE
            // The bar is expanded without animation and the info page scrolled up so the new game
            // starts at the top.
            view!!.findViewById<AppBarLayout>(R.id.appBarLayout)
                    .setExpanded(true, false)
            pagers?.get(0)?.findViewById<NestedScrollView>(R.id.nsv)?.smoothScrollTo(0, 0)
            showLoading()
            getGameInfo()
            // Comments are cleared before the reload so the old game's comments never mix with the
            // new game's first page.
            mCommentAdapter.clear()
            mCommentAdapter.notifyDataSetChanged()
            commentPage = 1
            pagers?.get(3)?.findViewById<XRecyclerView?>(R.id.xRlvComment)?.setNoMore(false)
            getCommentList()
        }
    }

    /**
     * 评论点赞
     */
    fun commentLikeOrNot(cid: String) {
        // The like request is sent only for a logged-in user.
        if (checkLogin()) { // 已登录
            setCommentLike(cid)
        }
    }

    /**
     * 评论点赞
     */
    private fun setCommentLike(commentId: String) {
        val userInfo = UserInfoModel.getUserInfo()
        // Without stored user info no request is sent.
        if (userInfo != null) {
            HttpApiHelper.setCommentLike(commentId,
                    userInfo.username ?: BLANK_STRING,
                    userInfo.token ?: BLANK_STRING,
                    object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            if (CheckLoginJson.isNotTokenFailure(response)) {
                                val body = response?.body() ?: BLANK_STRING
                                // An empty body is skipped before parsing; a parse failure here is
                                // not caught.
                                body.takeIf { it.isNotEmpty() }?.let {
                                    run {
                                        val type = object : TypeToken<BaseBean<CommentLikeResultsBean>>() {}.type
                                        val bean = GsonUtils.parseJson<BaseBean<CommentLikeResultsBean>>(body, type)
                                        when (bean.isOk()) {
                                            true -> {
                                                bean.data?.apply {
                                                    if (bean.data?.like_shift != 1) {
                                                    }
                                                    // A missing like_shift counts as 1, so the local
                                                    // count is raised.
                                                    refreshCommentList(commentId, bean.data?.like_shift ?: 1)
                                                }
                                            }
                                            false -> ToastUtils.showShort(bean.msg)
                                        }
                                    }
                                }
                            }
                        }
                    })
        }
    }

    /**
     * 刷新指定评论
     */
    fun refreshCommentList(cid: String, like_shift: Int) {
        // Can be called before the first page build; the isInitialized check returns early then.
        if (this::mCommentAdapter.isInitialized.not()) return

        val list = mCommentAdapter.data ?: return
        // A cid not in the loaded list changes nothing.
        val itemBean= list.firstOrNull { cid == it.cid } ?: return
        if(like_shift == 1) {
            // Only like_shift 1 changes the item. Example: "7" becomes "8"; a null or non-numeric
            // count such as "abc" becomes "1". meLike is set to 1.
            itemBean.likeCount = (itemBean.likeCount?:"0").toIntOrNull().let { (it ?: 0) + 1 }.toString()
            itemBean.meLike = 1
            mCommentAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 评论回复
     */
    fun commentReply(cid: String) {
        // Opens the reply dialog for a comment only for a logged-in user.
        if(checkLogin()) {
            showEditDialog(cid)
        }
    }

    /**
     * 显示发评论对话框
     */
    private fun showEditDialog(cid: String) {
        this.targetCid = cid
        if (mEditDialog == null) {
            val view = LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_edit_comment, null)
            mEditDialog = CommonDialog(_mActivity, view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
            mEtComment = view.findViewById(R.id.et_comment)
            mTvCommentRelease = view.findViewById(R.id.tv_comment_release)

            mEtComment?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Text is trimmed before measuring; above 149 characters the trimmed first 149
                    // are written back, which runs this watcher once more under the limit, and the
                    // cursor goes to the end.
                    val text: String = mEtComment?.text.toString().trim()
                    if (text.length > 149) {
                        mEtComment?.setText(text.substring(0, 149))
                        mEtComment?.setSelection(mEtComment?.text.toString().length)
                        ToastUtils.showShort(getString(R.string.toast_comment_out_of_length))
                    }
                    // The release button is enabled only while the trimmed text is non-empty.
                    if (text.isEmpty()) {
                        mTvCommentRelease?.isEnabled = false
                        mTvCommentRelease?.setTextColor(ContextCompat.getColor(_mActivity, R.color.cb7))
                    } else {
                        mTvCommentRelease?.isEnabled = true
                        mTvCommentRelease?.setTextColor(ContextCompat.getColor(_mActivity, R.color.c007aff))
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            })

            mTvCommentRelease?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if(checkLogin()) {
                        val content = mEtComment?.text.toString().trim()
                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.showShort(getString(R.string.please_input_comment_content))
                            return
                        }

                        // The length check runs on the trimmed text, after the empty check.
                        if (content.length > 150) {
                            ToastUtils.showShort(getString(R.string.comment_text_length_out_of_range))
                            return
                        }

                        // Replies are sent with an empty rid; a blank targetCid sends nothing.
                        if (!TextUtils.isEmpty(targetCid)) {
                            setCommentReply(content, BLANK_STRING, targetCid ?: BLANK_STRING)
                        }
                    }
                }
            })

            mEditDialog?.setOnCancelListener(object : DialogInterface.OnCancelListener {
                // Cancelling clears the draft and hides the keyboard, so the next opening starts
                // empty.
                override fun onCancel(dialog: DialogInterface?) {
                    mEtComment?.text?.clear()
                    hideSoftInput()
                }
            })

            // Rounded field background scaled by screen density. Example: density 3 gives a 54px
            // corner radius and a 3px stroke.
            val gr = GradientDrawable()
            gr.setColor(ContextCompat.getColor(_mActivity, R.color.cf4f5f6))
            val d = BTUtils.getScreenDensity(_mActivity)
            gr.cornerRadius = 18 * d
            gr.setStroke((1 * d).toInt(), ContextCompat.getColor(_mActivity, R.color.cef))
            mEtComment?.background = gr
            mEtComment?.hint = getString(R.string.xiangtaqingjiao)
        }

        // The keyboard is requested before the dialog is shown, on every call.
        showSoftInput(mEtComment)
        mEditDialog?.show()
    }

    private fun setCommentReply(comment: String, rid: String, cid: String) {
        val mUserInfo = UserInfoModel.getUserInfo()
        if (mUserInfo != null) {
            val username = mUserInfo.username ?: ""
            val token = mUserInfo.token ?: ""
            HttpApiHelper.setCommentReply(cid, username, token, comment, rid, object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    if (CheckLoginJson.isNotTokenFailure(response)) {
                        val json = response?.body() ?: ""
                        if (json.isNotEmpty()) {
                            val baseBean = GsonUtils.parseJson<BaseBean<Any>>(json, object : TypeToken<BaseBean<Any>>() {}.type)
                            // On success the dialog is dismissed and the draft cleared; the
                            // comment list is not reloaded here.
                            if (baseBean.isOk()) {
                                ToastUtils.showShort(getStr(R.string.reply_succeed))
                                if (mEditDialog != null) {
                                    if (mEditDialog!!.isShowing) {
                                        mEditDialog!!.dismiss()
                                    }
                                }
                                mEtComment?.text?.clear()
                            } else {
                                ToastUtils.showShort(baseBean.msg)
                            }
                        }
                    }
                }
            })
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Any fragment result, whatever its request and result codes, reloads the game info and
        // the comments.
        super.onFragmentResult(requestCode, resultCode, data)
        refresh()
    }

    fun goUserCommentList(uid: String) {
        start(UserCommentFragment.newInstance(uid))
    }

    // Each table row of the VIP intro holds a level in its first cell and the benefit in its second
    fun decodeHtmlToVip(): List<VipBean> {
        val mDateList = mutableListOf<VipBean>()
        mGDBean?.let { bean ->
            val vipintro = bean.vip_intro0 ?: ""
            if (vipintro.isEmpty()) {
                // No VIP intro gives an empty list, so the VIP section keeps its initial rows.
                return mDateList
            }
            try {
                val doc = Jsoup.parse(vipintro)
                val tr = doc.getElementsByTag("tr")
                // Every tr row must have two child elements; a shorter row makes child throw, the
                // catch ends parsing, and the rows read so far are returned.
                for (trElement in tr) {
                    val vipLeft = trElement.child(0)
                    val vipRight = trElement.child(1)
                    val vipBean = VipBean(vipLeft.text(), vipRight.text())
                    mDateList.add(vipBean)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return mDateList
    }

    private fun showGiftDialog(card: String) {
        // A new dialog is built on every call, unlike the detail and search dialogs, and the gift
        // fields are pointed at its views.
        val gitCardLayout = LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_card, null)
        val gitDialog = CommonDialog(_mActivity, gitCardLayout, ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24f), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        // Touches outside do not close it; only the close and gift buttons dismiss it.
        gitDialog.setCanceledOnTouchOutside(false)
        tvGift = gitDialog.findViewById(R.id.tv_gift)
        cardCode = gitDialog.findViewById(R.id.card_code)
        tvCopy = gitDialog.findViewById(R.id.tv_copy)
        tvClose = gitDialog.findViewById(R.id.tv_close)

        mViewLine = gitDialog.findViewById(R.id.view_line)
        mTvOpenGame = gitDialog.findViewById(R.id.tv_open_game)

        // The open-game button and its line are shown only when the screen was opened from the
        // SDK; a launch failure is caught and printed.
        if (isFromSDK) {
            mViewLine?.visibility = View.VISIBLE
            mTvOpenGame?.visibility = View.VISIBLE
            mTvOpenGame?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    try {
                        val openIntent = _mActivity!!.packageManager.getLaunchIntentForPackage(SDKPackageName)
                        startActivity(openIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            })
        }

        cardCode?.text = card

        tvGift?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val useCardDialog = gitDialog
                if (useCardDialog != null) {
                    if (useCardDialog.isShowing()) {
                        useCardDialog.dismiss()
                    }
                }
                // The gift button closes the dialog and opens the my-cards page.
                start(MyGameFragment.newInstance(MyGameFragment.MANAGEMENT_TYPE_MY_CARD_GIFT))
            }
        })

        tvCopy?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The toast appears only when BTUtils.copyString reports success.
                if (BTUtils.copyString(_mActivity, card)) {
                    ToastUtils.showShort(getStr(R.string.toast_card_copy))
                }
            }
        })

        tvClose?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (gitDialog.isShowing()) {
                    gitDialog.dismiss()
                }
            }
        })

        gitDialog.show()
    }

    fun showGiftDetail(cardlistBean: Cardlist) {
        // Built once; the text views are found only then, and every call refills them from the
        // given card.
        if (cardDetailDialog == null) {
            cardDetailDialog = CommonDialog(
                _mActivity,
                LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_gift_detail, null),
                ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24f),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            cardDetailDialog?.setCanceledOnTouchOutside(false)
            tvGiftContent = cardDetailDialog?.findViewById(R.id.tv_gift_content)
            tvGiftUsage = cardDetailDialog?.findViewById(R.id.tv_gift_usage)
            tvGiftTime = cardDetailDialog?.findViewById(R.id.tv_gift_time)
            tvClose2 = cardDetailDialog?.findViewById(R.id.tv_close)
            tvClose2?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (cardDetailDialog != null) {
                        if (cardDetailDialog!!.isShowing()) {
                            cardDetailDialog!!.dismiss()
                        }
                    }
                }
            })
        }

        tvGiftContent?.text = cardlistBean.cardcontent ?: ""
        // Empty usage or validity texts fall back to R.string.qingzaiyouxineiduihuanshiyong and
        // R.string.wuxianzhi.
        if (!TextUtils.isEmpty(cardlistBean.cardusage ?: "")) {
            tvGiftUsage?.text = cardlistBean.cardusage ?: ""
        } else {
            tvGiftUsage?.text = getStr(R.string.qingzaiyouxineiduihuanshiyong)
        }
        if (!TextUtils.isEmpty(cardlistBean.youxiaoqi ?: "")) {
            tvGiftTime?.text = cardlistBean.youxiaoqi ?: ""
        } else {
            tvGiftTime?.text = getStr(R.string.wuxianzhi)
        }

        cardDetailDialog?.show()
    }

    fun getCard(cardid: String, cardLeftCount: Int) {
        if (checkLogin()) {
            val userInfo = UserInfoModel.getUserInfo()
            // A count of 0 requests through getTaoCard and shows the search dialog; any other
            // count uses getCardInfo and the gift dialog. Both send the bean's game id, or ""
            // before any answer.
            if (cardLeftCount == 0) {
                val username = userInfo?.username ?: ""
                val token = userInfo?.token ?: ""
                val gameid = mGDBean?.gameid ?: ""
                HttpApiHelper.getTaoCard(username, token, cardid, gameid, object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        if (CheckLoginJson.isNotTokenFailure(response)) {
                            val json = response?.body() ?: ""
                            if (json.isNotEmpty()) {
                                // The code is read from CardInfo; a missing data object shows an
                                // empty code.
                                val baseBean: BaseBean<CardInfo> = GsonUtils.parseJson<BaseBean<CardInfo>>(json, object : TypeToken<BaseBean<CardInfo>>() {}.type)
                                if (baseBean.isOk()) {
                                    val card = baseBean.data?.card ?: ""
                                    showSearchCardDialog(card)
                                } else {
                                    ToastUtils.showShort(baseBean.msg)

                                }
                            }
                        }
                    }
                })
            } else {
                val username = userInfo?.username ?: ""
                val token = userInfo?.token ?: ""
                val gameid = mGDBean?.gameid ?: ""
                HttpApiHelper.getCardInfo(username, token, cardid, gameid, object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        if (CheckLoginJson.isNotTokenFailure(response)) {
                            val json = response?.body() ?: ""
                            if (json.isNotEmpty()) {
                                val baseBean: BaseBean<CardInfo> = GsonUtils.parseJson<BaseBean<CardInfo>>(json, object : TypeToken<BaseBean<CardInfo>>() {}.type)
                                if (baseBean.isOk()) {
                                    val card = baseBean.data?.card ?: ""
                                    showGiftDialog(card)
                                } else {
                                    ToastUtils.showShort(baseBean.msg)
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    fun showSearchCardDialog(card: String) {
        // Built once with its cancel button and rounded copy background: 12dp radius in the
        // primary colour.
        if (searchCardDialog == null) {
            val dialogView =
                LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_search_card, null)
            searchCardDialog = CommonDialog(
                _mActivity,
                dialogView,
                ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24f),
                ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            ).apply {
                mTvCardCode = findViewById(R.id.tv_card_code)
                mTvCopy = findViewById(R.id.tv_copy)
                mTvCancel = findViewById(com.garrario.asia.btgame.R.id.tv_cancel)
                mViewTaoLine = findViewById(R.id.view_tao_line)
                mTvTaoOpenGame = findViewById(R.id.tv_tao_open_game)

                mTvCancel?.setOnClickListener {
                    if (searchCardDialog != null && searchCardDialog?.isShowing == true)
                        searchCardDialog?.dismiss()
                }

                // Rounded background for the copy button
                val density = BTUtils.getScreenDensity(_mActivity)
                val gradientDrawable = GradientDrawable()
                gradientDrawable.cornerRadius = 12 * density
                gradientDrawable.setColor(ContextCompat.getColor(_mActivity, R.color.colorPrimary))
                mTvCopy?.background = gradientDrawable
            }
        }

        // 点击复制
        mTvCopy?.setOnClickListener {
            if (BTUtils.copyString(_mActivity, card)) {
                ToastUtils.showShort(getStr(R.string.toast_copy_ok))
            }
        }
        // The code is shown after the R.string.xuliehaomao prefix.
        val getString =
            getStr(R.string.xuliehaomao) + card
        mTvCardCode?.text = getString
        searchCardDialog?.show()
    }

    fun getRechargeCard(cardlistBean: Cardlist) {
        // The fragment's current gameType is handed to the pay page with the card.
        start(
            PayCardInfoFragment.newInstance(
                gameType,
                cardlistBean = cardlistBean
            )
        )
    }

    override fun onPause() {
        super.onPause()
        // Download listener callbacks are ignored from now on until onResume clears the flag.
        isHide = true
    }

    override fun onResume() {
        super.onResume()
        isHide = false
    }

    /**
     * Each callback checks the tag against the current gameId, so a listener bound for an earlier
     * game after freshLikeGame no longer touches the views.
     */
    fun getBTListener(tag: String): BTDownListener {
        return object : BTDownListener(tag) {
            override fun onPause(progress: Progress) {
                // Events are applied only when this listener's tag is the current game id and
                // the fragment is not paused. isHide is cleared again in onResume, so events
                // update the views once the fragment resumes.
                if (tag == gameId && !isHide) {
                    requireView().findViewById<ProgressBar>(R.id.pb)?.visibility = View.GONE
                    // Pause and error both show R.string.dd_jixuxiazai and hide the bar.
                    requireView().findViewById<TextView>(R.id.tv_download)?.text = getStr(R.string.dd_jixuxiazai)
                }
            }

            override fun onFinish() {
                if (tag == gameId && !isHide) {
                    requireView().findViewById<ProgressBar>(R.id.pb)?.visibility = View.GONE
                    // A finished download shows R.string.dd_anzhuangyouxi with the bar hidden.
                    requireView().findViewById<TextView>(R.id.tv_download)?.text = getStr(R.string.dd_anzhuangyouxi)
                }
            }

            override fun onRemove() {
                if (tag == gameId && !isHide) {
                    requireView().findViewById<ProgressBar>(R.id.pb)?.visibility = View.GONE
                    // A removed task returns to R.string.dd_lijixiazai, the same label an
                    // uninstalled game starts with.
                    requireView().findViewById<TextView>(R.id.tv_download)?.text = getStr(R.string.dd_lijixiazai)
                }
            }

            override fun onStart() {
                if (tag == gameId && !isHide) {
                    requireView().findViewById<ProgressBar>(R.id.pb)?.visibility = View.GONE
                    // A started task shows R.string.dd_dengdaixiazai; the bar stays hidden until
                    // the first progress event.
                    requireView().findViewById<TextView>(R.id.tv_download)?.text = getStr(R.string.dd_dengdaixiazai)
                }
            }

            override fun onProgress(progress: Progress) {
                if (tag == gameId && !isHide) {
                    requireView().findViewById<ProgressBar>(R.id.pb)?.visibility = View.VISIBLE
                    // The label shows the percent text from DownloadModel.getPercents after
                    // R.string.yixiazai.
                    requireView().findViewById<TextView>(R.id.tv_download)?.text =
                        getStr(R.string.yixiazai) + DownloadModel.getPercents(
                            progress
                        )
                    // Both sizes are Long byte counts given to the ProgressBar in KB so large
                    // packages fit in Int. A 50 MB total gives max 51200.
                    requireView().findViewById<ProgressBar>(R.id.pb)?.max = (progress.totalSize / 1024).toInt()
                    requireView().findViewById<ProgressBar>(R.id.pb)?.progress = (progress.currentSize / 1024).toInt()
                }
            }

            override fun onError() {
                if (tag == gameId && !isHide) {
                    requireView().findViewById<ProgressBar>(R.id.pb)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_download)?.text = getStr(R.string.dd_jixuxiazai)
                }
            }
        }
    }

    /**
     * Gson target for card answers; a missing card field keeps the default "".
     */
    class CardInfo {
        var card = ""
    }

    companion object {
        /**
         * Empty-string fallback used for null ids, names, tokens and messages.
         */
        const val BLANK_STRING = ""
    }
}
