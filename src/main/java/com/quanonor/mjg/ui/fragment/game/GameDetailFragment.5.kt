package com.quanonor.mjg.ui.fragment.game

import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.quanonor.mjg.R
import com.quanonor.mjg.base.BaseFragment
import com.quanonor.mjg.bean.game.Cardlist
import com.quanonor.mjg.bean.game.GDActivityBean
import com.quanonor.mjg.bean.game.GDServerBean
import com.quanonor.mjg.bean.game.GameInfoBean
import com.quanonor.mjg.bean.game.LikeGame
import com.quanonor.mjg.bean.game.VipBean
import com.quanonor.mjg.widget.expand.ExpandTextView
import com.quanonor.mjg.xrlv.BaseRecyclerAdapter

class GameDetailFragment : BaseFragment() {

    lateinit var mCardAdapter: BaseRecyclerAdapter<Cardlist>
    private var mGDBean : GameInfoBean? = null
    private var mVipAdapter: BaseRecyclerAdapter<VipBean>? = null
    lateinit var youLikeAdapter: BaseRecyclerAdapter<LikeGame>
    private var pagers :  List<View>? = arrayListOf()
    private var gameId = "-1"
    private var gameType = "-1"
    private lateinit var huoDongList : MutableList<GDActivityBean>
    private lateinit var serverList : MutableList<GDServerBean>

    // Fills the detail screen's views from the loaded game data:
    // coupon, comments, game info, cards, activities, servers and VIP entries.
    private fun setGameViews(){
        // requireView throws unless the fragment's view exists, so call this only between view
        // creation and destruction. A null bean changes nothing.
        mGDBean?.run {
            // A missing gameid keeps the previous id instead of resetting it.
            gameId = this.gameid ?: gameId
            val isFavorite = this.isFavorite ?: "0"
            setGameViewFavorite(isFavorite == "1")
            // Qualified because the bean's own gameType shadows the field. Unlike gameId, a
            // missing value resets it to "-1".
            this@GameDetailFragment.gameType = this.gameType ?: "-1"
            // The coupon block shows only when hasCoupon is exactly "1".
            requireView().findViewById<LinearLayout>(R.id.constraintCoupon)?.visibility = if(hasCoupon == "1") View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(R.id.tv1)?.text = this.coupon_title ?: ""
            requireView().findViewById<TextView>(R.id.tv2)?.text = this.coupon_intro ?: ""
            // A null or non-numeric count becomes 0, which hides the badge.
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
            // pagers must hold at least three pages by now (0 info, 1 activities/servers/VIP, 2
            // gifts); get on a shorter list throws, and the field starts as an empty list.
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
                        // Html.fromHtml strips the markup, so the expandable text gets plain text,
                        // not tags.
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
                    // Returns the info page to the top after its content changes.
                    findViewById<NestedScrollView>(R.id.nsv)?.smoothScrollTo(0,0)
                }

            }
            //礼包
            val giftList = this@GameDetailFragment.mGDBean?.cardlist
            if (giftList != null && giftList.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_tab_card_count)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_tab_card_count)?.text = giftList.size.toString()
                pagers?.get(2)?.findViewById<ImageView>(R.id.ivEmpty)?.visibility = View.GONE
                mCardAdapter.setAll(giftList)
                mCardAdapter.notifyDataSetChanged()
            } else {
                requireView().findViewById<TextView>(R.id.tv_tab_card_count)?.visibility = View.GONE
                // Clearing keeps the previous game's cards from staying on screen when the new
                // list is null or empty.
                mCardAdapter.clear()
                mCardAdapter.notifyDataSetChanged()
                pagers?.get(2)?.findViewById<ImageView>(R.id.ivEmpty)?.visibility = View.VISIBLE
            }
            //开服、活动
            this@GameDetailFragment.pagers?.get(1)?.run {
                val activityLists = this@GameDetailFragment.mGDBean?.dujiahuodong
                if (activityLists != null && activityLists.isNotEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_tab_active_count)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_tab_active_count)?.text = activityLists.size.toString()
                    this@GameDetailFragment.pagers?.get(1)?.findViewById<RelativeLayout>(R.id.rlHolder)?.visibility = View.GONE
                    this@GameDetailFragment.pagers?.get(1)?.findViewById<LinearLayout>(R.id.llActive)?.visibility = View.VISIBLE
                    // Refilled in place because huoDongList is lateinit; it must be initialized
                    // before this runs, or access throws.
                    huoDongList.clear()
                    huoDongList.addAll(activityLists)
                    // The click is triggered only after huoDongList holds the new activities. More
                    // than 3 activities keeps the "more" toggle visible; 3 or fewer hides it.
                    this@GameDetailFragment.pagers?.get(1)?.findViewById<LinearLayout>(R.id.llActiveMore)?.performClick()
                    if (activityLists.size <= 3) {
                        findViewById<LinearLayout>(R.id.llActiveMore)?.visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.llActiveMore)?.visibility = View.VISIBLE
                    }
                } else {
                    // Only the badge is hidden here; the rlHolder and llActive visibility is left
                    // for the server and VIP checks below.
                    requireView().findViewById<TextView>(R.id.tv_tab_active_count)?.visibility = View.GONE
                }

            }

            //服务器
            this@GameDetailFragment.pagers?.get(1)?.run {
                val sererList = this@GameDetailFragment.mGDBean?.serverlist
                if (sererList != null && sererList.isNotEmpty()) {
                    this@GameDetailFragment.pagers?.get(1)?.findViewById<RelativeLayout>(R.id.rlHolder)?.visibility = View.GONE
                    this@GameDetailFragment.pagers?.get(1)?.findViewById<RecyclerView>(R.id.rlvServer)?.visibility = View.VISIBLE
                    this@GameDetailFragment.pagers?.get(1)?.findViewById<ImageView>(R.id.iv_no_data_server)?.visibility = View.GONE
                    this@GameDetailFragment.pagers?.get(1)?.findViewById<LinearLayout>(R.id.llServer)?.visibility = View.VISIBLE
                    serverList.clear()
                    serverList.addAll(sererList)
                    // Same order as activities: serverList is refilled before the click, and the
                    // toggle shows only above 3 servers.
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

}
