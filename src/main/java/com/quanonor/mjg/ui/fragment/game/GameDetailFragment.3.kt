package com.quanonor.mjg.ui.fragment.game

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.comment.CommentListBean
import com.quanonor.mjg.bean.game.Cardlist
import com.quanonor.mjg.bean.game.GDActivityBean
import com.quanonor.mjg.bean.game.GDServerBean
import com.quanonor.mjg.bean.game.LikeGame
import com.quanonor.mjg.bean.game.VipBean
import com.quanonor.mjg.enums.UIPages
import com.quanonor.mjg.ui.holder.comment.GDCommentHolder
import com.quanonor.mjg.ui.holder.game.GDActivityHolder
import com.quanonor.mjg.ui.holder.game.GDGiftHolder
import com.quanonor.mjg.ui.holder.game.GDLikeHolder
import com.quanonor.mjg.ui.holder.game.GDServerHolder
import com.quanonor.mjg.ui.holder.game.GDVIPHolder
import com.quanonor.mjg.widget.RecycleViewDivider
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter
import com.quanonor.mjg.xrlv.OnRecyclerViewItemClickListener
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tencent.mmkv.MMKV

class GameDetailFragment : BaseFragment() {
    private var mIsGameFavorite = false

    val pagers: MutableList<View>? = ArrayList()

    private fun initPager1() {
        // Only a null list returns early. Each initPagerN reads index N-1, so the list must
        // already hold at least four views, or get() throws.
        val pager = pagers?.get(0) ?: return
        pager.findViewById<QMUIRoundButton>(R.id.qmuiBtnApply)
            .setOnClickListener { turn(UIPages.APPLY_FOR_FEEDBACK_CENTER_F) }

        val linearLayoutManager = LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false)
        pager.findViewById<RecyclerView>(R.id.recyclerView_youlike).layoutManager = linearLayoutManager
        pager.findViewById<RecyclerView>(R.id.recyclerView_youlike).setHasFixedSize(true)
        youLikeAdapter = BaseRecyclerAdapter(ArrayList(), R.layout.item_game_detail_game_like, GDLikeHolder::class.java)
        // The fragment is stored on the adapter under tag_first, as it is for the comment and card
        // adapters.
        youLikeAdapter.setTag(R.id.tag_first, this)
        pager.findViewById<RecyclerView>(R.id.recyclerView_youlike).adapter = youLikeAdapter
    }

    /**
     * This is only set in initPager1. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var youLikeAdapter: BaseRecyclerAdapter<LikeGame>

    private fun initPager4() {
        val pager = pagers?.get(3) ?: return
        pager.findViewById<XRecyclerView>(R.id.xRlvComment).layoutManager = LinearLayoutManager(_mActivity)
        mCommentAdapter = BaseRecyclerAdapter(ArrayList(), R.layout.item_comments_old, GDCommentHolder::class.java)
        mCommentAdapter.setTag(R.id.tag_first, this)
        pager.findViewById<XRecyclerView>(R.id.xRlvComment).adapter = mCommentAdapter
        pager.findViewById<XRecyclerView>(R.id.xRlvComment).defaultRefreshHeaderView.setRefreshTimeVisible(true)
        pager.findViewById<XRecyclerView>(R.id.xRlvComment).setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // A refresh restarts at the first page and clears the no-more flag, so load-more
                // works again after the end was reached earlier.
                commentPage = 1
                pagers?.get(3)?.findViewById<XRecyclerView?>(R.id.xRlvComment)?.setNoMore(false)
                showLoading()
                getCommentList()
            }

            override fun onLoadMore() {
                // The page number is advanced before the request, so getCommentList reads the page
                // it is about to fetch.
                ++commentPage
                showLoading()
                getCommentList()
            }
        })
    }

    /**
     * This is only set in initPager4. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mCommentAdapter: BaseRecyclerAdapter<CommentListBean>

    private fun initPager3() {
        val pager = pagers?.get(2) ?: return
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
        // The card list has neither pull-to-refresh nor load-more, so it shows only what is set on
        // the adapter.
        pager.findViewById<XRecyclerView>(R.id.xRlvCard).setPullRefreshEnabled(false)
        pager.findViewById<XRecyclerView>(R.id.xRlvCard).setLoadingMoreEnabled(false)
    }

    private fun initPager2() {
        val pager = pagers?.get(1) ?: return
        // The activity section starts hidden.
        pager.findViewById<LinearLayout>(R.id.llActive).visibility = View.GONE

        val activeLayoutManager = LinearLayoutManager(_mActivity)
        pager.findViewById<RecyclerView>(R.id.rlvActive).layoutManager = activeLayoutManager
        activeLayoutManager.isSmoothScrollbarEnabled = true
        pager.findViewById<RecyclerView>(R.id.rlvActive).isNestedScrollingEnabled = false
        mActivityAdapter = BaseRecyclerAdapter(ArrayList(), R.layout.item_game_detail_active, GDActivityHolder::class.java)
        pager.findViewById<RecyclerView>(R.id.rlvActive).adapter = mActivityAdapter
        mActivityAdapter?.setmOnItemClickListener(object : OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View?, position: Int, data: Any?) {
                // Clicks whose data is null or of another type are ignored.
                if (data is GDActivityBean) {
                    // The URL is stored before turn() so it is already saved when the browser page
                    // is opened.
                    MMKV.defaultMMKV().encode("browser_url", data.url)
                    turn(UIPages.BROWSER_F)
                }
            }
        })
        pager.findViewById<LinearLayout>(R.id.llActiveMore).setOnClickListener(ActiveMoreClickListener(pager, this))
        pager.findViewById<ImageView>(R.id.iv_no_data_server).setImageResource(R.mipmap.ic_no_server)
        // The no-server placeholder starts visible, while the server list and its "more" row below
        // start hidden.
        pager.findViewById<ImageView>(R.id.iv_no_data_server).visibility = View.VISIBLE

        val serverLayoutManager = LinearLayoutManager(_mActivity)
        pager.findViewById<RecyclerView>(R.id.rlvServer).layoutManager = serverLayoutManager
        serverLayoutManager.isSmoothScrollbarEnabled = true
        pager.findViewById<RecyclerView>(R.id.rlvServer).isNestedScrollingEnabled = false
        mServerAdapter = BaseRecyclerAdapter(ArrayList(), R.layout.item_game_detail_server, GDServerHolder::class.java)
        pager.findViewById<RecyclerView>(R.id.rlvServer).adapter = mServerAdapter
        pager.findViewById<LinearLayout>(R.id.llServerMore).setOnClickListener(ServerMoreClickListener(pager, this))

        pager.findViewById<LinearLayout>(R.id.llServerMore).visibility = View.GONE
        pager.findViewById<RecyclerView>(R.id.rlvServer).visibility = View.GONE
        pager.findViewById<RecyclerView>(R.id.rlvVip).layoutManager = LinearLayoutManager(_mActivity)
        // Header row of the VIP table
        val vipList = ArrayList<VipBean>().apply {
            // The header occupies position 0, so VIP data rows come after it.
            add(0, VipBean(getStr(R.string.vip_level), getStr(R.string.vip_cny)))
        }
        mVipAdapter = BaseRecyclerAdapter(vipList, R.layout.item_game_detail_vip, GDVIPHolder::class.java)
        pager.findViewById<RecyclerView>(R.id.rlvVip)
            .addItemDecoration(RecycleViewDivider(_mActivity!!, LinearLayoutManager.VERTICAL, 2, Color.parseColor("#ffe6cc")))
        pager.findViewById<RecyclerView>(R.id.rlvVip).adapter = mVipAdapter
    }

    lateinit var serverList: MutableList<GDServerBean>

    lateinit var huoDongList: MutableList<GDActivityBean>


    lateinit var mCardAdapter: BaseRecyclerAdapter<Cardlist>
    var mActivityAdapter: BaseRecyclerAdapter<GDActivityBean>? = null
    var mServerAdapter: BaseRecyclerAdapter<GDServerBean>? = null

    private var mVipAdapter: BaseRecyclerAdapter<VipBean>? = null
    private var mCurrentTab: TextView? = null

    /**
     * Only the previously selected tab is enabled again and the new one disabled, so the current
     * tab cannot be tapped twice. Passing null leaves no tab disabled.
     */
    private fun processTabs(tab: TextView?) {
        mCurrentTab?.isEnabled = true
        tab?.isEnabled = false
        mCurrentTab = tab
    }

    /**
     * view!! throws if this runs while the fragment has no view. The flag, icon and label are
     * always updated together so they stay in agreement.
     */
    private fun setGameViewFavorite(isFavorited: Boolean) {
        mIsGameFavorite = isFavorited
        view!!.findViewById<ImageView?>(R.id.ivLike)
            ?.setImageResource(if (isFavorited) R.mipmap.ic_new_game_favorite_2 else R.mipmap.ic_new_game_favorite_1)
        view!!.findViewById<TextView?>(R.id.tvLike)
            ?.setText(getStr(if (isFavorited) R.string.yishoucang else R.string.shoucang))
    }

}
