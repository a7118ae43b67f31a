package com.quanonor.mjg.ui.fragment.game

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.arch.lifecycle.Observer
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.game.GameInfoBean
import com.quanonor.mjg.bean.game.LikeGame
import com.quanonor.mjg.download.DownloadModel
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.ui.adapter.ViewPagerAdapter
import com.quanonor.mjg.ui.fragment.comment.WriteCommentsFragment
import com.quanonor.mjg.ui.inner.MyAppBarStateChangeListener
import com.quanonor.mjg.utils.BTUtils
import com.quanonor.mjg.utils.ToastUtils
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.qmuiteam.qmui.layout.QMUIRelativeLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tencent.mmkv.MMKV

class GameDetailFragment : BaseFragment() {

    /**
     * "-1" marks an id not yet assigned.
     */
    var gameId: String = "-1"

    var gameType: String = "-1"

    var pagers: MutableList<View> = arrayListOf()

    var mGDBean: GameInfoBean? = null

    lateinit var youLikeAdapter: BaseRecyclerAdapter<LikeGame>

    private fun initViewPagerAndTabs() {

        // The observer is tied to this fragment's lifecycle; a null count counts as 0 and hides
        // the tip.
        DownloadModel.downCountData.observe(this, Observer {
            if ((it ?: 0) > 0) {
                view!!.findViewById<View>(R.id.view_download_tip)?.visibility = View.VISIBLE
            } else {
                view!!.findViewById<View>(R.id.view_download_tip)?.visibility = View.GONE
            }
        })
        freshDownTips()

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
        view!!.findViewById<AppBarLayout>(R.id.appBarLayout)?.addOnOffsetChangedListener(object : MyAppBarStateChangeListener() {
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
                        setTitle("")
                    }
                }
            }

            override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {
                //处理标题透明效果
                val scale = (Math.abs(i) / (appBarLayout?.totalScrollRange?.toFloat() ?: 1F) * 255)
                var hitString = Integer.toHexString(Math.round(scale)).toUpperCase()
                // Values below 16 give one hex digit (10 gives "A"), so it is padded to "0A" to
                // keep the #AARRGGBB form that Color.parseColor needs.
                if (hitString.length == 1) {
                    hitString = "0$hitString"
                }
                view!!.findViewById<ConstraintLayout>(R.id.constraintTitle)?.setBackgroundColor(Color.parseColor("#${hitString}FFFFFF"))
                super.onOffsetChanged(appBarLayout, i)
            }

        })

        val pager1 = View.inflate(_mActivity, R.layout.pager_detail_info, null)
        val pager2 = View.inflate(_mActivity, R.layout.pager_detail_comment, null)
        val pager3 = View.inflate(_mActivity, R.layout.pager_detail_card, null)
        val pager4 = View.inflate(_mActivity, R.layout.pager_detail_active, null)
        // The list order is info, active, card, comment, so indexes 0 to 3 match onPageSelected
        // and the tab click handlers. Reordering these adds means changing both places.
        pagers.add(pager1)
        pagers.add(pager4)
        pagers.add(pager3)
        pagers.add(pager2)


        val adapter = ViewPagerAdapter()
        adapter.mDatas = pagers
        view!!.findViewById<ViewPager>(R.id.vp)?.adapter = adapter

        adapter.notifyDataSetChanged()

        //添加页面切换监听事件
        view!!.findViewById<ViewPager>(R.id.vp)?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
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
        if (isToCard) {
            view!!.findViewById<TextView>(R.id.tvTabCard)?.performClick()
        } else if (isToActive) {
            view!!.findViewById<TextView>(R.id.tvTabActive)?.performClick()
        } else {
            view!!.findViewById<TextView>(R.id.tvTabInfo)?.performClick()
        }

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



        view!!.findViewById<QMUIRelativeLayout>(R.id.qmuiBtn)?.setOnClickListener {

            // download() only runs once the login check passes.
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
            if (checkLogin() && mGDBean != null) {
                try {
                    val onlineTime = mGDBean?.onlineTime ?: "0"
                    // onlineTime is in seconds and is scaled to milliseconds for the comparison; a
                    // missing value becomes 0, so commenting is allowed.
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

        setGameViewFavorite(false)

        //--------------领取优惠卷按钮事件--------------------
        view!!.findViewById<QMUIRoundButton>(R.id.qmuiCoupons)?.setOnClickListener {
            // The game id is written to MMKV before navigating; the key must match wherever it is
            // read.
            MMKV.defaultMMKV().encode("game_coupon_id", gameId)
            turn(UIPages.GAME_COUPON_F)
        }

        initPager1()
        initPager3()
        initPager4()
        initPager2()
    }

    /**
     * Both flags are read only at the end of initViewPagerAndTabs, so they must be set before it
     * runs.
     */
    private var isToActive = false
    private var isToCard = false

}
